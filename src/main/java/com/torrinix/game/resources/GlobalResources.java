/*
 * Derives a free-or-full flag from the package name at startup, then appends "_free" to action
 * strings in the free build.
 */
package com.torrinix.game.resources;

import android.app.Activity;

public class GlobalResources {
	
	public static boolean freeVersion;
	
	public static void init ( Activity activity ) {
		// Any package name lacking "full" counts as free; until init runs, the flag stays false.
		freeVersion = !activity.getPackageName().contains("full");
	}
	public static String getAction( String action ) {
		if ( freeVersion ) return (action+"_free");
		return action;
	}
	
	public static boolean isFree( ) {
		return freeVersion;
	}

}
