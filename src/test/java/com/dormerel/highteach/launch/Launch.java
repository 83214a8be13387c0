/*
 * Command-line launcher that runs the Driver test through JUnitCore, so that Robolectric starts
 * the app's launcher activity. Driver accepts the first-run privacy dialog, waits for the splash
 * layout to hide, prints the visible view tree and saves a PNG of the screen. The server system
 * property, when set, feeds both the JVM's HTTP proxy in main and the app's saved server address
 * in Driver. main exits with 0 only when the test passed.
 */
package com.dormerel.highteach.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.PrefUtil;
import com.renvonor.englishsenior.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;

/**
 * Starts the app the way a device's launcher would, inside Robolectric (the host), and prints
 * what the screen shows. Run: mvn -q test-compile exec:exec@launch -Dserver=http://127.0.0.1:8090
 */
public class Launch {

	public static void main(String[] args) throws Exception {
		// An empty value means the property was not given; then no proxy is set and the app keeps
		// its own addresses.
		String server = System.getProperty("server", "");
		if (!server.isEmpty()) {
			// The app falls back to fixed server addresses after a failed download; the proxy
			// setting sends those to the stand-in on this machine too.
			URL url = new URL(server);
			System.setProperty("http.proxyHost", url.getHost());
			System.setProperty("http.proxyPort", String.valueOf(url.getPort()));
		}
		// Running through JUnitCore lets RobolectricTestRunner build the Android environment,
		// which a plain main method would not have.
		Result result = new JUnitCore().run(Request.aClass(Driver.class));
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		// Exits with 1 on any failure, so a calling build step can tell that the run failed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * NATIVE graphics mode makes drawing the decor view produce real pixels for the saved PNG.
	 */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Driver {

		@Test
		public void start() throws Exception {
			Context app = RuntimeEnvironment.getApplication();
			String server = System.getProperty("server", "");
			if (!server.isEmpty()) {
				// Both the saved preferred address and the fallback constant point at the given
				// server.
				PrefUtil.save_URL_IP_USE(app, server);
				Constant.URL_IP_OTHER = server;
			}
			// Takes whichever activity the launcher intent names, so the entry activity is not
			// written into the code.
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
			System.out.println("Started " + cls.getName());

			// getLatestDialog gives null when no dialog was shown, and isShowing skips a dialog
			// that has already closed.
			Dialog consent = ShadowDialog.getLatestDialog();
			if (consent != null && consent.isShowing()) {
				System.out.println("First run, the privacy notice shows:");
				print(consent.getWindow().getDecorView(), "  ");
				System.out.println("Agreeing.");
				consent.findViewById(R.id.commondialog_ok).performClick();
			}
			View splash = activity.findViewById(R.id.base_start_layout);
			// Idles the main looper in 100 ms steps, at most 200 times (20 s of looper time),
			// until the splash hides; the short real sleep gives background threads time to post
			// their results.
			for (int i = 0; i < 200 && splash.getVisibility() == View.VISIBLE; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
			View screen = activity.getWindow().getDecorView();
			System.out.println("The screen:");
			print(screen, "  ");
			// The bitmap takes the decor view's laid-out size, and the whole window is drawn into
			// it.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Saved target/launch.png" + (activity.isFinishing() ? "; the start-up checks (versionCode, signature) then closed the screen." : ""));
		}

		private static void print(View view, String indent) {
			// A hidden view is skipped together with its whole subtree.
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			// Views without an id have a non-positive value (View.NO_ID is -1), so only positive
			// ids are looked up by name.
			String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			System.out.println(indent + view.getClass().getSimpleName() + id + text);
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				// Each level of children is printed two spaces deeper than its parent.
				for (int i = 0; i < group.getChildCount(); i++) {
					print(group.getChildAt(i), indent + "  ");
				}
			}
		}
	}
}
