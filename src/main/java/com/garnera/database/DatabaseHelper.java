/*
 * Keeps one static SQLiteDatabase handle shared by all DatabaseHelper instances, opened on the
 * file named DB_NAME in the activity's database directory. The constructor runs ensureDatabase,
 * openDatabase and createTables in that order: SQLiteOpenHelper creates the file if it is missing,
 * the file is then opened read-write and passed to app.storage, and last the
 * completed_game_details table and its two indexes are created if absent. rawQuery, insertRow and
 * updateRow pass straight through to that handle.
 */
package com.garnera.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;

public class DatabaseHelper extends SQLiteOpenHelper{

	private com.garnera.xquizite.BaseGameActivity app;
	private static final String DB_NAME = "XQuizite_Db";
	private static SQLiteDatabase database = null;

	DatabaseHelper(Context context){
		super(context, DB_NAME, null, 1);

		// The context must be a BaseGameActivity; any other Context throws ClassCastException
		// here, before any database work.
		this.app = ((com.garnera.xquizite.BaseGameActivity)context);
		try{
			ensureDatabase();
			openDatabase();
			// createTables uses the handle set by openDatabase, so this order must hold.
			createTables();
		}catch(IOException ioException){

		}catch (SQLException e) {
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Creates an empty database on the system if none exists yet.
	 * */
	private void ensureDatabase() throws IOException {
		if (!databaseExists()) {
			// getReadableDatabase makes SQLiteOpenHelper create the file at version 1; onCreate is
			// empty, so the schema comes from createTables instead.
			this.getReadableDatabase();
		}
	}

	/**
	 * Checks whether the database file already exists.
	 * @return true if it exists, false if it doesn't
	 */
	public boolean databaseExists() {
		File dbFile = null;
		try{
			dbFile = app.getDatabasePath(DB_NAME);
		}catch (Exception e) {
		}
		return dbFile.exists();
	}

	private void openDatabase() throws SQLException {
		try{
			// The field is static, so each new instance replaces the handle that every other
			// helper uses.
			database = SQLiteDatabase.openDatabase(app.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			app.storage.setDatabase(database);
		}catch(SQLiteException sqle ){//Do nothing, the database is not in the system.
		}finally{

		}
	}

	private void createTables(){
		// The IF NOT EXISTS clauses let this run on every construction without failing on an
		// existing schema.
		database.execSQL("CREATE TABLE IF NOT EXISTS completed_game_details (gid INTEGER PRIMARY KEY, tid INTEGER, score INTEGER, elapsed INTEGER, finished INTEGER, uploaded INTEGER);");
		database.execSQL("CREATE INDEX IF NOT EXISTS index_finished_completed_game_details ON completed_game_details(finished);");
		database.execSQL("CREATE INDEX IF NOT EXISTS index_score_completed_game_details ON completed_game_details(score);");
	}

	public Cursor rawQuery(String query) throws SQLException {
		// Selection args are null, so the query string must already contain its values.
		return database.rawQuery(query, null);
	}

	public void insertRow(String tableName, ContentValues contentValues) throws SQLException {
		database.insert(tableName, null, contentValues);
	}

	public int updateRow(String tableName, ContentValues contentValues, String whereClause) throws SQLException {
		return database.update(tableName, contentValues, whereClause, null);
	}

	@Override
	public synchronized void close() {
		// The handle is static, so this closes it for every helper sharing it.
		if(database != null)
			database.close();
		super.close();
	}
}
