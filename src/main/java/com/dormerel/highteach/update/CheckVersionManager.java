/*
 * Keeps one shared instance that checks the server for a newer versionCode on a background thread
 * and posts the result to the main looper. autoCheckVersion passes no listener and is silent
 * unless an update exists; checkVersion brackets the check with onPre and onPost and reports a
 * timeout or an up-to-date app with a toast. Confirming the dialog downloads the APK into the
 * app's external files directory and opens the package installer through FileProvider. onDestroy
 * clears the stored activity so a result still pending is dropped.
 */
package com.dormerel.highteach.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.FileProvider;

import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.net.LoadDataManager;

import org.json.JSONObject;

import java.io.File;

/**
 * Asks the server for the newest versionCode; when it is newer than this app's, offers to
 * download its APK and opens the installer.
 */
public class CheckVersionManager {

	public interface ICheckManager {
		void onPre();

		void onPost();
	}

	private static CheckVersionManager manager;
	private Activity mActivity;
	/**
	 * Bound to the main looper, so the posted results can touch the UI whichever thread posts
	 * them.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized CheckVersionManager getManager() {
		if (manager == null) {
			manager = new CheckVersionManager();
		}
		return manager;
	}

	// 启动时静默检查，只有新版本时才提示
	public void autoCheckVersion(Activity activity) {
		check(activity, null);
	}

	public void checkVersion(Activity activity, ICheckManager checkManager) {
		// onPre runs before the thread starts; onPost runs only if the activity is still set when
		// the result arrives.
		checkManager.onPre();
		check(activity, checkManager);
	}

	private void check(Activity activity, final ICheckManager checkManager) {
		// Shared by every check, so the latest call decides which activity shows the dialog.
		mActivity = activity;
		new Thread(new Runnable() {
			public void run() {
				final JSONObject json = LoadDataManager.request("version");
				handler.post(new Runnable() {
					public void run() {
						// Set to null by onDestroy; the result is then dropped and onPost is not
						// called.
						if (mActivity == null) {
							return;
						}
						if (checkManager != null) {
							checkManager.onPost();
						}
						// A reply without versionCode reads as 0 and never counts as newer.
						if (json != null && json.optInt("versionCode") > CommonUtil.getVersionCode(mActivity)) {
							showUpdateDialog(json.optString("apkPath"));
						} else if (checkManager != null) {
							// A null reply is reported as a timeout, and any other reply as
							// already up to date.
							CommonUtil.showToast(mActivity, json == null ? "连接超时" : "已是最新版本");
						}
					}
				});
			}
		}).start();
	}

	private void showUpdateDialog(final String apkPath) {
		new BuilderDialog(mActivity) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				downloadApk(Constant.URL_IP + apkPath);
			}
		}.show("提示", "发现新版本，是否更新？", "更新", "取消", true);
	}

	private void downloadApk(final String url) {
		// Kept in a local so the download and install still have an activity after onDestroy
		// clears the field.
		final Activity activity = mActivity;
		// Same file name each time, so a new download replaces the earlier APK.
		final File apkFile = new File(activity.getExternalFilesDir(null), "update.apk");
		CommonUtil.showToast(activity, "新版本下载中...");
		new Thread(new Runnable() {
			public void run() {
				// 下载进度（消息 2）不显示
				final boolean isSuc = CommonUtil.downloadFile(url, apkFile.getPath(), true, new Handler(Looper.getMainLooper()) {
					public void handleMessage(Message msg) {
					}
				}, 0);
				handler.post(new Runnable() {
					public void run() {
						if (isSuc) {
							install(activity, apkFile);
						} else {
							CommonUtil.showToast(activity, "下载失败");
						}
					}
				});
			}
		}).start();
	}

	private void install(Activity activity, File apkFile) {
		// The authority is the package name plus ".fileprovider", and it has to match a
		// FileProvider declared by the app.
		Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// The read grant lets the installer open the content URI, and NEW_TASK is added to the
		// launch flags.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	public void onDestroy() {
		mActivity = null;
	}
}
