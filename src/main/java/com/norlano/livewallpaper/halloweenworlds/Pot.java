/*
 * Animates a cauldron scene of a live wallpaper: the constructor decodes the bitmaps and places
 * each sprite at fixed coordinates multiplied by scaleScreen, and each draw call renders one frame
 * while advancing every running animation by one step. All state is static, so the constructor
 * resets it, and the static activate and deactivate methods only set flags that the next draw call
 * reads. Switching off the bubbles or the ladle is deferred until draw reaches a point where the
 * animation can stop. The drop effect pops the bubbles, plays five frames, then turns the bubbles
 * back on.
 */
package com.norlano.livewallpaper.halloweenworlds;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Calendar;
import java.util.Random;

public class Pot {
	private static int mPotLeft;
	private static int mPotTop;
	private static int mFireLeft;
	private static int mFireTop;
	private static int mBubbleLeft;
	private static int mBubbleTop;
	private static int mLadleLeft;
	private static int mLadleTop;
	private static Bitmap mbPot;
	private static Bitmap mbFire1;
	private static Bitmap mbFire2;
	private static Bitmap mbFire3;
	private static Bitmap mbBuble;
	private static Bitmap mbBubleExplode;
	private static Bitmap mbLadle;
	private static Bitmap mbDrop11;
	private static Bitmap mbDrop12;
	private static Bitmap mbDrop21;
	private static Bitmap mbDrop22;
	private static Bitmap mbDrop31;
	private static Bitmap mbDrop32;
	private static Bitmap mbDrop41;
	private static Bitmap mbDrop42;
	private static Bitmap mbDrop51;
	private static Bitmap mbDrop52;
	private static Bitmap mbLuz;
	private static Bitmap mbPotsurprise;
	/**
	 * Three bubbles, indexed 0 to 2, each with its own x position, rise per frame and current y.
	 */
	private static float mBubbledx[] = new float[3];
	private static float mBubbledy[] = new float[3];
	private static float mBubbleAnimTop[] = new float[3];
	private static float mLadledx = 0;
	private static float mLadledxStep = 0;
	private static float mLadledy = 0;
	private static float mLadledyStep = 0;
	private static float mLadleRotpx = 0;
	private static float mLadleRotpy = 0;
	private static float mScaleScreen;
	/**
	 * Counts 0 to 5 so that each of the three fire bitmaps is shown for two consecutive frames.
	 */
	private static byte fireState = 0;
	private static float mDegrees = 0;
	/**
	 * Frame counter of the swing: draw moves it from 0 up to 23 and back to 0, with mLadleDir as
	 * the sign.
	 */
	private static byte mLadlePos = 0;
	private static byte mLadleDir = 1;
	private static float mDegreesStep = 2;
	private static int dropState;
	private static Random random = new Random();
	private static boolean fireOn,bubblesOn,ladleOn,bubblesGoOFF,ladleGoOff,dropOn;
	private static int mLayerFlags;
	private static Paint mPaint;
	private static Paint mLayerPaint;

