/*
 * Shows a non-cancelable dialog, copies fromPath to toPath on a new thread, then posts the result
 * back through a Handler. The Handler binds to the looper of the thread that creates this object,
 * so it must be created on the UI thread for the dismissal and the listener calls to run there. A
 * null toPath counts as a failed copy and no copy is attempted.
 */
package com.dormerel.highteach.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

/**
 * Copies the data of the old external storage folder into the package storage folder, with a
 * waiting dialog, then reports the result on the UI thread.
 */
public class MyMoveDataProgressDialog {

	public interface ICopyResultListen {
		void copySuccess();

		void copyFailed();
	}

	private Context mContext;
	private String fromPath;
	private String toPath;
	private ICopyResultListen listen;
	private Handler handler = new Handler();

	public MyMoveDataProgressDialog(Context context, String fromPath, String toPath, ICopyResultListen listen) {
		mContext = context;
		this.fromPath = fromPath;
		this.toPath = toPath;
		this.listen = listen;
	}

	public void moveDataToNewStorage() {
		final ProgressDialog dialog = new ProgressDialog(mContext);
		dialog.setMessage("数据迁移中，请稍候...");
		dialog.setCancelable(false);
		dialog.show();
		new Thread(new Runnable() {
			public void run() {
				final boolean isSuc = toPath != null && CommonUtil.copyFileFolder(fromPath, toPath);
				handler.post(new Runnable() {
					public void run() {
						dialog.dismiss();
						if (isSuc) {
							// 旧路径的偏好优先于新路径，迁移成功后删除，下次启动不再迁移
							mContext.getSharedPreferences("enspeakdictpref", Context.MODE_PRIVATE).edit()
									.remove(PrefUtil.PREF_ROOT_PATH).commit();
							// The preference is removed before copySuccess runs, so the listener
							// already sees no old root path.
							listen.copySuccess();
						} else {
							listen.copyFailed();
						}
					}
				});
			}
		}).start();
	}
}
