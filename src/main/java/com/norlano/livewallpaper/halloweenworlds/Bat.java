/*
 * Animates one bat across the scene's depth levels as a frame-driven state machine. The caller
 * invokes draw once per frame for each level (3, 2, 1, 0 and -1). Each call advances only the
 * phase whose flag belongs to that level, so a bat moves between levels by clearing one flag and
 * setting the next. The static init must run first: it decodes the bitmaps, scales the offsets and
 * creates the Random, Matrix and Paint that every instance shares. The cycle runs from the tree to
 * a level 0 hover, back through levels 1, 2 and 3, waits on level 3, then comes forward through 3,
 * 2 and 1 to level 0. In vampire mode a level 0 hover can instead lead to the level -1 attack,
 * which ends by re-entering at level 3.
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
 * Instance fields hold one bat's animation progress; static fields hold bitmaps, offsets and
 * helpers common to all bats.
 */
public class Bat {
	
	/**
	 * The bat's resting anchor: forward flights end here and backward flights start here.
	 */
	private float mBatAbsoluteLeft = 0;
	private float mBatAbsoluteTop = 0;
	
	/**
	 * Pixel offsets from the anchor, set in init after scaling by the screen scale.
	 */
	private static float mBatVampLeft;
	private static float mBatVampTop;
	private static float mBatTreeLeft;
	private static float mBatTreeTop;
	private static float mBatEyesLeft;
	private static float mBatEyesTop;
	private static float mBatTreeEyesLeft;
	private static float mBatTreeEyesTop;
	private static float mBatFly1Left;
	private static float mBatFly1Top;
	private static float mBatFly2Left;
	private static float mBatFly2Top;
	private static float mBatFly3Left;
	private static float mBatFly3Top;
	private static float mBatScreenCrashLeft;
	private static float mBatScreenCrashTop;
	
    /**
     * Decoded once in init and shared by every instance.
     */
    private static Bitmap mbBatEyes;
    private static Bitmap mbBatFly1;
    private static Bitmap mbBatFly2;
    private static Bitmap mbBatFly3;
    private static Bitmap mbBatTree;
    private static Bitmap mbBatTreeEyes;
    private static Bitmap mbBatVamp;
    private static Bitmap mbBatVampEyes;
    private static Bitmap mbBatVampCanines;
    private static Bitmap mbScreenCrash1;
    private static Bitmap mbScreenCrash2;
    
    private float mScale = 1;
    private float mDegrees;
	private float mDegreesStep = 0.1f;
	/**
	 * Frame counter within the current phase; each phase resets it to 0 when it hands over.
	 */
	private short mAnimationState = 0;
	private short mAnimationCycle = 0;
	/**
	 * Current anchor during flight, in the coordinates of the level being drawn.
	 */
	private float mAnimationX;
	private float mAnimationY;
	/**
	 * Per-frame deltas; the flight phases recompute them every frame as remaining distance over
	 * remaining frames.
	 */
	private float mAnimationXStep;
	private float mAnimationYStep;
	private float mScaleStep;
	private static float mScaleScreen;
    private static Paint mLayerPaint;
    private static int mLayerFlags;
    private float mRandomFloat;
    private int mAlpha;
    /**
     * One flag per phase; draw only acts on the flag matching the level it is called with.
     */
    public boolean mBatFlyFrontLevel0 = false;
    private boolean mBatFlyFrontLevel_1 = false;
    private boolean mBatFlyBackLevel1 = false;
    private boolean mBatFlyBackLevel2 = false;
    private boolean mBatFlyBackLevel3 = false;
    private boolean mBatFlyFrontLevel3 = false;
    private boolean mBatFlyFrontLevel2 = false;
    private boolean mBatFlyFrontLevel1 = false;
    public boolean mBatInTree = false;
	private static Random mRandom;
	private boolean mTransform = false;
	/**
	 * Shared by all bats; each use resets it first, so no transform carries over from another bat.
	 */
	private static Matrix mMatrix;
	private boolean mBatWait = false;
	public boolean mBatFlyBack = false;
	/**
	 * Shared by all bats; each use sets its alpha first.
	 */
	private static Paint mPaint;
	public boolean mBatVamp;
	public boolean mBatOff;
	private boolean mVampMode;
	private boolean mBatFlyOut;
	
	/**
	 * One-shot request shared by all bats: the first vampire-mode bat to finish a non-arrival
	 * level 0 hover consumes it and attacks.
	 */
	static boolean mboolAttack;
	
