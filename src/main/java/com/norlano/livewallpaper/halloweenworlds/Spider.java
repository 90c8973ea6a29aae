/*
 * Animates a spider overlay on a canvas, one step per call to draw: it slides down from above the
 * scene, hangs still while its pupils shift, moves its fangs or legs, and then either slides back
 * up, drops off screen, or throws a web that drawSpiderWeb then fades across the screen. All state
 * is static and driven by boolean phase flags plus frame counters that draw both reads and
 * advances, choosing the next phase at random at the end of each cycle. The constructor must run
 * before draw, since it loads the bitmaps and scales every coordinate. The activate methods start
 * a phase from outside when the current flags allow it.
 */
package com.norlano.livewallpaper.halloweenworlds;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Random;

/**
 * Every field is static, so constructing a second Spider reloads the bitmaps and resets the one
 * animation that all instances share.
 */
public class Spider {
	
	/**
	 * Body and all eight legs pre-drawn into one bitmap by the constructor; it is drawn in one
	 * call whenever the legs are not being animated separately.
	 */
	private static Bitmap	mbSpider;
	private static Bitmap	mbSpiderBody;
	private static Bitmap	mbSpiderPupil;
	private static Bitmap	mbSpiderLeg1;
	private static Bitmap	mbSpiderLeg2;
	private static Bitmap	mbSpiderLeg3;
	private static Bitmap	mbSpiderLeg4;
	private static Bitmap	mbSpiderLeg5;
	private static Bitmap	mbSpiderLeg6;
	private static Bitmap	mbSpiderLeg7;
	private static Bitmap	mbSpiderLeg8;
	private static Bitmap	mbSpiderBlood;
	/**
	 * Drawn at the web position on every frame the spider is stopped and not falling.
	 */
	private static Bitmap	mbSpiderweb;
	/**
	 * Shown small and then larger during the web throw, and drawn full screen by drawSpiderWeb.
	 */
	private static Bitmap	mbSpiderwebScreen;
	private static Bitmap	mbSpiderEyesFallDown;
	private static Bitmap	mbSpiderClasp1;
	private static Bitmap	mbSpiderClasp2;
	private static Bitmap	mbSpiderClasp3;
	private static Bitmap	mbSpiderClasp4;
	private static Bitmap	mbSpiderClasp5;
	private static Bitmap	mbSpiderBloodDrop;
	/**
	 * Screen positions in pixels: design coordinates multiplied by the screen scale and rounded in
	 * the constructor.
	 */
	private static float	mSpiderBodyLeft;
	private static float	mSpiderBodyTop;
	private static float	mSpiderLeft;
	private static float	mSpiderTop;
	private static float	mSpiderClaspLeft;
	private static float	mSpiderClaspTop;
	private static float	mSpiderwebLeft;
	private static float	mSpiderwebTop;
	private static float	mSpiderLeg1Left;
	private static float	mSpiderLeg1Top;
	private static float	mSpiderLeg2Left;
	private static float	mSpiderLeg2Top;
	private static float	mSpiderLeg3Left;
	private static float	mSpiderLeg3Top;
	private static float	mSpiderLeg4Left;
	private static float	mSpiderLeg4Top;
	private static float	mSpiderLeg5Left;
	private static float	mSpiderLeg5Top;
	private static float	mSpiderLeg6Left;
	private static float	mSpiderLeg6Top;
	private static float	mSpiderLeg7Left;
	private static float	mSpiderLeg7Top;
	private static float	mSpiderLeg8Left;
	private static float	mSpiderLeg8Top;
	private static float	mSpiderPupil11Left;
	private static float	mSpiderPupil11Top;
	private static float	mSpiderPupil12Left;
	private static float	mSpiderPupil12Top;
	private static float	mSpiderPupil13Left;
	private static float	mSpiderPupil13Top;
	private static float	mSpiderPupil1CenterLeft;
	private static float	mSpiderPupil1CenterTop;
	private static float	mSpiderPupil21Left;
	private static float	mSpiderPupil21Top;
	private static float	mSpiderPupil22Left;
	private static float	mSpiderPupil22Top;
	private static float	mSpiderPupil23Left;
	private static float	mSpiderPupil23Top;
	private static float	mSpiderPupil2CenterLeft;
	private static float	mSpiderPupil2CenterTop;
	private static float	mSpiderPupil31Left;
	private static float	mSpiderPupil31Top;
	private static float	mSpiderPupil32Left;
	private static float	mSpiderPupil32Top;
	private static float	mSpiderPupil33Left;
	private static float	mSpiderPupil33Top;
	private static float	mSpiderPupil3CenterLeft;
	private static float	mSpiderPupil3CenterTop;
	private static float	mSpiderPupil41Left;
	private static float	mSpiderPupil41Top;
	private static float	mSpiderPupil42Left;
	private static float	mSpiderPupil42Top;
	private static float	mSpiderPupil43Left;
	private static float	mSpiderPupil43Top;
	private static float	mSpiderPupil4CenterLeft;
	private static float	mSpiderPupil4CenterTop;
	private static float	mSpiderEyesFallDownLeft;
	private static float	mSpiderEyesFallDownTop;
	private static float	mSpiderLeg1PivotLeft;
	private static float	mSpiderLeg1PivotTop;
	private static float	mSpiderLeg2PivotLeft;
	private static float	mSpiderLeg2PivotTop;
	private static float	mSpiderLeg3PivotLeft;
	private static float	mSpiderLeg3PivotTop;
	private static float	mSpiderLeg4PivotLeft;
	private static float	mSpiderLeg4PivotTop;
	private static float	mSpiderLeg5PivotLeft;
	private static float	mSpiderLeg5PivotTop;
	private static float	mSpiderLeg6PivotLeft;
	private static float	mSpiderLeg6PivotTop;
	private static float	mSpiderLeg7PivotLeft;
	private static float	mSpiderLeg7PivotTop;
	private static float	mSpiderLeg8PivotLeft;
	private static float	mSpiderLeg8PivotTop;
	private static float	mPivotX;
	private static float	mPivotY;
	/**
	 * Leg rotation angle in degrees for the current leg-animation frame.
	 */
	private static float	mDegrees;
	/**
	 * Frame counter shared by the fang, web-throw, leg and eye phases; what each value means
	 * depends on which phase flag is set, and each phase resets it when its cycle ends.
	 */
	private static short	mAnimationState;
	/**
	 * Idle frames counted between random checks for starting a new descent; wraps at 50.
	 */
	private static short	mAnimationWaitState;
	private static short	mAnimationCycle;
	/**
	 * Frame counter for vertical movement: descent and ascent end at 75 frames, a fall ends at 18.
	 */
	private static short	mAnimationGoDownState;
	/**
	 * Alpha of the large blood splashes, counted down by 10 per frame from 255.
	 */
	private static short	mAnimationBloodState;
	/**
	 * Alpha of the full-screen web, counted down by 1 per drawSpiderWeb call.
	 */
	private static short	mAnimationSpiderWebState;
	/**
	 * Frames since the blood splash started; frames 0 and 1 draw the small early splashes.
	 */
	private static short	mAnimationBloodThrowState;
	private static float	mAnimationX;
	private static float	mAnimationY;
	private static float	mAnimationXStep;
	private static float	mAnimationYStep;
	private static float	mRandomFloat;
	private static float	mScaleScreen;
	/**
	 * Current vertical canvas offset for descent, ascent or fall, and the amount added to it each
	 * frame.
	 */
	private static float	mAnimationGoDownY;
	private static float	mAnimationGoDownYStep;
	private static float	mScaleAux0;
	private static float	mScaleAux1;
	private static float	mScaleAux2;
	private static float	mScaleAux3;
	private static float	mLayerLeft;
	private static float	mLayerTop;
	private static float	mLayerRight;
	private static float	mLayerBottom;
	/**
	 * Phase flags read and changed by draw on each frame. Several can be true at once: mSpiderStop
	 * stays true from the start of a descent through hanging and ascent until the ascent finishes.
	 */
	private static boolean	mSpiderGoDown;
	private static boolean	mSpiderGoUp;
	private static boolean	mSpiderStop;
	private static boolean	mSpiderMoveEyes;
	private static boolean	mSpiderMoveLegs;
	private static boolean	mSpiderBlood;
	private static boolean	mSpiderwebBroken;
	private static boolean	mSpiderMoveClasp;
	private static boolean	mSpiderweb;
	private static boolean	mSpiderThrowWeb;
	/**
	 * When true, draw renders nothing and the activate methods refuse to start anything.
	 */
	private static boolean	mboolArachnophobia;
	private static Random	mRandom;
	/**
	 * One paint whose alpha is set before use, shared by the blood splashes and the full-screen
	 * web.
	 */
	private static Paint	mPaintBlood;

