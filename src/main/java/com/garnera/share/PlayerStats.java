/*
 * Holds one game result: game and theme ids, score and elapsed time. Fields are package-private,
 * so code in this package can bypass the setters.
 */
package com.garnera.share;

public class PlayerStats {
     int gameId;
     
     int themeId;
     
     int score;
     
     long elapsed;

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getThemeId() {
		return themeId;
	}

	public void setThemeId(int themeId) {
		this.themeId = themeId;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public long getElapsed() {
		return elapsed;
	}

	public void setElapsed(long elapsed) {
		this.elapsed = elapsed;
	}
}
