/*
 * Serializable holder for one result summary to share: an id, a subject and its statistics, all
 * kept as strings. Each field has a plain getter and setter with no checks or defaults, so any
 * field never set reads as null. Because it implements Serializable, a whole record can be written
 * through Java serialization.
 */
package com.garnera.share;

import java.io.Serializable;

public class ShareContent implements Serializable{
	
	/**
	 * The fields are package-visible, so classes in this package can read or set them without
	 * going through the accessors.
	 */
	String id;
	String subject;
	String averageSpeed;
	String fastestTime;	
	String correct;
	String score;
	String incorrect;
	String rank;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getAverageSpeed() {
		return averageSpeed;
	}
	public void setAverageSpeed(String averageSpeed) {
		this.averageSpeed = averageSpeed;
	}
	public String getFastestTime() {
		return fastestTime;
	}
	public void setFastestTime(String fastestTime) {
		this.fastestTime = fastestTime;
	}	
	public String getCorrect() {
		return correct;
	}
	public void setCorrect(String correct) {
		this.correct = correct;
	}
	
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	
	public String getIncorrect() {
		return incorrect;
	}
	public void setIncorrect(String incorrect) {
		this.incorrect = incorrect;
	}
	
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}	

}