	/**
	 * Leaves the phase flags as they are, so an animation that was running resumes from the same
	 * frame once the mode is turned off.
	 */
	static void setArachnophobiaMode(boolean active) {
		mboolArachnophobia = active;
	}

	/**
	 * True while descending, hanging, falling or moving legs; an ascent also counts because
	 * mSpiderStop stays set until it ends.
	 */
	static boolean isActive() {
		return mSpiderGoDown || mSpiderStop || mSpiderwebBroken || mSpiderMoveLegs;
	}

	/**
	 * Starts a descent only from the fully idle state (not hanging, falling, descending or
	 * ascending), with the pupils moving. The counters are zeroed so draw starts the offset at
	 * -565 times the scale. Returns whether the descent was started.
	 */
	static boolean activateSpider() {
		boolean bEnable = false;
		if (!mboolArachnophobia)
			if (mSpiderStop == false && mSpiderwebBroken == false && mSpiderGoDown == false
					&& mSpiderGoUp == false) {
				mSpiderGoDown = true;
				mSpiderGoUp = false;
				mSpiderStop = true;
				mSpiderMoveEyes = true;
				mSpiderMoveLegs = false;
				mSpiderBlood = false;
				mSpiderwebBroken = false;
				mSpiderMoveClasp = false;
				mSpiderweb = false;
				mSpiderThrowWeb = false;
				mAnimationState = 0;
				mAnimationCycle = 0;
				mAnimationGoDownState = 0;
				mAnimationBloodThrowState = 0;
				bEnable = true;
			}
		return bEnable;
	}

	/**
	 * Starts a fall only while the spider hangs still. With the counter at 0, draw holds the
	 * spider in place for 12 frames before it drops. Returns whether the fall was started.
	 */
	static boolean activateBrokenWeb() {
		boolean bEnable = false;
		if (!mboolArachnophobia)
			if (mSpiderGoDown == false && mSpiderGoUp == false && mSpiderStop == true
					&& mSpiderwebBroken == false) {
				mSpiderGoDown = false;
				mSpiderGoUp = false;
				mSpiderStop = true;
				mSpiderMoveEyes = true;
				mSpiderMoveLegs = false;
				mSpiderBlood = false;
				mSpiderwebBroken = true;
				mSpiderMoveClasp = false;
				mSpiderweb = false;
				mSpiderThrowWeb = false;
				mAnimationState = 0;
				mAnimationCycle = 0;
				mAnimationGoDownState = 0;
				mAnimationBloodThrowState = 0;
				bEnable = true;
			}
		return bEnable;
	}

	/**
	 * Only while the spider hangs still: starts the blood splash and the fang cycle at frame 2 of
	 * its 25, so the first fang image is the one used for frames 2 and 4. Returns whether it was
	 * started.
	 */
	public static boolean activateBlood() {
		boolean bEnable = false;
		if (!mboolArachnophobia)
			if (mSpiderGoDown == false && mSpiderGoUp == false && mSpiderStop == true
					&& mSpiderwebBroken == false) {
				mSpiderGoDown = false;
				mSpiderGoUp = false;
				mSpiderStop = true;
				mSpiderMoveEyes = false;
				mSpiderMoveLegs = false;
				mSpiderBlood = true;
				mSpiderwebBroken = false;
				mSpiderMoveClasp = true;
				mAnimationState = 2;
				mAnimationCycle = 0;
				mAnimationGoDownState = 0;
				mAnimationBloodThrowState = 0;
				bEnable = true;
			}
		return bEnable;
	}

