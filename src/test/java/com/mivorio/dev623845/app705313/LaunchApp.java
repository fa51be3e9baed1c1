/*
 * Builds the launcher activity named by the manifest and draws its decor view into an ARGB_8888
 * bitmap of the same size. It writes that bitmap as a PNG to target/start.png. Native graphics
 * mode makes the drawing produce real pixels, and the fixed qualifiers give a fixed window size.
 */
package com.mivorio.dev623845.app705313;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test: launches the manifest's launcher activity under Robolectric, the app's
 * host here, and saves a PNG of its window. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher class is looked up by name, so nothing here is hardcoded. asSubclass throws
		// ClassCastException if the manifest names a class that is not an activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup runs the activity to resumed and visible, so the decor view has been laid out and
		// has a size to copy.
		View window = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();

		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The relative path is resolved against the working directory, and FileOutputStream throws
		// if target does not exist.
		File png = new File("target/start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Start screen saved: " + png);
	}
}