	/**
	 * Must run before any Bat is constructed, because the constructor reads mRandom. Offsets are
	 * design pixels times vScale, rounded: -59 at 1.5 gives -88.5, which Math.round makes -88.
	 */
	public static void init(Context context, float vScale, BitmapFactory.Options options) {
		mBatVampLeft = Math.round(-204*vScale);
		mBatVampTop = Math.round(-154*vScale);
	    mBatFly1Left = Math.round(-59*vScale);
	    mBatFly1Top = Math.round(-41*vScale);
	    mBatFly2Left = Math.round(-59*vScale);
	    mBatFly2Top = Math.round(-14*vScale);
	    mBatFly3Left = Math.round(-44*vScale);
	    mBatFly3Top = Math.round(-14*vScale);
	    mBatTreeEyesLeft = Math.round(7*vScale);
	    mBatTreeEyesTop = Math.round(30*vScale);
		Resources resources = context.getResources();
	
		mbBatEyes = BitmapFactory.decodeResource(resources, R.drawable.capa0murcielagoojos, options);
	    mbBatFly1 = BitmapFactory.decodeResource(resources, R.drawable.capa0murcielagovolando1, options);
	    mbBatFly2 = BitmapFactory.decodeResource(resources, R.drawable.capa0murcielagovolando2, options);
	    mbBatFly3 = BitmapFactory.decodeResource(resources, R.drawable.capa0murcielagovolando3, options);
	    mbBatTree = BitmapFactory.decodeResource(resources, R.drawable.capa0murcielagoarbol, options);
	    mbBatTreeEyes = BitmapFactory.decodeResource(resources, R.drawable.capa0murcielagoarbolojos, options);
	    mbBatVamp = BitmapFactory.decodeResource(resources, R.drawable.capa_1murcielagovamp, options);
	    mbBatVampEyes = BitmapFactory.decodeResource(resources, R.drawable.capa0murcielagovampojos, options);
	    mbBatVampCanines = BitmapFactory.decodeResource(resources, R.drawable.capa_1murcielagovampcolmillos, options);
	    mbScreenCrash1 = BitmapFactory.decodeResource(resources, R.drawable.capa_1pantallarota1, options);
	    mbScreenCrash2 = BitmapFactory.decodeResource(resources, R.drawable.capa_1pantallarota2, options);
	    mbBatTree = BitmapFactory.decodeResource(resources, R.drawable.capa0murcielagoarbol, options);
	    mbBatTreeEyes = BitmapFactory.decodeResource(resources, R.drawable.capa0murcielagoarbolojos, options);
	    mScaleScreen = vScale;
        mLayerPaint = new Paint(Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG
                | Paint.ANTI_ALIAS_FLAG);
        mLayerFlags = Canvas.ALL_SAVE_FLAG;
	    mRandom = new Random();
	    mMatrix = new Matrix(); 
	    mPaint = new Paint();
	    mboolAttack = false;
	}

	/**
	 * Starts switched off, with a random eye alpha from 0 to 254.
	 */
	public Bat() {
		mAlpha = mRandom.nextInt(255);
		mBatInTree = false;
		mBatVamp = false;
		mBatOff = true;
		mBatFlyOut = false;
	}

	/**
	 * In normal mode the bat starts perched and drawing, with a fresh eye alpha; in vampire mode
	 * only the anchor and mode change, and its on/off and tree state stay as they were.
	 */
	public void setPosition(float vLeft, float vTop, boolean vModeVamp) {
		mBatAbsoluteLeft = vLeft;
		mBatAbsoluteTop = vTop;
		mVampMode = vModeVamp;
		if (!vModeVamp) {
			mBatInTree = true;
			mBatOff = false;
			mAlpha = mRandom.nextInt(255);
		}
	}
	
