package com.norlano.livewallpaper.halloweenworlds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HalloweenWorldsIActivityTest {

	// Robolectric's display is 320 x 470, so the design space is scaled by 320 / 480.
	private static final float SCALE = 320 / 480f;

	private HalloweenWorldsIActivity mService;
	private SharedPreferences mPrefs;

	@Before
	public void setUp() {
		mService = Robolectric.setupService(HalloweenWorldsIActivity.class);
		mPrefs = mService.getSharedPreferences(HalloweenWorldConstants.SHARED_PREFS_NAME, 0);
	}

	@After
	public void tearDown() {
		// Clears the static bitmaps, so that the next engine loads the scene again
		mService.onDestroy();
	}

	// Starts an engine as the wallpaper host does
	private HalloweenWorldsIActivity.HalloweenEngine startEngine(int width, int height) {
		HalloweenWorldsIActivity.HalloweenEngine engine = (HalloweenWorldsIActivity.HalloweenEngine) mService.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, width, height);
		engine.onVisibilityChanged(true);
		return engine;
	}

	private static Bitmap frame(HalloweenWorldsIActivity.HalloweenEngine engine, int width, int height, int frames) {
		Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		frame.setDensity(Bitmap.DENSITY_NONE);
		Canvas canvas = new Canvas(frame);
		for (int i = 0; i < frames; i++) {
			engine.drawCube(canvas);
		}
		return frame;
	}

	private int colourOf(int drawable) {
		Bitmap placeholder = BitmapFactory.decodeResource(mService.getResources(), drawable);
		return placeholder.getPixel(placeholder.getWidth() / 2, placeholder.getHeight() / 2);
	}

	private static boolean contains(Bitmap frame, int colour) {
		return topOf(frame, colour) >= 0;
	}

	// The topmost row that holds the colour, or -1 where it is not drawn
	private static int topOf(Bitmap frame, int colour) {
		int[] pixels = new int[frame.getWidth() * frame.getHeight()];
		frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
		for (int i = 0; i < pixels.length; i++) {
			if (pixels[i] == colour) {
				return i / frame.getWidth();
			}
		}
		return -1;
	}

	// Fixes the draws of a scene class's shared Random, so that a run takes the branch under test
	private static void fixRandom(Class<?> owner, final float value) throws Exception {
		Field random = owner.getDeclaredField("mRandom");
		random.setAccessible(true);
		random.set(null, new Random() {
			@Override
			public float nextFloat() {
				return value;
			}
		});
	}

	private static void touch(HalloweenWorldsIActivity.HalloweenEngine engine, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static void tap(HalloweenWorldsIActivity.HalloweenEngine engine, float x, float y) {
		touch(engine, MotionEvent.ACTION_DOWN, x, y);
		touch(engine, MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void drawsTheLayersInPortraitAndLandscape() {
		int[] layers = { R.drawable.capa3cielo, R.drawable.capa3luna, R.drawable.capa3montanas,
				R.drawable.capa2montanas, R.drawable.capa1motanas, R.drawable.capa0arboltronco };
		HalloweenWorldsIActivity.mxOffset = 0.5f;
		HalloweenWorldsIActivity.HalloweenEngine engine = startEngine(320, 470);
		Bitmap portrait = frame(engine, 320, 470, 3);
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 470, 320);
		Bitmap landscape = frame(engine, 470, 320, 3);

		for (int layer : layers) {
			assertTrue(contains(portrait, colourOf(layer)));
			assertTrue(contains(landscape, colourOf(layer)));
		}
	}

	@Test
	public void launcherOffsetsMoveTheLayersWhenExperimentalScrollingIsOff() {
		mPrefs.edit().putBoolean("chbox_esperimentalscroll", false).commit();
		HalloweenWorldsIActivity.HalloweenEngine engine = startEngine(320, 470);

		engine.onOffsetsChanged(0f, 0f, 0.25f, 0f, 0, 0);
		assertEquals(0f, HalloweenWorldsIActivity.mLeftLevel0, 0.01f);
		engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 0, 0);
		assertEquals(-960f * SCALE, HalloweenWorldsIActivity.mLeftLevel0, 0.01f);
	}

	@Test
	public void aDragFlingsTheSceneWhenExperimentalScrollingIsOn() {
		HalloweenWorldsIActivity.mxOffset = 0.5f;
		HalloweenWorldsIActivity.mScrollSpeed = 0f;
		HalloweenWorldsIActivity.HalloweenEngine engine = startEngine(320, 470);

		// The launcher offsets are ignored
		engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 0, 0);
		assertEquals(0.5f, HalloweenWorldsIActivity.mxOffset, 0f);
		float left = HalloweenWorldsIActivity.mLeftLevel0;

		// A drag to the left moves the scene to the right, frame after frame
		touch(engine, MotionEvent.ACTION_DOWN, 300, 200);
		touch(engine, MotionEvent.ACTION_MOVE, 200, 200);
		touch(engine, MotionEvent.ACTION_UP, 100, 200);
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		assertTrue(engine.doScroll());
		for (int i = 0; i < 20; i++) {
			engine.doScroll();
			engine.drawCube(canvas);
		}
		assertTrue(HalloweenWorldsIActivity.mxOffset > 0.6f);
		assertTrue(HalloweenWorldsIActivity.mLeftLevel0 < left);
		assertFalse(engine.doScroll());
	}

	@Test
	public void aTapOnThePotUnlocksItsPostcardsAndShowsThePadlock() {
		mPrefs.edit().putBoolean("chbox_esperimentalscroll", false).commit();
		HalloweenWorldsIActivity.HalloweenEngine engine = startEngine(320, 470);
		engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, 0, 0);
		float x = HalloweenWorldsIActivity.mLeftLevel0 + 680 * SCALE;
		float y = 600 * SCALE + HalloweenWorldsIActivity.scaleScreenDy;

		// The first tap lights the fire and unlocks postcard 8
		tap(engine, x, y);
		assertFalse(mPrefs.getBoolean("locked_postal8", true));
		assertTrue(contains(frame(engine, 320, 470, 1), colourOf(R.drawable.capa_1candado)));

		// The second one puts the fire out and unlocks postcard 11
		tap(engine, x, y);
		assertFalse(mPrefs.getBoolean("locked_postal11", true));
	}

	@Test
	public void tapsDoNothingWithInteractiveModeOff() {
		mPrefs.edit().putBoolean("chbox_esperimentalscroll", false).putBoolean("chbox_interactive", false).commit();
		HalloweenWorldsIActivity.HalloweenEngine engine = startEngine(320, 470);
		engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, 0, 0);

		tap(engine, HalloweenWorldsIActivity.mLeftLevel0 + 680 * SCALE, 600 * SCALE + HalloweenWorldsIActivity.scaleScreenDy);
		assertFalse(mPrefs.contains("locked_postal8"));
	}

	@Test
	public void aFirstEngineWritesTheInstallDefaultsOnce() {
		String[] seekbars = { "key_preference_seekbar_to_both_dir", "key_preference_seekbar_to_left",
				"key_preference_seekbar_to_right", "key_preference_seekbar_to_both_dir_land",
				"key_preference_seekbar_to_left_land", "key_preference_seekbar_to_right_land" };
		startEngine(320, 470);
		assertTrue(mPrefs.getBoolean("halloween_world_installed", false));
		for (String key : seekbars) {
			assertEquals(120, mPrefs.getInt(key, 0));
		}

		// A later engine keeps what the user chose
		mPrefs.edit().putInt("key_preference_seekbar_to_left", 150).commit();
		startEngine(320, 470);
		assertEquals(150, mPrefs.getInt("key_preference_seekbar_to_left", 0));
	}

	@Test
	public void arachnophobiaReachesTheSpider() {
		mPrefs.edit().putBoolean("chbox_esperimentalscroll", false).commit();
		HalloweenWorldsIActivity.HalloweenEngine engine = startEngine(320, 470);
		engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 0, 0);
		int spider = colourOf(R.drawable.capa_1aranhacuerpo);

		// The spider comes down in 75 frames and hangs there
		assertTrue(contains(frame(engine, 320, 470, 76), spider));

		mPrefs.edit().putBoolean("chbox_arachnophobia", true).commit();
		assertFalse(contains(frame(engine, 320, 470, 1), spider));
	}

	@Test
	public void seekbarValuesNarrowTheOffsetWindow() {
		mPrefs.edit().putBoolean("chbox_esperimentalscroll", false).putBoolean("halloween_world_installed", true)
				.putInt("key_preference_seekbar_to_left", 150).putInt("key_preference_seekbar_to_right", 100)
				.putInt("key_preference_seekbar_to_left_land", 100).putInt("key_preference_seekbar_to_right_land", 150)
				.commit();
		HalloweenWorldsIActivity.HalloweenEngine engine = startEngine(320, 470);

		// Portrait: the window is 0.2..1
		engine.onOffsetsChanged(0.2f, 0f, 0.25f, 0f, 0, 0);
		assertEquals(0f, HalloweenWorldsIActivity.mLeftLevel0, 0.01f);
		engine.onOffsetsChanged(0.6f, 0f, 0.25f, 0f, 0, 0);
		assertEquals(-480f * SCALE, HalloweenWorldsIActivity.mLeftLevel0, 0.01f);

		// Landscape reads its own keys: the window is 0..0.8
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 470, 320);
		engine.onOffsetsChanged(0.8f, 0f, 0.25f, 0f, 0, 0);
		assertEquals(-(1440f * SCALE - 470f), HalloweenWorldsIActivity.mLeftLevel0, 0.01f);
	}

	@Test
	public void aNewDragStartsFromItsOwnPointWithInteractiveModeOff() {
		mPrefs.edit().putBoolean("chbox_interactive", false).commit();
		HalloweenWorldsIActivity.HalloweenEngine engine = startEngine(320, 470);
		touch(engine, MotionEvent.ACTION_DOWN, 300, 200);
		touch(engine, MotionEvent.ACTION_UP, 100, 200);
		HalloweenWorldsIActivity.mScrollSpeed = 0f;

		touch(engine, MotionEvent.ACTION_DOWN, 300, 200);
		touch(engine, MotionEvent.ACTION_MOVE, 290, 200);
		assertEquals(10f, HalloweenWorldsIActivity.mScrollSpeed, 0f);
	}

	@Test
	public void aTouchOnTheHangingSpiderUnlocksItsPostcardAndEndsTheClaspWithTheCanvasBalanced() throws Exception {
		mPrefs.edit().putBoolean("chbox_esperimentalscroll", false).commit();
		// After the clasp, above 0.90 the web breaks, and at 0.45 or below the spider goes up
		for (float choice : new float[] { 0.95f, 0.3f }) {
			mPrefs.edit().remove("locked_postal3").commit();
			HalloweenWorldsIActivity.HalloweenEngine engine = startEngine(320, 470);
			engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 0, 0);
			frame(engine, 320, 470, 76);
			fixRandom(Spider.class, choice);

			tap(engine, HalloweenWorldsIActivity.mLeftLevel_1Spider + 245 * SCALE, 500 * SCALE + HalloweenWorldsIActivity.scaleScreenDy);
			assertFalse(mPrefs.getBoolean("locked_postal3", true));
			Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
			for (int i = 0; i < 30; i++) {
				engine.drawCube(canvas);
				assertEquals(1, canvas.getSaveCount());
			}
			// The next engine loads the scene and lets the spider down again
			mService.onDestroy();
		}
	}

	@Test
	public void theWitchsSleeveTurnsInsideItsClipBox() throws Exception {
		mPrefs.edit().putBoolean("chbox_esperimentalscroll", false).commit();
		HalloweenWorldsIActivity.HalloweenEngine engine = startEngine(320, 470);
		engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, 0, 0);
		// The witch goes to the pot, turns her lowered sleeve for three frames, then raises it
		fixRandom(Witch.class, 0.5f);
		Witch.activateAnimation();
		int sleeveDown = colourOf(R.drawable.capa0brujaperfilmangaabajo);
		int sleeveUp = colourOf(R.drawable.capa0brujaperfilbrazomanga);
		int[] tops = new int[300];
		int frames = 0;
		Bitmap frame;
		do {
			frame = frame(engine, 320, 470, 1);
			tops[frames++] = topOf(frame, sleeveDown);
		} while (!contains(frame, sleeveUp) && frames < tops.length);
		assertTrue(frames < tops.length);

		// The box starts 10 units below the top of the lowered sleeve as the frame before the
		// turn shows it, less the pixel or two that the witch bobs by
		float clipTop = tops[frames - 5] + 10 * SCALE - 2;
		for (int i = frames - 4; i < frames - 1; i++) {
			assertTrue(tops[i] >= clipTop);
		}
	}

	@Test
	public void theLiftingVampireLeavesTheCoffinCornerInPlace() throws Exception {
		// No spider and no ghost in front, so that nothing else is drawn over the corner
		mPrefs.edit().putBoolean("chbox_esperimentalscroll", false).putBoolean("chbox_arachnophobia", true).commit();
		HalloweenWorldsIActivity.HalloweenEngine engine = startEngine(320, 470);
		engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 0, 0);
		fixRandom(Phantom.class, 0.5f);
		tap(engine, HalloweenWorldsIActivity.mLeftLevel0 + 1175 * SCALE, 610 * SCALE + HalloweenWorldsIActivity.scaleScreenDy);
		assertFalse(mPrefs.getBoolean("locked_postal6", true));

		// The lid opens in 75 frames and shows the corner, then the vampire rises in 62 and lifts
		// in 40
		int corner = colourOf(R.drawable.capa0ampiroataudesquina);
		int top = topOf(frame(engine, 320, 470, 76), corner);
		assertTrue(top > 0);
		for (int i = 0; i < 110; i++) {
			assertEquals(top, topOf(frame(engine, 320, 470, 1), corner));
		}
	}
}
