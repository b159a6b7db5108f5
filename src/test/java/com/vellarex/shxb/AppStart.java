/*
 * Starts the backend under Robolectric with native graphics so screens draw real pixels, then
 * builds StartupActivity. Each later screen is built from the intent the previous one started, at
 * most five in a row. Every screen is laid out at a fixed size, drawn into a bitmap and saved, and
 * the backend is stopped in finally even when a step throws.
 */
package com.vellarex.shxb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start command (README): runs StartupActivity against the stand-in backend, follows
 * each screen it opens, prints it and writes a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.startBackend();
		try {
			final Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
			Activity activity = startup;
			File dir = new File(System.getProperty("screens.dir", "target/screens"));
			dir.mkdirs();
			// The walk ends at the first screen that starts nothing, or after five screens, so two
			// screens opening each other cannot loop forever.
			for (int i = 0; activity != null && i < 5; i++) {
				System.out.println("Activity reached: " + activity.getClass().getSimpleName());
				// Only the startup screen waits, because it moves on only after its asynchronous
				// reply; later screens are just idled before the shot.
				if (activity == startup) {
					TestSupport.waitUntil(() -> shadowOf(startup).peekNextStartedActivity() != null);
				}
				TestSupport.idle();
				screenshot(activity, new File(dir, i + "-" + activity.getClass().getSimpleName() + ".png"));
				Intent next = shadowOf(activity).getNextStartedActivity();
				// The class is taken from the intent's component and the intent itself is passed
				// on, so the next screen gets the same extras the app sent.
				activity = next == null ? null : (Activity) Robolectric
						.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
			}
		} finally {
			TestSupport.stopBackend();
		}
	}

	private static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Measuring and laying out at a fixed 720 by 1280 gives every PNG the same size whatever
		// display Robolectric emulates.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  screen: " + file.getPath());
	}
}
