package com.dormerel.highteach;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.DataBaseFactory;
import com.dormerel.highteach.query.DataBaseFactoryQuery;
import com.renvonor.englishsenior.R;

import java.text.DecimalFormat;

/**
 * Base of the second-level screens: the common top bar (title and back), toasts, the loading
 * dialog, day/night colours and the storage-path recovery the list screens need.
 */
public class BaseActivity extends Activity {

	protected Context mContext;
	// 列表文字、选中文字和分割线的颜色，随日间/夜间模式变化
	protected int normalTextColor;
	protected int selectTextColor;
	protected int lineResColor;

	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		CommonUtil.fullScreen(this);
		if (night()) {
			normalTextColor = getResources().getColor(R.color.dark_normal_text_color);
			selectTextColor = getResources().getColor(R.color.dark_select_text_color);
			lineResColor = getResources().getColor(R.color.line_grey_color_night);
		} else {
			normalTextColor = getResources().getColor(R.color.text_color_common);
			selectTextColor = getResources().getColor(R.color.textgreen);
			lineResColor = getResources().getColor(R.color.line_grey_color);
		}
	}

	/**
	 * The bar is part of each screen's layout, so it is looked up here, after setContentView.
	 */
	public void setTopbarTitle(String title) {
		TextView titleTv = (TextView) findViewById(R.id.topbar_text);
		if (titleTv != null) {
			titleTv.setText(title);
		}
		View backView = findViewById(R.id.topbar_left_iv);
		if (backView != null) {
			backView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		View barView = findViewById(R.id.base_top_layout_second);
		if (barView != null) {
			barView.setBackgroundColor(getResources().getColor(night() ? R.color.dark_topbg_color : R.color.top_bg_color));
		}
	}

	public boolean night() {
		return CommonUtil.night(this);
	}

	public void showToast(String tip) {
		Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog() {
		showProgressDialog("加载中，请稍候...");
	}

	public void showProgressDialog(String msg) {
		stopProgressDialog();
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(msg);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	// 可重复调用，未显示时不做任何事
	public void stopProgressDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}

	public void gotoActivity(Bundle bundle, Class<?> to, boolean isFinish) {
		CommonUtil.gotoActivity(this, bundle, to, isFinish);
	}

	public void gotoActivityNoAnim(Bundle bundle, Class<?> to, boolean isFinish) {
		Intent intent = new Intent(this, to);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		if (isFinish) {
			finish();
		}
	}

	public void showTipDialog(String message, String buttonText) {
		new BuilderDialog(this) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
			}
		}.showTipDialog(message, buttonText);
	}

	// 字节数转为 M，例如 12949299 -> 12.35M
	public String formatFileSize(int size) {
		return new DecimalFormat("0.00").format(size / 1024f / 1024f) + "M";
	}

	public String getStringFromRes(int resId) {
		return getResources().getString(resId);
	}

	/**
	 * Runs when the storage permission asked with code 10 (a unit click) is granted.
	 */
	public void resultOperate_granted() {
		CommonUtil.setAllPath(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 10 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			resultOperate_granted();
		}
	}

	/**
	 * Called once WORDS_DIR_PATH has been restored from the saved root path: opens the databases
	 * and reads the files that depend on it, as the home screen does at start.
	 */
	public void setClickResumePath() {
		new Thread(new Runnable() {
			public void run() {
				try {
					DataBaseFactory.init(mContext);
					DataBaseFactory.initPractice_examword(mContext);
					DataBaseFactory.initDownloaded(mContext);
					DataBaseFactoryQuery.initDictDb(mContext);
					DataBaseFactoryQuery.initQueryHistoryDb(mContext);
					HomeGroupActivity.countFromFile = CommonUtil.loadDonwloadCountFromFile();
					HomeGroupActivity.destoryList = CommonUtil.loadDestoryFromFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * No root path was ever saved: sets one up as CommonUtil.initDirAndPath does, then continues
	 * as setClickResumePath.
	 */
	public void initOriginViewAndData(boolean isMoved, boolean isFromPackegeStore) {
		CommonUtil.initDirAndPath(this, isFromPackegeStore);
		setClickResumePath();
	}
}
