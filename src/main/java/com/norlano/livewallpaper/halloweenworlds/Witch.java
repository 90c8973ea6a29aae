package com.norlano.livewallpaper.halloweenworlds;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * Manages the animation and the bitmaps of the witch
 */
public class Witch {

	/**
	 * Every field is static, so all Witch instances share one animation. Constructing a new Witch
	 * resets positions, flags and bitmaps for all of them, and the static methods act on that same
	 * shared state.
	 */
	private static short mWitchAnimationState;
	private static float mWitchAnimationX;
	private static float mWitchAnimationY;
	private static float mWitchAnimationXStep;
	private static float mWitchAnimationYStep;
	private static float mWitchAnimationFly0YStep;
	private static short mWitchAnimationFly0State;
	private static float mScaleAux0;
	private static float mScaleAux1;
	private static float mScaleAux2;
	private static float mScaleAux3;
	private static float mWitchLeft;
	private static float mWitchTop;
	private static float mBroomLeft;
	private static float mBroomTop;
	private static boolean mWitch;  //front view witch
	private static boolean mWitchBroomOut;
	private static boolean mWitchFly0; //witch hovering in the air
	private static boolean mWitchFly1; //witch going up
	private static boolean mWitchGetBroom; //witch takes the broom
	private static boolean mRotateBroom;
	private static boolean mShowBroom;
	private static boolean mWitchGoPot;
	private static float mDegrees;

	private static boolean mWitchInBroom;
	private static boolean mWitchInBroomLayer1;
	private static boolean mWitchInBroomLayer2;
	private static boolean mWitchInBroomLayer3;
	private static float mWitchInBroomLeft;
	private static float mWitchInBroomTop;

	private static boolean mWitchProfile; //profile view witch
	private static boolean mWitchJaw;
	private static boolean mWitchFly2;
	private static boolean mWitchRotateSleeveDown;
	private static boolean mWitchSleeveUp;
	private static boolean mWitchMoveFingers;
	private static boolean mWitchThrowObject;
	private static Random mRandom;
	private static byte mThrowObjectNumber;
	private static short mWitchAnimationCycle;
	private static short mWitchLaughtAnimationState;
	/** paint passed to saveLayer for the rotated layers */
	private static Paint mLayerPaint;
	private static int mLayerFlags;
	/**
	 * The layer rectangle and pivot fields are shared by every rotated or clipped phase, and each
	 * phase sets them on its first frame. initBroomLayer, the sleeve rotation and the throw store
	 * absolute coordinates.
	 * The on-broom flight stores offsets from the witch position.
	 */
	private static float mLayerLeft;
	private static float mLayerTop;
	private static float mLayerRight;
	private static float mLayerBottom;
	private static float mPivotX;
	private static float mPivotY;
	private static float mWitchProfileLeft;
	private static float mWitchProfileTop;
	private static float mWitchJawLeft;
	private static float mWitchJawTop;
	private static float mWitchSleeveDownLeft;
	private static float mWitchSleeveDownTop;
	private static float mWitchArmLeft;
	private static float mWitchArmTop;
	private static float mWitchNailsLeft;
	private static float mWitchNailsTop;
	private static float mWitchSleeveUpLeft;
	private static float mWitchSleeveUpTop;
	private static float mWitchObjectLeft;
	private static float mWitchObjectTop;
	private static float mScaleScreen;
	private static Bitmap mbWitch;
	private static Bitmap mbBroom;
	private static Bitmap mbWitchInBroom;
	private static Bitmap mbWitchProfle;
	private static Bitmap mbWitchJaw;
	private static Bitmap mbWitchJaw2;
	private static Bitmap mbWitchJaw3;
	private static Bitmap mbWitchSleeveUp;
	private static Bitmap mbWitchArm;
	private static Bitmap mbWitchNails;
	private static Bitmap mbWitchNails1;
	private static Bitmap mbWitchNails2;
	private static Bitmap mbWitchNails3;
	private static Bitmap mbEye;
	private static Bitmap mbMouse;
	private static Bitmap mbFrog;
	private static Bitmap mbBone;
	private static Bitmap mbWitchSleeveDown;
	private static Bitmap mbWitchShadowLevel1;
	private static Bitmap mbWitchShadowLevel2;
	private static Bitmap mbWitchShadowLevel3;
	
	
	/** Constructor
	 * 
	 * Load Witch's bitmaps, set calculations dependent of screen size and set
	 * animation firsts UI parameters
	 * 
	 * @param argContext apps' context
	 * @param argScaleScreen scale of screen size
	 * @param argInOptions options used to decode the bitmaps
	 */
	public Witch(Context argContext, float argScaleScreen, BitmapFactory.Options argInOptions){
  
		/** The front view */
		mWitchLeft = Math.round(766f*argScaleScreen);
		mWitchTop  = Math.round(521f*argScaleScreen);
		mBroomLeft = Math.round(103f*argScaleScreen);
		mBroomTop = Math.round(-8f*argScaleScreen);

		/** The profile side */
		mWitchProfileLeft = Math.round(785f*argScaleScreen);
		mWitchProfileTop = Math.round(387f*argScaleScreen);
		mWitchJawLeft = Math.round(16f*argScaleScreen);
		mWitchJawTop = Math.round(57f*argScaleScreen);
		mWitchSleeveDownLeft = Math.round(46f*argScaleScreen);
		mWitchSleeveDownTop = Math.round(77f*argScaleScreen);
		mWitchNailsLeft = Math.round(17f*argScaleScreen);
		mWitchNailsTop = Math.round(103f*argScaleScreen);
		mWitchArmLeft = Math.round(17f*argScaleScreen);
		mWitchArmTop = Math.round(93f*argScaleScreen);
		mWitchSleeveUpLeft = Math.round(19f*argScaleScreen);
		mWitchSleeveUpTop = Math.round(79f*argScaleScreen);
		mWitchInBroomLeft = Math.round(9f*argScaleScreen);
		mWitchInBroomTop = Math.round(-10f*argScaleScreen);
		mWitchObjectLeft = Math.round(24f*argScaleScreen);
		mWitchObjectTop = Math.round(73f*argScaleScreen);

		/** common animation parameters*/
		//uses the initial position to initialize animation values first time
		//is called 
		mWitchAnimationX = mWitchLeft;
		mWitchAnimationY = mWitchTop;
		mWitchAnimationXStep = 0f;
		mWitchAnimationYStep = 0f;
		mWitchAnimationState = 0;
		mWitchAnimationCycle = 0;
		mWitchAnimationFly0State = 0;
		mWitchAnimationFly0YStep = 1f * argScaleScreen;
		mDegrees = 0f;
		mWitchLaughtAnimationState = 0;
		mRandom = new Random();
		// nextInt(4) yields 0-3, one value for each case in the throw switch.
		mThrowObjectNumber = (byte)mRandom.nextInt(4); //4 objects thrown
		//The filter
		//Create the paint for the layer (it is only set to the filter)
		mLayerPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG |
				Paint.ANTI_ALIAS_FLAG);
		//Paint flag used to draw bitmaps in saveLayer
		mLayerFlags = Canvas.MATRIX_SAVE_FLAG
		| Canvas.CLIP_SAVE_FLAG
		| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
		| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
		| Canvas.CLIP_TO_LAYER_SAVE_FLAG;

