/*
 * Drives the wallpaper's settings activity under Robolectric, clicking entries through its list as
 * a finger would and reading the results from the shared preferences and the queue of started
 * activities. The tests cover which preferences exist and their stored defaults, how each
 * individual-speed check box enables the combined seekbar and copies its value into the left and
 * right keys, the OK and Cancel paths of the SeekBarPreference dialog, the intent behind each link
 * entry, and the removal of the rate entry after a long enough absence.
 */
package com.norlano.livewallpaper.halloweenworlds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HalloweenWorldsISettingsTest {

	/**
	 * Kept so a test can run pause and resume on the same activity.
	 */
	private ActivityController<HalloweenWorldsISettings> mController;
	private HalloweenWorldsISettings mSettings;
	private SharedPreferences mPrefs;

	@Before
	public void setUp() {
		mController = Robolectric.buildActivity(HalloweenWorldsISettings.class).setup();
		mSettings = mController.get();
		// The same file the wallpaper engine reads, so values written here are the ones the
		// wallpaper would use.
		mPrefs = mSettings.getSharedPreferences(HalloweenWorldConstants.SHARED_PREFS_NAME, 0);
	}

	// Clicks the entry in the screen's list, as a finger does
	private void click(String key) {
		// The row is found by identity, comparing each adapter item with the preference object
		// itself.
		ListView list = mSettings.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == mSettings.findPreference(key)) {
				// Going through the list's item click runs the same handling a tap does, including
				// opening dialogs and toggling check boxes.
				list.performItemClick(null, i, adapter.getItemId(i));
				// Lets the click's posted work, such as showing a dialog, finish before the caller
				// inspects the result.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached when the key is not in the list, for example after the screen has removed its
		// entry.
		fail("no entry " + key);
	}

	@Test
	public void opensWithItsPreferencesInTheWallpapersFile() {
		// Passing the key as the assertion message names whichever preference is missing.
		String[] keys = { "chbox_arachnophobia", "chbox_interactive", "chbox_esperimentalscroll",
				"chbox_individual_speed", "chbox_individual_speed_land", "key_preference_seekbar_to_both_dir",
				"key_preference_seekbar_to_left", "key_preference_seekbar_to_right",
				"key_preference_seekbar_to_both_dir_land", "key_preference_seekbar_to_left_land",
				"key_preference_seekbar_to_right_land", "postal_list_preference", "postal_days_preference",
				"key_share", "share", "visitus", "followusfacebook", "followustwitter", "tellit", "key_giv5",
				"key_bhl", "key_bcc", "key_bsm", "key_love", "key_pw" };
		for (String key : keys) {
			assertNotNull(key, mSettings.findPreference(key));
		}
		// The screen's defaults are stored on first display: interactive mode is on and the
		// postcard list holds "0".
		assertTrue(mPrefs.getBoolean("chbox_interactive", false));
		assertEquals("0", mPrefs.getString("postal_list_preference", null));

		click("chbox_arachnophobia");
		assertTrue(mPrefs.getBoolean("chbox_arachnophobia", false));
	}

	@Test
	public void individualSpeedBoxesSwitchTheCombinedSeekbar() {
		// Each row holds the check box, the combined seekbar, and the left and right seekbars,
		// first for portrait and then for landscape.
		String[][] pairs = {
				{ "chbox_individual_speed", "key_preference_seekbar_to_both_dir", "key_preference_seekbar_to_left", "key_preference_seekbar_to_right" },
				{ "chbox_individual_speed_land", "key_preference_seekbar_to_both_dir_land", "key_preference_seekbar_to_left_land", "key_preference_seekbar_to_right_land" } };
		for (String[] pair : pairs) {
			// The first click checks the box, which disables the combined seekbar.
			click(pair[0]);
			assertFalse(mSettings.findPreference(pair[1]).isEnabled());

			// With the combined value at 160 and left/right at 130/140, unchecking must overwrite
			// both sides with 160.
			mPrefs.edit().putInt(pair[1], 160).commit();
			mPrefs.edit().putInt(pair[2], 130).putInt(pair[3], 140).commit();
			click(pair[0]);
			assertTrue(mSettings.findPreference(pair[1]).isEnabled());
			assertEquals(160, mPrefs.getInt(pair[2], 0));
			assertEquals(160, mPrefs.getInt(pair[3], 0));
		}
	}

	@Test
	public void thePortraitBoxLeavesTheLandscapeSpeedsAlone() {
		// The landscape box is checked first so that its own left/right values, 130 and 140, are
		// in use.
		click("chbox_individual_speed_land");
		mPrefs.edit().putInt("key_preference_seekbar_to_left_land", 130).putInt("key_preference_seekbar_to_right_land", 140).commit();

		// Toggling the portrait box twice runs its copy step, which must leave the landscape keys
		// at 130 and 140.
		click("chbox_individual_speed");
		click("chbox_individual_speed");
		assertEquals(130, mPrefs.getInt("key_preference_seekbar_to_left_land", 0));
		assertEquals(140, mPrefs.getInt("key_preference_seekbar_to_right_land", 0));
	}

	@Test
	public void theSeekbarDialogStoresTheShownNumberOnOk() {
		SeekBarPreference left = (SeekBarPreference) mSettings.findPreference("key_preference_seekbar_to_left");

		click("key_preference_seekbar_to_left");
		AlertDialog dialog = (AlertDialog) left.getDialog();
		SeekBar bar = (SeekBar) dialog.findViewById(R.id.seek_bar);
		TextView shown = (TextView) dialog.findViewById(R.id.current_value);
		// The dialog shows the persisted value, 100, at progress 0. After setProgress(40) it shows
		// 140, so this preference's minimum is 100 and the text is minimum plus progress.
		assertEquals("100", shown.getText().toString());
		bar.setProgress(40);
		assertEquals("140", shown.getText().toString());
		// OK stores minimum plus progress, 100 + 40 = 140.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(140, mPrefs.getInt("key_preference_seekbar_to_left", 0));

		click("key_preference_seekbar_to_left");
		// A second click opens a new dialog, so it is fetched again.
		dialog = (AlertDialog) left.getDialog();
		((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(80);
		// Cancel discards progress 80, which would have stored 180, and keeps 140.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(140, mPrefs.getInt("key_preference_seekbar_to_left", 0));
	}

	@Test
	public void eachEntryStartsItsIntent() {
		// Pairs of key and expected data string; the key is passed as the message, so a failure
		// names the entry.
		String[][] entries = {
				{ "key_giv5", "market://details?id=com.norlano.livewallpaper.halloweenworlds" },
				{ "key_bhl", "market://details?id=com.norlano.livewallpaper.halloweenworldii" },
				{ "key_bcc", "market://details?id=com.norlano.lw.clockdown.gle" },
				{ "key_bsm", "market://details?id=com.norlano.lw.santami.hd.gle" },
				{ "key_love", "market://details?id=com.norlano.lw.valentines.gle" },
				{ "key_pw", "market://details?id=com.norlano.lw.halloweenfly.gle" },
				{ "visitus", "http://www.wallpaper-studio.example" },
				{ "followusfacebook", "http://www.facebook.com/ExampleWallpapers" },
				{ "followustwitter", "http://twitter.com/#!/examplewallpapers" } };
		for (String[] entry : entries) {
			click(entry[0]);
			Intent view = shadowOf(mSettings).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(entry[0], entry[1], view.getDataString());
		}

		// Unlike the other entries, share opens the postcard gallery instead of a link.
		click("share");
		assertEquals(HalloweenPostalsGalery.class.getName(), shadowOf(mSettings).getNextStartedActivity().getComponent().getClassName());

		// Both entries offer a plain-text share through a chooser.
		for (String key : new String[] { "key_share", "tellit" }) {
			click(key);
			Intent chooser = shadowOf(mSettings).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("text/plain", send.getType());
		}
	}

	@Test
	public void theRateEntryGoesAfterAReturnMoreThanEightSecondsLater() {
		click("key_giv5");
		// idleFor moves the looper clock forward; after 5 seconds the resume keeps the entry.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		mController.pause().resume();
		assertNotNull(mSettings.findPreference("key_giv5"));

		click("key_giv5");
		// After 9 seconds, more than eight, the next resume removes the entry.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		mController.pause().resume();
		assertNull(mSettings.findPreference("key_giv5"));
	}
}
