/*
 * Holds shared asset identifiers and extends GlobalResources. Images are named by their asset file
 * names, which are passed as strings to texture setters such as the one FallingBubble uses.
 * Layout, view and sound entries are integer ids taken from the generated R class. Most entries
 * are final constants. FREE_VERSION and the field and cloud names are plain static fields, so any
 * code can reassign them at runtime.
 */
package com.torrinix.bubblebreaker.resources;

import com.torrinix.game.resources.GlobalResources;

import games.bubblebreaker.R;

public class Resources extends GlobalResources {

	/**
	 * Not final, so this flag can be changed while the app runs, and every reader sees the change.
	 */
	public static boolean FREE_VERSION = true;
	
	/**
	 * A view id from R, not a file name. It is resolved when the app is built.
	 */
	public static final int admob_layout = R.id.AdMobLayout;

	public static final String scr_mainmenu = "scr_mainmenu.jpg";
	public static final String button_bar = "button_bar_2.png";

	public static final String title = "title3.png";

	/**
	 * The five small sphere colours. FallingBubble chooses among exactly these five.
	 */
	public static final String sphere_red = "sphere_red2.png";
	public static final String sphere_green = "sphere_green2.png";
	public static final String sphere_purple = "sphere_purple2.png";
	public static final String sphere_yellow = "sphere_yellow2.png";
	public static final String sphere_blue = "sphere_blue2.png";

	/**
	 * Larger versions of the same five colours, kept as separate image files.
	 */
	public static final String sphere_red_big = "sphere_red_big.png";
	public static final String sphere_green_big = "sphere_green_big.png";
	public static final String sphere_purple_big = "sphere_purple_big.png";
	public static final String sphere_yellow_big = "sphere_yellow_big.png";
	public static final String sphere_blue_big = "sphere_blue_big.png";

	public static final int settingsscreen = 0;

	public static final int game_screen = R.layout.game_screen;
	public static final int game_object = R.id.newgame;

	public static final String scr_splash = "bubblebreaker3.png";

	public static final String btn_exit2 = "btn_exit2.png";
	public static final String btn_exit2pressed = "btn_exit2pressed.png";
	public static final String btn_color_off = "btn_color_off.png";
	public static final String btn_color_on = "btn_color_on.png";
	public static final String btn_sound_off = "btn_sound_off.png";
	public static final String btn_sound_on = "btn_sound_on.png";
	public static final String btn_vibrate_off = "btn_vibrate_off.png";
	public static final String btn_vibrate_on = "btn_vibrate_on.png";
	public static final String btn_undo = "btn_undo.png";
	public static final String btn_undopressed = "btn_undopressed.png";
	
	public static final String btn_restart2 = "btn_restart2.png";
	public static final String btn_restart2pressed = "btn_restart2pressed.png";
	public static final String btn_save2 = "btn_save2.png";
	public static final String btn_save2pressed = "btn_save2pressed.png";

	public static final String btn_side2 = "btn_side2.png";
	public static final String btn_side3 = "btn_side3.png";

	public static final String btn_menu_newgame = "btn_menu_newgame.png";
	/**
	 * The field name and the file name differ: this constant points at btn_menu_load.png.
	 */
	public static final String btn_menu_loadgame = "btn_menu_load.png";	
	public static final String btn_menu_scores = "btn_menu_scores.png";
	public static final String btn_menu_exit = "btn_menu_exit.png";
	
	/**
	 * One button image per game mode named in Settings.gameNames. The order here does not follow
	 * the game type index.
	 */
	public static final String btn_game_continuous = "btn_game_continuous.png";
	public static final String btn_game_diagonal = "btn_game_diagonal.png";
	public static final String btn_game_falling = "btn_game_falling.png";
	public static final String btn_game_megashift = "btn_game_megashift.png";
	public static final String btn_game_shifter = "btn_game_shifter.png";
	public static final String btn_game_standard = "btn_game_standard.png";

	/**
	 * These background and cloud names are mutable, unlike the button constants, so callers can
	 * point them at other files.
	 */
	public static String field2 = "field2.png";
	public static String field3 = "field3.png";


	public static String cloud1 = "cloud1.png";
	public static String cloud2 = "cloud2.png";
	public static String cloud3 = "cloud3.png";
	public static String cloud4 = "cloud4.png";
	
	/**
	 * Sounds are raw resource ids rather than asset file names, so they are loaded through the
	 * resource system.
	 */
	public static final int sound_b2 = R.raw.b2;
	public static final int sound_tap = R.raw.tap;

	public static final String shape_1 = "shape_1.png";
	public static final String shape_2 = "shape_2.png";
	public static final String shape_3 = "shape_3.png";
	public static final String shape_4 = "shape_4.png";
	public static final String shape_5 = "shape_5.png";
	public static final String shape_6 = "shape_6.png";
	
}
