/*
 * Builds a listening-practice menu of up to six grids of group titles, and starts
 * UnitWordsCommonActivity with a Bundle describing the chosen group. The three new-format grids
 * use grid indices 3 to 5 and are always built. The three old-format grids use indices 0 to 2 and
 * are built only when isShowOldListen finds one of the old downloaded files. GridViewAdapter
 * renders each title, highlights the last clicked cell and routes clicks by grid index to
 * clickItem or clickItem_new; those save the choice to PrefUtil, refresh their set's adapters and
 * build the Bundle. initView restores the saved selection and creates the adapters before any
 * click can occur.
 */
package com.dormerel.highteach;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.MyGridView;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.exam.UnitWordsCommonActivity;
import com.renvonor.englishsenior.R;

import java.io.File;

public class GroupListenView {
	private View rootView;
	private MyGridView mGridView01, mGridView02, mGridView03;
	private MyGridView mGridView01_new,mGridView02_new,mGridView03_new;
	/**
	 * Titles for the new-format grids. Their lengths (2, 3, 2) must stay in step with the offsets
	 * in clickItem_new and with the seven entries of each table in getBundle_listen_new.
	 */
	String[] titles01_new = {
			"高一听力练习题  第1组",
			"高一听力练习题  第2组"};
	String[] titles02_new = {
			"高二听力练习题  第1组",
			"高二听力练习题  第2组",
			"高二听力练习题  第3组",};
	String[] titles03_new = {
			"高三听力练习题  第1组",
			"高三听力练习题  第2组",};
	/**
	 * Titles for the old-format grids. clickItem maps grid g and position p to termIndex g*3+p, so
	 * the six titles03 entries give term indices 6 to 11, the last rows of the twelve-entry tables
	 * in getBundle_listen.
	 */
	String[] titles01 = {
			"高一听力练习题  第1组",
			"高一听力练习题  第2组",
			"高一听力练习题  第3组"};
	String[] titles02 = {
			"高二听力练习题  第1组",
			"高二听力练习题  第2组",
			"高二听力练习题  第3组",};
	String[] titles03 = {
			"高三听力练习题  第1组",
			"高三听力练习题  第2组",
			"高三听力练习题  第3组",
			"高三听力练习题  第4组",
			"高三听力练习题  第5组",
			"高三听力练习题  第6组",
	};

	private Activity mActivity;

	private GridViewAdapter mGridViewAdapter01, mGridViewAdapter02, mGridViewAdapter03;
	/**
	 * Grid and cell of the last old-format click. They are restored from PrefUtil in initView and
	 * compared in GridViewAdapter.getView to pick the title color.
	 */
	private int lastClickGrid;
	private int lastClickPosition;
	public SharedPreferences pref;
	private GridViewAdapter mGridViewAdapter01_new,mGridViewAdapter02_new,mGridViewAdapter03_new;
	/**
	 * The same pair for the new-format grids, kept separately so that a click in one set leaves
	 * the highlight in the other set in place.
	 */
	private int lastClickGrid_new;
	private int lastClickPosition_new;
	
	public GroupListenView(Activity activity) {
		mActivity = activity;
		// Inflated with a null root; the caller attaches the view it gets from getView.
		rootView = LayoutInflater.from(mActivity).inflate(
				R.layout.activity_group_listen, null);
		initView();
	}

	public View getView() {
		return rootView;
	}

