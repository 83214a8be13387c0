/*
 * Shows three grids of exam word groups (shuffled terms, alphabetical ranges, themed lists) and
 * opens the shared unit-list screen for whichever cell is tapped. Each grid has its own reading
 * mode, English plus Chinese (0) or English only (1). The mode is kept in PrefUtil, shown in a
 * top-bar label and changed through a popup list. When a cell is tapped, the grid index and the
 * saved mode pick one of six bundle builders, and each builder fills in unit sizes, unit names,
 * storage prefix, preference keys and the first raw resource id for that term. A long press
 * deletes that term's downloaded ".pep" files on a worker thread, then reports back through a
 * Handler on the main thread.
 */
package com.dormerel.highteach;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.MyGridView;
import com.dormerel.highteach.common.MyListView;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.exam.UnitWordsCommonActivity;
import com.renvonor.englishsenior.R;

import java.io.File;

public class SecondExamWordActivity extends BaseActivity {
	private MyGridView mGridView01,mGridView02,mGridView03;
	private GridViewAdapter mGridAdapter01,mGridAdapter02,mGridAdapter03;
	/**
	 * Cell labels for the three grids, in position order; a cell's position is also the termIndex
	 * that the bundle builders use to index their per-term tables.
	 */
	String[] titles01={"词汇 1","词汇 2","词汇 3","词汇 4"};
	String[] titles02={"A - B","C - D","E - H","I - O","P - R","S","T - Z"};
	String[] titles03={"大纲新增","听力词汇 1","听力词汇 2","必背短语"};
	private RelativeLayout playstyleTopLayout,playstyleTopLayout_zimu,playstyleTopLayout_other;
	private TextView playstyleTopTv,playstyleTopTv_zimu,playstyleTopTv_other;
	/**
	 * Each pair of arrays is indexed by the saved play style (0 or 1): the long label appears in
	 * the popup list and the success dialog, and the short label appears in the top-bar text view.
	 */
	private String[] playstyleTopMiddle={"英文+中文","只读英文"};
	private String[] playstyleTopMiddleShow={" 英+中 ","  英文  "};
	private String[] playstyleTopMiddle_zimu={"英文+中文","只读英文"};
	private String[] playstyleTopMiddleShow_zimu={" 英+中 ","  英文  "};
	private String[] playstyleTopMiddle_other={"英文+中文","只读英文"};
	private String[] playstyleTopMiddleShow_other={" 英+中 ","  英文  "};
	
