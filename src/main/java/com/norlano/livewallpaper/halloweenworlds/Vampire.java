/*
 * Animates a vampire that rises from a coffin, hovers, turns into a bat and later sinks back,
 * drawing one frame onto a Canvas per draw() call. Almost all state is static, so the static
 * trigger methods and draw() share one set of phase flags, positions and a single frame counter,
 * mAnimationState, which each phase restarts when it hands over to the next. The phases run in a
 * fixed order: an idle half-open coffin, the lid sliding off, the body fading in and tilting
 * upright, a rise with wings unfolding, and a short hover ending in a smoke puff that hands off to
 * mBat. After goDown() comes a descent under smoke, then a tilt back into the coffin while the lid
 * slides shut, ending idle. Every position is a fixed design coordinate multiplied by the screen
 * scale given to the constructor.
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

public class Vampire
{
    /**
     * Static, so all instances share one set of images, replaced each time the constructor runs.
     */
    private static Bitmap mbVampire;
    private static Bitmap mbVampireHands;
    private static Bitmap mbVampireWingLeft;
    private static Bitmap mbVampireWingRight;
    private static Bitmap mbVampireWings;
    private static Bitmap mbVampireEyes;
    private static Bitmap mbVampireCanines;
    private static Bitmap mbVampireCaninesBlood;
    private static Bitmap mbVampireCoffin;
    private static Bitmap mbVampireCoffinFront;
    private static Bitmap mbVampireCoffinInit;
    private static Bitmap mbVampireSmoke1;
    private static Bitmap mbVampireSmoke2;
    private static Bitmap mbVampireSmoke3;
    
    /**
     * Top-left draw positions in screen pixels, each a design coordinate times the constructor's
     * scale rounded to a whole pixel. For example, a scale of 0.5 puts the vampire at 565, 254:
     * 1130*0.5, and round(253.5).
     */
    private static float mVampireLeft, mVampireTop;
    private static float mVampireHandsLeft, mVampireHandsTop;
    private static float mVampireWingLeftLeft, mVampireWingLeftTop;
    private static float mVampireWingRightLeft, mVampireWingRightTop;
    private static float mVampireEyesLeft, mVampireEyesTop;
    private static float mVampireCanineLeft, mVampireCanineTop;
    private static float mVampireWingsLeft, mVampireWingsTop;
    private static float mVampireCoffinLeft, mVampireCoffinTop;
    private static float mVampireCoffinInitLeft, mVampireCoffinInitTop;
    private static float mVampireCoffinEndLeft, mVampireCoffinEndTop;
    
    /**
     * Bat that takes over when the hover ends; it is dereferenced at that point, so it has to be
     * assigned before then.
     */
    public static Bat mBat;
    
    private static Paint mPaint, mLayerPaint;
    private static Matrix mMatrix;
    private static Random mRandom;
    
    /**
     * Phase flags. draw() tests the vampire phases in an else-if chain (mVampireUp, mVampireUp2,
     * mVampireIsUp, mVampireGoDown, mVampireGoDown2), so a set flag earlier in the chain hides any
     * later one. mCoffinInit marks the idle half-open coffin, and mCoffinIsOut means the open lid
     * and the coffin corner are drawn.
     */
    private static boolean mCoffinInit;
    private static boolean mCoffinUp;
    private static boolean mCoffinDown;
    private static boolean mCoffinIsOut;
    private static boolean mVampireUp;
    private static boolean mVampireUp2;
    private static boolean mVampireIsUp;
    private static boolean mVampireIsBat;
    private static boolean mVampireGoDown;
    /**
     * Unlike most of the state this flag belongs to one instance, while goDown() sets the static
     * mVampireGoDown. The sink-back phase therefore runs only in the instance whose draw()
     * finished the descent.
     */
    private boolean mVampireGoDown2;
    
    /**
     * Frame counter shared by every phase. Each phase reads its own thresholds from it and sets it
     * back to 0 when it hands over. The rise is the exception: it hands over at 40, and the hover
     * keeps counting from there.
     */
    private static short mAnimationState;
    private static short mAnimationCycle;
    private static float mRandomFloat;
    private static int mAlpha;
    private static float mDegrees;
    private float mDegrees2;
    /**
     * Per-frame change of the wing angle during the descent and of the body tilt during the
     * sink-back.
     */
    private float mDegreesStep, mDegreesStep2;
    private static float mAnimationX, mAnimationY;
    private static float mAnimationXStep, mAnimationYStep;
    /**
     * Counter for the 14-frame hover bob; mAnimationFly0Y is the resulting vertical offset, which
     * swings between -1 and 6 scaled pixels.
     */
    private static short mAnimationFly0State; 
    private static float mAnimationFly0Y, mAnimationFly0YStep;
    private static float mScale;
    private static float mScaleScreen;
    
    /**
     * Save flags for every saveLayer() in draw(). CLIP_TO_LAYER_SAVE_FLAG limits drawing to the
     * layer bounds, which is how the lid and the tilted body are cut off at the coffin rectangle.
     */
    private static int mLayerFlags;
    
    /**
     * Resets every static phase flag and counter as well as decoding the images, so building a new
     * instance mid-animation restarts the scene in the idle state.
     */
    public Vampire( Context context, float scale, BitmapFactory.Options options )
    {
        mVampireLeft = Math.round( 1130 * scale ); 
        mVampireTop = Math.round( 507 * scale );
        
        mVampireHandsLeft = Math.round( 1112 * scale ); 
        mVampireHandsTop = Math.round( 542 * scale );
        
        mVampireWingLeftLeft = Math.round( 1120 * scale ); 
        mVampireWingLeftTop = Math.round( 539 * scale );
        
        mVampireWingRightLeft = Math.round( 1192 * scale ); 
        mVampireWingRightTop = Math.round( 539 * scale );
        
        mVampireEyesLeft = Math.round( 1152 * scale ); 
        mVampireEyesTop = Math.round( 522 * scale );
        
        mVampireCanineLeft = Math.round( 1157 * scale ); 
        mVampireCanineTop = Math.round( 550 * scale );
        
        mVampireWingsLeft = Math.round( 1120 * scale ); 
        mVampireWingsTop = Math.round( 539 * scale );
        
        mVampireCoffinLeft = Math.round( 1102 * scale );
        mVampireCoffinTop = Math.round( 638 * scale );
        
        mVampireCoffinInitLeft = Math.round( 1175 * scale );
        mVampireCoffinInitTop = Math.round( 639 * scale );
        
        mVampireCoffinEndLeft = Math.round( 1146 * scale );
        mVampireCoffinEndTop = Math.round( 522 * scale );
        
        // Paint used when each offscreen layer is composited back; anti-aliasing, bitmap filtering
        // and dithering smooth the rotated content.
        mLayerPaint = new Paint(Paint.ANTI_ALIAS_FLAG 
                | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        mLayerFlags = Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG;
        
        final Resources res = context.getResources();
        // Every image decodes with the same caller-supplied options.
        mbVampire = BitmapFactory.decodeResource( res, 
                R.drawable.capa0ampiro, options );
        mbVampireHands = BitmapFactory.decodeResource( res,
                R.drawable.capa0ampirobrazos, options );
        mbVampireWingLeft = BitmapFactory.decodeResource( res,
                R.drawable.capa0ampiroalaizq, options );
        mbVampireWingRight = BitmapFactory.decodeResource( res,
                R.drawable.capa0ampiroalader, options );
        mbVampireWings = BitmapFactory.decodeResource( res,
                R.drawable.capa0ampiroalas, options );
        mbVampireEyes = BitmapFactory.decodeResource( res,
                R.drawable.capa0ampiroojos, options );
        mbVampireCanines = BitmapFactory.decodeResource( res,
                R.drawable.capa0ampirocolmillos, options );
        mbVampireCaninesBlood = BitmapFactory.decodeResource( res,
                R.drawable.capa0ampirocolmillossangre, options );
        mbVampireCoffin = BitmapFactory.decodeResource( res,
                R.drawable.capa0ampiroataudtapa, options );
        mbVampireCoffinFront = BitmapFactory.decodeResource( res,
                R.drawable.capa0ampiroataudtapa2, options );
        mbVampireCoffinInit = BitmapFactory.decodeResource( res,
                R.drawable.capa0ampiroataudesquina, options );
        mbVampireSmoke1 = BitmapFactory.decodeResource( res,
                R.drawable.capa0ampirohumo1, options );
        mbVampireSmoke2 = BitmapFactory.decodeResource( res,
                R.drawable.capa0ampirohumo2, options );
        mbVampireSmoke3 = BitmapFactory.decodeResource( res,
                R.drawable.capa0ampirohumo3, options );
        
        // Starts idle: the coffin is half open, the counters are at 0 and no vampire phase is
        // active.
        mAnimationState = 0;
        mAnimationCycle = 0;
        mAnimationFly0State = 0;
        mAnimationFly0Y = 0;
        // One scaled pixel per frame, the amount the bob adds to mAnimationFly0Y.
        mAnimationFly0YStep = 1 * scale;
        
        mScaleScreen = scale;
        mRandom = new Random();
        mMatrix = new Matrix();
        mPaint = new Paint();
        
        mCoffinInit = true;
        mCoffinUp = false;
        mCoffinDown = false;
        mVampireUp = false;
        mVampireUp2 = false;
        mCoffinIsOut = false;
        mVampireIsUp = false;
        mVampireIsBat = false;
        
        mVampireGoDown = false;
        mVampireGoDown2 = false;
    }
    
    /**
     * True from the moment the coffin leaves idle until the sink-back sets mCoffinInit again, the
     * bat phase included. The idle loop in draw() can start the sequence by itself, so this can
     * turn true without activeteVampire().
     */
    public static boolean isActive()
    {
        return !mCoffinInit;
    }
    
    public static void goDown()
    {
        mVampireGoDown = true;
    }
    
    /**
     * Starts the opening only from idle and returns false otherwise. The counter is reset because
     * the idle loop has been advancing it, and the lid phase does its setup at frame 0.
     */
    public static boolean activeteVampire()
    {
        boolean ret = true;
        if( mCoffinInit )
        {
            mCoffinUp = true;
            mCoffinInit = false;
            mAnimationState = 0;
        }
        else
        {
            ret = false;
        }
        return ret;
    }
    
    /**
     * Succeeds only during the hover, frames 40 to 51 of mAnimationState. The request goes out
     * through the static Bat.mboolAttack flag, which this class never reads back.
     */
    public static boolean activeteVampireAttack()
    {
        boolean ret = true;
        if( mVampireIsUp )
        {
            Bat.mboolAttack = true;
        }
        else
        {
            ret = false;
        }
        return ret;
    }
    
    /**
     * Advances the scene one frame per call: first the bob, then the coffin, then one vampire
     * phase from the else-if chain, and last the coffin corner on top. A phase ends by clearing
     * its flag and setting the next one within the same frame, so a phase placed lower in the
     * method starts in that same call.
     */
    public void draw( Canvas canvas )
    {
     // fly
        if( mVampireIsUp || mVampireGoDown )
        {
		    // At count 6 the bob turns downward. At 13 it turns upward again, and the counter is
		    // set to -1 so the increment brings it back to 0. Starting from 0 with step s, the
		    // offset runs 1s to 6s, then 5s down to -1s, then 0: a 14-frame loop.
		    if( mAnimationFly0State == 6 )
		    {
                mAnimationFly0YStep = -mAnimationFly0YStep;
            }
		    else if( mAnimationFly0State == 13 )
		    {
		    	mAnimationFly0YStep = -mAnimationFly0YStep;
		    	mAnimationFly0State = -1;
		    }
		    mAnimationFly0Y += mAnimationFly0YStep;
		    mAnimationFly0State++;
        }
	    // draw coffin open
        if( mCoffinInit )
        {
        	//coffin half open
        	canvas.drawBitmap( mbVampireCoffinInit, mVampireCoffinInitLeft, mVampireCoffinInitTop, null );
        	
        	// Every 51 frames the idle loop rolls a 5% chance to lift the lid by itself; the
        	// counter restarts either way.
        	mAnimationState++;
        	if( mAnimationState > 50 )
        	{
        		if( mRandom.nextFloat() < 0.05f )
        		{
        			mCoffinUp = true;
        			mCoffinInit = false;
        		}
        		mAnimationState = 0;
        	}
        }
        else
        {
        	// coffin up
        	if( mCoffinUp )
        	{
        		// Lid setup at frame 0: the front piece starts at the closed-coffin spot and moves
        		// 44 right and 116 up (scaled) over frames 0 to 49.
        		if( mAnimationState == 0 )
        		{
        			mAnimationX = mVampireCoffinLeft;
        			mAnimationY = mVampireCoffinTop;
        			mAnimationXStep = 44 * mScaleScreen / 50;
        			mAnimationYStep = -116 * mScaleScreen / 50;
        		}
        		// From frame 50 the step is reversed and doubled, so frames 50 to 74 cover the
        		// same 44 by 116 in 25 frames and the piece returns to its start.
        		if( mAnimationState == 50 )
        		{
        			// top part
        			mAnimationXStep = -44 * mScaleScreen / 25;
        			mAnimationYStep = 116 * mScaleScreen / 25;
        		}
        		
                // Anything drawn outside the scaled rectangle from 1115,507 to 1270,645 is dropped
                // when this layer is restored.
                canvas.saveLayer( 1115 * mScaleScreen, 507 * mScaleScreen, 1270 * mScaleScreen, 645 * mScaleScreen, mLayerPaint , mLayerFlags );
                // The opened lid appears once the front piece reaches its highest point, at frame
                // 50.
                if( mAnimationState >= 50 )
                {
                	canvas.drawBitmap( mbVampireCoffin, mVampireCoffinEndLeft, mVampireCoffinEndTop, null );
        		}
                if( mAnimationState <= 75 )
                {
                	canvas.drawBitmap( mbVampireCoffinFront, mAnimationX, mAnimationY, null );
                }
                canvas.restore();
                
                // Position advances after drawing, so frame 0 draws the piece exactly at its
                // start.
                mAnimationState++;
                mAnimationX += mAnimationXStep;
                mAnimationY += mAnimationYStep;
                
                // After 75 frames the lid is off: mVampireUp is set and the counter reset. The
                // vampire block comes later in this call, so the fade-in draws its frame 0 right
                // away.
                if( mAnimationState == 75 )
                {
                	mAnimationXStep = 0;
                	mAnimationYStep = 0;
                    mCoffinIsOut = true;
                    mCoffinUp = false;
                    mVampireUp = true;
                    mAnimationState = 0;
                }
        	}
        	else
            {
        		// Open lid resting in place while the vampire is out of the coffin.
        		if( mCoffinIsOut )
        		{
        			canvas.drawBitmap( mbVampireCoffin, mVampireCoffinEndLeft, mVampireCoffinEndTop, null );
        		}

            }
        }
        // if draw vampire
        if( mVampireUp )
        {
        	// Fade-in setup: restarts the bob, tilts the body 37 degrees and makes it fully
        	// transparent.
        	if( mAnimationState == 0 )
        	{
        		mAnimationFly0Y = 0;
                mAnimationFly0YStep = 1 * mScaleScreen;
                mAnimationFly0State = 0;
        		mDegrees = 37;
        		mAlpha = 0;
        	}
        	if( mAnimationState >= 62 )
    		{
        		mDegrees = 0;
    		}
        	else if( mAnimationState >= 50 )
        	{
        		mAlpha = 255;
        		// Frames 50 to 61 tilt the body upright by 3 degrees a frame, from 37 down to 1.
        		// The counter resets at 62, and the rise then draws the body unrotated.
        		mDegrees += -3;
        	}
        	else if( mAnimationState >= 25 )
        	{
        		// Frames 25 to 49 raise alpha by 10 a frame, reaching 250 before frame 50 snaps it
        		// to 255. Frames 0 to 24 keep it at 0.
        		mAlpha += 10;
        	}
        	mPaint.setAlpha( mAlpha );
        	
        	canvas.saveLayer( 1115 * mScaleScreen, 507 * mScaleScreen, 1270 * mScaleScreen, 645 * mScaleScreen, mLayerPaint , mLayerFlags );

        	canvas.rotate( mDegrees, 1157 * mScaleScreen, 623 * mScaleScreen );
        	// The eyes are drawn at full opacity, without the paint, until the fade completes, so
        	// they show while the body is still faint.
        	if( mAlpha != 255 )
        	{
        		canvas.drawBitmap( mbVampireEyes, mVampireEyesLeft, mVampireEyesTop, null );
        	}
			canvas.drawBitmap( mbVampire, mVampireLeft, mVampireTop, mPaint );

			// Wings stay folded at -100 and +100 degrees about their own pivots. Each
			// save()/restore() pair keeps one wing's rotation from reaching the other.
			canvas.save();
	        canvas.rotate( -100, 1166 * mScaleScreen, 563 * mScaleScreen );
			canvas.drawBitmap( mbVampireWingLeft, mVampireWingLeftLeft, mVampireWingLeftTop, null );
			canvas.restore();
			
			canvas.save();
			canvas.rotate( 100, 1196 * mScaleScreen, 563 * mScaleScreen );
			canvas.drawBitmap( mbVampireWingRight, mVampireWingRightLeft, mVampireWingRightTop, null );
			canvas.restore();
			// Pops the layer, and with it the body tilt.
			canvas.restore();

        	mAnimationState++;	
            	
            // Hands over to the rise; mAnimationY is zeroed because the rise translates by it.
            if( mAnimationState == 62 )
            {
            	mAnimationState = 0;
            	mAnimationX = 0;
                mAnimationY = 0;
                mVampireUp = false;
                // start up animation
                mVampireUp2 = true;
            }

        }
        else if( mVampireUp2 )
        {
        	// Rise setup: wings folded at 100 degrees, body at its coffin position.
        	if( mAnimationState == 0 )
            {
                mDegrees = 100;
                mAnimationX = 0;
                mAnimationY = 0;
                mAnimationYStep = 0;
            }
            // Frames 5 to 39 move the body 103 scaled pixels up in 35 equal steps; frames 0 to 4
            // hold still.
            if( mAnimationState == 5 )
            {
            	mAnimationYStep = -103 * mScaleScreen / 35;
            }
            if( mAnimationState == 40 )
            {
            	mAnimationYStep = 0;
            }
            // up vampire
            canvas.save();
            // mAnimationFly0Y was zeroed in the fade-in, and the bob runs only during hover and
            // descent, so it adds nothing here.
            canvas.translate( 0, mAnimationY + mAnimationFly0Y );
            
            canvas.drawBitmap( mbVampire, mVampireLeft, mVampireTop, mPaint );
            
            canvas.save();
	        canvas.rotate( -mDegrees, 1166 * mScaleScreen, 563 * mScaleScreen );
			canvas.drawBitmap( mbVampireWingLeft, mVampireWingLeftLeft, mVampireWingLeftTop, null );
			canvas.restore();
			
			canvas.save();
			canvas.rotate( mDegrees, 1196 * mScaleScreen, 563 * mScaleScreen );
			canvas.drawBitmap( mbVampireWingRight, mVampireWingRightLeft, mVampireWingRightTop, null );
			canvas.restore();
			canvas.restore();
			
        	mAnimationState++;
        	mAnimationY += mAnimationYStep;
        	// Wings open 2.5 degrees a frame, from 100 to 0 by frame 40.
        	mDegrees += -2.5f;
            
            // The counter is left at 40, so the hover continues from there.
            if( mAnimationState == 40 )
            {
                mVampireIsUp = true;
                mVampireUp2 = false;
            }

        }
        else if( mVampireIsUp )
        {
        	// Hover: the body stays raised at mAnimationY, plus the bob offset.
        	canvas.save();
            canvas.translate( 0, mAnimationY + mAnimationFly0Y );
        
                // The full figure, with hands, spread wings and fangs, is drawn through frame 50;
                // from frame 51 only smoke remains.
                if( mAnimationState <= 50 )
                {
                	// up vampire
                	canvas.drawBitmap( mbVampire, mVampireLeft, mVampireTop, mPaint );
                	// hands
                	canvas.drawBitmap( mbVampireHands, mVampireHandsLeft, mVampireHandsTop, mPaint );
                	// wings
                	canvas.drawBitmap( mbVampireWings, mVampireWingsLeft, mVampireWingsTop, mPaint );
                	// canine
                	canvas.drawBitmap( mbVampireCanines, mVampireCanineLeft, mVampireCanineTop, mPaint );
                	
                }
                // Frames 45 to 47 grow a smoke puff from a tenth to four tenths of full size. It
                // scales about a point 60 by 60 scaled pixels into the image, so it expands from
                // that spot.
                if( mAnimationState == 45 )
                {
                	//smoke
                	canvas.save();
                	canvas.scale( 0.1f, 0.1f, mVampireHandsLeft + 60 * mScaleScreen, mVampireHandsTop - 30 * mScaleScreen + 60 * mScaleScreen );
                	canvas.drawBitmap( mbVampireSmoke1, mVampireHandsLeft, mVampireHandsTop - 30 * mScaleScreen, mPaint );
                	canvas.restore();
                }
                if( mAnimationState == 46 )
                {
                	canvas.save();
                	canvas.scale( 0.2f, 0.2f, mVampireHandsLeft + 60 * mScaleScreen, mVampireHandsTop - 30 * mScaleScreen + 60 * mScaleScreen );
                	canvas.drawBitmap( mbVampireSmoke1, mVampireHandsLeft, mVampireHandsTop - 30 * mScaleScreen, mPaint );
                	canvas.restore();
                }
                if( mAnimationState == 47 )
                {
                	canvas.save();
                	canvas.scale( 0.4f, 0.4f, mVampireHandsLeft + 60 * mScaleScreen, mVampireHandsTop - 30 * mScaleScreen + 60 * mScaleScreen );
                	canvas.drawBitmap( mbVampireSmoke1, mVampireHandsLeft, mVampireHandsTop - 30 * mScaleScreen, mPaint );
                	canvas.restore();
                }
                // Frames 48 to 50 cycle the three full-size smoke images, shifted 20 left and 50
                // up from the hands.
                if( mAnimationState == 48 )
                {
	               canvas.drawBitmap( mbVampireSmoke1, mVampireHandsLeft - 20 * mScaleScreen, mVampireHandsTop - 50 * mScaleScreen, mPaint );
                }
                if( mAnimationState == 49 )
                {
	               canvas.drawBitmap( mbVampireSmoke2, mVampireHandsLeft - 20 * mScaleScreen, mVampireHandsTop - 50 * mScaleScreen, mPaint );
                }
                if( mAnimationState == 50 )
                {
	               canvas.drawBitmap( mbVampireSmoke3, mVampireHandsLeft - 20 * mScaleScreen, mVampireHandsTop - 50 * mScaleScreen, mPaint );
                }
                if( mAnimationState == 51 )
                {
                	// Frame 51 draws fainter smoke at alpha 200, then leaves the shared paint at
                	// alpha 0; the descent sets it back to 255 before drawing.
                	mPaint.setAlpha( 200 );
	               canvas.drawBitmap( mbVampireSmoke2, mVampireHandsLeft - 20 * mScaleScreen, mVampireHandsTop - 50 * mScaleScreen, mPaint );
	               mPaint.setAlpha( 0 );
                }
                if( mAnimationState == 52 )
                {
                	mPaint.setAlpha( 100 );
                	canvas.drawBitmap( mbVampireSmoke1, mVampireHandsLeft - 20 * mScaleScreen, mVampireHandsTop - 50 * mScaleScreen, mPaint );
                }
            canvas.restore();

            mAnimationState++;
            // Frame 52 ends the hover after 12 frames, 40 to 51. The vampire is replaced by mBat,
            // placed 40 scaled pixels right of and below the body's last drawn position. That
            // position includes mAnimationY and the bob.
            if( mAnimationState == 52 )
            {
                mAnimationState = 0;
                mAnimationFly0State = 0;
                mVampireIsUp = false;
                mCoffinInit = false;
                mVampireIsBat = true;
                mBat.setPosition( mVampireLeft + 40 * mScaleScreen, mVampireTop + mAnimationY + mAnimationFly0Y + 40 * mScaleScreen, true );
                mBat.mBatVamp = true;
                mBat.mBatOff = false;
            }
        }
        else if( mVampireGoDown )
        {
        	// Descent, reached only once the earlier flags in the chain are clear. It starts from
        	// whatever mAnimationState holds, which after the bat handoff is 0.
        	canvas.save();
            canvas.translate( 0, mAnimationY + mAnimationFly0Y );
        	if( mAnimationState == 0 )
            {
                mDegrees = 0;
                mAnimationYStep = 0;
                mDegreesStep = 0;
                mDegrees2 = 0;
                mDegreesStep2 = 0;
            }
            // Frames 10 to 44 move the body 103 scaled pixels down, undoing the rise, while the
            // wings close from 0 to 100 degrees in the same 35 steps.
            if( mAnimationState == 10 )
            {
            	mAnimationYStep = 103 * mScaleScreen / 35;
                mDegreesStep = 100f / 35;
            }
            // Frame 45 stops the motion and pins the wings at exactly 100, whatever rounding the
            // 35 float steps left.
            if( mAnimationState == 45 )
            {
            	mAnimationYStep = 0;
                mDegreesStep = 0;
                mDegrees = 100;
            }
            // The body appears only from frame 3, after the smoke that starts at frame 0. Position
            // and wing angle advance only on frames where it is drawn.
            if( mAnimationState >= 3 )
            {
            	// vampire
            	canvas.drawBitmap( mbVampire, mVampireLeft, mVampireTop, null );
            	canvas.save();
    	        canvas.rotate( -mDegrees, 1166 * mScaleScreen, 563 * mScaleScreen );
    			canvas.drawBitmap( mbVampireWingLeft, mVampireWingLeftLeft, mVampireWingLeftTop, null );
    			canvas.restore();
    			
    			canvas.save();
    			canvas.rotate( mDegrees, 1196 * mScaleScreen, 563 * mScaleScreen );
    			canvas.drawBitmap( mbVampireWingRight, mVampireWingRightLeft, mVampireWingRightTop, null );
    			canvas.restore();
    			
				canvas.drawBitmap( mbVampireCaninesBlood, mVampireCanineLeft, mVampireCanineTop, null );
				
				mAnimationY += mAnimationYStep;
	        	mDegrees += mDegreesStep;
            }
            
            // Restores full opacity for the smoke, since the hover's last frame left mPaint at 0.
            mPaint.setAlpha( 255 );
            // The same smoke sequence as at the end of the hover, shifted to frames 0 to 7.
            if( mAnimationState == 0 )
            {
            	canvas.save();
            	canvas.scale( 0.1f, 0.1f, mVampireHandsLeft + 60 * mScaleScreen, mVampireHandsTop - 30 * mScaleScreen + 60 * mScaleScreen );
            	canvas.drawBitmap( mbVampireSmoke1, mVampireHandsLeft, mVampireHandsTop - 30 * mScaleScreen, mPaint );
            	canvas.restore();
            }
            if( mAnimationState == 1 )
            {
            	canvas.save();
            	canvas.scale( 0.2f, 0.2f, mVampireHandsLeft + 60 * mScaleScreen, mVampireHandsTop - 30 * mScaleScreen + 60 * mScaleScreen );
            	canvas.drawBitmap( mbVampireSmoke1, mVampireHandsLeft, mVampireHandsTop - 30 * mScaleScreen, mPaint );
            	canvas.restore();
            }
            if( mAnimationState == 2 )
            {
            	canvas.save();
            	canvas.scale( 0.4f, 0.4f, mVampireHandsLeft + 60 * mScaleScreen, mVampireHandsTop - 30 * mScaleScreen + 60 * mScaleScreen );
            	canvas.drawBitmap( mbVampireSmoke1, mVampireHandsLeft, mVampireHandsTop - 30 * mScaleScreen, mPaint );
            	canvas.restore();
            }
            if( mAnimationState == 3 )
            {
            	canvas.drawBitmap( mbVampireSmoke1, mVampireHandsLeft - 20 * mScaleScreen, mVampireHandsTop - 50 * mScaleScreen, mPaint );
            }
            if( mAnimationState == 4 )
            {
            	canvas.drawBitmap( mbVampireSmoke2, mVampireHandsLeft - 20 * mScaleScreen, mVampireHandsTop - 50 * mScaleScreen, mPaint );
            }
            if( mAnimationState == 5 )
            {
            	canvas.drawBitmap( mbVampireSmoke3, mVampireHandsLeft - 20 * mScaleScreen, mVampireHandsTop - 50 * mScaleScreen, mPaint );
            }
            if( mAnimationState == 6 )
            {
            	mPaint.setAlpha( 200 );
	            canvas.drawBitmap( mbVampireSmoke2, mVampireHandsLeft - 20 * mScaleScreen, mVampireHandsTop - 50 * mScaleScreen, mPaint );
	            mPaint.setAlpha( 0 );
            }
            if( mAnimationState == 7 )
            {
	            mPaint.setAlpha( 100 );
            	canvas.drawBitmap( mbVampireSmoke1, mVampireHandsLeft - 20 * mScaleScreen, mVampireHandsTop - 50 * mScaleScreen, mPaint );
            }
            canvas.restore();
            mAnimationState++;
        	 // After 50 frames the descent hands over to this instance's sink-back. mVampireGoDown
        	 // is cleared so that a later goDown() can start another descent.
        	 if( mAnimationState == 50 )
             {
             	mAnimationState = 0;
             	mVampireGoDown2 = true;
             	mVampireGoDown = false;
             	mCoffinInit = false;
             	mVampireIsBat = false;
             }
        }
        else if( mVampireGoDown2 )
        {
        	// Sink-back: frames 0 to 11 tilt the body back 3 degrees a frame, and frame 12 pins it
        	// at 37, the fade-in's starting tilt.
        	if( mAnimationState == 0 )
        	{
        		mDegrees = 0;
        		mDegreesStep = 3;
        	}
        	// From frame 12 the lid front starts at the closed-coffin spot and moves 44 right and
        	// 116 up over 25 frames.
        	if( mAnimationState == 12 )
    		{
        		mDegrees = 37;
        		mDegreesStep = 0;
        		mAnimationX = mVampireCoffinLeft;
        		mAnimationY = mVampireCoffinTop;
        		// up part
        		mAnimationXStep = 44 * mScaleScreen / 25;
        		mAnimationYStep = -116 * mScaleScreen / 25;
    		}
        	 
        	 // Frame 37 reverses the lid at half speed, so frames 37 to 86 bring it back over 50
        	 // frames. It also clears mCoffinIsOut, which stops drawing the open lid and the
        	 // coffin corner.
        	 if( mAnimationState == 37 )
     		 {
        		 mCoffinIsOut = false;
        		 mAnimationXStep = -44 * mScaleScreen / 50;
        		 mAnimationYStep = 116 * mScaleScreen / 50;
        		 
     		 }
        	 
        	 if( mAnimationState == 87 )
        	 {
        		 mCoffinIsOut = false;
        		 mAnimationXStep = 0;
        		 mAnimationYStep = 0;
        	 }
        	 
        	 // The body, with wings folded, is drawn tilted inside the coffin layer through frame
        	 // 37, so anything tilted outside the coffin rectangle is clipped.
        	 if( mAnimationState <= 37 )
        	 {
        		 canvas.saveLayer( 1115 * mScaleScreen, 507 * mScaleScreen, 1270 * mScaleScreen, 645 * mScaleScreen, mLayerPaint , mLayerFlags );
	        	 canvas.rotate( mDegrees, 1157 * mScaleScreen, 623 * mScaleScreen );
	        	 // vampire
	        	 canvas.drawBitmap( mbVampire, mVampireLeft, mVampireTop, null );
	        	 // wings
	        	 canvas.save();
		         canvas.rotate( -100, 1166 * mScaleScreen, 563 * mScaleScreen );
				 canvas.drawBitmap( mbVampireWingLeft, mVampireWingLeftLeft, mVampireWingLeftTop, null );
				 canvas.restore();
				
				 canvas.save();
				 canvas.rotate( 100, 1196 * mScaleScreen, 563 * mScaleScreen );
				 canvas.drawBitmap( mbVampireWingRight, mVampireWingRightLeft, mVampireWingRightTop, null );
				 canvas.restore();
				 // canine
	        	 canvas.drawBitmap( mbVampireCaninesBlood, mVampireCanineLeft, mVampireCanineTop, null );
                 
				 canvas.restore();
        	 }
        	 
     		 // The lid front gets its own layer from frame 12 on and is drawn after the body, so
     		 // it covers it.
     		 if( mAnimationState >= 12 )
     		 {
	        	 canvas.saveLayer( 1115 * mScaleScreen, 507 * mScaleScreen, 1270 * mScaleScreen, 645 * mScaleScreen, mLayerPaint , mLayerFlags );
		         canvas.drawBitmap( mbVampireCoffinFront, mAnimationX, mAnimationY, null );
		         canvas.restore();
     		 }
            	
            mAnimationState++;
            mAnimationY += mAnimationYStep;
            mAnimationX += mAnimationXStep;
            mDegrees += mDegreesStep;

            // At frame 100 the scene returns to idle. The counter stays at 100, so on the next
            // frame the idle loop's over-50 test passes at once and the 5% roll happens before the
            // counter restarts.
            if( mAnimationState == 100 )
            {
            	mAnimationXStep = 0;
            	mAnimationYStep = 0;
            	mVampireGoDown2 = false;
            	
            	mCoffinInit = true;
            }

        }
        
        // The coffin corner is drawn last, over the vampire, whenever the lid is off.
        if( mCoffinIsOut )
    	{
        	canvas.drawBitmap( mbVampireCoffinInit, mVampireCoffinInitLeft, mVampireCoffinInitTop, null );
		}
    }
    
}