	public void initView() {
		int[] loc =null;
		// The saved pair is read before the adapters are built, so the first getView already
		// highlights the last used cell. loc[0] is the grid index and loc[1] the position.
		loc =PrefUtil.getCLICK_LAST_GROUP_LISTEN_NEW(mActivity);
			lastClickGrid_new =loc[0];
			lastClickPosition_new =loc[1];
		
		mGridView01_new = (MyGridView)rootView.findViewById(R.id.group_exam_gridview01_new);
		// Indices 3, 4 and 5 mark the new-format set; GridViewAdapter treats any index of 3 or
		// more as new.
		mGridViewAdapter01_new = new GridViewAdapter(titles01_new,3);
		mGridView01_new.setAdapter(mGridViewAdapter01_new);
		mGridView01_new.setStretchMode(MyGridView.STRETCH_COLUMN_WIDTH);
		// A transparent selector removes the press highlight; the last used cell is marked by text
		// color instead.
		mGridView01_new.setSelector(new ColorDrawable(0));
		
		mGridView02_new = (MyGridView)rootView.findViewById(R.id.group_exam_gridview02_new);
		mGridViewAdapter02_new = new GridViewAdapter(titles02_new,4);
		mGridView02_new.setAdapter(mGridViewAdapter02_new);
		mGridView02_new.setStretchMode(MyGridView.STRETCH_COLUMN_WIDTH);
		mGridView02_new.setSelector(new ColorDrawable(0));
		
		mGridView03_new = (MyGridView)rootView.findViewById(R.id.group_exam_gridview03_new);
		mGridViewAdapter03_new = new GridViewAdapter(titles03_new,5);
		mGridView03_new.setAdapter(mGridViewAdapter03_new);
		mGridView03_new.setStretchMode(MyGridView.STRETCH_COLUMN_WIDTH);
		mGridView03_new.setSelector(new ColorDrawable(0));
		
		int[] location = PrefUtil.getCLICK_LAST_GROUP_LISTEN(mActivity);
		lastClickGrid = location[0];
		lastClickPosition = location[1];
		// The old grids and their adapters are created only in this branch, so those fields stay
		// null when no old file exists. clickItem is reached only from these grids.
		if(isShowOldListen()){
			rootView.findViewById(R.id.group_listen_old_layout).setVisibility(View.VISIBLE);
			mGridView01 = (MyGridView) rootView
					.findViewById(R.id.group_exam_gridview01);
			mGridViewAdapter01 = new GridViewAdapter(titles01,
					0);
			mGridView01.setAdapter(mGridViewAdapter01);
			mGridView01.setStretchMode(MyGridView.STRETCH_COLUMN_WIDTH);
			mGridView01.setSelector(new ColorDrawable(0));
	
			mGridView02 = (MyGridView) rootView
					.findViewById(R.id.group_exam_gridview02);
			mGridViewAdapter02 = new GridViewAdapter(titles02,
					1);
			mGridView02.setAdapter(mGridViewAdapter02);
			mGridView02.setStretchMode(MyGridView.STRETCH_COLUMN_WIDTH);
			mGridView02.setSelector(new ColorDrawable(0));
	
			mGridView03 = (MyGridView) rootView
					.findViewById(R.id.group_exam_gridview03);
			mGridViewAdapter03 = new GridViewAdapter(titles03,
					2);
			mGridView03.setAdapter(mGridViewAdapter03);
			mGridView03.setStretchMode(MyGridView.STRETCH_COLUMN_WIDTH);
			mGridView03.setSelector(new ColorDrawable(0));
		}
	}

