package com.garnera.share;

/**
 * Plain holder for one score entry. Nothing here checks the range of score or rank.
 */
public class ScoreRecord {

	private int score;
	private String label;
	private int rank;
	
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}

	
}
