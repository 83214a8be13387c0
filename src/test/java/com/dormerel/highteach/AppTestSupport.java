package com.dormerel.highteach;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.net.LoadDataManager;
import com.renvonor.englishsenior.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Shared steps of the tests: a clean app state, the server address, waiting for the app's
 * worker threads and handlers, and the dialogs BuilderDialog shows.
 */
public class AppTestSupport {

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Static state outlives a test in Robolectric's sandbox; this clears what the app caches and
	 * points it at the given server (a closed port when no server runs).
	 */
	public static void resetApp(String serverUrl) throws Exception {
		PrefUtil.preferences = null;
		Field instance = LoadDataManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Constant.WORDS_DIR_PATH = null;
		Constant.DB_DIR_PATH = null;
		Constant.STORAGE_PATH_USERINFO = null;
		Constant.STORAGE_PATH_DESTORY = null;
		Constant.STORAGE_PATH_DOWNLOADCOUNT = null;
		HomeGroupActivity.destoryList = null;
		HomeGroupActivity.countFromFile = 0;
		// The app rotates to fixed server addresses after failures; a proxy setting keeps them on
		// this machine.
		URL url = new URL(serverUrl);
		System.setProperty("http.proxyHost", url.getHost());
		System.setProperty("http.proxyPort", String.valueOf(url.getPort()));
		PrefUtil.save_URL_IP_USE(app(), serverUrl);
		Constant.URL_IP = serverUrl;
		Constant.URL_IP_OTHER = serverUrl;
	}

	// 首次启动之外：隐私声明已同意
	public static void acceptedBefore() {
		PrefUtil.save_IS_SHOW_YINSI_SHENGMING(app(), false);
	}

	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not reached");
	}

	public static ActivityController<HomeGroupActivity> homeController;

	/** Starts the home screen and waits until message 10 has built its views. */
	public static HomeGroupActivity startHome() throws Exception {
		homeController = Robolectric.buildActivity(HomeGroupActivity.class).setup();
		final HomeGroupActivity activity = homeController.get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(R.id.base_start_layout).getVisibility() == View.GONE;
			}
		});
		return activity;
	}

	public static <T extends Activity> T nextActivity(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + cls.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	public static String dialogMessage(Dialog dialog) {
		TextView message = (TextView) dialog.findViewById(R.id.commondialog_tipmsg);
		return message == null ? "" : message.getText().toString();
	}

	public static void clickDialogOk(Dialog dialog) {
		dialog.findViewById(R.id.commondialog_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void clickDialogCancel(Dialog dialog) {
		dialog.findViewById(R.id.commondialog_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
