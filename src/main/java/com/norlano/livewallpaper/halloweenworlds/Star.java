package com.norlano.livewallpaper.halloweenworlds;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class Star {
	
	/**
	 * The three star bitmaps, the paint and the random generator are static, so they are shared by
	 * every star and filled in once by init.
	 */
	private static Bitmap mbStar1;
	private static Bitmap mbStar2;
	private static Bitmap mbStar3;
	private static Paint mPaint;
	private static Random mRandom;
	
	private float mStarAbsoluteLeft;
	private float mStarAbsoluteTop;
	
	private int mAnimationState = 0;
	private int mAlphaDiff;
	private int mAnimationStateChange;
	/**
	 * The initializer calls mRandom, so init must run before any star is built; the constructor
	 * then replaces this value with startAlpha.
	 */
	private int mAlpha = mRandom.nextInt(255);
	private Bitmap mbStarSelected;
	
	public static void init(Context context, float scaleScreen, BitmapFactory.Options options){
		Resources res = context.getResources();

		mbStar1 = BitmapFactory.decodeResource(res, R.drawable.capa3estrella1, options);
		mbStar2 = BitmapFactory.decodeResource(res, R.drawable.capa3estrella2, options);
		mbStar3 = BitmapFactory.decodeResource(res, R.drawable.capa3estrella3, options);
		mRandom = new Random();
		mPaint = new Paint();	
	}
	
	/**
	 * bitmapToUse picks the shared bitmap: 0, 1 or 2; any other value leaves mbStarSelected unset.
	 */
	public Star(float starAbsoluteLeft, float starAbsoluteTop, int bitmapToUse, int startAlpha, int animationState, int alphaDiff, int animationStateChange){
		mStarAbsoluteLeft = starAbsoluteLeft;
		mStarAbsoluteTop = starAbsoluteTop;
		mAlpha = startAlpha;
		
		mAnimationState = animationState;
		
		mAlphaDiff = alphaDiff;
		mAnimationStateChange = animationStateChange;
		
		switch(bitmapToUse){
			case 0:
				mbStarSelected = mbStar1;
				break;
			case 1:
				mbStarSelected = mbStar2;
				break;
			case 2:
				mbStarSelected = mbStar3;
				break;
		}
	}
	
	public void draw(Canvas c){
		
		// Twinkle: fade out for three frames, then fade back in for three
		if (mAnimationState < 3)
			mAlpha -= 20;
		else
			mAlpha += 20;
		
		// Each call moves the alpha by 20, so a full cycle of six calls returns it to its start,
		// e.g. 100 at state 0 gives 80, 60, 40, 60, 80, 100.
		mAnimationState++;		
		
		// The paint is shared, so each star sets its own alpha right before drawing.
		mPaint.setAlpha(mAlpha);
		c.drawBitmap(mbStarSelected,
					mStarAbsoluteLeft,
					mStarAbsoluteTop , 
					mPaint);			
		
		if (mAnimationState == 6)
			mAnimationState = 0;
	}

}
