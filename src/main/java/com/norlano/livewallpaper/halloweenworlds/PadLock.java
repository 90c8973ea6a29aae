/*
 * Plays a short fade-out of a padlock bitmap drifting up and to the right from a given point. init
 * loads the bitmap and paint, setPosition starts the animation, and each draw call shows one frame
 * until 25 have been drawn. All state is static, so there is one padlock.
 */
package com.norlano.livewallpaper.halloweenworlds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class PadLock {

	private static short mAnimationState;
	private static float mScaleScreen;
	
	private static float mPadLockAbsoluteLeft;
	private static float mPadLockAbsoluteTop;
	
	private static float mAnimationX, mAnimationXStep;
	private static float mAnimationY, mAnimationYStep;
	private static int mAlpha;
	
	private static boolean mBoolUnlock;
	
	private static Paint mPaint;
	
	private static Bitmap mbPadLock;
	
	// Inicializa los recursos del candado
	static void init(Context pContext, float pScaleScreen, BitmapFactory.Options pOption) {
		
		// Must run before draw is called with an animation active, because draw uses the bitmap
		// and paint created here.
		mBoolUnlock = false;
		mAnimationState = 0;
		mbPadLock = BitmapFactory.decodeResource(pContext.getResources(), R.drawable.capa_1candado, pOption);
		mPadLockAbsoluteLeft = 0;
		mPadLockAbsoluteTop = 0;
		mScaleScreen = pScaleScreen;
		mPaint = new Paint();	
	}

	/**
	 * Calling this again during an animation restarts it from the new point at full opacity.
	 */
	static void setPosition(float pPadLockAbsoluteLeft, float pPadLockAbsoluteTop) {
		mPadLockAbsoluteLeft = pPadLockAbsoluteLeft;
		mPadLockAbsoluteTop = pPadLockAbsoluteTop;
		mBoolUnlock = true;
		mAnimationState = 0;
	}
	
	// Metodo que dibuja en el canvas
    static void draw(Canvas pCanvas) {

        if (mBoolUnlock) {
	        if (mAnimationState ==  0) {
	        	mAnimationX = mPadLockAbsoluteLeft;
	    		mAnimationY = mPadLockAbsoluteTop;
				mAnimationXStep = 5.0f * mScaleScreen;
				mAnimationYStep = -5.0f * mScaleScreen;
				
				mAlpha = 255;
	        }

	    	mPaint.setAlpha(mAlpha);
    		pCanvas.drawBitmap(mbPadLock, mAnimationX, mAnimationY, mPaint);
    		
    		// Opacity falls by 10 per frame; the 25th and last frame is drawn at 255 - 240 = 15,
    		// so it never goes negative.
    		mAlpha = mAlpha - 10;
    		
        	mAnimationState ++;
        	mAnimationX = mAnimationX + mAnimationXStep;
    		mAnimationY = mAnimationY + mAnimationYStep;
    		
	        if (mAnimationState == 25) {
	        	mBoolUnlock = false;
		    	mAnimationState = 0;
	        }
        }
	}
}