	public Spider(Context context, float fScaleScreen, BitmapFactory.Options bitmapOptionsNative) {
		// Each coordinate is a design pixel times fScaleScreen, rounded; at scale 1.5 the body
		// left 167 becomes 250.5, which Math.round turns into 251.
		mSpiderBodyLeft = Math.round(167 * fScaleScreen);
		mSpiderBodyTop = Math.round(285 * fScaleScreen);
		mSpiderLeft = Math.round(86 * fScaleScreen);
		mSpiderTop = Math.round(235 * fScaleScreen);
		mSpiderClaspLeft = Math.round(194 * fScaleScreen);
		mSpiderClaspTop = Math.round(461 * fScaleScreen);
		mSpiderwebLeft = Math.round(238 * fScaleScreen);
		mSpiderwebTop = Math.round(0 * fScaleScreen);
		mSpiderLeg1Left = Math.round(273 * fScaleScreen);
		mSpiderLeg1Top = Math.round(414 * fScaleScreen);
		mSpiderLeg1PivotLeft = Math.round(282 * fScaleScreen);
		mSpiderLeg1PivotTop = Math.round(418 * fScaleScreen);
		mSpiderLeg2Left = Math.round(150 * fScaleScreen);
		mSpiderLeg2Top = Math.round(415 * fScaleScreen);
		mSpiderLeg2PivotLeft = Math.round(198 * fScaleScreen);
		mSpiderLeg2PivotTop = Math.round(419 * fScaleScreen);
		mSpiderLeg3Left = Math.round(286 * fScaleScreen);
		mSpiderLeg3Top = Math.round(410 * fScaleScreen);
		mSpiderLeg3PivotLeft = Math.round(290 * fScaleScreen);
		mSpiderLeg3PivotTop = Math.round(414 * fScaleScreen);
		mSpiderLeg4Left = Math.round(108 * fScaleScreen);
		mSpiderLeg4Top = Math.round(410 * fScaleScreen);
		mSpiderLeg4PivotLeft = Math.round(190 * fScaleScreen);
		mSpiderLeg4PivotTop = Math.round(414 * fScaleScreen);
		mSpiderLeg5Left = Math.round(287 * fScaleScreen);
		mSpiderLeg5Top = Math.round(273 * fScaleScreen);
		mSpiderLeg5PivotLeft = Math.round(296 * fScaleScreen);
		mSpiderLeg5PivotTop = Math.round(402 * fScaleScreen);
		mSpiderLeg6Left = Math.round(86 * fScaleScreen);
		mSpiderLeg6Top = Math.round(273 * fScaleScreen);
		mSpiderLeg6PivotLeft = Math.round(188 * fScaleScreen);
		mSpiderLeg6PivotTop = Math.round(404 * fScaleScreen);
		mSpiderLeg7Left = Math.round(290 * fScaleScreen);
		mSpiderLeg7Top = Math.round(237 * fScaleScreen);
		mSpiderLeg7PivotLeft = Math.round(300 * fScaleScreen);
		mSpiderLeg7PivotTop = Math.round(386 * fScaleScreen);
		mSpiderLeg8Left = Math.round(111 * fScaleScreen);
		mSpiderLeg8Top = Math.round(238 * fScaleScreen);
		mSpiderLeg8PivotLeft = Math.round(180 * fScaleScreen);
		mSpiderLeg8PivotTop = Math.round(386 * fScaleScreen);
		mSpiderPupil11Left = Math.round(222 * fScaleScreen);
		mSpiderPupil11Top = Math.round(470 * fScaleScreen);
		mSpiderPupil12Left = Math.round(212 * fScaleScreen);
		mSpiderPupil12Top = Math.round(469 * fScaleScreen);
		mSpiderPupil13Left = Math.round(208 * fScaleScreen);
		mSpiderPupil13Top = Math.round(463 * fScaleScreen);
		mSpiderPupil1CenterLeft = Math.round(222 * fScaleScreen);
		mSpiderPupil1CenterTop = Math.round(463 * fScaleScreen);
		mSpiderPupil21Left = Math.round(210 * fScaleScreen);
		mSpiderPupil21Top = Math.round(439 * fScaleScreen);
		mSpiderPupil22Left = Math.round(215 * fScaleScreen);
		mSpiderPupil22Top = Math.round(445 * fScaleScreen);
		mSpiderPupil23Left = Math.round(224 * fScaleScreen);
		mSpiderPupil23Top = Math.round(447 * fScaleScreen);
		mSpiderPupil2CenterLeft = Math.round(222 * fScaleScreen);
		mSpiderPupil2CenterTop = Math.round(444 * fScaleScreen);
		mSpiderPupil31Left = Math.round(245 * fScaleScreen);
		mSpiderPupil31Top = Math.round(451 * fScaleScreen);
		mSpiderPupil32Left = Math.round(254 * fScaleScreen);
		mSpiderPupil32Top = Math.round(451 * fScaleScreen);
		mSpiderPupil33Left = Math.round(259 * fScaleScreen);
		mSpiderPupil33Top = Math.round(443 * fScaleScreen);
		mSpiderPupil3CenterLeft = Math.round(245 * fScaleScreen);
		mSpiderPupil3CenterTop = Math.round(444 * fScaleScreen);
		mSpiderPupil41Left = Math.round(259 * fScaleScreen);
		mSpiderPupil41Top = Math.round(459 * fScaleScreen);
		mSpiderPupil42Left = Math.round(252 * fScaleScreen);
		mSpiderPupil42Top = Math.round(465 * fScaleScreen);
		mSpiderPupil43Left = Math.round(242 * fScaleScreen);
		mSpiderPupil43Top = Math.round(467 * fScaleScreen);
		mSpiderPupil4CenterLeft = Math.round(245 * fScaleScreen);
		mSpiderPupil4CenterTop = Math.round(463 * fScaleScreen);
		mSpiderEyesFallDownLeft = Math.round(207 * fScaleScreen);
		mSpiderEyesFallDownTop = Math.round(430 * fScaleScreen);
		Resources resources = context.getResources();
		mbSpiderBody = BitmapFactory.decodeResource(resources, R.drawable.capa_1aranhacuerpo,
				bitmapOptionsNative);
		mbSpiderLeg1 = BitmapFactory.decodeResource(resources, R.drawable.capa_1aranhapata1,
				bitmapOptionsNative);
		mbSpiderLeg2 = BitmapFactory.decodeResource(resources, R.drawable.capa_1aranhapata2,
				bitmapOptionsNative);
		mbSpiderLeg3 = BitmapFactory.decodeResource(resources, R.drawable.capa_1aranhapata3,
				bitmapOptionsNative);
		mbSpiderLeg4 = BitmapFactory.decodeResource(resources, R.drawable.capa_1aranhapata4,
				bitmapOptionsNative);
		mbSpiderLeg5 = BitmapFactory.decodeResource(resources, R.drawable.capa_1aranhapata5,
				bitmapOptionsNative);
		mbSpiderLeg6 = BitmapFactory.decodeResource(resources, R.drawable.capa_1aranhapata6,
				bitmapOptionsNative);
		mbSpiderLeg7 = BitmapFactory.decodeResource(resources, R.drawable.capa_1aranhapata7,
				bitmapOptionsNative);
		mbSpiderLeg8 = BitmapFactory.decodeResource(resources, R.drawable.capa_1aranhapata8,
				bitmapOptionsNative);
		mbSpiderweb = BitmapFactory.decodeResource(resources, R.drawable.capa_1aranhatelaranha,
				bitmapOptionsNative);
		mbSpiderwebScreen = BitmapFactory.decodeResource(resources,
				R.drawable.capa_1aranhatelaranhapantalla2, bitmapOptionsNative);
		mbSpiderEyesFallDown = BitmapFactory.decodeResource(resources,
				R.drawable.capa_1aranhaojoscaida, bitmapOptionsNative);
		mbSpiderClasp1 = BitmapFactory.decodeResource(resources, R.drawable.capa_1aranhamandibula1,
				bitmapOptionsNative);
		mbSpiderClasp2 = BitmapFactory.decodeResource(resources, R.drawable.capa_1aranhamandibula2,
				bitmapOptionsNative);
		mbSpiderClasp3 = BitmapFactory.decodeResource(resources, R.drawable.capa_1aranhamandibula3,
				bitmapOptionsNative);
		mbSpiderClasp4 = BitmapFactory.decodeResource(resources, R.drawable.capa_1aranhamandibula4,
				bitmapOptionsNative);
		mbSpiderClasp5 = BitmapFactory.decodeResource(resources, R.drawable.capa_1aranhamandibula5,
				bitmapOptionsNative);
		mbSpiderBlood = BitmapFactory.decodeResource(resources, R.drawable.capa_1aranhasangre,
				bitmapOptionsNative);
		mbSpiderPupil = BitmapFactory.decodeResource(resources, R.drawable.capa_1aranhapupila,
				bitmapOptionsNative);
		// Composite sized 308 by 330 design pixels. Each part is drawn at its position minus
		// (mSpiderLeft, mSpiderTop), so leg 6 at design (86, 273) lands at (0, 38) inside it, and
		// drawing the composite at (mSpiderLeft, mSpiderTop) puts every part back in place.
		mbSpider = Bitmap.createBitmap(Math.round(308 * fScaleScreen), Math.round(330
				* fScaleScreen), Bitmap.Config.ARGB_8888);
		// Giving the composite the same density as the decoded parts keeps it from being scaled
		// differently from them when drawn.
		mbSpider.setDensity(mbSpiderBody.getDensity());
		Canvas canvas = new Canvas(mbSpider);
		canvas.drawBitmap(mbSpiderBody, mSpiderBodyLeft - mSpiderLeft, mSpiderBodyTop - mSpiderTop,
				null);
		canvas.drawBitmap(mbSpiderLeg1, mSpiderLeg1Left - mSpiderLeft, mSpiderLeg1Top - mSpiderTop,
				null);
		canvas.drawBitmap(mbSpiderLeg2, mSpiderLeg2Left - mSpiderLeft, mSpiderLeg2Top - mSpiderTop,
				null);
		canvas.drawBitmap(mbSpiderLeg3, mSpiderLeg3Left - mSpiderLeft, mSpiderLeg3Top - mSpiderTop,
				null);
		canvas.drawBitmap(mbSpiderLeg4, mSpiderLeg4Left - mSpiderLeft, mSpiderLeg4Top - mSpiderTop,
				null);
		canvas.drawBitmap(mbSpiderLeg5, mSpiderLeg5Left - mSpiderLeft, mSpiderLeg5Top - mSpiderTop,
				null);
		canvas.drawBitmap(mbSpiderLeg6, mSpiderLeg6Left - mSpiderLeft, mSpiderLeg6Top - mSpiderTop,
				null);
		canvas.drawBitmap(mbSpiderLeg7, mSpiderLeg7Left - mSpiderLeft, mSpiderLeg7Top - mSpiderTop,
				null);
		canvas.drawBitmap(mbSpiderLeg8, mSpiderLeg8Left - mSpiderLeft, mSpiderLeg8Top - mSpiderTop,
				null);
		mAnimationState = 0;
		mAnimationWaitState = 0;
		mAnimationCycle = 0;
		mAnimationGoDownState = 0;
		mDegrees = 0;
		mAnimationBloodState = 0;
		mAnimationSpiderWebState = 0;
		// The blood alpha starts fully opaque, the value its fade counts down from.
		mAnimationBloodState = 255;
		mRandom = new Random();
		mScaleScreen = fScaleScreen;
		mSpiderGoDown = false;
		mSpiderGoUp = false;
		mSpiderStop = false;
		mSpiderMoveEyes = false;
		mSpiderMoveLegs = false;
		mSpiderBlood = false;
		mSpiderwebBroken = false;
		mSpiderMoveClasp = false;
		mSpiderweb = false;
		mSpiderThrowWeb = false;
		mPaintBlood = new Paint();
		mboolArachnophobia = false;
	}

