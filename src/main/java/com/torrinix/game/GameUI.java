/*
 * Hosts the game on an OpenGL surface and routes work by the current status: each status maps to a
 * registered handler and controller pair, touches, keys and back presses go to the controller,
 * ticks and frames to the handler. Frames are drawn only on request, which the GameThread issues
 * after each onRun tick. setStatus deactivates the old controller and activates the new one.
 * Surface changes reset the camera, projection, Graphics2D ratios, the map's resizable objects and
 * the current handler. setActivity must come before registerGameHandler, since each handler
 * receives the activity at registration.
 */
package com.torrinix.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.torrinix.game.gl.MatrixTrackingGL;
import com.torrinix.game.gl.Projector;
import com.torrinix.game.holder.ColorRGBA;
import com.torrinix.game.objects.FrameRateSprite;
import com.torrinix.game.objects.opengl.OpenGLFonts;
import com.torrinix.game.score.Scoreboard;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint({ "WrongCall", "UseSparseArrays" })
public class GameUI extends GLSurfaceView implements View.OnTouchListener {
	
	public static final int STATUS_INIT = 0;
	public static final int STATUS_SPLASH = 1;
	public static final int STATUS_MAIN_MENU = 2;
	public static final int STATUS_PLAYING = 3;
	// Status codes are compared only for equality and used as handler keys, so their values need
	// not be in order.
	public static final int STATUS_ADS = 11;
	public static final int STATUS_LEVEL_LIST = 12;
	public static final int STATUS_LEVEL_INIT = 8;
	public static final int STATUS_SUCCESS = 15;
	public static final int STATUS_PAUSED = 16;
	public static final int STATUS_LEVEL_COMPLETED = 14;
	public static final int STATUS_SCORES = 9;
	public static final int STATUS_HELP = 13;
		
	public static final int STATUS_FAILURE = 10;
	public static final int STATUS_GAME_OVER = 7;
	public static final int STATUS_END_LEVEL = 5;
	public static final int STATUS_NEXT_LEVEL = 6;
	
	public Projector mProjector;
	
	// Field of view in degrees for portrait; landscape surfaces use half, e.g. 30 becomes 15. minZ
	// and maxZ are the near and far clipping distances.
	public float perspective =		30;
	public float minZ =				10;
	public float maxZ =				1500;

	public GameMap map;
	public FrameRateSprite fps;
	public GameCamera camera =		new GameCamera();	
	public GameActivity mainActivity  =	null;
	protected SurfaceHolder surface =	null;
	
	public int score;
	public int level;

	public long time = 0;
	
	public Scoreboard scores =		new Scoreboard();

	protected long statusTime =		0;
	public int surfaceWidth;
	public int surfaceHeight;

	public int status = STATUS_INIT;	
	// Updated by setStatus to the status that was active before the switch.
	public int previousStatus = status;
	public ColorRGBA clearColor = new ColorRGBA(0.6f,0.9f, 1f, 1f);
	protected boolean paused = false;
	 
	protected GameThread thread = null; 
	// Keyed by status; copyGameHandler stores the same ScreenDef under a second key, so both
	// statuses share one handler and controller.
	protected Map<Integer,ScreenDef> handlers = new HashMap<Integer, ScreenDef>();
	protected class ScreenDef {
		public GameHandler handler;
		public GameController controller;
	}
	
	// Static, assigned in setActivity; vibrate needs that call first.
	public static Vibrator vibrator;
	
	public SoundPool soundPool = null;
	
	Renderer renderer = null;
    public GameUI(Context context,AttributeSet attrs) {
		super(context,attrs);
		
		TextureManager.setContext(context);
		
		map = new GameMap(this);
		// Forwards the three GLSurfaceView callbacks to this view's methods; they run on the GL
		// rendering thread, not on the GameThread.
		renderer = new Renderer() {
	    	      
	    		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	    			GameUI.this.onSurfaceCreated(gl, config);
	    		}
	
	    		public void onSurfaceChanged(GL10 gl, int w, int h) {
	    			GameUI.this.onSurfaceChanged(gl, w, h);
	    		}
	    	
	    		public void onDrawFrame(GL10 gl) {
	    			GameUI.this.onDraw(gl);
	    		}
	    	};
	    	
		this.setRenderer(this.renderer);
		// Frames are drawn only after requestRender, which startGame and the GameThread call.
		this.setRenderMode(RENDERMODE_WHEN_DIRTY);
		
