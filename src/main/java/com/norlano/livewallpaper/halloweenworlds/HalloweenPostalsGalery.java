/*
 * Shows a gallery of thirteen postcards whose lock state lives in shared preferences under
 * "locked_postal" plus the gallery position, where a missing key counts as locked. ImageAdapter
 * shows a locked placeholder or a thumbnail for each position, and both click handlers read the
 * same keys before opening PostalView or sharing a JPEG rendered by
 * HalloweenWorldConstants.getImage. onResume reloads the preferences, refreshes the unlocked count
 * and the adapter, and offers the live-wallpaper install dialog until a preference marks it
 * installed. The dialogs lead to the live-wallpaper chooser, the store page, or
 * installFreePostalCards, which unlocks cards and copies their images to external storage.
 */
package com.norlano.livewallpaper.halloweenworlds;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class HalloweenPostalsGalery extends Activity {
	private SharedPreferences mPrefs;
	private Typeface tf;
	
	/**
	 * Set when the live-wallpaper chooser cannot be started. It stops onResume from showing the
	 * install dialog and makes onActivityResult show the not-supported dialog instead of
	 * finishing.
	 */
	private boolean livewallpaperNotSupported;
	private static final int REQUEST_CODE = 1;
	private static final int DIALOG_INSTALL_LIVE_WALLPAPER= 0;
	private static final int DIALOG_INSTALL_LIVE_WALLPAPER_NOT_SUPPORT = 1;

	/**
	 * Holds the last image rendered for sharing.
	 */
	Bitmap mBitmap;
	/**
	 * Gallery cell size, set in onCreate and read by ImageAdapter.getView for every item.
	 */
	int mWidth;
	int mHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		tf = Typeface.createFromAsset(getAssets(), "fonts/chiller.ttf");

		mPrefs = getSharedPreferences(HalloweenWorldConstants.SHARED_PREFS_NAME, MODE_PRIVATE);
		// Unless postcard 0 is already stored as locked, postcards 0 and 1 are written as
		// unlocked, so a fresh install starts with two open cards.
		if(!mPrefs.getBoolean("locked_postal0", false)) {
			SharedPreferences.Editor spEditor = mPrefs.edit();
			spEditor.putBoolean("locked_postal0",  false);
			spEditor.putBoolean("locked_postal1",  false);
			spEditor.commit();
		} 

		
		// Counts positions 0 to 12 whose key is false; absent keys default to locked.
		// updateSharedPreference runs the same count.
		int unlockedImagesCount = 0;
		for (int index = 0; index < 13; index++) {
			boolean locked = mPrefs.getBoolean("locked_postal" + index, true);
			if (!locked) {
				unlockedImagesCount++;
			}
		}
		TextView tv = (TextView)findViewById(R.id.textView1);
		tv.setText(this.getResources().getString(R.string.main_total_postals)+unlockedImagesCount+"/13");
		tv.setTypeface(tf);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
		
		Gallery g = (Gallery) findViewById(R.id.gallery);
		g.setAdapter(new ImageAdapter(this));
		int dim1,dim2;
		// dim2 is always the shorter screen side, so the cell size does not change with
		// orientation. On a 720x1280 screen, mWidth = round(720*0.8) = 576 and mHeight =
		// round(576*540/880) = 353.
		if (displaymetrics.widthPixels <= displaymetrics.heightPixels) {
			dim1 = displaymetrics.heightPixels;
			dim2 = displaymetrics.widthPixels;
		} else {
			dim2 = displaymetrics.heightPixels;
			dim1 = displaymetrics.widthPixels;
		}
		mWidth = Math.round(dim2*0.8f);
		mHeight = Math.round((mWidth*540f)/880f);

		// The adapter's item id is the full-size drawable id, so PostalView receives that id and
		// the position. Request code 0 is not REQUEST_CODE, so returning from PostalView does not
		// finish this activity.
		g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id)
			{
				boolean locked = mPrefs.getBoolean("locked_postal" + position, true);
				if (!locked) {
					Intent i = new Intent(HalloweenPostalsGalery.this, PostalView.class);
				    i.putExtra(HalloweenWorldConstants.KEY_ID_IMAGE, id);
				    i.putExtra(HalloweenWorldConstants.KEY_INDEX, position);
					startActivityForResult(i, 0);
				} else {
					Toast.makeText(HalloweenPostalsGalery.this, HalloweenPostalsGalery.this.getResources().getString(R.string.msg_need_unlocked), Toast.LENGTH_SHORT).show();
				}
			}
		});
		ImageView imageShare = (ImageView)findViewById(R.id.imageButton1);
		imageShare.setOnClickListener(new View.OnClickListener() {
			// Acts on the gallery's selected item, not on a clicked one. It stops when there is no
			// selection, when the card is locked, or when the row id is invalid.
			public void onClick(View view) {
				Gallery g = (Gallery) findViewById(R.id.gallery);
				int position = g.getSelectedItemPosition();
				if (position == AdapterView.INVALID_POSITION)
					return;
				boolean locked = mPrefs.getBoolean("locked_postal" + position, true);
				if(locked) {
					Toast.makeText(HalloweenPostalsGalery.this, HalloweenPostalsGalery.this.getResources().getString(R.string.msg_need_unlocked), Toast.LENGTH_SHORT).show();
					return;
				}
			
				long id = g.getSelectedItemId();
				if ( id == Gallery.INVALID_ROW_ID)
					return;
				
				String state = Environment.getExternalStorageState();
				if (!Environment.MEDIA_MOUNTED.equals(state)) {
					Toast.makeText(HalloweenPostalsGalery.this, HalloweenPostalsGalery.this.getResources().getString(R.string.msg_need_external_storage), Toast.LENGTH_SHORT).show();
				} else {
					// The JPEG goes into a fixed cache folder on external storage next to a
					// .nomedia marker, so media scanners skip it. Each share overwrites the same
					// HalloweenWorldPostal.jpg.
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.norlano.livewallpaper.halloweenworlds/cache/");
					
					try {
						file.mkdirs();
				        File nomedia = new File(file, ".nomedia");
				        if (!nomedia.exists()) {
				                nomedia.createNewFile();
				        }
						
						File temp = new File(file, "HalloweenWorldPostal.jpg");
						OutputStream os = new FileOutputStream(temp);
						// getImage renders the card with its greeting text; (int)id narrows the
						// row id back to the drawable resource id. Any failure while writing or
						// sharing shows the storage message.
						mBitmap = HalloweenWorldConstants.getImage(HalloweenPostalsGalery.this, (int)id, position);
						mBitmap.compress(Bitmap.CompressFormat.JPEG, 95, os);
						os.close();
				
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("image/jpeg");// set the MIME type
						share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(temp));
						share.putExtra(Intent.EXTRA_SUBJECT, HalloweenPostalsGalery.this.getResources().getString(R.string.msg_share_title));
		            	share.putExtra(Intent.EXTRA_TEXT, HalloweenPostalsGalery.this.getResources().getString(R.string.msg_share_text));
		            	startActivity(Intent.createChooser(share, HalloweenPostalsGalery.this.getResources().getString(R.string.msg_share_choose)));
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(HalloweenPostalsGalery.this, HalloweenPostalsGalery.this.getResources().getString(R.string.msg_need_external_storage), Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
		ImageView imageViewFacebook = (ImageView)findViewById(R.id.imageButton2);
		imageViewFacebook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Uri uri = Uri.parse("http://social.example/postcards-page");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		ImageView imageViewTwitter = (ImageView)findViewById(R.id.imageButton3);
		imageViewTwitter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Uri uri = Uri.parse("http://microblog.example/postcards-page");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}
	
    /**
     * Unlocks preference keys 1 to 12 and copies drawables postal1 to postal12 into the Pictures
     * folder as HalloweenWorldPostal1.jpg to HalloweenWorldPostal12.jpg. Each copy reads
     * input.available() bytes in a single read. An error on one file is swallowed, so the loop
     * goes on, and the edits are committed once at the end. The only caller is the OK button of
     * the not-supported dialog.
     */
    void installFreePostalCards() {
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			Toast.makeText(this, getResources().getString(R.string.msg_need_external_storage), Toast.LENGTH_SHORT).show();
		} else {
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/");
			try {
				file.mkdirs();
			} catch (Exception e) {}
			SharedPreferences.Editor spEditor = mPrefs .edit();
			for (int i = 1; i < 13; i++) {
				spEditor.putBoolean("locked_postal" + i, false);
				String pn = getPackageName();
				String resourceName = "drawable/postal"+i;
				int drawableResource = getResources().getIdentifier(resourceName , null, pn); 
				InputStream input = getResources().openRawResource(drawableResource);
				try {
					File temp = new File(file, "HalloweenWorldPostal" + i +  ".jpg");
					OutputStream os = new FileOutputStream(temp);
					byte []data = new byte[input.available()];
					input.read(data);
					os.write(data);
					
					input.close();
					os.close();
				} catch (Exception e) {}
			}
			spEditor.commit();
		}
    }
    /**
     * The flag is cleared before the chooser starts, so a later result is handled normally. If the
     * start throws, the flag is set and the not-supported dialog appears. The toast shows only
     * after a successful start.
     */
    private void callInstallationMenu() {
			try {
		    	Intent intent = new Intent();
		    	intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER); 
		    	livewallpaperNotSupported = false;
		    	startActivityForResult(intent, REQUEST_CODE);
		    	
				Toast.makeText(HalloweenPostalsGalery.this, HalloweenPostalsGalery.this.getResources().getString(R.string.msg_select_halloween_world), Toast.LENGTH_LONG).show();
	    	} catch (Exception e) {
				livewallpaperNotSupported = true;
				showDialog(DIALOG_INSTALL_LIVE_WALLPAPER_NOT_SUPPORT);
	    	}
    }
	/**
	 * showDialog calls this the first time an id is used, and the activity keeps and reuses the
	 * returned dialog. Unknown ids return null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DIALOG_INSTALL_LIVE_WALLPAPER:
				dialog = createAlertDialog(id, getResources().getString(R.string.dlg_install_live_wallpaper_title), 
						getResources().getString(R.string.dlg_install_live_wallpaper_msg));
				break;
			case DIALOG_INSTALL_LIVE_WALLPAPER_NOT_SUPPORT:
				dialog = createAlertDialog(id, getResources().getString(R.string.dlg_install_live_wallpaper_not_support_title), 
						getResources().getString(R.string.dlg_install_live_wallpaper_not_support_msg));
				break;
		 	default: break;	
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
	}  
    /**
     * For the install id the title and msg arguments are ignored. That dialog uses a fixed title,
     * the install_view layout and three buttons: the chooser, rate, and a plain cancel. Every
     * other id gets the given title and message with one OK button that runs
     * installFreePostalCards.
     */
    private Dialog createAlertDialog(int id, String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		if (id == DIALOG_INSTALL_LIVE_WALLPAPER) {
			builder.setTitle("Halloween Worlds Live Wallpaper").setCancelable(true);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.install_view, (ViewGroup) findViewById(R.id.layout_root));
			builder = builder.setNeutralButton("Set as LW", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					callInstallationMenu();
					dialog.cancel();
				}
			});
			builder = builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					rate();
					dialog.cancel();
				}
			});
			builder = builder.setNegativeButton("View Gallery App", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			}).setView(layout);
		} else {
			builder.setTitle(title).setMessage(msg).setCancelable(true);
			builder = builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					installFreePostalCards();
					dialog.cancel();
				}
			});
		}
		AlertDialog alert = builder.create();
	
		return alert;
    }
    
	/**
	 * While the chooser is unavailable, any result reopens the not-supported dialog. Otherwise a
	 * result for REQUEST_CODE (the chooser) closes the gallery.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (livewallpaperNotSupported) {
			showDialog(DIALOG_INSTALL_LIVE_WALLPAPER_NOT_SUPPORT);
		} else if (requestCode == REQUEST_CODE) {
			finish();
		}
	}
        
	/**
	 * Serves the thirteen postcards by position. The two arrays must keep the same length and
	 * order, because getItemId returns the full-size id and getView the thumbnail for the same
	 * position.
	 */
	public class ImageAdapter extends BaseAdapter {
        private Integer[] mImageIds = {R.drawable.postal1,R.drawable.postal2,R.drawable.postal3,R.drawable.postal4,R.drawable.postal5,R.drawable.postal6,R.drawable.postal7,R.drawable.postal8,R.drawable.postal9,R.drawable.postal10,R.drawable.postal11,R.drawable.postal12,R.drawable.postal13}; 
        private Integer[] mImageThumbsIds = {R.drawable.postalthumb1,R.drawable.postalthumb2,R.drawable.postalthumb3,R.drawable.postalthumb4,R.drawable.postalthumb5,R.drawable.postalthumb6,R.drawable.postalthumb7,R.drawable.postalthumb8,R.drawable.postalthumb9,R.drawable.postalthumb10,R.drawable.postalthumb11,R.drawable.postalthumb12,R.drawable.postalthumb13}; 

        
        private Context mContext;

        int mGalleryItemBackground;

        public ImageAdapter(Context c) {
            mContext = c;
            // obtainStyledAttributes is the enclosing activity's method. The typed array is
            // recycled right after the background id is read, and 0 is used if the theme lacks the
            // attribute.
            TypedArray attr = obtainStyledAttributes(R.styleable.HalloweenGallery);
            mGalleryItemBackground = attr.getResourceId(R.styleable.HalloweenGallery_android_galleryItemBackground, 0);
            attr.recycle();
        }

        public int getCount() {
            return mImageIds.length;
        }

        public Object getItem(int position) {
            return position;
        }

        /**
         * The row id is the drawable resource id, which the click and share handlers pass on as
         * the image to render.
         */
        public long getItemId(int position) {
            return mImageIds[position];
        }

        /**
         * A new ImageView is built on every call instead of reusing convertView. The lock state is
         * read fresh each time, which is why notifyDataSetChanged in updateSharedPreference is
         * enough to refresh the icons.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView i = new ImageView(mContext);

            i.setLayoutParams(new Gallery.LayoutParams(mWidth, mHeight));
            boolean locked = mPrefs.getBoolean("locked_postal" + position, true);
            if (locked) {
            	i.setImageResource(R.drawable.postallocked);
            } else {
            	i.setImageResource(mImageThumbsIds[position]);
            }
            i.setScaleType(ImageView.ScaleType.FIT_CENTER);

            i.setBackgroundResource(mGalleryItemBackground);
            return i;
        }
    }
	/**
	 * Repeats the onCreate count and makes the gallery rebuild its items, so lock changes show
	 * when onResume calls this.
	 */
	public void updateSharedPreference() {
		int unlockedImagesCount = 0;
		for (int index = 0; index < 13; index++) {
			boolean locked = mPrefs.getBoolean("locked_postal" + index, true);
			if (!locked) {
				unlockedImagesCount++;
			}
		}
		TextView tv = (TextView)findViewById(R.id.textView1);
		tv.setText(this.getResources().getString(R.string.main_total_postals)+unlockedImagesCount+"/13");
		tv.setTypeface(tf);
		
		Gallery g = (Gallery) findViewById(R.id.gallery);
		((BaseAdapter) g.getAdapter()).notifyDataSetChanged();
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_principal, menu);
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = true;
		switch (item.getItemId()) {
		case R.id.config:
			showConfig();
			break;
		case R.id.menu_rate:
			rate();
			break;
		case R.id.menu_share:
			share();
			break;
		case R.id.menu_more:
			more();
			break;
		case R.id.menu_setaslw:
			setaslw();
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}
		return retValue;
	}
    private void more() {
		Intent i = new Intent(this, MoreLWs.class);
		startActivity(i);
    }
    /**
     * Shares a plain-text store link through the chooser; any exception is ignored.
     */
    private void share() {
		try {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, "Halloween Worlds Live Wallpaper");
			String uriHead = "https://market.android.com/details?id=com.norlano.livewallpaper.halloweenworlds";
        	share.putExtra(Intent.EXTRA_TEXT, "Look at this app for android: " + uriHead);
        	
        	startActivity(Intent.createChooser(share, HalloweenPostalsGalery.this.getResources().getString(R.string.msg_share_choose)));
		} catch (Exception e) {}
    }
    private void setaslw() {
    	callInstallationMenu();
    }
    private void rate() {
    	sendItent("com.norlano.livewallpaper.halloweenworlds", false);
    } 
    /**
     * First opens the store-app address for pkg. If startActivity throws, it opens the same
     * store's web address with uriTail appended. amazonLinks selects the other store's pair of
     * addresses.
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
        	if (amazonLinks) {
        		uriHead = "http://www.amazon.com/gp/mas/dl/android?p=";
        	} else {
        		uriHead = "https://play.google.com/store/apps/details?id=";
        	}
        	Uri uri = Uri.parse(uriHead + pkg + uriTail);
        	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        	startActivity(intent);
        }
    }
    private void showConfig() {
		Intent i = new Intent(this, HalloweenWorldsISettings.class);
		startActivity(i);
    }
	@Override
	protected void onPause() {
		super.onPause();
		saveState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Preferences are fetched again and the count and gallery refreshed, so lock changes made
		// while paused show up.
		mPrefs = getSharedPreferences(HalloweenWorldConstants.SHARED_PREFS_NAME, MODE_PRIVATE);
		updateSharedPreference();
		// The install dialog returns on every resume until "halloween_world_installed" is true. It
		// never shows once the chooser has failed to start.
		if (mPrefs.getBoolean("halloween_world_installed", false) == false && livewallpaperNotSupported == false) {
			showDialog(DIALOG_INSTALL_LIVE_WALLPAPER);
		}
	}
	private void saveState() {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
