/*
 * Shows one postcard image and shares it as a JPEG through the system chooser. The image is picked
 * by id and index, taken first from the saved state, then from the launch intent, then from a
 * fixed fallback. Sharing writes the bitmap to a cache folder on external storage and sends a file
 * Uri with ACTION_SEND.
 */
package com.norlano.livewallpaper.halloweenworlds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Shows a postcard image and lets the user share it.
 * 
 */
public class PostalView extends Activity {

	Long mIdImage;
	int mIndexImage;
	Bitmap mBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.postal_view);

		// Get the screen parameters
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		int mDesiredX = 0;
		int mDesiredY = 0;
		if (outMetrics.widthPixels <= outMetrics.heightPixels) {
			mDesiredX = outMetrics.heightPixels;
			mDesiredY = outMetrics.widthPixels;
		} else {
			mDesiredX = outMetrics.heightPixels;
			mDesiredY = outMetrics.widthPixels;
		}

		// Saved state wins, so after a recreation the image shown before is kept.
		mIdImage = (savedInstanceState == null) ? null
				: (Long) savedInstanceState.getSerializable("imageID");
		if (savedInstanceState != null)
			mIndexImage = (Integer) savedInstanceState.getSerializable("imageIndex");

		if (mIdImage == null) {
			Bundle extras = getIntent().getExtras();
			// Bundle.getLong returns 0 when the key is absent, so extras without an id give 0, not
			// null, and skip the fallback below.
			mIdImage = extras != null ? extras.getLong("imageID") : null;
			if (extras != null)
				mIndexImage = extras.getInt("imageIndex");
		}
		if (mIdImage == null) {
			// Fallback when neither source supplied an id, paired with index 0.
			mIdImage = 2130837704L;
			mIndexImage = 0;
		}

		// Load the image
		ImageView iv = (ImageView) findViewById(R.id.imageView1);
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		mBitmap = HalloweenWorldConstants.getImage(PostalView.this,
				mIdImage.intValue(), mIndexImage);
		iv.setImageBitmap(mBitmap);
		
		// Try to share this image
		ImageView imageButtonSend = (ImageView) findViewById(R.id.imageButton1);
		imageButtonSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Check if external memory/SDcard is readable/writable
				String state = Environment.getExternalStorageState();
				// Only MEDIA_MOUNTED, meaning readable and writable, lets the share go on.
				if (!Environment.MEDIA_MOUNTED.equals(state)) {
					// If SDcard not available, show a message
					Toast.makeText(
							PostalView.this,
							getResources()
									.getString(
											R.string.msg_need_external_storage),
							Toast.LENGTH_SHORT).show();
				} else {
					// Save the bitmap temporally in the external memory
					File folder = new File(
							Environment.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/Android/data/com.norlano.livewallpaper.halloweenworlds/cache/");
					OutputStream outStream;
					try {
						folder.mkdirs();
						// A .nomedia file stops the media scanner from listing the cached postcard
						// in galleries.
						File noMediaFile = new File(folder, ".nomedia");
						if (!noMediaFile.exists())
							noMediaFile.createNewFile();
						// The name is fixed, so each share overwrites the last file.
						File file = new File(folder, "HalloweenWorldPostal.jpg");
						outStream = new FileOutputStream(file);
						// JPEG at quality 95, matching the image/jpeg type set on the intent.
						mBitmap.compress(Bitmap.CompressFormat.JPEG, 95,
								outStream);
						outStream.close();
						// Send the bitmap to other applications
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
						shareIntent.putExtra(Intent.EXTRA_SUBJECT,
								getResources().getString(R.string.msg_share_title));
						shareIntent.putExtra(Intent.EXTRA_TEXT,
								getResources().getString(R.string.msg_share_text));
						startActivity(Intent.createChooser(shareIntent, getResources()
								.getString(R.string.msg_share_choose)));
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(PostalView.this, getResources().getString(R.string.msg_need_external_storage), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle out) {
		super.onSaveInstanceState(out);
		saveState();
		// These keys must match the ones read in onCreate; the index is stored boxed and unboxed
		// there.
		out.putSerializable("imageID", mIdImage);
		out.putSerializable("imageIndex", mIndexImage);
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveState();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void saveState() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mIdImage = null;
	}
}