	public Pot(Context context, float scaleScreen,BitmapFactory.Options options) {
		mPotLeft = Math.round(616 * scaleScreen);
		mPotTop = Math.round(546 * scaleScreen);
		
		mFireLeft = Math.round(600 * scaleScreen);
		mFireTop = Math.round(584 * scaleScreen);
		
		mBubbleLeft = Math.round(645 * scaleScreen);
		mBubbleTop = Math.round(524 * scaleScreen);
		
		mLadleLeft = Math.round(636 * scaleScreen);
		mLadleTop = Math.round(533 * scaleScreen);
		
		mLadledx = mLadleLeft;
		mLadledyStep = (-4 * scaleScreen) / 12;
		// With scale 1 this is about 2.667 px per frame, so 23 frames out carry the ladle about 61
		// px right and 23 frames back return it to mLadleLeft.
		mLadledxStep = (64 * scaleScreen) / 24;
		// Restores the ladle's resting pose and the angle step's positive starting value, which a
		// swing may have changed.
		mDegreesStep = 2;
		mDegrees = 0;
		mLadlePos = 0;
		mLadleDir = 1;
		
		mScaleScreen = scaleScreen;
		dropState = 0;

		//Decode Resources
		Resources res = context.getResources();
		mbPot   = BitmapFactory.decodeResource(res, R.drawable.capa0oya, options);
		
		mbFire1 = BitmapFactory.decodeResource(res, R.drawable.capa0fuego1, options);
		mbFire2 = BitmapFactory.decodeResource(res, R.drawable.capa0fuego2, options);
		mbFire3 = BitmapFactory.decodeResource(res, R.drawable.capa0fuego3, options);
		
		mbBuble = BitmapFactory.decodeResource(res, R.drawable.capa0oyaburbuja, options);
		mbBubleExplode = BitmapFactory.decodeResource(res, R.drawable.capa0oyaburbujaestalla, options);
		
		mbLadle = BitmapFactory.decodeResource(res, R.drawable.capa0oyacucharon, options);
		
		mbDrop11 = BitmapFactory.decodeResource(res, R.drawable.capa0gota11, options);
		mbDrop12 = BitmapFactory.decodeResource(res, R.drawable.capa0gota12, options);
		mbDrop21 = BitmapFactory.decodeResource(res, R.drawable.capa0gota21, options);
		mbDrop22 = BitmapFactory.decodeResource(res, R.drawable.capa0gota22, options);
		mbDrop31 = BitmapFactory.decodeResource(res, R.drawable.capa0gota31, options);
		mbDrop32 = BitmapFactory.decodeResource(res, R.drawable.capa0gota32, options);
		mbDrop41 = BitmapFactory.decodeResource(res, R.drawable.capa0gota41, options);
		mbDrop42 = BitmapFactory.decodeResource(res, R.drawable.capa0gota42, options);
		mbDrop51 = BitmapFactory.decodeResource(res, R.drawable.capa0gota51, options);
		mbDrop52 = BitmapFactory.decodeResource(res, R.drawable.capa0gota52, options);
	
		mbLuz = BitmapFactory.decodeResource(res, R.drawable.capa0oyaluz, options);
		
		try
		{
			mbPotsurprise = null;
			mbPotsurprise = BitmapFactory.decodeResource(res, R.drawable.capa0oyasorpresa, options);
		}
		catch (Exception ee) {}
		
		// The rotation pivot is three quarters across the bottom edge of the ladle bitmap, in the
		// coordinates left after draw translates to the ladle's position.
		mLadleRotpx = (mbLadle.getWidth() * 3.0f) / 4;
		mLadleRotpy = mbLadle.getHeight();

		// initBubles reads mbBuble and mScaleScreen, so it must run after both are set above.
		initBubles();
		
		fireOn = false; 
		bubblesOn = true; 
		ladleOn = false; 
		bubblesGoOFF = false; 
		ladleGoOff = false;
		dropOn = false;
		
		mPaint = new Paint();
		mLayerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		
		mLayerFlags = Canvas.MATRIX_SAVE_FLAG| Canvas.CLIP_SAVE_FLAG| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG|
			       Canvas.FULL_COLOR_LAYER_SAVE_FLAG| Canvas.CLIP_TO_LAYER_SAVE_FLAG;
	}

	/**
	 * Returns true only when this call turns the fire on from off, and false on a repeat call.
	 */
	static boolean activateFire() { boolean oldOn = fireOn; fireOn = true; return !oldOn; }
	static void deactivateFire() { fireOn = false; }
	static void activateBubbles() { bubblesOn = true; }
	/**
	 * Only requests the stop: drawBubbles clears bubblesOn on the next frame, after showing a
	 * burst.
	 */
	static void deactivateBubbles() { bubblesGoOFF = true; }
	static void activateLadle() { ladleOn = true; }
	static void deactivateLadle() { ladleGoOff = true; }
	/**
	 * Requests the bubbles to pop. When the drop ends, draw sets bubblesOn to true even if the
	 * bubbles were off before.
	 */
	static void activateDrop() { dropOn = true; bubblesGoOFF = true; }
	
	private static void initBubles()
	{
		for (int i=0; i<3; i++) initBuble(i);
	}

	private static void initBuble(int i)
	{
		initBubleVelocity(i);
		initBubleTopPosition(i);
		initBubleLeftPosition(i);
	}
	
	private static void initBubleVelocity(int i)
	{
		// The divisor runs from 20 up to just under 32.5, so a bubble 40 px tall rises by 1.23 to
		// 2 px per frame, or half that while the fire is off.
		mBubbledy[i] = mbBuble.getHeight() / ((1.6f + random.nextFloat()) * 25 / 2);
		// The speed is fixed when a bubble resets, so toggling the fire changes a bubble's speed
		// only after it pops.
		if (!fireOn) mBubbledy[i] = mBubbledy[i] / 2;
	}
	
	private static void initBubleTopPosition(int i)
	{
		// The dy is added here because drawBubbles subtracts it before drawing, so the first drawn
		// y is 24 scaled px below mBubbleTop.
		mBubbleAnimTop[i] = mBubbleTop + mScaleScreen * 24 + mBubbledy[i];
	}
	
	private static void initBubleLeftPosition(int i)
	{
		// x is spread randomly over 32 scaled px to the right of mBubbleLeft.
		mBubbledx[i] = mScaleScreen * 32 * random.nextFloat() + mBubbleLeft;
	}
		
	private static void drawBubbles(Canvas canvas)
	{
		for (int i=0; i < 3; i++)
		{
			mBubbleAnimTop[i] -= mBubbledy[i];
			// A pending stop makes the first bubble in the loop burst and clears both flags, so
			// bubbles 1 and 2 still move and draw normally in that frame.
			if (mBubbleAnimTop[i] <= mBubbleTop || bubblesGoOFF)
			{
				 if (mbBubleExplode!=null && !mbBubleExplode.isRecycled()) canvas.drawBitmap(mbBubleExplode, mBubbledx[i], mBubbleTop, null);
				initBuble(i);
				if (bubblesGoOFF) { bubblesOn = false; bubblesGoOFF = false; }
			}
			else canvas.drawBitmap(mbBuble, mBubbledx[i], mBubbleAnimTop[i], null);
		}
	}

