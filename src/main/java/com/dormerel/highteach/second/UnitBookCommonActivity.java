/*
 * Lists the units of one term, downloads each unit's audio files into store_path on worker
 * threads, charges points for new downloads, and opens a player screen with a Bundle once a unit's
 * files reach their expected size. termAddValue, read from the launching Intent, chooses the URL
 * layout, the stored file names, the per-unit price and which bundle builder itemClick uses.
 * DownloadThread and DownloadThreadOther call downloadSingle, which calls downloadFile or
 * downResumeFile; these add to mLoadCount, failedCount, succeedCount, pointCount and huaweiCount
 * and post messages to myHandler. On the main thread, myHandler drives the progress dialog,
 * retries failed rounds and calls subPoints. A unit counts as present when unitFileAlreadySize
 * sums its files to at least its entry in singleUnitFileSize, and the list icons, price labels and
 * download-all button all rest on that check.
 */
package com.dormerel.highteach.second;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.HomeGroupActivity;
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

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * The activity must be started with the extras read in initView. Every per-unit array it receives
 * (sizes, names) is indexed by list position, and termCountArray is indexed by termIndex.
 */
public class UnitBookCommonActivity extends BaseActivity {

	/**
	 * Only termCountArray[termIndex] is read here. It bounds every whole-term loop: deletion, size
	 * totals, point totals and the download-all split.
	 */
	public int[] termCountArray;		// 每册的单元数数组
	/**
	 * Counts charge units fetched in the current round that CommonUtil.isHuaweiTryUse marks. A
	 * 20-point unit adds two. subPoints subtracts this count from the chargeable total and then
	 * zeroes it.
	 */
	private int huaweiCount;
	private int termIndex;
	/**
	 * Points per charge unit. subPoints multiplies it by the number of chargeable units, and
	 * downloadOrReload compares the balance against it before a single download.
	 */
	private int spendSingle;
	/**
	 * Counts consecutive rounds that ended with failures. myHandler retries automatically while
	 * the count is 1 or 2. On the third failing round it shows the failed dialog and resets the
	 * count to 0.
	 */
	private int failedTimes;
	/**
	 * Files that failed in the current round. Each download thread zeroes it when it starts, and
	 * message 13 zeroes it again after deciding between success and retry.
	 */
	private int failedCount;
	/**
	 * Counts transfers whose stream was read to the end, including short files that downloadFile
	 * then deletes. When a round ends without failures and this is still 0, the handler switches
	 * host with CommonUtil.changeUriIp.
	 */
	private int succeedCount;
	/**
	 * Row whose click was waiting for the storage permission. resultOperate_granted replays the
	 * click for this row.
	 */
	private int tempPosition;
	/**
	 * Expected byte size of each unit, by list position. It is the threshold used by
	 * unitFileExist, the size shown on each row, and the progress maximum for a fresh single
	 * download.
	 */
	private int[] singleUnitFileSize;
	/**
	 * Bytes still missing for the whole term. It is computed just before the download-all dialog
	 * opens, and both whole-term threads post it as the progress maximum.
	 */
	private int allShouldLoadFileSize;
	/**
	 * -1 means the unit had no bytes on disk when its dialog opened, so DownloadThread uses the
	 * unit's full size as progress maximum. Otherwise it holds the remaining bytes.
	 * downloadOrReload resets it to -1 each time.
	 */
	private int singleShouldLoadFileSize = -1;

	/**
	 * Key in pref under which the last opened row is stored. It is read into latestClickIndex and
	 * written on every successful open.
	 */
	public String pref_click_index_key;

	private SharedPreferences pref;
	private ListView mListView;
	private String[] unitNameArray;
	private Button downloadAllBtn;
	private UnitListAdapter listAdapter;
	private MyProgressDialog progressDialog;
	/**
	 * Records which (termOriginIndex_addvalue, position) pairs have already been fetched, so they
	 * are not charged again. It is opened in initView, reopened in onResume if its database handle
	 * was cleared, and closed in onDestroy.
	 */
	private DataDownloadHelper agoDownloadedHelper;

	/**
	 * Static, so every instance shares one value. initView sets it from the Intent and onDestroy
	 * puts it back to -1.
	 */
	public static int termAddValue = -1;
	/**
	 * Key identifying this term in the downloaded-units records, equal to termIndex plus
	 * termAddValue. For example, termIndex 3 with termAddValue 2000 gives 2003.
	 */
	private int termOriginIndex_addvalue;

	/**
	 * Lets onResume skip the list refresh and database reopen on the first resume after onCreate;
	 * the first onResume clears it.
	 */
	private boolean isCreate = true;
	/**
	 * Set once message 5 opens the recharge page. From then on, getView shows prices on missing
	 * rows even when no username is saved.
	 */
	private boolean isShowPoints = false;
	/**
	 * Play style read from PrefUtil. For the newer layouts, 0 selects the plain word file; any
	 * other value downloads the word file from "/unit" and stores it under the name ending in
	 * "_ch".
	 */
	private int currentStyle = 0;
	/**
	 * Row shown in the highlight colour when its files are present; -1 when nothing was saved
	 * under pref_click_index_key.
	 */
	private int latestClickIndex;
	/**
	 * Text of the last download exception. showDownloadFailedDialog adds it to the message through
	 * CommonUtil.getExceptionShowStr.
	 */
	private String exceptionDownload = "";

	/**
	 * Static directory under which every unit file is written, measured and deleted. It comes from
	 * the Intent in initView.
	 */
	public static String store_path;
	public String pref_download_count_key;

	/**
	 * Row whose single download was refused for lack of points, or -1 when the whole-term download
	 * was refused. Message 5 uses it to decide whether to show the workbook tip.
	 */
	private int no_point_click_index;
	/**
	 * Charge units earned by units that fully succeeded in the current round. Message 13 passes it
	 * to subPoints and zeroes it, both on success and before the failed dialog.
	 */
	private int pointCount;
	/**
	 * Bytes received in the current round, shown as progress. downloadFile and downResumeFile add
	 * to it per chunk, and the dialogs reset it before a round starts.
	 */
	private int mLoadCount;

	/**
	 * Network client used only by the deduction and statistics thread in subPoints.
	 */
	private LoadDataManager loadManager;
	ImageView rightVideoIvNewPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before initView, because initView looks up the list, button and
		// top-bar views in this layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
		initView();
		changeView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume so the download-all button matches the files now on disk.
		checkDownLoadAllBtnState();

