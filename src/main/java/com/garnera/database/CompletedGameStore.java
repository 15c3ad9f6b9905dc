/*
 * Records quiz games in the completed_game_details table and answers count and lookup queries over
 * it, all through the DatabaseHelper its constructor builds. Games go in with insertCompletedGame,
 * come back as PlayerStats from getUnuploadedGames, and are written again by upsertGames, which
 * marks each row finished and uploaded. Each method catches SQLException, so a failed write does
 * nothing and a failed read yields 0, an empty string or an empty list. The queries are built by
 * concatenating int parameters and fixed numbers into the SQL text.
 */
package com.garnera.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.garnera.share.PlayerStats;

import java.util.ArrayList;

public class CompletedGameStore {

	private DatabaseHelper helper = null;
	private Context context = null;

	public CompletedGameStore(Context context) {
		this.context = context;
		// Building the helper opens the shared database and creates the table, so the store can be
		// used once this returns; DatabaseHelper casts the context to BaseGameActivity, so another
		// Context type fails here.
		this.helper = new DatabaseHelper(this.context);
	}

	public void insertCompletedGame(int gid, int themeId, int score, long elapsed, int finished, int uploaded){
		ContentValues contentValues = new ContentValues();

		contentValues.put("gid", gid);
		contentValues.put("tid", themeId);
		contentValues.put("score", score);
		contentValues.put("elapsed", elapsed);
		contentValues.put("finished", finished);
		contentValues.put("uploaded", uploaded);

		try{
			// gid is the table's INTEGER PRIMARY KEY, so inserting a gid that already exists
			// fails; SQLiteDatabase.insert reports that by returning -1 rather than throwing, and
			// that result is not read here.
			helper.insertRow("completed_game_details", contentValues);
		}catch (SQLException e) {
		}
	}

	public int countFinishedInTheme(int tid){
		Cursor c = null;
		int count = 0;
		// COUNT(*) returns exactly one row, so the loop below runs once and reads the column
		// aliased COUNT; tid 3 gives "... WHERE tid=3 AND finished=1".
		String query = "SELECT " + "COUNT(*)" + " AS COUNT FROM " 
				+ "completed_game_details" + " WHERE " + "tid" 
				+ "=" + tid + " AND " + "finished" + "=" + 1;

		try{
			c = helper.rawQuery(query);

			if(c != null && c.moveToFirst()) {
				do {
					count = c.getInt(c.getColumnIndex("COUNT"));
				} while (c.moveToNext());
			}
		}catch (SQLException e) {
		}finally{
			if(c != null) c.close();
		}
		return count;
	}

	public String getGameIdsByTheme(int tid){
		Cursor c = null;
		String gids = "";
		String query = "SELECT " + "gid" 
				+ " FROM " + "completed_game_details" 
				+ " WHERE " + "tid" + "=" + tid;

		try{
			c = helper.rawQuery(query);

			if(c != null && c.moveToFirst()) {
				do {
					// Only the first row is written without a leading comma, so gids 4, 7 and 9
					// give "4,7,9", and no rows leave the empty string; the query has no ORDER BY,
					// so the order is whatever SQLite returns.
					if(c.getPosition() == 0)
						gids = gids + String.valueOf(c.getInt(c.getColumnIndex("gid")));
					else
						gids = gids + "," + String.valueOf(c.getInt(c.getColumnIndex("gid")));
				} while (c.moveToNext());
			}
		}catch (SQLException e) {
		}finally{
			if(c != null) c.close();
		}
		return gids;
	}

	public int countFinished(){
		Cursor c = null;
		int count = 0;
		// Same as countFinishedInTheme but over all themes.
		String query = "SELECT " + "COUNT(*)" + " AS COUNT FROM " + "completed_game_details"
				+ " WHERE " + "finished" + "=" + 1;

		try{
			c = helper.rawQuery(query);

			if(c != null && c.moveToFirst()) {
				do {
					count = c.getInt(c.getColumnIndex("COUNT"));
				} while (c.moveToNext());
			}
		}catch (SQLException e) {
		}finally{
			if(c != null) c.close();
		}
		return count;
	}

	public int countWinningGames(){
		Cursor c = null;
		int count = 0;
		// A winning game is a finished row with a score above zero; a finished game scoring 0 or
		// less is counted by countFinished but not here.
		String query = "SELECT " + "COUNT(*)" + " AS COUNT FROM " + "completed_game_details"
				+ " WHERE " + "finished" + "=" + 1 + " AND " + "score" + ">" + 0;

		try{
			c = helper.rawQuery(query);

			if(c != null && c.moveToFirst()) {
				do {
					count = c.getInt(c.getColumnIndex("COUNT"));
				} while (c.moveToNext());
			}
		}catch (SQLException e) {
		}finally{
			if(c != null) c.close();
		}
		return count;
	}


	/**
	 * Maps columns onto PlayerStats fields: gid to gameId, tid to themeId, score to score, elapsed to
	 * elapsed. upsertGames reads them back with the same mapping, so both must change together.
	 */
	public ArrayList<PlayerStats> getUnuploadedGames(){

		Cursor c = null;
		// Selects on uploaded alone, so unfinished games are returned too, and the finished column
		// is not copied into PlayerStats.
		String query = "SELECT * FROM " + "completed_game_details" + " WHERE " + "uploaded" + "=" + 0;
		ArrayList<PlayerStats> gamesUnuploaded = new ArrayList<PlayerStats>();

		try{
			c = helper.rawQuery(query);

			if(c != null && c.moveToFirst()) {
				do{
					PlayerStats game = new PlayerStats();

					game.setGameId(c.getInt(c.getColumnIndex("gid")));
					game.setThemeId(c.getInt(c.getColumnIndex("tid")));
					game.setScore(c.getInt(c.getColumnIndex("score")));
					game.setElapsed(c.getLong(c.getColumnIndex("elapsed")));

					gamesUnuploaded.add(game);
				} while (c.moveToNext());
			}
		}catch (SQLException e) {
		}finally{
			if(c != null) c.close();
		}
		return gamesUnuploaded;
	}

	/**
	 * Each game is updated by gid and inserted only when no row matched, so new and existing games
	 * both end with finished and uploaded set to 1; a null list throws NullPointerException and an
	 * empty list does nothing.
	 */
	public void upsertGames(ArrayList<PlayerStats> games){

		int rowsUpdated = 0;
		for(int i = 0; i < games.size(); i++){

			PlayerStats game = games.get(i);

			ContentValues contentValues = new ContentValues();

			contentValues.put("tid", game.getThemeId());
			contentValues.put("score", game.getScore());
			contentValues.put("elapsed", game.getElapsed());
			contentValues.put("finished", 1);
			contentValues.put("uploaded", 1);

			try{
				rowsUpdated = helper.updateRow("completed_game_details", contentValues, "gid" + " = " + game.getGameId());
				// gid is added only for the insert, because the update matches on it through the
				// where clause; each game has its own try, so an SQLException on one still lets
				// the following games run.
				if(rowsUpdated == 0){
					contentValues.put("gid", game.getGameId());
					helper.insertRow("completed_game_details", contentValues);
				}
			}catch (SQLException e) {
			}
		}
	}
}
