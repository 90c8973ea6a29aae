/*
 * Preference activity that stores the wallpaper's settings in a named preferences file. It keeps
 * each combined-speed seek bar enabled only while its individual-speed box is unchecked, and
 * copies each combined speed into left and right keys. Every reported change also writes an
 * "update" flag, with the listener unregistered around that commit so the write does not call back
 * into it. Clicks on keyed entries open share choosers, a gallery activity, web pages or store
 * listings. The rating entry stamps a click time that onResume checks to decide whether to hide
 * that entry for good.
 */
package com.norlano.livewallpaper.halloweenworlds;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

/**
 * Settings screen of the wallpaper.
 * 
 * If the user clicked "give 5 stars" and comes back after more than 8 seconds,
 * the entry is removed from the screen.
 */
public class HalloweenWorldsISettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Same preferences file that onCreate names; the listener and onResume read and write it.
	 */
	SharedPreferences mSPref;

	/**
	 * Set when the rating entry is clicked and cleared in the next onResume; mBefore holds the
	 * elapsedRealtime of that click.
	 */
	boolean mIsClickedGive5 = false;
	long mBefore = 0;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Runs before addPreferencesFromResource so the inflated preferences keep their values in
		// this named file rather than the default one.
		getPreferenceManager().setSharedPreferencesName("com.norlano.livewallpaper.halloweenworlds");
		addPreferencesFromResource(R.xml.halloween_settings);

		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		mSPref = this.getPreferenceManager().getSharedPreferences();

		// Sets the starting enabled state of both combined-speed seek bars from the saved checkbox
		// values; the return value is not needed here.
		enableSpeedPreference("chbox_individual_speed", "key_preference_seekbar_to_both_dir");
		enableSpeedPreference("chbox_individual_speed_land", "key_preference_seekbar_to_both_dir_land");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered again here because onPause unregisters it.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		System.out.println("mIsClickedGive5:" + mIsClickedGive5);
		
		if (mIsClickedGive5 ) {
			
			
			long afterDialog = SystemClock.elapsedRealtime();
			// Elapsed time is measured from the click, e.g. a click at 10000 ms and a return at
			// 19000 ms gives 9000, which hides the entry; a return at 15000 ms gives 5000, which
			// leaves it.
			if ( afterDialog - mBefore > 8*1000) {
				SharedPreferences.Editor ed = mSPref.edit();
				ed.putBoolean("removeGive5Stars", true);

				//disable listener
				
				getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

				// The listener is off during this commit, so storing the flag does not run
				// onSharedPreferenceChanged and its update write.
				ed.commit();

				//enable listener
				getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

			}			
			
			// Cleared whether or not the delay passed, so after a quick return the entry stays and
			// needs a new click to try again.
			mIsClickedGive5 = false;
		}
		
		// Checked on every resume so that, once the flag is stored, the entry stays hidden in
		// later sessions too.
		boolean removeGive5stars = mSPref.getBoolean("removeGive5Stars", false);
		if (removeGive5stars) {
			
			// Any failure while finding or removing the entry is ignored so the resume still
			// completes.
			try {
				Preference give5stars = findPreference("key_giv5");
				getPreferenceScreen().removePreference(give5stars);
			} catch (Exception e) {
				
			}//already removed or never existed
		}

	}//onResume()

	@Override
	protected void onPause() {

		super.onPause();
		// Paired with the registration in onResume so changes are not reported while the screen is
		// in the background.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {


		// changed is cleared before the landscape block, so each block copies only for its own box.
		boolean changed = false;

		// Toggling the portrait box updates its seek bar's enabled state; changed is true only
		// when the box is now unchecked.
		if (key.equals("chbox_individual_speed")) {
			changed = enableSpeedPreference("chbox_individual_speed", "key_preference_seekbar_to_both_dir");
		}

		// Runs when the combined speed moves or the box was just unchecked, and copies that speed
		// to both side keys. For example, a combined value of 150 writes 150 to left and right,
		// and 100 is used when none is stored.
		if (key.equals("key_preference_seekbar_to_both_dir") || changed){
			int speed = mSPref.getInt("key_preference_seekbar_to_both_dir", 100);

			SharedPreferences.Editor ed = mSPref.edit();

			ed.putInt("key_preference_seekbar_to_left", speed);
			ed.putInt("key_preference_seekbar_to_right", speed);

			ed.commit();
		}

		
		changed = false;
		if (key.equals("chbox_individual_speed_land")) {
			changed = enableSpeedPreference("chbox_individual_speed_land", "key_preference_seekbar_to_both_dir_land");
		}

		// Landscape counterpart of the block above, with its own keys and the same default of 100.
		if (key.equals("key_preference_seekbar_to_both_dir_land") || changed){
			int speedLand = mSPref.getInt("key_preference_seekbar_to_both_dir_land", 100);

			SharedPreferences.Editor ed = mSPref.edit();

			ed.putInt("key_preference_seekbar_to_left_land", speedLand);
			ed.putInt("key_preference_seekbar_to_right_land", speedLand);

			ed.commit();
		}

		
		//Flag that the settings have changed
		SharedPreferences.Editor ed = mSPref.edit();
		// Written for every key reported, including keys no branch above handles.
		ed.putBoolean("update", true);

		//disable listener
		
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

		// The listener is unregistered around this commit so the update write does not re-enter
		// this method.
		ed.commit();

		//enable listener
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

	}

	/**
	 * Enables the seek bar exactly when the checkbox is unchecked and returns that same value.
	 * Both keys must name a CheckBoxPreference and a SeekBarPreference in the loaded screen, or
	 * the cast or the method call fails.
	 */
	boolean enableSpeedPreference(String checkBox, String seekBar) {
		CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference(checkBox);
		SeekBarPreference seekBarPreference = (SeekBarPreference) findPreference(seekBar);

		boolean changed = !checkBoxPreference.isChecked(); 

		seekBarPreference.setEnabled(changed);

		return changed;
	}  

	/**
	 * Opens a chooser to send a text message with a store link; any exception, such as no app to
	 * handle it, is ignored.
	 */
	private void share() {

		try {
		Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Halloween APP for Android");
        
        String uriHead = "https://market.android.com/details?id=com.norlano.livewallpaper.halloweenworlds";
           
        intent.putExtra(Intent.EXTRA_TEXT, "Look at this APP for android, is funny and interactive Halloween Live Wallpaper! " + uriHead);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.msg_share_choose)));
      } catch (Exception e) {}
	}
	
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

		// Each key test is independent and ignores case, so a key matching none of them reaches
		// only the superclass call.
		if (preference.getKey().equalsIgnoreCase("key_share")) {
			share();
		}
		
		
		// This key opens the gallery activity rather than a share chooser.
		if (preference.getKey().equalsIgnoreCase("share")) {

			Intent i = new Intent(this, HalloweenPostalsGalery.class);

			startActivity(i);
			
		}

		if (preference.getKey().equalsIgnoreCase("visitus")) {
			Uri uri = Uri.parse("http://www.wallpaper-studio.example");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
		
		if (preference.getKey().equalsIgnoreCase("followusfacebook")) {
			Uri uri = Uri.parse("http://www.facebook.com/ExampleWallpapers");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
		
		if (preference.getKey().equalsIgnoreCase("followustwitter")) {
			Uri uri = Uri.parse("http://twitter.com/#!/examplewallpapers");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

		/**
		 * Staring with the intent AND setting the type to plain text
		 * attaches the extra and pops-up a list the applications that
		 * are capable of sharing text to choose from.
		 */
		if (preference.getKey().equalsIgnoreCase("tellit")) {
	        Intent share = new Intent(android.content.Intent.ACTION_SEND);
	        share.setType("text/plain");
	        share.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.msg_share_title));

	        share.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.msg_share_text));

	        startActivity(Intent.createChooser(share, getResources().getString(R.string.msg_share_choose)));
		} 

		if (preference.getKey().equalsIgnoreCase("key_preference_to_both_dir")) {
		}

		// Opens the store listing and stamps the time; onResume uses both fields to decide whether
		// to hide this entry.
		if (preference.getKey().equalsIgnoreCase("key_giv5")) {

			sendItent("com.norlano.livewallpaper.halloweenworlds", false);
			mBefore = SystemClock.elapsedRealtime();
			mIsClickedGive5 = true;

			
		}

		if (preference.getKey().equalsIgnoreCase("key_bhl")) {

			sendItent("com.norlano.livewallpaper.halloweenworldii", false);

		}

		if (preference.getKey().equalsIgnoreCase("key_bcc")) {

			sendItent("com.norlano.lw.clockdown.gle", false);

		}

		if (preference.getKey().equalsIgnoreCase("key_bsm")) {

			sendItent("com.norlano.lw.santami.hd.gle", false);

		}

		if (preference.getKey().equalsIgnoreCase("key_love")) {

			sendItent("com.norlano.lw.valentines.gle", false);

		}
		
		if (preference.getKey().equalsIgnoreCase("key_pw")) {

			sendItent("com.norlano.lw.halloweenfly.gle", false);

		}


		// Reached for every click, so handled keys still get the superclass's default handling.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}//onPreferenceTreeClick

	/**
	 * Tries the store app scheme first, and if startActivity throws, opens a web listing instead.
	 * uriTail is appended only in that fallback, and amazonLinks switches both addresses to the
	 * alternate store's forms. The fallback call has no catch of its own.
	 */
	void sendItent(String pkg, boolean amazonLinks) {

		String uriHead = "market://details?id=";
		String uriTail = "&feature=search_result";

		if (amazonLinks) {
			uriHead = "amzn://apps/android?p=";
			uriTail = "&showAll=1";
		}

		try {
			Uri uri = Uri.parse(uriHead + pkg);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);	

		} catch (Exception e) {
			//no store app to handle the link, fall back to the web store
			if (amazonLinks) {
				uriHead = "http://www.amazon.com/gp/mas/dl/android?p=";
			} else {
				uriHead = "https://market.android.com/details?id=";
			}
			
			Uri uri = Uri.parse(uriHead + pkg + uriTail);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}

	

}//Settings,fin
