/*
 * Animates a witch who lives in a house, across three drawing levels of the scene, using only
 * static state that every instance shares. The constructor scales fixed layout coordinates by the
 * screen factor, decodes the sprites and builds a lit house image ahead of time. After that, draw
 * is called with a level number, and each of the level 4, 3 and 2 branches runs its own part of a
 * single state machine driven by one frame counter. Indoors the witch moves behind the house
 * image. After she leaves, her walk runs at the level 4 door, then in the level 3 clip rectangle,
 * then in the level 2 clip rectangle, and ends by calling Witch.activateAnimation.
 */
package com.norlano.livewallpaper.halloweenworlds;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class WitchHouse {

    /**
     * Frame counter shared by every phase: each active phase adds one to it per draw call, and the
     * thresholds it reaches choose the next movement. Branches assign a value one below their
     * target, or -1, because the same call increments it afterwards.
     */
    private static short mWitchAnimationState;

    /**
     * Current sprite position and the per-call velocity added to it after each draw; a velocity
     * stays in effect until a later threshold replaces it.
     */
    private static float mWitchAnimationX, mWitchAnimationY,
            mWitchAnimationXStep, mWitchAnimationYStep;

    private static float mHouseLeft, mHouseTop, mHouseLightLeft,
            mHouseLightTop, mHouseLightDoorLeft, mHouseLightDoorTop,
            mWitchLeft, mWitchTop;

    private static float mWitchL1Left, mWitchL1Top, mL1Left, mL1Top, mL1Right,
            mL1Bottom, mWitchInHouseLeft, mWitchInHouseTop, mWitchScale;

    private static Bitmap mbHouse, mbHouseLight, mbHouseLightDoor,
            mbHouseWithLight, mbWitch, mbWitchL1, mbWitchInHouseRight,
            mbWitchInHouseLeft;

    private static float mScaleScreen;

    private static Random mRandom;

    /**
     * True while the indoor loop runs at level 4. The three out-home flags mark the outdoor phases
     * at levels 4, 3 and 2 in turn; each assignment hands over from one to the next, so at most
     * one is set at a time.
     */
    public static boolean mWitchInHome;

    private static boolean mWitchGoOut, mWitchOutHome, mWitchOutHome2,
            mWitchOutHome3;

    /**
     * One draw of mRandom at state 199, so both thresholds test the same value: below 0.3, from
     * 0.3 up to 0.6, or otherwise a fall-through to the exit, about 40% of the time.
     */
    private static float mRandomFloat;

    /**
     * Every field written here is static, so constructing another instance restarts the animation
     * for all instances.
     */
    public WitchHouse(Context context, float scaleScreen, BitmapFactory.Options OptionsNoScale) {

        // Math.round yields whole pixels; with scaleScreen 1.5, 503 gives 754.5, which rounds to
        // 755.
        mHouseLeft = Math.round(503f * scaleScreen);
        mHouseTop = Math.round(359f * scaleScreen);
        mHouseLightLeft = Math.round(532f * scaleScreen);
        mHouseLightTop = Math.round(439f * scaleScreen);
        mHouseLightDoorLeft = Math.round(580f * scaleScreen);
        mHouseLightDoorTop = Math.round(528f * scaleScreen);
        mWitchLeft = Math.round(576f * scaleScreen);
        mWitchTop = Math.round(529f * scaleScreen);
        mWitchL1Left = Math.round(606f * scaleScreen);
        mWitchL1Top = Math.round(599f * scaleScreen);
        mWitchInHouseLeft = Math.round(595f * scaleScreen);
        mWitchInHouseTop = Math.round(450f * scaleScreen);

        mScaleScreen = scaleScreen;

        mWitchAnimationX = mWitchInHouseLeft;
        mWitchAnimationY = mWitchInHouseTop;
        mWitchAnimationState = 0;
        mWitchAnimationXStep = 0;
        mWitchAnimationYStep = 0;
        mWitchScale = 1f;

        // At scale 1 the clip rectangle runs from (606, 550) to (756, 646); unlike the left edge,
        // its top and bottom are not rounded.
        mL1Left = mWitchL1Left;
        mL1Top = 550 * mScaleScreen;
        mL1Right = mWitchL1Left + 150 * mScaleScreen;
        mL1Bottom = 646 * mScaleScreen;

        Resources res = context.getResources();
        mbHouse = BitmapFactory.decodeResource(res, R.drawable.capa2casa,
                OptionsNoScale);
        mbHouseLight = BitmapFactory.decodeResource(res,
                R.drawable.capa2casaluces, OptionsNoScale);
        mbHouseLightDoor = BitmapFactory.decodeResource(res,
                R.drawable.capa2casapuerta, OptionsNoScale);
        mbWitch = BitmapFactory.decodeResource(res, R.drawable.capa2bruja,
                OptionsNoScale);
        mbWitchL1 = BitmapFactory.decodeResource(res, R.drawable.capa1bruja,
                OptionsNoScale);
        mbWitchInHouseRight = BitmapFactory.decodeResource(res,
                R.drawable.capa2brujacasader, OptionsNoScale);
        mbWitchInHouseLeft = BitmapFactory.decodeResource(res,
                R.drawable.capa2brujacasaizq, OptionsNoScale);

        // Builds the idle picture: the lights are drawn at their offset from the house origin,
        // (29, 80) at scale 1, and the house is drawn over them. This is the same layering draw
        // uses while the witch is inside, without the witch. The density is copied so the
        // composite is treated like its source bitmap.
        mbHouseWithLight = Bitmap.createBitmap(mbHouse.getWidth(),
                mbHouse.getHeight(), Bitmap.Config.ARGB_8888);
        mbHouseWithLight.setDensity(mbHouse.getDensity());
        Canvas canvasHouse = new Canvas(mbHouseWithLight);
        canvasHouse.drawBitmap(mbHouseLight, mHouseLightLeft - mHouseLeft,
                mHouseLightTop - mHouseTop, null);
        Paint auxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvasHouse.drawBitmap(mbHouse, 0, 0, auxPaint);

        mRandom = new Random();

        // With every phase off, draw shows only the lit house until activateAnimation is called.
        mWitchInHome = false;
        mWitchOutHome = false;
        mWitchOutHome2 = false;
        mWitchOutHome3 = false;
        mWitchGoOut = false;

    }

    /**
     * Restarts the indoor loop and drops any outdoor phase. The position is reset later, by the
     * state 0 branch on the next level 4 draw, and a pending mWitchGoOut request is kept.
     */
    static void activateAnimation() {
        mWitchInHome = true;
        mWitchAnimationState = 0;
        mWitchOutHome = false;
        mWitchOutHome2 = false;
        mWitchOutHome3 = false;
    }

    /**
     * Accepts an exit request only while the indoor loop runs, and returns whether it did. The
     * request blocks the random repeats at 24, 99 and 174 and is consumed at 199, so the witch
     * leaves at 200.
     */
    static boolean activateAnimationGoOut() {
        if (mWitchInHome) {
            mWitchGoOut = true;
            return true;
        }

        return false;
    }

    /**
     * Each call for a level advances only the phase active at that level, by one frame, so every
     * step value is in scaled pixels per call.
     */
    public void draw(Canvas canvas, int level) {
        if (level == 4) {
            if (!mWitchInHome) {
                canvas.drawBitmap(mbHouseWithLight, mHouseLeft, mHouseTop, null);
            }
            if (mWitchInHome) {

                // Indoor timeline: rest during 0-24, move during 25-74, rest during 75-99, move
                // during 100-149, rest during 150-174, move during 175-198, and decide at 199. At
                // the end of each rest there is a 30% chance of jumping back to repeat it.
                if (mWitchAnimationState == 0) {
                    mWitchAnimationXStep = 0;
                    mWitchAnimationYStep = 0;
                    mWitchAnimationX = mWitchInHouseLeft;
                    mWitchAnimationY = mWitchInHouseTop;
                } else if (mWitchAnimationState == 24) {
                    // Assigning 0 becomes 1 after the increment, so the position reset in the
                    // state 0 branch does not run again.
                    if (!mWitchGoOut && mRandom.nextFloat() < 0.3f) {
                        mWitchAnimationState = 0;
                    }
                } else if (mWitchAnimationState == 25) {
                    // Over 25 calls this leg moves the witch by (-16, 78) scaled pixels.
                    mWitchAnimationXStep = -0.64f * mScaleScreen;
                    mWitchAnimationYStep = 3.12f * mScaleScreen;
                } else if (mWitchAnimationState == 50) {
                    mWitchAnimationXStep = -1.72f * mScaleScreen;
                    mWitchAnimationYStep = -0.24f * mScaleScreen;
                } else if (mWitchAnimationState == 75) {
                    mWitchAnimationXStep = 0;
                    mWitchAnimationYStep = 0;
                } else if (mWitchAnimationState == 99) {
                    if (!mWitchGoOut && mRandom.nextFloat() < 0.3f) {
                        mWitchAnimationState = 75;
                    }

                } else if (mWitchAnimationState == 100) {
                    // Runs for 50 calls, moving the witch by (118, 12).
                    mWitchAnimationXStep = 2.36f * mScaleScreen;
                    mWitchAnimationYStep = 0.24f * mScaleScreen;
                } else if (mWitchAnimationState == 150) {
                    mWitchAnimationXStep = 0;
                    mWitchAnimationYStep = 0;
                } else if (mWitchAnimationState == 174) {
                    if (!mWitchGoOut && mRandom.nextFloat() < 0.3f) {
                        mWitchAnimationState = 150;
                    }
                } else if (mWitchAnimationState == 175) {
                    // Runs for states 175-198, that is 24 calls, moving the witch by (-72, -5.76).
                    mWitchAnimationXStep = -3f * mScaleScreen;
                    mWitchAnimationYStep = -0.24f * mScaleScreen;
                } else if (mWitchAnimationState == 199) {
                    if (!mWitchGoOut) {
                        mRandomFloat = mRandom.nextFloat();
                        if (mRandomFloat < 0.3f) {
                            // walk back up, skipping the exit at state 200
                            mWitchAnimationState = 201;
                            mWitchAnimationXStep = 0.64f * mScaleScreen;
                            mWitchAnimationYStep = -3.12f * mScaleScreen;
                        } else if (mRandomFloat < 0.6f) {
                            // restart the in-house loop
                            mWitchAnimationState = 224;
                        }
                    } else {
                        // With the request cleared, the counter goes on to 200 and the witch
                        // leaves the house.
                        mWitchGoOut = false;
                    }
                } else if (mWitchAnimationState == 200) {
                    // The block was entered with mWitchInHome true, so this call still draws her
                    // indoors. The out-home block later in the same call then draws her at the
                    // door and increments the counter again, so the outdoor walk starts at 1.
                    mWitchAnimationState = -1;
                    mWitchAnimationX = mWitchLeft;
                    mWitchAnimationXStep = 0;
                    mWitchAnimationY = mWitchTop;
                    mWitchAnimationYStep = 0;

                    mWitchOutHome = true;
                    mWitchInHome = false;
                } else if (mWitchAnimationState == 224) {
                    // Ends the upward walk that 199 started at 201. The value -1 plus the
                    // increment gives 0, and that branch snaps her back to the start on the next
                    // call.
                    mWitchAnimationState = -1;

                    mWitchAnimationXStep = 0;
                    mWitchAnimationYStep = 0;
                } else if (mWitchAnimationState == 225) {
                    // Reached when 199 assigns 224, which the increment turns into 225. After 25
                    // calls, 250 sends her back to rest.
                    mWitchAnimationXStep = -1.72f * mScaleScreen;
                    mWitchAnimationYStep = -0.24f * mScaleScreen;

                } else if (mWitchAnimationState == 250) {
                    // Assigning 75 becomes 76, so the velocity is zeroed here instead of by the 75
                    // branch.
                    mWitchAnimationState = 75;
                    mWitchAnimationXStep = 0;
                    mWitchAnimationYStep = 0;
                }

                // Drawing order is lights, then witch, then the house bitmap over both, so the
                // witch shows only where the house image lets her through.
                canvas.drawBitmap(mbHouseLight, mHouseLightLeft, mHouseLightTop,
                        null);

                if (mWitchAnimationState >= 75 && mWitchAnimationState < 150) {
                    canvas.drawBitmap(mbWitchInHouseLeft, mWitchAnimationX,
                            mWitchAnimationY, null);
                } else {
                    canvas.drawBitmap(mbWitchInHouseRight, mWitchAnimationX,
                            mWitchAnimationY, null);
                }

                // Avanza estado
                mWitchAnimationState++;
                // actualiza coordenadas
                mWitchAnimationX += mWitchAnimationXStep;
                mWitchAnimationY += mWitchAnimationYStep;

                canvas.drawBitmap(mbHouse, mHouseLeft, mHouseTop, null);

            }

            // Gestiona animacion Witch out home
            if (mWitchOutHome || mWitchOutHome2 || mWitchOutHome3) {
                // The door light stays on through all three outdoor phases, including the ones
                // drawn at levels 3 and 2.
                canvas.drawBitmap(mbHouseLightDoor, mHouseLightDoorLeft,
                        mHouseLightDoorTop, null);
            }

            if (mWitchOutHome) {
                canvas.drawBitmap(mbWitch, mWitchAnimationX, mWitchAnimationY,
                        null);

                // Outdoor walk from the door: she stands until 24, then moves along five legs of
                // 25 calls each, and 150 hands over to level 3.
                if (mWitchAnimationState == 25) {
                    mWitchAnimationXStep = 0.8f * mScaleScreen;
                    mWitchAnimationYStep = 0.4f * mScaleScreen;
                } else if (mWitchAnimationState == 50) {
                    mWitchAnimationXStep = -1.32f * mScaleScreen;
                    mWitchAnimationYStep = 0.24f * mScaleScreen;
                } else if (mWitchAnimationState == 75) {
                    mWitchAnimationXStep = 2.16f * mScaleScreen;
                    mWitchAnimationYStep = 0.16f * mScaleScreen;
                } else if (mWitchAnimationState == 100) {
                    mWitchAnimationXStep = -2.76f * mScaleScreen;
                    mWitchAnimationYStep = 0.48f * mScaleScreen;
                } else if (mWitchAnimationState == 125) {
                    mWitchAnimationXStep = -0.8f * mScaleScreen;
                    mWitchAnimationYStep = 2.2f * mScaleScreen;
                } else if (mWitchAnimationState == 150) {
                    // She jumps to the layer-1 start. Over states 0-29 at level 3 this velocity
                    // covers (43, -50) scaled pixels.
                    mWitchAnimationState = -1;
                    mWitchAnimationX = mWitchL1Left;
                    mWitchAnimationXStep = 1.4333333f * mScaleScreen;
                    mWitchAnimationY = mWitchL1Top;
                    mWitchAnimationYStep = -1.6666666f * mScaleScreen;
                    mWitchOutHome = false;
                    mWitchOutHome2 = true;
                }
                mWitchAnimationState++;

                // actualiza coordenadas
                mWitchAnimationX += mWitchAnimationXStep;
                mWitchAnimationY += mWitchAnimationYStep;
            }

        }
        if (level == 2) {
            if (mWitchOutHome3) {
                // The layer bounds together with CLIP_TO_LAYER keep the sprite inside the mL1
                // rectangle. restore composites the layer and pops the matrix, so the scaling
                // below does not carry over to later drawing.
                canvas.saveLayer(mL1Left, mL1Top, mL1Right, mL1Bottom, null,
                        Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

                // Growth happens before drawing and is centred on the sprite's top-left. State 55
                // draws at 1.05 and the 55 branch then resets the scale to 1, so state 56 also
                // draws at 1.05 and state 80 draws at 2.25.
                if (mWitchAnimationState >= 55) {
                    mWitchScale += 0.05f;
                    canvas.scale(mWitchScale, mWitchScale, mWitchAnimationX,
                            mWitchAnimationY);
                }
                canvas.drawBitmap(mbWitchL1, mWitchAnimationX, mWitchAnimationY,
                        null);

                canvas.restore();

                if (mWitchAnimationState == 30) {
                    mWitchAnimationXStep = 1.6f * mScaleScreen;
                    mWitchAnimationYStep = 0.4f * mScaleScreen;
                } else if (mWitchAnimationState == 55) {
                    // Last leg: (-65, 85) over 25 calls while the sprite grows.
                    mWitchScale = 1f;
                    mWitchAnimationXStep = -2.6f * mScaleScreen;
                    mWitchAnimationYStep = 3.4f * mScaleScreen;
                } else if (mWitchAnimationState == 80) {
                    // The counter returns to 0 and the position to the indoor start, but
                    // mWitchInHome stays false, so level 4 shows the idle house until
                    // activateAnimation runs again.
                    mWitchAnimationState = -1;
                    mWitchAnimationX = mWitchInHouseLeft;
                    mWitchAnimationXStep = 0;
                    mWitchAnimationY = mWitchInHouseTop;
                    mWitchAnimationYStep = 0;
                    mWitchScale = 1f;
                    mWitchOutHome3 = false;

                    Witch.activateAnimation();
                }
                mWitchAnimationState++;

                // actualiza coordenadas
                mWitchAnimationX += mWitchAnimationXStep;
                mWitchAnimationY += mWitchAnimationYStep;
            }
        }
        if (level == 3) {
            if (mWitchOutHome2) {
                // Same clipped layer as level 2, but without scaling.
                canvas.saveLayer(mL1Left, mL1Top, mL1Right, mL1Bottom, null,
                        Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                canvas.drawBitmap(mbWitchL1, mWitchAnimationX, mWitchAnimationY,
                        null);

                canvas.restore();

                if (mWitchAnimationState == 30) {
                    mWitchAnimationXStep = 1.6f * mScaleScreen;
                    mWitchAnimationYStep = 0.4f * mScaleScreen;
                    // Hands over to level 2 without resetting the counter, so this velocity
                    // applies for states 30-54, moving her by (40, 10).
                    mWitchOutHome3 = true;
                    mWitchOutHome2 = false;
                    mWitchScale = 1f;
                }
                mWitchAnimationState++;

                // actualiza coordenadas
                mWitchAnimationX += mWitchAnimationXStep;
                mWitchAnimationY += mWitchAnimationYStep;
            }
        }
    }
}
