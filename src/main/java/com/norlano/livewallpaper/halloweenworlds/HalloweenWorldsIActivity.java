/*
 * Runs an Android live wallpaper that paints a layered, horizontally scrolling night scene and
 * reacts to taps. The first engine built decodes every bitmap into static fields, scaled by the
 * screen's shorter side over a 480-pixel design width, and builds the scene objects; later engines
 * reuse them until the service's onDestroy releases them. A horizontal position in the range 0..1
 * comes either from the launcher's page offset or from flings tracked in onTouchEvent and decayed
 * in doScroll. updateOffsets turns that position into one pixel translation per depth layer, and
 * drawCube paints the layers back to front using those translations. drawFrame draws one frame and
 * reposts itself about every 84 ms while the wallpaper is visible. Taps that land in fixed
 * design-unit rectangles start object animations and record unlock flags in shared preferences.
 */
package com.norlano.livewallpaper.halloweenworlds;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

/**
 * The bitmaps and scene objects are static, so every engine this service creates (for example a
 * preview and the live wallpaper) draws from one decoded set; the null check on mBackgroundImage0
 * in the engine constructor decides whether a new set is decoded.
 */
public class HalloweenWorldsIActivity extends WallpaperService {

	/**
	 * Created when the service is constructed, so frame callbacks posted through it run on that
	 * thread's looper; drawFrame posts and cancels the single mDrawCube runnable here.
	 */
	private final Handler mHandler = new Handler();

	/**
	 * Decoded in the engine constructor with the density options computed there, so their pixel
	 * sizes already include the factor scaleScreen.
	 */
	private static Bitmap mBackgroundImage0;
	private static Bitmap mBackgroundImage1;
	private static Bitmap mBackgroundImage2;
	private static Bitmap mBackgroundImage3;
	private static Bitmap mBackgroundImage4;

	private static Bitmap mCapa0arbol;
	private static Bitmap mCapa0arbolRama0;
	private static Bitmap mCapa0arbolRama1;
	private static Bitmap mCapa0arbolRama2;

	private static Bitmap mCapa0Piedra1;
	private static Bitmap mCapa0Piedra2;
	private static Bitmap mCapa0Piedra3;
	private static Bitmap mCapa0Piedra4;
	private static Bitmap mCapa0Piedra5;

	private static Bitmap mCapa0Hierba2;
	private static Bitmap mCapa0Hierba4;
	private static Bitmap mCapa0Hierba5;

	private static Bitmap mCapa0HierbaCalabaza2;
	private static Bitmap mCapa0HierbaCalabaza4;
	private static Bitmap mCapa0HierbaCalabaza5;

	private static Bitmap mCapa0Cruz1;
	private static Bitmap mCapa0Cruz2;

	private static Bitmap mCapa0HierbaCalabazaFondo;
	
	private static Bitmap mCapa0Calabza3;
	private static Bitmap mCapa0Calabza2;
	private static Bitmap mCapa0Calabza1;
	private static Bitmap mCapa0CalabzaFondo;

	private static Bitmap mCapa0Hilo3;
	private static Bitmap mCapa0Hilo2;
	private static Bitmap mCapa0Hilo1;
	
	private static Bitmap mBackgroundImageFog;

	private static Bitmap mCapa1ArbolD1;
	private static Bitmap mCapa1ArbolD2;
	private static Bitmap mCapa1ArbolD3;
	private static Bitmap mCapa1ArbolD4;
	
	private static Bitmap mCapa1ArbolA1;
	private static Bitmap mCapa1ArbolA2;

	public static float mXOffsetLevel0;
	public static float mXOffsetLevel1;
	public static float mXOffsetLevel2;
	public static float mXOffsetLevel3;
	public static float mXOffsetLevel_1;

	/**
	 * Per-layer horizontal translations in pixels, written only by updateOffsets; drawCube
	 * translates each layer by its value and onTouchEvent subtracts the same value to turn screen
	 * taps into layer coordinates.
	 */
	public static float mLeftLevel0 = 0.0f;
	public static float mLeftLevel1 = 0.0f;
	public static float mLeftLevel2 = 0.0f;
	public static float mLeftLevel3 = 0.0f;
	public static float mLeftLevel_1 = 0.0f;
	public static float mLeftLevel_1Spider = 0.0f;

	/**
	 * When true, mWidth holds the display height and mHeight the display width, so mWidth is
	 * always the shorter side in both orientations.
	 */
	public static boolean mLandscape = false;

	private static Pot pot;
	private static WitchHouse witchHouse;
	private static Witch witch;
	private static Owl owl;
	private static Spider spider;
	private static Phantom phantom;
	private static Vampire vampire;
	private static Bat vampireBat;
	private static Bat mBat1;
	private static Bat mBat2;
	private static Bat mBat3;
	private static Bat mBat4;
	private static Bat mBat5;
	private static Bat mBat6;
	private static Bat mBat7;
	private static Bat mBat8;
	private static Bat mBat9;
	
	private static Star star11;
	private static Star star12;
	private static Star star21;
	private static Star star22;
	private static Star star31;
	
	/**
	 * Read from the "chbox_arachnophobia" preference and passed on to Spider each time preferences
	 * are reloaded.
	 */
	public static boolean mboolArachnophobiaMode = false;
	public static boolean mboolInteractiveMode;

	private static Paint mPumpimPaint;

	/**
	 * Swing angles in degrees for the three hanging items drawn in layer 0; each moves by its step
	 * every frame and the step changes sign once the angle passes ±5, so the swings stay a little
	 * beyond that range.
	 */
	private static float mRotate = 0.7f;
	private static float mRotate2 = 2.1f;
	private static float mRotate3 = -1.2f;
	private static float mRotateStep = 0.4f;
	private static float mRotateStep2 = 0.4f;
	private static float mRotateStep3 = 0.4f;

	/**
	 * Counters turned into a brightness offset per frame by dividing by 180; the reset values and
	 * step factors in drawCube keep each one cycling instead of growing without bound.
	 */
	private static float mAngle = 10.5f;
	private static float mAngle2 = -20.1f;
	private static float mAngle3 = 25.2f;
	private static float mAngle4 = 0.0f;
	private static float mAngleStep = 6.0f;
	private static float mAngleStep2 = 8.3f;
	private static float mAngleStep3 = 9.7f;
	private static float mAngleStep4 = 20.0f;

	/**
	 * scaleScreen is the shorter screen side divided by 480, fixed when the bitmaps are decoded;
	 * the minimum/maximum pairs are the scroll margins from the slider preferences, one pair for
	 * each orientation.
	 */
	private static float scaleScreen = 0.0f;
	private static float minimumOffset = 0.0f;
	private static float minimumOffsetLand = 0.0f;
	private static float maxmumOffset = 1.0f;
	private static float maxmumOffsetLand = 1.0f;

	/**
	 * scaleScreenDy is the vertical shift that places the 800-unit-tall design on the real screen;
	 * mxOffset is the raw 0..1 scroll position before margins are applied; mDefaultScrollValue is
	 * the slider fallback, and a value of 100 maps to a margin of zero.
	 */
	static float scaleScreenDy = 0.0f;
	static int mStateScrollCorrect = 0;
	static float mxOffset = 0.5f;
	static int mDefaultScrollValue = 100;
	static boolean mEsperimentalScrolling = false;

	/**
	 * Screen size in pixels with mWidth as the shorter side, updated in the engine constructor and
	 * in onSurfaceChanged.
	 */
	static int mWidth;
	static int mHeight;
	private Context mContext;

	static float mxStep;
	static float mOffsetTarget;
	/**
	 * mStateTouchEvent is 1 while a tap started in interactive mode may still count; the fog
	 * fields hold the looping fog scroll, where mFogX advances by mFogXStep each frame and wraps
	 * at mFogCycle.
	 */
	static int mStateTouchEvent = 0;
	static float mFogCycle = 0.0f;
	static float mFogXStep = 0.0f;
	static float mFogX = 0.0f;
	static float mFogState = 0.0f;
	static float mFogScaleX = 0.0f;
	static float mFogScaleY;

