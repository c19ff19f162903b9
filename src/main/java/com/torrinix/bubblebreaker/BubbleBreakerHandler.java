/*
 * Runs one Bubble Breaker board on the shared game map. init either deals a random grid of
 * BubbleObject cells or rebuilds one through loadGame, then adds the status bar, three buttons,
 * the selection overlay, the score and time texts and the cloud layers. Touch input comes in
 * through selectBubbles and crashBubbles, which take a one-step undo snapshot and score the
 * removed group. Each onRun tick advances the clocks and spawns falling blocks. Once no bubble
 * moved during the last tick, it also closes empty columns, shifts bubbles right and tests for
 * game over. init, saveGame, the input methods, onRun and onDraw all lock on this handler, so they
 * see one board state.
 */
package com.torrinix.bubblebreaker;

import android.os.Environment;
import android.util.Log;

import com.torrinix.bubblebreaker.model.BubbleObject;
import com.torrinix.bubblebreaker.model.BubbleSelection;
import com.torrinix.bubblebreaker.model.CloudObject;
import com.torrinix.bubblebreaker.resources.Resources;
import com.torrinix.bubblebreaker.settings.Settings;
import com.torrinix.game.GameHandler;
import com.torrinix.game.GameMap;
import com.torrinix.game.GameUI;
import com.torrinix.game.objects.Button;
import com.torrinix.game.objects.DynamicObject;
import com.torrinix.game.objects.Resizable2DTextureObject;
import com.torrinix.game.objects.Text;
import com.torrinix.game.score.Score;

