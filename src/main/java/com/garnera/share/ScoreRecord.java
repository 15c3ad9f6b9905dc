package com.garnera.share;

/**
 * Plain holder for one theme entry. Nothing here checks the range of the theme id or question
 * count.
 */
public class ScoreRecord {

	private int themeId;
	private String name;
	private int questionCount;
	
	public int getThemeId() {
		return themeId;
	}
	public void setThemeId(int themeId) {
		this.themeId = themeId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getQuestionCount() {
		return questionCount;
	}
	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}

	
}
