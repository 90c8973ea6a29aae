/*
 * Animates an owl perched on a branch by drawing layered bitmaps onto a Canvas, advancing one step
 * per draw call. Every field is static, so the constructor sets up one shared owl: it scales fixed
 * design coordinates by the screen factor, decodes all layers and starts the first phase. draw
 * then cycles through three phases in a fixed order, driven by mAnimationState and
 * mAnimationCycle: the pupils pulse against each other, the eyes blink one after the other, then
 * the head turns through ten frames and back before the pupils start again. activateRotateHead
 * lets other code make a returning head turn finish.
 */
package com.norlano.livewallpaper.halloweenworlds;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.Random;

public class Owl {

	// Variables para el control de las animaciones del búho
	private static short mAnimationState;
	/**
	 * Meaning depends on the phase: while the pupils pulse it counts completed pulses (0 to 2),
	 * while the head turns 0 means the frame counter climbs and 1 means it falls.
	 */
	private static short mAnimationCycle;
	/**
	 * At each phase change exactly one of these three flags is left on, in the order dilate, close
	 * eyes, rotate head, then back to dilate.
	 */
	private static boolean mPupilDilate;	// dilata y contrae la pupila
	private static boolean mCloseEyes;		// cierra los ojos
	private static boolean mRotateHead;		// rotar cabeza
	/**
	 * Screen factor kept from the constructor so draw can scale the 22.5-unit pivot offsets the
	 * same way as the positions.
	 */
	private static float mScaleScreen;
	/**
	 * Used only during the head turn, to decide whether the head swings out again or finishes.
	 */
	private static Random mRandom;

	// Variables para trucos de dibujar
	private static float mLayerLeft;
	private static float mLayerTop;
	private static float mLayerRight;
	private static float mLayerBottom;	
	private static float mPivotX;	// Coordenadas centrales para rotación
	private static float mPivotY;
	private static float mDegrees;	// ángulo a rotar la imagen
	private static float mScaleAux0;	// magnitud a escalar la imagen
	private static float mScaleAux1;
	private static float mScaleAux2;
	private static float mScaleAux3;
	
	
	/**
	 * Each Left/Top pair is a fixed design coordinate multiplied by pScaleScreen in the
	 * constructor; for example a factor of 2 puts the body at 54, 664.
	 */
	private static float mOwlBodyLeft;
	private static float mOwlBodyTop;
	
	private static float mOwlHeadLeft;
	private static float mOwlHeadTop;
	
	private static float mOwlBranchLeft;
	private static float mOwlBranchTop;
	
	private static float mOwlCloseEyeIzqLeft;
	private static float mOwlCloseEyeIzqTop;

	private static float mOwlCloseEyeRightLeft;
	private static float mOwlCloseEyeRightTop;
	
	private static float mOwlEyebrowBeakLeft;
	private static float mOwlEyebrowBeakTop;
	
	private static float mOwlPupilIzqLeft;
	private static float mOwlPupilIzqTop;
	
	private static float mOwlPupilRightLeft;
	private static float mOwlPupilRightTop;
	
	private static float mOwlBigPupilIzqLeft;
	private static float mOwlBigPupilIzqTop;
	
	private static float mOwlBigPupilRightLeft;
	private static float mOwlBigPupilRightTop;
	
	
	
	/**
	 * Layers decoded once in the constructor; the ten rotate frames are shown in order while the
	 * head turns, the tenth standing for every counter value of 9 and above.
	 */
	private static Bitmap mbOwlBody;
	private static Bitmap mbOwlHead;
	private static Bitmap mbOwlHeadRotate1;
	private static Bitmap mbOwlHeadRotate2;
	private static Bitmap mbOwlHeadRotate3;
	private static Bitmap mbOwlHeadRotate4;
	private static Bitmap mbOwlHeadRotate5;
	private static Bitmap mbOwlHeadRotate6;
	private static Bitmap mbOwlHeadRotate7;
	private static Bitmap mbOwlHeadRotate8;
	private static Bitmap mbOwlHeadRotate9;
	private static Bitmap mbOwlHeadRotate10;	
	private static Bitmap mbOwlBranch;	
	