import games.bubblebreaker.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class BubbleBreakerHandler extends GameHandler {
	GameMap map;

	String FONT_TYPE = "font_calibri_blue_32.png";
	float FONT_SIZE = 0.6f;
	String FONT_TYPE2 = "font_scifi.png";
	float FONT_SIZE2 = 1.2f;
	float FONT_SIZE3 = 0.7f;

	/**
	 * Number of bubble colours; a new bubble gets a type from 0 to colors-1.
	 */
	protected int colors = 5;
	/**
	 * Board size in cells; init sets both to 10 for a new game, and loadGame reads them from the
	 * BOARD line.
	 */
	protected int boardDX = 0;
	protected int boardDY = 0;

	protected int score = 0;
	public boolean bestScore = false;
	/**
	 * Milliseconds of play shown as mm:ss, which only grow while the status is playing; timer
	 * counts every tick and is zeroed at game over.
	 */
	protected long time = 0;
	protected long timer = 0;
	/**
	 * Pixel position of the top-left cell; cell (i, j) sits at startX + SIZEX*i, startY + SIZEY*j.
	 */
	public int startX, startY;

	/**
	 * Cell size in pixels on the 320x480 layout set through allow2DResize.
	 */
	protected int SIZEX = 30;
	protected int SIZEY = 30;

	/**
	 * Copies of the bubbles taken just before the last crash; it holds one step and is emptied by
	 * a restore.
	 */
	protected ArrayList<BubbleObject> undoBubbles = new ArrayList<BubbleObject>();
	protected int lastScore = 0;
	/**
	 * Marks a board that may still be changing. onRun clears it at the end of each playing tick,
	 * and updateMovingStatus sets it again while any bubble reports isMoved, so column moves,
	 * shifts and undo wait for a still board.
	 */
	protected boolean movingBubbles = false;
	/**
	 * idleTime adds up still ticks until checkEOG runs past 100 ms; fallingTime drops a new block
	 * every 2000 ms.
	 */
	protected long idleTime = 0;
	protected long fallingTime = 0;

	protected Button btnRestart, btnUndo, btnSaveGame;
	protected Resizable2DTextureObject statusBar;

	/**
	 * A drifting background cloud is spawned each time cloudTimer passes CLOUD_TIME.
	 */
	protected long cloudTimer = 0;
	protected long CLOUD_TIME = 5000;
	protected Text scoreObject;
	protected Text timeObject;
	protected Text gameOver;
	protected BubbleSelection select;
	
	public int bubbleSound;

	public BubbleBreakerHandler() {
		Log.d("BubbleGame", "Created");
	}

	/**
	 * Pixel offsets above startY for the front and back cloud rows.
	 */
	protected static final int CLOUDS_FRONT_Y = 28;
	protected static final int CLOUDS_BACK_Y = 10;

	/**
	 * savedType selects loading filename instead of dealing a new board; a failed load returns
	 * false before any other object is added.
	 */
	public boolean init(boolean savedType, String filename) {

		synchronized (this) {
			Log.d("BubbleGame", "initGame");
			map = game.getMap();

			bubbleSound = game.soundPool.load(activity.getApplicationContext(), R.raw.b2, 1);
			
			game.map.disable2DCollisionChecks();
			game.map.allow2DResize(320, 480);
			map.initializeEmptyMap(boardDX, boardDY, SIZEX);

			if (!savedType) {
				score = 0;
				time = 0;
				timer = 0;
				boardDX = 10;
				boardDY = 10;
				SIZEX = 30;
				if (Resources.isFree()) {
					SIZEY = 29;
				} else {
					SIZEY = 27;
				}
				colors = 5;

				// Free builds use 29-pixel cells, giving startX = (320-10*30)/2 = 10 and startY =
				// (480-290)/2-10 = 85; with 27 pixels startY is (480-270)/2-10 = 95.
				startX = (320 - boardDX * SIZEX) / 2;
				startY = (480 - boardDY * SIZEY) / 2 - CLOUDS_BACK_Y;
				// Keeps the board below the 40-pixel status bar.
				if (startY < 40) {
					startY = 40;
				}

				for (int i = 0; i < boardDX; i++) {
					// The falling game starts with only the bottom row; the other games fill every
					// cell.
					for (int j = Settings.isFallingGame() ? boardDY - 1 : 0; j < boardDY; j++) {
						int color = (int) (colors * Math.abs(Math.random()));
						BubbleObject newBubble = new BubbleObject(this, startX + SIZEX * i, startY + SIZEY * j, SIZEX, SIZEY, color);
						map.addObject(newBubble);
					}
				}
			} else {
				if (!loadGame(filename)) {
					return false;
				}

				// Recomputes the origin from the loaded board and cell sizes with the same formula
				// as a new game.
				startX = (320 - boardDX * SIZEX) / 2;
				startY = (480 - boardDY * SIZEY) / 2 - CLOUDS_BACK_Y;
				if (startY < 40) {
					startY = 40;
				}

			}

			idleTime = 0;
			fallingTime = 0;
			// The board only joins the map on its next tick, so column moves wait until then.
			movingBubbles = true;
			undoBubbles.clear();
			bestScore = false;
			statusBar = new Resizable2DTextureObject(map, 0, 0, 0, 320, 40, "button_bar_2.png");
			map.addObject(statusBar);
			// IDs 10000, 10001 and 10002 tell restart, undo and save apart when clicked.
			btnRestart = new Button(game.map, 10000, 0, 7, 100, 26, "btn_restart2.png", "btn_restart2pressed.png");
			game.map.addObject(btnRestart);

			btnUndo = new Button(game.map, 10001, 110, 7, 100, 26, "btn_undo.png", "btn_undopressed.png");
			game.map.addObject(btnUndo);

			btnSaveGame = new Button(game.map, 10002, 220, 7, 100, 26, "btn_save2.png", "btn_save2pressed.png");
			game.map.addObject(btnSaveGame);

			select = new BubbleSelection(this, 0, 0, SIZEX, SIZEY);
			map.addObject(0, select);

			scoreObject = new Text(map, 0, (320 - boardDX * SIZEX) / 2, 450, 0, 0, "", FONT_TYPE, FONT_SIZE);
			map.addObject(scoreObject);
			updateScoreText();

			timeObject = new Text(map, 0, 220, 450, 0, 0, "", FONT_TYPE, FONT_SIZE);
			map.addObject(timeObject);
			updateTimeText();

			// The game-over text is never added to the map; onDraw draws it only while the status
			// is game over.
			gameOver = new Text(map, 0, 20, 240, 0, 0, "GAME OVER", FONT_TYPE2, FONT_SIZE2);

			cloudTimer = 0;
			// Five front clouds span the top edge at x = -50, 30 … 270 and go to the end of the
			// list. Five back clouds sit lower and go to the start. Five more start at random
			// spots and drift with moveTo.
			for (int i = 0; i < 5; i++) {
				CloudObject cloudObj = new CloudObject(game.map, 0, i * 80 - 50, startY - CLOUDS_FRONT_Y, 100, 40, false, CloudObject.Type.FRONT);
				game.map.addObject(cloudObj);
			}
			for (int i = 0; i < 5; i++) {
				CloudObject cloudObj = new CloudObject(game.map, 0, i * 80 - 50, startY - CLOUDS_BACK_Y, 100, 30, false, CloudObject.Type.BACK);
				game.map.addObject(0, cloudObj);
			}
			for (int i = 0; i < 5; i++) {
				CloudObject cloudObj = new CloudObject(game.map, 0, (int) (Math.random() * 320), (int) (Math.random() * 350) + startY + 20, 100, 30, true, CloudObject.Type.BACK);
				game.map.addObject(0, cloudObj);
				cloudObj.moveTo(500, (float) (Math.random() * 100 - 50), (float) ((Math.random() / 10) + 0.05f));
			}
		}
		return true;
	}

	public boolean loadGame(String filename) {

		String line;
		// Reads the "KEY:value" lines in exactly the order saveGame writes them. Any missing
		// or malformed line throws and makes this return false; the file is closed either way.
		try (FileReader f = new FileReader(Environment.getExternalStorageDirectory().getPath() + "/BUBBLEBREAKER/" + filename)) {
			BufferedReader r = new BufferedReader(f);

			line = r.readLine();
			Settings.setGameType(Integer.parseInt(line.split(":")[1]));
			line = r.readLine();
			time = Integer.parseInt(line.split(":")[1]);
			line = r.readLine();
			timer = Integer.parseInt(line.split(":")[1]);
			line = r.readLine();
			score = Integer.parseInt(line.split(":")[1]);
			line = r.readLine();
			String data[];
			data = line.split(":")[1].split(",");
			boardDX = Integer.parseInt(data[0]);
			boardDY = Integer.parseInt(data[1]);
			line = r.readLine();
			data = line.split(":")[1].split(",");
			SIZEX = Integer.parseInt(data[0]);
			SIZEY = Integer.parseInt(data[1]);
			line = r.readLine();
			colors = Integer.parseInt(line.split(":")[1]);
			r.readLine(); // BUBBLES START

			// Each BUBBLE line is followed by the lines that one BubbleObject reads for itself.
			// The loop ends at the first other line, which is BUBBLES END in a file written by
			// saveGame.
			line = r.readLine();
			while (line.equals("BUBBLE")) {
				BubbleObject object = new BubbleObject(this, 0, 0, 0, 0, 0);
				object.loadObject(r);
				map.addObject(object);

				line = r.readLine();
			}

			r.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	public boolean saveGame(String filename) {
		Log.d("Blockout", "save");
		synchronized (this) {
			// Builds the whole file in memory first, in the order loadGame reads it, and only then
			// opens the file for writing.
			StringWriter sb = new StringWriter();
			try {
				File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/BUBBLEBREAKER/");
				folder.mkdir();
				sb.write("GAMETYPE:" + Settings.getGameType() + "\n");
				sb.write("TIME:" + time + "\n");
				sb.write("TIMER:" + timer + "\n");
				sb.write("SCORE:" + score + "\n");
				sb.write("BOARD:" + boardDX + "," + boardDY + "\n");
				sb.write("SIZE:" + SIZEX + "," + SIZEY + "\n");
				sb.write("COLORS:" + colors + "\n");
				sb.write("BUBBLES START\n");
				// Only BubbleObject entries are written, each after a BUBBLE marker.
				for (int i = 0; i < map.getObjectCount(); i++) {
					if (map.getObject(i) instanceof BubbleObject) {
						sb.write("BUBBLE\n");
						((BubbleObject) map.getObject(i)).saveObject(sb);
					}
				}
				sb.write("BUBBLES END\n");
				try (FileWriter f = new FileWriter(Environment.getExternalStorageDirectory().getPath() + "/BUBBLEBREAKER/" + filename)) {
					f.write(sb.toString());
				}
				sb.flush();
				sb.close();

				// A fading popup reports the outcome; failure also returns false.
				Text textPopup = new Text(game.map, -1, 80, 40, 150, 20, "GAME SAVED", FONT_TYPE2, FONT_SIZE3);
				game.map.addObject(textPopup);
				textPopup.fadeOut(1000);
			} catch (Exception e) {
				Text textPopup = new Text(game.map, 0, 60, 40, 150, 20, "GAME NOT SAVED!", FONT_TYPE2, FONT_SIZE3);
				game.map.addObject(textPopup);
				textPopup.fadeOut(1000);
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}

	public void selectBubbles(int x, int y) {
		synchronized (this) {
			Log.d("BubbleGame", "selectBubbles");
			// Selection waits for a still board, except in the falling game, where blocks keep
			// arriving.
			if (!movingBubbles || Settings.isFallingGame()) {
				select.createSelection(x, y);
			}
		}
	}

	public void crashBubbles(int x, int y) {
		synchronized (this) {
			Log.d("BubbleGame", "crashBubbles");

			// The snapshot and the selection's score are both taken before the bubbles are
			// removed, so undo can put them back.
			storeBubbles();
			addScore(select.getScore());
			select.crashBubbles();
			movingBubbles = true;
		}
	}

	// store current bubble settings in case user undos move
	private void storeBubbles() {
		lastScore = score;
		undoBubbles.clear();
		for (int i = 0; i < map.getObjectCount(); i++) {
			if (map.getObject(i) instanceof BubbleObject) {
				undoBubbles.add(new BubbleObject((BubbleObject) map.getObject(i)));
			}
		}
	}

	private void moveEmptyColumns() {
		if (!Settings.isMovingColumns()) {
			return;
		}
		// shift bubbles right over empty columns
		int diff = 0;
		// Scans columns right to left by probing each cell centre. diff grows by SIZEX per empty
		// column, and every bubble left of it moves right by diff. Example: with columns 9 and 7
		// empty, column 8 moves 30 px and columns 0-6 move 60 px, leaving 60 px free at the left.
		for (int i = boardDX - 1; i >= 0; i--) {
			boolean empty = true;
			for (int j = boardDY - 1; j >= 0; j--) {
				BubbleObject obj = (BubbleObject) map.getObjectByXYClass(startX + SIZEX * i + SIZEX / 2, startY + SIZEY * j + SIZEY / 2, BubbleObject.class);
				if (obj != null) {
					empty = false;
					obj.setResizedX(obj.getResizedX() + diff);
				}
			}
			if (empty) {
				diff += SIZEX;
			}
		}
		// The freed width goes to generateNewBubbles, which refills it only in the continuous
		// game.
		generateNewBubbles(diff);
		movingBubbles = true;
	}

	protected void shiftBubbles() {
		if (!Settings.isShifterGame()) {
			return;
		}
		boolean moved = true;
		// Repeats whole passes until nothing moves. A bubble steps right by its resized width when
		// the point to its right holds no bubble and still lies left of the board's right edge
		// maxX.
		while (moved) {
			int maxX = startX + SIZEX * boardDX;
			moved = false;
			for (int i = 0; i < map.getObjectCount(); i++) {
				DynamicObject obj = map.getObject(i);
				if (obj instanceof BubbleObject) {
					BubbleObject bubble = (BubbleObject) obj;
					float x = bubble.getResizedX() + bubble.getResizedDX() + SIZEX / 2;
					float y = bubble.getResizedY() + SIZEY / 2;
					if (map.getObjectByXYClass(x, y, BubbleObject.class) == null) {
						if (x < maxX) {
							bubble.setResizedX(bubble.getResizedX() + bubble.getResizedDX());
							moved = true;
						}
					}
				}
			}
		}
		movingBubbles = true;
	}

	private void generateNewBubbles(int maxX) {
		if (!Settings.isContinuousGame()) {
			return;
		}
///// GENERATE NEW BUBBLES
		for (int x = maxX; x > 0; x -= SIZEX) {
			// Height runs from 1 to boardDY and fills rows boardDY-y, so rand 3 on a 10-row board
			// fills rows 7, 8 and 9.
			int rand = (int) (boardDY * Math.random()) + 1;
			for (int y = rand; y > 0; y--) {
				int color = (int) (colors * Math.abs(Math.random()));
				Log.d("BubbleGame", "create bubble " + color + " at y pos " + (SIZEY * (boardDY - y)));
				BubbleObject newBubble = new BubbleObject(this, startX + x - SIZEX, startY + SIZEY * (boardDY - y), SIZEX, SIZEY, color);
				// Inserting five places before the end keeps new bubbles ahead of the last five
				// objects; in init those are the five front clouds.
				map.addObject(map.getObjectCount() - 5, newBubble);
			}
		}
		movingBubbles = true;
	}

	// falling block shapes as x,y pairs
	public int[][] fallingBlocks = { { 0, 0, 1, 0, 2, 0, 3, 0 },
			{ 0, 0, 1, 0, 1, 1, 2, 0 },
			{ 0, 0, 1, 0, 0, 1, 1, 1 },

			{ 0, 0, 1, 0, 1, 1 },
			{ 0, 0, 0, 1, 1, 0 },

			{ 0, 0, 0, 1, 0, 2 }
	};

	public void generateFallingBubbles() {
		if (!Settings.isFallingGame()) {
			return;
		}
		// offset runs from 0 to boardDX-4, and the x < boardDX test drops any shape cell past the
		// right edge.
		int blockId = (int) (fallingBlocks.length * Math.random());
		int offset = (int) ((boardDX - 3) * Math.random());
		for (int i = 0; i < fallingBlocks[blockId].length; i += 2) {
			int color = (int) (colors * Math.abs(Math.random()));
			int x = fallingBlocks[blockId][i];
			// Shape y counts up from the bottom row: pair (1, 1) with offset 2 lands in column 3,
			// row boardDY-2.
			int y = boardDY - 1 - fallingBlocks[blockId][i + 1];
			x += offset;
			if (x < boardDX) {
				Object o = map.getObjectByXYClass(startX + SIZEX * x + SIZEX / 2, startY + SIZEY * y + SIZEY / 2, BubbleObject.class);
				// A block landing on an occupied cell ends the game, and its bubble is still
				// added.
				if (o != null) {
					gameOver();
				}
				BubbleObject newBubble = new BubbleObject(this, startX + x * SIZEX, startY + y * SIZEY, SIZEX, SIZEY, color);
				map.addObject(map.getObjectCount() - 5, newBubble);
			}
		}
		movingBubbles = true;
	}

	protected void checkEOG() {
		// Falling games only end in generateFallingBubbles.
		if (Settings.isFallingGame()) {
			return;
		}
// check end of game
		boolean typeEOG = true;
		// Compares each pair of bubbles once (k2 > k). One same-type pair close enough to join
		// keeps the game going. With 30x29 cells, a horizontal neighbour gives absx 30 <= 45 and
		// absy 0 < 14.
		for (int k = 0; k < map.getObjectCount(); k++) {
			DynamicObject o = map.getObject(k);
			if (o != null) {
				if (o instanceof BubbleObject) {
					for (int k2 = k + 1; k2 < map.getObjectCount(); k2++) {
						DynamicObject o2 = map.getObject(k2);
						if (o2 != null) {
							if (o2 instanceof BubbleObject) {
								BubbleObject bubble1 = (BubbleObject) o;
								BubbleObject bubble2 = (BubbleObject) o2;
								float absx = Math.abs(bubble1.getResizedX() - bubble2.getResizedX());
								float absy = Math.abs(bubble1.getResizedY() - bubble2.getResizedY());
								// Diagonal games also join corner neighbours, as the selection does.
								if (((absx <= SIZEX * 3 / 2 && absy < SIZEY / 2) || (absy <= SIZEY * 3 / 2 && absx < SIZEX / 2)
										|| (Settings.isDiagonalGame() && absx <= SIZEX * 3 / 2 && absy <= SIZEY * 3 / 2))
										&& bubble1.getType() == bubble2.getType()) {
									typeEOG = false;
									break;
								}
							}
						}
					}
				}
			}
			if (!typeEOG) {
				break;
			}
		}
		if (typeEOG) {
			gameOver();
		}
	}

	private void gameOver() {
		Log.d("BubbleGame", "Game Over!");
		// The game-over status stops the play clock in onRun.
		game.setStatus(GameUI.STATUS_GAME_OVER);

		timer = 0;

		Score currentScore = new Score("", score);
		// addMultiGameScore files the score under the current game type and reports a new best,
		// which sets bestScore and shows a popup; the score table is stored in either case.
		if (game.scores.addMultiGameScore(Settings.getGameType(), currentScore)) {
			Text textPopup = new Text(map, 0, 70, 40, 0, 0, "BEST SCORE!", FONT_TYPE2, FONT_SIZE3);
			map.addObject(textPopup);
			bestScore = true;
		}

		game.scores.store(activity.getApplicationContext());
	}

	public void undoLastMove() {
		synchronized (this) {
			// Undo only runs while the board is at rest; the score goes back only with the board.
			if (!movingBubbles && restoreBubbles()) {
				score = lastScore;
				updateScoreText();
			}
		}
	}

	private boolean restoreBubbles() {
		if (undoBubbles.size() == 0)
			return false;
		// Removes the live bubbles, then inserts the snapshot five places before the end, as new
		// bubbles are; clearing the snapshot limits undo to one step.
		for (int i = 0; i < map.getObjectCount(); i++) {
			if (map.getObject(i) instanceof BubbleObject) {
				map.deleteObject(map.getObject(i));
			}
		}

		for (int i = 0; i < undoBubbles.size(); i++) {
			map.addObject(map.getObjectCount() - 5, undoBubbles.get(i));
		}
		undoBubbles.clear();
		select.clearSelection();
		movingBubbles = true;
		return true;
	}

	public void resetScore() {
		score = 0;
		updateScoreText();
	}

	public void addScore(int score) {
		this.score += score;
		updateScoreText();
	}

	protected void updateScoreText() {
		// Pads to four digits, so 42 shows as 0042.
		DecimalFormat df = new DecimalFormat("0000");
		scoreObject.setText(activity.getString(R.string.score_) + df.format(score));
	}

	protected void updateTimeText() {
		DecimalFormat df = new DecimalFormat("00");
		// time is in milliseconds: 125000 shows as 02:05, and minutes wrap after 59.
		String min = df.format((time / (1000 * 60)) % 60);
		String sec = df.format((time / 1000) % 60);
		timeObject.setText(activity.getString(R.string.time_) + min + ":" + sec);
	}

	protected void updateMovingStatus() {
		synchronized (this) {
			// Only ever sets the flag; onRun clears it at the end of each tick.
			for (int i = 0; i < map.getObjectCount(); i++) {
				if (map.getObject(i) instanceof BubbleObject) {
					if (((BubbleObject) map.getObject(i)).isMoved()) {
						movingBubbles = true;
						break;
					}
				}
			}

		}

	}

	protected void updateClouds() {
		synchronized (this) {
			// Back clouds move to the start of the list and front clouds to the end; the last five
			// slots are left out of the scan.
			for (int i = 0; i < map.getObjectCount() - 5; i++) {
				if (map.getObject(i) instanceof CloudObject) {
					CloudObject cloud = (CloudObject) map.getObject(i);
					switch (cloud.getType()) {
						case BACK:
							map.moveObjectToStart(cloud);
							break;
						case FRONT:
							map.moveObjectToEnd(cloud);
							break;
					}
				}
			}
		}
	}

	@Override
	public boolean onRun(long time) {

		synchronized (this) {
			// time is the length of this step. timer always grows, while play time and falling
			// time grow only while playing.
			timer += time;

			if (game.getStatus() == GameUI.STATUS_PLAYING) {

				this.time += time;
				updateTimeText();

				fallingTime += time;
				if (fallingTime > 2000) {
					generateFallingBubbles();
					fallingTime = 0;
				}

				// A flag set outside onRun, as crashBubbles does, or set again here skips settling
				// for this tick. Otherwise empty columns close and bubbles shift on every still
				// tick, and checkEOG waits for 100 ms of still ticks.
				updateMovingStatus();
				if (!movingBubbles) {
					moveEmptyColumns();
					shiftBubbles();
					idleTime += time;
					if (idleTime > 100) {
						idleTime = 0;
						checkEOG();
					}
				} else {
					idleTime = 0;
				}
				// Because the flag is cleared here, moves made in this tick only count as movement
				// through updateMovingStatus on the next tick.
				movingBubbles = false;
			}

			cloudTimer += time;
			// Every 5000 ms a new back cloud starts off screen at x = -100 and drifts toward x =
			// 420.
			if (cloudTimer > CLOUD_TIME) {
				cloudTimer = 0;
				CloudObject cloudObj = new CloudObject(game.map, 0, -100, (int) (Math.random() * 350) + startY + 20, 100, 30, true, CloudObject.Type.BACK);
				game.map.addObject(0, cloudObj);
				cloudObj.moveTo(420, (float) (Math.random() * 100 - 50), (float) ((Math.random() / 10) + 0.05f));
			}

			return true;
		}
	}

	@Override
	public void onDraw(GL10 gl) {
		synchronized (this) {
			// The selection's score and the game-over text are drawn after the map, so they appear
			// over it.
			game.standardDraw(gl);

			select.drawScore(gl);

			if (game.getStatus() == GameUI.STATUS_GAME_OVER) {
				gameOver.draw(gl);
			}
		}
	}
}