	// State for the experimental (touch driven) scrolling
	static float mLastPoint;
	/**
	 * Accumulated drag distance in pixels, positive when the finger moves left; doScroll turns
	 * part of it into movement each frame and shrinks the rest.
	 */
	static float mScrollSpeed;

	@Override
	public void onCreate() {
		// Set before super.onCreate because the engine constructor reads mContext to reach
		// resources and the window manager.
		this.mContext = getApplicationContext();

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// recycle frees each bitmap's pixel memory; if any field is still null, the
		// NullPointerException ends this block at that point and the catch swallows it, while the
		// nulling below still runs.
		try {
			mBackgroundImage0.recycle();
			mBackgroundImage3.recycle();
			mBackgroundImage1.recycle();
			mBackgroundImage2.recycle();
			mBackgroundImage4.recycle();
			
			mCapa0arbol.recycle();
			mCapa0arbolRama0.recycle();
			mCapa0arbolRama1.recycle();
			mCapa0arbolRama2.recycle();
			
			mCapa0Piedra5.recycle();
			mCapa0Piedra4.recycle();
			mCapa0Piedra3.recycle();
			mCapa0Piedra2.recycle();
			mCapa0Piedra1.recycle();
			
			mCapa0Hierba5.recycle();
			mCapa0Hierba4.recycle();
			mCapa0Hierba2.recycle();
			
			mCapa0HierbaCalabaza2.recycle();
			mCapa0HierbaCalabaza4.recycle();
			mCapa0HierbaCalabaza5.recycle();
			
			mCapa0Cruz1.recycle();
			mCapa0Cruz2.recycle();

			mCapa0HierbaCalabazaFondo.recycle();
			
			mCapa0Calabza3.recycle();
			mCapa0Calabza2.recycle();
			mCapa0Calabza1.recycle();

			mCapa0CalabzaFondo.recycle();

			mCapa0Hilo3.recycle();
			mCapa0Hilo2.recycle();
			mCapa0Hilo1.recycle();
			
			mBackgroundImageFog.recycle();
			
			mCapa1ArbolD1.recycle();
			mCapa1ArbolD2.recycle();
			mCapa1ArbolD3.recycle();
			mCapa1ArbolD4.recycle();
			
			mCapa1ArbolA1.recycle();
			mCapa1ArbolA2.recycle();
		} catch (Exception e) {
			
		}
		
		// Clearing the statics lets the next engine constructor find mBackgroundImage0 null and
		// decode a fresh set, rather than drawing bitmaps that were recycled.
		mBackgroundImage0 = null;
		mBackgroundImage3 = null;
		mBackgroundImage1 = null;
		mBackgroundImage2 = null;
		mBackgroundImage4 = null;
	
		mCapa0arbol = null;
		mCapa0arbolRama0 = null;
		mCapa0arbolRama1 = null;
		mCapa0arbolRama2 = null;
		
		mCapa0Piedra5 = null;
		mCapa0Piedra4 = null;
		mCapa0Piedra3 = null;
		mCapa0Piedra2 = null;
		mCapa0Piedra1 = null;
		
		mCapa0Hierba5 = null;
		mCapa0Hierba4 = null;
		mCapa0Hierba2 = null;
		
		mCapa0HierbaCalabaza2 = null;
		mCapa0HierbaCalabaza4 = null;
		mCapa0HierbaCalabaza5 = null;
		
		mCapa0Cruz1 = null;
		mCapa0Cruz2 = null;

		mCapa0HierbaCalabazaFondo = null;
		
		mCapa0Calabza3 = null;
		mCapa0Calabza2 = null;
		mCapa0Calabza1 = null;
		
		mCapa0CalabzaFondo = null;

		mCapa0Hilo3 = null;
		mCapa0Hilo2 = null;
		mCapa0Hilo1 = null;
		
		mBackgroundImageFog = null;
		
		mCapa1ArbolD1 = null;
		mCapa1ArbolD2 = null;
		mCapa1ArbolD3 = null;
		mCapa1ArbolD4 = null;
		
		mCapa1ArbolA1 = null;
		mCapa1ArbolA2 = null;
		
		pot = null;
		witchHouse = null;
		
		witch = null;
		owl = null;
		spider = null;
		phantom = null;
		vampire = null;
		mBat1 = null;
		mBat2 = null;
		mBat3 = null;
		mBat4 = null;
		mBat5 = null;
		mBat6 = null;
		mBat7 = null;
		mBat8 = null;
		mBat9 = null;
		
		star11 = null;
		star12 = null;
		star21 = null;
		star22 = null;
		star31 = null;

		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		// Each call returns a new engine, but all engines share the static scene state.
		return new HalloweenEngine();
	}

	/**
	 * mCM is rewritten by setContrastTranslateOnly several times a frame; mPaintAntialias is the
	 * paint passed to each saveLayer in drawCube.
	 */
	ColorMatrix mCM;
	Paint mPaintAntialias;

	/**
	 * One wallpaper surface: it loads settings and bitmaps, maps scroll input to layer offsets,
	 * handles taps, and runs the frame loop through mHandler.
	 */
	class HalloweenEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {

		/**
		 * mOffsetGlobal is the scroll position after the margins are applied, clamped to 0..1;
		 * mLastOffsetGlobal is its value at the last touch-down, used to tell a tap from a scroll.
		 */
		private float mOffsetGlobal;
		private float mLastOffsetGlobal;

		private final Paint mPaint = new Paint();
		/**
		 * A value of -1 means no touch has been recorded yet; drawTouchPoint draws only when both
		 * coordinates are zero or more.
		 */
		private float mTouchX = -1;
		private float mTouchY = -1;
		private float mSkyScale;
		/**
		 * The single frame callback; drawFrame removes any pending copy before reposting, so at
		 * most one is queued per engine.
		 */
		private final Runnable mDrawCube = new Runnable() {
			@Override
			public void run() {
				drawFrame();
			}
		};
		private boolean mVisible;

		boolean extit = true;

		private SharedPreferences mPrefs;