	/**
	 * Eyelid frames, drawn in the sequence 13, 23, 33 and back for each eye during the blink.
	 */
	private static Bitmap mbOwlCloseEyeIzq13;
	private static Bitmap mbOwlCloseEyeIzq23;
	private static Bitmap mbOwlCloseEyeIzq33;
	private static Bitmap mbOwlCloseEyeDer13;
	private static Bitmap mbOwlCloseEyeDer23;
	private static Bitmap mbOwlCloseEyeDer33;
	
	private static Bitmap mbOwlEyebrowBeak;
	private static Bitmap mbOwlPupil;
	private static Bitmap mbOwlBigPupil;
	
	/**
	 * Calling this again overwrites the shared static state of any earlier Owl and restarts the
	 * animation from the pupil phase, because nothing here is per instance.
	 */
	public Owl(Context pContext, float pScaleScreen, BitmapFactory.Options pOption) {
		
		mOwlBodyLeft = 27f * pScaleScreen;
		mOwlBodyTop = 332f * pScaleScreen;
		
		mOwlHeadLeft = 31f * pScaleScreen;
		mOwlHeadTop = 220f * pScaleScreen;
		
		
		
		// Negative, so the branch starts left of the canvas origin, e.g. -19.5 pixels at a factor
		// of 1.5.
		mOwlBranchLeft = -13f * pScaleScreen;
		mOwlBranchTop = 427f * pScaleScreen;
		
		mOwlEyebrowBeakLeft = 41f * pScaleScreen;
		mOwlEyebrowBeakTop = 246f * pScaleScreen;
		
		mOwlPupilIzqLeft = 74f * pScaleScreen;
		mOwlPupilIzqTop = 287f * pScaleScreen;
		
		mOwlPupilRightLeft = 129f * pScaleScreen;
		mOwlPupilRightTop = 287f * pScaleScreen;
		
		mOwlBigPupilIzqLeft = 61f * pScaleScreen;
		mOwlBigPupilIzqTop = 274f * pScaleScreen;
		
		mOwlBigPupilRightLeft = 118f * pScaleScreen;
		mOwlBigPupilRightTop = 274f * pScaleScreen;
		
		
		mOwlCloseEyeIzqLeft = 56f * pScaleScreen;
		mOwlCloseEyeIzqTop = 271f * pScaleScreen;
		
		mOwlCloseEyeRightLeft = 113f * pScaleScreen;
		mOwlCloseEyeRightTop = 270f * pScaleScreen;
		
		Resources mRes;
		mRes = pContext.getResources();
		// Every layer is decoded with the caller's BitmapFactory.Options, so any sampling or
		// config set there applies to all of them.
		mbOwlBody = BitmapFactory.decodeResource(mRes, R.drawable.capa_1buhoflipadocuerpo, pOption);
        mbOwlHead = BitmapFactory.decodeResource(mRes, R.drawable.capa_1buhoflipadocara, pOption);
        mbOwlHeadRotate1 = BitmapFactory.decodeResource(mRes, R.drawable.capa_1buhoflipadocararota1, pOption);
        mbOwlHeadRotate2 = BitmapFactory.decodeResource(mRes, R.drawable.capa_1buhoflipadocararota2, pOption);
        mbOwlHeadRotate3 = BitmapFactory.decodeResource(mRes, R.drawable.capa_1buhoflipadocararota3, pOption);
        mbOwlHeadRotate4 = BitmapFactory.decodeResource(mRes, R.drawable.capa_1buhoflipadocararota4, pOption);
        mbOwlHeadRotate5 = BitmapFactory.decodeResource(mRes, R.drawable.capa_1buhoflipadocararota5, pOption);
        mbOwlHeadRotate6 = BitmapFactory.decodeResource(mRes, R.drawable.capa_1buhoflipadocararota6, pOption);
        mbOwlHeadRotate7 = BitmapFactory.decodeResource(mRes, R.drawable.capa_1buhoflipadocararota7, pOption);
        mbOwlHeadRotate8 = BitmapFactory.decodeResource(mRes, R.drawable.capa_1buhoflipadocararota8, pOption);
        mbOwlHeadRotate9 = BitmapFactory.decodeResource(mRes, R.drawable.capa_1buhoflipadocararota9, pOption);
        mbOwlHeadRotate10 = BitmapFactory.decodeResource(mRes, R.drawable.capa_1buhoflipadocararota10, pOption);
        mbOwlBranch = BitmapFactory.decodeResource(mRes, R.drawable.capa_1buhoflipadorama, pOption);

        mbOwlCloseEyeIzq13 = BitmapFactory.decodeResource(mRes, R.drawable.capa_1buhoflipadoparpado13izq, pOption);
        mbOwlCloseEyeIzq23 = BitmapFactory.decodeResource(mRes, R.drawable.capa_1buhoflipadoparpado23izq, pOption);
        mbOwlCloseEyeIzq33 = BitmapFactory.decodeResource(mRes, R.drawable.capa_1buhoflipadoparpado33izq, pOption);
        
        mbOwlCloseEyeDer13 = BitmapFactory.decodeResource(mRes, R.drawable.capa_1buhoflipadoparpado13der, pOption);
        mbOwlCloseEyeDer23 = BitmapFactory.decodeResource(mRes, R.drawable.capa_1buhoflipadoparpado23der, pOption);
        mbOwlCloseEyeDer33 = BitmapFactory.decodeResource(mRes, R.drawable.capa_1buhoflipadoparpado33der, pOption);
        
        mbOwlEyebrowBeak = BitmapFactory.decodeResource(mRes, R.drawable.capa_1buhoflipadocejasypico, pOption);
        mbOwlPupil = BitmapFactory.decodeResource(mRes, R.drawable.capa_1buhoflipadopupila, pOption);
        mbOwlBigPupil = BitmapFactory.decodeResource(mRes, R.drawable.capa_1buhoflipadopupilagrande, pOption);
        
        // Start in the pupil phase with no pulses done; draw sets the scale values itself on the
        // first frame because the state is 0.
        mAnimationState = 0;
		mAnimationCycle = 0;
		
		mRandom = new Random();		// inicio el randomizador
		
		mScaleScreen = pScaleScreen;
		
		mPupilDilate = true;
		mCloseEyes = false;
		
		mRotateHead = false;
		
	}