	private PopupWindow playstylePw;
	private boolean night;//是否为夜读模式
	private int selectTextColor;
	/**
	 * True only until the first onResume, so the resume right after onCreate does not redraw
	 * adapters that initView has just built.
	 */
	private boolean isCreate=true;
	Drawable lineDrawable=null;
	/**
	 * Number of units in each term, per grid, used by deleteFile to bound the file index; for
	 * example, luan term 3 loops i from 0 to 16, the same count as the 17 sizes in that term's
	 * unitArrays row.
	 */
	int[] termSizeCount_exam_luan={12,12,12,17};
	int[] termSizeCount_exam_zimu={10,11,11,12,9,9,11};
	int[] termSizeCount_exam_other={7,13,13,9,3};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second_exam_word_gridmutil);
		initView();
	}

	/**
	 * On later resumes, for example returning from the unit list, the three grids are redrawn so
	 * their cells rebind their text colours.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(!isCreate){
			// The three adapters are created together in initView, so checking one for null covers
			// all of them.
			if(mGridAdapter01!=null){
				mGridAdapter01.notifyDataSetChanged();
				mGridAdapter02.notifyDataSetChanged();
				mGridAdapter03.notifyDataSetChanged();
			}
		}
		isCreate=false;
	}
	
	
	public void initView(){
		// getExtras() is dereferenced directly, so the launching intent must carry extras; without
		// them this line throws a NullPointerException.
		String termName=getIntent().getExtras().getString("termName");
		setTopbarTitle(termName);
		
		setChangeNightStyle();//换肤
		
		mGridView01=(MyGridView)findViewById(R.id.group_exam_gridview01);
		// The second constructor argument (0, 1, 2) is the grid index that clickItem and
		// deleteFile branch on, so each grid must keep the index that matches its titles array.
		mGridAdapter01=new GridViewAdapter(titles01,0);
		mGridView01.setAdapter(mGridAdapter01);
		mGridView01.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// A transparent selector hides the default press highlight; the cell backgrounds set in
		// getView supply their own selector drawables instead.
		mGridView01.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		
		mGridView02=(MyGridView)findViewById(R.id.group_exam_gridview02);
		mGridAdapter02=new GridViewAdapter(titles02,1);
		mGridView02.setAdapter(mGridAdapter02);
		mGridView02.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView02.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		
		mGridView03=(MyGridView)findViewById(R.id.group_exam_gridview03);
		mGridAdapter03=new GridViewAdapter(titles03,2);
		mGridView03.setAdapter(mGridAdapter03);
		mGridView03.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView03.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		
		//初始化顶部朗读模式切换
		playstyleTopLayout=(RelativeLayout)findViewById(R.id.topbar_change_playstyle_layout);
		// Each of the three top-bar layouts opens its own popup, and each popup reads and writes a
		// separate preference.
		playstyleTopLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChangePlayStylePop();
			}
		});
		playstyleTopTv=(TextView)findViewById(R.id.topbar_change_playstyle_middle_tv);
		// The stored play style is used directly as an array index, so it must be 0 or 1 or this
		// throws ArrayIndexOutOfBoundsException.
		playstyleTopTv.setText(
			playstyleTopMiddleShow[PrefUtil.get_PLAY_STYLE_EXAM_LUANXU(SecondExamWordActivity.this)]);//显示当前播音版本名字
		
		
		playstyleTopLayout_zimu=(RelativeLayout)findViewById(R.id.topbar_change_playstyle_layout_zimu);
		playstyleTopLayout_zimu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChangePlayStylePop_zimu();
			}
		});
		playstyleTopTv_zimu=(TextView)findViewById(R.id.topbar_change_playstyle_middle_tv_zimu);
		playstyleTopTv_zimu.setText(
				playstyleTopMiddleShow_zimu[PrefUtil.get_PLAY_STYLE_EXAM_ZIMU(SecondExamWordActivity.this)]);//显示当前播音版本名字
		
		
		playstyleTopLayout_other=(RelativeLayout)findViewById(R.id.topbar_change_playstyle_layout_other);
		playstyleTopLayout_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChangePlayStylePop_other();
			}
		});
		playstyleTopTv_other=(TextView)findViewById(R.id.topbar_change_playstyle_middle_tv_other);
		playstyleTopTv_other.setText(
				playstyleTopMiddleShow_other[PrefUtil.get_PLAY_STYLE_EXAM_OTHER(SecondExamWordActivity.this)]);//显示当前播音版本名字
	}
	
	
	/**
	 * Caches the title view so recycled grid cells skip findViewById.
	 */
	static class ViewHolder{
		TextView titleTv;
	}
	
	
	
	/**
	 * Adapter for one grid; mGridIndex fixes which grid it serves, and clickGridIndex and
	 * clickPositionIndex hold the last tapped cell as read from preferences.
	 */
	class GridViewAdapter extends BaseAdapter{
		String[] titles;
		int clickGridIndex;
		int clickPositionIndex;
		int mGridIndex;
		public GridViewAdapter(String[] titles,int mGridIndex){
			this.titles=titles;
			this.mGridIndex=mGridIndex;
			refreshClickValue();
		}
		
		/**
		 * Reloads the saved [gridIndex, position] pair; a cell is highlighted only when the saved
		 * grid index equals this adapter's mGridIndex, so just one grid shows a highlight at a
		 * time.
		 */
		public void refreshClickValue(){
			int[] clickIndex=PrefUtil.getMainClickGridIndex_examword(mGridIndex,mContext);
			clickGridIndex=clickIndex[0];
			clickPositionIndex=clickIndex[1];
		}
		
		@Override
		public int getCount() {
			// A null titles array gives an empty grid instead of a crash.
			return titles==null?0:titles.length;
		}
		@Override
		public Object getItem(int position) {
			// Cells read their data straight from titles by position, so neither getItem nor
			// getItemId is used by this code.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// The day or night background is chosen only when a cell is first inflated, and
			// recycled cells keep it; a mode change takes effect only when the views are rebuilt.
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.item_group_newword_grid, parent,false);
				holder=new ViewHolder();
				holder.titleTv=(TextView)convertView.findViewById(R.id.item_group_gridview_tv);
				
				if(night()){
					convertView.setBackgroundResource(R.drawable.board_dark_corner_selector);
				}else{
					convertView.setBackgroundResource(R.drawable.board_white_corner_selector);
				}
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			
			holder.titleTv.setText(titles[position]);
			// The colour is reset to normal on every bind because a recycled view may still carry
			// the highlight colour from another position.
			holder.titleTv.setTextColor(normalTextColor);
			
			//上次点击的选项高亮显示
			if(mGridIndex==clickGridIndex&&clickPositionIndex==position){
				holder.titleTv.setTextColor( getResources().getColor(R.color.latest_use_color));
			}
			
			// Listeners are set again on every bind so the captured position matches the cell
			// currently shown and not the one the recycled view showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickItem(mGridIndex,position, titles[position]);
				}
			});
			// 长按删除该组已下载的文件
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Returning true consumes the long press, so the normal click and navigation
					// do not also run.
					deleteFile(mGridIndex, position);
					return true;
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * 点击网格选项，进入对应的单元列表
	 * @param gridIndex 网格序号
	 * @param position 选项位置
	 * @param versionName 选项名称
	 */
	public void clickItem(int gridIndex,int position,String versionName){
		PrefUtil.saveMainClickGridIndex_examword(SecondExamWordActivity.this,gridIndex,position);
		
		if(gridIndex==0){
			mGridAdapter01.refreshClickValue();
			mGridAdapter01.notifyDataSetChanged();
			// Style 0 (English plus Chinese) uses the _e_c builder, and style 1 (English only)
			// uses the _e builder.
			if(PrefUtil.get_PLAY_STYLE_EXAM_LUANXU(mContext)==0){//英文+中文
				gotoActivity(getBundle_exam_e_c(position), UnitWordsCommonActivity.class,false);
			}else if(PrefUtil.get_PLAY_STYLE_EXAM_LUANXU(mContext)==1){//只有英文
				gotoActivity(getBundle_exam_e(position), UnitWordsCommonActivity.class,false);
			}
		}else if(gridIndex==1){
			mGridAdapter02.refreshClickValue();
			mGridAdapter02.notifyDataSetChanged();
			if(PrefUtil.get_PLAY_STYLE_EXAM_ZIMU(mContext)==0){//英文+中文
				gotoActivity(getBundle_exam_zimu_e_c(position), UnitWordsCommonActivity.class,false);
			}else if(PrefUtil.get_PLAY_STYLE_EXAM_ZIMU(mContext)==1){//只有英文
				gotoActivity(getBundle_exam_zimu_e(position), UnitWordsCommonActivity.class,false);
			}
		}else if(gridIndex==2){
			mGridAdapter03.refreshClickValue();
			mGridAdapter03.notifyDataSetChanged();
			
			if(PrefUtil.get_PLAY_STYLE_EXAM_OTHER(mContext)==0){//英文+中文
				gotoActivity(getBundle_exam_other_e_c(position), UnitWordsCommonActivity.class,false);
			}else if(PrefUtil.get_PLAY_STYLE_EXAM_OTHER(mContext)==1){//只有英文
				gotoActivity(getBundle_exam_other_e(position), UnitWordsCommonActivity.class,false);
			}
		}
	}
	/**
	 * 切换朗读模式
	 * 英文+中文 0
	 * 只读英文 1
	 */
	public void showChangePlayStylePop(){
		// A new PopupWindow is built on every open, and the shared playstylePw field always points
		// to the latest one, which the item listener dismisses.
		playstylePw = null;
		View popView = this.getLayoutInflater().inflate(R.layout.popup_version_view_list, null);//找到你定义的那个弹出的布局
		playstylePw = new PopupWindow(popView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);//新建一个弹出窗口
		// Setting a background drawable, even an empty one, is what lets PopupWindow close on
		// outside touches and the back key, together with setFocusable and setOutsideTouchable.
		playstylePw.setBackgroundDrawable(new BitmapDrawable());//设置一个空的背景
		playstylePw.setFocusable(true);
		playstylePw.setOutsideTouchable(true);
		// Anchored under the top-bar layout, shifted 45 px to the right.
		playstylePw.showAsDropDown(playstyleTopLayout,45,0);//显示窗口
		
		//设置popwindow中列表中选项
		MyListView listView=(MyListView) popView.findViewById(R.id.popup_night_choose_lv);
		// The saved style is passed as selectIndex so the matching row shows the check icon.
		listView.setAdapter(new ChooseListViewAdapter(playstyleTopMiddle,PrefUtil.get_PLAY_STYLE_EXAM_LUANXU(mContext)));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choosing the style already saved just closes the popup; nothing is saved and no
				// dialog is shown.
				if(PrefUtil.get_PLAY_STYLE_EXAM_LUANXU(mContext)== position){//当前位置与选择位置一致，不处理
					playstylePw.dismiss();
				}else{
					// The new style is saved before the label changes, and the next tap in this
					// grid reads it in clickItem.
					PrefUtil.save_PLAY_STYLE_EXAM_LUANXU(mContext, position);//保存播放方式
					playstyleTopTv.setText(playstyleTopMiddleShow[position]);//更新页面显示内容
					playstylePw.dismiss();//关闭弹出框
					showChangeVersionSuccessDialog("已切换为【"+playstyleTopMiddle[position]+"】的朗读模式");
				}
			}
		});
		
	}
	
	/**
	 * Keeps the night flag and sets the content background; selectTextColor is assigned here for
	 * the chosen mode.
	 */
	private void setChangeNightStyle() {// 改变风格
		night=night();
		View contentLayout = (View) findViewById(R.id.content_layout);
		
		if(night){
			selectTextColor=getResources().getColor(R.color.dark_select_text_color);
			contentLayout.setBackgroundColor(this.getResources().getColor(R.color.dark_bg_color));
		}else{
			selectTextColor=getResources().getColor(R.color.text_color_common);
			contentLayout.setBackgroundColor(this.getResources().getColor(R.color.bg_color));
		}
	}

	//popwindow item中的内容
	class ChooseListViewAdapter extends BaseAdapter{
		/**
		 * Rows for the popup list; selectIndex marks the row that gets the check icon.
		 */
		int selectIndex;
		String[] titles;
		
		public ChooseListViewAdapter(String[] titles,int selectIndex){
			this.titles=titles;
			this.selectIndex=selectIndex;
		}
		
		@Override
		public int getCount() {
			return titles==null?0:titles.length;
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
		public View getView(int position, View convertView, ViewGroup listParent) {
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.item_group_pop_choose_list, listParent,false);
				
			}
			
			TextView tv=(TextView)convertView.findViewById(R.id.popup_night_item_tv);
			ImageView selectIcon=(ImageView)convertView.findViewById(R.id.popup_night_select01);
			
			tv.setText(titles[position]);
			// The icon is hidden first because a recycled row may still be showing it from the
			// selected position.
			selectIcon.setVisibility(View.GONE);
			if(selectIndex==position){//当前选择页，显示对号
				selectIcon.setVisibility(View.VISIBLE);
			}
			return convertView; 
		}
	}
	
	/**
	 * Shows the message in a tip dialog with a single confirm button.
	 */
	public void showChangeVersionSuccessDialog(String versionName){
		showTipDialog(versionName, "确定");
	}
	
	/**
	 * Same flow as showChangePlayStylePop, but for the alphabetical grid: anchored to the zimu
	 * layout and reading and writing the EXAM_ZIMU preference.
	 */
	public void showChangePlayStylePop_zimu(){
		playstylePw = null;
		View popView = this.getLayoutInflater().inflate(R.layout.popup_version_view_list, null);//找到你定义的那个弹出的布局
		playstylePw = new PopupWindow(popView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);//新建一个弹出窗口
		playstylePw.setBackgroundDrawable(new BitmapDrawable());//设置一个空的背景
		playstylePw.setFocusable(true);
		playstylePw.setOutsideTouchable(true);
		playstylePw.showAsDropDown(playstyleTopLayout_zimu,45,0);//显示窗口
		
		//设置popwindow中列表中选项
		MyListView listView=(MyListView) popView.findViewById(R.id.popup_night_choose_lv);
		listView.setAdapter(new ChooseListViewAdapter(
				playstyleTopMiddle_zimu,
				PrefUtil.get_PLAY_STYLE_EXAM_ZIMU(mContext)));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(PrefUtil.get_PLAY_STYLE_EXAM_ZIMU(mContext)== position){//当前位置与选择位置一致，不处理
					playstylePw.dismiss();
				}else{
					PrefUtil.save_PLAY_STYLE_EXAM_ZIMU(mContext, position);//保存播放方式
					playstyleTopTv_zimu.setText(playstyleTopMiddleShow_zimu[position]);//更新页面显示内容
					playstylePw.dismiss();//关闭弹出框
					showChangeVersionSuccessDialog("已切换为【"+playstyleTopMiddle_zimu[position]+"】的朗读模式");
				}
			}
		});
	}
	
	/**
	 * Same flow again for the themed grid, using the _other layout, labels and the EXAM_OTHER
	 * preference.
	 */
	public void showChangePlayStylePop_other(){
		playstylePw = null;
		View popView = this.getLayoutInflater().inflate(R.layout.popup_version_view_list, null);//找到你定义的那个弹出的布局
		playstylePw = new PopupWindow(popView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);//新建一个弹出窗口
		playstylePw.setBackgroundDrawable(new BitmapDrawable());//设置一个空的背景
		playstylePw.setFocusable(true);
		playstylePw.setOutsideTouchable(true);
		playstylePw.showAsDropDown(playstyleTopLayout_other,45,0);//显示窗口
		
		//设置popwindow中列表中选项
		MyListView listView=(MyListView) popView.findViewById(R.id.popup_night_choose_lv);
		listView.setAdapter(new ChooseListViewAdapter(
				playstyleTopMiddle_other,
				PrefUtil.get_PLAY_STYLE_EXAM_OTHER(mContext)));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(PrefUtil.get_PLAY_STYLE_EXAM_OTHER(mContext)== position){//当前位置与选择位置一致，不处理
					playstylePw.dismiss();
				}else{
					PrefUtil.save_PLAY_STYLE_EXAM_OTHER(mContext, position);//保存播放方式
					playstyleTopTv_other.setText(playstyleTopMiddleShow_other[position]);//更新页面显示内容
					playstylePw.dismiss();//关闭弹出框
					showChangeVersionSuccessDialog("已切换为【"+playstyleTopMiddle_other[position]+"】的朗读模式");
				}
			}
		});
	}
	
	
	
	
	
	/*###高考词汇-乱序-只读英文-数据包###*/
	private Bundle getBundle_exam_e(int termIndex){
		// Each row holds one term's unit packet sizes; termIndex picks the row, so it must be 0 to
		// 3, and the row length sets how many units the list shows.
		int[][] unitArrays={
				//12个单元
				{5044381,4684936,5476133,4475956,5007601,3876603,6703261,5903705,2122010,5050232,4651917,5173112},
				{4677831,3580270,4858389,5055666,4520678,4863405,4090598,4346807,3384247,4933204,4409083,3941805},
				{5064861,4706670,4571251,3748289,4147023,3908786,3679744,5634957,4175026,4603852,4305429,5044381},
				{4149112,4484316,5248763,5121703,4568325,3711927,3919235,5279274,4141171,5283454,3897919,5331937,3499186,4716283,5518347,4027486,3148100},//17
		};
		String[] unitNames=new String[unitArrays[termIndex].length];
		// startNum counts the units in all earlier terms, so numbering continues across terms
		// instead of restarting at 1.
		int startNum=0;
		for (int j = 0; j < termIndex; j++) {
			startNum+= unitArrays[j].length;
		}
		for (int i = 0; i < unitArrays[termIndex].length; i++) {
			// For example, with termIndex 2, startNum is 12+12=24, so unit i=0 is named "01.
			// 高考词汇记忆第 （25） 组": the local number is zero-padded below 10 and the overall group
			// number is 25.
			unitNames[i]=(i+1<10?"0":"")+(i+1)+". 高考词汇记忆第 （"+(startNum+i+1)+"） 组";
		}
		//////////////////////////////////////////////////////////////////////////////////
		Bundle b=new Bundle();
		b.putString("termName", titles01[termIndex]);
		b.putInt("termIndex", termIndex);
		b.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, getResources().getIntArray(R.array.examWordNewCountArray));//单列单元集合
		b.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, unitArrays[termIndex]);//单元原始数据包大小
		b.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNames);//单元名称
		// The click-index key has the term appended, so each term keeps its own last-clicked unit
		// in preferences.
		b.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "examnew_"+termIndex);
		
		// This storage prefix is the same one deleteFile uses for grid 0 in style 1, so deleting
		// removes the files stored under it.
		b.putString(Constant.EXTRA_STORE_PATH, Constant.STORE_PATH_QIANZUI_EXAMWORD);
		b.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, "downloadcount_word_exam");
		b.putInt("termAddValue", 400);
		
		int[] rawExamIds={R.raw.examwordnew00_00,
				R.raw.examwordnew01_00,R.raw.examwordnew02_00,R.raw.examwordnew03_00};
		// Only the first packet's raw resource id is passed, chosen by termIndex from this
		// four-entry table.
		b.putInt(Constant.EXTRA_FIRST_RAW_ID,rawExamIds[termIndex]);//数据包的范围
		return b;
	}
	
	/*###高考词汇-乱序-英+中-数据包###*/
	private Bundle getBundle_exam_e_c(int termIndex){
		// Mirrors getBundle_exam_e with the English-plus-Chinese sizes, and differs in the
		// "examch_" key, the Chinese storage prefix, its download-count key, termAddValue and raw
		// ids; the unit names are built the same way.
		int[][] unitArrays={
				{8950905,8284539,9594336,7266225,8700288,7070235,7495992,7839600,4025718,8766174,7507668,8595204},
				{6859233,5970606,8354178,9151482,7483065,8674851,8761170,7974708,6254166,9435042,8515974,6969738},
				{8738652,8176953,7538109,6865905,6828375,6315048,6691599,9747792,6408873,8153184,7527267,9382500},
				{6808776,8622726,9602676,8241588,7616505,6341319,7144044,8622726,7403418,9224040,7187829,9190263,5767527,8232414,8977593,6832545,5375547},//17
		};
		String[] unitNames=new String[unitArrays[termIndex].length];
		int startNum=0;
		for (int j = 0; j < termIndex; j++) {
			startNum+= unitArrays[j].length;
		}
		for (int i = 0; i < unitArrays[termIndex].length; i++) {
			unitNames[i]=(i+1<10?"0":"")+(i+1)+". 高考词汇记忆第 （"+(startNum+i+1)+"） 组";
		}
		//////////////////////////////////////////////////////////////////////////////////
		Bundle b=new Bundle();
		b.putString("termName", titles01[termIndex]);
		b.putInt("termIndex", termIndex);
		b.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, getResources().getIntArray(R.array.examWordNewCountArray));//单列单元集合
		b.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, unitArrays[termIndex]);//单元原始数据包大小
		b.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNames);//单元名称
		b.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "examch_"+termIndex);
		
		b.putString(Constant.EXTRA_STORE_PATH, Constant.STORE_PATH_QIANZUI_EXAMWORD_CHINESE);
		b.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, "downloadcount_word_exam_chinese");
		b.putInt("termAddValue", 600);
		
		int[] rawExamIds={R.raw.examword_ch00_00,
				R.raw.examword_ch01_00,R.raw.examword_ch02_00,R.raw.examword_ch03_00};
		b.putInt(Constant.EXTRA_FIRST_RAW_ID,rawExamIds[termIndex]);//数据包的范围
		return b;
	}
	
	
	/*###高考词汇-字母序-英+中-数据包###*/
	private Bundle getBundle_exam_zimu_e_c(int termIndex){
		int[][] unitArrays={
				{8177787,7370892,7227861,7305840,7759119,8755332,8143593,7612335,8423400,7373811},
				{8797032,7430106,7418013,7843938,7846272,7379232,3591621,7265391,7254132,7184910,5933910},
				{7261221,6094455,5697888,7532688,8449671,7308342,6353829,6542313,6897597,6342987,3343089},
				{5572371,5915562,3269280,3237588,7189497,6805023,8690280,8020161,6830460,8058108,8169864,5772948},
				{8448003,6488103,6926370,6621960,7990554,5088651,2257221,6814614,3140427},
				{7193667,6934293,6697437,7416762,8132334,7367139,7461798,6076524,4757970},
				{7815831,7457211,7069818,7583562,7659456,7493907,8049768,6729963,4086351,1931127,712653},
		};
		// The names come from the resource whose id is unitNameArray_exam_zimu01 plus termIndex,
		// so the seven name arrays must have consecutive ids in term order for this arithmetic to
		// pick the right one.
		String[] unitNames=getResources().getStringArray(R.array.unitNameArray_exam_zimu01+termIndex);
		///////////////////////////////////////////////////////////////////////////////////
		Bundle b=new Bundle();
		b.putString("termName", titles02[termIndex]);
		b.putInt("termIndex", termIndex);
		b.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, getResources().getIntArray(R.array.termCountArray_exam_zimu));//单列单元集合
		b.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, unitArrays[termIndex]);//单元原始数据包大小
		b.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNames);//单元名称
		// Keys and prefixes differ by mode ("exam_zimu_en_ch_" here, "exam_zimu_en_" in the
		// English-only builder), so the two modes keep separate click positions and files.
		b.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "exam_zimu_en_ch_"+termIndex);
		
		b.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_ZIMU_EN_CH);
		b.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, "downloadcount_word_exam_chinese");
		b.putInt("termAddValue", 5000);
		
		int[] rawExamIds={R.raw.examword_zimu_e_c00_00,R.raw.examword_zimu_e_c01_00,
					  	  R.raw.examword_zimu_e_c02_00,R.raw.examword_zimu_e_c03_00,
					  	  R.raw.examword_zimu_e_c04_00,R.raw.examword_zimu_e_c05_00,R.raw.examword_zimu_e_c06_00};
		b.putInt(Constant.EXTRA_FIRST_RAW_ID,rawExamIds[termIndex]);//数据包的范围
		return b;
	}
	
	
	/*###高考词汇-字母序-只读英文-数据包###*/
	private Bundle getBundle_exam_zimu_e(int termIndex){
		// Same layout as the English-plus-Chinese alphabetical builder, with English-only sizes,
		// prefix, key, termAddValue and raw ids; termIndex must be 0 to 6.
		int[][] unitArrays={
				{4908507,4562397,4473576,4627449,4882236,5338017,4961883,4658724,4819686,4318869},
				{5122011,4557810,4612854,5001915,5162043,4284675,2188416,4493175,4519863,4671651,3422319},
				{4663311,3927723,3470274,4225878,4659141,4515276,3865590,4180425,4170417,3857250,2173404},
				{3614139,3851829,1868577,2033709,4288428,3722559,5356782,5052789,4179591,4766310,4616190,3102063},
				{4912677,4265493,4252983,4000281,4687080,3375615,1349829,4304274,2098344},
				{4697922,4173753,3688782,4493175,4870977,4254651,4293015,3905205,2745945},
				{4768812,4125798,4154154,4595340,4828860,4856382,4720023,4077009,2174238,1277271,479133},
		};
		String[] unitNames=getResources().getStringArray(R.array.unitNameArray_exam_zimu01+termIndex);
		///////////////////////////////////////////////////////////////////////////////////
		Bundle b=new Bundle();
		b.putString("termName", titles02[termIndex]);
		b.putInt("termIndex", termIndex);
		b.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, getResources().getIntArray(R.array.termCountArray_exam_zimu));//单列单元集合
		b.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, unitArrays[termIndex]);//单元原始数据包大小
		b.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNames);//单元名称
		b.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "exam_zimu_en_"+termIndex);
		
		b.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_ZIMU_EN);
		b.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, "downloadcount_word_exam_chinese");
		b.putInt("termAddValue", 5200);
		
		int[] rawExamIds={R.raw.examword_zimu_e00_00,R.raw.examword_zimu_e01_00,
		  	  R.raw.examword_zimu_e02_00,R.raw.examword_zimu_e03_00,
		  	  R.raw.examword_zimu_e04_00,R.raw.examword_zimu_e05_00,R.raw.examword_zimu_e06_00};
		b.putInt(Constant.EXTRA_FIRST_RAW_ID,rawExamIds[termIndex]);//数据包的范围
		return b;
	}
	
	/*###高考词汇-分类词汇-英+中-数据包###*/
	private Bundle getBundle_exam_other_e_c(int termIndex){
		// Themed-list builder: five rows of sizes and five raw ids, while the grid shows the four
		// titles03 cells, so termIndex here comes from positions 0 to 3.
		int[][] unitArrays={
				{10119379,9945490,6507325,8904658,5338057,8513512,8494330},
				{5378089,2904862,6604903,4614562,2797276,3607090,3091678,4374775,2957821,5766733,5144986,6550276,8404734},
				{4343512,5580045,1581304,3004525,3463642,2155930,2064607,1612162,1861945,3499087,2627557,3652543,3418189},
				{5859435,6421134,5997045,5860412,5921151,5653020,5886123,5982867,7401084},
				{5894335,5382259,4109992},
		};
		int[] rawExamIds={R.raw.otherword_e_c00_00,R.raw.otherword_e_c01_00,
				R.raw.otherword_e_c02_00,R.raw.otherword_e_c03_00,R.raw.otherword_e_c04_00};
		
		///////////////////////////////////////////////////////////////////////////////////
		Bundle b=new Bundle();
		b.putString("termName", titles03[termIndex]);
		b.putInt("termIndex", termIndex);
		b.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, getResources().getIntArray(R.array.termCountArray_exam_other));//单列单元集合
		b.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, unitArrays[termIndex]);//单元原始数据包大小
		// The names use the same consecutive-id arithmetic, starting from
		// unitNameArray_exam_other01.
		b.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources().getStringArray(R.array.unitNameArray_exam_other01+termIndex));//单元名称
		b.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "exam_other_en_ch_"+termIndex);
		
		b.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_OTHER_EN_CH);
		b.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, "downloadcount_word_exam_chinese");
		b.putInt("termAddValue", 5400);
		
		b.putInt(Constant.EXTRA_FIRST_RAW_ID,rawExamIds[termIndex]);//数据包的范围
		return b;
	}
	
	/*###高考词汇-分类词汇-只读英文-数据包###*/
	private Bundle getBundle_exam_other_e(int termIndex){
		// English-only version of the themed builder, with its own sizes, key prefix
		// "exam_other_en_", storage prefix, termAddValue and raw ids.
		int[][] unitArrays={
				{6026067,5895546,3693786,4913511,3151020,5092821,5352780},
				{3642078,2184663,4959798,3522399,2180910,2851029,2336451,3236922,2296419,4482750,4003200,4912260,6236403},
				{3277620,4204779,1256421,2379402,2635440,1544151,1594191,1262676,1385274,2710500,1882755,2839770,2463636},
				{3222744,3520065,3442920,3288213,3448341,3236505,3349095,3297387,4149735},
				{4357650,3943152,3027420},
		};
		int[] rawExamIds={R.raw.otherword_e00_00,R.raw.otherword_e01_00,
				R.raw.otherword_e02_00,R.raw.otherword_e03_00,R.raw.otherword_e04_00};
		
		///////////////////////////////////////////////////////////////////////////////////
		Bundle b=new Bundle();
		b.putString("termName", titles03[termIndex]);
		b.putInt("termIndex", termIndex);
		b.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, getResources().getIntArray(R.array.termCountArray_exam_other));//单列单元集合
		b.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, unitArrays[termIndex]);//单元原始数据包大小
		b.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources().getStringArray(R.array.unitNameArray_exam_other01+termIndex));//单元名称
		b.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "exam_other_en_"+termIndex);
		
		b.putString(Constant.EXTRA_STORE_PATH, Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_OTHER_EN);
		b.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, "downloadcount_word_exam_chinese");
		b.putInt("termAddValue", 5600);
		
		b.putInt(Constant.EXTRA_FIRST_RAW_ID,rawExamIds[termIndex]);//数据包的范围
		return b;
	}
	
	/**
	 * Asks for confirmation, then deletes the files of one term in one grid; only the files for
	 * the grid's currently saved play style are removed, so files stored under the other mode stay
	 * on disk.
	 */
	public void deleteFile(final int gridIndex,final int term){
		new BuilderDialog(mContext) {
			@Override
			public void  positiveDo(Dialog dialog) {
				// The dialog is closed before the progress dialog opens, so only one dialog is on
				// screen.
				dialog.cancel();
				SecondExamWordActivity.this.showProgressDialog("文件删除中，请稍候...");
				// File deletion runs off the main thread, and the UI is updated only through
				// exportHandler once the loop ends.
				new Thread(new Runnable(){
					@Override
					public void run() {
						Context_: ;
						if(gridIndex==0){
							String filePath="";
							// Style 0 deletes under the Chinese prefix and style 1 under the plain
							// prefix, matching the store paths that getBundle_exam_e_c and
							// getBundle_exam_e hand to the unit list.
							if(PrefUtil.get_PLAY_STYLE_EXAM_LUANXU(SecondExamWordActivity.this.mContext)==0){
								for (int i = 0; i < termSizeCount_exam_luan[term]; i++) {
									// The name is prefix + term + "_" + unit + ".pep"; for
									// example, term 1, unit 3 gives the prefix followed by
									// "1_3.pep". Missing files are skipped, and the result of
									// delete() is not checked.
									filePath=Constant.STORE_PATH_QIANZUI_EXAMWORD_CHINESE+term+"_"+i+".pep";
									File f=new File(filePath);
									if(f.exists()){
										f.delete();
									}
								}
							}else if(PrefUtil.get_PLAY_STYLE_EXAM_LUANXU(SecondExamWordActivity.this.mContext)==1){
								for (int i = 0; i < termSizeCount_exam_luan[term]; i++) {
									filePath=Constant.STORE_PATH_QIANZUI_EXAMWORD+term+"_"+i+".pep";
									File f=new File(filePath);
									if(f.exists()){
										f.delete();
									}
								}
							}
						}else if(gridIndex==1){
							String filePath="";
							// The branch is chosen by the same EXAM_ZIMU preference that clickItem
							// reads, and the loop bound comes from termSizeCount_exam_zimu for
							// this term.
							if(PrefUtil.get_PLAY_STYLE_EXAM_ZIMU(SecondExamWordActivity.this.mContext)==0){
								for (int i = 0; i < termSizeCount_exam_zimu[term]; i++) {
									filePath=Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_ZIMU_EN_CH+term+"_"+i+".pep";
									File f=new File(filePath);
									if(f.exists()){
										f.delete();
									}
								}
							}else if(PrefUtil.get_PLAY_STYLE_EXAM_ZIMU(SecondExamWordActivity.this.mContext)==1){
								for (int i = 0; i < termSizeCount_exam_zimu[term]; i++) {
									filePath=Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_ZIMU_EN+term+"_"+i+".pep";
									File f=new File(filePath);
									if(f.exists()){
										f.delete();
									}
								}
							}else if(PrefUtil.get_PLAY_STYLE_EXAM_ZIMU(SecondExamWordActivity.this.mContext)==2){
								for (int i = 0; i < termSizeCount_exam_zimu[term]; i++) {
									filePath=Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_ZIMU_EN_PIN_CH+term+"_"+i+".pep";
									File f=new File(filePath);
									if(f.exists()){
										f.delete();
									}
								}
							}else if(PrefUtil.get_PLAY_STYLE_EXAM_ZIMU(SecondExamWordActivity.this.mContext)==3){
								for (int i = 0; i < termSizeCount_exam_zimu[term]; i++) {
									filePath=Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_ZIMU_EN_PIN+term+"_"+i+".pep";
									File f=new File(filePath);
									if(f.exists()){
										f.delete();
									}
								}
							}
						}else if(gridIndex==2){
							String filePath="";
							// The themed grid follows the same pattern, with counts from
							// termSizeCount_exam_other and prefixes selected by EXAM_OTHER.
							if(PrefUtil.get_PLAY_STYLE_EXAM_OTHER(SecondExamWordActivity.this.mContext)==0){
								for (int i = 0; i < termSizeCount_exam_other[term]; i++) {
									filePath=Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_OTHER_EN_CH+term+"_"+i+".pep";
									File f=new File(filePath);
									if(f.exists()){
										f.delete();
									}
								}
							}else if(PrefUtil.get_PLAY_STYLE_EXAM_OTHER(SecondExamWordActivity.this.mContext)==1){
								for (int i = 0; i < termSizeCount_exam_other[term]; i++) {
									filePath=Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_OTHER_EN+term+"_"+i+".pep";
									File f=new File(filePath);
									if(f.exists()){
										f.delete();
									}
								}
							}else if(PrefUtil.get_PLAY_STYLE_EXAM_OTHER(SecondExamWordActivity.this.mContext)==2){
								for (int i = 0; i < termSizeCount_exam_other[term]; i++) {
									filePath=Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_OTHER_EN_PIN_CH+term+"_"+i+".pep";
									File f=new File(filePath);
									if(f.exists()){
										f.delete();
									}
								}
							}else if(PrefUtil.get_PLAY_STYLE_EXAM_OTHER(SecondExamWordActivity.this.mContext)==3){
								for (int i = 0; i < termSizeCount_exam_other[term]; i++) {
									filePath=Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_OTHER_EN_PIN+term+"_"+i+".pep";
									File f=new File(filePath);
									if(f.exists()){
										f.delete();
									}
								}
							}
						}
						// Message 2 is sent once all branches finish, whether or not any file
						// existed, so the success toast shows even if nothing was deleted.
						exportHandler.sendEmptyMessage(2);
					}
				}).start();
			}
		}.show("警告！！！", this.getResources().getString(R.string.delete_tip), "确定删除", "取消",true);
	}
	
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and can safely close the progress dialog and show the toast.
	 */
	Handler exportHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only "what" value 2 is handled; any other message is ignored.
			if(msg.what==2){
				stopProgressDialog();
				showToast("删除成功");
			}
		}
	};
	
	/**
	 * Only the superclass teardown runs; the popup and the worker thread are not touched here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
