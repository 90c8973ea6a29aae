/*
 * Animates a ghost sprite over a layered scene, drawing it only on the layer each draw call names.
 * Every field except mScaleStep is static, so all instances share one position, one step counter
 * and one set of bitmaps, and building a new instance resets them. Layer 1 runs the wandering loop
 * and the first stage of a flight toward the viewer. Flags then pass the flight to layer 0 and
 * finally to layer -1, after which the ghost rests and wanders again. The flight starts from
 * activatePhantom or from a small random chance checked every 50 wander frames.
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

public class Phantom {

	private static Bitmap mbPhantom1;
	private static Bitmap mbPhantom2;
	private static Bitmap mbPhantom3;
	private static Bitmap mbPhantom4;
	private static Bitmap mbPhantomFront;

	/**
	 * Current anchor position in pixels, visible within the package; each drawn frame adds the
	 * matching step field to it.
	 */
	static float mAnimationX;
	static float mAnimationY;
	private static float mAnimationXStep;
	private static float mAnimationYStep;
	private static short mAnimationCycle;
	/**
	 * Frame counter of the current stage. While wandering, the values 0, 100, 124, 125, 155, 225,
	 * 249, 250, 350 and 374 change the velocity, and -1 becomes 0 on the next increment, which
	 * restarts the loop.
	 */
	private static int mAnimationState;
	private static short mAnimationFly0State;

	private static float mAnimationFly0Y;
	private static float mAnimationFly0YStep;
	/**
	 * Counter for the alpha cycle; every draw call advances it once, whatever the level.
	 */
	private static int mAnimationFadeState;

	/**
	 * Unlike the other fields, this one belongs to the instance.
	 */
	private float mScaleStep;
	private static float mScale;

	private static boolean mPhantom;
	private static boolean mPhantomFade;
	private static boolean mPhantomGoFrontLevel1;
	private static boolean mPhantomGoFrontLevel0;
	private static boolean mPhantomGoFrontLevel_1;

	private static float mPhantomLeft;
	private static float mPhantomTop;
	private static float mRandomFloat;

	private static float mScaleScreen;

	private static Matrix mMatrix;
	private static Random mRandom;
	private static Paint mPaint;

	public Phantom(Context context, float scaleScreen,
			BitmapFactory.Options fileOptions) {
		// Home point of the wander loop, scaled to the screen: 400 by 575 at scale 1.
		mPhantomLeft = 400 * scaleScreen;
		mPhantomTop = 575 * scaleScreen;

		Resources r = context.getResources();
		mbPhantom1 = BitmapFactory.decodeResource(r, R.drawable.capa1fantasma1,
				fileOptions);
		mbPhantom2 = BitmapFactory.decodeResource(r, R.drawable.capa1fantasma2,
				fileOptions);
		mbPhantom3 = BitmapFactory.decodeResource(r, R.drawable.capa1fantasma3,
				fileOptions);
		mbPhantom4 = BitmapFactory.decodeResource(r, R.drawable.capa1fantasma4,
				fileOptions);
		mbPhantomFront = BitmapFactory.decodeResource(r,
				R.drawable.capa1fantasmafrente, fileOptions);
		
		mAnimationState = 0;
		mAnimationCycle = 0;
		mAnimationFly0State = 0;

		mAnimationFly0Y = 0;
		mAnimationFly0YStep = 0.1f;
		mAnimationFadeState = 0;

		mScaleScreen = scaleScreen;
		mRandom = new Random();
		mMatrix = new Matrix();
		mPaint = new Paint();

		mPhantom = true;
		mPhantomFade = true;
		mPhantomGoFrontLevel1 = false;
		mPhantomGoFrontLevel0 = false;
		mPhantomGoFrontLevel_1 = false;
	}

	/**
	 * Starts the flight toward the viewer only while the ghost is wandering, and returns whether
	 * it started; during the flight or the rest it does nothing and returns false.
	 */
	static boolean activatePhantom() {
		if (mPhantom) {
			mAnimationState = 0;
			mPhantomGoFrontLevel1 = true;
			mPhantom = false;
			return true;
		}
		return false;
	}

	/**
	 * Draw the phantom.
	 * 
	 * @param canvas
	 *            {@link Canvas} where the phantom will be drawn
	 * @param level
	 *            this determines the level in z level of the draw action
	 */
	public void draw(Canvas canvas, int level) {
		// Phantom fade
		if (mAnimationFadeState == 0) {
			mPaint.setAlpha(255);
		}
		// The check uses the value before the increment. Counts 0..184 fade alpha from 255 down to
		// 71, counts 185..199 leave it unchanged, and counts 201..384 raise it from 71 to 254.
		if (mAnimationFadeState < 185)
			mPaint.setAlpha(255 - mAnimationFadeState);
		else if (mAnimationFadeState > 200 && mAnimationFadeState < 385)
			mPaint.setAlpha(mAnimationFadeState - 130);
		mAnimationFadeState++;
		// At 200 the ghost goes dim with alpha 70, and with 90% chance it stays dim for another 15
		// frames.
		if (mAnimationFadeState == 200) {
			mPaint.setAlpha(70);
			if (mRandom.nextFloat() > 0.1f)
				mAnimationFadeState = 185;
		}
		// At 400 it is fully opaque; with 90% chance it stays so for another 15 frames, otherwise
		// the fade starts over.
		if (mAnimationFadeState == 400) {
			mPaint.setAlpha(255);
			if (mRandom.nextFloat() > 0.1f) {
				mAnimationFadeState = 385;
			} else {
				mAnimationFadeState = 0;
			}
		}
		
		// Last stage: over 10 frames the ghost glides to (240, 600) times scale and swells
		// quickly, then both flags clear, which puts layer 1 into its rest.
		if (level == -1 && mPhantomGoFrontLevel_1) {
			if (mAnimationState == 0) {
				mAnimationX += HalloweenWorldsIActivity.mLeftLevel0;
				// Each step is a tenth of the distance left, so ten steps land exactly on the
				// target; e.g. X = 300 at scale 1 gives a step of -6.
				mAnimationXStep = ((240 * mScaleScreen) - mAnimationX) / 10f;
				mAnimationYStep = ((600 * mScaleScreen) - mAnimationY) / 10f;
				mScaleStep = 0.0863f;
			} else {
				mMatrix.reset();
				// The bitmap point (90, 160) times scale is placed at the anchor, and the scale
				// pivots on the anchor so that point stays still while the ghost grows.
				mMatrix.preTranslate(mAnimationX - (90 * mScaleScreen),
						mAnimationY - (160 * mScaleScreen));
				mMatrix.postScale(mScale, mScale, mAnimationX, mAnimationY);
				canvas.drawBitmap(mbPhantomFront, mMatrix, null);
			}
			mScaleStep += 0.089f;
			mScale += mScaleStep;

			mAnimationState++;
			mAnimationX += mAnimationXStep;
			mAnimationY += mAnimationYStep;

			if (mAnimationState == 10) {
				mAnimationState = 0;
				mPhantomGoFrontLevel_1 = false;
				mPhantomGoFrontLevel0 = false;
			}
		} else if (level == 0 && mPhantomGoFrontLevel0) {
			if (mAnimationState == 0) {
				// Swaps the mLeftLevel0 offset for mLeftLevel1 in X, while the ghost keeps rising
				// 6.3 px (times scale) per frame.
				mAnimationX -= HalloweenWorldsIActivity.mLeftLevel0;
				mAnimationX += HalloweenWorldsIActivity.mLeftLevel1;
				mAnimationXStep = 0;
				mAnimationYStep = -63f * mScaleScreen / 10f;

				mScaleStep = 0.021f;
			} else {
				mMatrix.reset();
				mMatrix.preTranslate(mAnimationX - (90 * mScaleScreen),
						mAnimationY - (160 * mScaleScreen));
				mMatrix.postScale(mScale, mScale, mAnimationX, mAnimationY);
				canvas.drawBitmap(mbPhantomFront, mMatrix, null);
			}
			mScaleStep += 0.00653f;
			mScale += mScaleStep;

			mAnimationState++;
			mAnimationX += mAnimationXStep;
			mAnimationY += mAnimationYStep;

			// Frames 1..10 draw on this layer, then layer -1 takes over with the counter reset.
			if (mAnimationState == 11) {
				mAnimationState = 0;
				mPhantomGoFrontLevel_1= true;
				mPhantomGoFrontLevel0 = false;
			}
		} else if (level == 1) {
			// While layer 0 or -1 owns the flight, this branch draws nothing. When no flag is set,
			// the rest counter below runs instead.
			if (mPhantom || mPhantomGoFrontLevel1 || mPhantomGoFrontLevel0 || mPhantomGoFrontLevel_1) {
				if (mPhantom) {
					if (mAnimationState == 0) {
						mAnimationX = mPhantomLeft;
						mAnimationY = mPhantomTop;
						// Path A drifts (-210, -15) times scale over 100 frames. With 30% chance
						// the loop takes path B from 125 instead.
						mAnimationXStep = ((-210f * mScaleScreen) / 100f);
						mAnimationYStep = ((-15f * mScaleScreen) / 100f);
						if (mRandom.nextFloat() < 0.3f)
							mAnimationState = 125;
					}
					if (mAnimationState == 100) {
						mAnimationXStep = 0;
						mAnimationYStep = 0;
					}
					if (mAnimationState == 124) {
						if (mRandom.nextFloat() < 0.1f)
							mAnimationState = 100;
						else
							mAnimationState = 250;
					}
					if (mAnimationState == 125) {
						mAnimationX = mPhantomLeft;
						mAnimationY = mPhantomTop;
						// Path B rises (-50, -100) over 30 frames and then moves (-160, +85) over
						// 70. It ends at the same (-210, -15) offset as path A, so the return leg
						// fits both paths.
						mAnimationXStep = ((-50f * mScaleScreen) / 30f);
						mAnimationYStep = ((-100f * mScaleScreen) / 30f);
					}
					if (mAnimationState == 155) {
						mAnimationXStep = ((-160f * mScaleScreen) / 70f);
						mAnimationYStep = ((85f * mScaleScreen) / 70f);
					}
					if (mAnimationState == 225) {
						mAnimationXStep = 0;
						mAnimationYStep = 0;
					}
					// The pause at 225..249 repeats from 225 with 10% chance.
					if (mAnimationState == 249) {
						if (mRandom.nextFloat() < 0.1f) {
							mAnimationState = 225;
						}
					}
					// The return leg retraces (+210, +15) over 100 frames back to the home point.
					if (mAnimationState == 250) {
						mAnimationXStep = ((210f * mScaleScreen) / 100f);
						mAnimationYStep = ((15f * mScaleScreen) / 100f);
					}
					if (mAnimationState == 350) {
						mAnimationXStep = 0;
						mAnimationYStep = 0;
					}
					if (mAnimationState == 374) {
						if (mRandom.nextFloat() < 0.1f)
							mAnimationState = 350;
						else
							mAnimationState = -1;
					}

					mMatrix.reset();

					// From 250 on, the sprite is mirrored about x = 23 times scale so it faces the
					// way it moves.
					if (mAnimationState >= 250)
						mMatrix.preScale(-1, 1, 23 * mScaleScreen, 0);

					mMatrix.postTranslate(mAnimationX, mAnimationY);

					// Each bitmap shows for two frames: 0-1 the first, 2-3 the second, 4-5 the
					// third, 6-7 the fourth. A state of -1 gives -1 here, which falls to the
					// default.
					switch (mAnimationState % 8) {
					case 0:
						canvas.drawBitmap(mbPhantom1, mMatrix, mPaint);
						break;
					case 1:
						canvas.drawBitmap(mbPhantom1, mMatrix, mPaint);
						break;
					case 2:
						canvas.drawBitmap(mbPhantom2, mMatrix, mPaint);
						break;
					case 3:
						canvas.drawBitmap(mbPhantom2, mMatrix, mPaint);
						break;
					case 4:
						canvas.drawBitmap(mbPhantom3, mMatrix, mPaint);
						break;
					case 5:
						canvas.drawBitmap(mbPhantom3, mMatrix, mPaint);
						break;
					default:
						canvas.drawBitmap(mbPhantom4, mMatrix, mPaint);
						break;
					}

					mAnimationState++;
					mAnimationCycle++;

					mAnimationX += mAnimationXStep;
					mAnimationY += mAnimationYStep;

					// Every 50 wander frames there is a 0.67% chance to start the flight.
					if (mAnimationCycle >= 50) {
						mAnimationCycle = 0;

						mRandomFloat = mRandom.nextFloat();
						if (mRandomFloat < 0.0067f) {
							mAnimationState = 0;
							mPhantomGoFrontLevel1 = true;
							mPhantom = false;
						}
					}

				} else if (mPhantomGoFrontLevel1) {
					if (mAnimationState == 0) {
						// Moves the anchor 23, 33 (times scale) into the front bitmap and starts
						// it small at scale 0.21.
						mScale = 0.21f;
						mAnimationX += 23 * mScaleScreen;
						mAnimationY += 33 * mScaleScreen;
					}
					if (mAnimationState == 21) {
						mAnimationXStep = ((240 * mScaleScreen) - mAnimationX) / 10f;
						if (mAnimationX > (240 * mScaleScreen))
							mAnimationXStep = -mAnimationXStep;
						mAnimationYStep = ((400 * mScaleScreen) - mAnimationYStep) / 10f;
					}
					if (mAnimationState > 20) {
						mScaleStep = 0.6f * (mAnimationState - 20);
					} else if (mAnimationState > 10) {
						mAnimationXStep = 0;
						mAnimationYStep = -63f * mScaleScreen / 10f;

						mScaleStep = 0.06f;
					} else if (mAnimationState >= 0) {
						mAnimationXStep = 0;
						mAnimationYStep = -24f * mScaleScreen / 10f;

						mScaleStep = 0.021f;
					}

					mMatrix.reset();
					mMatrix.preTranslate(mAnimationX - (90 * mScaleScreen),
							mAnimationY - (160 * mScaleScreen));
					mMatrix.postScale(mScale, mScale, mAnimationX, mAnimationY);
					canvas.drawBitmap(mbPhantomFront, mMatrix, null);

					mScale += mScaleStep;
					mAnimationState++;
					mAnimationX += mAnimationXStep;
					mAnimationY += mAnimationYStep;

					// After 11 frames that rise 2.4 px (times scale) each and grow 0.021 each, the
					// flight passes to layer 0.
					if (mAnimationState == 11) {
						mAnimationState = 0;
						mPhantomGoFrontLevel1 = false;
						mPhantomGoFrontLevel0 = true;
					}
				}
			} else {
				// Rest: every 26 frames there is a 90% chance to resume wandering from the home
				// point.
				mAnimationState++;
				if (mAnimationState > 25) {
					mAnimationState = 0;
					if (mRandom.nextFloat() < 0.9f)
						mPhantom = true;
				}
			}
		}
	}
}