	/**
	 * 跳转旧版听力答题
	 */
	public void clickItem(int gridIndex, int position, String termName){
		// The selection is stored before notifyDataSetChanged, so every old grid redraws with the
		// new highlight and the previous one is cleared wherever it was.
		lastClickGrid = gridIndex;
		lastClickPosition = position;
		mGridViewAdapter01.notifyDataSetChanged();
		mGridViewAdapter02.notifyDataSetChanged();
		mGridViewAdapter03.notifyDataSetChanged();
		
		PrefUtil.saveCLICK_LAST_GROUP_LISTEN(mActivity, gridIndex, position);
		// Each old grid starts three terms after the previous one; for example, grid 1 position 2
		// gives termIndex 5. titles03 holds six entries, so grid 2 position 4 gives 10.
		CommonUtil.gotoActivity(mActivity, getBundle_listen(gridIndex*3+position, termName), UnitWordsCommonActivity.class);
	
	}
	/**
	 * 是否显示旧版听力答题
	 */
	private boolean isShowOldListen(){
		// Probes terms 0, 3 and 6, the termIndex of the first cell in each old grid. Any one
		// existing file is enough to show the whole old section.
		String g101 =Constant.STORE_PATH_QIANZUI_LISTEN_BOOK+"0_0.pep";
		String g201 =Constant.STORE_PATH_QIANZUI_LISTEN_BOOK+"3_0.pep";
		String g301 =Constant.STORE_PATH_QIANZUI_LISTEN_BOOK+"6_0.pep";
		File file1 = new File(g101);
		File file2 = new File(g201);
		File file3 = new File(g301);
		boolean isExist =file1.exists() ||file2.exists() ||file3.exists();
		
		return isExist;
	}
	public void clickItem_new(int gridIndex, int position, String termName){
		if (PrefUtil.get_IS_SHOW_LISTENBOOK_NEW(mActivity)) {
			// 第一次点击的时候存储此值
			PrefUtil.save_IS_SHOW_LISTENBOOK_NEW(mActivity, false);
		}
		// The raw grid position is what gets saved and highlighted, before the offset below is
		// applied.
		lastClickGrid_new = gridIndex;
		lastClickPosition_new = position;
		mGridViewAdapter01_new.notifyDataSetChanged();
		mGridViewAdapter02_new.notifyDataSetChanged();
		mGridViewAdapter03_new.notifyDataSetChanged();
		
		
		PrefUtil.saveCLICK_LAST_GROUP_LISTEN_NEW(mActivity, gridIndex, position);
		// 各组在新版听力列表中的起始下标
		if(gridIndex ==4){
			// Grid 4 follows grid 3's two entries, so its position 1 becomes termIndex 3. Grid 5
			// follows 2+3 entries, so its position 0 becomes 5. Grid 3 needs no offset.
			position = position+2;
		}else if(gridIndex ==5){
			position = position+5;
		}
		// The Bundle is keyed by the adjusted term index 0 to 6, not by the position within the
		// grid.
		CommonUtil.gotoActivity(mActivity, getBundle_listen_new(position, termName), UnitWordsCommonActivity.class);
	
	}
	/**
	 * 旧版听力练习 页面信息 传递使用
	 */
	private Bundle getBundle_listen(int termIndex, String termName) {
		// One row per termIndex (0 to 11); the whole row is passed as that term's unit-size array.
		int[][] unitSizeArrays = new int[][]{
				{2925800, 3076381, 3834129, 4225275,  2984700, 4107264,  },
				{4508834, 3395858, 3291194, 3899597, 3509344, 5577664},
				{ 3582736, 3003940, 2393437, 3682399, 3949696, 6376396},
				{2933644, 3659224, 3856048, 3363154, 3303523,  6983965  },
				{5015308, 3987403 ,4266018, 3565041, 3435771, 5396922 },
				{5024124, 5130459 ,5955704, 5225952, 6003660, 8702896 },
				{6691349, 6753482, 6590018, 6092537, 4158908, 6779754  },
				{5173052 , 6433226 ,7798067 ,6044641, 7552513, 8654228 },
				{5422477, 5422060, 5368684, 5052598, 4621837, 8056309  },
				{5743054, 4013993, 5298979,  4738003,  6034259, 5088899 },
				{5678947, 6503091, 6669881, 6137273, 8791724, 7298521  },
				{6283577,6550553, 5962745, 6625849,  7918361, 8081192,  6556169 },
		};
		// 单元名称数组的资源 id 连续排列
		String[] unitNames = mActivity.getResources().getStringArray(
				R.array.unitNameArray_xun01 + termIndex);
		// 听力题目 题干包名
		int[] txtIds = new int[] {
				R.raw.xunlian_unit_text00_00, R.raw.xunlian_unit_text01_00, R.raw.xunlian_unit_text02_00, R.raw.xunlian_unit_text03_00, 
				R.raw.xunlian_unit_text04_00, R.raw.xunlian_unit_text05_00, R.raw.xunlian_unit_text06_00, R.raw.xunlian_unit_text07_00, 
				R.raw.xunlian_unit_text08_00, R.raw.xunlian_unit_text09_00, R.raw.xunlian_unit_text10_00, R.raw.xunlian_unit_text11_00 };
		// 听力题目 题目包名
		int[] questionIds = new int[] { 
				R.raw.xunlian_unit_question00_00, R.raw.xunlian_unit_question01_00, R.raw.xunlian_unit_question02_00, R.raw.xunlian_unit_question03_00,
				R.raw.xunlian_unit_question04_00, R.raw.xunlian_unit_question05_00, R.raw.xunlian_unit_question06_00, R.raw.xunlian_unit_question07_00,
				R.raw.xunlian_unit_question08_00, R.raw.xunlian_unit_question09_00, R.raw.xunlian_unit_question10_00, R.raw.xunlian_unit_question11_00 };
		// 听力题目 音频时间
		int[] timeIds = new int[] { 
				R.array.listen_time_xun_00_00, R.array.listen_time_xun_01_00, R.array.listen_time_xun_02_00, R.array.listen_time_xun_03_00,
				R.array.listen_time_xun_04_00, R.array.listen_time_xun_05_00, R.array.listen_time_xun_06_00, R.array.listen_time_xun_07_00,
				R.array.listen_time_xun_08_00, R.array.listen_time_xun_09_00, R.array.listen_time_xun_10_00, R.array.listen_time_xun_11_00 };
		// One drawable per term, indexed by termIndex like the other tables.
		int[] resIds = new int[] {
				R.drawable.xunlian_00_00, R.drawable.xunlian_01_00, R.drawable.xunlian_02_00, R.drawable.xunlian_03_00, 
				R.drawable.xunlian_04_00, R.drawable.xunlian_05_00, R.drawable.xunlian_06_00, R.drawable.xunlian_07_00, 
				R.drawable.xunlian_08_00, R.drawable.xunlian_09_00, R.drawable.xunlian_10_00, R.drawable.xunlian_11_00 };
	
		Bundle bundle = new Bundle();
		bundle.putString("termName", termName);
		bundle.putInt("termIndex", termIndex);
		// Term counts come from a resource array, not from the tables in this method.
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.termCountArray_xunlian));
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, unitSizeArrays[termIndex]);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNames);
		// A per-term key; for example, termIndex 4 gives listen_book_4, so each term gets its own
		// key.
		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "listen_book_"+termIndex);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORE_PATH_QIANZUI_LISTEN_BOOK);
		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, "downloadcount");
		// termAddValue is 4000 here and 4200 in getBundle_listen_new.
		bundle.putInt("termAddValue", 4000);
		bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, txtIds[termIndex]);
		bundle.putInt(Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID , questionIds[termIndex]);
		bundle.putInt(Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID , timeIds[termIndex]);
		bundle.putInt(Constant.EXTRA_WORD_FIRST_RES_ID , resIds[termIndex]);
		
		return bundle;
	}
	
	/**
	 * 新版听力练习 页面信息 传递使用
	 */
	private Bundle getBundle_listen_new(int termIndex, String termName) {
		// Seven rows, one for each new termIndex 0 to 6 produced by clickItem_new. The rows differ
		// in length.
		int[][] unitSizeArrays_new= new int[][]{
				{12940095, 15006725, 18448225, 15950395,  15995431, 16653040, 15428022, 14394416, 11791932,16110571,14017623,15512151,15533636,14859656,14190137,14031298,14843108,16396191,14999658},
				{14417991, 13507853, 13960647, 14373447, 14209380, 16044752, 10799325, 11095238, 12335739, 17618398, 14310446, 14266179,17000580,16577169,14424768,14053902,16530950, 14899681,14644918, 15072746},
				{15878784, 16189001, 16069680, 15957090,  16670577, 7792585, 17349555, 15153621, 7084038, 16196120,13900156,15288222,16397928,16847385,15840747,15589296,16276639,16187209,11190780},
				{17244369, 14657718, 15250275, 14656467,  18111312, 16089051, 11281094, 13734873, 14992264, 7505862, 15210282, 16668075, 18130371,15306153,14290051,16200061},
				{15420019, 7007935, 16468357, 18740171, 12602354,10449166,11242180,15199818,15775695,16188998, 15259096,16139344,11587106,16932580,14861631},
				{17077152, 16869069,16587177,15404565,16583841,15354614,16669415,16611869,16998845,18033839,14823553,14664541,16586760,16002541,16772638,13813860},
				{16527546, 14592249,16100538,15175215,16012134,16798596,7934731,16038859,4121392,16088862,9101917,15317020,4002647,16668075,14531675,16078948,14433396,15188816},
		};
		int[] txtIds_new = new int[] { 
				R.raw.xunlian_unit_text_new00_00, R.raw.xunlian_unit_text_new01_00, R.raw.xunlian_unit_text_new02_00, R.raw.xunlian_unit_text_new03_00,
				R.raw.xunlian_unit_text_new04_00, R.raw.xunlian_unit_text_new05_00, R.raw.xunlian_unit_text_new06_00,};
		int[] questionIds_new = new int[] { 
				R.raw.xunlian_unit_question_new00_00, R.raw.xunlian_unit_question_new01_00, R.raw.xunlian_unit_question_new02_00, R.raw.xunlian_unit_question_new03_00,
				R.raw.xunlian_unit_question_new04_00, R.raw.xunlian_unit_question_new05_00, R.raw.xunlian_unit_question_new06_00,};
		int[] timeIds_new = new int[] { 
				R.array.listen_time_xun_new00_00, R.array.listen_time_xun_new01_00, R.array.listen_time_xun_new02_00, R.array.listen_time_xun_new03_00,
				R.array.listen_time_xun_new04_00, R.array.listen_time_xun_new05_00, R.array.listen_time_xun_new06_00,};
		// Every term gets -1 here; unlike the old builder, no drawable id is supplied.
		int[] resIds = new int[] {-1,-1,-1,-1,-1,-1,-1};
		int[] termCountArray_new =  mActivity.getResources().getIntArray(R.array.termCountArray_xunlian_new);
		// Grade label for each new termIndex, matching the 2/3/2 grid split: terms 0 and 1, terms
		// 2 to 4, and terms 5 and 6.
		String[] grade = new String[]{"高一","高一","高二","高二","高二","高三","高三",};
		// Unit names are generated rather than read from resources. With termIndex 2 and a count
		// of 3, they would run from 1. 高二英语听力练习 to 3. 高二英语听力练习.
		String[] unitNames =new String[termCountArray_new[termIndex]];
		for(int i=0; i<termCountArray_new[termIndex]; i++){
			unitNames[i] =(i+1)+". "+grade[termIndex]+"英语听力练习";
		}
		
		Bundle bundle = new Bundle();
		bundle.putString("termName", termName);
		bundle.putInt("termIndex", termIndex);
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,mActivity.getResources().getIntArray(R.array.termCountArray_xunlian_new));
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, unitSizeArrays_new[termIndex]);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNames);
		// The key prefix and store path differ from the old builder, so the two sets keep separate
		// state.
		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "listen_booknew_"+termIndex);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.STORE_PATH_QIANZUI_LISTEN_BOOK_NEW);
		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, "downloadcount");
		bundle.putInt("termAddValue", 4200);

		bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, txtIds_new[termIndex]);
		bundle.putInt(Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID , questionIds_new[termIndex]);
		bundle.putInt(Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID , timeIds_new[termIndex]);
		bundle.putInt(Constant.EXTRA_WORD_FIRST_RES_ID , resIds[termIndex]);
		
		return bundle;
	}

	/**
	 * One adapter class serves all six grids. An mGridIndex below 3 selects the old click state
	 * and handler; 3 or more selects the new ones.
	 */
	class GridViewAdapter extends BaseAdapter {
		int mGridIndex;
		String[] titles;

		public GridViewAdapter(String[] titles, int gridIndex) {
			this.titles = titles;
			mGridIndex = gridIndex;
		}

		@Override
		public int getCount() {
			// A null titles array yields an empty grid.
			if (titles == null)
				return 0;
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			// Items are never fetched through the adapter; getView reads titles directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled views reuse the ViewHolder stored in their tag, which avoids repeated
			// findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_group_listen, parent, false);
				holder = new ViewHolder();
				holder.titleTv = (TextView) convertView.findViewById(R.id.item_textview);
				holder.lineIv = (ImageView)convertView.findViewById(R.id.item_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Visibility is reset first because a recycled view may still be INVISIBLE from
			// another position.
			holder.lineIv.setVisibility(View.VISIBLE);
			// The divider is hidden for the last title and for any position above 3. For example,
			// with three titles only position 2 hides it.
			if(position ==titles.length-1 || position >3){
				holder.lineIv.setVisibility(View.INVISIBLE);
			}
			holder.titleTv.setText(titles[position]);
			// The normal color is set before the highlight check, because a recycled view may
			// still carry the highlight color.
			holder.titleTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_common));
			if (mGridIndex <3) {
				if (mGridIndex == lastClickGrid && position == lastClickPosition) {
					holder.titleTv.setTextColor(mActivity.getResources().getColor(R.color.latest_use_color));
				}
			}else{
				if (mGridIndex == lastClickGrid_new && position == lastClickPosition_new) {
					holder.titleTv.setTextColor(mActivity.getResources().getColor(R.color.latest_use_color));
				}
			}

			// A new listener is set on each bind, so the captured position matches the cell now
			// shown.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mGridIndex <3){
						clickItem(mGridIndex, position, titles[position]);
					}else{
						clickItem_new(mGridIndex, position, titles[position]);
						
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Holds the two child views of one grid cell and is stored as that cell view's tag.
	 */
	static class ViewHolder{
		TextView titleTv;
		ImageView lineIv;
	}
}
