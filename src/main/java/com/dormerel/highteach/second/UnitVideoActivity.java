/*
 * Lists one group of videos from the intent arrays; a unit counts as present when its file under
 * storeDir is at least the expected size. itemClick plays a present video, sends the user to the
 * top-up screen when points are short, or confirms and downloads on a background thread. That
 * thread reports progress (2), the new balance (14) and the end (13) to downloadHandler on the
 * main thread. Download history is kept per termKey and unit index, which decides whether a
 * download is free.
 */
package com.dormerel.highteach.second;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.bean.ChangePointBean;
import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.DataDownloadHelper;
import com.dormerel.highteach.common.MyProgressDialog;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.net.LoadDataManager;
import com.renvonor.englishsenior.R;
import com.renvonor.englishsenior.wxapi.WXPayEntryActivity;

import java.io.File;

/**
 * The videos of one group: names, sizes and the introduction. A video on disk plays in the
 * VideoView; a missing one is downloaded for spendSingle points, charged once (the download
 * history remembers it), with the points taken on the server and the statistic
 * EXTRA_TONGJI_STR counted.
 */
public class UnitVideoActivity extends BaseActivity {
	private int termIndex;
	private int termKey;
	private String storeDir;
	private String urlPathTerm;
	private String tongjiStr;
	private int spendSingle;
	private String[] unitNameArray;
	private int[] fileSizeArray;
	private DataDownloadHelper downloadedHelper;
	private LoadDataManager loadManager;
	private VideoListAdapter listAdapter;
	private MyProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit_video);
		Bundle extras = getIntent().getExtras();
		termIndex = extras.getInt("termIndex");
		// Key for the download history, e.g. termIndex 2 with termAddValue 100 gives 102, which
		// keeps groups from sharing entries.
		termKey = termIndex + extras.getInt("termAddValue");
		storeDir = extras.getString("extra_store_path_dir");
		urlPathTerm = extras.getString("EXTRA_URL_PATH_TERM");
		tongjiStr = extras.getString(Constant.EXTRA_TONGJI_STR);
		spendSingle = extras.getInt("spendSingle");
		unitNameArray = extras.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
		fileSizeArray = extras.getIntArray(Constant.EXTRA_FILE_SIZE_ARRAY);
		setTopbarTitle(extras.getString("termName"));
		((TextView) findViewById(R.id.video_introduce_tv)).setText(extras.getString(Constant.EXTRA_INTRODUCE));

		downloadedHelper = new DataDownloadHelper();
		downloadedHelper.openDownload(this);
		loadManager = LoadDataManager.getInstance(this);
		progressDialog = new MyProgressDialog(this);
		listAdapter = new VideoListAdapter();
		((ListView) findViewById(R.id.unit_listview)).setAdapter(listAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Existence and prices are read again on return, e.g. after a top-up or a finished
		// download.
		listAdapter.notifyDataSetChanged();
	}

	private File videoFile(int unit) {
		// Example: termIndex 1 and unit 3 give "1_3.mp4" in storeDir.
		return new File(storeDir, termIndex + "_" + unit + ".mp4");
	}

	private boolean videoExist(int unit) {
		// A partial file shorter than the expected size counts as missing; a missing file has
		// length 0.
		return videoFile(unit).length() >= fileSizeArray[unit];
	}

	public void itemClick(final int position) {
		if (videoExist(position)) {
			VideoView videoView = (VideoView) findViewById(R.id.video_view);
			videoView.setVisibility(View.VISIBLE);
			videoView.setVideoPath(videoFile(position).getPath());
			videoView.start();
			return;
		}
		// A unit already in the history is free, and skips the login and points check below.
		final boolean isFree = downloadedHelper.wordHaveInDownload(termKey, position);
		// Not logged in, or fewer points than spendSingle: opens the top-up screen with a tip and
		// the price, and downloads nothing.
		if (!isFree && (PrefUtil.getUsername(this) == null || PrefUtil.getPoints(this) < spendSingle)) {
			Bundle bundle = new Bundle();
			bundle.putString("pointTipStr", getResources().getString(R.string.points_top_tip_video_grammer));
			bundle.putString("pointTipValue", String.valueOf(spendSingle));
			gotoActivityNoAnim(bundle, WXPayEntryActivity.class, false);
			return;
		}
		new BuilderDialog(this) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				// isFree is passed on so the download thread knows whether to charge.
				download(position, isFree);
			}
		}.show("提示", "视频大小为：" + formatFileSize(fileSizeArray[position]) + (isFree ? "，之前下载过，不再扣积分。" : "，下载需要 " + spendSingle + " 积分。"),
				"下载", "取消", false);
	}

	// 下载地址：/englishhighteach + EXTRA_URL_PATH_TERM + termIndex + /video<unit>.mp4
	private void download(final int position, final boolean isFree) {
		// Example: urlPathTerm "/t", termIndex 1 and unit 2 give URL_IP +
		// "/englishhighteach/t1/video2.mp4".
		final String url = Constant.URL_IP + "/englishhighteach" + urlPathTerm + termIndex + "/video" + position + ".mp4";
		// Creates storeDir if needed so downloadFile can write the target file.
		videoFile(position).getParentFile().mkdirs();
		progressDialog.setMax(fileSizeArray[position]);
		// The dialog starts at the bytes already on disk.
		progressDialog.setProgress((int) videoFile(position).length());
		progressDialog.setTip("视频下载中，请稍候...");
		progressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				boolean isSuc = CommonUtil.downloadFile(url, videoFile(position).getPath(), false, downloadHandler, 0);
				// Charges only on success and only for a unit that was not free; the unit is
				// stored in the history before the server call, so a later download of it is free
				// even if the charge fails.
				if (isSuc && !isFree) {
					downloadedHelper.insertDownloadData(termKey, position);
					ChangePointBean bean = loadManager.getSpendPointBean(spendSingle);
					// arg1 is the server's new balance, or -1 when there is no reply or its code
					// is not 0.
					downloadHandler.obtainMessage(14, bean != null && bean.getCode() == 0 ? bean.getCountPoints() : -1, 0).sendToTarget();
					// The statistic is counted once for each charged download.
					loadManager.getTongjiBean(tongjiStr, 1);
				}
				// Sent after 14 to the same handler, so the balance is saved before the dialog
				// closes and the list redraws.
				downloadHandler.obtainMessage(13, isSuc ? 1 : 0, 0).sendToTarget();
			}
		}).start();
	}

	Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				// obj holds the byte count as a Long.
				progressDialog.setProgress(((Long) msg.obj).intValue());
			} else if (msg.what == 14) {
				// 服务器的余额为准；服务器未扣成功时本地扣除
				int points = msg.arg1 >= 0 ? msg.arg1 : PrefUtil.getPoints(mContext) - spendSingle;
				// Example: a local balance of 20 with spendSingle 5 and a failed server charge
				// saves 15; the result is never below 0.
				PrefUtil.savePoints(mContext, Math.max(points, 0));
			} else if (msg.what == 13) {
				progressDialog.cancel();
				showToast(msg.arg1 == 1 ? "下载成功" : "下载失败，请检查网络后重试");
				// Redraws the list so the price and the arrow or reload icon follow the new file.
				listAdapter.notifyDataSetChanged();
			}
		}
	};

	class VideoListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return unitNameArray.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_unit, parent, false);
				convertView.setBackgroundResource(night() ? R.drawable.btn_grey_night_selector : R.drawable.btn_grey_light_selector);
				convertView.findViewById(R.id.item_unit_line).setBackgroundColor(lineResColor);
			}
			TextView nameTv = (TextView) convertView.findViewById(R.id.item_unit_textview);
			nameTv.setText(unitNameArray[position]);
			nameTv.setTextColor(normalTextColor);
			((TextView) convertView.findViewById(R.id.item_unit_textview_size)).setText(formatFileSize(fileSizeArray[position]));
			TextView priceTv = (TextView) convertView.findViewById(R.id.item_unit_textview_price);
			boolean exist = videoExist(position);
			priceTv.setVisibility(exist ? View.GONE : View.VISIBLE);
			// The label reads free for units in the history, otherwise the point price; it is
			// hidden once the video exists.
			priceTv.setText(downloadedHelper.wordHaveInDownload(termKey, position) ? "  免费  " : spendSingle + "积分");
			((ImageView) convertView.findViewById(R.id.item_right)).setImageResource(exist ? R.drawable.ic_arrow_right_grey : R.drawable.ic_reload_small);
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					itemClick(position);
				}
			});
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the history opened in onCreate.
		downloadedHelper.close();
	}
}
