/*
 * Drives the postcard gallery activity under Robolectric and checks what each click, menu item and
 * returned result does, reading the outcome from the on-screen views, the shared preferences and
 * the shadow's queue of started activities. Each test gets a freshly set-up activity in which two
 * of the 13 cards start unlocked and, with the installed flag unset, the install dialog is already
 * showing. Intents are popped one at a time, so an assertNull after a refused action proves that
 * action started nothing.
 */
package com.norlano.livewallpaper.halloweenworlds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.widget.Gallery;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HalloweenPostalsGaleryTest {

	/**
	 * Kept so a test can run pause and resume on the same activity and see what is recomputed on
	 * resume.
	 */
	private ActivityController<HalloweenPostalsGalery> mController;
	private HalloweenPostalsGalery mGalery;
	/**
	 * The same preferences file the gallery reads, so a test can unlock cards or set the installed
	 * flag without going through the screen.
	 */
	private SharedPreferences mPrefs;
	private Gallery mGallery;

	@Before
	public void setUp() {
		// Mounted before the activity is built, because sharing writes a jpeg to external storage;
		// one test unmounts it later to reach the refusal path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// setup takes the activity through create, start and resume, so the resume-time count and
		// install dialog are already in place.
		mController = Robolectric.buildActivity(HalloweenPostalsGalery.class).setup();
		mGalery = mController.get();
		mPrefs = mGalery.getSharedPreferences(HalloweenWorldConstants.SHARED_PREFS_NAME, 0);
		// Positions are zero-based: position 1 is the second card, whose drawable is postal2.
		mGallery = (Gallery) mGalery.findViewById(R.id.gallery);
	}

	private void clickCard(int position) {
		// With a null view, performItemClick calls the item click listener directly with the
		// adapter's id, so no layout or touch is needed.
		mGallery.performItemClick(null, position, mGallery.getAdapter().getItemId(position));
	}

	private Intent nextStarted() {
		// Returns and removes the oldest intent not yet read, or null when nothing new was
		// started.
		return shadowOf(mGalery).getNextStartedActivity();
	}

	@Test
	public void opensWithTwoUnlockedCardsAndCountsNewOnesOnResume() {
		TextView count = (TextView) mGalery.findViewById(R.id.textView1);
		// The count is the label followed by unlocked/total, here 2 of 13.
		assertEquals(mGalery.getString(R.string.main_total_postals) + "2/13", count.getText().toString());

		// Unlocking flag 7 and cycling pause/resume must raise the count to 3/13, showing it is
		// rebuilt on resume.
		mPrefs.edit().putBoolean("locked_postal7", false).commit();
		mController.pause().resume();
		assertTrue(count.getText().toString().endsWith("3/13"));
	}

	@Test
	public void aClickOpensAnUnlockedCardAndRefusesALockedOne() {
		clickCard(1);
		Intent postal = nextStarted();
		assertEquals(PostalView.class.getName(), postal.getComponent().getClassName());
		// The card's drawable id travels as a long extra, so it is read back with getLongExtra.
		assertEquals(R.drawable.postal2, postal.getLongExtra(HalloweenWorldConstants.KEY_ID_IMAGE, 0));
		assertEquals(1, postal.getIntExtra(HalloweenWorldConstants.KEY_INDEX, -1));

		// Position 2 is locked: nothing is started and only the toast appears.
		clickCard(2);
		assertNull(nextStarted());
		assertEquals(mGalery.getString(R.string.msg_need_unlocked), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareWritesTheSelectedCardAndOffersIt() {
		// The share button acts on the selected card, position 0 by default.
		mGalery.findViewById(R.id.imageButton1).performClick();
		File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.norlano.livewallpaper.halloweenworlds/cache");
		File jpeg = new File(folder, "HalloweenWorldPostal.jpg");
		assertTrue(jpeg.length() > 0);
		assertTrue(new File(folder, ".nomedia").exists());
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT, so its type and stream are read
		// from the inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(jpeg), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// A locked card is not shared
		mGallery.setSelection(2);
		mGalery.findViewById(R.id.imageButton1).performClick();
		assertNull(nextStarted());
		assertEquals(mGalery.getString(R.string.msg_need_unlocked), ShadowToast.getTextOfLatestToast());

		// Nor is any card without external storage
		mGallery.setSelection(0);
		// Card 0 is unlocked, so with storage unmounted the storage message is the only refusal
		// left to trigger.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		mGalery.findViewById(R.id.imageButton1).performClick();
		assertNull(nextStarted());
		assertEquals(mGalery.getString(R.string.msg_need_external_storage), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachMenuItemStartsItsScreenOrIntent() {
		// RoboMenu lets the options menu be inflated and its items looked up by id without an
		// action bar.
		Menu menu = new RoboMenu(mGalery);
		mGalery.onCreateOptionsMenu(menu);

		// Each selection is followed by exactly one pop, so every asserted intent belongs to the
		// item just chosen.
		mGalery.onOptionsItemSelected(menu.findItem(R.id.config));
		assertEquals(HalloweenWorldsISettings.class.getName(), nextStarted().getComponent().getClassName());
		mGalery.onOptionsItemSelected(menu.findItem(R.id.menu_rate));
		assertEquals("market://details?id=com.norlano.livewallpaper.halloweenworlds", nextStarted().getDataString());
		mGalery.onOptionsItemSelected(menu.findItem(R.id.menu_share));
		assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
		mGalery.onOptionsItemSelected(menu.findItem(R.id.menu_more));
		assertEquals(MoreLWs.class.getName(), nextStarted().getComponent().getClassName());

		// The wallpaper chooser's return closes the gallery
		mGalery.onOptionsItemSelected(menu.findItem(R.id.menu_setaslw));
		Intent chooser = nextStarted();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, chooser.getAction());
		// Delivers RESULT_OK to the chooser's request, which is what closes the gallery.
		shadowOf(mGalery).receiveResult(chooser, Activity.RESULT_OK, null);
		assertTrue(mGalery.isFinishing());
	}

	@Test
	public void withoutAWallpaperChooserTheNextResultOffersAllCards() {
		// With activity checking on, starting an intent that no activity resolves throws, so the
		// wallpaper chooser cannot be opened.
		shadowOf(mGalery.getApplication()).checkActivities(true);
		Menu menu = new RoboMenu(mGalery);
		mGalery.onCreateOptionsMenu(menu);
		mGalery.onOptionsItemSelected(menu.findItem(R.id.menu_setaslw));

		// The return from a card shows the not-supported dialog, whose OK unlocks and exports all
		clickCard(0);
		// Opening card 0 and cancelling it delivers the next result; after the failed chooser this
		// result brings up the not-supported dialog.
		shadowOf(mGalery).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(mGalery.getString(R.string.dlg_install_live_wallpaper_not_support_msg), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the button click before the preferences and files are checked.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 13; i++) {
			assertFalse(mPrefs.getBoolean("locked_postal" + i, true));
		}
		// Exports go to Pictures with the card index in the name; index 12 is the last of the 13
		// cards.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/HalloweenWorldPostal12.jpg").length() > 0);
		// Unlike the chooser's OK return, this path leaves the gallery open.
		assertFalse(mGalery.isFinishing());
	}

	@Test
	public void theInstallDialogShowsOnResumeUntilTheWallpaperIsInstalled() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The neutral button starts the wallpaper chooser and dismisses the dialog.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, nextStarted().getAction());
		assertFalse(dialog.isShowing());

		// While the installed flag is unset, every resume shows the same dialog again.
		mController.pause().resume();
		assertTrue(dialog.isShowing());

		// Dismissed first, so that its state after the next resume shows whether resume brought it
		// back.
		dialog.dismiss();
		mPrefs.edit().putBoolean("halloween_world_installed", true).commit();
		mController.pause().resume();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theSocialButtonsAndTheMoreWallpapersPageOpenTheirPages() {
		mGalery.findViewById(R.id.imageButton2).performClick();
		assertEquals("http://social.example/postcards-page", nextStarted().getDataString());
		mGalery.findViewById(R.id.imageButton3).performClick();
		assertEquals("http://microblog.example/postcards-page", nextStarted().getDataString());

		// Built separately, so its intents are read from its own shadow and not from the
		// gallery's.
		MoreLWs more = Robolectric.buildActivity(MoreLWs.class).setup().get();
		// Buttons and expected pages are paired by index; both arrays must stay the same length
		// and order.
		int[] buttons = { R.id.ImageButton1, R.id.ImageButton2, R.id.ImageButton3, R.id.ImageButton6,
				R.id.ImageButton25, R.id.imageButton4, R.id.imageButton5 };
		String[] pages = { "market://details?id=com.norlano.lw.valentines.gle",
				"market://details?id=com.norlano.lw.santami.hd.gle",
				"market://details?id=com.norlano.livewallpaper.halloweenworldii",
				"market://details?id=com.norlano.lw.clockdown.gle",
				"market://details?id=com.norlano.lw.halloweenfly.gle",
				"http://www.facebook.com/ExampleWallpapers", "http://twitter.com/#!/examplewallpapers" };
		for (int i = 0; i < buttons.length; i++) {
			more.findViewById(buttons[i]).performClick();
			Intent view = shadowOf(more).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(pages[i], view.getDataString());
		}
	}
}
