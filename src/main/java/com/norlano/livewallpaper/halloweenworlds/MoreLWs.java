/*
 * Screen of image buttons that each open another wallpaper's store listing or a social page.
 * onCreate inflates the layout and attaches one click listener per button. Store buttons go
 * through showLW, which tries the store app link before a web listing, and social buttons go
 * through followUs.
 */
package com.norlano.livewallpaper.halloweenworlds;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class MoreLWs extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otherlws);

        // Each button id must exist in the otherlws layout, or findViewById returns null and
        // setting the listener throws.
        ImageButton imageButton = (ImageButton) findViewById(R.id.ImageButton1);
        imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					showLW("com.norlano.lw.valentines.gle");
			}
		});
        
        ImageButton imageButton6 = (ImageButton) findViewById(R.id.ImageButton6);
        imageButton6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					showLW("com.norlano.lw.clockdown.gle");
			}
		});
        
        ImageButton imageButton3 = (ImageButton) findViewById(R.id.ImageButton3);
        imageButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					showLW("com.norlano.livewallpaper.halloweenworldii");
			}
		});
        
        ImageButton imageButton4 = (ImageButton) findViewById(R.id.imageButton4);
        imageButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					followUs("http://www.facebook.com/ExampleWallpapers");
			}
		});

        
        ImageButton imageButton5 = (ImageButton) findViewById(R.id.imageButton5);
        imageButton5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					followUs("http://twitter.com/#!/examplewallpapers");
			}
		});
        
        
        ImageButton imageButton2 = (ImageButton) findViewById(R.id.ImageButton2);
        imageButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					showLW("com.norlano.lw.santami.hd.gle");
			}
		});
        
        ImageButton imageButtonF = (ImageButton) findViewById(R.id.ImageButton25);
        imageButtonF.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					showLW("com.norlano.lw.halloweenfly.gle");
			}
		});
	}

	/**
	 * Tries the market scheme first. If starting it throws, for example when no app handles that
	 * scheme, it opens the web listing with the search tail appended, which is used only in that
	 * fallback.
	 */
	void showLW(String pkg) {

		String uriHead = "market://details?id=";
		String uriTail = "&feature=search_result";

		try {
			Uri uri = Uri.parse(uriHead + pkg);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);	

		} catch (Exception e) {
			uriHead = "https://play.google.com/store/apps/details?id=";

			Uri uri = Uri.parse(uriHead + pkg + uriTail);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}

	/**
	 * Opens the address with ACTION_VIEW and no catch, so an ActivityNotFoundException from
	 * startActivity reaches the click handler.
	 */
	void followUs(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}


}