	/**
	 * Per-frame step. Any vertical move is applied first as a canvas translation, so fangs, spider
	 * and pupils are drawn moved. The canvas is restored before blood and web are drawn, and each
	 * phase picks the next phase when its counter wraps.
	 */
	public void draw(Canvas canvas) {
		if (!mboolArachnophobia) {
			if (mSpiderGoDown == true) {
				// Descent: the offset starts at -565 times the scale and rises by one
				// seventy-fifth of that per frame. At scale 1 the step is about 7.53, and the last
				// of the 75 frames is drawn at about -7.53 before the counter reaching 75 ends the
				// descent.
				if (mAnimationGoDownState == 0) {
					mAnimationGoDownY = -565 * mScaleScreen;
					mAnimationGoDownYStep = 565 * mScaleScreen / 75;
				}
				canvas.save();
				canvas.translate(0, mAnimationGoDownY);
				mAnimationGoDownY += mAnimationGoDownYStep;
				mAnimationGoDownState++;
			} else if (mSpiderGoUp == true) {
				if (mAnimationGoDownState == 0) {
					mAnimationGoDownY = 0;
					mAnimationGoDownYStep = -565 * mScaleScreen / 75;
				}
				canvas.save();
				canvas.translate(0, mAnimationGoDownY);
				mAnimationGoDownY += mAnimationGoDownYStep;
				mAnimationGoDownState++;
			} else if (mSpiderwebBroken == true) {
				// Fall: frames 0 to 11 hold still, and the pupils stop at frame 2. From frame 12
				// the step is 180 times the scale, so frames 12 to 17 are drawn at offsets 0, 180,
				// 360, 540, 720 and 900 at scale 1 before frame 18 ends it.
				if (mAnimationGoDownState == 0) {
					mAnimationGoDownY = 0;
					mAnimationGoDownYStep = 0;
				}
				if (mAnimationGoDownState == 2)
					mSpiderMoveEyes = false;
				if (mAnimationGoDownState == 12) {
					mAnimationGoDownY = 0;
					mAnimationGoDownYStep = 720 * mScaleScreen / 4;
				}
				canvas.save();
				canvas.translate(0, mAnimationGoDownY);
				mAnimationGoDownY += mAnimationGoDownYStep;
				mAnimationGoDownState++;
			}
			// 25-frame fang cycle: frame 0 uses image 5, frames 2 and 4 image 1, and all other
			// frames image 3.
			if (mSpiderMoveClasp == true) {
				switch (mAnimationState) {
				case 2:
				case 4:
					canvas.drawBitmap(mbSpiderClasp1, mSpiderClaspLeft, mSpiderClaspTop, null);
					break;
				case 1:
				case 3:
					canvas.drawBitmap(mbSpiderClasp3, mSpiderClaspLeft, mSpiderClaspTop, null);
					break;
				case 0:
					canvas.drawBitmap(mbSpiderClasp5, mSpiderClaspLeft, mSpiderClaspTop, null);
					break;
				default:
					canvas.drawBitmap(mbSpiderClasp3, mSpiderClaspLeft, mSpiderClaspTop, null);
				}
				mAnimationState++;
				// At the end of a fang cycle, unless ascending: above 0.90 the spider falls, above
				// 0.45 it moves its legs, otherwise it ascends with the fangs still moving.
				if (mAnimationState == 25) {
					mAnimationState = 0;
					if (mSpiderGoUp == false) {
						mRandomFloat = mRandom.nextFloat();
						if (mRandomFloat > 0.90f) {
							mSpiderwebBroken = true;
							canvas.save();
							mSpiderMoveClasp = false;
							mSpiderMoveEyes = true;
						} else {
							if (mRandomFloat > 0.45f) {
								mSpiderMoveLegs = true;
								mSpiderMoveClasp = false;
							} else {
								mSpiderGoUp = true;
								canvas.save();
							}
						}
					}
				}
			} else if (mSpiderThrowWeb == true) {
				// Web throw: fang image 1 until frame 25, then image 5. The counter starts at 0
				// because the leg phase resets it before choosing this branch.
				if (mAnimationState < 25) {
					canvas.drawBitmap(mbSpiderClasp1, mSpiderClaspLeft, mSpiderClaspTop, null);
				} else {
					canvas.drawBitmap(mbSpiderClasp5, mSpiderClaspLeft, mSpiderClaspTop, null);
				}
				mAnimationState++;
			}
			// During a fall the fangs show image 1 from frame 3 on, drawn inside the fall
			// translation.
			if ((mSpiderwebBroken == true) && (mAnimationGoDownState > 2)) {
				canvas.drawBitmap(mbSpiderClasp1, mSpiderClaspLeft, mSpiderClaspTop, null);
			}
			// While hanging: the thread is shown unless falling, resting fangs are drawn when no
			// other fang image was drawn, and the composite is drawn unless the legs are drawn one
			// by one below.
			if (mSpiderStop == true) {
				if (mSpiderwebBroken == false)
					canvas.drawBitmap(mbSpiderweb, mSpiderwebLeft, mSpiderwebTop, null);
				if (mSpiderMoveClasp == false && mSpiderwebBroken == false && mSpiderThrowWeb == false)
					canvas.drawBitmap(mbSpiderClasp3, mSpiderClaspLeft, mSpiderClaspTop, null);
				if (mSpiderMoveLegs == false)
					canvas.drawBitmap(mbSpider, mSpiderLeft, mSpiderTop, null);
			}
			if (mSpiderMoveLegs == true) {
				// Leg frames 0, 1 and 2 give 0, 6 and 12 degrees, since the counter wraps at 3
				// before being read again.
				if (mAnimationState == 0)
					mDegrees = 0;
				if (mAnimationState == 1)
					mDegrees = 6;
				if (mAnimationState == 2)
					mDegrees = 12;
				if (mAnimationState == 3)
					mDegrees = 6;
				// The body is drawn alone because the composite is skipped in this phase. The legs
				// rotate in pairs around two fixed design points, (308, 400) and (176, 400), with
				// each pair turning opposite to its neighbour so the legs open and close.
				canvas.drawBitmap(mbSpiderBody, mSpiderBodyLeft, mSpiderBodyTop, null);
				canvas.save();
				canvas.rotate(mDegrees, 308 * mScaleScreen, 400 * mScaleScreen);
				canvas.drawBitmap(mbSpiderLeg1, mSpiderLeg1Left, mSpiderLeg1Top, null);
				canvas.drawBitmap(mbSpiderLeg5, mSpiderLeg5Left, mSpiderLeg5Top, null);
				canvas.restore();
				canvas.save();
				canvas.rotate(-mDegrees, 308 * mScaleScreen, 400 * mScaleScreen);
				canvas.drawBitmap(mbSpiderLeg3, mSpiderLeg3Left, mSpiderLeg3Top, null);
				canvas.drawBitmap(mbSpiderLeg7, mSpiderLeg7Left, mSpiderLeg7Top, null);
				canvas.restore();
				canvas.save();
				canvas.rotate(mDegrees, 176 * mScaleScreen, 400 * mScaleScreen);
				canvas.drawBitmap(mbSpiderLeg4, mSpiderLeg4Left, mSpiderLeg4Top, null);
				canvas.drawBitmap(mbSpiderLeg8, mSpiderLeg8Left, mSpiderLeg8Top, null);
				canvas.restore();
				canvas.save();
				canvas.rotate(-mDegrees, 176 * mScaleScreen, 400 * mScaleScreen);
				canvas.drawBitmap(mbSpiderLeg2, mSpiderLeg2Left, mSpiderLeg2Top, null);
				canvas.drawBitmap(mbSpiderLeg6, mSpiderLeg6Left, mSpiderLeg6Top, null);
				canvas.restore();
				mAnimationState++;
				if (mAnimationState == 3) {
					mAnimationState = 0;
					mAnimationCycle++;
					// After 5 cycles of 3 frames (15 frames) the legs stop: above 0.9 the spider
					// falls, above 0.60 it throws a web, otherwise it ascends with fangs moving.
					if (mAnimationCycle == 5) {
						mAnimationCycle = 0;
						mSpiderMoveLegs = false;
						mRandomFloat = mRandom.nextFloat();
						if (mRandomFloat > 0.9) {
							mSpiderwebBroken = true;
							canvas.save();
						} else
						if (mRandomFloat > 0.60f) {
							mSpiderThrowWeb = true;
							mSpiderMoveClasp = false;
						} else {
							mSpiderGoUp = true;
							canvas.save();
							mSpiderMoveClasp = true;
						}
					}
				}
			}
			// Each of the four pupils follows a 51-frame pattern: frames 0 to 24 at its first
			// spot, frame 25 at its second, 26 to 49 at its third, and 50 back at the second.
			// Pupils 2 to 4 are shifted 6, 12 and 18 frames, so at frame 19 pupil 1 is still at
			// its first spot while pupil 4, at (19 + 18) % 51 = 37, is already at its third.
			if (mSpiderMoveEyes) {
				if (mAnimationState < 25)
					canvas.drawBitmap(mbSpiderPupil, mSpiderPupil11Left, mSpiderPupil11Top, null);
				if (mAnimationState == 25)
					canvas.drawBitmap(mbSpiderPupil, mSpiderPupil12Left, mSpiderPupil12Top, null);
				if (mAnimationState >= 26 && mAnimationState < 50)
					canvas.drawBitmap(mbSpiderPupil, mSpiderPupil13Left, mSpiderPupil13Top, null);
				if (mAnimationState == 50)
					canvas.drawBitmap(mbSpiderPupil, mSpiderPupil12Left, mSpiderPupil12Top, null);
				if ((mAnimationState + 6) % 51 < 25)
					canvas.drawBitmap(mbSpiderPupil, mSpiderPupil21Left, mSpiderPupil21Top, null);
				if ((mAnimationState + 6) % 51 == 25)
					canvas.drawBitmap(mbSpiderPupil, mSpiderPupil22Left, mSpiderPupil22Top, null);
				if ((mAnimationState + 6) % 51 >= 26 && (mAnimationState + 6) % 51 < 50)
					canvas.drawBitmap(mbSpiderPupil, mSpiderPupil23Left, mSpiderPupil23Top, null);
				if ((mAnimationState + 6) % 51 == 50)
					canvas.drawBitmap(mbSpiderPupil, mSpiderPupil22Left, mSpiderPupil22Top, null);
				if ((mAnimationState + 12) % 51 < 25)
					canvas.drawBitmap(mbSpiderPupil, mSpiderPupil31Left, mSpiderPupil31Top, null);
				if ((mAnimationState + 12) % 51 == 25)
					canvas.drawBitmap(mbSpiderPupil, mSpiderPupil32Left, mSpiderPupil32Top, null);
				if ((mAnimationState + 12) % 51 >= 26 && (mAnimationState + 12) % 51 < 50)
					canvas.drawBitmap(mbSpiderPupil, mSpiderPupil33Left, mSpiderPupil33Top, null);
				if ((mAnimationState + 12) % 51 == 50)
					canvas.drawBitmap(mbSpiderPupil, mSpiderPupil32Left, mSpiderPupil32Top, null);
				if ((mAnimationState + 18) % 51 < 25)
					canvas.drawBitmap(mbSpiderPupil, mSpiderPupil41Left, mSpiderPupil41Top, null);
				if ((mAnimationState + 18) % 51 == 25)
					canvas.drawBitmap(mbSpiderPupil, mSpiderPupil42Left, mSpiderPupil42Top, null);
				if ((mAnimationState + 18) % 51 >= 26 && (mAnimationState + 18) % 51 < 50)
					canvas.drawBitmap(mbSpiderPupil, mSpiderPupil43Left, mSpiderPupil43Top, null);
				if ((mAnimationState + 18) % 51 == 50)
					canvas.drawBitmap(mbSpiderPupil, mSpiderPupil42Left, mSpiderPupil42Top, null);
				mAnimationState++;
				if (mAnimationState == 51) {
					mAnimationState = 0;
					// Only while not moving vertically, one random value picks the next phase:
					// 0.25 to 0.50 ascends, 0.50 to 0.60 falls, 0.60 and above starts the fangs,
					// and 0.25 or below keeps looking around.
					if (mSpiderGoDown == false && mSpiderGoUp == false) {
						mRandomFloat = mRandom.nextFloat();
						if (mRandomFloat > .25f && mRandomFloat < .50f) {
							mSpiderGoUp = true;
							canvas.save();
						}
						if (mRandomFloat >= .50f && mRandomFloat < .60f) {
							mSpiderwebBroken = true;
							canvas.save();
							mSpiderMoveEyes = false;
						}
						if (mRandomFloat >= .60f) {
							mSpiderMoveClasp = true;
							mSpiderMoveEyes = false;
						}
					}
				}
			} else {
				// During fang, leg or web-throw phases the pupils sit centred instead of moving.
				if (mSpiderMoveClasp || mSpiderMoveLegs || mSpiderThrowWeb) {
					canvas.drawBitmap(mbSpiderPupil, mSpiderPupil1CenterLeft, mSpiderPupil1CenterTop,
							null);
					canvas.drawBitmap(mbSpiderPupil, mSpiderPupil2CenterLeft, mSpiderPupil2CenterTop,
							null);
					canvas.drawBitmap(mbSpiderPupil, mSpiderPupil3CenterLeft, mSpiderPupil3CenterTop,
							null);
					canvas.drawBitmap(mbSpiderPupil, mSpiderPupil4CenterLeft, mSpiderPupil4CenterTop,
							null);
				}

			}
			// The restore here matches the save made before the vertical translation. When the
			// descent ends, mSpiderStop is already set, so the spider keeps hanging.
			if (mSpiderGoDown == true) {
				canvas.restore();
				if (mAnimationGoDownState == 75) {
					mAnimationGoDownState = 0;
					mSpiderGoDown = false;
					mSpiderStop = true;
				}
			} else if (mSpiderGoUp == true) {
				canvas.restore();
				// Ending the ascent clears mSpiderStop, which returns the spider to the idle
				// state.
				if (mAnimationGoDownState == 75) {
					mAnimationGoDownState = 0;
					mSpiderGoUp = false;
					mSpiderMoveEyes = false;
					mSpiderStop = false;
					mSpiderMoveClasp = false;
				}
			} else if (mSpiderwebBroken == true) {
				// The falling-eyes image is drawn while the canvas is still translated, so it
				// drops together with the rest.
				if (mAnimationGoDownState > 2) {
					canvas.drawBitmap(mbSpiderEyesFallDown, mSpiderEyesFallDownLeft,
							mSpiderEyesFallDownTop, null);
				}
				canvas.restore();
				if (mAnimationGoDownState == 18) {
					mAnimationGoDownState = 0;
					mSpiderwebBroken = false;
					mSpiderStop = false;
				}
			} else {
				// Idle: every 50 frames there is a 20 percent chance (nextFloat above 0.80) of a
				// new descent, and only while Vampire.isActive() returns false.
				if (mSpiderGoDown == false && mSpiderStop == false && mSpiderwebBroken == false
						&& mSpiderMoveLegs == false) {
					mAnimationWaitState++;
					if (mAnimationWaitState == 50) {
						mAnimationWaitState = 0;
						if (mRandom.nextFloat() > .80) {
							if (!Vampire.isActive()) {
								mSpiderGoDown = true;
								mSpiderStop = true;
								mSpiderMoveEyes = true;
							}
						}
					}
				}
			}
			if (mSpiderBlood) {
				// Frame 0 draws one small splash scaled to 0.09 by 0.14 about design point (240,
				// 470); frame 1 draws four medium ones shifted around that point. Both are drawn
				// without the paint, so at full opacity.
				if (mAnimationBloodThrowState == 0) {
					canvas.save();
					canvas.scale(.09f, .14f, 240 * mScaleScreen, 470 * mScaleScreen);
					mPaintBlood.setAlpha(mAnimationBloodState);
					canvas.drawBitmap(mbSpiderBlood, 118 * mScaleScreen, 396 * mScaleScreen, null);
					canvas.restore();
					mAnimationBloodState = 245;
				}
				if (mAnimationBloodThrowState == 1) {
					canvas.save();
					canvas.translate(-60 * mScaleScreen, -100 * mScaleScreen);
					canvas.scale(.13f, .27f, 240 * mScaleScreen, 470 * mScaleScreen);
					mPaintBlood.setAlpha(mAnimationBloodState);
					canvas.drawBitmap(mbSpiderBlood, 118 * mScaleScreen, 396 * mScaleScreen, null);
					canvas.restore();
					canvas.save();
					canvas.translate(70 * mScaleScreen, -120 * mScaleScreen);
					canvas.scale(.13f, .27f, 240 * mScaleScreen, 470 * mScaleScreen);
					mPaintBlood.setAlpha(mAnimationBloodState);
					canvas.drawBitmap(mbSpiderBlood, 118 * mScaleScreen, 396 * mScaleScreen, null);
					canvas.restore();

					canvas.save();
					canvas.translate(-60 * mScaleScreen, +20 * mScaleScreen);
					canvas.scale(.13f, .27f, 240 * mScaleScreen, 470 * mScaleScreen);
					mPaintBlood.setAlpha(mAnimationBloodState);
					canvas.drawBitmap(mbSpiderBlood, 118 * mScaleScreen, 396 * mScaleScreen, null);
					canvas.restore();
					canvas.save();
					canvas.translate(+55 * mScaleScreen, +15 * mScaleScreen);
					canvas.scale(.13f, .27f, 240 * mScaleScreen, 470 * mScaleScreen);
					mPaintBlood.setAlpha(mAnimationBloodState);
					canvas.drawBitmap(mbSpiderBlood, 118 * mScaleScreen, 396 * mScaleScreen, null);
					canvas.restore();
				}
				mPaintBlood.setAlpha(mAnimationBloodState);
				// The large splashes appear only once the alpha falls below 245. Frame 0 leaves it
				// at 235, and frame 1 resets it to 245 before the decrement, so frames 1 and 2
				// both draw at 235. It then drops by 10 each frame until the frame drawn at 5
				// takes it to -5, which ends the splash after 25 frames of large splashes.
				if (mAnimationBloodState < 245) {
					canvas.save();
					canvas.scale(.7f, .7f, 150 * mScaleScreen, 420 * mScaleScreen);
					canvas.drawBitmap(mbSpiderBlood, 118 * mScaleScreen, 396 * mScaleScreen,
							mPaintBlood);
					canvas.restore();
					canvas.save();
					canvas.translate(-100 * mScaleScreen, -200 * mScaleScreen);
					canvas.scale(.35f, .6f, 240 * mScaleScreen, 470 * mScaleScreen);
					mPaintBlood.setAlpha(mAnimationBloodState);
					canvas.drawBitmap(mbSpiderBlood, 118 * mScaleScreen, 396 * mScaleScreen,
							mPaintBlood);
					canvas.restore();
					canvas.save();
					canvas.translate(120 * mScaleScreen, -240 * mScaleScreen);
					canvas.scale(.40f, .63f, 240 * mScaleScreen, 470 * mScaleScreen);
					mPaintBlood.setAlpha(mAnimationBloodState);
					canvas.drawBitmap(mbSpiderBlood, 118 * mScaleScreen, 396 * mScaleScreen,
							mPaintBlood);
					canvas.restore();

					canvas.save();
					canvas.translate(-130 * mScaleScreen, +50 * mScaleScreen);
					canvas.scale(.30f, .50f, 240 * mScaleScreen, 470 * mScaleScreen);
					mPaintBlood.setAlpha(mAnimationBloodState);
					canvas.drawBitmap(mbSpiderBlood, 118 * mScaleScreen, 396 * mScaleScreen,
							mPaintBlood);
					canvas.restore();
					canvas.save();
					canvas.translate(90 * mScaleScreen, +40 * mScaleScreen);
					canvas.scale(.45f, .50f, 240 * mScaleScreen, 470 * mScaleScreen);
					mPaintBlood.setAlpha(mAnimationBloodState);
					canvas.drawBitmap(mbSpiderBlood, 118 * mScaleScreen, 396 * mScaleScreen,
							mPaintBlood);
					canvas.restore();
				}
				if (mAnimationBloodThrowState == 1) {
					mAnimationBloodState = 245;
				}
				mAnimationBloodState -= 10;
				mAnimationBloodThrowState++;
				if (mAnimationBloodState <= 0) {
					mAnimationBloodState = 255;
					mSpiderBlood = false;
				}
			}
			// The web image is drawn at 0.1 by 0.07 scale on frame 26 and at 0.3 by 0.25 on frame
			// 27. On frame 28 it is handed to drawSpiderWeb at full alpha while the spider ascends
			// with fangs moving.
			if (mSpiderThrowWeb) {
				if (mAnimationState == 26) {
					canvas.save();
					canvas.scale(.1f, .07f, 240 * mScaleScreen, 500 * mScaleScreen);
					canvas.drawBitmap(mbSpiderwebScreen, 0, 0, null);
					canvas.restore();
				}
				if (mAnimationState == 27) {
					canvas.save();
					canvas.translate(0, -30);
					canvas.scale(.3f, .25f, 240 * mScaleScreen, 500 * mScaleScreen);
					canvas.drawBitmap(mbSpiderwebScreen, 0, 0, null);
					canvas.restore();
				}
				if (mAnimationState == 28) {
					mAnimationState = 0;
					mAnimationSpiderWebState = 255;
					mSpiderweb = true;
					mSpiderThrowWeb = false;
					mSpiderGoUp = true;
					mSpiderMoveClasp = true;
				}
			}
		}
	}

