package com.garnera.share;

/**
 * Plain value holder whose setters store values as given, with no range checks. The fields are
 * package-private, so code in the same package can bypass the setters.
 */
public class PlayerStats {
     int rank;
     
     int score;
     
     int lives;
     
     long timestamp;

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getLives() {
		return lives;
	}

	public void setLives(int lives) {
		this.lives = lives;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
