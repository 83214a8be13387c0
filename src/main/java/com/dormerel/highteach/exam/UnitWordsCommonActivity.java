/*
 * Lists the units of one exam group from arrays passed in the intent, and treats a unit as
 * downloaded once its local file reaches the expected size. Tapping a downloaded unit stores it as
 * the latest choice in preferences and opens PlayerZuowenActivity with the file path and the
 * unit's raw id. Tapping a missing unit asks for confirmation. A worker thread then downloads it,
 * and downloadHandler updates the progress dialog on the main thread. When the download finishes,
 * the list is redrawn so the row's icon follows the file's new size.
 */
package com.dormerel.highteach.exam;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.MyProgressDialog;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.second.PlayerZuowenActivity;
import com.renvonor.englishsenior.R;

import java.io.File;

/**
 * The exam twin of UnitBookCommonActivity: the units of one exam group, one audio file each
 * (EXTRA_STORE_PATH + termIndex + "_" + unit + ".pep"). A missing unit is downloaded from the
 * server, free of points; a downloaded one opens in PlayerZuowenActivity with its timed text.
 */
public class UnitWordsCommonActivity extends BaseActivity {
	/**
	 * Index of the group's term; it is part of both the local file name and the download URL.
	 */
	private int termIndex;
	private int termAddValue;
	/**
	 * Expected byte size of each unit's file, indexed by unit position. A file counts as
	 * downloaded only when its length reaches this value, and the value is also the progress
	 * maximum during its download.
	 */
	private int[] unitSizeArray;
	private String[] unitNameArray;
	/**
	 * Both preference keys come from the caller, so each group keeps its own last-opened unit and
	 * its own download counter.
	 */
	private String prefClickIndexKey;
	private String prefDownloadCountKey;
	private String storePath;
	/**
	 * Raw id of unit 0's text. Unit n uses firstRawId + n, so the unit resources must have
	 * consecutive ids.
	 */
	private int firstRawId;
	/**
	 * Position of the unit opened last, or -1 when none was stored; that row is drawn in the
	 * highlight colour.
	 */
	private int latestClickIndex;
	private SharedPreferences pref;
	private UnitListAdapter listAdapter;
	private MyProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
		Bundle extras = getIntent().getExtras();
		termIndex = extras.getInt("termIndex");
		termAddValue = extras.getInt("termAddValue");
		unitSizeArray = extras.getIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY);
		unitNameArray = extras.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
		prefClickIndexKey = extras.getString(Constant.EXTRA_PREF_CLICK_INDEX_KEY);
		prefDownloadCountKey = extras.getString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY);
		storePath = extras.getString(Constant.EXTRA_STORE_PATH);
		// 听力的各组传课文的首个 raw，其他各组传 EXTRA_FIRST_RAW_ID
		firstRawId = extras.containsKey(Constant.EXTRA_FIRST_RAW_ID) ? extras.getInt(Constant.EXTRA_FIRST_RAW_ID)
				: extras.getInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID);
		setTopbarTitle(extras.getString("termName"));

		pref = getSharedPreferences("enspeakdictpref", MODE_PRIVATE);
		latestClickIndex = pref.getInt(prefClickIndexKey, -1);
		ListView listView = (ListView) findViewById(R.id.unit_listview);
		listAdapter = new UnitListAdapter();
		listView.setAdapter(listAdapter);
		progressDialog = new MyProgressDialog(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on return so the highlight and the download icons match the latest click and any
		// file changes.
		listAdapter.notifyDataSetChanged();
	}

	private String unitFilePath(int unit) {
		return storePath + termIndex + "_" + unit + ".pep";
	}

	private boolean unitFileExist(int unit) {
		// File.length() is 0 for a missing file, so a missing file and a partly written file both
		// fail this test. For example, 400000 bytes against an expected 1200000 shows the reload
		// icon and asks for a download again.
		return new File(unitFilePath(unit)).length() >= unitSizeArray[unit];
	}

	public void itemClick(int position) {
		if (unitFileExist(position)) {
			// Saved before the player opens so the highlight survives a restart of this screen.
			pref.edit().putInt(prefClickIndexKey, position).commit();
			latestClickIndex = position;
			Bundle bundle = new Bundle();
			bundle.putInt("termIndex", termIndex);
			bundle.putInt("unitIndex", position);
			bundle.putString("unitName", unitNameArray[position]);
			bundle.putInt("termAddValue", termAddValue);
			bundle.putString("wordPath", unitFilePath(position));
			bundle.putInt(Constant.EXTRA_WORD_RAW_ID, firstRawId + position);
			gotoActivity(bundle, PlayerZuowenActivity.class, false);
		} else {
			confirmDownload(position);
		}
	}

	private void confirmDownload(final int position) {
		new BuilderDialog(this) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				download(position);
			}
		}.show("提示", "该单元需下载的文件总大小为：" + formatFileSize(unitSizeArray[position]) + "。", "下载", "取消", false);
	}

	// 下载地址：/englishhighteach/exam<termAddValue>/term<termIndex>/unit<unit>.mp3
	private void download(final int position) {
		final String url = Constant.URL_IP + "/englishhighteach/exam" + termAddValue + "/term" + termIndex + "/unit" + position + ".mp3";
		// Bytes already on disk, so the dialog starts at a partial download's progress rather than
		// at zero.
		final long already = new File(unitFilePath(position)).length();
		progressDialog.setMax(unitSizeArray[position]);
		progressDialog.setProgress((int) already);
		progressDialog.setTip("文件下载中，请稍候...");
		progressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				// Runs off the main thread; progress arrives on downloadHandler as message 2, and
				// afterwards message 13 is posted with arg1 1 for success or 0 for failure.
				boolean isSuc = CommonUtil.downloadFile(url, unitFilePath(position), false, downloadHandler, 0);
				downloadHandler.obtainMessage(13, isSuc ? 1 : 0, 0).sendToTarget();
			}
		}).start();
	}

	/**
	 * Runs on the main thread. Message 2 carries the bytes written so far as a Long. Message 13
	 * closes the dialog, adds a success to the group's download counter and redraws the list.
	 */
	Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				progressDialog.setProgress(((Long) msg.obj).intValue());
			} else if (msg.what == 13) {
				progressDialog.cancel();
				if (msg.arg1 == 1) {
					PrefUtil.save_DOWNLOAD_COUNT(mContext, prefDownloadCountKey, PrefUtil.get_DOWNLOAD_COUNT(mContext, prefDownloadCountKey) + 1);
					showToast("下载成功");
				} else {
					showToast("下载失败，请检查网络后重试");
				}
				// Redraws in both cases so a completed file's row swaps the reload icon for an
				// arrow.
				listAdapter.notifyDataSetChanged();
			}
		}
	};

	class UnitListAdapter extends BaseAdapter {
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
			// Background and divider are set only when a row is first inflated, because they are
			// the same for every row and recycled rows keep them.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_unit, parent, false);
				convertView.setBackgroundResource(night() ? R.drawable.btn_grey_night_selector : R.drawable.btn_grey_light_selector);
				convertView.findViewById(R.id.item_unit_line).setBackgroundColor(lineResColor);
			}
			TextView nameTv = (TextView) convertView.findViewById(R.id.item_unit_textview);
			ImageView rightIv = (ImageView) convertView.findViewById(R.id.item_right);
			nameTv.setText(unitNameArray[position]);
			// Reset on each bind because a recycled row may still carry the highlight colour of
			// the latest-clicked unit.
			nameTv.setTextColor(normalTextColor);
			((TextView) convertView.findViewById(R.id.item_unit_textview_size)).setText(formatFileSize(unitSizeArray[position]));
			// The missing-file check comes first, so a latest-clicked unit whose file is no longer
			// complete shows the reload icon instead of the highlight.
			if (!unitFileExist(position)) {
				rightIv.setImageResource(R.drawable.ic_reload_small);
			} else if (position == latestClickIndex) {
				rightIv.setImageResource(R.drawable.ic_arrow_right_blue);
				nameTv.setTextColor(getResources().getColor(R.color.latest_use_color));
			} else {
				rightIv.setImageResource(R.drawable.ic_arrow_right_grey);
			}
			// The listener is replaced on every bind because recycled rows are reused for other
			// positions.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					itemClick(position);
				}
			});
			return convertView;
		}
	}
}
