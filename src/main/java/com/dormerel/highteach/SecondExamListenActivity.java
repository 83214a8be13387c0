/*
 * Shows two grids of listening-practice entries, one of numbered mock-test groups and one of past
 * exam years, plus a tappable video entry, and opens a unit-list screen with a Bundle describing
 * the chosen set. Each grid tap goes through clickItem, which saves the tapped grid and index to
 * preferences, redraws that grid so the item is highlighted, and picks a bundle builder by grid
 * and index. The builders pack file sizes, resource IDs, storage prefixes and preference keys,
 * each looked up by the set's index into parallel tables whose lengths must match. deleteFile
 * removes a set's downloaded files on a worker thread and reports back through exportHandler on
 * the main thread.
 */
package com.dormerel.highteach;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.MyGridView;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.exam.UnitWordsCommonActivity;
import com.dormerel.highteach.second.UnitVideoActivity;
import com.renvonor.englishsenior.R;

import java.io.File;

public class SecondExamListenActivity extends BaseActivity{

	private MyGridView mGridView01, mGridView02;
	private GridViewAdapter mGridAdapter01, mGridAdapter02;
	private View group_exam_video_jieti;
	/**
	 * Labels for the first grid: positions 0 to 10 go to getBundle_moni and positions 11 to 14 to
	 * getBundle_moni_new, so the split in clickItem depends on this order.
	 */
	String[] titles01 = {"第 1 组", "第 2 组", "第 3 组", "第 4 组", "第 5 组", "第 6 组", "第 7 组", "第 8 组", "第 9 组","第 10 组","第 11 组","第 12 组","第 13 组","第 14 组","第 15 组"};
	/**
	 * Year labels, newest first. getBundle_zhenti counts the index from the end, so a year added
	 * at the front keeps the older years' indexes but needs a new last row in each of that
	 * method's tables.
	 */
	String[] titles02 = {"2025年", "2024年","2023年", "2022年", "2021年", "2020年","2019年", "2018年", "2017年", "2016年", "2015年","2014年", "2013年", "2012年", "2011年","2010年","2009年"};
	/**
	 * Cached by setChangeNightStyle; getView calls night() itself instead of reading this field.
	 */
	private boolean night;
	/**
	 * Lets onResume skip its redraw on the first resume, because onCreate has just built the
	 * adapters.
	 */
	private boolean isCreate = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second_exam_listen_gridmutil);
		initView();
	}

	
	@Override
	public void onResume() {
		super.onResume();
		
		// On a later resume, such as coming back from a launched screen, both grids are redrawn so
		// the "new" tag and the highlight match the stored preferences.
		if(!isCreate && mGridAdapter01 != null){
			mGridAdapter01.notifyDataSetChanged();
			mGridAdapter02.notifyDataSetChanged();
		}
		isCreate = false;
	}

	public void initView() {
		// Expects the launching intent to carry extras with a termName string for the top bar.
		Bundle bundle = getIntent().getExtras();
		String termName = bundle.getString("termName");
		setTopbarTitle(termName);
		// Runs before the adapters exist, so the theme colours are in place before the first item
		// is drawn.
		setChangeNightStyle();
		mGridView01 = (MyGridView) findViewById(R.id.group_exam_gridview01);
		
		// The second argument is the grid index that clickItem and the preference calls use to
		// tell the two grids apart.
		mGridAdapter01 = new GridViewAdapter(titles01,0);
		mGridView01.setAdapter(mGridAdapter01);
		mGridView01.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// A transparent selector, so only the item backgrounds set in getView show the pressed
		// state.
		mGridView01.setSelector(new ColorDrawable(0));
		
		mGridView02 = (MyGridView) findViewById(R.id.group_exam_gridview02);
		mGridAdapter02 = new GridViewAdapter(titles02,1);
		mGridView02.setAdapter(mGridAdapter02);
		mGridView02.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView02.setSelector(new ColorDrawable(0));
		
		group_exam_video_jieti = findViewById(R.id.group_exam_video_listen_layout_jieti);
		group_exam_video_jieti.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String title = getResources().getString(R.string.exam_video_listen_jieti_title);
				// The video entry always uses row 0 of getBundle_video_listen.
				gotoActivity(getBundle_video_listen(0,title), UnitVideoActivity.class, false);
			}
		});
	}

	/**
	 * 听力视频
	 */
	private Bundle getBundle_video_listen(int termIndex, String termName){
		// One row of unit file sizes per termIndex: row 0 has 8 entries and row 1 has 31, so
		// termIndex must be 0 or 1.
		int[][] file_size_int = {
				{42208656, 48807037, 59563960, 48048716, 31332891, 13280764, 15207849, 46323320},// 0
				{21499794, 8690505, 14363521, 8482451, 32689697, 26209420, 24367028, 16750562, 24307244, 14448578, 10721196, 24701183,18716407, 25592031, 24488713, 24140474, 20599460, 9235304, 16175457, 20279673, 17053216, 20728950, 19757084, 13612277, 13798935, 16307307, 15673739, 24249989, 20124166, 20108873, 15120150},// 1
		};
		
		Bundle bundle_exam = new Bundle();
		bundle_exam.putInt("termIndex", termIndex);
		bundle_exam.putInt("termAddValue", 8800);
		bundle_exam.putString("termName", termName);
		bundle_exam.putString("extra_store_path_dir", Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_VIDEO_LISTEN);
		bundle_exam.putString("EXTRA_URL_PATH_TERM", "/a_video_exam_listen/term");

		bundle_exam.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, getResources().getIntArray(R.array.termCountArray_video_exam_listen));
		bundle_exam.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources().getStringArray(R.array.unitNameArray_video_exam_listen01+termIndex));
		bundle_exam.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, file_size_int[termIndex]);
		bundle_exam.putString(Constant.EXTRA_TONGJI_STR, "y_en_h_v_ele");
		bundle_exam.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_VIDEO_GRAMMER);
		bundle_exam.putStringArray(Constant.EXTRA_PIC_TITLE_ARRAY, getResources().getStringArray(R.array.unitNameArray_video_exam_listen_pic_title01+termIndex));

		// Only indexes 0 and 1 get an introduction text; any other index leaves EXTRA_INTRODUCE
		// unset.
		if(termIndex == 0){
			bundle_exam.putString(Constant.EXTRA_INTRODUCE, getResources().getString(R.string.exam_listen_video_jieti_introduce));
		}else if(termIndex == 1){
			bundle_exam.putString(Constant.EXTRA_INTRODUCE, getResources().getString(R.string.exam_listen_video_zhenti_introduce));
		}
		
		return bundle_exam;
	}
	
	public void clickItem(int position, int positionIndex) {
		// Saved before refreshClickValue below, so the adapter reads back the item just tapped and
		// highlights it.
		PrefUtil.saveMainClickGridIndex_examlisten(this, position, positionIndex);
		
		if (position == 0) {
			mGridAdapter01.refreshClickValue();
			mGridAdapter01.notifyDataSetChanged();
			
			// For example, positionIndex 13 is not below 11, so it goes to getBundle_moni_new,
			// which turns it into new-set index 2.
			if (positionIndex < 11) {
				gotoActivity(getBundle_moni(positionIndex), UnitWordsCommonActivity.class, false);
			} else {
				gotoActivity(getBundle_moni_new(positionIndex, titles01[positionIndex]), UnitWordsCommonActivity.class, false);
			}
			
		} else if (position == 1) {
			// Tapping the newest year clears the flag that getView checks, so that item's "new"
			// tag disappears on the redraw below.
			if (positionIndex == 0) {
				PrefUtil.save_IS_SHOW_LISTEN_ZHENTI2024(mContext, false);
			}
			mGridAdapter02.refreshClickValue();
			mGridAdapter02.notifyDataSetChanged();
			gotoActivity(getBundle_zhenti(positionIndex), UnitWordsCommonActivity.class, false);
		}

	}

	@SuppressWarnings("unused")
	class GridViewAdapter extends BaseAdapter {
		
		/**
		 * Titles shown by this adapter; a null array gives an empty grid through getCount.
		 */
		String[] titles;
		int mGridIndex;
		/**
		 * Grid and position of the last tapped item, read from preferences by refreshClickValue;
		 * the highlight needs both to match this adapter and the row.
		 */
		int clickGridIndex;
		int clickPositionIndex;

		public GridViewAdapter(String[] strs,int gridIndex) {
			titles = strs;
			mGridIndex = gridIndex;
			refreshClickValue();
		}
		
		/**
		 * Reads the stored pair for this grid: index 0 is the grid and index 1 is the position,
		 * and the constructor calls it so the first draw already shows the highlight.
		 */
		public void refreshClickValue() {
			int[] indexSet = PrefUtil.getMainClickGridIndex_examlisten(mGridIndex, mContext);
			clickGridIndex = indexSet[0];
			clickPositionIndex = indexSet[1];
		}

		@Override
		public int getCount() {
			return titles == null ? 0 : titles.length;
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
			ViewHolder holder;
			// Holder pattern: views are inflated and looked up only when there is no recycled
			// view, and the day or night background is chosen only at that moment.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_group_newword_grid, parent, false);
				holder = new ViewHolder();
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.item_group_gridview_tv);
				holder.newIv = (ImageView) convertView.findViewById(R.id.item_group_gridview_iv_tag);
				
				if(night()){
					convertView.setBackgroundResource(R.drawable.board_dark_corner_selector);
				}else{
					convertView.setBackgroundResource(R.drawable.board_white_corner_selector);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reset on every bind because recycled views keep their previous visibility.
			holder.newIv.setVisibility(View.GONE);
			// The tag shows only on the year grid's first item, the newest year, while the
			// preference flag is still set.
			if (mGridIndex == 1 && position == 0 && PrefUtil.get_IS_SHOW_LISTEN_ZHENTI2024(mContext)) {
				holder.newIv.setVisibility(View.VISIBLE);
			}
			holder.titleTv.setText(titles[position]);
			// The colour is reset before the highlight check for the same reason, so a recycled
			// row never keeps the highlight colour.
			holder.titleTv.setTextColor(normalTextColor);
			
			if (mGridIndex == clickGridIndex && clickPositionIndex == position) {
				holder.titleTv.setTextColor(getResources().getColor(R.color.latest_use_color));
			}

			// A new listener is set on each bind so the click carries this row's position, not
			// that of the row the view was first built for.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickItem(mGridIndex, position);
				}
			});
			
			return convertView;
		}

	}

	static class ViewHolder {
		TextView titleTv;
		ImageView newIv;
	}
	
	private void setChangeNightStyle() {
		// Sets the inherited selectTextColor and the page background from the current day or night
		// setting.
		night = night();
		View mainLayout = this.findViewById(R.id.content_layout);
		if(night){
			selectTextColor = getResources().getColor(
					R.color.dark_select_text_color);
			mainLayout
					.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
		}else{
			selectTextColor = getResources().getColor(
					R.color.text_color_common);
			mainLayout
					.setBackgroundColor(getResources().getColor(R.color.bg_color));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void showChangeVersionSuccessDialog(String fromVersionName){
		showTipDialog(fromVersionName, "确定");
	}
	
	/**
	 * Number of files per mock-test group, matching the row lengths in getBundle_moni; deleteFile
	 * uses it to know how many files to delete.
	 */
	int[] termSizeCount_exam_moni = {5,5,5,5,5,5,9,8,10,10,13};
	private Bundle getBundle_moni(int termIndex){
		// One row per group 0 to 10; each row lists the size of each of that group's files, in
		// unit order.
		int[][] file_size_int = {
				{7445720, 7279686, 7681350, 7615110, 7731462},// 0
				{7699590, 6938886, 7540038, 7784838, 7317510},// 1
				{7383026, 6881475, 6987845, 6945840, 7613321},// 2
				{6922226, 6334157, 7246144, 8205569, 6592038},// 3
				{6888789, 6626520, 6704678, 7031940, 7565256},// 4
				{7079378, 7915715, 6439065, 6974262, 6935600},// 5
				{7652944, 6072976, 6475248, 7345936, 6065488, 6981936, 6872320, 7118592, 6275360},// 6
				{7152496, 6385808, 6612320, 6758336, 6585904, 7207200, 6214416, 6597760},// 7 
				{14815593, 15666273, 18192459, 14999490, 16054917, 14375241, 14577069, 13214313, 15073299, 16743168},// 8
				{7946688, 17329686, 17480640, 14519523, 17826333, 17567232, 14316444, 14376492, 14531616, 16757145},// 9
				{16107459, 13906533, 12598563, 16404780, 15422745, 20115246, 16380594, 16800513, 16150410, 15920643, 6873568, 5373264, 6033248}// 10
		};
		
		 Bundle bundle_exam = new Bundle();
		 bundle_exam.putString("termName", titles01[termIndex]);
		 bundle_exam.putInt("termIndex", termIndex);
		 bundle_exam.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, getResources().getIntArray(R.array.termCountArray_moni));
		 bundle_exam.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, file_size_int[termIndex]);
		 bundle_exam.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources().getStringArray(R.array.unitNameArray_mo01+termIndex));
		 // Each group gets its own preference key, for example "exam_moni_listen_3" for group 3.
		 bundle_exam.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "exam_moni_listen_" + termIndex);
		 bundle_exam.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_MONI);
		 bundle_exam.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, "downloadcount_listen");
		 bundle_exam.putInt("termAddValue", 5800);
		 // The inline arrays, like the file-size table, have 11 entries, so termIndex must be 0 to
		 // 10; each picks the first raw or array resource of that group.
		 bundle_exam.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, new int[]{R.raw.moni_unit_text00_00,R.raw.moni_unit_text01_00,R.raw.moni_unit_text02_00,R.raw.moni_unit_text03_00,
				 R.raw.moni_unit_text04_00,R.raw.moni_unit_text05_00,R.raw.moni_unit_text06_00,R.raw.moni_unit_text07_00,R.raw.moni_unit_text08_00,R.raw.moni_unit_text09_00,R.raw.moni_unit_text10_00}[termIndex]);
		 bundle_exam.putInt(Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID, new int[]{R.raw.moni_unit_question00_00,R.raw.moni_unit_question01_00,R.raw.moni_unit_question02_00,R.raw.moni_unit_question03_00,
				 R.raw.moni_unit_question04_00,R.raw.moni_unit_question05_00,R.raw.moni_unit_question06_00,R.raw.moni_unit_question07_00,R.raw.moni_unit_question08_00,R.raw.moni_unit_question09_00,R.raw.moni_unit_question10_00}[termIndex]);
		 bundle_exam.putInt(Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID, new int[]{R.array.listen_time_moni_00_00,R.array.listen_time_moni_01_00,R.array.listen_time_moni_02_00,R.array.listen_time_moni_03_00,
				 R.array.listen_time_moni_04_00,R.array.listen_time_moni_05_00,R.array.listen_time_moni_06_00,R.array.listen_time_moni_07_00,R.array.listen_time_moni_08_00,R.array.listen_time_moni_09_00,R.array.listen_time_moni_10_00}[termIndex]);
		 // Every mock-test group passes -1 here, while getBundle_zhenti passes a drawable ID for
		 // its first 14 indexes.
		 bundle_exam.putInt(Constant.EXTRA_WORD_FIRST_RES_ID, -1);
		 
		 return bundle_exam;
	}
	
	private Bundle getBundle_moni_new(int termIndex, String termName) {
		// Grid positions 11 to 14 become indexes 0 to 3 into the four-row tables below; position
		// 11 gives row 0.
		termIndex = termIndex - 11;
		
		int[][] file_size_int = {
				{10670138, 10022229, 10952997, 9548562, 9656256, 10221782, 10993706, 11630760, 10945265, 14287132, 14780026, 17161930, 16757428, 17212702, 14658994},// 0
				{14380021, 15735688, 16140595, 7291296, 6972848, 7726432, 7062496, 6839728, 6509840, 6988240, 6583680, 16972510, 6782944, 16196929, 15735663},// 1
				{12823506, 16223161, 15868849, 17393238, 16162437, 15660705, 10845296, 11241554, 15373746, 15098114, 14503467, 14925471, 15785513, 15931697, 15068919},// 2
				{15211102, 15462111, 13710294, 14687325, 16204813, 15349938, 8790117, 15081934, 3906466, 6946432, 14504723, 15215286, 8952357, 7584927},// 3
		};
				
		int[] questionRawId = new int[]{R.raw.moni_unit_question_new00_00,R.raw.moni_unit_question_new01_00,R.raw.moni_unit_question_new02_00,R.raw.moni_unit_question_new03_00,};
		int[] textRawId = new int[]{R.raw.moni_unit_text_new00_00,R.raw.moni_unit_text_new01_00,R.raw.moni_unit_text_new02_00,R.raw.moni_unit_text_new03_00,};
		int[] timeArrayId = new int[]{R.array.listen_time_moni_new00_00,R.array.listen_time_moni_new01_00,R.array.listen_time_moni_new02_00,R.array.listen_time_moni_new03_00,};
		int[] wordFirstResId =new int[]{-1,-1,-1,-1};
		
		Bundle bundle_exam_new = new Bundle();
		// Unit names are built rather than read from resources, one per unit counted for this set;
		// a count of 3 gives "1. 高考英语听力模拟测试" up to "3. 高考英语听力模拟测试".
		int[] count = mContext.getResources().getIntArray(R.array.termCountArray_moni_new);
		String[] unitNames = new String[count[termIndex]];
		for (int i = 0; i < count[termIndex]; i++) {
			unitNames[i] = (i+1) + ". "+ "高考英语听力模拟测试";
		}
		
		bundle_exam_new.putString("termName", termName);
		bundle_exam_new.putInt("termIndex", termIndex);
		bundle_exam_new.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, getResources().getIntArray(R.array.termCountArray_moni_new));
		bundle_exam_new.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, file_size_int[termIndex]);
		bundle_exam_new.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNames);
		// The preference key uses the shifted index, so position 12 stores under
		// "exam_moninew_listen_1".
		bundle_exam_new.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "exam_moninew_listen_" + termIndex);
		bundle_exam_new.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_MONI_NEW);
		bundle_exam_new.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, "downloadcount_listen");
		bundle_exam_new.putInt("termAddValue", 8400);
		 
		 bundle_exam_new.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, textRawId[termIndex]);
		 bundle_exam_new.putInt(Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID, questionRawId[termIndex]);
		 bundle_exam_new.putInt(Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID, timeArrayId[termIndex]);
		 bundle_exam_new.putInt(Constant.EXTRA_WORD_FIRST_RES_ID, wordFirstResId[termIndex]);
		
		 return bundle_exam_new;
	}

	int[] termSizeCount_exam_zhenti = {8,6,7,6,6,5,4,4,3,2,2,2,2};
	private Bundle getBundle_zhenti(int termIndex){
		// With 17 titles, position 0 ("2025年") gives lastValue 16 and dbTermIdex 17, and position
		// 16 ("2009年") gives dbTermIdex 1, so grid positions reach only rows 1 to 17 of the tables
		// below.
		int lastValue = titles02.length-1-termIndex;
		// 列表按年份倒序排列，此处换算为按年份正序的索引
		int dbTermIdex = lastValue+1;
		int[][] file_size_int = {
				{13086494, 13192978, 12458695, 14214968, 13426842, 17357642, 13938078, 11932926},// 0
				{14526225, 11026505, 4818036, 14106983, 14744877, 11808677},// 1
				{4119088, 11379567, 14115638, 13785859, 16198463, 12402399, 12905374},// 2
				{13770835, 13165591, 8064381, 13276157, 13134506, 14794818},// 3
				{13088808, 13167058, 13239361, 13090373, 13725450, 10390082},// 4
				{12656555, 13335440, 12093468, 11854962, 11955175},// 5
				{5537488, 7598988, 6978799, 10915692},// 6
				{7760705, 11813857, 11871161, 11352459},// 7
				{11115747, 10705388, 11271545},// 8
				{9831127, 10987927},// 9
				{20842002, 19991148},// 10 
				{23224398, 23457501},// 11
				{20718864, 20613152},// 12
				{20166954, 9609392},// 13
				{19729875, 20454199},// 14
				{22843036, 23866296},// 15
				{30967167, 30856646, 29509955},// 16
				{35076837, 35816511},// 17
		};
		
		 Bundle bundle_exam = new Bundle();
		 bundle_exam.putString("termName", titles02[termIndex]);
		 // The screen it opens gets the table index, not the grid position; the title still comes
		 // from the grid position.
		 bundle_exam.putInt("termIndex", dbTermIdex);
		 bundle_exam.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, getResources().getIntArray(R.array.termCountArray_zhenti));
		 bundle_exam.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, file_size_int[dbTermIdex]);
		 // Relies on the unitNameArray_zhenti arrays having consecutive resource IDs, so
		 // dbTermIdex picks the matching year's names.
		 bundle_exam.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources().getStringArray(R.array.unitNameArray_zhenti01+dbTermIdex));
		 bundle_exam.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "exam_zhenti_listen_" + dbTermIdex);
		 bundle_exam.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_ZHENTI);
		 bundle_exam.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, "downloadcount_listen");
		 bundle_exam.putInt("termAddValue", 6000);
		 bundle_exam.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, new int[]{R.raw.zhenti_unit_text00_00,R.raw.zhenti_unit_text01_00,R.raw.zhenti_unit_text02_00,R.raw.zhenti_unit_text03_00,
				 R.raw.zhenti_unit_text04_00,R.raw.zhenti_unit_text05_00,R.raw.zhenti_unit_text06_00,R.raw.zhenti_unit_text07_00,R.raw.zhenti_unit_text08_00,R.raw.zhenti_unit_text09_00,
				 R.raw.zhenti_unit_text10_00,R.raw.zhenti_unit_text11_00,R.raw.zhenti_unit_text12_00,R.raw.zhenti_unit_text13_00,R.raw.zhenti_unit_text14_00,R.raw.zhenti_unit_text15_00,
				 R.raw.zhenti_unit_text16_00,R.raw.zhenti_unit_text17_00}[dbTermIdex]);
		 bundle_exam.putInt(Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID, new int[]{R.raw.zhenti_unit_question00_00,R.raw.zhenti_unit_question01_00,R.raw.zhenti_unit_question02_00,R.raw.zhenti_unit_question03_00,
				 R.raw.zhenti_unit_question04_00,R.raw.zhenti_unit_question05_00,R.raw.zhenti_unit_question06_00,R.raw.zhenti_unit_question07_00,R.raw.zhenti_unit_question08_00,R.raw.zhenti_unit_question09_00,
				 R.raw.zhenti_unit_question10_00,R.raw.zhenti_unit_question11_00,R.raw.zhenti_unit_question12_00,R.raw.zhenti_unit_question13_00,R.raw.zhenti_unit_question14_00,R.raw.zhenti_unit_question15_00,
				 R.raw.zhenti_unit_question16_00,R.raw.zhenti_unit_question17_00}[dbTermIdex]);
		 bundle_exam.putInt(Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID, new int[]{R.array.listen_time_zhenti_00_00,R.array.listen_time_zhenti_01_00,R.array.listen_time_zhenti_02_00,R.array.listen_time_zhenti_03_00,
				 R.array.listen_time_zhenti_04_00,R.array.listen_time_zhenti_05_00,R.array.listen_time_zhenti_06_00,R.array.listen_time_zhenti_07_00,R.array.listen_time_zhenti_08_00,R.array.listen_time_zhenti_09_00,
				 R.array.listen_time_zhenti_10_00,R.array.listen_time_zhenti_11_00,R.array.listen_time_zhenti_12_00,R.array.listen_time_zhenti_13_00,R.array.listen_time_zhenti_14_00,R.array.listen_time_zhenti_15_00,
				 R.array.listen_time_zhenti_16_00,R.array.listen_time_zhenti_17_00}[dbTermIdex]);
		 // The last four entries are -1, so dbTermIdex 14 to 17, the years 2012 down to 2009 with
		 // 17 titles, pass -1 instead of a drawable.
		 bundle_exam.putInt(Constant.EXTRA_WORD_FIRST_RES_ID, new int[]{R.drawable.zhenti_00_00,R.drawable.zhenti_01_00,R.drawable.zhenti_02_00,R.drawable.zhenti_03_00,
				 R.drawable.zhenti_04_00,R.drawable.zhenti_05_00,R.drawable.zhenti_06_00,R.drawable.zhenti_07_00,R.drawable.zhenti_08_00,R.drawable.zhenti_09_00,
				 R.drawable.zhenti_10_00,R.drawable.zhenti_11_00,R.drawable.zhenti_12_00,R.drawable.zhenti_13_00,-1,-1,-1,-1}[dbTermIdex]);
		 
		 return bundle_exam;
	}
	
	/**
	 * Asks for confirmation first, then deletes the set's files on a worker thread while a
	 * progress dialog is shown.
	 */
	public void deleteFile(final int gridIndex,final int sIndex) {
		new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				// The confirm dialog is closed before the progress dialog opens, so only one
				// dialog is visible.
				dialog.cancel();
				showProgressDialog("文件删除中，请稍候...");
				new Thread(new Runnable() {
					public void run() {
						int sCountt = 0;
						if (gridIndex == 0) {
							// Files are named prefix plus group index, an underscore, the unit
							// number and ".pep"; group 2 with 5 files gives names ending in
							// 2_0.pep up to 2_4.pep.
							sCountt = termSizeCount_exam_moni[sIndex];
							for (int i = 0; i < sCountt; i++) {
								File file = new File(Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_MONI+ sIndex + "_" + i+ ".pep");
								if (file.exists()) {
									file.delete();
								}
							}
						} else if (gridIndex == 1) {
							// Counts sIndex from the end of termSizeCount_exam_zhenti, which has
							// 13 entries: sIndex 0 gives zhentiIndex 12 and sIndex 12 gives 0.
							int zhentiIndex = termSizeCount_exam_zhenti.length - sIndex - 1;
							sCountt = termSizeCount_exam_zhenti[zhentiIndex];
							for (int i = 0; i < sCountt; i++) {
								File file = new File(Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_ZHENTI+ zhentiIndex + "_" + i+ ".pep");
								if (file.exists()) {
									file.delete();
								}
							}
						}
						// The worker thread does not touch the UI itself; it posts message 2 so
						// the dialog and toast are handled by exportHandler.
						exportHandler.sendEmptyMessage(2);
					}
				}).start();
			};
		}.show("警告！！！", getResources().getString(R.string.delete_tip),"确定删除", "取消", true);
	}
	
	@SuppressLint("HandlerLeak")
	Handler exportHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				stopProgressDialog();
				showToast("删除成功");
			}
		}
	};
}
