/*
 * Holds one quiz item's game id, question, answer, explanation and image URL as plain get/set
 * properties with no checks; unset strings stay null and the id stays 0.
 */
package com.garnera.share;

public class ItemData {
	
	private int gameId;
	private String question;
	private String answer;
	private String explanation;
	private String imageUrl;
	
	public int getGameId() {
		return gameId;
	}
	
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
	
	public String getQuestion() {
		return question;
	}
	
	public void setQuestion(String question) {
		this.question = question;
	}
	
	public String getAnswer() {
		return answer;
	}
	
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	
	public String getExplanation() {
		return explanation;
	}
	
	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