		HalloweenEngine() {
			// Paint used to mark the touch point
			final Paint paint = mPaint;
			paint.setColor(0xffffffff);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(2);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStyle(Paint.Style.STROKE);
			
			// These are stored on the service object, so the engine built last replaces the matrix
			// and paint for every engine.
			HalloweenWorldsIActivity.this.mCM = new ColorMatrix();
			HalloweenWorldsIActivity.this.mPaintAntialias = new Paint(Paint.ANTI_ALIAS_FLAG);
			// Registering the engine as listener makes any preference change reload all settings
			// through onSharedPreferenceChanged.
			mPrefs = HalloweenWorldsIActivity.this.getSharedPreferences(
					"com.norlano.livewallpaper.halloweenworlds", MODE_PRIVATE);
			mPrefs.registerOnSharedPreferenceChangeListener(this);

			// First-run setup writes 120 to all six slider keys; through the formula in
			// onSharedPreferenceChanged that gives a margin of (120-100)*0.004 = 0.08 at each end.
			// commit writes synchronously, so the read just below sees these values.
			if (!mPrefs.getBoolean("halloween_world_installed", false)) {
				final int mDefaultScrollValue = 120;
				SharedPreferences.Editor spEditor = mPrefs.edit();
				spEditor.putBoolean("halloween_world_installed", true);
				spEditor.putInt("key_preference_seekbar_to_both_dir",
						mDefaultScrollValue);
				spEditor.putInt("key_preference_seekbar_to_left",
						mDefaultScrollValue);
				spEditor.putInt("key_preference_seekbar_to_right",
						mDefaultScrollValue);
				spEditor.putInt("key_preference_seekbar_to_left_land",
						mDefaultScrollValue);
				spEditor.putInt("key_preference_seekbar_to_right_land",
						mDefaultScrollValue);
				spEditor.putInt("key_preference_seekbar_to_both_dir_land",
						mDefaultScrollValue);
				spEditor.commit();
			}

			// A null key still reloads every setting, because the listener ignores the key; this
			// must run before updateOffsets reads the margins.
			onSharedPreferenceChanged(mPrefs, null);

			// Only the first engine (or the first after the service's onDestroy) decodes; later
			// engines skip straight to using the shared statics.
			if (mBackgroundImage0 == null) {
				final Resources res = mContext.getResources();
				final DisplayMetrics metrics = new DisplayMetrics();
				((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getMetrics(metrics);

				BitmapFactory.Options lOptions = new BitmapFactory.Options();
				lOptions.inPurgeable = false;
				
				// Swapping the sides keeps scaleScreen based on the shorter side, so the same
				// decoded bitmaps fit either orientation.
				if (metrics.widthPixels <= metrics.heightPixels) {
					mLandscape = false;
					mWidth = metrics.widthPixels;
					mHeight = metrics.heightPixels;
				} else {
					mLandscape = true;
					mHeight = metrics.widthPixels;
					mWidth = metrics.heightPixels;
				}
				
				// Example: a 720-pixel-wide portrait screen gives 720/480 = 1.5, and every design
				// coordinate in drawCube and the tap tests is multiplied by 1.5.
				scaleScreen = mWidth / 480.0f;
				
				// With inDensity 480 and inTargetDensity mWidth, BitmapFactory scales each decoded
				// bitmap by mWidth/480, the same factor as scaleScreen; a 100-pixel resource
				// becomes 150 pixels on a 720-pixel screen. When the ratio is exactly 1, scaling
				// is turned off.
				if (scaleScreen != 1.0f) {
					lOptions.inDensity = 480;
					lOptions.inTargetDensity = mWidth;
					lOptions.inScaled = true;
				} else {
					lOptions.inDensity = 0;
					lOptions.inTargetDensity = 0;
					lOptions.inScaled = false;
				}

				// Each resource is decoded with the same options, so all layers share one scale.
				mBackgroundImage0 = BitmapFactory.decodeResource(res, R.drawable.capa1motanas, lOptions);
				mBackgroundImage3 = BitmapFactory.decodeResource(res, R.drawable.capa3cielo, lOptions);
				mBackgroundImage1 = BitmapFactory.decodeResource(res, R.drawable.capa2montanas, lOptions);
				mBackgroundImage2 = BitmapFactory.decodeResource(res, R.drawable.capa3montanas, lOptions);
				mBackgroundImage4 = BitmapFactory.decodeResource(res, R.drawable.capa3luna, lOptions);
				
				mCapa0arbol = BitmapFactory.decodeResource(res, R.drawable.capa0arboltronco, lOptions);
				mCapa0arbolRama0 = BitmapFactory.decodeResource(res, R.drawable.capa0arbolrama0, lOptions);
				mCapa0arbolRama1 = BitmapFactory.decodeResource(res, R.drawable.capa0arbolrama1, lOptions);
				mCapa0arbolRama2 = BitmapFactory.decodeResource(res, R.drawable.capa0arbolrama2, lOptions);

				mCapa0Piedra5 = BitmapFactory.decodeResource(res, R.drawable.capa0piedra5, lOptions);
				mCapa0Piedra4 = BitmapFactory.decodeResource(res, R.drawable.capa0piedra4, lOptions);
				mCapa0Piedra3 = BitmapFactory.decodeResource(res, R.drawable.capa0piedra3, lOptions);
				mCapa0Piedra2 = BitmapFactory.decodeResource(res, R.drawable.capa0piedra2, lOptions);
				mCapa0Piedra1 = BitmapFactory.decodeResource(res, R.drawable.capa0piedra1, lOptions);

				mCapa0Hierba5 = BitmapFactory.decodeResource(res, R.drawable.capa0hierba5, lOptions);
				mCapa0Hierba4 = BitmapFactory.decodeResource(res, R.drawable.capa0hierba4, lOptions);
				mCapa0Hierba2 = BitmapFactory.decodeResource(res, R.drawable.capa0hierba2, lOptions);
				
				mCapa0HierbaCalabaza2 = BitmapFactory.decodeResource(res, R.drawable.capa0hierbacalabaza2, lOptions);
				mCapa0HierbaCalabaza4 = BitmapFactory.decodeResource(res, R.drawable.capa0hierbacalabaza4, lOptions);
				mCapa0HierbaCalabaza5 = BitmapFactory.decodeResource(res, R.drawable.capa0hierbacalabaza5, lOptions);

				mCapa0Cruz1 = BitmapFactory.decodeResource(res, R.drawable.capa0cruz1, lOptions);
				mCapa0Cruz2 = BitmapFactory.decodeResource(res, R.drawable.capa0cruz2, lOptions);

				mCapa0HierbaCalabazaFondo = BitmapFactory.decodeResource(res, R.drawable.capa0hierbacalabazafondo, lOptions);
				
				mCapa0Calabza3 = BitmapFactory.decodeResource(res, R.drawable.capa0arbolcalabaza3, lOptions);
				mCapa0Calabza2 = BitmapFactory.decodeResource(res, R.drawable.capa0arbolcalabaza2, lOptions);
				mCapa0Calabza1 = BitmapFactory.decodeResource(res, R.drawable.capa0arbolcalabaza1, lOptions);
				
				mCapa0CalabzaFondo = BitmapFactory.decodeResource(res, R.drawable.capa0arbolcalabazafondo, lOptions);

				mCapa0Hilo3 = BitmapFactory.decodeResource(res, R.drawable.capa0arbollinea3, lOptions);
				mCapa0Hilo2 = BitmapFactory.decodeResource(res, R.drawable.capa0arbollinea2, lOptions);
				mCapa0Hilo1 = BitmapFactory.decodeResource(res, R.drawable.capa0arbollinea1, lOptions);

				mBackgroundImageFog = BitmapFactory.decodeResource(res, R.drawable.niebla, lOptions);
				
				mCapa1ArbolD1 = BitmapFactory.decodeResource(res, R.drawable.capa1arbold1, lOptions);
				mCapa1ArbolD2 = BitmapFactory.decodeResource(res, R.drawable.capa1arbold2, lOptions);
				mCapa1ArbolD3 = BitmapFactory.decodeResource(res, R.drawable.capa1arbold3, lOptions);
				mCapa1ArbolD4 = BitmapFactory.decodeResource(res, R.drawable.capa1arbold4, lOptions);
				
				mCapa1ArbolA1 = BitmapFactory.decodeResource(res, R.drawable.capa1arbola1, lOptions);
				mCapa1ArbolA2 = BitmapFactory.decodeResource(res, R.drawable.capa1arbola2, lOptions);

				// The scene objects receive the same scale and options so their own bitmaps match
				// the layer bitmaps.
				pot = new Pot(mContext, scaleScreen, lOptions);
				witchHouse = new WitchHouse(mContext, scaleScreen, lOptions);
				PadLock.init(mContext, scaleScreen, lOptions);
				
				witch = new Witch(mContext, scaleScreen, lOptions);
				owl = new Owl(mContext, scaleScreen, lOptions);
				spider = new Spider(mContext, scaleScreen, lOptions);
				// Called once at load, after the Spider instance exists.
				Spider.activateSpider();
				
				phantom = new Phantom(mContext, scaleScreen, lOptions);
				vampire = new Vampire(mContext, scaleScreen, lOptions);
				
				Bat.init(mContext, scaleScreen, lOptions);
				// The bat assigned to Vampire.mBat is also drawn in drawCube as vampireBat, so
				// both classes work on the same Bat.
				vampireBat = new Bat();
				Vampire.mBat = vampireBat;

				mBat1 = new Bat();
				mBat2 = new Bat();
				mBat3 = new Bat();
				mBat4 = new Bat();
				mBat5 = new Bat();
				mBat6 = new Bat();
				mBat7 = new Bat();
				mBat8 = new Bat();
				mBat9 = new Bat();
				
				// Positions are in design units and are multiplied by scaleScreen, like every
				// drawCube coordinate.
				mBat1.setPosition(407.0f * scaleScreen, 471.0f * scaleScreen, false);
				mBat2.setPosition(326.0f * scaleScreen, 365.0f * scaleScreen, false);
				mBat3.setPosition(403.0f * scaleScreen, 382.0f * scaleScreen, false);
				mBat4.setPosition(531.0f * scaleScreen, 215.0f * scaleScreen, false);
				mBat5.setPosition(374.0f * scaleScreen, 246.0f * scaleScreen, false);
				mBat6.setPosition(459.0f * scaleScreen, 296.0f * scaleScreen, false);
				mBat7.setPosition(730.0f * scaleScreen, 324.0f * scaleScreen, false);
				mBat8.setPosition(723.0f * scaleScreen, 422.0f * scaleScreen, false);
				mBat9.setPosition(633.0f * scaleScreen, 402.0f * scaleScreen, false);
				
				Star.init(mContext, scaleScreen, lOptions);
				
				// Each star's position is in design units scaled to pixels; the remaining
				// arguments are passed to Star unchanged.
				star11 = new Star(380.0f*scaleScreen, 244.0f*scaleScreen, 0, 210, 5, 14, 4);
				star12 = new Star(141.0f*scaleScreen, 158.0f*scaleScreen, 0, 229, 1, 21, 3);
				
				star21 = new Star(490.0f*scaleScreen, 258.0f*scaleScreen, 1, 203, 4, 20, 3);
				star22 = new Star(745.0f*scaleScreen, 283.0f*scaleScreen, 1, 214, 1, 17, 4);
				
				star31 = new Star(420.0f*scaleScreen, 152.0f*scaleScreen, 2, 226, 0, 23, 5);

				Witch.activateAnimation();

				mPumpimPaint = new Paint();
				mPumpimPaint.setAlpha(255);

				// The fog wraps every 240 design units, the same distance drawCube leaves between
				// its two fog copies. On a 720-pixel screen the cycle is 360 and the step 1.5, so
				// the loop repeats every 240 frames.
				mFogCycle = Math.round(240.0f * scaleScreen);
				mFogX = 0.0f;
				mFogXStep = 1.0f * scaleScreen;
				mFogState = 0.0f;
				mStateTouchEvent = 0;

				// Must come after decoding, because updateOffsets reads mBackgroundImageFog's
				// width.
				updateOffsets();
			}
		}

		@Override
		public void onSharedPreferenceChanged(
				SharedPreferences sharedPreferences, String key) {

			// The key argument is ignored; every call rereads all settings, which is why the
			// constructor and onVisibilityChanged can pass null.
			HalloweenWorldsIActivity.mboolArachnophobiaMode = sharedPreferences
					.getBoolean("chbox_arachnophobia", false);
			Spider.setArachnophobiaMode(mboolArachnophobiaMode);
			
			HalloweenWorldsIActivity.mboolInteractiveMode = sharedPreferences
					.getBoolean("chbox_interactive", true);
			
			// A slider value v gives a margin of (v-100)*0.004. For v = 120 the visible range runs
			// from 0.08 to 0.92, and updateOffsets stretches that range back over 0..1. Values
			// below 100 give negative margins, so mOffsetGlobal never reaches 0 or 1.
			HalloweenWorldsIActivity.minimumOffset = (sharedPreferences
					.getInt("key_preference_seekbar_to_left",
							mDefaultScrollValue) - 100.0f) * 0.004f;
			HalloweenWorldsIActivity.maxmumOffset = (1.0f - (sharedPreferences
					.getInt("key_preference_seekbar_to_right",
							mDefaultScrollValue) - 100.0f) * 0.004f);

			HalloweenWorldsIActivity.minimumOffsetLand = (sharedPreferences
					.getInt("key_preference_seekbar_to_left_land",
							mDefaultScrollValue) - 100.0f) * 0.004f;
			HalloweenWorldsIActivity.maxmumOffsetLand = (1.0f - (sharedPreferences
					.getInt("key_preference_seekbar_to_right_land",
							mDefaultScrollValue) - 100.0f) * 0.004f);

			// Defaults to true; while set, onOffsetsChanged is ignored and mxOffset moves only
			// through the touch drags handled in doScroll.
			HalloweenWorldsIActivity.mEsperimentalScrolling = sharedPreferences
					.getBoolean("chbox_esperimentalscroll", true);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

			// Without this the system does not deliver onTouchEvent, so neither taps nor
			// experimental scrolling would work.
			setTouchEventsEnabled(true);

		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Removes a frame that may already be queued, so drawFrame does not run for a
			// destroyed engine.
			mHandler.removeCallbacks(mDrawCube);

		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			if (visible) {
				// Settings and offsets are refreshed before the first frame of each visible
				// period; that drawFrame call then restarts the self-posting loop.
				mPrefs = HalloweenWorldsIActivity.this
						.getSharedPreferences(
								"com.norlano.livewallpaper.halloweenworlds",
								MODE_PRIVATE);
				this.onSharedPreferenceChanged(mPrefs, null);
				updateOffsets();
				drawFrame();
			} else {
				// Besides this removal, drawFrame checks mVisible and does not repost while it is
				// false.
				mHandler.removeCallbacks(mDrawCube);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);

			// The comparison is strict here, so a square surface counts as landscape, while the
			// constructor's test treats a square display as portrait.
			if (width < height) {
				mWidth = width;
				mHeight = height;
				mLandscape = false;
			} else {
				mWidth = height;
				mHeight = width;
				mLandscape = true;
			}

			// scaleScreen is not recomputed here; it stays at the value the bitmaps were decoded
			// with, and only the layer offsets and vertical shift follow the new size.
			updateOffsets();

			drawFrame();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing mVisible stops drawFrame from posting further frames once the surface is
			// gone.
			mVisible = false;
			mHandler.removeCallbacks(mDrawCube);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {

			// In experimental mode the launcher offset is dropped and mxOffset is driven by
			// doScroll instead.
			if (!mEsperimentalScrolling) {
				mxOffset = xOffset;
				updateOffsets();

				// Call for a drawFrame
				this.drawFrame();
			}
		}

		/**
		 * Stores false under "locked_postal" plus the number; a missing key reads as true in
		 * checkLockedState, so each number counts as locked until this runs.
		 */
		void unlockPostal(int postal) {
			SharedPreferences.Editor spEditor = mPrefs.edit();
			spEditor.putBoolean("locked_postal" + postal, false);
			spEditor.commit();
		}

		/**
		 * Only the first trigger of a given number shows the padlock and clears its flag; later
		 * triggers find it unlocked and do nothing.
		 */
		void checkLockedState(int postal) {
			boolean locked = mPrefs.getBoolean("locked_postal" + postal, true);
			if (locked) {
				final float yDisplamentPost = 100.0f;
				// PadLock is drawn inside layer 0's translation in drawCube, so the screen tap is
				// moved into that space by removing mLeftLevel0 and scaleScreenDy, then raised by
				// 100 design units.
				PadLock.setPosition(mTouchX - mLeftLevel0, mTouchY - scaleScreenDy - (yDisplamentPost * scaleScreen));
				unlockPostal(postal);
			}
		}
		
		@Override
		public void onTouchEvent(MotionEvent event) {

			final float touchX = event.getX();
			final float touchY = event.getY();
			final int action = event.getAction();

			super.onTouchEvent(event);
			// With interactive mode off, only the drag start is kept (for experimental scrolling)
			// and no tap state is recorded.
			if (action == MotionEvent.ACTION_DOWN) {
				// Returning here also skips the experimental-scroll tracking at the end of this
				// method, so the drag start point is recorded first.
				if (mboolInteractiveMode == false){
					mLastPoint = touchX;
					return;
				}
				// The offset is saved at touch-down so ACTION_UP can require it unchanged; a swipe
				// that scrolled the scene never counts as a tap.
				mStateTouchEvent = 1;
				mLastOffsetGlobal = mOffsetGlobal;
				mTouchX = touchX;
				mTouchY = touchY;
				// The spider rectangle is tested only near the right end of the scroll range and
				// relative to mLeftLevel_1Spider in screen coordinates; because && evaluates left
				// to right, Spider.activateBlood runs only when the point is inside.
				if (mOffsetGlobal > 0.95f) {
					if (mLeftLevel_1Spider + 205.0f * scaleScreen < mTouchX &&
							mLeftLevel_1Spider + 285.0f * scaleScreen > mTouchX &&
							450.0f * scaleScreen + scaleScreenDy < mTouchY && 
							555.0f * scaleScreen + scaleScreenDy > mTouchY &&
							Spider.activateBlood()) {
						checkLockedState(3);
					}
				}
			} else if (action == MotionEvent.ACTION_UP && mStateTouchEvent == 1
					&& mLastOffsetGlobal == mOffsetGlobal) {
				if (mboolInteractiveMode == false){
					return;
				}
				mTouchX = touchX;
				mTouchY = touchY;

				// Tested at release in the strip 0..300 design units high, above the rectangle
				// that the touch-down test checks.
				if (mOffsetGlobal > 0.95f) {
					if (mLeftLevel_1Spider + 208.0f * scaleScreen < mTouchX &&
							mLeftLevel_1Spider + 282.0f * scaleScreen > mTouchX &&
							0.0f * scaleScreen + scaleScreenDy < mTouchY && 
							300.0f * scaleScreen + scaleScreenDy > mTouchY
							) {
						// Both calls run on one tap, so a single release can record both number 4
						// and number 5.
						if (Spider.activateBrokenWeb()) {
							checkLockedState(4);
						}
						if (Spider.activateSpider()) {
							checkLockedState(5);
						}
					}
				}

				// These tests subtract mLeftLevel0, so the rectangles are in layer-0 design units
				// and stay on their objects at any scroll position.
				if (1125.0f * scaleScreen < mTouchX - mLeftLevel0 &&
						1225.0f * scaleScreen > mTouchX - mLeftLevel0 &&
						565.0f * scaleScreen + scaleScreenDy < mTouchY && 
						660.0f * scaleScreen + scaleScreenDy > mTouchY
						) {
					if (Vampire.activeteVampire() == true){
						checkLockedState(6);
					}
				}

				if (1070.0f * scaleScreen < mTouchX - mLeftLevel0 &&
						1205.0f * scaleScreen > mTouchX - mLeftLevel0 &&
						410.0f * scaleScreen + scaleScreenDy < mTouchY && 
						510.0f * scaleScreen + scaleScreenDy > mTouchY
						) {
					if (Vampire.activeteVampireAttack() == true){
						checkLockedState(7);
					}
				}

				if (630.0f * scaleScreen < mTouchX - mLeftLevel0 &&
						730.0f * scaleScreen > mTouchX - mLeftLevel0 &&
						550.0f * scaleScreen + scaleScreenDy < mTouchY && 
						650.0f * scaleScreen + scaleScreenDy > mTouchY
						) {
					// When activateFire returns false the fire is switched off and number 11 is
					// recorded; otherwise number 8 is recorded, so repeated taps alternate between
					// the two.
					if (Pot.activateFire() == false) {
						Pot.deactivateFire();
						checkLockedState(11);
					} else {
						checkLockedState(8);
					}
				}

				// Screen coordinates without layer translation, and only near the left end of the
				// range; drawCube draws the owl only while the offset is under 0.25.
				if (mOffsetGlobal < 0.05f &&
						0.0f * scaleScreen < mTouchX &&
						200.0f * scaleScreen > mTouchX &&
						220.0f * scaleScreen + scaleScreenDy < mTouchY && 
						420.0f * scaleScreen + scaleScreenDy > mTouchY
						) {
					if (Owl.activateRotateHead() == true){
						checkLockedState(9);
					}
				}
				
				// The rectangle follows the phantom's current animation position: 25 by 80 design
				// units, in layer-1 coordinates.
				if (Phantom.mAnimationX < mTouchX - mLeftLevel1 &&
						Phantom.mAnimationX + 25.0f * scaleScreen > mTouchX - mLeftLevel1 &&
						Phantom.mAnimationY + scaleScreenDy < mTouchY && 
						Phantom.mAnimationY + 80.0f * scaleScreen + scaleScreenDy > mTouchY
						) {
					if (Phantom.activatePhantom() == true){
						checkLockedState(10);
					}
				}

				// Layer-2 rectangle; a successful start records number 2 with a padlock and clears
				// number 12 silently through unlockPostal.
				if (550.0f * scaleScreen < mTouchX - mLeftLevel2 &&
						650.0f * scaleScreen > mTouchX - mLeftLevel2 &&
						460.0f * scaleScreen + scaleScreenDy < mTouchY && 
						560.0f * scaleScreen + scaleScreenDy > mTouchY
						) {
					if (WitchHouse.activateAnimationGoOut() == true){
						checkLockedState(2);
						unlockPostal(12);
					}
				}
			} else if (mLastOffsetGlobal != mOffsetGlobal) {
				// Any event that arrives after the offset has moved since touch-down cancels the
				// pending tap.
				mStateTouchEvent = 0;
			}
			
			// Drag deltas add up in mScrollSpeed; a finger moving left adds a positive amount,
			// which doScroll turns into a larger mxOffset.
			if (HalloweenWorldsIActivity.mEsperimentalScrolling) {
				if (action == MotionEvent.ACTION_DOWN) {
					mLastPoint = touchX;
				}
				if (action == MotionEvent.ACTION_MOVE
						|| action == MotionEvent.ACTION_UP) {
					mScrollSpeed += mLastPoint - touchX;
					mLastPoint = touchX;
				}
			}
		}

		/**
		 * Each frame moves by 0.083 of the stored speed and removes twice that share, so the speed
		 * decays by a factor of 0.834 per frame. Example: 600 px of speed on a 720-pixel portrait
		 * screen moves 49.8 px, divided by 1080 gives 0.046, and 500.4 px of speed remains.
		 * Returns true while the step is at least 0.01 so drawFrame keeps scheduling 1 ms frames.
		 */
		boolean doScroll() {
			final float damperCoeff = 0.083f;
			float displacement = damperCoeff * mScrollSpeed;
			mScrollSpeed -= 2 * damperCoeff * mScrollSpeed;

			// mWidth always holds the shorter side, so in landscape the horizontal extent is
			// mHeight.
			float max = mWidth;
			if (mLandscape) {
				max = mHeight;
			}
			max *= 1.5f;

			float normalDisplacement = displacement / max;

			mxOffset = mxOffset + normalDisplacement;

			// At either end the position is clamped and the remaining speed is dropped, so the
			// scene stops at the edge without bouncing back.
			if (mxOffset < 0) {
				mxOffset = 0;
				mScrollSpeed = 0;
			}

			if (mxOffset > 1) {
				mxOffset = 1;
				mScrollSpeed = 0;
			}

			if (normalDisplacement != 0) {
				this.updateOffsets();
			}

			return !(Math.abs(normalDisplacement) < 0.01f);
		}

		/**
		 * Leaves the RGB scale at 1 and adds one offset to red, green and blue; with scale =
		 * contrast + 1 the offset works out to -127.5 * contrast. For contrast 0.25 that subtracts
		 * about 31.9 from each channel, and a negative contrast brightens. Alpha is not changed.
		 */
		private void setContrastTranslateOnly(ColorMatrix cm, float contrast) {
			float scale = contrast + 1.f;
			float translate = 255.f * (-0.5f * scale + 0.5f); // == (-0.5 * scale
																// + 0.5) * 255
			float[] array = { 1, 0, 0, 0, translate, 0, 1, 0, 0,
					translate, 0, 0, 1, 0, translate, 0, 0, 0, 1, 0 };
			cm.set(array);
		}
		
		/*
		 * Draw one frame of the animation. This method gets called repeatedly by
		 * posting a delayed Runnable.
		 */
		void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();

			final long startTime = SystemClock.elapsedRealtime();

			boolean continuingScrollState = false;
			Canvas c = null;
			try {
				// lockCanvas can return null, for example before the surface exists; the frame is
				// then skipped, but the reposting below still runs.
				c = holder.lockCanvas();
				if (c != null) {
					// Scrolling advances before drawCube so this frame already uses the new layer
					// offsets.
					if (mEsperimentalScrolling) {
						continuingScrollState = doScroll();
					}
					drawCube(c);
				}
			} finally {
				if (c != null) {
					try {
						// Exceptions from posting the canvas are swallowed so that the
						// rescheduling below still runs.
						holder.unlockCanvasAndPost(c);
					} catch (Exception ex) {

					}
				}
			}

			// Clearing first keeps only one frame pending even when drawFrame is also called
			// directly from surface, offset and visibility callbacks.
			mHandler.removeCallbacks(mDrawCube);

			// We do not schedule a next frame if we are not visible.
			if (mVisible) {
				long endTime = SystemClock.elapsedRealtime();
				long timePassed = endTime - startTime;
				long nextTime;
				// Aims at about 84 ms per frame: a draw that took 20 ms waits 64 ms. A frame that
				// ran longer, or a fling that is still moving, asks for the next frame after 1 ms.
				if (timePassed <= 83L && !continuingScrollState)
					nextTime = 84L - timePassed;
				else
					nextTime = 1L;
				mHandler.postDelayed(mDrawCube, nextTime);
			}

		}

		/**
		 * Maps mxOffset through the margins for the current orientation into mOffsetGlobal
		 * (clamped to 0..1), then sets mScreenOffset = 0.5 - mOffsetGlobal, which runs from +0.5
		 * to -0.5. Each layer's translation is that value times the layer's travel distance.
		 */
		void updateOffsets() {
			if (!mLandscape) {
				float fTotalRange = maxmumOffset - minimumOffset;
				mOffsetGlobal = (mxOffset - minimumOffset) / fTotalRange;
			} else {
				float fTotalRange = maxmumOffsetLand - minimumOffsetLand;
				mOffsetGlobal = (mxOffset - minimumOffsetLand) / fTotalRange;
			}

			if (mOffsetGlobal < 0) {
				mOffsetGlobal = 0;
			}

			if (mOffsetGlobal > 1) {
				mOffsetGlobal = 1;
			}

			float mScreenOffset = 0.5f - mOffsetGlobal;

			mFogScaleY = 2.0f;
			if (!mLandscape) {
				// Portrait travel in design units is 1440, 960, 480, 120 and 60 from the nearest
				// overlay to the farthest layer, so nearer layers move further. Example: layer 0
				// is 0 at the left end and -960*scaleScreen at the right end.
				mLeftLevel_1 = -720.0f + 1440.0f * mScreenOffset;
				mLeftLevel_1Spider = 720.0f + 1440.0f * mScreenOffset;
				mLeftLevel_1 = mLeftLevel_1 * scaleScreen;
				mLeftLevel_1Spider = mLeftLevel_1Spider * scaleScreen;

				mLeftLevel0 = -480.0f + 960.0f * mScreenOffset;
				mLeftLevel0 = mLeftLevel0 * scaleScreen;

				mLeftLevel1 = -320.0f + 480.0f * mScreenOffset;
				mLeftLevel1 = mLeftLevel1 * scaleScreen;

				mLeftLevel2 = -240.0f + 120.0f * mScreenOffset;
				mLeftLevel2 = mLeftLevel2 * scaleScreen;

				mLeftLevel3 = -200.0f + 60.0f * mScreenOffset;
				mLeftLevel3 = mLeftLevel3 * scaleScreen;

				// Places the 800-unit-tall design on the screen. Example: 720x1280 gives scale 1.5
				// and a design height of 1200, so the shift is -(1200-1280)*0.625 = +50 px down;
				// screens shorter than the design get a negative shift.
				scaleScreenDy = -(800.0f * scaleScreen - mHeight) * 0.625f;

				// Horizontal stretch for the sky bitmap, which is drawn unscrolled at x 0; 720 px
				// at scale 1.5 gives 720/19.5 ≈ 36.9, and 2 is added after the branches.
				mSkyScale = mWidth / (13.0f * scaleScreen);
				mFogScaleX = ((float) mWidth) / mBackgroundImageFog.getWidth();
				// On screens taller than 1.67 times their width the fog is stretched further
				// vertically; 1080x2400 gives 1.2 * 2.22 ≈ 2.67 instead of the default 2.
				if ((float) mHeight / mWidth > 1.67f) {
					mFogScaleY = (1.20f * mHeight / mWidth);
				}
			} else {
				// In landscape the visible width is mHeight, so each layer travels by its design
				// width minus that, centered at the middle position. Example: a 1080x1920 display
				// gives scale 2.25, layer 0 travels 3240 - 1920 = 1320 px, and sits at -660 px at
				// the middle position.
				mLeftLevel_1 = -(mWidth * 2.0f) + 4.0f * mWidth * mScreenOffset;
				mLeftLevel_1Spider = mWidth * 2.0f + (mHeight - mWidth) + 4.0f * mWidth * mScreenOffset;
				mLeftLevel0 = -((scaleScreen * 1440.0f - mHeight) / 2.0f)
						+ (scaleScreen * 1440.0f - mHeight) * mScreenOffset;
				mLeftLevel1 = -((1120 * scaleScreen - mHeight) / 2.0f)
						+ (1120 * scaleScreen - mHeight) * mScreenOffset;
				if ((float) mHeight / mWidth > 1.67f) {
					mLeftLevel2 = -(scaleScreen * 60.0f)
							+ scaleScreen * 120 * mScreenOffset;
				} else {
					mLeftLevel2 = -((920.0f * scaleScreen - mHeight) / 2.0f)
							+ scaleScreen * 120 * mScreenOffset;
				}
				mLeftLevel3 = -((860 * scaleScreen - mHeight) / 2.0f)
						+ scaleScreen * 60 * mScreenOffset;
				// This simplifies to mWidth - 660*scaleScreen; on a 1080-pixel short side that is
				// 1080 - 1485 = -405, moving the whole scene up.
				scaleScreenDy = -(scaleScreen * 800.0f - scaleScreen * 150.0f
						- mWidth + scaleScreen * 10.0f);

				mSkyScale = mHeight / (13.0f * scaleScreen);
				mFogScaleX = (float) mHeight
						/ mBackgroundImageFog.getWidth();
			}
			mSkyScale = mSkyScale + 2.0f;
		}

		/**
		 * Draws a 30-pixel circle at the last tap with the white stroke paint set up in the
		 * constructor.
		 */
		void drawTouchPoint(Canvas c) {
			if (mTouchX >= 0 && mTouchY >= 0) {
				c.drawCircle(mTouchX, mTouchY, 30, mPaint);
			}
		}

		/**
		 * Paints back to front: black fill, the stretched sky, stars and the layer-3 bitmap with
		 * its bats, then layers 2, 1 and 0, the looping fog in screen space, and last the
		 * owl/spider overlays and the screen-level extras. Every save has a matching restore, so
		 * each layer starts from the untranslated canvas.
		 */
		void drawCube(Canvas c) {
			float mOffset = mOffsetGlobal;

			c.drawColor(0xff000000);

			c.save();
			// The sky is scaled only horizontally and never translated horizontally, so it stays
			// fixed while the layers scroll.
			c.scale(mSkyScale, 1.0f);

			c.drawBitmap(mBackgroundImage3, 0.0f, scaleScreenDy, null);
			c.restore();
			c.save();
			c.translate(mLeftLevel3, scaleScreenDy);
			star11.draw(c);
			star12.draw(c);
			star21.draw(c);
			star22.draw(c);
			star31.draw(c);
			// Adds to the layer-3 translation already in place, so the bitmap drawn next moves
			// together with the stars.
			c.translate(377.0f*scaleScreen, 235.0f*scaleScreen);
			c.drawBitmap(mBackgroundImage4, 0.0f, 0.0f, null);
			c.restore();
			c.save();
			c.translate(mLeftLevel3, scaleScreenDy);
			c.drawBitmap(mBackgroundImage2, 0.0f, 465.0f*scaleScreen, null);

			// Objects that appear at several depths are drawn once per layer, and the number
			// passed matches the layer whose translation is active.
			witch.draw(c, (short) 3);

			vampireBat.draw(c, 3);
			mBat1.draw(c, 3);
			mBat2.draw(c, 3);
			mBat3.draw(c, 3);
			mBat4.draw(c, 3);
			mBat5.draw(c, 3);
			mBat6.draw(c, 3);
			mBat7.draw(c, 3);
			mBat8.draw(c, 3);
			mBat9.draw(c, 3);
			
			c.restore();
			c.save();
			// Layer 2 shares layer 3's vertical shift, plus 520 design units down for its bitmap.
			c.translate(mLeftLevel2, 520.0f*scaleScreen + scaleScreenDy);
			c.drawBitmap(mBackgroundImage1, 0.0f, 0.0f, null);
			c.restore();
			c.save();
			c.translate(mLeftLevel2, 0.0f*scaleScreen + scaleScreenDy);
			
			witchHouse.draw(c, 4);

			witch.draw(c, (short) 2);
			
			vampireBat.draw(c, 2);
			mBat1.draw(c, 2);
			mBat2.draw(c, 2);
			mBat3.draw(c, 2);
			mBat4.draw(c, 2);
			mBat5.draw(c, 2);
			mBat6.draw(c, 2);
			mBat7.draw(c, 2);
			mBat8.draw(c, 2);
			mBat9.draw(c, 2);
			
			c.restore();
			c.save();
			c.translate(mLeftLevel1, scaleScreenDy);

			witchHouse.draw(c, 3);
			
			witch.draw(c, (short) 1);

			c.drawBitmap(mCapa1ArbolA1, 515.0f*scaleScreen, 502.0f*scaleScreen, null);
			c.drawBitmap(mCapa1ArbolA2, 847.0f*scaleScreen, 464.0f*scaleScreen, null);

			c.drawBitmap(mBackgroundImage0, 0.0f, 414.0f*scaleScreen + (104.0f + 7.0f)*scaleScreen, null);

			phantom.draw(c, 1);
			
			c.drawBitmap(mCapa1ArbolD1, 32.0f*scaleScreen, 424.0f*scaleScreen, null);
			c.drawBitmap(mCapa1ArbolD2, 312.0f*scaleScreen, 446.0f*scaleScreen, null);
			c.drawBitmap(mCapa1ArbolD3, 717.0f*scaleScreen, 386.0f*scaleScreen, null);
			c.drawBitmap(mCapa1ArbolD4, 923.0f*scaleScreen, 379.0f*scaleScreen, null);
	
			witchHouse.draw(c, 2);

			vampireBat.draw(c, 1);
			mBat1.draw(c, 1);
			mBat2.draw(c, 1);
			mBat3.draw(c, 1);
			mBat4.draw(c, 1);
			mBat5.draw(c, 1);
			mBat6.draw(c, 1);
			mBat7.draw(c, 1);
			mBat8.draw(c, 1);
			mBat9.draw(c, 1);
			
			c.restore();
			c.save();
			c.translate(mLeftLevel0, scaleScreenDy);
			
			// An inner save around the layer-0 tree and its bats, so the restore below returns to
			// plain layer-0 translation.
			c.save();// Transformaciones a la capa 0

			c.drawBitmap(mCapa0arbol, 498.0f*scaleScreen, 288.0f*scaleScreen, null);
			
			c.drawBitmap(mCapa0arbolRama0, 372.0f*scaleScreen, 191.0f*scaleScreen, null);
			c.drawBitmap(mCapa0arbolRama1, 582.0f*scaleScreen, 301.0f*scaleScreen, null);
			c.drawBitmap(mCapa0arbolRama2, 322.0f*scaleScreen, 284.0f*scaleScreen, null);
			
			mBat1.draw(c, 0);
			mBat2.draw(c, 0);
			mBat3.draw(c, 0);
			mBat4.draw(c, 0);
			mBat5.draw(c, 0);
			mBat6.draw(c, 0);
			mBat7.draw(c, 0);
			mBat8.draw(c, 0);
			mBat9.draw(c, 0);
			c.restore(); // Transformaciones a la capa 0
			// The offscreen layer is limited to a 100 by 113 design-unit box. The rotation pivots
			// on the top-middle point (780, 379), where the line bitmap hangs, and the restore
			// after the three draws composites the swung result back.
			c.saveLayer(730.0f * scaleScreen, 379.0f * scaleScreen, 830.0f * scaleScreen, 492.0f * scaleScreen, mPaintAntialias, Canvas.ALL_SAVE_FLAG);

			mRotate = mRotate + mRotateStep;
			if (mRotate > 5.0f) {
				mRotateStep = -mRotateStep;
			}

			if (mRotate < -5.0f) {
				mRotateStep = -mRotateStep;
			}
			c.rotate(mRotate, 780.0f*scaleScreen, 379.0f*scaleScreen);

			float contrast = 0.0f;

			// Traced from the start: 10.5 climbs by 6 to 52.5, resets to 30 with step -9, falls to
			// -78, then resets to -30 with step 6 again, so the counter keeps cycling with steps
			// alternating between 6 and -9.
			mAngle = mAngle + mAngleStep;
			if (mAngle > 50.0f) {
				mAngle = 30.0f;
				mAngleStep = -mAngleStep * 3.0f / 2.0f;
			}

			if (mAngle < -70.0f) {
				mAngle = -30.0f;
				mAngleStep = -mAngleStep * 2.0f / 3.0f;
			}

			// Example: an angle of 30 gives contrast 0.167, which through setContrastTranslateOnly
			// darkens each channel by about 21.
			contrast = mAngle / 180.0f;
			setContrastTranslateOnly(mCM, contrast);
			mPumpimPaint.setColorFilter(new ColorMatrixColorFilter(mCM));

			// The bitmap drawn first gets the filtered paint; the bitmap over it and the line are
			// drawn unfiltered.
			c.drawBitmap(mCapa0CalabzaFondo, 755.0f*scaleScreen, 420.0f*scaleScreen, mPumpimPaint);
			c.drawBitmap(mCapa0Calabza3, 755.0f*scaleScreen, 420.0f*scaleScreen, null);
			c.drawBitmap(mCapa0Hilo3, 780.0f*scaleScreen, 379.0f*scaleScreen, null);

			c.restore();
			
			// Drawn outside the swinging layer, with the paint still carrying the filter from the
			// first swing.
			c.drawBitmap(mCapa0HierbaCalabazaFondo, 1264.0f*scaleScreen, 584.0f*scaleScreen, mPumpimPaint);
			
			// The same swing and flicker as the first item, applied to a box pivoting at (388,
			// 418) with its own counters.
			c.saveLayer(338.0f * scaleScreen, 418.0f * scaleScreen, 438.0f * scaleScreen, 522.0f * scaleScreen, mPaintAntialias, Canvas.ALL_SAVE_FLAG);
			
			mRotate2 = mRotate2 + mRotateStep2;
			if (mRotate2 > 5.0f) {
				mRotateStep2 = -mRotateStep2;
			}

			if (mRotate2 < -5.0f) {
				mRotateStep2 = -mRotateStep2;
			}
			c.rotate(mRotate2, 388.0f*scaleScreen, 418.0f*scaleScreen);

			// This counter resets at +50 and at -50, a narrower lower bound than the first
			// counter's -70.
			mAngle2 = mAngle2 + mAngleStep2;
			if (mAngle2 > 50.0f) {
				mAngle2 = 30.0f;
				mAngleStep2 = -mAngleStep2 * 3.0f / 2.0f;
			}

			if (mAngle2 < -50.0f) {
				mAngle2 = -30.0f;
				mAngleStep2 = -mAngleStep2 * 2.0f / 3.0f;
			}

			contrast = mAngle2 / 180.0f;
			setContrastTranslateOnly(mCM, contrast);
			mPumpimPaint.setColorFilter(new ColorMatrixColorFilter(mCM));

			c.drawBitmap(mCapa0CalabzaFondo, 363.0f*scaleScreen, 450.0f*scaleScreen, mPumpimPaint);
			c.drawBitmap(mCapa0Calabza2, 363.0f*scaleScreen, 450.0f*scaleScreen, null);
			c.drawBitmap(mCapa0Hilo2, 388.0f*scaleScreen, 418.0f*scaleScreen, null);
			c.restore();
			c.drawBitmap(mCapa0HierbaCalabazaFondo, 879.0f*scaleScreen, 587.0f*scaleScreen, mPumpimPaint);
			// Third box, pivoting at (328, 370); its flicker counter resets at +70 and at -50.
			c.saveLayer(278.0f * scaleScreen, 370.0f * scaleScreen, 378.0f * scaleScreen, 496.0f * scaleScreen, mPaintAntialias, Canvas.ALL_SAVE_FLAG);

			mRotate3 = mRotate3 + mRotateStep3;
			if (mRotate3 > 5.0f) {
				mRotateStep3 = -mRotateStep3;
			}

			if (mRotate3 < -5.0f) {
				mRotateStep3 = -mRotateStep3;
			}
			c.rotate(mRotate3, 328.0f*scaleScreen, 370.0f*scaleScreen);

			mAngle3 = mAngle3 + mAngleStep3;
			if (mAngle3 > 70.0f) {
				mAngle3 = 30.0f;
				mAngleStep3 = -mAngleStep3 * 3.0f / 2.0f;
			}

			if (mAngle3 < -50.0f) {
				mAngle3 = -20.0f;
				mAngleStep3 = -mAngleStep3 * 2.0f / 3.0f;
			}

			contrast = mAngle3 / 180.0f;
			setContrastTranslateOnly(mCM, contrast);
			mPumpimPaint.setColorFilter(new ColorMatrixColorFilter(mCM));
			c.drawBitmap(mCapa0CalabzaFondo, 303.0f*scaleScreen, 424.0f*scaleScreen, mPumpimPaint);
			c.drawBitmap(mCapa0Calabza1, 303.0f*scaleScreen, 424.0f*scaleScreen, null);
			
			c.drawBitmap(mCapa0Hilo1, 329.0f*scaleScreen, 370.0f*scaleScreen, null);
			c.restore();
			c.drawBitmap(mCapa0HierbaCalabazaFondo, 57.0f*scaleScreen, 588.0f*scaleScreen, mPumpimPaint);
			// This counter advances and resets like the others, but with the bounds 220 and -50.
			mAngle4 = mAngle4 + mAngleStep4;
			if (mAngle4 > 220.0f) {
				mAngle4 = 80.0f;
				mAngleStep4 = -mAngleStep4 * 3.0f / 2.0f;
			}

			if (mAngle4 < -50.0f) {
				mAngle4 = -30.0f;
				mAngleStep4 = -mAngleStep4 * 2.0f / 3.0f;
			}

			contrast = mAngle4 / 180.0f;
			setContrastTranslateOnly(mCM, contrast);
			mPumpimPaint.setColorFilter(new ColorMatrixColorFilter(mCM));
			
			// Fixed layer-0 props, drawn after the swinging items so they cover the items' lower
			// parts.
			c.drawBitmap(mCapa0Piedra5, 1216.0f*scaleScreen, 638.0f*scaleScreen, null);
			c.drawBitmap(mCapa0Piedra4, 979.0f*scaleScreen, 641.0f*scaleScreen, null);
			c.drawBitmap(mCapa0Piedra3, 825.0f*scaleScreen, 640.0f*scaleScreen, null);
			c.drawBitmap(mCapa0Piedra2, 437.0f*scaleScreen, 638.0f*scaleScreen, null);
			c.drawBitmap(mCapa0Piedra1, 144.0f*scaleScreen, 639.0f*scaleScreen, null);

			c.drawBitmap(mCapa0Hierba5, 318.0f*scaleScreen, 584.0f*scaleScreen, null);
			c.drawBitmap(mCapa0Hierba4, 782.0f*scaleScreen, 584.0f*scaleScreen, null);
			c.drawBitmap(mCapa0Hierba2, 1122.0f*scaleScreen, 598.0f*scaleScreen, null);

			c.drawBitmap(mCapa0HierbaCalabaza2, 1233.0f*scaleScreen, 587.0f*scaleScreen, null);
			c.drawBitmap(mCapa0HierbaCalabaza4, 0.0f*scaleScreen, 586.0f*scaleScreen, null);
			c.drawBitmap(mCapa0HierbaCalabaza5, 881.0f*scaleScreen, 590.0f*scaleScreen, null);

			c.drawBitmap(mCapa0Cruz1, 220.0f*scaleScreen, 534.0f*scaleScreen, null);
			c.drawBitmap(mCapa0Cruz2, 1053.0f*scaleScreen, 553.0f*scaleScreen, null);

			// The layer-0 characters come after the props so they appear in front, and PadLock
			// comes last so the lock covers everything else in this layer.
			witch.draw(c, (short)0);
			
			pot.draw(c);
			
			vampire.draw(c);
			
			vampireBat.draw(c, 0);
			phantom.draw(c, 0);
			
			PadLock.draw(c);

			// Ends layer 0's translation; the fog below is placed in screen space with only the
			// scale applied.
			c.restore();
			c.save();

			// Because the translate comes after the scale, the fog moves by mFogX times mFogScaleX
			// in pixels. The second copy sits one wrap distance to the right, so when mFogX wraps
			// to 0 the picture lands where the first copy was.
			c.scale(mFogScaleX, mFogScaleY);
			mFogState = 0.0f;
			mFogX = mFogX + mFogXStep;
			mFogX = mFogX % mFogCycle;
			
			c.translate(-mFogX, 0.0f);

			c.drawBitmap(mBackgroundImageFog, 0.0f, 0.0f, null);
			
			c.translate(240.0f*scaleScreen, 0.0f);

			c.drawBitmap(mBackgroundImageFog, 0.0f, 0.0f, null);

			c.restore();
			
			c.save();
			// The owl is drawn only near the left end and the spider only near the right end, each
			// with its own translation; the restore/save pair after each returns the canvas to its
			// untranslated state.
			if (mOffset < 0.25f) {
				c.translate(mLeftLevel_1, scaleScreenDy);

				owl.draw(c);
				c.restore();
				c.save();
			}
			if (mOffset >= 0.80f) {
				c.translate(mLeftLevel_1Spider, scaleScreenDy);
				spider.draw(c);
				c.restore();
				c.save();
			}
			// The last items get only the vertical shift, so they stay fixed horizontally while
			// the layers scroll, and they are painted on top of everything else.
			c.translate(0, scaleScreenDy);
			phantom.draw(c , -1);
			vampireBat.draw(c, -1);
			spider.drawSpiderWeb(c);
			c.restore();
		}
	}
}