		// Each GL the surface creates is wrapped in MatrixTrackingGL before the renderer sees it;
		// onDraw passes it to mProjector.getCurrentModelView.
		this.setGLWrapper(new GLWrapper() {
			public GL wrap(GL gl) {
				return new MatrixTrackingGL(gl);
			}
		});

		setOnTouchListener(this);
	    
		mProjector = new Projector();
	    
	    OpenGLFonts.initFonts();
	}

    public GameCamera getView() {
    	return camera;
    }
    
   	public int getScreenDX() {
   		return surfaceWidth;
   	}
   	
   	public int getScreenDY() {
   		return surfaceHeight;
   	}
    
    public GameMap getMap() {
    	return map;
    }
    
    public GameThread getThread() {
    	return thread;
    }
    
    public void setActivity(GameActivity activity) {
    	this.mainActivity = activity;

    	// Sets the static vibrator shared by all instances, then loads saved scores through the
    	// application context.
    	vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    	
    	scores.load(this.mainActivity.getApplicationContext());
    	
    }
    
    public GameActivity getActivity() {
    	return mainActivity;
    }
    
    // Replaces any earlier pair for this screen and links the handler and controller both ways;
    // the handler gets mainActivity as it is at this moment.
    public void registerGameHandler(int screen, GameHandler handler,GameController controller) {
    	ScreenDef def = new ScreenDef();
    	def.handler = handler;
    	def.controller = controller;
    	handlers.put(screen, def);
    	
        handler.setActivity(mainActivity);
        handler.setGame(this);
        handler.setController(controller);
        controller.setHandler(handler);
    }
    
    /**
     * Map handler to multiple screens.
     */
    public void copyGameHandler(int screenFrom, int screenTo) {
        // If screenFrom was never registered, screenTo maps to null.
        handlers.put(screenTo,handlers.get(screenFrom));
    }
    
    // Resets score, time and level for a new run; a new frame-rate sprite is created on every
    // call.
    public void initGame(int level) {
    	score = 0;
    	time = 0;
    	this.level = level;
    	
    	fps = new FrameRateSprite("font_calibri_white_32.png");
    }
    
    // The old status's controller is deactivated, previousStatus is recorded, the status and its
    // wall-clock start time change, then the new controller is activated. Setting the current
    // status again deactivates and reactivates the same controller; statuses with no registration
    // are skipped.
    public void setStatus(int status) {
    	if (handlers.get(this.status) != null) {
    		handlers.get(this.status).controller.onDeactivate();
    	}
    	
    	previousStatus = this.status;
    	
    	this.status = status;
    	this.statusTime = System.currentTimeMillis();

    	if (handlers.get(this.status) != null) {
    		handlers.get(this.status).controller.onActivate();
    	}
    	
    }

    public boolean isStatus(int statusParam) {
    	if (statusParam==status) return true;
    	return false;
    }
    
    public int getStatus() {
    	return status;
    }
    
    public long getStatusTime() {
    	return statusTime;
    }
    
    public Projector getProjector() {
    	return mProjector;
    }
    
    public void vibrate(long millTime) {
    	vibrator.vibrate(millTime);
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	super.surfaceCreated(holder);
    }
    
	// The current status must have a registered entry, since the lookup result is dereferenced
	// unchecked; the event is always reported as consumed.
	public boolean onTouch(View v, MotionEvent event) {
		GameController controller = handlers.get(status).controller;
		
		if (controller != null) controller.onTouch(event);
        return true;
    }
    
    // Same routing as onTouch; the key is always reported as handled.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	GameController controller = handlers.get(status).controller;
		
		if (controller != null) controller.onKeyDown(keyCode, event);

        return true;
	}
    
    // Passes back presses to the current controller, with the same registration requirement as
    // onTouch.
    public void onBackPressed() {
    	GameController controller = handlers.get(status).controller;
		
		if (controller != null) controller.onBackPressed();
    }

    
    /////////////////////////////////
    ///////// OpenGL //////////
    
    public void startGame() {
    	// The thread is created once and reused; later calls only switch it back to running.
    	if (thread == null) {
    		thread = new GameThread(this);
    		thread.start();
    	}
    	thread.setRunning(true);
    	
    	// Requests one frame at once rather than waiting for the first loop pass.
    	requestRender();
    }
    
    public void stopGame() {
    	if (thread != null) {
    		thread.setRunning(false);
    	}
    }
    
    public void exitGame() {
    	if (thread != null) {
    		thread.exit();
    	}
    }
    
    /////////////////////////////////
    ///////// PAUSE->pause and resume
    
    public void onPause() {
    	// Stops ticks in the GameThread; the paused flag also makes onRun return at once.
    	super.onPause();
    	stopGame();  	
    	paused = true; 
    }
    
    public void onResume() {
    	super.onResume();
    	startGame();
    	paused = false;
    }
    
    public boolean isPaused() {
    	return paused;
    }
	
    // Alpha blending mixes textures by their alpha; the depth test with LEQUAL lets a fragment at
    // equal depth draw over the earlier one.
    protected void setOpenGL(GL10 gl) {
    	gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDisable(GL10.GL_DITHER);

		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glClearDepthf(1.0f);	
		gl.glDepthFunc(GL10.GL_LEQUAL);	
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glHint(GL10.GL_POINT_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);    	
    }
    
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Takes the view's size at creation; onSurfaceChanged overwrites it with the size the
		// surface reports.
		this.surfaceWidth = this.getWidth();
		this.surfaceHeight = this.getHeight();
		this.setOpenGL(gl);
		
		final int screenWidth = this.surfaceWidth;
		final int screenHeight = this.surfaceHeight;
		
		camera.setWidth(screenWidth);
    	camera.setHeight(screenHeight);
    	// Landscape halves the view angle and the cast drops any fraction, e.g. 30 stays 30 in
    	// portrait and gives 15 in landscape.
    	camera.setPerspective((int)((screenWidth > screenHeight) ? perspective/2 :	perspective));
    	
    	TextureManager.instance().clearBitmaps();
    	
    	Graphics2D.recalculate(screenWidth,screenHeight);
    }
    
    public void onSurfaceChanged(GL10 gl, int w, int h) {
    	this.surfaceWidth = w;
    	this.surfaceHeight = h;
    	camera.setWidth(surfaceWidth);
    	camera.setHeight(surfaceHeight);
    	camera.setPerspective((int)((w > h) ? perspective/2 :	perspective));
    
    	gl.glViewport(0, 0, w, h);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// e.g. a 1920 by 1080 surface gives a 15-degree view at aspect 1.78, clipped between minZ
		// and maxZ.
		GLU.gluPerspective(gl,(w > h) ? perspective/2 :	perspective,((float) w) / h,minZ,maxZ);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	    gl.glLoadIdentity();

	    TextureManager.instance().clearBitmaps();

	    Graphics2D.recalculate(w,h);
	    
	    map.onSurfaceChanged();
	    
	    // Unlike onTouch, this checks for a missing registration.
	    if (handlers.get(status) != null) handlers.get(status).handler.onSurfaceChanged();
	}
    
    // Called from the GameThread. The handler ticks first and outside the lock; time grows only
    // while not paused. The map and camera update holds this view's lock, the same lock onDraw
    // holds around the handler's draw, so a frame is not drawn mid-update. Returns whether any map
    // object moved.
    public boolean onRun(long millTime) {
    	if (isPaused()) return false;
    	
    	GameHandler handler = handlers.get(status).handler;
    	if (handler != null) handler.onRun(millTime);

    	time += millTime;
    	synchronized (this) {
    		boolean result = false;
    		if (map != null) result = map.onRun(millTime);
    		if (camera != null) camera.onRun(millTime);
    		return result;
    	}
    }
    
    ///////////////////////////////////////////////////////////////////
    
    public void onDraw(GL10 gl) {
    	gl.glClearColor(clearColor.getRed(), clearColor.getGreen(), clearColor.getBlue(), clearColor.getAlpha());
    	gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    	
	    gl.glLoadIdentity();

	    // The camera looks straight down the z axis from its position toward z 0, with y as up.
	    GLU.gluLookAt(gl, camera.getX(), camera.getY(), camera.getZ(), camera.getX(), camera.getY(), 0, 0, 1, 0);
			
		synchronized (this) {
			GameHandler handler = handlers.get(status).handler;
			if (handler != null) handler.onDraw(gl);
		}
		
		// Captured after the handler has drawn, once per frame.
		mProjector.getCurrentModelView(gl);
    }
    
    // Draws the map's fields and objects with this view's camera; does nothing without a map.
    public void standardDraw(GL10 gl) {
    	if (map != null) map.onDraw(gl,camera);
    }
}