	public void draw(Canvas canvas) {
	
		if (bubblesOn && mLadlePos > 23) drawBubbles(canvas);
		
		if (ladleOn)
		{
			// The layer spans twice the ladle's width to the right of its current x. restore then
			// pops the translate and rotate and composites the layer onto the canvas.
			canvas.saveLayer(mLadledx, mLadleTop, mLadledx + 2*mbLadle.getWidth(), mLadleTop + mbLadle.getHeight(),mLayerPaint, mLayerFlags);
			canvas.translate(mLadledx, mLadleTop);
			canvas.rotate(mDegrees, mLadleRotpx, mLadleRotpy);
			canvas.drawBitmap(mbLadle, 0, 0, null);
			canvas.restore();
			mLadlePos += mLadleDir;
			mLadledx = mLadledx + mLadledxStep;
			mDegrees += mDegreesStep;
			// At the far end the x step, the angle step and the direction all flip, so mDegrees
			// goes 0 to 46 and back to 0 over the 46-frame swing.
			if (mLadlePos == 23) { mLadledxStep = -Math.abs(mLadledxStep); mDegreesStep = -mDegreesStep; mLadleDir = -1; }
			if (mLadlePos == 0) { 
				mLadleDir = 1; 
				mLadledxStep = Math.abs(mLadledxStep);
				mDegreesStep = -mDegreesStep; 
				// Switching off takes effect only back at position 0, so the resting ladle drawn
				// at mLadleLeft matches where the swing ends.
				if (ladleGoOff) {ladleOn = false; ladleGoOff = false;}
			}
		}
		else canvas.drawBitmap(mbLadle, mLadleLeft, mLadleTop, null);
		
		// While the ladle rests or swings, mLadlePos is 0 to 23, so this call draws the bubbles on
		// top of the ladle and under the pot.
		if (bubblesOn && mLadlePos <= 23) drawBubbles(canvas);
		
		// Surprise pot on October 31
		boolean checkhw = false;
		Calendar cal = Calendar.getInstance(); 
		// The date is checked on every frame.
		if ((cal.get(Calendar.MONTH) == Calendar.OCTOBER) && (cal.get(Calendar.DATE) == 31)) checkhw = true;
		
		if (checkhw && mbPotsurprise!=null) canvas.drawBitmap(mbPotsurprise, mPotLeft, mPotTop, null);
		else canvas.drawBitmap(mbPot, mPotLeft, mPotTop, null); 
		
		if (fireOn)
		{
			if (fireState == 0 || fireState == 1) canvas.drawBitmap(mbFire1, mFireLeft, mFireTop, null);
			if (fireState == 2 || fireState == 3) canvas.drawBitmap(mbFire2, mFireLeft, mFireTop, null);
			if (fireState == 4 || fireState == 5) canvas.drawBitmap(mbFire3, mFireLeft, mFireTop, null);
			fireState++;
			if (fireState > 5) fireState = 0;
		}
		
		if (dropOn)
		{
			// dropState moves one step per frame, and each state draws its own pair of drop
			// bitmaps at fixed scaled positions.
			if (dropState == 0)
			{ 
				canvas.drawBitmap(mbDrop11, 673 * mScaleScreen, 534 * mScaleScreen, null);
				canvas.drawBitmap(mbDrop12, 687 * mScaleScreen, 534 * mScaleScreen, null);
			}
			if (dropState == 1)
			{ 
				canvas.drawBitmap(mbDrop21, 695 * mScaleScreen, 523 * mScaleScreen, null);
				canvas.drawBitmap(mbDrop22, 660 * mScaleScreen, 523 * mScaleScreen, null);
			}
			if (dropState == 2)
			{ 
				canvas.drawBitmap(mbDrop31, 706 * mScaleScreen, 509 * mScaleScreen, null);
				canvas.drawBitmap(mbDrop32, 643 * mScaleScreen, 509 * mScaleScreen, null);
			}
			if (dropState == 3)
			{ 
				canvas.drawBitmap(mbDrop41, 622 * mScaleScreen, 506 * mScaleScreen, null);
				canvas.drawBitmap(mbDrop42, 728 * mScaleScreen, 506 * mScaleScreen, null);
			}
			if (dropState == 4)
			{ 
				canvas.drawBitmap(mbDrop51, 743 * mScaleScreen, 511 * mScaleScreen, null);
				canvas.drawBitmap(mbDrop52, 598 * mScaleScreen, 506 * mScaleScreen, null);
			}
			dropState++;
			// After state 4 the effect ends by itself and the bubbles come back, starting from the
			// positions that the burst reset them to.
			if (dropState > 4) { dropState = 0; dropOn = false; bubblesOn = true; }
		}
	}
}
