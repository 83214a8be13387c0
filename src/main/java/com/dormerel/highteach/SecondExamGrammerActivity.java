/*
 * Lists grammar topics in two grids, 12 cells in the first and 8 in the second, and opens an
 * explanation screen for the tapped topic. Each screen is launched with a Bundle that names the
 * topic's index, its unit-name array and the raw resource of its first lesson. The last tapped
 * cell is kept in two fields and drawn in a highlight color. It is written through PrefUtil in
 * onDestroy and read back in initView, so the highlight survives a restart. A separate panel opens
 * a video unit list, and deleteFile removes downloaded .pep files on a worker thread after the
 * user confirms.
 */
package com.dormerel.highteach;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.MyGridView;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.exam.ExamExplainUnitActivity;
import com.dormerel.highteach.second.UnitVideoActivity;
import com.renvonor.englishsenior.R;

import java.io.File;

public class SecondExamGrammerActivity extends BaseActivity {

	/**
	 * Grid (0 or 1) and cell position of the most recently opened topic; each adapter compares
	 * them against its own index to choose the highlight color.
	 */
	private int clickGridIndex;
	private int clickPositionIndex;

	private MyGridView mGridView01,mGridView02;
	private GridViewAdapter mGridAdapter01,mGridAdapter02;

	private View group_exam_grammer_layout02;
	private boolean night;
	private int selectTextColor;
	/**
	 * Stays true until the first onResume, so the refresh there is skipped on the resume that
	 * directly follows creation.
	 */
	private boolean isCreate = true;
	Drawable lineDrawable = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second_exam_grammer_gridmutil);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On later resumes the grids are redrawn so the highlight moves to the cell opened on the
		// screen just left; a null check on the first adapter is enough because both are assigned
		// together in initView.
		if(!isCreate){
			if(mGridAdapter01 != null){
				mGridAdapter01.notifyDataSetChanged();
				mGridAdapter02.notifyDataSetChanged();
			}
		}
		isCreate = false;
	}

	String[] titles01 = new String[]{"概述","名词","冠词","代词","数词","形容词","副词","介词","连词","动词","情态动词","非谓语动词"};
	String[] titles02 = new String[]{"时态","被动语态","虚拟语气","句子","名词性从句","定语从句","状语从句","强调/倒装/省略"};

	public void initView() {
		// Requires the launching Intent to carry extras with a "termName" string, because
		// getExtras() is dereferenced directly.
		setTopbarTitle(getIntent().getExtras().getString("termName"));
		setChangeNightStyle();

		mGridView01 = (MyGridView) findViewById(R.id.group_exam_gridview01);
		mGridAdapter01 = new GridViewAdapter(titles01,0);
		mGridView01.setAdapter(mGridAdapter01);
		mGridView01.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView01.setSelector(new ColorDrawable(Color.TRANSPARENT));

		mGridView02 = (MyGridView) findViewById(R.id.group_exam_gridview02);
		mGridAdapter02 = new GridViewAdapter(titles02,1);
		mGridView02.setAdapter(mGridAdapter02);
		mGridView02.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView02.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		//返回该栏目之前停在的位置
		int[] lastArray = PrefUtil.getMainClickGridIndex_examgrammer(this);
		clickGridIndex = lastArray[0];
		clickPositionIndex = lastArray[1];

		group_exam_grammer_layout02 = findViewById(R.id.group_exam_grammer_layout02);
		group_exam_grammer_layout02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoActivity(SecondExamGrammerActivity.this.getBundle_video_grammer_chu(0, "英语时态"),UnitVideoActivity.class, false);
			}
		});
		// night() is evaluated again here instead of reusing the field that setChangeNightStyle
		// already filled.
		if(night())
			group_exam_grammer_layout02.setBackgroundResource(R.drawable.board_dark_corner_selector);
		// isShowChongci always returns true, so this branch always makes the video panel visible.
		if(isShowChongci())
			group_exam_grammer_layout02.setVisibility(View.VISIBLE);
		else
			group_exam_grammer_layout02.setVisibility(View.GONE);
	}

	public void clickItem(int gridIndex,int position,String termName){
		// The indices are stored before navigating, so when onResume refreshes the grids on
		// return, this cell is the one highlighted.
		clickGridIndex = gridIndex;
		clickPositionIndex = position;
		Bundle bundle = getBundle_txt_yufa(gridIndex, position, termName);
		gotoActivity(bundle, ExamExplainUnitActivity.class, false);
	}

	private void setChangeNightStyle() {
		night = night();
		View contentLayout = (View) findViewById(R.id.content_layout);
		// The content background and selectTextColor follow the night setting as read at creation;
		// changing the setting afterwards has no effect until the view is built again.
		if(night){
			selectTextColor = getResources().getColor(R.color.dark_select_text_color);
			contentLayout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
		}else{
			selectTextColor = getResources().getColor(R.color.text_color_common);
			contentLayout.setBackgroundColor(getResources().getColor(R.color.bg_color));
		}
	}
	
	/**
	 * 章节内容的数组放在这里就可以了。
	 * @param termName 章节名称
	 */
	private Bundle getBundle_txt_yufa(int gridIndex,int position,String termName){
		// Turns the two grid coordinates into one index from 0 to 19. Grid 0 covers positions 0 to
		// 11, giving 0 to 11, and grid 1 covers positions 0 to 7, giving 12 to 19. Example: grid
		// 1, position 3 ("句子") gives 1*12+3 = 15, which selects grammer_unit15_00 in resIds.
		int termIndex = gridIndex*12 + position;
		Bundle bundle = new Bundle();
		bundle.putInt("termIndex", termIndex);
		bundle.putString("termName", termName);
		bundle.putInt("termAddValue", 6200);
		// The array id is found by adding termIndex to the first array's id, so the twenty
		// unit-name arrays must have consecutive resource ids in the same order as the topics.
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources().getStringArray(R.array.unitNameArray_grammer01 + termIndex));//每课课名
		// Twenty entries, one for each possible termIndex; adding a topic to either grid needs a
		// matching entry here and a matching unit-name array.
		int[] resIds = new int[]{
				R.raw.grammer_unit00_00,R.raw.grammer_unit01_00,R.raw.grammer_unit02_00,R.raw.grammer_unit03_00,R.raw.grammer_unit04_00,
				R.raw.grammer_unit05_00,R.raw.grammer_unit06_00,R.raw.grammer_unit07_00,R.raw.grammer_unit08_00,R.raw.grammer_unit09_00,
				R.raw.grammer_unit10_00,R.raw.grammer_unit11_00,R.raw.grammer_unit12_00,R.raw.grammer_unit13_00,R.raw.grammer_unit14_00,
				R.raw.grammer_unit15_00,R.raw.grammer_unit16_00,R.raw.grammer_unit17_00,R.raw.grammer_unit18_00,R.raw.grammer_unit19_00
		};
		bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, resIds[termIndex]);//第一课的资源id
		return bundle;
	}

	private Bundle getBundle_video_grammer_chu(int term,String termName){
		// Holds a single row, and paths_srt holds a single entry, so term 0, the only value passed
		// by the panel's click handler, is the only index that can be used without going out of
		// bounds.
		int[][] fileSizes = new int[][]{
				{76294596,102841618,65548551,67276574,72495409,75796033,80958697,63374598,72659716,62920965,92196052,69014053,84666665,36375775,72804392,36926615,61443464,39906922,70683209,36835603}
		};
		Bundle bundle = new Bundle();
		bundle.putInt("termIndex", term);
		bundle.putInt("termAddValue", 7800);
		bundle.putString("termName", termName);
		bundle.putString("extra_store_path_dir", Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO_CHU);
		bundle.putString("EXTRA_URL_PATH_TERM", "/a_video_grammer_chu/term");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, getResources().getIntArray(R.array.termCountArray_video_grammer_chu));
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources().getStringArray(R.array.unitNameArray_video_chu_grammer01+term));//每课课名
		// Passes one size per video file for the chosen term; the row has 20 values.
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSizes[term]);//所有文件大小
		bundle.putString(Constant.EXTRA_TONGJI_STR, "y_en_h_v_yufa");
		bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_VIDEO_GRAMMER);
		bundle.putString(Constant.EXTRA_INTRODUCE, getResources().getString(R.string.esther_introduce));
		String[] paths_srt = new String[]{"file:///android_asset/srt/unit_video_grammer_chu_srt"};
		// This bundle puts a subtitle asset path String under the same key that getBundle_txt_yufa
		// fills with an int raw id.
		bundle.putString(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, paths_srt[term]);
		return bundle;
	}

	static class ViewHolder{
		TextView titleTv;
	}

	/**
	 * Binds one titles array to a grid; mGridIndex is what ties a cell back to clickGridIndex and
	 * is passed to clickItem.
	 */
	class GridViewAdapter extends BaseAdapter{
		int mGridIndex;
		String[] titles;
		public GridViewAdapter(String[] titles,int gridIndex) {
			this.titles = titles;
			this.mGridIndex = gridIndex;
		}
		@Override
		public int getCount() {
			if(titles == null) return 0;
			return titles.length;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHodler = null;
			// A new cell gets its background from the night setting only when it is inflated; a
			// recycled cell keeps the one it already has.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.item_group_newword_grid, parent,false);
				viewHodler = new ViewHolder();
				viewHodler.titleTv = (TextView) convertView.findViewById(R.id.item_group_gridview_tv);
				if(night())
					convertView.setBackgroundResource(R.drawable.board_dark_corner_selector);
				else
					convertView.setBackgroundResource(R.drawable.board_white_corner_selector);
				convertView.setTag(viewHodler);
			}else{
				viewHodler = (ViewHolder) convertView.getTag();
			}
			viewHodler.titleTv.setText(titles[position]);
			// The normal color is set on every bind before the highlight check, so a recycled view
			// does not carry an old highlight into another cell.
			viewHodler.titleTv.setTextColor(normalTextColor);
			if(mGridIndex == clickGridIndex && clickPositionIndex == position)
				viewHodler.titleTv.setTextColor(getResources().getColor(R.color.latest_use_color));

			// The listener is replaced on every bind so that it captures the position the view now
			// shows, not the one it had before it was recycled.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickItem(mGridIndex, position, titles[position]);
				}
			});
			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

	}
	
	/**
	 * Asks for confirmation, then deletes on a worker thread the files named prefix + term + "_" +
	 * i + ".pep" for every i below the count stored for that term. The prefix depends on the grid
	 * and on the play style saved in PrefUtil. Example: gridIndex 1, term 2 and zimu style 0
	 * remove the 11 files "2_0.pep" through "2_10.pep" under the ZIMU_EN_CH prefix.
	 */
	public void deleteFile(final int gridIndex,final int term){
		new BuilderDialog(mContext){
			@Override
			public void positiveDo(Dialog dialog) {
				// The confirmation dialog is dismissed before the progress dialog is shown, so the
				// two never appear together.
				dialog.cancel();
				SecondExamGrammerActivity.this.showProgressDialog("文件删除中，请稍候...");
				new Thread(new Runnable() {
					@Override
					public void run() {
						// A term past the end of its count array, a gridIndex above 2, or a play
						// style with no branch deletes nothing; message 2 is still sent
						// afterwards.
						if(gridIndex == 0 && term < termSizeCount_exam_luan.length){
							if(PrefUtil.get_PLAY_STYLE_EXAM_LUANXU(SecondExamGrammerActivity.this.mContext) == 0){
								for (int i = 0; i < termSizeCount_exam_luan[term]; i++) {
									String path = Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_LUANXU_EN_CH+term+"_"+i+".pep";
									File file = new File(path);
									// Files that were never downloaded are skipped, and the result
									// of delete() is not checked.
									if(file.exists())file.delete();
								}
							}else if(PrefUtil.get_PLAY_STYLE_EXAM_LUANXU(SecondExamGrammerActivity.this.mContext) == 1){
								for (int i = 0; i < termSizeCount_exam_luan[term]; i++) {
									String path = Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_LUANXU_EN+term+"_"+i+".pep";
									File file = new File(path);
									if(file.exists())file.delete();
								}
							}
						}else if(gridIndex == 1 && term < termSizeCount_exam_zimu.length){
							if(PrefUtil.get_PLAY_STYLE_EXAM_ZIMU(SecondExamGrammerActivity.this.mContext) == 0){
								for (int i = 0; i < termSizeCount_exam_zimu[term]; i++) {
									String path = Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_ZIMU_EN_CH+term+"_"+i+".pep";
									File file = new File(path);
									if(file.exists())file.delete();
								}
							}else if(PrefUtil.get_PLAY_STYLE_EXAM_ZIMU(SecondExamGrammerActivity.this.mContext) == 1){
								for (int i = 0; i < termSizeCount_exam_zimu[term]; i++) {
									String path = Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_ZIMU_EN+term+"_"+i+".pep";
									File file = new File(path);
									if(file.exists())file.delete();
								}
							}else if(PrefUtil.get_PLAY_STYLE_EXAM_ZIMU(SecondExamGrammerActivity.this.mContext) == 2){
								for (int i = 0; i < termSizeCount_exam_zimu[term]; i++) {
									String path = Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_ZIMU_EN_PIN_CH+term+"_"+i+".pep";
									File file = new File(path);
									if(file.exists())file.delete();
								}
							}else if(PrefUtil.get_PLAY_STYLE_EXAM_ZIMU(SecondExamGrammerActivity.this.mContext) == 3){
								for (int i = 0; i < termSizeCount_exam_zimu[term]; i++) {
									String path = Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_ZIMU_EN_PIN+term+"_"+i+".pep";
									File file = new File(path);
									if(file.exists())file.delete();
								}
							}
						}else if(gridIndex == 2 && term < termSizeCount_exam_other.length){
							if(PrefUtil.get_PLAY_STYLE_EXAM_OTHER(SecondExamGrammerActivity.this.mContext) == 0){
								for (int i = 0; i < termSizeCount_exam_other[term]; i++) {
									String path = Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_OTHER_EN_CH+term+"_"+i+".pep";
									File file = new File(path);
									if(file.exists())file.delete();
								}
							}else if(PrefUtil.get_PLAY_STYLE_EXAM_OTHER(SecondExamGrammerActivity.this.mContext) == 1){
								for (int i = 0; i < termSizeCount_exam_other[term]; i++) {
									String path = Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_OTHER_EN+term+"_"+i+".pep";
									File file = new File(path);
									if(file.exists())file.delete();
								}
							}else if(PrefUtil.get_PLAY_STYLE_EXAM_OTHER(SecondExamGrammerActivity.this.mContext) == 2){
								for (int i = 0; i < termSizeCount_exam_other[term]; i++) {
									String path = Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_OTHER_EN_PIN_CH+term+"_"+i+".pep";
									File file = new File(path);
									if(file.exists())file.delete();
								}
							}else if(PrefUtil.get_PLAY_STYLE_EXAM_OTHER(SecondExamGrammerActivity.this.mContext) == 3){
								for (int i = 0; i < termSizeCount_exam_other[term]; i++) {
									String path = Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_OTHER_EN_PIN+term+"_"+i+".pep";
									File file = new File(path);
									if(file.exists())file.delete();
								}
							}
						}
						// The worker thread cannot touch views, so completion is posted to
						// exportHandler, which runs on the thread that created it.
						SecondExamGrammerActivity.this.exportHandler.sendEmptyMessage(2);
					}
				}).start();
			}
		}.show("警告！！！", "确定要【删除】该部分的所有下载内容吗？", "确定删除", "取消", true);
	}

	/**
	 * Number of files per term for each grid used by deleteFile, indexed by term: 5 terms for grid
	 * 0, 7 for grid 1 and 5 for grid 2.
	 */
	int[] termSizeCount_exam_luan = new int[]{12,12,12,12,5};
	int[] termSizeCount_exam_zimu = new int[]{10,11,11,12,9,9,11};
	int[] termSizeCount_exam_other = new int[]{7,13,13,9,3};
	/**
	 * Created when the activity is constructed, so it is bound to the main thread's looper;
	 * message 2 ends the progress dialog and shows the success toast.
	 */
	Handler exportHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 2){
				stopProgressDialog();
				showToast("删除成功");
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Saves the highlight position before teardown so that initView can restore it the next
		// time the screen opens.
		PrefUtil.saveMainClickGridIndex_examgrammer(this, clickGridIndex, clickPositionIndex);
		super.onDestroy();
	}

	private boolean isShowChongci(){
		return true;
	}
}
