/*
 * Starts the launcher activity named in the package's manifest while ScreenTest's @Before keeps
 * the server running. It then prints every visible text of the screen and draws the decor view
 * into a PNG. The NATIVE graphics mode lets the drawn bitmap hold real pixels.
 */
package com.norveno.cn;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the server replacement with its seed data, then the launcher screen
 * of the manifest; prints the screen's texts and saves target/start.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ScreenTest {

	@Test
	public void start() throws Exception {
		System.out.println("Server replacement at " + server.url());
		// The assertion fails if no activity answers the launcher intent.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.norveno.cn");
		assertNotNull(launch);
		// The class is loaded by its name so no screen is fixed here; setup() creates, starts,
		// resumes and shows it.
		Activity screen = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		idle();
		System.out.println("Screen: " + screen.getClass().getName());
		View root = screen.getWindow().getDecorView();
		print(root);
		// createBitmap throws on a zero width or height, so the decor view must be laid out by
		// then.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, where target must already
		// exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}

	private static void print(View view) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Empty text falls back to the hint. A missing hint turns into the string "null",
			// which the next check drops.
			String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
			if (!"null".equals(shown)) {
				System.out.println("  " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