	/**
	 * Does nothing while mBatOff is set; otherwise runs at most one phase for the given level.
	 */
	public void draw(Canvas canvas, int vLevel) {
		if (!mBatOff) {
			if (vLevel == 3) {
				// The 50% check happens only when the counter reaches 1, and the counter wraps at
				// 25, so the bat gets one chance to leave every 25 frames.
				if (mBatWait) {
					mAnimationState ++;
					if (mAnimationState == 1) {
						if (mRandom.nextFloat() < 0.5f) {
							mBatFlyFrontLevel3 = true;
							mBatWait = false;
							mAnimationState = 0;
						}
					} else if (mAnimationState == 25) {
						mAnimationState = 0;
					}
				} else if (mBatFlyBackLevel3) {
					// On the first frame, X carried over from level 2 is shifted by the difference
					// between the two levels' offsets.
					if (mAnimationState == 0) {
						mAnimationX = mAnimationX + HalloweenWorldsIActivity.mLeftLevel2 - HalloweenWorldsIActivity.mLeftLevel3;
					}
					float vRelativeToX = 646 * mScaleScreen;
					// The divisor reaches 1 on frame 49, so the bat lands exactly on the far point
					// after 50 frames. Scale drops 0.005 per frame, from 0.25 on entry to 0.
					mAnimationXStep = (vRelativeToX - mAnimationX) / (50 - mAnimationState);
					mAnimationYStep = (mScaleScreen * 410 - mAnimationY) / (50 - mAnimationState);
					mScale -= mScaleStep;
					mAnimationX += mAnimationXStep;
					mAnimationY += mAnimationYStep;
		            // The bitmap is scaled about its own top-left corner, then placed at the
		            // anchor plus the unscaled offset.
		            mMatrix.reset();
		            mMatrix.preTranslate(mAnimationX + mBatFly1Left, mAnimationY + mBatFly1Top);
		            mMatrix.preScale(mScale, mScale);
					// The three wing bitmaps alternate every frame, repeating every three frames,
					// all at the first frame's offset.
					switch (mAnimationState % 3) {
						case 0:
				            canvas.drawBitmap(mbBatFly1, mMatrix, null);
							break;
						case 1:
				            canvas.drawBitmap(mbBatFly2, mMatrix, null);
							break;
						case 2:
				            canvas.drawBitmap(mbBatFly3, mMatrix, null);
							break;
						default:
							break;
					}
					mAnimationState++;
					// Parks the bat in the level 3 waiting phase.
					if (mAnimationState == 50) {
						mBatFlyBackLevel3 = false;
						mBatFlyFrontLevel3 = false;
						mBatWait = true;
						mBatOff = false;
						mAnimationState = 0;
					}
				} else if (mBatFlyFrontLevel3) {
					// The approach starts at the far point, invisible at scale 0.
					if (mAnimationState == 0) { // primer frame
						mAnimationX = mScaleScreen * 646;
						mAnimationY = mScaleScreen * 410;
						mScale = 0;
						mScaleStep = 0.005f;
					}
					// convertir coordenadas absolutas en relativas
					float vRelativeToX = mBatAbsoluteLeft + HalloweenWorldsIActivity.mLeftLevel0 - HalloweenWorldsIActivity.mLeftLevel3;
					// With divisor 150 - n over only 50 frames, the remaining distance after n
					// frames is d*(150-n)/150, so two thirds of the way is left on leaving level
					// 3. Scale grows from 0 to 0.25.
					mAnimationXStep = (vRelativeToX - mAnimationX) / (150 - mAnimationState);
					mAnimationYStep = (mBatAbsoluteTop - mAnimationY) / (150 - mAnimationState);
					mScale += mScaleStep;
					mAnimationX += mAnimationXStep;
					mAnimationY += mAnimationYStep;
		            mMatrix.reset();
		            mMatrix.preTranslate(mAnimationX + mBatFly1Left, mAnimationY + mBatFly1Top);
		            mMatrix.preScale(mScale, mScale);
					switch (mAnimationState % 3) {
						case 0:
				            canvas.drawBitmap(mbBatFly1, mMatrix, null);
							break;
						case 1:
				            canvas.drawBitmap(mbBatFly2, mMatrix, null);
							break;
						case 2:
				            canvas.drawBitmap(mbBatFly3, mMatrix, null);
							break;
						default:
							break;
					}
					mAnimationState++;
					if (mAnimationState == 50) {
						mBatFlyFrontLevel3 = false;
						mBatFlyFrontLevel2 = true;
						mBatOff = false;
						mAnimationState = 0;
					}
				}
			} else if (vLevel == 2) {
				if (mBatFlyBackLevel2) {
					if (mAnimationState == 0) {
						mAnimationX = mAnimationX + HalloweenWorldsIActivity.mLeftLevel1 - HalloweenWorldsIActivity.mLeftLevel2;
						// Starts where the level 1 leg ended, with scale 0.5.
						mScaleStep = 0.005f;
					}
					float vRelativeToX = 646 * mScaleScreen + HalloweenWorldsIActivity.mLeftLevel3;
					vRelativeToX -= HalloweenWorldsIActivity.mLeftLevel2;
					// Divisor 100 over 50 frames covers half the remaining distance, and scale
					// falls from 0.5 to 0.25.
					mAnimationXStep = (vRelativeToX - mAnimationX) / (100 - mAnimationState);
					mAnimationYStep = (mScaleScreen * 410 - mAnimationY) / (100 - mAnimationState);
					mScale -= mScaleStep;
					mAnimationX += mAnimationXStep;
					mAnimationY += mAnimationYStep;
		            mMatrix.reset();
		            mMatrix.preTranslate(mAnimationX + mBatFly1Left, mAnimationY + mBatFly1Top);
		            mMatrix.preScale(mScale, mScale);
					switch (mAnimationState % 3) {
						case 0:
				            canvas.drawBitmap(mbBatFly1, mMatrix, null);
							break;
						case 1:
				            canvas.drawBitmap(mbBatFly2, mMatrix, null);
							break;
						case 2:
				            canvas.drawBitmap(mbBatFly3, mMatrix, null);
							break;
						default:
							break;
					}
					mAnimationState++;
					if (mAnimationState == 50) {
						mBatFlyBackLevel2 = false;
						mBatFlyBackLevel3 = true;
						mBatOff = false;
						mAnimationState = 0;
					}
				} else if (mBatFlyFrontLevel2) {
					if (mAnimationState == 0) { // primer frame
						// Re-expresses the X reached on level 3 for level 2.
						mAnimationX = mAnimationX + HalloweenWorldsIActivity.mLeftLevel3 - HalloweenWorldsIActivity.mLeftLevel2;
					}
					// convertir coordenadas absolutas en relativas
					float vRelativeToX = mBatAbsoluteLeft + HalloweenWorldsIActivity.mLeftLevel0 - HalloweenWorldsIActivity.mLeftLevel2;
					// Divisor 75 over 50 frames leaves one third of the distance, and scale keeps
					// the 0.005 step, going from 0.25 to 0.5.
					mAnimationXStep = (vRelativeToX - mAnimationX) / (75 - mAnimationState);
					mAnimationYStep = (mBatAbsoluteTop - mAnimationY) / (75 - mAnimationState);
					mScale += mScaleStep;
					mAnimationX += mAnimationXStep;
					mAnimationY += mAnimationYStep;
		            mMatrix.reset();
		            mMatrix.preTranslate(mAnimationX + mBatFly1Left, mAnimationY + mBatFly1Top);
		            mMatrix.preScale(mScale, mScale);
					switch (mAnimationState % 3) {
						case 0:
				            canvas.drawBitmap(mbBatFly1, mMatrix, null);
							break;
						case 1:
				            canvas.drawBitmap(mbBatFly2, mMatrix, null);
							break;
						case 2:
				            canvas.drawBitmap(mbBatFly3, mMatrix, null);
							break;
						default:
							break;
					}
					mAnimationState++;
					if (mAnimationState == 50) {
						mBatFlyFrontLevel1 = true;
						mBatFlyFrontLevel2 = false;
						mBatOff = false;
						mAnimationState = 0;
					}
				}
			} else if (vLevel == 1) {
				if (mBatFlyBackLevel1) {
					if (mAnimationState == 0) { // primer frame
						// Takes off from the anchor at full size.
						mAnimationY = mBatAbsoluteTop;
						mAnimationX = mBatAbsoluteLeft + HalloweenWorldsIActivity.mLeftLevel0 - HalloweenWorldsIActivity.mLeftLevel1;
						mAnimationY = mBatAbsoluteTop;
						mScale = 1;
						mScaleStep = 0.02f;
					}
					// convertir coordenadas absolutas en relativas
					float vRelativeToX = 646 * mScaleScreen + HalloweenWorldsIActivity.mLeftLevel3;
					vRelativeToX -= HalloweenWorldsIActivity.mLeftLevel1;
					// Divisor 125 over 25 frames covers one fifth of the way to the far point, and
					// scale falls by 0.02 per frame from 1 to 0.5.
					mAnimationXStep = (vRelativeToX - mAnimationX) / (125 - mAnimationState);
					mAnimationYStep = (mScaleScreen * 410 - mAnimationY) / (125 - mAnimationState);
					mScale -= mScaleStep;
					mAnimationX += mAnimationXStep;
					mAnimationY += mAnimationYStep;
		            mMatrix.reset();
		            mMatrix.preTranslate(mAnimationX + mBatFly1Left, mAnimationY + mBatFly1Top);
		            mMatrix.preScale(mScale, mScale);
					switch (mAnimationState % 3) {
						case 0:
				            canvas.drawBitmap(mbBatFly1, mMatrix, null);
							break;
						case 1:
				            canvas.drawBitmap(mbBatFly2, mMatrix, null);
							break;
						case 2:
				            canvas.drawBitmap(mbBatFly3, mMatrix, null);
							break;
						default:
							break;
					}
					mAnimationState++;
					if (mAnimationState == 25) {
						mBatFlyBackLevel1 = false;
						mBatFlyBackLevel2 = true;
						mBatOff = false;
						mAnimationState = 0;
					}
				} else if (mBatFlyFrontLevel1) {
					if (mAnimationState == 0) { // primer frame
						mAnimationX = mAnimationX + HalloweenWorldsIActivity.mLeftLevel2 - HalloweenWorldsIActivity.mLeftLevel1;
						// Steeper step so scale goes from 0.5 to 1.0 in this 25-frame leg.
						mScaleStep = 0.02f;
					}
					// convertir coordenadas absolutas en relativas
					float vRelativeToX = mBatAbsoluteLeft + HalloweenWorldsIActivity.mLeftLevel0 - HalloweenWorldsIActivity.mLeftLevel1;
					// Divisor 25 over 25 frames lands exactly on the anchor.
					mAnimationXStep = (vRelativeToX - mAnimationX) / (25 - mAnimationState);
					mAnimationYStep = (mBatAbsoluteTop - mAnimationY) / (25 - mAnimationState);
					mScale += mScaleStep;
					mAnimationX += mAnimationXStep;
					mAnimationY += mAnimationYStep;
		            mMatrix.reset();
		            mMatrix.preTranslate(mAnimationX + mBatFly1Left, mAnimationY + mBatFly1Top);
		            mMatrix.preScale(mScale, mScale);
					switch (mAnimationState % 3) {
						case 0:
				            canvas.drawBitmap(mbBatFly1, mMatrix, null);
							break;
						case 1:
				            canvas.drawBitmap(mbBatFly2, mMatrix, null);
							break;
						case 2:
				            canvas.drawBitmap(mbBatFly3, mMatrix, null);
							break;
						default:
							break;
					}
		            // Undoes the wing offset in scaled space, so the eyes' corner sits at anchor +
		            // offset*(1 - scale), which is the anchor itself once scale reaches 1.
		            mMatrix.preTranslate(-mBatFly1Left, -mBatFly1Top);
					if (mVampMode) {
						canvas.drawBitmap(mbBatVampEyes, mMatrix, null);
					} else {
						canvas.drawBitmap(mbBatEyes, mMatrix, null);
					}
					mAnimationState++;
					if (mAnimationState == 25) {
						mBatFlyFrontLevel1 = false;
						mBatFlyFrontLevel0 = true;
						// mTransform marks the coming level 0 hover as an arrival, which changes
						// what happens when it ends.
						mTransform = true;
						mBatOff = false;
						mAnimationState = 0;
					}
				}
			} else if (vLevel == 0) {
				// A bat with mBatVamp set skips one frame, then starts a level 0 hover.
				if (mBatVamp) { // transformshow
					mAnimationState++;
					if (mAnimationState == 1) {
						mAnimationState = 0;
						mBatVamp = false;
						mBatFlyFrontLevel0 = true;
					}
				} else {
					if (mBatFlyFrontLevel0) {
						// The hover is drawn unscaled at the anchor, with eyes on the anchor
						// point.
						switch (mAnimationState % 3) {
							case 0:
								canvas.drawBitmap(mbBatFly1, mBatAbsoluteLeft + mBatFly1Left, mBatAbsoluteTop + mBatFly1Top, null);
								break;
							case 1:
								canvas.drawBitmap(mbBatFly2, mBatAbsoluteLeft + mBatFly1Left, mBatAbsoluteTop + mBatFly1Top, null);
								break;
							case 2:
								canvas.drawBitmap(mbBatFly3, mBatAbsoluteLeft + mBatFly1Left, mBatAbsoluteTop + mBatFly1Top, null);
								break;
							default:
								break;
						}
						if (mVampMode) {
							canvas.drawBitmap(mbBatVampEyes, mBatAbsoluteLeft, mBatAbsoluteTop, null);
						} else {
							canvas.drawBitmap(mbBatEyes, mBatAbsoluteLeft, mBatAbsoluteTop,  null);
						}
						mAnimationState++;
						// On frame 22 of an arrival hover in vampire mode, Vampire is told to go
						// down.
						if (mTransform && mAnimationState == 22) { 
							if (mVampMode) {
								Vampire.goDown();
							}
						}
						if (mAnimationState == 25) {
							mBatFlyFrontLevel0 = false;
							mBatFlyFrontLevel_1 = false;
							// A hover that is not an arrival leaves: in vampire mode a 5% chance
							// or a pending mboolAttack starts the attack, otherwise the bat flies
							// back.
							if (! mTransform) {
								if (mVampMode) {
									if (mRandom.nextFloat() > 0.95f || mboolAttack) {
										mboolAttack = false;
										mBatFlyFrontLevel_1 = true;
									} else {
										mBatFlyBackLevel1 = true;
									}
								} else {
									mBatFlyBackLevel1 = true;
								}
							} else {
								// After an arrival, a normal bat returns to the tree. A
								// vampire-mode bat stays on with no phase flag, so draw does
								// nothing for it until mBatVamp is set.
								mTransform = false;
								if (mVampMode) {
									mBatOff = false;
								} else {
									mBatInTree = true;
								}
							}
							mAnimationState = 0;
						}
					} else {
						if (mBatInTree) {
							// The eyes fade by 10 per frame, then brighten for the rest of the
							// 50-frame cycle, within the paint's alpha range of 0 to 255.
							if (mAnimationState < 25) {
								mAlpha = Math.max(mAlpha - 10, 0);
							} else {
								mAlpha = Math.min(mAlpha + 10, 255);
							}
							// If the eyes fade to 50 or below early, the counter jumps to the
							// brightening half. For example, alpha 200 reaches 50 on frame 14,
							// then brightens by 10 per frame, capped at 255.
							if (mAlpha < 50+1) {
								mAnimationState = 25;
							}
							mAnimationState++;
							canvas.drawBitmap(mbBatTree, mBatAbsoluteLeft, mBatAbsoluteTop,  null);
							mPaint.setAlpha(mAlpha);
							canvas.drawBitmap(mbBatTreeEyes, mBatAbsoluteLeft + mBatTreeEyesLeft, mBatAbsoluteTop + mBatTreeEyesTop,  mPaint);
							if (mAnimationState == 50) {
								mAnimationState = 0;
								// A 40% chance at the end of each 50-frame cycle to leave the
								// tree.
								if (mRandom.nextFloat() < 0.4) {
									mBatInTree = false;
									mBatFlyFrontLevel0 = true;
								}
							}
						}
					}
				}
			} else if (vLevel == -1) {
				if (mBatFlyFrontLevel_1) {
					if (mAnimationState == 0) { // primer frame
						// The anchor is shifted by the level 0 offset, then the bat rushes toward
						// (240, 400) scaled in 7 frames while its scale grows from 1.3 to 3.1.
						mAnimationX = mBatAbsoluteLeft + HalloweenWorldsIActivity.mLeftLevel0;
						mAnimationY = mBatAbsoluteTop;
						mAnimationXStep = (240 * mScaleScreen - mAnimationX) / 7;
						mAnimationYStep = (400 * mScaleScreen - mAnimationY) / 7;
						mScale = 1;
						mScaleStep = 0.3f;
					}
					// From frame 10 the bat is frozen at exactly scale 1, so the canvas.scale call
					// below is skipped.
					if (mAnimationState == 10) {
						mAnimationXStep = 0;
						mAnimationYStep = 0;
						mScaleStep = 0;
						mScale = 1;
					}
					if (mAnimationState == 7) {
						// Frames 7 to 9 pull back toward (100, 310) scaled in three steps, with
						// scale 0.66, 0.82 and 0.98.
						mAnimationXStep = (100 * mScaleScreen - mAnimationX) / 3;
						mAnimationYStep = (310 * mScaleScreen - mAnimationY) / 3;
						mScale = 0.5f;
						mScaleStep = 0.16f;
					}
					mScale += mScaleStep;
					mAnimationX += mAnimationXStep;
					mAnimationY += mAnimationYStep;
					// save and restore keep this translate and scale from affecting anything drawn
					// later on the canvas.
					canvas.save();
					canvas.translate(mAnimationX, mAnimationY);
					if (mScale != 1) {
						canvas.scale(mScale, mScale);
					}
					if (mAnimationState < 7) {
						switch (mAnimationState % 3) {
							case 0:
								canvas.drawBitmap(mbBatFly1, mBatFly1Left, mBatFly1Top,  null);
								break;
							case 1:
								canvas.drawBitmap(mbBatFly2, mBatFly1Left, mBatFly1Top,  null);
								break;
							case 2:
								canvas.drawBitmap(mbBatFly3, mBatFly1Left, mBatFly1Top,  null);
								break;
							default:
								break;
						}
						canvas.drawBitmap(mbBatVampEyes, 0, 0,  null);
					} else if (mAnimationState < 20) {
						// From frame 7 the vampire replaces the bat, with the crack layers added
						// from frame 10. The second crack goes under the canines and the first
						// goes over them.
						canvas.drawBitmap(mbBatVamp, mBatVampLeft, mBatVampTop,  null);
						if (mAnimationState >= 10) {
							canvas.drawBitmap(mbScreenCrash2, -27 * mScaleScreen, -27 * mScaleScreen,  null);
						}
						canvas.drawBitmap(mbBatVampCanines, 0, 0,  null);
						if (mAnimationState >= 10) {
							canvas.drawBitmap(mbScreenCrash1, -27 * mScaleScreen, -27 * mScaleScreen,  null);
						}
					}
					canvas.restore();
					mAnimationState++;
					if (mAnimationState == 20) {
						mBatFlyFrontLevel_1 = false;
						mBatFlyFrontLevel3 = false;
						mBatFlyOut = true;
						mBatOff = false;
						mAnimationState = 0;
					}
				} else if (mBatFlyOut) {
					if (mAnimationState == 0) {
						// Pins the crack where the attack ended, offset by 27 scaled pixels, so it
						// stays while the vampire moves.
						mBatScreenCrashLeft = mAnimationX - 27 * mScaleScreen;
						mBatScreenCrashTop = mAnimationY - 27 * mScaleScreen;
						mPaint.setAlpha(255);
						mAnimationYStep = -20 * mScaleScreen;
						mAnimationXStep = 8 * mScaleScreen;
					} else
					if (mAnimationState == 1) {
						// After a jump up and right on frame 0, the vampire bobs down and up 3
						// pixels in four-frame swings until frame 16. From frame 17 it rises 100
						// pixels per frame until it stops at 35.
						mAnimationYStep = 3 * mScaleScreen;
						mAnimationXStep = 0;
					} else
					if (mAnimationState == 5) {
						mAnimationYStep = -3 * mScaleScreen;
					} else
					if (mAnimationState == 9) {
						mAnimationYStep = 3 * mScaleScreen;
					} else
					if (mAnimationState == 13) {
						mAnimationYStep = -3 * mScaleScreen;
					} else
					if (mAnimationState == 17) {
						mAnimationYStep = -100 * mScaleScreen;
					} else 
					if (mAnimationState == 35) {
						mAnimationYStep = 0;
					}
					mAnimationY += mAnimationYStep;
					mAnimationX += mAnimationXStep;
					if (mAnimationState >= 35) {
						// From frame 35 the crack fades, from alpha 254 down to 1 at frame 288.
						mPaint.setAlpha(289 - mAnimationState);
					} else {
						mPaint.setAlpha(255);
					}
					if (mAnimationState < 35) {
						canvas.drawBitmap(mbBatVamp, mAnimationX + mBatVampLeft, mAnimationY + mBatVampTop,  null);
					}
					canvas.drawBitmap(mbScreenCrash1, mBatScreenCrashLeft, mBatScreenCrashTop,  mPaint);
					if (mAnimationState < 35) {
						canvas.drawBitmap(mbBatVampCanines, mAnimationX, mAnimationY,  null);
					}
					canvas.drawBitmap(mbScreenCrash2, mBatScreenCrashLeft, mBatScreenCrashTop,  mPaint);
					mAnimationState++;
					// Hands back to the level 3 approach, which restarts from the far point at
					// scale 0.
					if (mAnimationState == 289) {
						mBatFlyFrontLevel_1 = false;
						mBatFlyFrontLevel3 = true;
						mBatFlyOut = false;
						mBatOff = false;
						mAnimationState = 0;
					}
				}
			}
		}
	}
}