		// Skipped on the first resume, which directly follows onCreate. Later resumes redraw the
		// rows and reopen the downloaded-units database if its handle is null.
		if (!isCreate) {
			listAdapter.notifyDataSetChanged();

			if (agoDownloadedHelper != null && agoDownloadedHelper.mSQLiteDatabase == null) {
				agoDownloadedHelper.openDownload(this);
			}
		}
		isCreate = false;
	}

	/**
	 * getIntent().getExtras() returns null when the Intent carries no extras, so this method needs
	 * the extras below to be present. It must run before any list drawing, because the adapter
	 * reads unitNameArray, singleUnitFileSize and store_path.
	 */
	public void initView() {
		currentStyle = PrefUtil.get_PLAY_STYLE_JIAOCAI_EN_OR_CH(this);

		agoDownloadedHelper = new DataDownloadHelper();
		agoDownloadedHelper.openDownload(this);

		pref = getSharedPreferences("enspeakdictpref", MODE_PRIVATE);
		isCreate = true;

		Bundle extras = getIntent().getExtras();
		termIndex = extras.getInt("termIndex");
		termCountArray = extras.getIntArray(Constant.EXTRA_TERM_COUNT_ARRAY);
		singleUnitFileSize = extras
				.getIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY);
		unitNameArray = extras.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
		pref_click_index_key = extras
				.getString(Constant.EXTRA_PREF_CLICK_INDEX_KEY);
		pref_download_count_key = extras
				.getString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY);
		// store_path and termAddValue are static, so they are overwritten by whichever instance
		// ran initView last.
		store_path = extras.getString(Constant.EXTRA_STORE_PATH);
		termAddValue = extras.getInt("termAddValue");
		// Computed after termIndex and termAddValue are both read. Every call to
		// agoDownloadedHelper here uses this sum as the term key.
		termOriginIndex_addvalue = termIndex + termAddValue;

		setTopbarTitle(extras.getString("termName"));

		downloadAllBtn = (Button) findViewById(R.id.unit_download_all);
		loadManager = LoadDataManager.getInstance(mContext);

		// Both branches set spendSingle to 10. subPoints and the single-download balance check use
		// this value.
		if (isNewBook()) {
			spendSingle = 10;
		} else {
			spendSingle = 10;
		}

		// Defaults to -1 when no row was opened yet, so no row is highlighted.
		latestClickIndex = pref.getInt(pref_click_index_key, -1);
		mListView = (ListView) findViewById(R.id.unit_listview);
		listAdapter = new UnitListAdapter();
		mListView.setAdapter(listAdapter);
		// The footer is a spacer view. getCount in the adapter still counts only unit names.
		mListView.addFooterView(CommonUtil.getFooterSpaceView(this));
		progressDialog = new MyProgressDialog(this);

		// The top-bar icon starts the two-step delete confirmation in deleteFile.
		ImageView rightIV = (ImageView) findViewById(R.id.topbar_right_iv);
		rightIV.setVisibility(View.VISIBLE);
		rightIV.setImageResource(R.drawable.ic_delete_file);
		rightIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteFile();
			}
		});

		// 视频总结栏目
		if (termAddValue == 2000) {
			// In this branch the delete icon is hidden. Only terms 0 to 4 get the text button,
			// which matches the five rows of file_size_array in getBundle_video_book.
			rightIV.setVisibility(View.GONE);
			TextView rightTextView = (TextView) findViewById(R.id.topbar_right_tv);
			rightVideoIvNewPoint = (ImageView) findViewById(R.id.topbar_right_tv_newpoint);
			if (termIndex < 5) {
				rightTextView.setVisibility(View.VISIBLE);
				rightTextView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Tapping the button hides the dot and clears the saved flag, so the dot
						// does not return on later visits.
						rightVideoIvNewPoint.setVisibility(View.GONE);
						PrefUtil.save_IS_SHOW_RIGHT_NEWPOINT(mContext, false);
						gotoActivity(
								getBundle_video_book(termIndex, "视频总结"),
								UnitVideoActivity.class, false);
					}
				});
				// The dot is shown only when the saved flag is on and this is not a first app
				// start with at most one recorded create.
				if (PrefUtil.get_IS_SHOW_RIGHT_NEWPOINT(mContext)
						&& !(PrefUtil.get_IS_FIRST_START_APP_PRE(mContext) && PrefUtil
								.get_CREATE_INTO_TIMES(mContext) <= 1)) {
					rightVideoIvNewPoint.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Redraws the rows after initView has set up the adapter.
	 */
	public void changeView() {
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Deletion needs two confirmations in a row. The files are removed on a background thread
	 * through unitFileAlreadySize with isDelete true. The agoDownloadedHelper records are left in
	 * place, so a unit fetched before shows as free after deletion.
	 */
	public void deleteFile() {
		new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				new BuilderDialog(mContext) {
					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();

						showProgressDialog("文件删除中，请稍候...");
						new Thread(new Runnable() {
							public void run() {
								// Every unit of the term is visited. Only the file names built for
								// the current currentStyle are removed.
								for (int position = 0; position < termCountArray[termIndex]; position++) {
									unitFileAlreadySize(termIndex, position,
											true);
								}
								// The UI work happens in exportHandler on the main thread, not
								// here on the worker thread.
								exportHandler
										.sendEmptyMessage(2);
							}
						}).start();
					}
				}.show("警告！！！", "确定删除吗？", "确定删除", "取消", false);
			}
		}.show(
				"警告！！！",
				getResources().getString(R.string.delete_tip),
				"确定删除", "取消", false);
	}

	/**
	 * Created with the no-argument constructor while the activity is being built, so it runs on
	 * the main looper. Message 2 closes the delete progress, then refreshes the rows and the
	 * download-all button.
	 */
	Handler exportHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 2) {
				stopProgressDialog();
				showToast("删除成功");
				listAdapter.notifyDataSetChanged();
				checkDownLoadAllBtnState();
			}
		};
	};

	/**
	 * Lets the user restart a failed round by hand with reload false, so files already on disk are
	 * resumed rather than fetched again. For whole-term rounds, position carries the unit count
	 * from message 13, so the restart scans every unit from 0.
	 */
	private void showDownloadFailedDialog(final int position,
			final boolean downloadAll) {
		BuilderDialog builder = new BuilderDialog(this) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				download(position, termIndex, downloadAll, false);
			}
		};
		String message;
		if (downloadAll) {
			// The percentage compares bytes received this round with the term's missing total.
			// Single downloads use the unit's full size instead.
			message = "已下载（" + CommonUtil.getPercentStr(mLoadCount, allShouldLoadFileSize)
					+ "），部分文件下载中断，点击下方按钮，可以继续下载。\n"
					+ CommonUtil.getExceptionShowStr(exceptionDownload);
		} else {
			message = "已下载（" + CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[position])
					+ "），部分文件下载中断，点击下方按钮，可以继续下载。\n"
					+ CommonUtil.getExceptionShowStr(exceptionDownload);
		}
		builder.show("提示", message, "继续下载", "取消", false);
	}

	/**
	 * Errors while closing the dialog are caught so the caller's flow continues. The rows are
	 * redrawn so finished units lose their reload icon.
	 */
	public void cancelProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			listAdapter.notifyDataSetChanged();// 完成时更新UI
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created on the main thread and fed by the download threads. Message 1 opens progress, 2
	 * updates it, 13 ends a round (arg1 is position or unit count, obj is the downloadAll flag),
	 * and 5 opens the recharge page.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sets the progress maximum from obj and opens the dialog only if it is not already
			// showing. The second whole-term thread therefore changes the maximum but does not
			// reopen the dialog.
			case 1:
				if (msg.obj != null) {
					progressDialog.setMax((Integer) msg.obj);
				}
				if (progressDialog != null && !progressDialog.isShowing()) {
					// Before the first byte arrives, the tip shows a connecting text; once bytes
					// are counted, it shows the downloading text at the current count.
					if (mLoadCount == 0) {
						progressDialog.setProgress(0);
						progressDialog.setTip("服务器连接中，请稍候...");
					} else {
						progressDialog.setProgress(mLoadCount);
						progressDialog.setTip("文件下载中，请稍候...");
					}
					progressDialog.show();
				}
				break;
			// Sent once per chunk read by downloadFile and downResumeFile, with the running
			// mLoadCount as obj.
			case 2:
				if (msg.obj != null) {
					progressDialog.setProgress(Integer.valueOf(msg.obj.toString()));
					progressDialog.setTip("文件下载中，请稍候...");
				}
				break;
			case 13:
				// downloadResultReceivedCount is reset to 0 before a whole-term start. The first
				// thread's message raises it to 1 and is held back; the second raises it to 2 and
				// is processed. A later whole-term retry starts one thread only, so its message
				// finds a count of 3 and goes straight through.
				boolean isAll = Boolean.valueOf(msg.obj.toString());
				if (isAll) {
					downloadResultReceivedCount++;
				}
				if (isAll && downloadResultReceivedCount <= 1) {// 整册下载时等两个线程都结束
					break;
				}

				// Success path. Points are charged only here or just before the failed dialog, and
				// always on the main thread.
				if (failedCount == 0) {
					cancelProgressDialog();
					showToast("下载成功");
					if (pointCount > 0) {
						subPoints(pointCount);
						pointCount = 0;
					}
					if (succeedCount == 0) {// 都下载成功了，但是没下载到文件。。。
						CommonUtil.changeUriIp(mContext);
					}
				} else {
					// With failures, failedTimes goes 1 then 2, and each time the same round is
					// restarted automatically. At 3 it exceeds 2: points for the units that did
					// succeed are charged, the counter returns to 0, and the failed dialog is
					// shown.
					failedTimes++;
					if (failedTimes > 2) {// 尝试重新下载次数
						cancelProgressDialog();
						failedTimes = 0;
						if (pointCount > 0) {
							subPoints(pointCount);
							pointCount = 0;
						}
						showDownloadFailedDialog(msg.arg1, Boolean.valueOf(msg.obj.toString()));
					} else {
						// The automatic retry passes reload false, so downloadFile resumes
						// existing files through downResumeFile.
						download(msg.arg1, termIndex, Boolean.valueOf(msg.obj.toString()), false);
					}
				}

				// Runs after both outcomes, so the counters start from zero in the next round and
				// the button reflects the files now on disk.
				checkDownLoadAllBtnState();
				failedCount = 0;
				succeedCount = 0;
				break;
			case 5:
				// Once this is set, getView also shows prices to users without a saved username.
				isShowPoints = true;
				Bundle bundle = new Bundle();
				// termAddValue 3000 gets the 10-point tip; every other value gets the 20-point
				// tip, unless the override below applies.
				if (termAddValue == 3000) {
					bundle.putString("pointTipStr", getResources().getString(R.string.points_tip_str));
					bundle.putString("pointTipValue", "10");
				} else {
					bundle.putString("pointTipStr", getResources().getString(R.string.points_tip_str_diandu));
					bundle.putString("pointTipValue", "20");
				}
				// The workbook tip replaces the default only for a single refused row in the 2000
				// or 3500 layouts whose price is 10. For example, termAddValue 3500 with row 5
				// prices at 10, so the workbook tip is shown.
				if (no_point_click_index != -1 && (termAddValue == 2000
						|| termAddValue == 3500)) {	// 练习册单元的积分提示
					if (getNeedSpendJifen_single(no_point_click_index) == 10) {
						bundle.putString("pointTipStr", getResources().getString(R.string.points_tip_str_workbook));
						bundle.putString("pointTipValue", "10");
					}
				}
				gotoActivityNoAnim(bundle, WXPayEntryActivity.class, false);// 去充值
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Called once for each fully downloaded unit that is not a reload. A unit already recorded
	 * adds the same number of charge units to subAgoDownloadValue that downloadSingle added to
	 * pointCount, so subPoints cancels them. A new unit is recorded right away, before any points
	 * are deducted.
	 */
	private void checkIsAgoDownload(int position) {
		if (agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position)) {
			subAgoDownloadValue++;// 之前下载过的不再扣分
			if (isTwoSpend(position)) {
				subAgoDownloadValue++;
			}
		} else {
			agoDownloadedHelper.insertDownloadData(termOriginIndex_addvalue, position);
		}
	}

	/**
	 * position has two meanings. With downloadAll false it is the row to fetch. With downloadAll
	 * true it is how many rows to scan from row 0, skipping rows already complete.
	 */
	class DownloadThread implements Runnable {
		private int position;
		private int termIndex;
		private boolean downloadAll;
		private boolean reload;

		public DownloadThread(int position, int termIndex, boolean downloadAll,
				boolean reload) {
			this.position = position;
			this.downloadAll = downloadAll;
			this.termIndex = termIndex;
			this.reload = reload;
		}

		@Override
		public void run() {
			// 运行此方法时就会出现进度条并且开始下载。
			failedCount = 0;
			// Message 1 goes out before any transfer, so the dialog opens with the right maximum
			// before the first progress message.
			Message msg = new Message();
			msg.what = 1;
			if (downloadAll) {
				msg.obj = allShouldLoadFileSize;
				myHandler.sendMessage(msg);

				// Rows already complete are skipped, so a retry fetches only what is still
				// missing, and downloadSingle's charge counting never sees them.
				for (int i = 0; i < position; i++) {
					if (!unitFileExist(termIndex, i)) {
						downloadSingle(termIndex, i, false, false);
					}
				}
			} else {
				// -1 means downloadOrReload found no bytes on disk, so the unit's full size is the
				// maximum; otherwise the remaining bytes are.
				if (singleShouldLoadFileSize == -1) {
					msg.obj = singleUnitFileSize[position];
				} else {
					msg.obj = singleShouldLoadFileSize;
				}
				myHandler.sendMessage(msg);
				downloadSingle(termIndex, position, reload, false);
			}
			// Posted after the last transfer, so message 13 sees this thread's final failedCount
			// and pointCount.
			Message msg_down = new Message();
			msg_down.what = 13;
			// A whole-term round hands on the term's unit count, so a retry covers both halves.
			msg_down.arg1 = downloadAll ? termCountArray[termIndex] : position;
			msg_down.obj = downloadAll;
			myHandler.sendMessage(msg_down);
		}
	}

	/**
	 * Counts message-13 arrivals with obj true since the last whole-term start. It is reset on the
	 * download-all button and read in myHandler.
	 */
	private int downloadResultReceivedCount = 0;

	// 用备用地址下载从startPosition到endPosition的单元
	private class DownloadThreadOther implements Runnable {
		/**
		 * startPosition is inclusive and endPosition exclusive. Every file goes through the
		 * alternate host because useOtherUri is true.
		 */
		private int startPosition;
		private int endPosition;
		private int termIndex;

		public DownloadThreadOther(int startPosition, int endPosition,
				int termIndex) {
			this.startPosition = startPosition;
			this.endPosition = endPosition;
			this.termIndex = termIndex;
		}

		@Override
		public void run() {
			// 运行此方法时就会出现进度条并且开始下载。
			failedCount = 0;
			// Posts the same maximum as the first-half thread. Whichever message 1 arrives first
			// opens the dialog.
			Message msg = new Message();
			msg.what = 1;
			msg.obj = allShouldLoadFileSize;
			myHandler.sendMessage(msg);

			for (int i = startPosition; i < endPosition; i++) {
				if (!unitFileExist(termIndex, i)) {
					downloadSingle(termIndex, i, false, true);
				}
			}

			// Writes the current HomeGroupActivity.countFromFile back to its file after this half
			// ends. subPoints later adds to that count and writes it again.
			CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);

			// arg1 is endPosition, which equals the term's unit count. A retry through
			// download(arg1, ..., true) therefore scans every unit. For example, 11 units split as
			// 0–4 here in the other thread and 5–10, and a retry covers 0–10.
			Message msg_down = new Message();
			msg_down.what = 13;
			msg_down.arg1 = endPosition;
			msg_down.obj = true;
			myHandler.sendMessage(msg_down);
		}
	}

	/**
	 * Charge units in the current round that were already recorded in agoDownloadedHelper.
	 * subPoints subtracts it and resets it to 0.
	 */
	private int subAgoDownloadValue = 0;

	// 下载整册
	public void checkDownLoadAllBtnState() {
		// The button appears only for a saved username and a term with at least one incomplete
		// unit. A new click listener is attached on each visible check.
		if (PrefUtil.getUsername(UnitBookCommonActivity.this) != null
				&& !isAllFileAlreadyDownload()) {
			downloadAllBtn.setVisibility(View.VISIBLE);
			downloadAllBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Without storage permission the user is asked to grant it with request code
					// 12, and no download starts.
					if (!CommonUtil.isHavePermissonSd(mContext)) {
						new BuilderDialog(mContext) {
							@Override
							public void positiveDo(Dialog dialog) {
								dialog.cancel();
								ActivityCompat.requestPermissions((Activity) mContext,
										HomeGroupActivity.BASIC_PERMISSIONS, 12);
							}
						}.show("提示", getResources().getString(R.string.tip_offline_ask),
								"去授权", "取消", false);
						return;
					}
					// When the words directory path is unset, it is restored from the saved root
					// path and the paths are rebuilt before any size or point totals are read.
					if (Constant.WORDS_DIR_PATH == null) {
						String root_path = PrefUtil.get_ROOT_PATH(mContext);
						if (root_path != null) {
							Constant.WORDS_DIR_PATH = root_path;
							CommonUtil.setAllPath(mContext);
							setClickResumePath();
							listAdapter.notifyDataSetChanged();
						} else {
							initOriginViewAndData(false, false);
						}
					}

					// Price for the whole term before any download. Units already present, already
					// recorded, or marked by isHuaweiTryUse cost nothing.
					int needPoint = getNeedSpendJifenAll();
					BuilderDialog builderDialog = new BuilderDialog(mContext) {
						@Override
						public void positiveDo(Dialog dialog) {
							// Must be zero before both threads start, so that message 13 waits for
							// both of their results.
							downloadResultReceivedCount = 0;
							// The full price is checked against the local balance. The actual
							// deduction happens later in subPoints, only for units that succeeded.
							if (PrefUtil.getPoints(mContext) >= needPoint) {
								// 前半册与后半册分两个线程下载
								int shouldLoadCountOther = termCountArray[termIndex] / 2;
								download(shouldLoadCountOther, termIndex, true, false);
								downloadOther(shouldLoadCountOther, termCountArray[termIndex], termIndex);
							} else {
								new BuilderDialog(mContext) {
									@Override
									public void positiveDo(Dialog dialog) {
										dialog.cancel();
										no_point_click_index = -1;// 整册积分不足
										myHandler.sendEmptyMessage(5);
									}
								}.show("提示", "积分不足啦！下载共需 " + needPoint + " 积分,当前帐号仅剩 " + PrefUtil.getPoints(mContext) + " 积分。",
										"去充值", "取消", false);
							}
							// The confirm dialog closes after either branch, including after the
							// insufficient-points dialog has opened.
							dialog.cancel();
						}
					};
					// Both values are set before the dialog is shown, so the threads started from
					// it see the new maximum and a zero byte count.
					allShouldLoadFileSize = getAllUnloadFileSizeInt();
					mLoadCount = 0;
					builderDialog.show(
							"提示",
							"剩余的课件总大小为："
									+ formatFileSize(allShouldLoadFileSize)
									+ "，下载共需花费 "
									+ needPoint
									+ " 积分，当前帐号余额为 "
									+ PrefUtil.getPoints(mContext) + " 积分。",
							"下载（" + needPoint + "积分）", "取消", false);
				}
			});
		} else {
			// Hidden when no username is saved or every unit is complete.
			downloadAllBtn.setVisibility(View.GONE);
		}
	}

	// 下载单个或前半册
	public void download(int position, int termIndex, boolean downloadAll,
			boolean reload) {
		// Starts a new thread and returns at once. The outcome comes back only through message 13
		// on myHandler.
		DownloadThread dt = new DownloadThread(position, termIndex, downloadAll, reload);
		new Thread(dt).start();
	}

	// 用备用地址下载其余单元
	public void downloadOther(int startPosition, int endPosition, int termIndex) {
		// Starts the alternate-host half of a whole-term download on its own thread.
		DownloadThreadOther dt = new DownloadThreadOther(startPosition, endPosition, termIndex);
		new Thread(dt).start();
	}

	// 扣除积分
	public void subPoints(int countDownloadSucceed) {
		// Called with pointCount from message 13. Worked example: pointCount 5,
		// subAgoDownloadValue 2 and huaweiCount 1 give countValue 2. With spendSingle 10 that
		// costs 20, so a local balance of 35 is saved as 15 before the server call.
		if (countDownloadSucceed == 0) {
			return;
		}

		// The shared total and the per-term count grow by every charge unit that succeeded,
		// including units that end up free.
		HomeGroupActivity.countFromFile += countDownloadSucceed;
		CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);

		int mSPDownloadCount = PrefUtil.get_DOWNLOAD_COUNT(this, pref_download_count_key);
		mSPDownloadCount += countDownloadSucceed;

		PrefUtil.save_DOWNLOAD_COUNT(mContext, pref_download_count_key, mSPDownloadCount);

		// Subtracting already-recorded units keeps a unit from being paid twice. Both offsets are
		// zeroed here so they never carry into the next round.
		int countValue = countDownloadSucceed - subAgoDownloadValue;

		// 重复扣分去掉
		subAgoDownloadValue = 0;

		// 华为试用的不扣分
		countValue -= huaweiCount;
		huaweiCount = 0;

		// The statistics value is taken after the offsets, so it counts only charged units.
		int tongjiValue = countValue;

		// Returns before any deduction when every success was free, for example when all units
		// were already recorded.
		if (countValue <= 0) {
			return;
		}

		int spendPoints = spendSingle * countValue;
		int points = PrefUtil.getPoints(this);

		// Nothing is deducted when the local balance is already 0 or less. A deduction below zero
		// is stored as 0 locally.
		if (countValue > 0 && points > 0) {
			points -= spendPoints;
			// 剩余积分小于0的都设置为0
			PrefUtil.savePoints(this, (points > 0 ? points : 0));

			// 告诉服务器扣分
			new Thread(new Runnable() {
				public void run() {
					// 1.首先去扣分
					ChangePointBean bean = loadManager.getSpendPointBean(spendPoints);
					// A reply with code 0 replaces the locally computed balance with the server's
					// value.
					if (bean != null && bean.getCode() == 0) {
						PrefUtil.savePoints(mContext, bean.getCountPoints());
					}
					// 2.统计
					String tongjiStr = CommonUtil.getTongjiStr(termAddValue);
					try {
						// Exceptions from the statistics request are caught and dropped, so the
						// deduction above is not affected.
						loadManager.getTongjiBean(tongjiStr, tongjiValue);
					} catch (Exception e) {
					}
				}
			}).start();
		}
	}

	/**
	 * For each file of the unit, builds the URL from the main or alternate host and the on-disk
	 * name store_path + name + termIndex + "_" + position + ".pep". Every file is tried even after
	 * one fails; each failure adds to failedCount and switches host. For example, termAddValue 0
	 * with termIndex 2 and position 4 fetches "/englishhighteach/term2/unit4.mp3" into store_path
	 * + "/unit2_4.pep".
	 */
	public void downloadSingle(int termIndex, int position, boolean reload, boolean useOtherUri) {
		String uri;

		// Three files per unit; the URL part and the store name are the same.
		if (termAddValue == 0) {
			String[] TERM_BOOK_URL_PATH = new String[] { "/unit", "/unittext", "/unit_text_lan" };
			String[] TERM_BOOK_STORE_PATH = new String[] { "/unit", "/unittext", "/unit_text_lan" };

			boolean isSucceed = true;
			for (int i = 0; i < TERM_BOOK_URL_PATH.length; i++) {
				uri = Constant.URL_IP + "/englishhighteach/term" + termIndex + TERM_BOOK_URL_PATH[i] + position + ".mp3";
				if (useOtherUri) {
					uri = Constant.URL_IP_OTHER + "/englishhighteach/term" + termIndex + TERM_BOOK_URL_PATH[i] + position + ".mp3";
				}
				boolean success = downloadFile(uri, store_path + TERM_BOOK_STORE_PATH[i] + termIndex + "_" + position + ".pep", reload);
				// A failure switches the host in use for later requests, either the main host or
				// the alternate one, then moves on to the unit's next file.
				if (!success) {
					failedCount++;
					if (!useOtherUri) {
						CommonUtil.changeUriIp(this);
					} else {
						CommonUtil.changeOtherUriIp(this);
					}
					isSucceed = false;
				}
			}
			// A unit is charged only if every one of its files succeeded and this is not a reload.
			// checkIsAgoDownload then cancels the charge if the unit was already recorded.
			if (!reload && isSucceed) {
				// 下载成功扣分
				pointCount++;
				checkIsAgoDownload(position);
				if (CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)) {
					huaweiCount++;// 不扣分
				}
			}
		} else if (termAddValue == 100) {
			// Two files under the wys_term URL prefix, stored with the "wys_" name prefix.
			String[] TERM_BOOK_URL_PATH = new String[] { "/unit", "/unittext" };
			String[] WYS_TERM_BOOK_STORE_PATH = new String[] { "/wys_unit", "/wys_unittext" };

			boolean isSucceed = true;
			for (int i = 0; i < TERM_BOOK_URL_PATH.length; i++) {
				uri = Constant.URL_IP + "/englishhighteach/wys_term" + termIndex + TERM_BOOK_URL_PATH[i] + position + ".mp3";
				if (useOtherUri) {
					uri = Constant.URL_IP_OTHER + "/englishhighteach/wys_term" + termIndex + TERM_BOOK_URL_PATH[i] + position + ".mp3";
				}
				boolean success = downloadFile(uri, store_path + WYS_TERM_BOOK_STORE_PATH[i] + termIndex + "_" + position + ".pep", reload);
				if (!success) {
					failedCount++;
					if (!useOtherUri) {
						CommonUtil.changeUriIp(this);
					} else {
						CommonUtil.changeOtherUriIp(this);
					}
					isSucceed = false;
				}
			}
			if (!reload && isSucceed) {
				// 下载成功扣分
				pointCount++;
				checkIsAgoDownload(position);
				if (CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)) {
					huaweiCount++;// 不扣分
				}
			}
		} else if (termAddValue == 200) {
			// One file per unit.
			String[] TERM_BOOK_URL_PATH = new String[] { "/unit" };
			String[] BSD_TERM_BOOK_STORE_PATH = new String[] { "/bsd_unit" };

			boolean isSucceed = true;
			for (int i = 0; i < TERM_BOOK_URL_PATH.length; i++) {
				uri = Constant.URL_IP + "/englishhighteach/bsd_term" + termIndex + TERM_BOOK_URL_PATH[i] + position + ".mp3";
				if (useOtherUri) {
					uri = Constant.URL_IP_OTHER + "/englishhighteach/bsd_term" + termIndex + TERM_BOOK_URL_PATH[i] + position + ".mp3";
				}
				boolean success = downloadFile(uri, store_path + BSD_TERM_BOOK_STORE_PATH[i] + termIndex + "_" + position + ".pep", reload);
				if (!success) {
					failedCount++;
					if (!useOtherUri) {
						CommonUtil.changeUriIp(this);
					} else {
						CommonUtil.changeOtherUriIp(this);
					}
					isSucceed = false;
				}
			}
			if (!reload && isSucceed) {
				// 下载成功扣分
				pointCount++;
				checkIsAgoDownload(position);
				if (CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)) {
					huaweiCount++;// 不扣分
				}
			}
		} else if (termAddValue == 300) {
			String[] TERM_BOOK_URL_PATH = new String[] { "/unit" };
			String[] NJB_TERM_BOOK_STORE_PATH = new String[] { "/njb_unit" };

			boolean isSucceed = true;
			for (int i = 0; i < TERM_BOOK_URL_PATH.length; i++) {
				uri = Constant.URL_IP + "/englishhighteach/njb_term" + termIndex + TERM_BOOK_URL_PATH[i] + position + ".mp3";
				if (useOtherUri) {
					uri = Constant.URL_IP_OTHER + "/englishhighteach/njb_term" + termIndex + TERM_BOOK_URL_PATH[i] + position + ".mp3";
				}
				// The store name includes CommonUtil.getUniqueStr. unitFileAlreadySize and
				// getBundle_njb_book build the same string, so the file can be found again.
				boolean success = downloadFile(uri, store_path + NJB_TERM_BOOK_STORE_PATH[i] + CommonUtil.getUniqueStr(pref, mContext) + termIndex + "_" + position + ".pep", reload);
				if (!success) {
					failedCount++;
					if (!useOtherUri) {
						CommonUtil.changeUriIp(this);
					} else {
						CommonUtil.changeOtherUriIp(this);
					}
					isSucceed = false;
				}
			}
			if (!reload && isSucceed) {
				// 下载成功扣分
				pointCount++;
				checkIsAgoDownload(position);
				if (CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)) {
					huaweiCount++;// 不扣分
				}
			}
		} else if (termAddValue == 2000) {
			String[] TERM_BOOK_URL_PATH;
			String[] TERM_BOOK_STORE_PATH;
			// Rows before 6 in term 0, or before 5 in other terms, are book units; later rows are
			// workbook units numbered from 0. For example, termIndex 1 with position 7 is workbook
			// unit 2.
			if (termIndex == 0 && position < 6 || (termIndex > 0 && position < 5)) {
				// Terms 0–2 fetch five files per book unit, and later terms fetch four. In the
				// non-zero style the first file comes from "/unit" and is stored under the "_ch"
				// name.
				if (termIndex < 3) {
					if (currentStyle == 0) {
						TERM_BOOK_URL_PATH = new String[] { "/unitbook_rjb_new_a", "/unitbook_rjb_new_b", "/unitbook_rjb_new_c", "/unitbook_rjb_new_d", "/unitbook_rjb_new_e" };
						TERM_BOOK_STORE_PATH = new String[] { "/unitbook_rjb_new_a", "/unitbook_rjb_new_b", "/unitbook_rjb_new_c", "/unitbook_rjb_new_d", "/unitbook_rjb_new_e" };
					} else {
						TERM_BOOK_URL_PATH = new String[] { "/unit", "/unitbook_rjb_new_b", "/unitbook_rjb_new_c", "/unitbook_rjb_new_d", "/unitbook_rjb_new_e" };
						TERM_BOOK_STORE_PATH = new String[] { "/unitbook_rjb_new_a_ch", "/unitbook_rjb_new_b", "/unitbook_rjb_new_c", "/unitbook_rjb_new_d", "/unitbook_rjb_new_e" };
					}
				} else {
					if (currentStyle == 0) {
						TERM_BOOK_URL_PATH = new String[] { "/unitbook_rjb_new_a", "/unitbook_rjb_new_b", "/unitbook_rjb_new_c", "/unitbook_rjb_new_d" };
						TERM_BOOK_STORE_PATH = new String[] { "/unitbook_rjb_new_a", "/unitbook_rjb_new_b", "/unitbook_rjb_new_c", "/unitbook_rjb_new_d" };
					} else {
						TERM_BOOK_URL_PATH = new String[] { "/unit", "/unitbook_rjb_new_b", "/unitbook_rjb_new_c", "/unitbook_rjb_new_d" };
						TERM_BOOK_STORE_PATH = new String[] { "/unitbook_rjb_new_a_ch", "/unitbook_rjb_new_b", "/unitbook_rjb_new_c", "/unitbook_rjb_new_d" };
					}
				}
			} else {
				int workbookPosition;
				if (termIndex == 0) {
					workbookPosition = position - 6;
				} else {
					workbookPosition = position - 5;
				}
				// Workbook units in terms 0–2 have one file under term_workbook; later terms have
				// two files under the term path. Both use workbookPosition in the URL and in the
				// store name.
				if (termIndex < 3) {
					TERM_BOOK_URL_PATH = new String[] { "/unit" };
					TERM_BOOK_STORE_PATH = new String[] { "/unitbook_rjb_new_workbook" };
				} else {
					TERM_BOOK_URL_PATH = new String[] { "/unitbook_rjb_new_workbook_a", "/unitbook_rjb_new_workbook_b" };
					TERM_BOOK_STORE_PATH = new String[] { "/unitbook_rjb_new_workbook_a", "/unitbook_rjb_new_workbook_b" };
				}

				boolean isSucceed = true;
				for (int i = 0; i < TERM_BOOK_URL_PATH.length; i++) {
					if (termIndex < 3) {
						uri = Constant.URL_IP + "/englishhighteach/a_rjb_new/term_workbook" + termIndex + TERM_BOOK_URL_PATH[i] + workbookPosition + ".mp3";
						if (useOtherUri) {
							uri = Constant.URL_IP_OTHER + "/englishhighteach/a_rjb_new/term_workbook" + termIndex + TERM_BOOK_URL_PATH[i] + workbookPosition + ".mp3";
						}
					} else {
						uri = Constant.URL_IP + "/englishhighteach/a_rjb_new/term" + termIndex + TERM_BOOK_URL_PATH[i] + workbookPosition + ".mp3";
						if (useOtherUri) {
							uri = Constant.URL_IP_OTHER + "/englishhighteach/a_rjb_new/term" + termIndex + TERM_BOOK_URL_PATH[i] + workbookPosition + ".mp3";
						}
					}
					boolean success = downloadFile(uri, store_path + TERM_BOOK_STORE_PATH[i] + termIndex + "_" + workbookPosition + ".pep", reload);
					if (!success) {
						failedCount++;
						if (!useOtherUri) {
							CommonUtil.changeUriIp(this);
						} else {
							CommonUtil.changeOtherUriIp(this);
						}
						isSucceed = false;
					}
				}
				// Workbook units are charged once, and their price from getNeedSpendJifen_single
				// is 10.
				if (!reload && isSucceed) {
					// 下载成功扣分
					pointCount++;
					checkIsAgoDownload(position);
					if (CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)) {
						huaweiCount++;// 不扣分
					}
				}
				// Returns here so the shared loop below only handles book units.
				return;
			}
			boolean isSucceed = true;
			for (int i = 0; i < TERM_BOOK_URL_PATH.length; i++) {
				uri = Constant.URL_IP + "/englishhighteach/a_rjb_new/term" + termIndex + TERM_BOOK_URL_PATH[i] + position + ".mp3";
				if (useOtherUri) {
					uri = Constant.URL_IP_OTHER + "/englishhighteach/a_rjb_new/term" + termIndex + TERM_BOOK_URL_PATH[i] + position + ".mp3";
				}
				boolean success = downloadFile(uri, store_path + TERM_BOOK_STORE_PATH[i] + termIndex + "_" + position + ".pep", reload);
				if (!success) {
					failedCount++;
					if (!useOtherUri) {
						CommonUtil.changeUriIp(this);
					} else {
						CommonUtil.changeOtherUriIp(this);
					}
					isSucceed = false;
				}
			}
			if (!reload && isSucceed) {
				// 下载成功扣分
				pointCount++;
				// Units priced at 20 add a second charge unit. checkIsAgoDownload and the
				// isHuaweiTryUse branch add the same second unit to their offsets, so a free
				// 20-point unit cancels out fully.
				if (isTwoSpend(position)) {
					pointCount++;
				}
				checkIsAgoDownload(position);
				if (CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)) {
					huaweiCount++;// 不扣分
					if (isTwoSpend(position)) {
						huaweiCount++;
					}
				}
			}
		} else if (termAddValue == 2500) {
			String[] TERM_BOOK_URL_PATH;
			String[] TERM_BOOK_STORE_PATH;
			// Terms 3 and up, except 6, have three files; terms 0–2 and 6 have four.
			// getBundle_wys_book_new chooses its paths with the same term rule.
			if (termIndex >= 3 && termIndex != 6) {
				if (currentStyle == 0) {
					TERM_BOOK_URL_PATH = new String[] { "/unitbook_wys_new_a", "/unitbook_wys_new_b", "/unitbook_wys_new_c" };
					TERM_BOOK_STORE_PATH = new String[] { "/unitbook_wys_new_a", "/unitbook_wys_new_b", "/unitbook_wys_new_c" };
				} else {
					TERM_BOOK_URL_PATH = new String[] { "/unit", "/unitbook_wys_new_b", "/unitbook_wys_new_c" };
					TERM_BOOK_STORE_PATH = new String[] { "/unitbook_wys_new_a_ch", "/unitbook_wys_new_b", "/unitbook_wys_new_c" };
				}
			} else {
				if (currentStyle == 0) {
					TERM_BOOK_URL_PATH = new String[] { "/unitbook_wys_new_a", "/unitbook_wys_new_b", "/unitbook_wys_new_c", "/unitbook_wys_new_d" };
					TERM_BOOK_STORE_PATH = new String[] { "/unitbook_wys_new_a", "/unitbook_wys_new_b", "/unitbook_wys_new_c", "/unitbook_wys_new_d" };
				} else {
					TERM_BOOK_URL_PATH = new String[] { "/unit", "/unitbook_wys_new_b", "/unitbook_wys_new_c", "/unitbook_wys_new_d" };
					TERM_BOOK_STORE_PATH = new String[] { "/unitbook_wys_new_a_ch", "/unitbook_wys_new_b", "/unitbook_wys_new_c", "/unitbook_wys_new_d" };
				}
			}

			boolean isSucceed = true;
			for (int i = 0; i < TERM_BOOK_URL_PATH.length; i++) {
				uri = Constant.URL_IP + "/englishhighteach/a_wys_new/term" + termIndex + TERM_BOOK_URL_PATH[i] + position + ".mp3";
				if (useOtherUri) {
					uri = Constant.URL_IP_OTHER + "/englishhighteach/a_wys_new/term" + termIndex + TERM_BOOK_URL_PATH[i] + position + ".mp3";
				}
				boolean success = downloadFile(uri, store_path + TERM_BOOK_STORE_PATH[i] + termIndex + "_" + position + ".pep", reload);
				if (!success) {
					failedCount++;
					if (!useOtherUri) {
						CommonUtil.changeUriIp(this);
					} else {
						CommonUtil.changeOtherUriIp(this);
					}
					isSucceed = false;
				}
			}
			if (!reload && isSucceed) {
				// 下载成功扣分
				pointCount++;
				if (isTwoSpend(position)) {
					pointCount++;
				}
				checkIsAgoDownload(position);
				if (CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)) {
					huaweiCount++;// 不扣分
					if (isTwoSpend(position)) {
						huaweiCount++;
					}
				}
			}
		} else if (termAddValue == 3000) {
			String[] TERM_BOOK_URL_PATH;
			String[] TERM_BOOK_STORE_PATH;
			if (currentStyle == 0) {
				// Two files per unit. Only the first file's source and store name depend on
				// currentStyle.
				TERM_BOOK_URL_PATH = new String[] { "/unitbook_bsd_new_a", "/unitbook_bsd_new_b" };
				TERM_BOOK_STORE_PATH = new String[] { "/unitbook_bsd_new_a", "/unitbook_bsd_new_b" };
			} else {
				TERM_BOOK_URL_PATH = new String[] { "/unit", "/unitbook_bsd_new_b" };
				TERM_BOOK_STORE_PATH = new String[] { "/unitbook_bsd_new_a_ch", "/unitbook_bsd_new_b" };
			}

			boolean isSucceed = true;
			for (int i = 0; i < TERM_BOOK_URL_PATH.length; i++) {
				uri = Constant.URL_IP + "/englishhighteach/a_bsd_new/term" + termIndex + TERM_BOOK_URL_PATH[i] + position + ".mp3";
				if (useOtherUri) {
					uri = Constant.URL_IP_OTHER + "/englishhighteach/a_bsd_new/term" + termIndex + TERM_BOOK_URL_PATH[i] + position + ".mp3";
				}
				boolean success = downloadFile(uri, store_path + TERM_BOOK_STORE_PATH[i] + termIndex + "_" + position + ".pep", reload);
				if (!success) {
					failedCount++;
					if (!useOtherUri) {
						CommonUtil.changeUriIp(this);
					} else {
						CommonUtil.changeOtherUriIp(this);
					}
					isSucceed = false;
				}
			}
			if (!reload && isSucceed) {
				// 下载成功扣分
				pointCount++;
				checkIsAgoDownload(position);
				if (CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)) {
					huaweiCount++;// 不扣分
				}
			}
		} else if (termAddValue == 3500) {
			String[] TERM_BOOK_URL_PATH;
			String[] TERM_BOOK_STORE_PATH;
			// Rows 0–3 are book units with four files and a 20-point price. Row 4 and later are
			// workbook units: workbookPosition is position - 4, there are two files, and the price
			// is 10.
			if (position < 4) {
				if (currentStyle == 0) {
					TERM_BOOK_URL_PATH = new String[] { "/unitbook_njb_new_a", "/unitbook_njb_new_b", "/unitbook_njb_new_c", "/unitbook_njb_new_d" };
					TERM_BOOK_STORE_PATH = new String[] { "/unitbook_njb_new_a", "/unitbook_njb_new_b", "/unitbook_njb_new_c", "/unitbook_njb_new_d" };
				} else {
					TERM_BOOK_URL_PATH = new String[] { "/unit", "/unitbook_njb_new_b", "/unitbook_njb_new_c", "/unitbook_njb_new_d" };
					TERM_BOOK_STORE_PATH = new String[] { "/unitbook_njb_new_a_ch", "/unitbook_njb_new_b", "/unitbook_njb_new_c", "/unitbook_njb_new_d" };
				}

				boolean isSucceed = true;
				for (int i = 0; i < TERM_BOOK_URL_PATH.length; i++) {
					uri = Constant.URL_IP + "/englishhighteach/a_njb_new/term" + termIndex + TERM_BOOK_URL_PATH[i] + position + ".mp3";
					if (useOtherUri) {
						uri = Constant.URL_IP_OTHER + "/englishhighteach/a_njb_new/term" + termIndex + TERM_BOOK_URL_PATH[i] + position + ".mp3";
					}
					boolean success = downloadFile(uri, store_path + TERM_BOOK_STORE_PATH[i] + termIndex + "_" + position + ".pep", reload);
					if (!success) {
						failedCount++;
						if (!useOtherUri) {
							CommonUtil.changeUriIp(this);
						} else {
							CommonUtil.changeOtherUriIp(this);
						}
						isSucceed = false;
					}
				}
				if (!reload && isSucceed) {
					// 下载成功扣分
					pointCount++;
					if (isTwoSpend(position)) {
						pointCount++;
					}
					checkIsAgoDownload(position);
					if (CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)) {
						huaweiCount++;// 不扣分
						if (isTwoSpend(position)) {
							huaweiCount++;
						}
					}
				}
				// Both 3500 branches return, so nothing runs after the chain for this layout.
				return;
			} else {
				int workbookPosition = position - 4;
				TERM_BOOK_URL_PATH = new String[] { "/unitbook_njb_new_workbook_a", "/unitbook_njb_new_workbook_b" };
				TERM_BOOK_STORE_PATH = new String[] { "/unitbook_njb_new_workbook_a", "/unitbook_njb_new_workbook_b" };

				boolean isSucceed = true;
				for (int i = 0; i < TERM_BOOK_URL_PATH.length; i++) {
					uri = Constant.URL_IP + "/englishhighteach/a_njb_new/term" + termIndex + TERM_BOOK_URL_PATH[i] + workbookPosition + ".mp3";
					if (useOtherUri) {
						uri = Constant.URL_IP_OTHER + "/englishhighteach/a_njb_new/term" + termIndex + TERM_BOOK_URL_PATH[i] + workbookPosition + ".mp3";
					}
					boolean success = downloadFile(uri, store_path + TERM_BOOK_STORE_PATH[i] + termIndex + "_" + workbookPosition + ".pep", reload);
					if (!success) {
						failedCount++;
						if (!useOtherUri) {
							CommonUtil.changeUriIp(this);
						} else {
							CommonUtil.changeOtherUriIp(this);
						}
						isSucceed = false;
					}
				}
				if (!reload && isSucceed) {
					// 下载成功扣分
					pointCount++;
					checkIsAgoDownload(position);
					if (CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)) {
						huaweiCount++;// 不扣分
					}
				}
				return;
			}
		}
	}

	/**
	 * An existing file is resumed unless reload is true; with reload it is deleted and fetched
	 * again. A fresh fetch truncates the target, reads 100 KB chunks, and posts each new byte
	 * total as message 2. Any exception records its text and returns false.
	 */
	public boolean downloadFile(String uri, String path, boolean reload) {
		File myFile = null;
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			myFile = new File(path);
			if (myFile != null && myFile.exists()) {
				if (!reload) {
					return downResumeFile(uri, path);
				} else {
					myFile.delete();
				}
			}
			boolean result = true;
			URL myURL = new URL(uri);
			URLConnection conn = myURL.openConnection();
			// Both timeouts are in milliseconds: 10 s to connect and 15 s for each read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			InputStream inputStream = conn.getInputStream();
			inBuff = new BufferedInputStream(inputStream);
			// append false starts the file empty. A failed fresh fetch can leave a partial file,
			// which the next attempt without reload resumes.
			outBuff = new BufferedOutputStream(new FileOutputStream(myFile, false));
			byte[] buf = new byte[102400];
			int size = 0;
			while ((size = inBuff.read(buf, 0, 102400)) != -1) {
				outBuff.write(buf, 0, size);
				mLoadCount += size;
				Message msg = new Message();
				msg.obj = mLoadCount;
				msg.what = 2;
				myHandler.sendMessage(msg);
			}
			outBuff.flush();
			// 小于5000字节视为下载出错，删除文件
			long fileSize = myFile.length();
			if (fileSize < (2500 * 2)) {
				result = false;
				myFile.delete();
			}
			// Counted even when the short-file check above has just rejected the file. The stream
			// was read to its end either way.
			succeedCount++;
			return result;
		} catch (Exception e) {
			exceptionDownload = e.toString();
			e.printStackTrace();
			return false;
		} finally {
			if (inBuff != null) {
				try {
					inBuff.close();
				} catch (IOException e) {
				}
			}
			if (outBuff != null) {
				try {
					outBuff.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Appends to an existing partial file. It reads the current length, seeks to it and asks for
	 * "bytes=<length>-". For example, 300000 bytes on disk send "bytes=300000-", and the body is
	 * written from offset 300000 onward. Returns true when the body was read to its end.
	 */
	public boolean downResumeFile(String url, String path) {
		HttpURLConnection httpConnection = null;
		RandomAccessFile outputStream = null;
		int TIMEOUT_CONNECTION = 10 * 1000;
		try {
			File file = new File(path);
			// The file normally exists because downloadFile checks before calling. It is created
			// here when missing, so the length read below is 0.
			if (!file.exists()) {
				file.createNewFile();
			}
			outputStream = new RandomAccessFile(new File(path), "rw");
			long total = outputStream.length();
			// 开始位置
			outputStream.seek(total);
			// 断点续传
			byte[] buf = new byte[102400];
			URL myURL = new URL(url);
			httpConnection = (HttpURLConnection) myURL.openConnection();
			httpConnection.setConnectTimeout(TIMEOUT_CONNECTION);
			httpConnection.setReadTimeout(TIMEOUT_CONNECTION + 5 * 1000);
			httpConnection.setRequestProperty("User-Agent", "NetFox");
			// HTTP header names are case-insensitive, so "RANGE" works as the Range header.
			httpConnection.setRequestProperty("RANGE", "bytes=" + total + "-");
			int readLength = 0;
			// 416: the range starts at the end of the file, which is already complete.
			if (httpConnection.getResponseCode() == 416) {
				return true;
			}
			InputStream is = httpConnection.getInputStream();
			// A reply with no remaining bytes counts as finished and leaves mLoadCount unchanged;
			// one of unknown length (-1) is read to its end.
			if (httpConnection.getContentLength() == 0) {// 已经下载完了。就不用去累加了
				return true;
			}
			while ((readLength = is.read(buf)) != -1) {
				outputStream.write(buf, 0, readLength);
				// The progress count grows only by the bytes received now. The bytes already on
				// disk were left out of mLoadCount by downloadOrReload.
				mLoadCount += readLength;
				Message msg = new Message();
				msg.obj = mLoadCount;
				msg.what = 2;
				myHandler.sendMessage(msg);
			}
			is.close();
			outputStream.close();
			succeedCount++;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			exceptionDownload = "resume" + e.toString();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (httpConnection != null)
				httpConnection.disconnect();
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
		}
		// Reached only after the body loop completes, because every catch branch returns false.
		return true;
	}

	/**
	 * Stops at the first incomplete unit. A term with zero units counts as fully downloaded, which
	 * hides the download-all button.
	 */
	public boolean isAllFileAlreadyDownload() {
		for (int i = 0; i < termCountArray[termIndex]; i++) {
			if (!unitFileExist(termIndex, i)) {
				return false;
			}
		}
		return true;
	}

	public String getAllUnloadFileSizeStr() {
		// Formats the same missing-byte total that the download-all dialog shows.
		return formatFileSize(getAllUnloadFileSizeInt());
	}

	/**
	 * Returns expected bytes minus bytes on disk over the whole term. For example, sizes {100,
	 * 200} with {100, 50} on disk give 300 - 150 = 150. A unit larger than expected lowers the
	 * total for the others.
	 */
	public int getAllUnloadFileSizeInt() {
		int alreadyLoadFileSize = 0;
		int allFileSize = 0;
		for (int i = 0; i < termCountArray[termIndex]; i++) {
			alreadyLoadFileSize += unitFileAlreadySize(termIndex, i);
			allFileSize += singleUnitFileSize[i];
		}
		return allFileSize - alreadyLoadFileSize;
	}

	@Override
	public void onPause() {
		// Only calls the base class. Downloads and open dialogs keep running while the activity is
		// paused.
		super.onPause();
	}

	// 整册未下载单元共需花费的积分
	public int getNeedSpendJifenAll() {
		int count = 0;
		for (int i = 0; i < termCountArray[termIndex]; i++) {
			// 文件已存在、之前下载过或华为试用的不计
			if (unitFileExist(termIndex, i) || agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, i) || CommonUtil.isHuaweiTryUse(i, termIndex, termAddValue)) {
				
			} else {
				count += getNeedSpendJifen_single(i);
			}
		}
		return count;
	}

	/**
	 * True for units priced at 20. Those units count as two charge units wherever points are
	 * counted.
	 */
	private boolean isTwoSpend(int position) {
		return getNeedSpendJifen_single(position) == 20;
	}

	// 获取需要花费的积分
	public int getNeedSpendJifen_single(int position) {
		if (termAddValue == 2000) {
			if (position < (termIndex == 0 ? 6 : 5)) {
				return 20;
			} else {
				return 10;
			}
		} else if (termAddValue == 2500) {
			return 20;
		} else if (termAddValue == 3000) {
			return 10;
		} else if (termAddValue == 3500) {
			if (position < 4) {
				return 20;
			} else {
				return 10;
			}
		}
		return 10;
	}

	/**
	 * Uses the same filter as getNeedSpendJifenAll but counts units instead of summing their
	 * prices.
	 */
	public int getNeedSpendCount() {
		int count = 0;
		for (int i = 0; i < termCountArray[termIndex]; i++) {
			// 文件已存在、之前下载过或华为试用的不计
			if (unitFileExist(termIndex, i) || agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, i) || CommonUtil.isHuaweiTryUse(i, termIndex, termAddValue)) {
				
			} else {
				count++;
			}
		}
		return count;
	}

	// 判断文件是否正常缓存
	public boolean unitFileExist(int termIndex, int position) {
		// A unit counts as present when its files together reach the expected size. Files larger
		// than expected also count, so a term with a smaller expected size passes sooner.
		int alreadySize = unitFileAlreadySize(termIndex, position);
		return alreadySize >= singleUnitFileSize[position];
	}

	private int unitFileAlreadySize(int termIndex, int position) {
		// Measures without deleting; the two-argument form does the deleting.
		return unitFileAlreadySize(termIndex, position, false);
	}

	/**
	 * Sums the lengths of every file name the unit can have under the current layout and style.
	 * With isDelete true it also deletes each file it finds. The names must match
	 * downloadSingle's, or files would never count as present. Missing names add 0.
	 */
	private int unitFileAlreadySize(int termIndex, int position, boolean isDelete) {
		String uri;
		int fileSize = 0;
		if (termAddValue == 0) {
			String[] TERM_BOOK_STORE_PATH = new String[] { "/unit", "/unittext", "/unit_text_lan" };

			for (int i = 0; i < TERM_BOOK_STORE_PATH.length; i++) {
				uri = store_path + TERM_BOOK_STORE_PATH[i] + termIndex + "_" + position + ".pep";
				File mp3File = new File(uri);
				if (mp3File != null && mp3File.exists()) {
					fileSize += mp3File.length();
					if (isDelete) {
						mp3File.delete();
					}
				}
			}
		} else if (termAddValue == 100) {
			String[] WYS_TERM_BOOK_STORE_PATH = new String[] { "/wys_unit", "/wys_unittext" };

			for (int i = 0; i < WYS_TERM_BOOK_STORE_PATH.length; i++) {
				uri = store_path + WYS_TERM_BOOK_STORE_PATH[i] + termIndex + "_" + position + ".pep";
				File mp3File = new File(uri);
				if (mp3File != null && mp3File.exists()) {
					fileSize += mp3File.length();
					if (isDelete) {
						mp3File.delete();
					}
				}
			}
		} else if (termAddValue == 200) {
			// One file per unit, so the method returns directly: 0 when the file is missing,
			// otherwise its length.
			String[] BSD_TERM_BOOK_STORE_PATH = new String[] { "/bsd_unit" };
			uri = store_path + BSD_TERM_BOOK_STORE_PATH[0] + termIndex + "_" + position + ".pep";
			File mp3File = new File(uri);
			if (mp3File == null || !mp3File.exists()) {
				return fileSize;
			}
			fileSize += mp3File.length();
			if (isDelete) {
				mp3File.delete();
			}
			return fileSize;
		} else if (termAddValue == 300) {
			String[] NJB_TERM_BOOK_STORE_PATH = new String[] { "/njb_unit" };
			// Builds the same getUniqueStr-based name that downloadSingle writes.
			uri = store_path + NJB_TERM_BOOK_STORE_PATH[0] + CommonUtil.getUniqueStr(pref, mContext) + termIndex + "_" + position + ".pep";
			File mp3File = new File(uri);
			if (mp3File == null || !mp3File.exists()) {
				return fileSize;
			}
			fileSize += mp3File.length();
			if (isDelete) {
				mp3File.delete();
			}
			return fileSize;
		} else if (termAddValue == 2000) {
			// Uses the same book/workbook row split as downloadSingle. Book rows always list five
			// names, and terms 3 and up write only four of them, so the fifth adds 0.
			if (termIndex == 0 && position < 6 || (termIndex > 0 && position < 5)) {
				String[] RJB_NEW_TERM_BOOK_STORE_PATH;
				if (currentStyle == 0) {
					RJB_NEW_TERM_BOOK_STORE_PATH = new String[] { "/unitbook_rjb_new_a", "/unitbook_rjb_new_b", "/unitbook_rjb_new_c", "/unitbook_rjb_new_d", "/unitbook_rjb_new_e" };
				} else {
					RJB_NEW_TERM_BOOK_STORE_PATH = new String[] { "/unitbook_rjb_new_a_ch", "/unitbook_rjb_new_b", "/unitbook_rjb_new_c", "/unitbook_rjb_new_d", "/unitbook_rjb_new_e" };
				}
				for (int i = 0; i < RJB_NEW_TERM_BOOK_STORE_PATH.length; i++) {
					uri = store_path + RJB_NEW_TERM_BOOK_STORE_PATH[i] + termIndex + "_" + position + ".pep";
					File mp3File = new File(uri);
					if (mp3File != null && mp3File.exists()) {
						fileSize += mp3File.length();
						if (isDelete) {
							mp3File.delete();
						}
					}
				}
			} else {
				int workbookPosition;
				if (termIndex == 0) {
					workbookPosition = position - 6;
				} else {
					workbookPosition = position - 5;
				}

				String[] RJB_NEW_TERM_BOOK_STORE_PATH;
				// Workbook units in terms 0–2 have a single file and return straight away. Later
				// terms sum two files.
				if (termIndex < 3) {
					RJB_NEW_TERM_BOOK_STORE_PATH = new String[] { "/unitbook_rjb_new_workbook" };
					uri = store_path + RJB_NEW_TERM_BOOK_STORE_PATH[0] + termIndex + "_" + workbookPosition + ".pep";
					File mp3File = new File(uri);
					if (mp3File == null || !mp3File.exists()) {
						return fileSize;
					}
					fileSize += mp3File.length();
					if (isDelete) {
						mp3File.delete();
					}
					return fileSize;
				} else {
					RJB_NEW_TERM_BOOK_STORE_PATH = new String[] {
							"/unitbook_rjb_new_workbook_a", "/unitbook_rjb_new_workbook_b" };
				}
				for (int i = 0; i < RJB_NEW_TERM_BOOK_STORE_PATH.length; i++) {
					uri = store_path + RJB_NEW_TERM_BOOK_STORE_PATH[i] + termIndex + "_" + workbookPosition + ".pep";
					File mp3File = new File(uri);
					if (mp3File != null && mp3File.exists()) {
						fileSize += mp3File.length();
						if (isDelete) {
							mp3File.delete();
						}
					}
				}
			}
		} else if (termAddValue == 2500) {
			String[] TERM_BOOK_STORE_PATH;
			// Always lists four names. Terms that download three files add 0 for the fourth.
			if (currentStyle == 0) {
				TERM_BOOK_STORE_PATH = new String[] {
						"/unitbook_wys_new_a", "/unitbook_wys_new_b", "/unitbook_wys_new_c", "/unitbook_wys_new_d" };
			} else {
				TERM_BOOK_STORE_PATH = new String[] {
						"/unitbook_wys_new_a_ch", "/unitbook_wys_new_b", "/unitbook_wys_new_c", "/unitbook_wys_new_d" };
			}
			for (int i = 0; i < TERM_BOOK_STORE_PATH.length; i++) {
				uri = store_path + TERM_BOOK_STORE_PATH[i] + termIndex + "_" + position + ".pep";
				File mp3File = new File(uri);
				if (mp3File != null && mp3File.exists()) {
					fileSize += mp3File.length();
					if (isDelete) {
						mp3File.delete();
					}
				}
			}
		} else if (termAddValue == 3000) {
			String[] RJB_NEW_TERM_BOOK_STORE_PATH;
			if (currentStyle == 0) {
				RJB_NEW_TERM_BOOK_STORE_PATH = new String[] { "/unitbook_bsd_new_a", "/unitbook_bsd_new_b" };
			} else {
				RJB_NEW_TERM_BOOK_STORE_PATH = new String[] { "/unitbook_bsd_new_a_ch", "/unitbook_bsd_new_b" };
			}
			for (int i = 0; i < RJB_NEW_TERM_BOOK_STORE_PATH.length; i++) {
				uri = store_path + RJB_NEW_TERM_BOOK_STORE_PATH[i] + termIndex + "_" + position + ".pep";
				File mp3File = new File(uri);
				if (mp3File != null && mp3File.exists()) {
					fileSize += mp3File.length();
					if (isDelete) {
						mp3File.delete();
					}
				}
			}
		} else if (termAddValue == 3500) {
			String[] RJB_NEW_TERM_BOOK_STORE_PATH;
			// Rows 0–3 are measured under book names at position; later rows use the workbook
			// names at position - 4, matching downloadSingle.
			if (position < 4) {
				if (currentStyle == 0) {
					RJB_NEW_TERM_BOOK_STORE_PATH = new String[] {
							"/unitbook_njb_new_a", "/unitbook_njb_new_b", "/unitbook_njb_new_c", "/unitbook_njb_new_d" };
				} else {
					RJB_NEW_TERM_BOOK_STORE_PATH = new String[] {
							"/unitbook_njb_new_a_ch", "/unitbook_njb_new_b", "/unitbook_njb_new_c", "/unitbook_njb_new_d" };
				}
				for (int i = 0; i < RJB_NEW_TERM_BOOK_STORE_PATH.length; i++) {
					uri = store_path + RJB_NEW_TERM_BOOK_STORE_PATH[i] + termIndex + "_" + position + ".pep";
					File mp3File = new File(uri);
					if (mp3File != null && mp3File.exists()) {
						fileSize += mp3File.length();
						if (isDelete) {
							mp3File.delete();
						}
					}
				}
			} else {
				int workbookPosition = position - 4;

				RJB_NEW_TERM_BOOK_STORE_PATH = new String[] { "/unitbook_njb_new_workbook_a", "/unitbook_njb_new_workbook_b" };
				for (int i = 0; i < RJB_NEW_TERM_BOOK_STORE_PATH.length; i++) {
					uri = store_path + RJB_NEW_TERM_BOOK_STORE_PATH[i] + termIndex + "_" + workbookPosition + ".pep";
					File mp3File = new File(uri);
					if (mp3File != null && mp3File.exists()) {
						fileSize += mp3File.length();
						if (isDelete) {
							mp3File.delete();
						}
					}
				}
			}
		}
		return fileSize;
	}

	@Override
	protected void onDestroy() {
		// The downloaded-units database is closed here, and the static termAddValue goes back to
		// -1 for the next instance.
		super.onDestroy();
		if (agoDownloadedHelper != null) {
			agoDownloadedHelper.close();
		}
		termAddValue = -1;
	}

	/**
	 * One row per entry of unitNameArray, or none when it is null. Each row shows the unit's
	 * expected size and either an open arrow or a reload icon with a price.
	 */
	class UnitListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (unitNameArray == null) {
				return 0;
			}
			return unitNameArray.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows are addressed only by position, so no item object or stable ID is provided.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0L;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// New rows are inflated once and keep their views in a ViewHolder tag. Recycled rows
			// reuse them.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate( R.layout.item_unit, parent, false);
				if (night()) {
					convertView.setBackgroundResource(R.drawable.btn_grey_night_selector);
				} else {
					convertView.setBackgroundResource(R.drawable.btn_grey_light_selector);
				}
				holder = new ViewHolder();
				holder.itemRight = (ImageView) convertView.findViewById(R.id.item_right);
				holder.lineIv = (ImageView) convertView.findViewById(R.id.item_unit_line);
				holder.lineIv.setBackgroundColor(lineResColor);
				holder.wordTextView = (TextView) convertView.findViewById(R.id.item_unit_textview);
				holder.priceTextView = (TextView) convertView.findViewById(R.id.item_unit_textview_price);
				holder.sizeTextView = (TextView) convertView.findViewById(R.id.item_unit_textview_size);

				convertView.setTag(holder);// 绑定ViewHolder对象
			} else {
				holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
			}

			// Every field is reset before the state checks because recycled rows keep the previous
			// row's icon, colour and price.
			holder.wordTextView.setTextColor(normalTextColor);
			holder.itemRight.setVisibility(View.VISIBLE);// 设置图片显示出来
			holder.itemRight.setImageResource(R.drawable.ic_arrow_right_main);
			holder.priceTextView.setVisibility(View.GONE);
			// Reads singleUnitFileSize by position, so that array must be at least as long as
			// unitNameArray.
			holder.sizeTextView.setText(formatFileSize(singleUnitFileSize[position]));
			
			if (unitFileExist(termIndex, position)) {
				// Among present rows, only the last opened row gets the blue arrow and highlight
				// colour.
				if (latestClickIndex == position) {
					holder.itemRight.setImageResource(R.drawable.ic_arrow_right_blue);
					holder.wordTextView.setTextColor(getResources().getColor(R.color.latest_use_color));
				} else {
					holder.itemRight.setImageResource(R.drawable.ic_arrow_right_grey);
				}
			} else {
				holder.itemRight.setImageResource(R.drawable.ic_reload_small);
				// Missing rows marked by isHuaweiTryUse always show as free. Other missing rows
				// show a label only with a saved username or after the recharge page was opened;
				// recorded units read free and the rest show their price.
				if (CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue)) {
					holder.priceTextView.setVisibility(View.VISIBLE);
					holder.priceTextView.setText("  免费  ");
				} else if (PrefUtil.getUsername(mContext) != null || isShowPoints) {
					holder.priceTextView.setVisibility(View.VISIBLE);
					if (agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position)) {
						holder.priceTextView.setText("  免费  ");
					} else {
						holder.priceTextView.setText(getNeedSpendJifen_single(position)+ "积分");
					}
				}
			}

			String name = unitNameArray[position];

			holder.wordTextView.setText(name);

			// The listener is replaced on each bind so a recycled row opens its current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					itemClick(position);
				}
			});

			return convertView;
		}
	}

	/**
	 * Caches a row's views so getView does not look them up on every bind.
	 */
	static class ViewHolder {
		ImageView itemRight;
		ImageView lineIv;
		TextView priceTextView;
		TextView sizeTextView;
		TextView wordTextView;
	}
	
	@Override
	public void resultOperate_granted() {
		// Replays the row click saved in tempPosition. That row asked for permission with request
		// code 10.
		super.resultOperate_granted();
		itemClick(tempPosition);
	}

	/**
	 * Checks the storage permission first, then restores the directory path if needed. A present
	 * unit opens the player with the bundle for its layout; a missing one goes to the download
	 * dialog.
	 */
	public void itemClick(final int position) {
		if (!CommonUtil.isHavePermissonSd(mContext)) {
			new BuilderDialog(mContext) {
				@Override
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
					tempPosition = position;
					ActivityCompat.requestPermissions((Activity) mContext,
							HomeGroupActivity.BASIC_PERMISSIONS, 10);
				}
			}.show("提示", getResources().getString(R.string.tip_offline_ask), "去授权", "取消", false);
			return;
		}
		// When the words directory path is unset, it is rebuilt from the saved root path before
		// unitFileExist measures the files.
		if (Constant.WORDS_DIR_PATH == null) {
			String root_path = PrefUtil.get_ROOT_PATH(mContext);
			if (root_path != null) {
				Constant.WORDS_DIR_PATH = root_path;
				CommonUtil.setAllPath(mContext);
				setClickResumePath();
				listAdapter.notifyDataSetChanged();
			} else {
				initOriginViewAndData(false, false);
			}
		}
		if (unitFileExist(termIndex, position)) {// 文件存在
			// commit writes synchronously, so the saved row survives even if the player screen
			// replaces this one at once.
			pref.edit().putInt(pref_click_index_key, position).commit();
			latestClickIndex = position;
			if (termAddValue == 0) {
				gotoActivity(getBundle_rjb_book(position), BooksPlayerCommonActivityNew.class, false);
			} else if (termAddValue == 100) {
				gotoActivity(getBundle_wys_book(position), BooksPlayerCommonActivityNew.class, false);
			} else if (termAddValue == 200) {
				gotoActivity(getBundle_bsd_book(position), BooksPlayerCommonActivityNew.class, false);
			} else if (termAddValue == 300) {
				gotoActivity(getBundle_njb_book(position), BooksPlayerCommonActivityNew.class, false);
			} else if (termAddValue == 2000) {
				// Book rows open the full-unit bundle, and workbook rows open the workbook bundle.
				// Terms 0–2 and later terms use different builders.
				if (position < (termIndex == 0 ? 6 : 5)) {
					if (termIndex < 3) {
						gotoActivity(getBundle_rjb_book_new(position), BooksPlayerCommonActivityNew.class, false);
					} else {
						gotoActivity(getBundle_rjb_book_xuanxiu(position), BooksPlayerCommonActivityNew.class, false);
					}
				} else {
					if (termIndex < 3) {
						gotoActivity(getBundle_rjb_book_new_workbook(position), BooksPlayerCommonActivityNew.class, false);
					} else {
						gotoActivity(getBundle_rjb_book_new_workbook_xuanxiu(position), BooksPlayerCommonActivityNew.class, false);
					}
				}
			} else if (termAddValue == 2500) {
				gotoActivity(getBundle_wys_book_new(position), BooksPlayerCommonActivityNew.class, false);
			} else if (termAddValue == 3000) {
				gotoActivity(getBundle_bsd_book_new(position), BooksPlayerCommonActivityNew.class, false);
			} else if (termAddValue == 3500) {
				if (position < 4) {
					gotoActivity(getBundle_njb_book_new(position), BooksPlayerCommonActivityNew.class, false);
				} else {
					gotoActivity(getBundle_njb_book_workbook(position), BooksPlayerCommonActivityNew.class, false);
				}
			}
		} else {// 若文件不存在，去下载
			// Opens the download dialog with reload false, so any partial files are resumed.
			downloadOrReload(position, false);
		}
	}

	private Bundle getBundle_rjb_book(int position) {
		// Each raw ID is the term's first resource ID plus position, which relies on one term's
		// resources having consecutive IDs. For example, termIndex 2 with position 3 gives
		// unitbook_rjb_a02_00 + 3. The three arrays sent in the bundle are parallel by index.
		int[] RJB_BOOK_RES_RAWID = { R.raw.unitbook_rjb_a00_00, 
				R.raw.unitbook_rjb_a01_00, R.raw.unitbook_rjb_a02_00, R.raw.unitbook_rjb_a03_00, R.raw.unitbook_rjb_a04_00, 
				R.raw.unitbook_rjb_a05_00, R.raw.unitbook_rjb_a06_00, R.raw.unitbook_rjb_a07_00, R.raw.unitbook_rjb_a08_00,
				R.raw.unitbook_rjb_a09_00 };
		int rawId_singleWord_single = RJB_BOOK_RES_RAWID[termIndex] + position;
		RJB_BOOK_RES_RAWID = new int[] { R.raw.unit_text00_00, 
				R.raw.unit_text01_00, R.raw.unit_text02_00, R.raw.unit_text03_00, R.raw.unit_text04_00, 
				R.raw.unit_text05_00, R.raw.unit_text06_00, R.raw.unit_text07_00, R.raw.unit_text08_00,
				R.raw.unit_text09_00 };
		int rawId_original_single = RJB_BOOK_RES_RAWID[termIndex] + position;
		RJB_BOOK_RES_RAWID = new int[] { R.raw.unitbook_rjb_c00_00, 
				R.raw.unitbook_rjb_c01_00, R.raw.unitbook_rjb_c02_00, R.raw.unitbook_rjb_c03_00, R.raw.unitbook_rjb_c04_00, 
				R.raw.unitbook_rjb_c05_00, R.raw.unitbook_rjb_c06_00, R.raw.unitbook_rjb_c07_00, R.raw.unitbook_rjb_c08_00,
				R.raw.unitbook_rjb_c09_00 };
		int rawId_translate_single = RJB_BOOK_RES_RAWID[termIndex] + position;

		boolean bl_single_have_jiangjie = false;
		boolean bl_have_practice_single = true;

		// -1 marks that there is no explanation resource, matching the false explanation flag.
		int res_explain_rawId_single = -1;

		String store_path_word_single = store_path + "/unit" + termIndex + "_" + position + ".pep";
		String store_path_original_single = store_path + "/unittext" + termIndex + "_" + position + ".pep";
		String store_path_translate_single = store_path + "/unit_text_lan" + termIndex + "_" + position + ".pep";

		Bundle bundle = new Bundle();
		bundle.putString("unitName", unitNameArray[position]);
		bundle.putInt("termIndex", termIndex);
		bundle.putInt("unitIndex", position);
		bundle.putInt("explainRawId", res_explain_rawId_single);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, bl_single_have_jiangjie);
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, bl_have_practice_single);

		String[] store_path_array = new String[] {
				store_path_word_single, store_path_original_single,	store_path_translate_single };
		String[] topMenuArray = new String[] { "words", "Reading", "Using Language" };
		int[] rawId_rid_array = new int[] { rawId_singleWord_single, rawId_original_single,	rawId_translate_single };

		bundle.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, store_path_array);
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, topMenuArray);
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, rawId_rid_array);
		bundle.putInt("termAddValue", termAddValue);
		return bundle;
	}

	private Bundle getBundle_bsd_book_new(int position) {
		// termIndex indexes seven-entry tables, so terms 0–6 are covered. The bundle carries two
		// parallel entries: the word file and the book file.
		int BSD_BOOK_RES_ARRAY_INDEX = termIndex;
		String[] topMenuArray = new String[] { "words", "book" };
		int[] RJB_BOOK_RES_RAWID;
		if (currentStyle == 0) {
			RJB_BOOK_RES_RAWID = new int[] { R.raw.unitbook_bsd_new_a00_00,
					R.raw.unitbook_bsd_new_a01_00, R.raw.unitbook_bsd_new_a02_00, R.raw.unitbook_bsd_new_a03_00,
					R.raw.unitbook_bsd_new_a04_00, R.raw.unitbook_bsd_new_a05_00, R.raw.unitbook_bsd_new_a06_00 };
		} else {
			RJB_BOOK_RES_RAWID = new int[] { R.raw.unitbook_bsd_new_ch_a00_00,
					R.raw.unitbook_bsd_new_ch_a01_00, R.raw.unitbook_bsd_new_ch_a02_00, R.raw.unitbook_bsd_new_ch_a03_00,
					R.raw.unitbook_bsd_new_ch_a04_00, R.raw.unitbook_bsd_new_ch_a05_00, R.raw.unitbook_bsd_new_ch_a06_00 };
		}
		int rawId_singleWord_single = RJB_BOOK_RES_RAWID[BSD_BOOK_RES_ARRAY_INDEX] + position;
		RJB_BOOK_RES_RAWID = new int[] { R.raw.unitbook_bsd_new_b00_00, R.raw.unitbook_bsd_new_b01_00, 
				R.raw.unitbook_bsd_new_b02_00, R.raw.unitbook_bsd_new_b03_00, R.raw.unitbook_bsd_new_b04_00, 
				R.raw.unitbook_bsd_new_b05_00, R.raw.unitbook_bsd_new_b06_00 };
		int rawId_original_single = RJB_BOOK_RES_RAWID[BSD_BOOK_RES_ARRAY_INDEX] + position;
		int[] BSD_BOOK_RES_EXPLAIN_RAWID = new int[] { R.raw.bsd_book_new_jiangjie00_00, R.raw.bsd_book_new_jiangjie01_00, 
				R.raw.bsd_book_new_jiangjie02_00, R.raw.bsd_book_new_jiangjie03_00, R.raw.bsd_book_new_jiangjie04_00, 
				R.raw.bsd_book_new_jiangjie05_00, R.raw.bsd_book_new_jiangjie06_00 };
		int res_explain_rawId_single = BSD_BOOK_RES_EXPLAIN_RAWID[BSD_BOOK_RES_ARRAY_INDEX] + position;
		RJB_BOOK_RES_RAWID = new int[] { rawId_singleWord_single, rawId_original_single };

		boolean bl_single_have_jiangjie = false;
		// The explanation flag follows whether the term's first explanation ID is -1.
		if (BSD_BOOK_RES_EXPLAIN_RAWID[BSD_BOOK_RES_ARRAY_INDEX] != -1) {
			bl_single_have_jiangjie = true;
		}
		boolean bl_have_practice_single = false;

		Bundle bundle = new Bundle();
		bundle.putString("unitName", unitNameArray[position]);
		bundle.putInt("termIndex", termIndex);
		bundle.putInt("unitIndex", position);
		bundle.putInt("explainRawId", res_explain_rawId_single);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, bl_single_have_jiangjie);
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, bl_have_practice_single);

		String[] store_path_array = new String[2];
		String[] store_path_one = new String[] { "/unitbook_bsd_new_a", "/unitbook_bsd_new_b" };
		String[] store_path_one_zh = new String[] { "/unitbook_bsd_new_a_ch", "/unitbook_bsd_new_b" };
		if (currentStyle != 0) {
			// Only the word file's path changes in the non-zero style; the book file path stays
			// the same.
			store_path_one = store_path_one_zh;// 中文模式仅修改单词文件的路径
		}
		for (int i = 0; i < store_path_one.length; i++) {
			store_path_array[i] = store_path + store_path_one[i] + termIndex + "_" + position + ".pep";
		}

		bundle.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, store_path_array);
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, topMenuArray);
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, RJB_BOOK_RES_RAWID);
		bundle.putInt("termAddValue", termAddValue);
		return bundle;
	}

	// 人教版新版选修
	private Bundle getBundle_rjb_book_xuanxiu(int position) {
		// Opened only for terms 3 and up. The tables are padded with -1 for terms 0–2 so termIndex
		// can index them directly. The four paths, menu names and raw IDs are parallel by index.
		int RJB_BOOK_RES_ARRAY_INDEX = termIndex;
		
		String[] topMenuArray = new String[] {
				"words", "Reading-\nThinking", "Using-Lan...\nListening", "Using-Lan...\nReading" };
		int[] RJB_BOOK_RES_RAWID;
		if (currentStyle == 0) {
			RJB_BOOK_RES_RAWID = new int[] { 
					-1, -1, -1, R.raw.rjb_new_unit_word_en03_00, 
					R.raw.rjb_new_unit_word_en04_00,
					R.raw.rjb_new_unit_word_en05_00, R.raw.rjb_new_unit_word_en06_00 };
		} else {
			RJB_BOOK_RES_RAWID = new int[] { 
					-1, -1, -1, R.raw.rjb_new_unit_word_en_ch03_00, 
					R.raw.rjb_new_unit_word_en_ch04_00,
					R.raw.rjb_new_unit_word_en_ch05_00,	R.raw.rjb_new_unit_word_en_ch06_00 };
		}
		int rawId_singleWord_single = RJB_BOOK_RES_RAWID[RJB_BOOK_RES_ARRAY_INDEX] + position;

		RJB_BOOK_RES_RAWID = new int[] { -1, -1, -1, 
				R.raw.unitbook_rjb_new_b03_00, R.raw.unitbook_rjb_new_b04_00,
				R.raw.unitbook_rjb_new_b05_00,R.raw.unitbook_rjb_new_b06_00 };
		int rawId_original_single = RJB_BOOK_RES_RAWID[RJB_BOOK_RES_ARRAY_INDEX] + position;

		RJB_BOOK_RES_RAWID = new int[] { -1, -1, -1,
				R.raw.unitbook_rjb_new_c03_00, R.raw.unitbook_rjb_new_c04_00,
				R.raw.unitbook_rjb_new_c05_00, R.raw.unitbook_rjb_new_c06_00 };
		int rawId_use_lan_listen_single = RJB_BOOK_RES_RAWID[RJB_BOOK_RES_ARRAY_INDEX] + position;

		RJB_BOOK_RES_RAWID = new int[] { -1, -1, -1, 
				R.raw.unitbook_rjb_new_d03_00, R.raw.unitbook_rjb_new_d04_00, 
				R.raw.unitbook_rjb_new_d05_00, R.raw.unitbook_rjb_new_d06_00 };
		int rawId_use_lan_read_single = RJB_BOOK_RES_RAWID[RJB_BOOK_RES_ARRAY_INDEX] + position;

		// 讲解
		RJB_BOOK_RES_RAWID = new int[] { 
				-1, -1, -1, R.raw.rjb_book_new_jiangjie03_00, R.raw.rjb_book_new_jiangjie04_00, 
				R.raw.rjb_book_new_jiangjie05_00, R.raw.rjb_book_new_jiangjie06_00 };
		int res_explain_rawId_single = RJB_BOOK_RES_RAWID[RJB_BOOK_RES_ARRAY_INDEX] + position;

		boolean bl_single_have_jiangjie = true;
		boolean bl_have_practice_single = false;

		Bundle bundle = new Bundle();
		bundle.putString("unitName", unitNameArray[position]);
		bundle.putInt("termIndex", termIndex);
		bundle.putInt("unitIndex", position);
		bundle.putInt("explainRawId", res_explain_rawId_single);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, bl_single_have_jiangjie);
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, bl_have_practice_single);

		String[] store_path_array;
		String[] store_path_one = new String[] { "/unitbook_rjb_new_a", "/unitbook_rjb_new_b", "/unitbook_rjb_new_c", "/unitbook_rjb_new_d" };
		String[] store_path_one_zh = new String[] { "/unitbook_rjb_new_a_ch", "/unitbook_rjb_new_b", "/unitbook_rjb_new_c", "/unitbook_rjb_new_d" };
		if (currentStyle != 0) {
			store_path_one = store_path_one_zh;// 中文模式仅修改单词文件的路径
		}
		store_path_array = new String[store_path_one.length];
		for (int i = 0; i < store_path_one.length; i++) {
			store_path_array[i] = store_path + store_path_one[i] + termIndex + "_" + position + ".pep";
		}

		RJB_BOOK_RES_RAWID = new int[] { rawId_singleWord_single, rawId_original_single, rawId_use_lan_listen_single, rawId_use_lan_read_single };

		bundle.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, store_path_array);
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, topMenuArray);
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, RJB_BOOK_RES_RAWID);
		bundle.putInt("termAddValue", termAddValue);
		
		return bundle;
	}

	// 人教版新版练习册（前三册）
	private Bundle getBundle_rjb_book_new_workbook(int position) {
		// Opened only for workbook rows in terms 0–2. position_workbook removes the book rows, for
		// example termIndex 0 with position 8 gives 2. The name lookup adds the offset back, so it
		// reads unitNameArray[8].
		int RJB_BOOK_RES_ARRAY_INDEX = termIndex;
		String[] topMenuArray = new String[] { "Reading" };
		int position_workbook;
		if (termIndex == 0) {
			position_workbook = position - 6;
		} else {
			position_workbook = position - 5;
		}

		int[] RJB_BOOK_RES_RAWID = new int[] { 
				R.raw.unitbook_rjb_new_workbook00_00,
				R.raw.unitbook_rjb_new_workbook01_00,
				R.raw.unitbook_rjb_new_workbook02_00 };
		int rawId_singleWord_single = RJB_BOOK_RES_RAWID[RJB_BOOK_RES_ARRAY_INDEX] + position_workbook;

		boolean bl_single_have_jiangjie = false;
		boolean bl_have_practice_single = false;

		Bundle bundle = new Bundle();
		if (termIndex == 0) {
			bundle.putString("unitName", unitNameArray[position_workbook + 6]);
		} else {
			bundle.putString("unitName", unitNameArray[position_workbook + 5]);
		}
		bundle.putInt("termIndex", termIndex);
		bundle.putInt("unitIndex", position_workbook);
		bundle.putInt("explainRawId", -1);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, bl_single_have_jiangjie);
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, bl_have_practice_single);

		String[] store_path_array;
		String[] store_path_one = new String[] { "/unitbook_rjb_new_workbook" };
		store_path_array = new String[1];
		for (int i = 0; i < 1; i++) {
			store_path_array[i] = store_path + store_path_one[i] + termIndex + "_" + position_workbook + ".pep";
		}

		RJB_BOOK_RES_RAWID = new int[] { rawId_singleWord_single };

		bundle.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, store_path_array);
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, topMenuArray);
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, RJB_BOOK_RES_RAWID);
		// This bundle sends 2300 as termAddValue instead of this activity's own value.
		bundle.putInt("termAddValue", 2300);
		
		return bundle;
	}

	// 人教版新版练习册（选修）
	private Bundle getBundle_rjb_book_new_workbook_xuanxiu(int position) {
		// Opened only for workbook rows in terms 3 and up. It has two parallel files, uses the
		// same row offset as the previous builder, and sends 2300 as termAddValue.
		int RJB_BOOK_RES_ARRAY_INDEX = termIndex;
		String[] topMenuArray = new String[] { "Listening and Speaking", "Reading and Writing" };
		int position_workbook;
		if (termIndex == 0) {
			position_workbook = position - 6;
		} else {
			position_workbook = position - 5;
		}

		int[] RJB_BOOK_RES_RAWID = new int[] { 
				-1, -1, -1, R.raw.unitbook_rjb_new_workbook_a03_00,
				R.raw.unitbook_rjb_new_workbook_a04_00,
				R.raw.unitbook_rjb_new_workbook_a05_00,
				R.raw.unitbook_rjb_new_workbook_a06_00 };
		int rawId_original_single = RJB_BOOK_RES_RAWID[RJB_BOOK_RES_ARRAY_INDEX] + position_workbook;

		RJB_BOOK_RES_RAWID = new int[] { -1, -1, -1, 
				R.raw.unitbook_rjb_new_workbook_b03_00,
				R.raw.unitbook_rjb_new_workbook_b04_00,
				R.raw.unitbook_rjb_new_workbook_b05_00,
				R.raw.unitbook_rjb_new_workbook_b06_00 };
		int rawId_translate_single = RJB_BOOK_RES_RAWID[RJB_BOOK_RES_ARRAY_INDEX] + position_workbook;

		boolean bl_single_have_jiangjie = false;
		boolean bl_have_practice_single = false;

		Bundle bundle = new Bundle();
		if (termIndex == 0) {
			bundle.putString("unitName", unitNameArray[position_workbook + 6]);
		} else {
			bundle.putString("unitName", unitNameArray[position_workbook + 5]);
		}
		bundle.putInt("termIndex", termIndex);
		bundle.putInt("unitIndex", position_workbook);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, bl_single_have_jiangjie);
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, bl_have_practice_single);

		String[] store_path_array;
		String[] store_path_one = new String[] { "/unitbook_rjb_new_workbook_a", "/unitbook_rjb_new_workbook_b" };
		store_path_array = new String[2];
		for (int i = 0; i < 2; i++) {
			store_path_array[i] = store_path + store_path_one[i] + termIndex + "_" + position_workbook + ".pep";
		}

		RJB_BOOK_RES_RAWID = new int[] { rawId_original_single, rawId_translate_single };

		bundle.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, store_path_array);
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, topMenuArray);
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, RJB_BOOK_RES_RAWID);
		bundle.putInt("termAddValue", 2300);
		
		return bundle;
	}

	// njb新版练习册
	private Bundle getBundle_njb_book_workbook(int position) {
		// Workbook rows in the 3500 layout start at row 4, so position_workbook is position - 4.
		// The bundle sends 7700 as termAddValue.
		int NJB_BOOK_RES_ARRAY_INDEX = termIndex;
		String[] NJB_TOP_MENU_ARRAY = new String[] { "Building skills", "Appreciating language" };
		int position_workbook = position - 4;
		int[] RJB_BOOK_RES_RAWID = new int[] {
				R.raw.unitbook_njb_new_workbook_a00_00,
				R.raw.unitbook_njb_new_workbook_a01_00,
				R.raw.unitbook_njb_new_workbook_a02_00,
				R.raw.unitbook_njb_new_workbook_a03_00,
				R.raw.unitbook_njb_new_workbook_a04_00,
				R.raw.unitbook_njb_new_workbook_a05_00,
				R.raw.unitbook_njb_new_workbook_a06_00 };
		int rawId_singleWord_single = RJB_BOOK_RES_RAWID[NJB_BOOK_RES_ARRAY_INDEX] + position_workbook;

		RJB_BOOK_RES_RAWID = new int[] {
				R.raw.unitbook_njb_new_workbook_b00_00,
				R.raw.unitbook_njb_new_workbook_b01_00,
				R.raw.unitbook_njb_new_workbook_b02_00,
				R.raw.unitbook_njb_new_workbook_b03_00,
				R.raw.unitbook_njb_new_workbook_b04_00,
				R.raw.unitbook_njb_new_workbook_b05_00,
				R.raw.unitbook_njb_new_workbook_b06_00 };
		int rawId_original_single = RJB_BOOK_RES_RAWID[NJB_BOOK_RES_ARRAY_INDEX] + position_workbook;

		boolean bl_single_have_jiangjie = false;
		boolean bl_have_practice_single = false;

		Bundle bundle = new Bundle();

		bundle.putString("unitName", unitNameArray[position]);
		bundle.putInt("termIndex", termIndex);
		bundle.putInt("unitIndex", position_workbook);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, bl_single_have_jiangjie);
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, bl_have_practice_single);

		String[] store_path_one = new String[] { "/unitbook_njb_new_workbook_a", "/unitbook_njb_new_workbook_b" };
		String[] store_path_array = new String[2];
		for (int i = 0; i < 2; i++) {
			store_path_array[i] = store_path + store_path_one[i] + termIndex + "_" + position_workbook + ".pep";
		}

		RJB_BOOK_RES_RAWID = new int[] { rawId_singleWord_single, rawId_original_single };

		bundle.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, store_path_array);
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, NJB_TOP_MENU_ARRAY);
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, RJB_BOOK_RES_RAWID);
		bundle.putInt("termAddValue", 7700);
		
		return bundle;
	}

	// 外研版新版
	private Bundle getBundle_wys_book_new(int position) {
		// The word table depends on currentStyle. Terms 0–2 and 6 get four paths and menu entries;
		// other terms get three, matching the files downloadSingle fetches for 2500.
		int WYS_BOOK_RES_ARRAY_INDEX = termIndex;
		int[] WYS_BOOK_RES_RAWID_ONE_word;
		if (currentStyle == 0) {
			WYS_BOOK_RES_RAWID_ONE_word = new int[] { R.raw.unitbook_wys_new_a00_00, R.raw.unitbook_wys_new_a01_00,
					R.raw.unitbook_wys_new_a02_00, R.raw.unitbook_wys_new_a03_00, R.raw.unitbook_wys_new_a04_00,
					R.raw.unitbook_wys_new_a05_00, R.raw.unitbook_wys_new_a06_00 };
		} else {
			WYS_BOOK_RES_RAWID_ONE_word = new int[] { R.raw.unitbook_wys_new_ch_a00_00, R.raw.unitbook_wys_new_ch_a01_00,
					R.raw.unitbook_wys_new_ch_a02_00, R.raw.unitbook_wys_new_ch_a03_00, R.raw.unitbook_wys_new_ch_a04_00,
					R.raw.unitbook_wys_new_ch_a05_00, R.raw.unitbook_wys_new_ch_a06_00 };
		}

		int rawId_singleWord_single = WYS_BOOK_RES_RAWID_ONE_word[WYS_BOOK_RES_ARRAY_INDEX] + position;

		int[] WYS_BOOK_RES_RAWID_ONE_translate = new int[] { 
				R.raw.unitbook_wys_new_b00_00, R.raw.unitbook_wys_new_b01_00,
				R.raw.unitbook_wys_new_b02_00, R.raw.unitbook_wys_new_b03_00,
				R.raw.unitbook_wys_new_b04_00, R.raw.unitbook_wys_new_b05_00,
				R.raw.unitbook_wys_new_b06_00 };
		int rawId_translate_single = WYS_BOOK_RES_RAWID_ONE_translate[WYS_BOOK_RES_ARRAY_INDEX] + position;

		int[] WYS_BOOK_RES_RAWID_ONE_original = new int[] { 
				R.raw.unitbook_wys_new_c00_00, R.raw.unitbook_wys_new_c01_00,
				R.raw.unitbook_wys_new_c02_00, R.raw.unitbook_wys_new_c03_00,
				R.raw.unitbook_wys_new_c04_00, R.raw.unitbook_wys_new_c05_00,
				R.raw.unitbook_wys_new_c06_00 };
		int rawId_original_single = WYS_BOOK_RES_RAWID_ONE_original[WYS_BOOK_RES_ARRAY_INDEX] + position;

		int[] WYS_BOOK_RES_RAWID_ONE_use_lan = new int[] {
				R.raw.unitbook_wys_new_d00_00, R.raw.unitbook_wys_new_d01_00,
				R.raw.unitbook_wys_new_d02_00, -1, -1, -1,
				R.raw.unitbook_wys_new_d06_00 };
		int rawId_use_lan_single = WYS_BOOK_RES_RAWID_ONE_use_lan[WYS_BOOK_RES_ARRAY_INDEX] + position;

		int[] WYS_BOOK_RES_RAWID = new int[] { rawId_singleWord_single, rawId_translate_single, rawId_original_single, rawId_use_lan_single };

		int[] WYS_BOOK_RES_EXPLAIN_RAWID_ONE = new int[] { 
				R.raw.wys_book_new_jiangjie00_00, R.raw.wys_book_new_jiangjie01_00, 
				R.raw.wys_book_new_jiangjie02_00, R.raw.wys_book_new_jiangjie03_00, R.raw.wys_book_new_jiangjie04_00, 
				R.raw.wys_book_new_jiangjie05_00, R.raw.wys_book_new_jiangjie06_00 };
		int res_explain_rawId_single = WYS_BOOK_RES_EXPLAIN_RAWID_ONE[WYS_BOOK_RES_ARRAY_INDEX] + position;

		boolean bl_single_have_jiangjie = true;
		boolean bl_have_practice_single = false;

		Bundle bundle = new Bundle();
		bundle.putString("unitName", unitNameArray[position]);
		bundle.putInt("termIndex", termIndex);
		bundle.putInt("unitIndex", position);
		bundle.putInt("explainRawId", res_explain_rawId_single);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, bl_single_have_jiangjie);
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, bl_have_practice_single);

		String[] store_path_array;
		String[] store_path_one;
		String[] topMenuArray;
		if (termIndex < 3 || termIndex == 6) {
			if (currentStyle == 0) {
				store_path_one = new String[] { "/unitbook_wys_new_a", "/unitbook_wys_new_b", "/unitbook_wys_new_c", "/unitbook_wys_new_d" };
			} else {
				store_path_one = new String[] { "/unitbook_wys_new_a_ch", "/unitbook_wys_new_b", "/unitbook_wys_new_c", "/unitbook_wys_new_d" };
			}
			topMenuArray = new String[] { "words", "Understanding- ideas", "Using- language", "Developing- ideas" };
			store_path_array = new String[4];
		} else {
			if (currentStyle == 0) {
				store_path_one = new String[] { "/unitbook_wys_new_a", "/unitbook_wys_new_b", "/unitbook_wys_new_c" };
			} else {
				store_path_one = new String[] { "/unitbook_wys_new_a_ch", "/unitbook_wys_new_b", "/unitbook_wys_new_c" };
			}
			topMenuArray = new String[] { "words", "Understanding- ideas", "Developing- ideas" };
			store_path_array = new String[3];
		}
		for (int i = 0; i < store_path_one.length; i++) {
			store_path_array[i] = store_path + store_path_one[i] + termIndex + "_" + position + ".pep";
		}

		bundle.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, store_path_array);
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, topMenuArray);
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, WYS_BOOK_RES_RAWID);
		bundle.putInt("termAddValue", termAddValue);

		return bundle;
	}

	private Bundle getBundle_wys_book(int position) {
		// This layout has no bundled raw resources, so an empty ID array goes with the two
		// downloaded file paths.
		int[] RJB_BOOK_RES_RAWID = new int[] {};//len 0
		Bundle bundle = new Bundle();
		bundle.putString("unitName", unitNameArray[position]);
		bundle.putInt("termIndex", termIndex);
		bundle.putInt("unitIndex", position);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, false);
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);

		String[] store_path_array = new String[] {
				store_path + "/wys_unit" + termIndex + "_" + position + ".pep",
				store_path + "/wys_unittext" + termIndex + "_" + position + ".pep" };

		String[] topMenuArray = new String[] { "words", "Reading" };
		bundle.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, store_path_array);
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, topMenuArray);
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, RJB_BOOK_RES_RAWID);
		bundle.putInt("termAddValue", termAddValue);

		return bundle;
	}

	private Bundle getBundle_bsd_book(int position) {
		// The path is built from Constant.WORDS_DIR_PATH rather than store_path. The bundle has
		// one file and one menu entry.
		Bundle bundle = new Bundle();
		int FTB_BOOK_RES_ID_ARRAY[] = new int[] {};//长度0
		bundle.putString("unitName", unitNameArray[position]);
		bundle.putInt("termIndex", termIndex);
		bundle.putInt("unitIndex", position);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, false);
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);

		String[] store_path_array = new String[] {
				Constant.WORDS_DIR_PATH + "/bsd_unit" + termIndex + "_" + position + ".pep" };

		String[] NJB_TOP_MENU_ARRAY = new String[] { "单词" };
		bundle.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, store_path_array);
		if (termIndex < FTB_BOOK_RES_ID_ARRAY.length) {
			FTB_BOOK_RES_ID_ARRAY = new int[] { FTB_BOOK_RES_ID_ARRAY[termIndex] + position };
		}

		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, NJB_TOP_MENU_ARRAY);
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, FTB_BOOK_RES_ID_ARRAY);
		bundle.putInt("termAddValue", termAddValue);
		return bundle;
	}

	private Bundle getBundle_njb_book(int position) {
		Bundle bundle = new Bundle();
		// The path uses the same getUniqueStr-based name as downloadSingle and
		// unitFileAlreadySize, and is rooted at Constant.WORDS_DIR_PATH.
		int FTB_BOOK_RES_ID_ARRAY[] = new int[] {};//长度0
		bundle.putString("unitName", unitNameArray[position]);
		bundle.putInt("termIndex", termIndex);
		bundle.putInt("unitIndex", position);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, false);
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, false);

		String[] store_path_array = new String[] {
				Constant.WORDS_DIR_PATH
						+ "/njb_unit"
						+ CommonUtil.getUniqueStr(pref, mContext)
						+ termIndex + "_" + position + ".pep" };

		String[] NJB_TOP_MENU_ARRAY = new String[] { "单词" };
		bundle.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, store_path_array);
		if (termIndex < FTB_BOOK_RES_ID_ARRAY.length) {
			FTB_BOOK_RES_ID_ARRAY = new int[] { FTB_BOOK_RES_ID_ARRAY[termIndex] + position };
		}

		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, NJB_TOP_MENU_ARRAY);
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, FTB_BOOK_RES_ID_ARRAY);
		bundle.putInt("termAddValue", termAddValue);
		return bundle;
	}

	// njb新版
	private Bundle getBundle_njb_book_new(int position) {
		// Four parallel entries: word, reading, integrated-skills and extended-reading. The word
		// table depends on currentStyle, and termIndex indexes seven-entry tables.
		int NJB_BOOK_RES_ARRAY_INDEX = termIndex;
		String[] NJB_TOP_MENU_ARRAY = new String[] {
				"words", "Reading", "Integrated- skills", "Extended- reading" };
		int[] NJB_BOOK_RES_RAWID;

		if (currentStyle == 0) {
			NJB_BOOK_RES_RAWID = new int[] { R.raw.unitbook_njb_new_a00_00, R.raw.unitbook_njb_new_a01_00,
					R.raw.unitbook_njb_new_a02_00, R.raw.unitbook_njb_new_a03_00, R.raw.unitbook_njb_new_a04_00,
					R.raw.unitbook_njb_new_a05_00, R.raw.unitbook_njb_new_a06_00 };
		} else {
			NJB_BOOK_RES_RAWID = new int[] { R.raw.unitbook_njb_new_ch_a00_00, R.raw.unitbook_njb_new_ch_a01_00,
					R.raw.unitbook_njb_new_ch_a02_00, R.raw.unitbook_njb_new_ch_a03_00, R.raw.unitbook_njb_new_ch_a04_00,
					R.raw.unitbook_njb_new_ch_a05_00, R.raw.unitbook_njb_new_ch_a06_00 };
		}
		int rawId_singleWord_single = NJB_BOOK_RES_RAWID[NJB_BOOK_RES_ARRAY_INDEX] + position;

		NJB_BOOK_RES_RAWID = new int[] { R.raw.unitbook_njb_new_b00_00, R.raw.unitbook_njb_new_b01_00,
				R.raw.unitbook_njb_new_b02_00, R.raw.unitbook_njb_new_b03_00, R.raw.unitbook_njb_new_b04_00,
				R.raw.unitbook_njb_new_b05_00, R.raw.unitbook_njb_new_b06_00 };
		int rawId_original_single = NJB_BOOK_RES_RAWID[NJB_BOOK_RES_ARRAY_INDEX] + position;

		NJB_BOOK_RES_RAWID = new int[] { R.raw.unitbook_njb_new_c00_00, R.raw.unitbook_njb_new_c01_00,
				R.raw.unitbook_njb_new_c02_00, R.raw.unitbook_njb_new_c03_00, R.raw.unitbook_njb_new_c04_00,
				R.raw.unitbook_njb_new_c05_00, R.raw.unitbook_njb_new_c06_00 };
		int rawId_use_lan = NJB_BOOK_RES_RAWID[NJB_BOOK_RES_ARRAY_INDEX] + position;

		NJB_BOOK_RES_RAWID = new int[] {
				R.raw.unitbook_njb_new_d00_00, R.raw.unitbook_njb_new_d01_00,
				R.raw.unitbook_njb_new_d02_00, R.raw.unitbook_njb_new_d03_00, R.raw.unitbook_njb_new_d04_00,
				R.raw.unitbook_njb_new_d05_00, R.raw.unitbook_njb_new_d06_00 };
		int rawId_extend = NJB_BOOK_RES_RAWID[NJB_BOOK_RES_ARRAY_INDEX] + position;

		int NJB_BOOK_RES_EXPLAIN_RAWID[] = new int[] {
				R.raw.njb_book_new_jiangjie00_00, R.raw.njb_book_new_jiangjie01_00,
				R.raw.njb_book_new_jiangjie02_00, R.raw.njb_book_new_jiangjie03_00, R.raw.njb_book_new_jiangjie04_00,
				R.raw.njb_book_new_jiangjie05_00, R.raw.njb_book_new_jiangjie06_00 };
		int res_explain_rawId_single = NJB_BOOK_RES_EXPLAIN_RAWID[NJB_BOOK_RES_ARRAY_INDEX] + position;

		boolean bl_single_have_jiangjie = true;
		boolean bl_have_practice_single = false;

		Bundle bundle = new Bundle();
		bundle.putString("unitName", unitNameArray[position]);
		bundle.putInt("termIndex", termIndex);
		bundle.putInt("unitIndex", position);
		bundle.putInt("explainRawId", res_explain_rawId_single);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, bl_single_have_jiangjie);
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, bl_have_practice_single);

		String[] store_path_array;
		String[] store_path_one = new String[] {
				"/unitbook_njb_new_a", "/unitbook_njb_new_b", "/unitbook_njb_new_c", "/unitbook_njb_new_d" };
		String[] store_path_one_zh = new String[] { "/unitbook_njb_new_a_ch", "/unitbook_njb_new_b", "/unitbook_njb_new_c", "/unitbook_njb_new_d" };
		if (currentStyle != 0) {
			store_path_one = store_path_one_zh;
		}
		store_path_array = new String[4];
		for (int i = 0; i < store_path_one.length; i++) {
			store_path_array[i] = store_path + store_path_one[i] + termIndex + "_" + position + ".pep";
		}

		NJB_BOOK_RES_RAWID = new int[] { rawId_singleWord_single, rawId_original_single, rawId_use_lan,
				rawId_extend };

		bundle.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, store_path_array);
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, NJB_TOP_MENU_ARRAY);
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, NJB_BOOK_RES_RAWID);
		bundle.putInt("termAddValue", termAddValue);

		return bundle;
	}

	// 人教版新版
	private Bundle getBundle_rjb_book_new(int position) {
		// The word, b, c, d and e tables have three entries, so this builder serves only terms
		// 0–2, matching itemClick's termIndex < 3 check. Five parallel paths, menu names and raw
		// IDs are sent.
		int RJB_BOOK_RES_ARRAY_INDEX = termIndex;
		String[] topMenuArray = new String[] { "words", " Listening-\nSpeaking", "Reading-\nThinking", "Listening-\nTalking", "Reading-\nWriting" };

		int[] RJB_BOOK_RES_RAWID;
		if (currentStyle == 0) {
			RJB_BOOK_RES_RAWID = new int[] { R.raw.rjb_new_unit_word_en00_00, R.raw.rjb_new_unit_word_en01_00, R.raw.rjb_new_unit_word_en02_00 };
		} else {
			RJB_BOOK_RES_RAWID = new int[] { R.raw.rjb_new_unit_word_en_ch00_00, R.raw.rjb_new_unit_word_en_ch01_00, R.raw.rjb_new_unit_word_en_ch02_00 };
		}
		
		int rawId_singleWord_single = RJB_BOOK_RES_RAWID[RJB_BOOK_RES_ARRAY_INDEX] + position;

		RJB_BOOK_RES_RAWID = new int[] { R.raw.unitbook_rjb_new_b00_00, R.raw.unitbook_rjb_new_b01_00, R.raw.unitbook_rjb_new_b02_00 };
		int rawId_original_single = RJB_BOOK_RES_RAWID[RJB_BOOK_RES_ARRAY_INDEX] + position;

		RJB_BOOK_RES_RAWID = new int[] { R.raw.unitbook_rjb_new_c00_00, R.raw.unitbook_rjb_new_c01_00, R.raw.unitbook_rjb_new_c02_00 };
		int rawId_use_lan_listen_single = RJB_BOOK_RES_RAWID[RJB_BOOK_RES_ARRAY_INDEX] + position;

		RJB_BOOK_RES_RAWID = new int[] { R.raw.unitbook_rjb_new_d00_00, R.raw.unitbook_rjb_new_d01_00, R.raw.unitbook_rjb_new_d02_00 };
		int rawId_use_lan_read_single = RJB_BOOK_RES_RAWID[RJB_BOOK_RES_ARRAY_INDEX] + position;

		RJB_BOOK_RES_RAWID = new int[] { R.raw.unitbook_rjb_new_e00_00, R.raw.unitbook_rjb_new_e01_00, R.raw.unitbook_rjb_new_e02_00 };
		int rawId_use_lan_extend_single = RJB_BOOK_RES_RAWID[RJB_BOOK_RES_ARRAY_INDEX] + position;

		// 讲解
		RJB_BOOK_RES_RAWID = new int[] { R.raw.rjb_book_new_jiangjie00_00, R.raw.rjb_book_new_jiangjie01_00, R.raw.rjb_book_new_jiangjie02_00, 
				R.raw.rjb_book_new_jiangjie03_00, R.raw.rjb_book_new_jiangjie04_00, R.raw.rjb_book_new_jiangjie05_00, R.raw.rjb_book_new_jiangjie06_00 };

		int res_explain_rawId_single = RJB_BOOK_RES_RAWID[RJB_BOOK_RES_ARRAY_INDEX] + position;

		boolean bl_single_have_jiangjie = true;
		boolean bl_have_practice_single = false;

		Bundle bundle = new Bundle();
		bundle.putString("unitName", unitNameArray[position]);
		bundle.putInt("termIndex", termIndex);
		bundle.putInt("unitIndex", position);
		bundle.putInt("explainRawId", res_explain_rawId_single);
		bundle.putBoolean(Constant.EXTRA_HAVE_JIANGJIE, bl_single_have_jiangjie);
		bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, bl_have_practice_single);

		String[] store_path_array;
		String[] store_path_one = new String[] { "/unitbook_rjb_new_a", "/unitbook_rjb_new_b", "/unitbook_rjb_new_c", "/unitbook_rjb_new_d", "/unitbook_rjb_new_e" };
		String[] store_path_one_zh = new String[] { "/unitbook_rjb_new_a_ch", "/unitbook_rjb_new_b", "/unitbook_rjb_new_c", "/unitbook_rjb_new_d", "/unitbook_rjb_new_e" };
		
		if (currentStyle != 0) {
			store_path_one = store_path_one_zh;
		}
		store_path_array = new String[5];
		for (int i = 0; i < store_path_one.length; i++) {
			store_path_array[i] = store_path + store_path_one[i] + termIndex + "_" + position + ".pep";
		}

		RJB_BOOK_RES_RAWID = new int[] { 
				rawId_singleWord_single,
				rawId_original_single, 
				rawId_use_lan_listen_single, 
				rawId_use_lan_read_single, 
				rawId_use_lan_extend_single };

		bundle.putStringArray(Constant.EXTRA_STORE_PATH_ARRAY, store_path_array);
		bundle.putStringArray(Constant.EXTRA_TOP_MENU_ARRAY, topMenuArray);
		bundle.putIntArray(Constant.EXTRA_RAWID_ARRAY, RJB_BOOK_RES_RAWID);
		bundle.putInt("termAddValue", termAddValue);
		return bundle;
	}

	/**
	 * Builds the extras that UnitVideoActivity expects: 8600 as termAddValue, the video storage
	 * root and URL prefix, the unit names, and the expected per-unit sizes for the term. termIndex
	 * selects one of the five rows of file_size_array.
	 */
	private Bundle getBundle_video_book(int termIndex, String termName) {
		// 每册各单元视频文件大小
		int[][] file_size_array = new int[][] {
				{ 22689478, 12318222, 16414171, 18568135, 16526571, 21760020, 23433987, 16825108, 14595473, 13904909,
						10779734, 20764826, 19528215, 25075546, 21070288, 21035344, 14199616, 9847658, 13679924, 24642238,
						15964371, 11640381, 15718870, 14761089, 12033725 },
				{ 20391334, 18927936, 16446933, 11035698, 22645833, 16101136, 7929016, 17953021, 17542252, 12165033,
						26875833, 12304879, 23885596, 17196534, 9593791, 22227506, 22823499, 10817068, 30847505, 25661289,
						27944401, 19598811 },
				{ 20265284, 26323452, 22583134, 20636653, 17737692, 13803047, 18186012, 17025034, 15995788, 24529319,
						13345945, 8982558, 18674900, 21760158, 22881321, 20808514, 19630046, 17963669, 20115460 },
				{ 20391334, 18927936, 16446933, 24433343, 22275235, 9534659, 14452586, 13431622, 18979389, 17355971,
						23522408, 12847351, 25415789, 16106442, 21295834, 12949257, 23969157, 19742801, 22671429 },
				{ 18300626, 25324800, 18053512, 18127820, 20277648, 17069031, 16411866, 23415618, 18720599, 17196534,
						9593791, 22227506, 22823499, 20265284, 26323452 } };

		Bundle bundle = new Bundle();

		String extra_url_prefix_video_book = "/a_video_book/term";

		bundle.putInt("termIndex", termIndex);
		bundle.putInt("termAddValue", 8600);
		bundle.putString("termName", termName);
		bundle.putString("extra_store_path_dir", Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_BOOK);
		bundle.putString("EXTRA_URL_PATH_TERM", extra_url_prefix_video_book);

		// Unit counts for the video terms come from a resource array, not from this activity's
		// termCountArray.
		int[] termCountArray_video_book = getResources().getIntArray(R.array.termCountArray_video_book);
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, termCountArray_video_book);

		// 各册单元名数组资源按册序连续排列
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,
				getResources().getStringArray(R.array.unitNameArray_video_book01 + termIndex));

		// The size row is sent under EXTRA_FILE_SIZE_ARRAY, a different key from the unit-size key
		// initView reads.
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, file_size_array[termIndex]);

		String[] tongji_str_array = new String[] {
				"y_en_h_v_book" };
		bundle.putString(Constant.EXTRA_TONGJI_STR, tongji_str_array[0]);

		// The per-unit price comes from Constant and is sent as "spendSingle", separately from
		// this activity's own spendSingle.
		int spend_single_jifen = Constant.SPEND_SINGLE_POINTS_VIDEO_GRAMMER;
		bundle.putInt("spendSingle", spend_single_jifen);
		String[] video_introduce_strings = { getResources().getString(R.string.book_video_introduce) };

		bundle.putString(Constant.EXTRA_INTRODUCE, video_introduce_strings[0]);

		return bundle;
	}

	/**
	 * Sets singleShouldLoadFileSize and mLoadCount before showing the dialog, so DownloadThread
	 * reads the correct maximum and starting count. On confirm, a unit not marked by
	 * isHuaweiTryUse, not a reload, below the spendSingle balance and not recorded opens the
	 * recharge page; everything else starts download.
	 */
	public void downloadOrReload(final int position, boolean isReload) {
		BuilderDialog dialog = new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();

				PrefUtil.get_DOWNLOAD_COUNT(mContext, pref_download_count_key);

				// 1.非华为试用、非重新下载且之前未下载过
				if (!(CommonUtil.isHuaweiTryUse(position, termIndex, termAddValue))) {
					// Reloads and already recorded units skip the balance check, since neither
					// adds a charge in subPoints.
					if (!isReload && PrefUtil.getPoints(mContext) < spendSingle && !agoDownloadedHelper.wordHaveInDownload(termOriginIndex_addvalue, position)) {
						// 2.积分不足请去充值
						no_point_click_index = position;
						myHandler.sendEmptyMessage(5);
						return;
					}
				}
				download(position, termIndex, false, isReload);
			}
		};
		// -1 tells DownloadThread to use the unit's full expected size, which covers reloads.
		singleShouldLoadFileSize = -1;
		if (isReload) {
			dialog.show("提示","如果出现无法播放单词，或界面显示出错，可以重新下载文件。你确定要重新下载吗?","重新下载", "取消", false);
		} else {
			// 已经缓存过的大小
			int alreadySize = unitFileAlreadySize(termIndex, position);
			mLoadCount = alreadySize;
			String str;
			if (alreadySize > 0) {
				singleShouldLoadFileSize = singleUnitFileSize[position] - alreadySize;// 剩余的下载
				mLoadCount = 0;// 重置为0，不显示已缓存的进度

				if (termAddValue == 2000 || termAddValue == 2500 || termAddValue == 3000
						|| termAddValue == 3500) {
					// Style 1 in the newer layouts explains that the remaining bytes are for the
					// bilingual word files stored under the "_ch" names.
					if (currentStyle == 1) {
						str = "单词的中英双语朗读文件需单独下载，剩余文件大小为：" + formatFileSize(singleShouldLoadFileSize);
					} else {
						str = "剩余需要下载的文件总大小为：" + formatFileSize(singleShouldLoadFileSize);
					}
				} else {
					str = "剩余需要下载的文件总大小为：" + formatFileSize(singleShouldLoadFileSize);
				}
			} else {
				str = "该单元需下载的文件总大小为：" + formatFileSize(singleUnitFileSize[position]) + "（包括单词、课文、高清发音、翻译等）";
				mLoadCount = 0;
			}
			dialog.show("提示", str + "。", "下载", "取消", false);
		}
	}

	/**
	 * True for the 2000, 2500, 3000 and 3500 layouts. initView's use of it sets spendSingle to 10
	 * either way.
	 */
	private boolean isNewBook() {
		if (termAddValue == 2000) {
			return true;
		} else if (termAddValue == 3000) {
			return true;
		} else if (termAddValue == 3500) {
			return true;
		} else if (termAddValue == 2500) {
			return true;
		}
		return false;
	}
}