		/** Load common bitmaps */
		Resources r = argContext.getResources();
		mbWitch = BitmapFactory.decodeResource(r, R.drawable.capa0brujafrente, argInOptions);
		mbWitchInBroom = BitmapFactory.decodeResource(r, R.drawable.capa0brujaenescoba, argInOptions);
		mbBroom   = BitmapFactory.decodeResource(r, R.drawable.capa0brujafrenteescoba, argInOptions);
		mbWitchProfle   = BitmapFactory.decodeResource(r, R.drawable.capa0brujaperfil, argInOptions);
		mbWitchJaw = BitmapFactory.decodeResource(r, R.drawable.capa0brujaperfilmandibula, argInOptions);
		mbWitchJaw2 = BitmapFactory.decodeResource(r, R.drawable.capa0brujaperfilmandibula2, argInOptions);
		mbWitchJaw3 = BitmapFactory.decodeResource(r, R.drawable.capa0brujaperfilmandibula3, argInOptions);
		mbWitchSleeveUp = BitmapFactory.decodeResource(r, R.drawable.capa0brujaperfilbrazomanga, argInOptions);
		mbWitchArm = BitmapFactory.decodeResource(r, R.drawable.capa0brujaperfilbrazo, argInOptions);
		mbWitchNails = BitmapFactory.decodeResource(r, R.drawable.capa0brujaperfilbrazounas, argInOptions);
		mbWitchNails1 = BitmapFactory.decodeResource(r, R.drawable.capa0brujaperfilbrazounas1, argInOptions);
		mbWitchNails2 = BitmapFactory.decodeResource(r, R.drawable.capa0brujaperfilbrazounas2, argInOptions);
		mbWitchNails3 = BitmapFactory.decodeResource(r, R.drawable.capa0brujaperfilbrazounas3, argInOptions);
		mbEye = BitmapFactory.decodeResource(r, R.drawable.capa0ojo, argInOptions);
		mbMouse = BitmapFactory.decodeResource(r, R.drawable.capa0raton, argInOptions);
		mbFrog = BitmapFactory.decodeResource(r, R.drawable.capa0rana, argInOptions);
		mbBone = BitmapFactory.decodeResource(r, R.drawable.capa0hueso, argInOptions);
		mbWitchSleeveDown = BitmapFactory.decodeResource(r, R.drawable.capa0brujaperfilmangaabajo, argInOptions);
		mbWitchShadowLevel1 = BitmapFactory.decodeResource(r, R.drawable.capa1brujavoladora, argInOptions);
		mbWitchShadowLevel2 = BitmapFactory.decodeResource(r, R.drawable.capa2brujavoladora, argInOptions);
		mbWitchShadowLevel3 = BitmapFactory.decodeResource(r, R.drawable.capa3brujavoladora, argInOptions);

		//Scale screen
		mScaleScreen = argScaleScreen;
		
