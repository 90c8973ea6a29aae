/*
 * Checks the postcard activity and the card images built by HalloweenWorldConstants.getImage: the
 * shown card's size and background, that text is drawn on it, sharing through a jpeg on external
 * storage, the card chosen when no extras are given, and the width of the countdown and party
 * texts. Text is located by pixels of exactly the TEXT colour, and its width is compared with what
 * a Paint using the same asset font measures at the same size.
 */
package com.norlano.livewallpaper.halloweenworlds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostalViewTest {

	/**
	 * The colour the card text is drawn in; only pixels exactly equal to it count as text.
	 */
	private static final int TEXT = 0xffa5241f;

	private final Application mApp = RuntimeEnvironment.getApplication();

	private Bitmap shownCard(PostalView postal) {
		return ((BitmapDrawable) ((ImageView) postal.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
	}

	private int colourOf(int drawable) {
		// The drawable's top-left pixel is compared with a point of the shown card away from the
		// text, which tells which background is being shown.
		return BitmapFactory.decodeResource(mApp.getResources(), drawable).getPixel(0, 0);
	}

	// Width of the text colour's pixels between two rows
	private static int textWidth(Bitmap card, int top, int bottom) {
		// With no matching pixel, left stays at the width and right at 0, so a 960-wide card gives
		// -960 and a check for a positive width fails.
		int left = card.getWidth();
		int right = 0;
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < card.getWidth(); x++) {
				if (card.getPixel(x, y) == TEXT) {
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
			}
		}
		// The difference between the outermost text columns; rows run from top inclusive to bottom
		// exclusive.
		return right - left;
	}

	private float measure(String text, float size) {
		Paint paint = new Paint();
		// Uses the font the card text is drawn with, so the measured width can match the drawn
		// one.
		paint.setTypeface(Typeface.createFromAsset(mApp.getAssets(), "fonts/chiller.ttf"));
		paint.setTextSize(size);
		return paint.measureText(text);
	}

	@Test
	public void showsTheCardWithItsTextAndSharesIt() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The drawable id travels as a long extra; index 2 is the third card.
		Intent intent = new Intent(mApp, PostalView.class).putExtra(HalloweenWorldConstants.KEY_ID_IMAGE, (long) R.drawable.postal3)
				.putExtra(HalloweenWorldConstants.KEY_INDEX, 2);
		PostalView postal = Robolectric.buildActivity(PostalView.class, intent).setup().get();

		Bitmap card = shownCard(postal);
		assertEquals(960, card.getWidth());
		// Point (950, 530) lies on the 960-wide card and below the text rows checked next.
		assertEquals(colourOf(R.drawable.postal3), card.getPixel(950, 530));
		assertTrue(textWidth(card, 0, 540) > 0);

		postal.findViewById(R.id.imageButton1).performClick();
		File jpeg = new File(Environment.getExternalStorageDirectory(), "Android/data/com.norlano.livewallpaper.halloweenworlds/cache/HalloweenWorldPostal.jpg");
		// The shared jpeg keeps the card's full 960-pixel width.
		assertEquals(960, BitmapFactory.decodeFile(jpeg.getPath()).getWidth());
		Intent chooser = shadowOf(postal).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(jpeg), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void withoutExtrasItShowsTheFirstCard() {
		// With no extras, the first card's background is shown.
		PostalView postal = Robolectric.buildActivity(PostalView.class).setup().get();
		assertEquals(colourOf(R.drawable.postal1), shownCard(postal).getPixel(950, 530));
	}

	@Test
	public void theCountdownTextCarriesTheDaysAndThePartyTextItsDay() {
		// The next October 31 on or after today, so days is 0 on the day itself.
		LocalDate today = LocalDate.now();
		LocalDate halloween = today.withMonth(10).withDayOfMonth(31);
		if (halloween.isBefore(today)) {
			halloween = halloween.plusYears(1);
		}
		long days = ChronoUnit.DAYS.between(today, halloween);
		String line = days + " " + mApp.getString(R.string.pcard_text1l1);
		// One day uses the label with every "s" removed; on the day itself the party line replaces
		// the countdown.
		if (days == 1) {
			line = days + " " + mApp.getString(R.string.pcard_text1l1).replace("s", "");
		} else if (days == 0) {
			line = mApp.getString(R.string.pcard_text2l1);
		}
		// Card 3 writes its first line from x = 5 on the baseline 155, 136 px high
		Bitmap countdown = HalloweenWorldConstants.getImage(mApp, R.drawable.postal3, 2);
		// Rows 19 to 159 enclose the 136 px line on baseline 155; the 30 px margin absorbs the
		// difference between a glyph's measured advance and its drawn pixels.
		assertEquals(measure(line, 136f), textWidth(countdown, 19, 160), 30);

		// The party text's second line, 85 px high on the baseline 204, ends with the day. On
		// October 31 every card says Happy Halloween instead.
		if (days == 0) {
			// On October 31 the party text is replaced, so the day check is skipped.
			return;
		}
		// List value "4" picks the party text and "25" is the day it names.
		mApp.getSharedPreferences(HalloweenWorldConstants.SHARED_PREFS_NAME, 0).edit()
				.putString("postal_list_preference", "4").putString("postal_days_preference", "25").commit();
		Bitmap party = HalloweenWorldConstants.getImage(mApp, R.drawable.postal3, 2);
		// Rows 152 to 204 enclose the 85 px second line on baseline 204, which must end with "
		// 25!".
		assertEquals(measure(mApp.getString(R.string.pcard_text5l2) + " 25!", 85f), textWidth(party, 152, 205), 20);
	}
}
