/*
 * Launches the app from its manifest's launcher activity against the local server and lets the
 * splash's two seconds pass on the looper. It then opens the screen the splash started, prints its
 * visible texts, and renders its decor view to a 720x1280 PNG under target. Native graphics mode
 * is what makes the drawn bitmap hold real pixels.
 */
package com.veldetra.shikealarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the phone does (README: "Start"): the stand-in cloud on 127.0.0.1, then the
 * manifest's launcher activity; prints the screen it lands on and saves a screenshot. Not a test:
 * surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		// The ports are printed because the server picks them afresh on each run.
		System.out.println("stand-in cloud on 127.0.0.1:" + server.getPort() + ", push port " + server.getPushPort());
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity welcome = start(main);
		System.out.println("launched " + welcome.getClass().getName());
		// Moving the looper's clock on two seconds runs the welcome screen's delayed start;
		// openNext fails with "no activity started" if nothing was started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Activity screen = openNext(welcome);
		System.out.println("landed on " + screen.getClass().getName() + ", showing:");
		View root = screen.getWindow().getDecorView();
		print(root);
		// The decor view is measured and laid out at a fixed 720x1280 so that drawing has a size,
		// and the bitmap has the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory and assumes target exists; PNG is
		// lossless, so the quality value 100 has no effect.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start-screen.png");
	}

	private void print(View v) {
		// Hidden views are skipped with their whole subtree; a TextView prints its text, or its
		// hint in parentheses when the text is blank, and prints nothing when both are empty.
		// Children are visited in order, so the output follows the layout.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().toString().trim();
			String hint = t.getHint() == null ? "" : t.getHint().toString();
			if (!text.isEmpty() || !hint.isEmpty()) {
				System.out.println("  " + v.getClass().getSimpleName() + ": " + (text.isEmpty() ? "(" + hint + ")" : text));
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
