/*
 * Application subclass that holds objects shared across the process: the completed-game store, the
 * database, the game settings and the font provider. Every activity reaches the same instances
 * through the application object. Each starts as null until its setter runs, so a getter called
 * before setup returns null. getTracker builds an analytics tracker on request.
 */
package com.garnera.support;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.garnera.database.CompletedGameStore;
import com.garnera.share.FontProvider;

public class ApplicationStorage extends Application{

	
	//Data structures to be used across all activities
	private CompletedGameStore gameData = null;
	private SQLiteDatabase database = null;
	private GameSettings gameSettings = null;
	private FontProvider fontProvider = null;
	/**
	 * Public, and set only through markStartupDone. Nothing here ever resets it to false.
	 */
	public boolean startupDone = false;

	
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Synchronized on the application object. Each call asks GoogleAnalytics for a new tracker,
	 * and nothing is cached in a field, so repeated calls do not return one shared instance.
	 */
	public synchronized Tracker getTracker() 
	{        	
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);		
		analytics.getLogger().setLogLevel(0);        
		Tracker tracker = analytics.newTracker("UA-XXXXXXXX-X");
		tracker.a(true);        
		return tracker;
	}

	public void setGameData(CompletedGameStore gameData) {
		this.gameData = gameData;
	}

	public CompletedGameStore getGameData() {
		return gameData;
	}	

	public void setDatabase(SQLiteDatabase database) {
		this.database = database;
	}

	public void setGameSettings(GameSettings gameSettings) {
		this.gameSettings = gameSettings;
	}

	public GameSettings getGameSettings() {
		return gameSettings;
	}

	public void markStartupDone() {
		this.startupDone = true;
	}

	public void setFontProvider(FontProvider fontProvider) {
		this.fontProvider = fontProvider;
	}

	public FontProvider getFontProvider() {
		return fontProvider;
	}


}
