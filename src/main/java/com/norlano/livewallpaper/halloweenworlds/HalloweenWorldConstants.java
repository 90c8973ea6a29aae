/*
 * Holds the preference and intent keys, per-style and per-postcard text layout tables, and
 * getImage. getImage reads the text style and party day from preferences and draws the card onto a
 * 960x540 bitmap. Style 0 counts down to October 31 in its first line, and both lines are placed
 * at the card's base position plus the style's offsets.
 */
package com.norlano.livewallpaper.halloweenworlds;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.Calendar;

public class HalloweenWorldConstants {
	public static final boolean AMAZON_COMPILATION = false;
	public static final String SHARED_PREFS_NAME = "com.norlano.livewallpaper.halloweenworlds";
	public static final String KEY_ID_IMAGE = "imageID";
	public static final String KEY_INDEX = "imageIndex";
	
	/**
	 * The next five tables are indexed by text style 0 to 4, and the two InPostal tables by
	 * postcard position 0 to 12.
	 */
	public final static float[] textSizes={136f,136f,85f,85f,85f};
	public final static int[] postextl2y={133,133,74,74,74};
	public final static int[] postextl2x={60,-72,25,25,25};
	public final static int[] postextl1x={-220,0,-211,-211,-211};
	public final static int[] postextl1y={0,0,-25,-25,-25};
	public final static int[] postextxInPostal={591,591,101,98,125,90,300,636,600,600,122,600,600};
	public final static int[] postextyInPostal={172,172,155,257,305,180,113,153,115,152,138,141,113};
	public final static int[] textIdL1={R.string.pcard_text1l1,R.string.pcard_text2l1,R.string.pcard_text3l1,R.string.pcard_text4l1,R.string.pcard_text5l1};
	public final static int[] textIdL2={R.string.pcard_text1l2,R.string.pcard_text2l2,R.string.pcard_text3l2,R.string.pcard_text4l2,R.string.pcard_text5l2};

	public static Bitmap getImage(Context context, int idImage, int indexImage) {
		SharedPreferences mPrefs = context.getSharedPreferences(HalloweenWorldConstants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// A non-numeric style preference leaves style 0. The value must be 0 to 4 to index the
		// style tables.
		Integer textSelect = new Integer(0);
		try {
			String sEffect = mPrefs.getString("postal_list_preference", "0");
			textSelect = new Integer(sEffect);
		} catch (Exception e) {}

		String partyDay = mPrefs.getString("postal_days_preference", "31");
		if (partyDay == null) {
			partyDay = "31";
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// inScaled false decodes the card at its stored pixel size, not scaled to screen density,
		// so the fixed text offsets line up.
		options.inScaled = false;

		Bitmap bitmap = Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888);
		
		Resources res = context.getResources();
		Bitmap  postalCard = BitmapFactory.decodeResource(res, idImage, options);
		bitmap.setDensity(postalCard.getDensity());
		Canvas c = new Canvas(bitmap);
		c.drawBitmap(postalCard, 0, 0, null);

		Paint paint = new Paint();
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/chiller.ttf");
		paint.setTypeface(tf);
		paint.setColor(0xffa5241f);
		paint.setAntiAlias(true);

		Calendar rightNow = Calendar.getInstance();
		Calendar halloweenDay = Calendar.getInstance();
		long days = 0;
		// On October 31 style 1 replaces the chosen style. On other days, days runs to the next
		// October 31 at 00:00, using next year once this year's has passed. Whole days are
		// truncated, then 1 is added: at noon on October 30, 0 + 1 = 1.
		if(rightNow.get(Calendar.MONTH) == Calendar.OCTOBER && rightNow.get(Calendar.DAY_OF_MONTH) == 31) {
			textSelect = 1;
		}
		else {
		    halloweenDay.set(rightNow.get(Calendar.YEAR), Calendar.OCTOBER, 31, 0, 0); // Halloween day calendar.
		    days = halloweenDay.getTimeInMillis() - rightNow.getTimeInMillis();
			if (days < 0) {
			    halloweenDay.set(rightNow.get(Calendar.YEAR)+1, Calendar.OCTOBER, 31, 0, 0); // Halloween day calendar.
			    days = halloweenDay.getTimeInMillis() - rightNow.getTimeInMillis();
			}
		    days = days/(1000*60*60*24);
		    days = Math.round(days)+1;
		}
		
		paint.setTextSize(textSizes[textSelect.intValue()]);
		String textl1 = context.getResources().getString(textIdL1[textSelect.intValue()]);
		// Style 0 prefixes the day count, and at exactly 1 day every "s" is first removed from the
		// label.
		if (textSelect.intValue() == 0) {
		    if (days == 1) {
		    	textl1 = textl1.replace("s","");
		    }
		    textl1=days+" "+textl1;
		}
		String textl2 = context.getResources().getString(textIdL2[textSelect.intValue()]);
		if (textSelect.intValue() == 4) {
			textl2+= " "+partyDay+"!";
		}

		int pos1 = postextxInPostal[indexImage]+postextl1x[textSelect.intValue()];
		if (pos1 < 0) {
			pos1 = 5;
		}
		c.drawText(textl1, pos1, postextyInPostal[indexImage]+postextl1y[textSelect.intValue()], paint);
		c.drawText(textl2, pos1+postextl2x[textSelect.intValue()], postextyInPostal[indexImage]+postextl1y[textSelect.intValue()]+postextl2y[textSelect.intValue()], paint);
		return bitmap;
	}
}