	/**
	 * Only acts while the head is turning and the counter is falling; setting 14 puts it just
	 * below the 15 check, so the turn runs down to -1 without another random swing out. Returns
	 * whether it acted.
	 */
	static boolean activateRotateHead() {
		if (mRotateHead && mAnimationCycle == 1)
    		mAnimationState = 14;
		else
			return false;
		return true;
	}
	
	
	private static float mAnimationX, mAnimationXStep;
	private static float mAnimationY, mAnimationYStep;
	private static boolean mOwl;
	
	/**
	 * Draws one frame and advances the animation by one step, so the speed follows how often it is
	 * called. Layers go back to front: branch, body, head, pupils, brows and beak, then pupils and
	 * eyelids during the blink.
	 */
	public void draw(Canvas pCanvas) {
		pCanvas.drawBitmap(mbOwlBranch, mOwlBranchLeft, mOwlBranchTop, null);
		pCanvas.drawBitmap(mbOwlBody, mOwlBodyLeft, mOwlBodyTop, null);

		// Left out while turning because the rotate frames drawn further down take the head's
		// place.
		if (!mRotateHead)
			pCanvas.drawBitmap(mbOwlHead, mOwlHeadLeft, mOwlHeadTop, null);
		
		if (mPupilDilate) {
	        // Left pupil scale X starts at 1.0 and shrinks by 0.125 per frame.
	        if (mAnimationState ==  0) {
	        	mAnimationXStep = -0.125f;
	    		mAnimationX = 1.0f;
	        }
	        else if (mAnimationState == 6) {
	    		mAnimationXStep = 0.125f;
	        }
	        else if (mAnimationState == 12) {
	    		mAnimationXStep = 0.0f;
	        	mAnimationX = 1.0f;
	        }

	        pCanvas.save();
	        // Scaling about a point 22.5 design units right of and below the bitmap's top-left
	        // keeps that point fixed on screen while the pupil resizes.
	        pCanvas.scale(mAnimationX, mAnimationX, mOwlBigPupilIzqLeft + 22.5f * mScaleScreen,
	        		mOwlBigPupilIzqTop + 22.5f * mScaleScreen);
			pCanvas.drawBitmap(mbOwlBigPupil, mOwlBigPupilIzqLeft, mOwlBigPupilIzqTop, null);
	        pCanvas.restore();

	        pCanvas.save();
	        // The right pupil uses 1.28 - X so the two scales always sum to 1.28: when the left is
	        // at 0.25 the right is at 1.03.
	        pCanvas.scale(1.28f - mAnimationX, 1.28f - mAnimationX, mOwlBigPupilRightLeft + 22.5f * mScaleScreen,
	        		mOwlBigPupilRightTop + 22.5f * mScaleScreen);
			pCanvas.drawBitmap(mbOwlBigPupil, mOwlBigPupilRightLeft, mOwlBigPupilRightTop, null);
	        pCanvas.restore();
	        
	        mAnimationX += mAnimationXStep;
	        mAnimationState ++;
	        
	        
	        // The first pulse ends with cycle 1 and restarts at state 0; the second leaves cycle
	        // at 2 so the state runs on past 12.
	        if (mAnimationState == 12) {
	        	mAnimationCycle ++;
	        	if (mAnimationCycle < 2)
	        		mAnimationState = 0;
	        }
	        
	        // States 12 to 35 hold the last pose for 24 frames, then the blink phase starts at
	        // state 0 with the cycle cleared.
	        if (mAnimationState == 36) {
	        	mAnimationCycle = 0;
	        	mPupilDilate = false;
	        	mCloseEyes = true;
	        	mAnimationState = 0;
	        }
		}
		else {
			// Also reached in the blink phase, where nothing is drawn here because rotation is
			// off.
			if (mRotateHead) {
		        switch (mAnimationState) {
		        case 0:
			        pCanvas.drawBitmap(mbOwlHeadRotate1, mOwlHeadLeft, mOwlHeadTop, null);
			        break;
		        case 1:
			        pCanvas.drawBitmap(mbOwlHeadRotate2, mOwlHeadLeft, mOwlHeadTop, null);
			        break;
		        case 2:
			        pCanvas.drawBitmap(mbOwlHeadRotate3, mOwlHeadLeft, mOwlHeadTop, null);
			        break;
		        case 3:
			        pCanvas.drawBitmap(mbOwlHeadRotate4, mOwlHeadLeft, mOwlHeadTop, null);
			        break;
		        case 4:
			        pCanvas.drawBitmap(mbOwlHeadRotate5, mOwlHeadLeft, mOwlHeadTop, null);
			        break;
		        case 5:
			        pCanvas.drawBitmap(mbOwlHeadRotate6, mOwlHeadLeft, mOwlHeadTop, null);
			        break;
		        case 6:
			        pCanvas.drawBitmap(mbOwlHeadRotate7, mOwlHeadLeft, mOwlHeadTop, null);
			        break;
		        case 7:
			        pCanvas.drawBitmap(mbOwlHeadRotate8, mOwlHeadLeft, mOwlHeadTop, null);
			        break;
		        case 8:
			        pCanvas.drawBitmap(mbOwlHeadRotate9, mOwlHeadLeft, mOwlHeadTop, null);
			        break;
		        // Every counter value from 9 up to 60 shows the last frame, so the head holds its
		        // full turn there.
		        default:
			        pCanvas.drawBitmap(mbOwlHeadRotate10, mOwlHeadLeft, mOwlHeadTop, null);
		        }
		        
		        // Cycle 0 turns the head out, cycle 1 turns it back.
		        if (mAnimationCycle == 0)
		        	mAnimationState ++;
		        else
		        	mAnimationState --;
		        
		        // On the way back at 15 there is a 70% chance (nextFloat above 0.3) of swinging
		        // out to 60 again; otherwise it keeps falling.
		        if (mAnimationState == 15 && mAnimationCycle == 1) {
	        		if (mRandom.nextFloat() > 0.3f)
		        		mAnimationCycle =0;
		        }
		        // At the top the direction flips to falling.
		        if (mAnimationState == 60)
		        	mAnimationCycle = 1;
		        
		        // Falling past frame 0 ends the turn: counters reset and the pupil phase starts on
		        // the next call.
		        if (mAnimationState == -1) {
		        	mAnimationCycle = 0;
		        	mAnimationState = 0;
		        	if (mRandom.nextFloat() > 0.5f) {
			        	mPupilDilate = true;
		        		mRotateHead = false;
		        	}
		        	else {
			        	mPupilDilate = true;
			        	mRotateHead = false;
		        	}
		        }
			}
		}
		
		// Brows and beak sit over the pupils and, like the head, are left out during the turn.
		if (!mRotateHead) {
			pCanvas.drawBitmap(mbOwlEyebrowBeak, mOwlEyebrowBeakLeft, mOwlEyebrowBeakTop, null);
		}
		
		
		if (mCloseEyes) {
			// dibujo las pupilas pequeñas y grandes izquierdas
			if (mAnimationState < 3) {
				// The left pupil stays full size until state 3, a frame where a left lid is drawn
				// over it, then switches to the small pupil.
				pCanvas.drawBitmap(mbOwlBigPupil, mOwlBigPupilIzqLeft, mOwlBigPupilIzqTop, null);
			}
			else {
				pCanvas.drawBitmap(mbOwlPupil, mOwlPupilIzqLeft, mOwlPupilIzqTop, null);
			}
			
			// dibujo las pupilas pequeñas y grandes derechas
			if (mAnimationState < 5) {
		        // Scaled to 0.28 as at the end of the pupil phase, so the right eye looks
		        // unchanged until the swap at state 5, a frame covered by the right lid.
		        pCanvas.save();
		        pCanvas.scale(0.28f, 0.28f, mOwlBigPupilRightLeft + 22.5f * mScaleScreen,
		        		mOwlBigPupilRightTop + 22.5f * mScaleScreen);
				pCanvas.drawBitmap(mbOwlBigPupil, mOwlBigPupilRightLeft, mOwlBigPupilRightTop, null);
		        pCanvas.restore();
			}
			else {
				pCanvas.drawBitmap(mbOwlPupil, mOwlPupilRightLeft, mOwlPupilRightTop, null);
			}
			
			// dibujo el parpadeo de ambos ojos según estado de la animación
	        if (mAnimationState ==  0)
	        	pCanvas.drawBitmap(mbOwlCloseEyeIzq13, mOwlCloseEyeIzqLeft, mOwlCloseEyeIzqTop, null);
	        if (mAnimationState ==  1)
	        	pCanvas.drawBitmap(mbOwlCloseEyeIzq23, mOwlCloseEyeIzqLeft, mOwlCloseEyeIzqTop, null);
	        if (mAnimationState ==  2)
	        	pCanvas.drawBitmap(mbOwlCloseEyeIzq33, mOwlCloseEyeIzqLeft, mOwlCloseEyeIzqTop, null);

	        // At states 3 and 4 both eyes get a lid, the left running back through 23 and 13 while
	        // the right starts at 13 and 23.
	        if (mAnimationState ==  3) {
	        	pCanvas.drawBitmap(mbOwlCloseEyeIzq23, mOwlCloseEyeIzqLeft, mOwlCloseEyeIzqTop, null);
	        	pCanvas.drawBitmap(mbOwlCloseEyeDer13, mOwlCloseEyeRightLeft, mOwlCloseEyeRightTop, null);
	        }
	        if (mAnimationState ==  4) {
	        	pCanvas.drawBitmap(mbOwlCloseEyeIzq13, mOwlCloseEyeIzqLeft, mOwlCloseEyeIzqTop, null);
	        	pCanvas.drawBitmap(mbOwlCloseEyeDer23, mOwlCloseEyeRightLeft, mOwlCloseEyeRightTop, null);
	        }

	        if (mAnimationState ==  5)
	        	pCanvas.drawBitmap(mbOwlCloseEyeDer33, mOwlCloseEyeRightLeft, mOwlCloseEyeRightTop, null);
	        if (mAnimationState ==  6)
	        	pCanvas.drawBitmap(mbOwlCloseEyeDer23, mOwlCloseEyeRightLeft, mOwlCloseEyeRightTop, null);
	        if (mAnimationState ==  7)
	        	pCanvas.drawBitmap(mbOwlCloseEyeDer13, mOwlCloseEyeRightLeft, mOwlCloseEyeRightTop, null);

	        // States 8 to 29 draw no lids, so the eyes stay open for 22 frames before the head
	        // turn starts.
	        mAnimationState++;
	        
	        // al terminar el parpadeo paso a rotar la cabeza
	        if (mAnimationState == 30) {
	        	// The turn starts from counter 0 with cycle still 0 from the pupil phase, so the
	        	// counter climbs.
	        	mAnimationState = 0;
	        	mPupilDilate = false;
	        	mCloseEyes = false;
	        	mRotateHead = true;
	        }

		}
	}
	
}