		//initialization
		mWitch = false;
		mWitchFly1 = false;
		mWitchGetBroom = false;
		mWitchFly0 = false;
		mRotateBroom = false;
		mShowBroom = false;
		mWitchProfile = false; 
		mWitchJaw = false;
		mWitchFly2 = false;
		mWitchRotateSleeveDown = false;
		mWitchSleeveUp = false;
		mWitchMoveFingers = false;
		mWitchBroomOut = false;
		//shadows
		mWitchInBroomLayer1 = false;
		mWitchInBroomLayer2 = false;
		mWitchInBroomLayer3 = false;
		mWitchGoPot = true;  //generally the witch is to go the Pot 
	}


	/** Activate the witch's animation
	 */
	public static void activateAnimation(){
		//start with the front view witch
		mWitch = true;
		mShowBroom = true;
		mWitchFly1 = true;
		mWitchFly0 = false;
		mWitchInBroomLayer1 = false;

		//witches have the habit of going to the Pot frecuently
		if (mRandom.nextFloat() < 0.9f){
			mWitchGoPot = true;  //go to Pot
		}
		else {
			mWitchGoPot = false; //go to upstairs
		}

		//initialize animation values
		mWitchAnimationX = mWitchLeft;
		mWitchAnimationY = mWitchTop;
		mWitchAnimationXStep = 0f;
		mWitchAnimationYStep = 0f;
		mWitchAnimationState = 0;
	}

	/** Prepares the variables used to make the the lateral side of the broom
	 * to rotate (scale depends of witchAnimationX already set by another method)
	 */
	static  void initBroomLayer(){
		//Define the rectangle of the bitmap belonging to the layer invalidated
		//2 things have to be set: the top left corner of it and the width and
		//height 
		mLayerLeft = mWitchAnimationX + mBroomLeft; 
		// The right edge and the pivot are taken from the unshifted left edge, so these lines must
		// run before the shift below. At scale 1 the left edge starts at X+103, the right edge is
		// X+214 and the pivot X is X+114, and then the left edge becomes X+91.
		mLayerRight = mLayerLeft + 111f*mScaleScreen;
		mPivotX = mLayerLeft + 11f*mScaleScreen;
		mLayerLeft += -12f*mScaleScreen;
		mLayerTop = mWitchAnimationY + mBroomTop;
		mLayerBottom = mLayerTop + 115f*mScaleScreen;
		// The same pattern applies vertically. At scale 1 the top starts at Y-8, the bottom is
		// Y+107, and then the top becomes Y+27.
		mLayerTop += 35f*mScaleScreen;
		// mPivotY is an offset from the witch's Y, and callers add mWitchAnimationY when rotating.
		// mPivotX is an absolute position. At scale 1 mPivotY is 77, the broom's end 85 below its
		// own top.
		mPivotY = mBroomTop + 85f*mScaleScreen;
	}

	/** Draw witch's bitmaps and moves them according to the state
	 * 
	 * @param argCanvas Canvas passed by the father
	 * @param argLevel layer being drawn
	 */
	public void draw(Canvas argCanvas, short argLevel) {
		// Level 0 draws the foreground sequence and levels 1-3 draw the distant flights. All of
		// them share mWitchAnimationState, and each phase resets it to 0 when it hands over to the
		// next.
		if (argLevel == 0){
			/** witch in the air waiting */
			if (mWitchFly0) {
				//check if the animation has reached the last step
				if (mWitchAnimationFly0State == 6){  //down
					//change sign so it goes up
					mWitchAnimationFly0YStep = -mWitchAnimationFly0YStep;
				}
				else if (mWitchAnimationFly0State == 13){ // up position
					//change sign so it goes down
					mWitchAnimationFly0YStep = -mWitchAnimationFly0YStep;
					// The -1 makes the increment below land on 0, so one bob lasts 14 frames.
					// States 0-5 and 13 move by the current step and states 6-12 by its opposite,
					// so 7 frames down and 7 up bring Y back to where it started.
					mWitchAnimationFly0State = -1;  //restart the cycle
				}
				//update new flying witch's Y position
				mWitchAnimationY += mWitchAnimationFly0YStep;
				// The bob keeps running in the profile view too. Only activateAnimation clears
				// mWitchFly0, and it leaves mWitchAnimationFly0State and the sign of the step as
				// they were.
				mWitchAnimationFly0State++;
			}

			/** The profile view of the witch */
			if (mWitchProfile){
				/** jaw animation */
				if (mWitchJaw){

					//states where open and closes the jaw reach this states before going
					//to the next image state
					mWitchLaughtAnimationState++;

					// The counter is raised before the switch, so it runs from 1 to 40, and 40
					// wraps to 0. Frames 2 and 12 show mbWitchJaw2, the odd frames 3-11 show
					// mbWitchJaw3, and every other frame shows mbWitchJaw.
					switch (mWitchLaughtAnimationState){

					case 2:
					case 12:
						argCanvas.drawBitmap(mbWitchJaw2, mWitchAnimationX + mWitchJawLeft, mWitchAnimationY + mWitchJawTop, null);
						break;

					case 3:
					case 5:
					case 7:
					case 9:
					case 11:
						argCanvas.drawBitmap(mbWitchJaw3, mWitchAnimationX + mWitchJawLeft, mWitchAnimationY + mWitchJawTop, null);
						break;

					case 40:
						//makes the animation cycle
						mWitchLaughtAnimationState = 0;   
						argCanvas.drawBitmap(mbWitchJaw, mWitchAnimationX + mWitchJawLeft, mWitchAnimationY + mWitchJawTop, null);
						break;

					default:
						argCanvas.drawBitmap(mbWitchJaw, mWitchAnimationX + mWitchJawLeft, mWitchAnimationY + mWitchJawTop, null);

					}
				} //jaw

				if (mWitchFly2){

					//initializations
					if (mWitchAnimationState == 0){
						// Fly2 repositions from the profile coordinates and discards wherever the
						// front view left the witch. The step moves her 93*scale to the left over
						// 25 frames, which is -3.72 px per frame at scale 1.
						mWitchAnimationX = mWitchProfileLeft;
						mWitchAnimationY = mWitchProfileTop;
						//move to the left in 25 steps
						mWitchAnimationXStep = -93f*mScaleScreen/25f;
					}

					//change X position
					mWitchAnimationState++;
					mWitchAnimationX += mWitchAnimationXStep;

					//new flight tour finished
					if (mWitchAnimationState == 25){
						// mWitchFly2 is cleared here, so the check below fails in this same frame
						// and the sleeve rotation starts from state 0 right away.
						mWitchAnimationState = 0;
						mWitchFly2 = false;
						//will be called repeatedly until finish
						mWitchRotateSleeveDown = true;
						//reset mDegrees so it operates its way in that part
						mDegrees = 0f;
					}

				} //mWitchFly2

				argCanvas.drawBitmap(mbWitchProfle, mWitchAnimationX, mWitchAnimationY, null);

				if (mWitchFly2){
					argCanvas.drawBitmap(mbWitchSleeveDown, mWitchAnimationX + mWitchSleeveDownLeft, mWitchAnimationY + mWitchSleeveDownTop, null);
				}
				//rotate the lowered sleeve
				else if (mWitchRotateSleeveDown){
					//initialization of degrees and layer drawings
					if (mWitchAnimationState == 0){
						// The rotation lasts three frames at 18.6, 37.2 and 55.8 degrees, and
						// state 3 ends it.
						mDegrees = 18.6f;  //first increment
						//top left corner of it and the width and
						//height 
						mLayerLeft = mWitchAnimationX + mWitchSleeveDownLeft; 
						mLayerTop = mWitchAnimationY + mWitchSleeveDownTop;
						mLayerRight = mLayerLeft + 32f*mScaleScreen;
						mLayerLeft += -34f*mScaleScreen;
						mLayerBottom = mLayerTop + 45f*mScaleScreen;
						mLayerTop += 10f*mScaleScreen;
						// As in initBroomLayer, mPivotY is stored relative to the witch's Y and
						// mPivotX as an absolute X, which matches how rotate() adds them below.
						mPivotY = mWitchSleeveDownTop + 5f*mScaleScreen; 
						mPivotX = mWitchAnimationX + mWitchSleeveDownLeft + 5f*mScaleScreen; 
					}
					else{
						mDegrees += 18.6f; 
					}
					//Define the rectangle of the bitmap belonging to the layer invalidated
					//2 things have to be set: the top left corner of it and the width and
					//height 
					argCanvas.saveLayer(mLayerLeft, mLayerTop, mLayerRight, mLayerBottom, 
							mLayerPaint, mLayerFlags);
					argCanvas.rotate(mDegrees, mPivotX, mWitchAnimationY + mPivotY);
					argCanvas.drawBitmap(mbWitchSleeveDown, mWitchAnimationX + mWitchSleeveDownLeft, mWitchAnimationY + mWitchSleeveDownTop, null);
					//When we are done with the work with the filtered layer,
					//all the graphics are blended in and the layer is discarded
					argCanvas.restore();

					mWitchAnimationState++;

					//it has finished rotating
					if (mWitchAnimationState == 3){
						//stop rotating
						mWitchRotateSleeveDown = false;
						//sleeve up next go up
						mWitchSleeveUp = true;
						//neither fingers
						mWitchMoveFingers = false;
						//nor throw obejct
						mWitchThrowObject = false;

						// The fire starts when the sleeve rotation ends. In this class it is
						// stopped only by the on-broom flight, at its state 25.
						Pot.activateFire();
						mWitchAnimationState = 0;
						mDegrees = 0f;
					}
				} //rotate sleeve down
				else if (mWitchSleeveUp){
					//finished going up
					mWitchAnimationState++;
					// The raised sleeve holds for 25 frames before the fingers move. The ladle is
					// activated here and deactivated when the 10 finger cycles end.
					if (mWitchAnimationState == 25){
						//restart state
						mWitchAnimationState = 0;
						Pot.activateLadle();
						//reset cycles
						mWitchAnimationCycle = 0;
						//sleeve up and fingers start to move
						mWitchMoveFingers = true;
						//sleeve up not going up
						mWitchSleeveUp = false;
					}

					argCanvas.drawBitmap(mbWitchArm, mWitchAnimationX + mWitchArmLeft, mWitchAnimationY + mWitchArmTop, null);
					argCanvas.drawBitmap(mbWitchNails, mWitchAnimationX + mWitchNailsLeft, mWitchAnimationY + mWitchNailsTop, null);
					argCanvas.drawBitmap(mbWitchSleeveUp, mWitchAnimationX + mWitchSleeveUpLeft, mWitchAnimationY + mWitchSleeveUpTop, null);
				} //sleve up
				else if (mWitchMoveFingers){
					//sleeve up is quiet from the argument of mWitchAnimationState, but not fingers
					//and arm
					argCanvas.drawBitmap(mbWitchArm, mWitchAnimationX + mWitchArmLeft, mWitchAnimationY + mWitchArmTop, null);

					// The counter wraps at 7 below, so it only takes the values 0-6. mbWitchNails1
					// shows for 0-1, mbWitchNails2 for 2-3, mbWitchNails3 for 4-5 and
					// mbWitchNails2 for 6.
					if ((mWitchAnimationState == 0) || (mWitchAnimationState == 1)){
						argCanvas.drawBitmap(mbWitchNails1, mWitchAnimationX + mWitchNailsLeft, mWitchAnimationY + mWitchNailsTop, null);
					}
					if ((mWitchAnimationState == 2) || (mWitchAnimationState == 3)){
						argCanvas.drawBitmap(mbWitchNails2, mWitchAnimationX + mWitchNailsLeft, mWitchAnimationY + mWitchNailsTop, null);
					}
					if ((mWitchAnimationState == 4) || (mWitchAnimationState == 5)){
						argCanvas.drawBitmap(mbWitchNails3, mWitchAnimationX + mWitchNailsLeft, mWitchAnimationY + mWitchNailsTop, null);
					}
					if ((mWitchAnimationState == 6) || (mWitchAnimationState == 7)){
						argCanvas.drawBitmap(mbWitchNails2, mWitchAnimationX + mWitchNailsLeft, mWitchAnimationY + mWitchNailsTop, null);
					}

					argCanvas.drawBitmap(mbWitchSleeveUp, mWitchAnimationX + mWitchSleeveUpLeft, mWitchAnimationY + mWitchSleeveUpTop, null);

					mWitchAnimationState++;

					//7 frames of fingers are shown
					if (mWitchAnimationState == 7){
						mWitchAnimationState = 0;
						//10 cicles of fingers are shown before action
						mWitchAnimationCycle++;

						// Ten cycles of 7 frames give 70 frames of finger movement. After that,
						// 70% of the time an object is thrown. Otherwise the witch goes back to
						// the front view with mWitchBroomOut, which leads on to the on-broom
						// flight.
						if (mWitchAnimationCycle == 10){
							//what's next?
							if (mRandom.nextFloat() < 0.7f){
								mWitchMoveFingers = false;
								mWitchThrowObject = true;
							}	
							else {
								mWitchThrowObject = false;
								mWitchSleeveUp = false;

								//go back to initial state
								mWitchProfile = false;
								mWitch = true;
								mWitchBroomOut = true;
							}
							//restart animation sequence
							mWitchAnimationCycle = 0;
							Pot.deactivateLadle();

							//reset increments
							mWitchAnimationXStep = 0f;
							mWitchAnimationYStep = 0f;
						}
					}
				} //mWitchMoveFingers
				else if (mWitchThrowObject){

					//initialization of the layer and the hand movement
					if (mWitchAnimationState == 0){

						//Define the rectangle of the bitmap belonging to the layer invalidated
						//2 things have to be set: the top left corner of it and the width and
						//height 
						mLayerLeft = mWitchAnimationX + mWitchSleeveUpLeft; 
						// The clip box at scale 1 runs from 61 left to 17 right of the sleeve and
						// from 18 to 88 below its top, so the falling object disappears as it
						// leaves the box.
						mLayerTop = mWitchAnimationY + mWitchSleeveUpTop;
						mLayerRight = mLayerLeft + 17f*mScaleScreen;
						mLayerLeft += -61f*mScaleScreen;
						mLayerBottom = mLayerTop + 88f*mScaleScreen;
						mLayerTop += 18f*mScaleScreen;
						// At scale 1 the hand changes by (3, -2.5) per frame. The add below runs
						// in this same frame, so the hand offset is (6, -5) at state 0 and (15,
						// -12.5) at state 3, then falls back to (3, -2.5) at state 7. From state 8
						// on the hand is drawn at rest.
						mWitchAnimationXStep += 12f*mScaleScreen/4f;
						mWitchAnimationYStep += -(10f*mScaleScreen)/4f;
						//mScaleAux will keep this initial values
						mScaleAux0 = 12f*mScaleScreen/4f; 
						mScaleAux1 = -(10f*mScaleScreen)/4f;
					}//state = 0
					else if (mWitchAnimationState == 4){
						//change sign to go back
						mScaleAux0 = -mScaleAux0;
						mScaleAux1 = -mScaleAux1;
						//initial object offset
						mScaleAux2 = -3*mScaleAux0;
						mScaleAux3 = -4*mScaleAux1;
					}

					//move the object
					if (mWitchAnimationState > 4){
						mScaleAux2 += 3*mScaleAux0;
						mScaleAux3 += 4*mScaleAux1;
					}

					//move the hand
					mWitchAnimationXStep += mScaleAux0;
					mWitchAnimationYStep += mScaleAux1;
					
					//without the clipping, the object is drawn in another witch's state
					if (mWitchAnimationState > 3){
						argCanvas.saveLayer(mLayerLeft, mLayerTop, mLayerRight, mLayerBottom, 
								mLayerPaint, mLayerFlags);
						switch (mThrowObjectNumber){

						case 0:
							argCanvas.drawBitmap(mbEye, mWitchAnimationX + mScaleAux2 + mWitchObjectLeft, mWitchAnimationY + mScaleAux3 + mWitchObjectTop, null);
							break;
						case 1:
							argCanvas.drawBitmap(mbFrog, mWitchAnimationX + mScaleAux2 + mWitchObjectLeft, mWitchAnimationY + mScaleAux3 + mWitchObjectTop, null);
							break;
						case 2:
							argCanvas.drawBitmap(mbMouse, mWitchAnimationX + mScaleAux2 + mWitchObjectLeft, mWitchAnimationY + mScaleAux3 + mWitchObjectTop, null);
							break;
						case 3:
							argCanvas.drawBitmap(mbBone, mWitchAnimationX + mScaleAux2 + mWitchObjectLeft, mWitchAnimationY + mScaleAux3 + mWitchObjectTop, null);
							break;
						}
						argCanvas.restore();
					}

					//witch's hand
					if (mWitchAnimationState < 8){
						argCanvas.drawBitmap(mbWitchArm, mWitchAnimationX + mWitchAnimationXStep + mWitchArmLeft, mWitchAnimationY + mWitchAnimationYStep + mWitchArmTop, null);
						argCanvas.drawBitmap(mbWitchNails, mWitchAnimationX + mWitchAnimationXStep + mWitchNailsLeft, mWitchAnimationY + mWitchAnimationYStep + mWitchNailsTop, null);
					}
					else{
						argCanvas.drawBitmap(mbWitchArm, mWitchAnimationX + mWitchArmLeft, mWitchAnimationY + mWitchArmTop, null);
						argCanvas.drawBitmap(mbWitchNails, mWitchAnimationX + mWitchNailsLeft, mWitchAnimationY + mWitchNailsTop, null);
					}

					//witch's sleeve up
					argCanvas.drawBitmap(mbWitchSleeveUp, mWitchAnimationX + mWitchSleeveUpLeft, mWitchAnimationY + mWitchSleeveUpTop, null);

					mWitchAnimationState++;

					//object has fallen into the pot
					if (mWitchAnimationState == 14){
						Pot.activateDrop();

						// Only the bone (3) ends the throwing loop and goes back to the raised
						// sleeve. Any other object leaves mWitchThrowObject set, so another throw
						// starts next frame with the newly drawn object.
						if (mThrowObjectNumber == 3){
							mWitchThrowObject = false;
							mWitchSleeveUp = true;
							mWitchProfile = true;
							mWitch = false;
							mWitchBroomOut = false;
						}

						//define next object to be thrown
						mThrowObjectNumber = (byte)mRandom.nextInt(4); //4 kinds of objects

						//and reset animation
						mWitchAnimationXStep = 0f;
						mWitchAnimationYStep = 0f;
						mWitchAnimationState = 0;
					}
				}//mWitchThrowObject	
			}//mWitchProfile
			else if (mWitch){
				if (mWitchFly1){

					// In states 0-24 the witch stands still. In states 25-49 she rises 5.36*scale
					// per frame, 134*scale in total. At 50 the step is zeroed before the add
					// below, so there is no 26th move.
					if (mWitchAnimationState == 25){
						//start going up
						mWitchAnimationYStep = -5.36f*mScaleScreen;
					}
					else if (mWitchAnimationState == 50){
						mWitchAnimationXStep = -3.8f*mScaleScreen;
						mWitchAnimationYStep = 0f;

						//replace fly1 by fly0
						mWitchAnimationXStep = 0f;
						mWitchAnimationState = -1;   //so  next step: 0
						mWitchFly1 = false;
						mWitchFly0 = true;
						mRotateBroom = true;
						mShowBroom = false;
					}

					mWitchAnimationState++;  
					mWitchAnimationY += mWitchAnimationYStep;
				}

				argCanvas.drawBitmap(mbWitch, mWitchAnimationX, mWitchAnimationY, null);
				
				if (mShowBroom){
					//if display top broom
					argCanvas.drawBitmap(mbBroom, mWitchAnimationX + mBroomLeft, mWitchAnimationY + mBroomTop, null);
				}
				else if (mRotateBroom){
					// The broom turns 45 degrees per frame. Counting from 0, the pot threshold of
					// 755 is passed on frame 17 (765) and 825 on frame 19 (855). After
					// mWitchBroomOut the count starts from 70, because mDegrees is left at 70
					// there, and 825 is reached on frame 17 (835).
					mDegrees += 45f;
					//reset variables
					if (mWitchAnimationState == 0){
						mWitchAnimationYStep = 0f;
					}

					//the broom goes up while the witch is not going to the Pot
					if ((!mWitchGoPot) && (mWitchAnimationState < 14)){
						mWitchAnimationYStep -= 24f*mScaleScreen/14f;	 //negative value added and 24 points 14 states
					}
					// When the witch is not going to the pot, the broom rises 24*scale over the
					// first 14 frames and then holds.
					mWitchAnimationState++;

					//rotate pivot is its end so, change PIVOT even with x,y send to the matrix
					argCanvas.save();
					// The pivot at (11, 85)*scale from the broom's corner is the same point that
					// initBroomLayer uses.
					argCanvas.rotate(mDegrees, mWitchAnimationX + mBroomLeft + 11f*mScaleScreen, mWitchAnimationY + mBroomTop + 85f*mScaleScreen);
					argCanvas.drawBitmap(mbBroom, mWitchAnimationX + mBroomLeft + 2f*mScaleScreen, mWitchAnimationY + mBroomTop + mWitchAnimationYStep, null);
					argCanvas.restore();

					//witch going to the Pot
					if (mWitchGoPot){
						if (mDegrees >= 755f){
							mRotateBroom = false;
							mWitchGetBroom = true;
							mDegrees = 0f;
							mWitchAnimationState = 0;
						}
					}
					else if (mDegrees >= 825f){
						mRotateBroom = false;
						mWitchGetBroom = false;
						mWitch = false;
						mWitchInBroom = true;
						mDegrees = 0f;
						mWitchAnimationState = 0;
						//offset of the witch on the broom
						mWitchAnimationX += mWitchInBroomLeft;
						mWitchAnimationY += mWitchInBroomTop;
					}
				}
				//the witch takes the broom
				else if (mWitchGetBroom){

					// This runs for 44 frames with the broom held at 70 degrees. States 1-19 lower
					// it by 5*scale each, 95*scale in total, and it then stays inside the clip
					// box.
					if (mWitchAnimationState == 0) {
						mDegrees = 70f;
						mWitchAnimationYStep = 0f;
						initBroomLayer();
					}
					else if (mWitchAnimationState < 20) {
						//move the broom down
						mWitchAnimationYStep += 5f*mScaleScreen;  
					}

					argCanvas.saveLayer(mLayerLeft, mLayerTop, mLayerRight, mLayerBottom, 
							mLayerPaint, mLayerFlags);    //for alpha + full colour layers
					argCanvas.rotate(mDegrees, mPivotX, mWitchAnimationY + mPivotY);
					argCanvas.drawBitmap(mbBroom, mWitchAnimationX + mBroomLeft, mWitchAnimationY + mBroomTop + mWitchAnimationYStep, null);
					argCanvas.restore();

					mWitchAnimationState++;

					//end of the animation
					if (mWitchAnimationState == 44){  
						mWitchGetBroom = false;
						mWitch = false;
						mWitchProfile = true;
						mWitchJaw = true;
						mWitchFly2 = true;
						mWitchAnimationState = 0;
					}
				}
				else if (mWitchBroomOut){

					// This mirrors taking the broom. The broom starts 90*scale down and holds for
					// states 1-24. It then rises 5*scale per frame in states 25-43 and ends
					// 5*scale above its rest point.
					if (mWitchAnimationState == 0) {
						mDegrees = 70f;
						mWitchAnimationYStep = 90f*mScaleScreen;
						initBroomLayer();
					}
					else if (mWitchAnimationState >= 25) {
						//move the broom up
						mWitchAnimationYStep -= 5f*mScaleScreen;
					}
					argCanvas.saveLayer(mLayerLeft, mLayerTop, mLayerRight, mLayerBottom, 
							mLayerPaint, mLayerFlags);    //for alpha + full colour layers
					argCanvas.rotate(mDegrees, mPivotX, mWitchAnimationY + mPivotY);
					argCanvas.drawBitmap(mbBroom, mWitchAnimationX + mBroomLeft, mWitchAnimationY + mBroomTop + mWitchAnimationYStep, null);
					argCanvas.restore();

					mWitchAnimationState++;

					//end of the animation
					if (mWitchAnimationState == 44){  
						mWitchBroomOut = false;
						mRotateBroom = true;
						// Forcing mWitchGoPot to false makes the following rotation send the broom
						// up and end in the on-broom flight rather than another trip to the pot.
						mWitchGoPot = false;
						mWitchAnimationState = 0;
					}
				}//mWitchBroomOut
			}//mWitch
			else if (mWitchInBroom){

				// Here the layer fields are offsets from the witch position, because she moves
				// while rotated. The X step of -1 is in raw pixels and is not scaled.
				if (mWitchAnimationState == 0){
					mWitchAnimationXStep = -1f;
					mWitchAnimationYStep = 0f;
					mDegrees = 1f;
					//layer rectangle and pivot relative to the witch position
					mLayerLeft =   20f * mScaleScreen; 
					mLayerTop = 25f * mScaleScreen;
					mLayerRight = 150f * mScaleScreen;
					mLayerBottom = 175f * mScaleScreen;
					mPivotX = 60f * mScaleScreen;
					mPivotY = 60f * mScaleScreen;
				}
				else if (mWitchAnimationState < 24){
					// States 1-23 tilt the witch one degree per frame, up to 24 degrees. States 24
					// and 25 take off 8 degrees each (16, then 8), and state 26 sets 0, which
					// switches to plain drawing.
					mDegrees += 1f;
				}
				else if (mWitchAnimationState == 24){
					//the witch on the broom flies away
					mDegrees -= 8f;
					// From state 24 on she moves (95, -28.75)*scale per frame, and the 16 frames
					// up to state 40 carry her 1520*scale right and 460*scale up.
					mWitchAnimationXStep = 760f * mScaleScreen / 8f;
					mWitchAnimationYStep = -230f * mScaleScreen / 8f;
				}
				else if (mWitchAnimationState == 25){
					mDegrees -= 8f;
					//disable the witch's fire
					Pot.deactivateFire();
				}	
				else if (mWitchAnimationState == 26){
					mDegrees = 0f; //cancel layer draw flag
				}
				mWitchAnimationState++; 
				mWitchAnimationX += mWitchAnimationXStep;
				mWitchAnimationY += mWitchAnimationYStep;

				//0 degrees draws without the layer
				if (mDegrees != 0f){
					//Define the rectangle of the bitmap belonging to the layer invalidated
					//2 things have to be set: the top left corner of it and the width and
					//height 
					argCanvas.saveLayer(mWitchAnimationX - mLayerLeft, mWitchAnimationY - mLayerTop, mWitchAnimationX + mLayerRight, mWitchAnimationY + mLayerBottom, 
							mLayerPaint, mLayerFlags);
					// The position has already been advanced this frame, so the layer box and the
					// pivot follow the new position.
					argCanvas.rotate(mDegrees, mWitchAnimationX + mPivotX, mWitchAnimationY + mPivotY);
					argCanvas.drawBitmap(mbWitchInBroom, mWitchAnimationX, mWitchAnimationY, null);
					//When we are done with the work with the filtered layer,
					//all the graphics are blended in and the layer is discarded
					argCanvas.restore();
				}
				else{
					argCanvas.drawBitmap(mbWitchInBroom, mWitchAnimationX, mWitchAnimationY, null);
				}

				//Animation end
				if (mWitchAnimationState == 40){
					mWitchInBroom = false;
					mWitchInBroomLayer1 = true;
					// This hands over to level 1. The reset counter lets Layer1 initialize itself
					// on its next draw.
					mWitchAnimationState = 0;
				}
			} //mWitchInBroom
		} //argLevel == 0
		else if (argLevel == 1){
			if (mWitchInBroomLayer1){

				if (mWitchAnimationState == 0){
					// Layer 1 flies from (1120, 460)*scale to X 0 in 50 frames while rising
					// 220*scale. At scale 1 that is (-22.4, -4.4) per frame.
					mWitchAnimationX = 1120f*mScaleScreen;
					mWitchAnimationY = 460f*mScaleScreen;
					mWitchAnimationXStep = -mWitchAnimationX/50f;  //50 frames
					mWitchAnimationYStep = -220f*mScaleScreen/50f;
				}

				//draw witch in the scene
				argCanvas.drawBitmap(mbWitchShadowLevel1, mWitchAnimationX, mWitchAnimationY, null);

				//add changes
				mWitchAnimationX += mWitchAnimationXStep;
				mWitchAnimationY += mWitchAnimationYStep;

				mWitchAnimationState++;

				//end of animation
				if (mWitchAnimationState == 50){
					mWitchAnimationState = 0;
					mWitchInBroomLayer2 = true;
					mWitchInBroomLayer1 = false;
				}
			}
		}
		else if (argLevel == 2){
			if (mWitchInBroomLayer2){

				if (mWitchAnimationState == 0){
					// Layer 2 goes from X 0 to 960*scale in 100 frames, 9.6 px per frame at scale
					// 1, while rising 150*scale.
					mWitchAnimationX = 0f;
					mWitchAnimationY = 530f*mScaleScreen;
					//from left to right (almost entire the screen) 100 frames
					mWitchAnimationXStep = 960f*mScaleScreen/100f;
					mWitchAnimationYStep = -150f*mScaleScreen/100f;
				}

				//draw witch
				argCanvas.drawBitmap(mbWitchShadowLevel2, mWitchAnimationX, mWitchAnimationY, null);

				//add changes
				mWitchAnimationX += mWitchAnimationXStep;
				mWitchAnimationY += mWitchAnimationYStep;

				mWitchAnimationState++;
				
				//randomly the witch goes into the witch house
				if ((mWitchAnimationState == 62) && (mRandom.nextFloat() > 0.7f)){
					// The random value is drawn only at state 62, and 30% of the time the witch
					// leaves for WitchHouse. With every flag false, draw() shows no witch until
					// activateAnimation sets the flags again.
					mWitchInBroomLayer2 = false;
					mWitchInBroomLayer3 = false;
					WitchHouse.activateAnimation();
					mWitchAnimationState = 0;
				}
				
				//end of animation
				if (mWitchAnimationState == 100){
					mWitchAnimationState = 0;
					mWitchInBroomLayer2 = false;
					//choose next witch beginning animation
					if (mRandom.nextFloat() > 0.6f){
						mWitchInBroomLayer1 = true;
					}
					else{
						mWitchInBroomLayer3 = true;
					}
				}
			}
		}
		else if (argLevel == 3){
			if (mWitchInBroomLayer3){

				if (mWitchAnimationState == 0){
					// Layer 3 flies from (880, 410)*scale to X 0 over 150 frames while sinking
					// 20*scale. At scale 1 that is about -5.87 px per frame in X.
					mWitchAnimationX = 880f*mScaleScreen;
					mWitchAnimationY = 410f*mScaleScreen;
					mWitchAnimationXStep = -mWitchAnimationX/150f;  //150 frames
					mWitchAnimationYStep = 20f*mScaleScreen/150f;
				}

				//draw witch in the scene
				argCanvas.drawBitmap(mbWitchShadowLevel3, mWitchAnimationX, mWitchAnimationY, null);

				//add changes
				mWitchAnimationX += mWitchAnimationXStep;
				mWitchAnimationY += mWitchAnimationYStep;

				mWitchAnimationState++;

				//end of animation
				if (mWitchAnimationState == 150){
					mWitchAnimationState = 0;
					mWitchInBroomLayer2 = true;
					mWitchInBroomLayer3 = false;
				}
			}
		}
	}
}