	/**
	 * Draws the thrown web over the screen, one alpha step fainter per call, so it fades out over
	 * 255 calls and then turns itself off.
	 */
	public void drawSpiderWeb(Canvas canvas) {
		if (mSpiderweb) {
			mPaintBlood.setAlpha(mAnimationSpiderWebState);
			final Matrix matrix = new Matrix();
			// In landscape the matrix rotates the bitmap first, then translates it, then scales it
			// by 2 about (0, -scaleScreenDy). A bitmap point (x, y) lands at (2(h - y), 2x -
			// scaleScreenDy), where h is the web bitmap's height, so the image is turned a quarter
			// turn and doubled. In portrait it is only doubled from the origin.
			if (HalloweenWorldsIActivity.mLandscape) {
				matrix.preTranslate(0, -HalloweenWorldsIActivity.scaleScreenDy
						- mbSpiderwebScreen.getHeight());
				matrix.preRotate(90, 0, mbSpiderwebScreen.getHeight());
				matrix.postScale(2, 2, 0, -HalloweenWorldsIActivity.scaleScreenDy);
			} else {
				matrix.preScale(2, 2);
			}
			canvas.drawBitmap(mbSpiderwebScreen, matrix, mPaintBlood);
			mAnimationSpiderWebState--;
			if (mAnimationSpiderWebState <= 0) {
				mAnimationSpiderWebState = 255;
				mSpiderweb = false;
			}
		}
	}

}
