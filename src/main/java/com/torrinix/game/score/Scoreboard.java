/*
 * Keeps either a descending top-ten list of name/score entries or, in multi-game mode, one best
 * score per game type, and persists it to the default shared preferences. setMultiGame must be
 * called before load, so that the per-type slots exist. load replays stored entries through the
 * same insertion methods, and store writes the list back under indexed keys.
 */
package com.torrinix.game.score;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;

public class Scoreboard {
	
	
	protected ArrayList<Score> scores = new ArrayList<Score>();
	
	protected String[] gameTypes = null;
	public boolean multiGame = false;
	
	/**
	 * Pre-fills one empty zero-point slot per type, so addMultiGameScore can replace entries by
	 * index.
	 */
	public void setMultiGame ( String[] types ) {
		gameTypes = types;
		multiGame = true;
		scores = new ArrayList<Score>(gameTypes.length);
		for ( int i=0;i<gameTypes.length;i++ )
			scores.add( new Score ("",0) );
	}
	
	public boolean isMultiGame ( ) { return multiGame; }
	
	public boolean addScore ( String name, int score ) {
		return addScore(new Score(name,score));
		
	}
	
	/**
	 * Inserts before the first lower score, so equal scores keep older entries first; e.g. list
	 * 50,30 plus 30 becomes 50,30,30.
	 */
	public boolean addScore( Score s ) {
		
		if ( scores.size( ) == 0 ) {
			scores.add(s);
			return true;
		}
		
		boolean added = false;
		for ( int i=0;i<scores.size();i++ )
		if ( scores.get(i).score<s.score ) {
			scores.add(i,s);
			added =  true;
			break;
		}
		
		// After an insertion into a full list of ten, the eleventh and lowest entry is dropped; a
		// score beating no entry is appended only while fewer than ten are held.
		if ( scores.size( ) > 10 ) {
			scores.remove(scores.size( )-1);
		} else 
			if ( !added && scores.size( ) < 10 ) {
				scores.add(s);
				added = true;
			}
		
		return added;
	}
	
	/**
	 * Replaces the slot only when the new score is strictly higher; the type must be within the
	 * slots made by setMultiGame.
	 */
	public boolean addMultiGameScore ( int type, Score s ) {
		Score os = scores.get(type);
		if ( os == null ) { }
		else if ( os.score >= s.score ) { return false; }
		scores.set(type,s);
		return true;
	}
	
	public ArrayList<Score> getScores ( ) {
		return this.scores;
	}
	
	public Score getScore ( int idx ) {
		if ( idx >= scores.size( ) ) return null;
		return scores.get(idx);
	}
	
	public int getScoreCount ( ) {
		if ( !isMultiGame( ) ) return this.scores.size( );
		return gameTypes.length;
	}
	public int getGameTypesCount ( ) {
		return gameTypes.length; 
	}
	public String getGameTypeName ( int type ) {
		return gameTypes[type];
	}
	
	public void clear( ) {
		this.scores.clear( );
	}
	
	public void load ( Context context ) {
		Log.d("Scoreboard","loadScores");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if ( !multiGame ) this.scores.clear( );
		int iend = prefs.getInt("Count", 0);
		// In multi-game mode the stored count is ignored and one slot per game type is read.
		if ( multiGame ) iend = getGameTypesCount( );
		for ( int i=0;i<iend;i++ ) {
			Score sc = new Score( );
			sc.score = prefs.getInt("Score"+i, 0) ;
			sc.name = prefs.getString("Name"+i, "");
			// Zero scores are skipped, so an unset key never enters the list.
			if ( sc.score == 0 ) continue;
			if ( !multiGame ) addScore(sc);
			else addMultiGameScore(i,sc);
			Log.d("Scoreboard","loadScore score "+sc.name+" : "+sc.score);
		}
	}
	
	public void store ( Context context ) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit( );
		editor.putInt("Count", this.scores.size( ));
		for ( int i=0;i<this.scores.size();i++ ) {
			if ( scores.get(i) == null ) continue;
			editor.putString("Name"+i, this.scores.get(i).name);
			editor.putInt("Score"+i, this.scores.get(i).score);
		}
		editor.commit( );
	}
	
	
	
}
