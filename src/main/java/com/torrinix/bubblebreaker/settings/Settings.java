/*
 * Keeps the user's game options in static fields shared by the whole process and stores them in
 * private SharedPreferences named after this class's package. loadSettings overwrites every field
 * from storage, and saveSettings writes all four back. The game type is an index into gameNames,
 * and the is*Game predicates turn it into rule flags. If nothing is stored, loading gives type 0
 * and turns sound and vibration off, which differs from the field initialisers.
 */
package com.torrinix.bubblebreaker.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

	private static boolean vibrate = true;
	private static boolean sounds = true;

	private static int graphicsType = 0;

	private static int gameType = 1;
	
	/**
	 * Each array index is a game type value: 0 is Standard and 5 is Falling. The predicates below
	 * depend on this order.
	 */
	static String[] gameNames = {
		"Standard",
		"Continuous",
		"Shifter",
		"Mega Shift",
		"Diagonal",
		"Falling",
	};

	public static void loadSettings(Activity activity) {
		SharedPreferences pref = activity.getSharedPreferences(Settings.class.getPackage().getName(), Context.MODE_PRIVATE);

		// The fallback value applies only when no key is stored. On a first run it replaces the
		// initial gameType of 1 with 0.
		setGameType(pref.getInt("GameType", 0));
		setGraphicsType(pref.getInt("GraphicsType", 0));
		setVibrate(pref.getBoolean("Vibrate", false));
		setSounds(pref.getBoolean("Sounds", false));
	}
	
	public static void saveSettings(Activity activity) {
		SharedPreferences pref = activity.getSharedPreferences(Settings.class.getPackage().getName(), Context.MODE_PRIVATE);		
		SharedPreferences.Editor prefEd = pref.edit();
		
		prefEd.putInt("GameType", getGameType());
		prefEd.putInt("GraphicsType", getGraphicsType());
		prefEd.putBoolean("Vibrate", isVibrate());
		prefEd.putBoolean("Sounds", isSounds());
		
		// commit() writes synchronously and returns a success flag, which is ignored here.
		prefEd.commit();
	}

	public static boolean isContinuousGame() {
		int type = getGameType();
		// Types 1 (Continuous) and 3 (Mega Shift) count as continuous. Type 3 also counts as a
		// shifter game, so Mega Shift combines both rules.
		return (type==1 || type==3);
	}

	public static boolean isShifterGame() {
		int type = getGameType();
		return (type==2 || type==3);
	}

	public static boolean isDiagonalGame() {
		return (getGameType()==4);
	}

	public static boolean isFallingGame() {
		return (getGameType()==5);
	}

	/**
	 * Every mode except Falling (5) moves columns.
	 */
	public static boolean isMovingColumns() {
		return !isFallingGame();
	}

	public static void setGameType(int gameType) {
		Settings.gameType = gameType;
	}

	public static int getGameType() {
		return gameType;
	}

	public static int getGameTypeCount() {
		return gameNames.length;
	}

	public static boolean isGraphicsColor() {
		return getGraphicsType()==0;
	}
	
	public static boolean isGraphicsBlackAndWhite() {
		return getGraphicsType()==1;
	}

	public static void setGraphicsType(int graphicsType) {
		Settings.graphicsType = graphicsType;
	}

	public static int getGraphicsType() {
		return graphicsType;
	}

	public static boolean isSoundsEnabled() {
		return isSounds();
	}

	public static void setSounds(boolean sounds) {
		Settings.sounds = sounds;
	}

	public static boolean isSounds() {
		return sounds;
	}

	public static boolean isVibrationEnabled() {
		return isVibrate();
	}
	
	public static void setVibrate(boolean vibrate) {
		Settings.vibrate = vibrate;
	}

	public static boolean isVibrate() {
		return vibrate;
	}

	public static String getGameName(int type) {
		// No bounds check is made here: a type outside 0 to 5 throws
		// ArrayIndexOutOfBoundsException.
		return gameNames[type];
	}

}
