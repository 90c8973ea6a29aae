package com.norlano.livewallpaper.halloweenworlds;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric hosts the wallpaper service and the launcher activity. Run with
 * mvn -B test -Dtest=WallpaperStart. Robolectric's surface gives no canvas, so the host's part
 * is a Canvas on a Bitmap of the display's size, handed to the engine's drawCube.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

	@Test
	public void startWallpaper() throws Exception {
		HalloweenWorldsIActivity service = Robolectric.setupService(HalloweenWorldsIActivity.class);
		HalloweenWorldsIActivity.HalloweenEngine engine = (HalloweenWorldsIActivity.HalloweenEngine) service.onCreateEngine();
		DisplayMetrics metrics = service.getResources().getDisplayMetrics();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, 0, metrics.widthPixels, metrics.heightPixels);
		engine.onVisibilityChanged(true);

		Bitmap frame = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		// A surface's canvas does not scale bitmaps by density
		frame.setDensity(Bitmap.DENSITY_NONE);
		Canvas canvas = new Canvas(frame);
		for (int i = 0; i < 10; i++) {
			engine.drawCube(canvas);
		}
		write(frame, "wallpaper.png");
	}

	@Test
	public void startGallery() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		HalloweenPostalsGalery galery = Robolectric.buildActivity(HalloweenPostalsGalery.class, launcher).setup().get();
		View window = galery.getWindow().getDecorView();
		Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(frame));
		write(frame, "gallery.png");
		System.out.println(((TextView) galery.findViewById(R.id.textView1)).getText());
	}

	private static void write(Bitmap frame, String name) throws Exception {
		File file = new File("target", name).getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(file);
		frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(file);
	}
}
