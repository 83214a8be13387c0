/*
 * Builds the main screen that lists textbook volumes as a grid and opens a unit-list screen for
 * the volume the user taps. initView reads two stored values from preferences: the edition index
 * "book_version" (default 0) and the reading mode. It fills the new-book grid for editions 0 to 3.
 * For edition 0 it also fills an older-book grid, but only when certain word files already exist
 * on storage. A tap reaches clickItem, which chooses one of eight bundle builders by edition and
 * grid; each builder packs unit names, a row of per-unit size values, preference keys and a
 * termAddValue, then starts UnitBookCommonActivity. The title-bar popup switches the reading mode,
 * saves it, and through currentStyle picks which size table the new-book builders read.
 */
package com.dormerel.highteach;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.MyListView;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.second.UnitBookCommonActivity;
import com.renvonor.englishsenior.R;

import java.io.File;

public class GroupMainView {
	/**
	 * Host activity, used for inflating views, reading preferences and resources, and starting the
	 * next screen.
	 */
	private Activity mActivity;
	/**
	 * Older-book grid; assigned only when edition 0 is active and isShowRjbOldBook finds a word
	 * file.
	 */
	private GridView mGridview;
	/**
	 * New-book grid; stays null when the stored edition is outside 0 to 3.
	 */
	private GridView mGridviewNew;
	private View rootView;
	/**
	 * Titles of the older-book grid; assigned only for edition 0, and read by the older-book
	 * bundle builders as termName.
	 */
	private String[] titles;
	/**
	 * Ten older-book titles, one per row of the ten-row size table in getBundle_rjb_book, so a
	 * tapped position 0 to 9 indexes both.
	 */
	private String[] titles_rjb = { "必修1", "必修2", "必修3", "必修4", "必修5",
			"选修6", "选修7", "选修8", "选修9", "选修10" };
	/**
	 * Seven new-book titles; every new-book builder's two size tables also have seven rows, so
	 * grid positions 0 to 6 stay in range.
	 */
	private String[] titles_rjb_new = { "必修 第一册", "必修 第二册", "必修 第三册",
			"选修 第一册", "选修 第二册", "选修 第三册", "选修 第四册" };
	private String[] titles_wys_new = { "必修 第一册", "必修 第二册", "必修 第三册",
			"选修 第一册", "选修 第二册", "选修 第三册", "选修 第四册" };
	private String[] titles_bsd_new = { "必修 第一册", "必修 第二册", "必修 第三册",
			"选修 第一册", "选修 第二册", "选修 第三册", "选修 第四册" };// 北师大的分组名称
	private String[] titles_njb_new = { "必修 第一册", "必修 第二册", "必修 第三册",
			"选修 第一册", "选修 第二册", "选修 第三册", "选修 第四册" };// 牛津的分组名称
	/**
	 * Edition index from preferences: 0, 1, 2 or 3 selects the titles, the cover images and the
	 * bundle builder; any other value leaves both grids unfilled and makes taps do nothing.
	 */
	private int currentVersion;

	private TextView toKetangbangTv;// 弹出课堂帮提示

	/**
	 * Preference file "enspeakdictpref", opened in initView; it must be read there before
	 * currentVersion is used.
	 */
	public SharedPreferences pref;

	/**
	 * Inflates the screen layout with no parent and wires it up at once, so getView returns a
	 * ready view that the caller must attach itself.
	 */
	public GroupMainView(Activity activity) {
		mActivity = activity;
		rootView = LayoutInflater.from(activity).inflate(
				R.layout.activity_group_main, null);
		initView();
	}

	public View getView() {
		return rootView;
	}

	/**
	 * Wiring order matters here: currentVersion and currentStyle are read first because the
	 * adapters and the title text built below depend on them.
	 */
	public void initView() {
		pref = mActivity.getSharedPreferences("enspeakdictpref",
				Context.MODE_PRIVATE);
		// A missing key yields 0, so a first run shows the edition-0 grids.
		currentVersion = pref.getInt("book_version", 0);
		// Must be read before setText below, which indexes playstyleTopMiddleShow with it; a
		// stored value other than 0 or 1 would go out of range there.
		currentStyle = PrefUtil.get_PLAY_STYLE_JIAOCAI_EN_OR_CH(mActivity);
		playstyleTopLayout = (RelativeLayout) rootView
				.findViewById(R.id.topbar_change_playstyle_layout);
		playstyleTopLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showChangePlayStylePop();
			}
		});
		playstyleTopTv = (TextView) rootView
				.findViewById(R.id.topbar_change_playstyle_middle_tv);
		// playstyleTopMiddleShow is declared further down the class, but instance field
		// initializers run before the constructor body, so it is already filled here.
		playstyleTopTv.setText(playstyleTopMiddleShow[currentStyle]);
		enchTipTv = (TextView) rootView
				.findViewById(R.id.topbar_change_playstyle_tip_tv);

		// The hint stays visible until the popup is first opened; showChangePlayStylePop saves
		// false so later builds hide it.
		if (PrefUtil.get_IS_SHOW_EN_CH_TIP(mActivity)) {// 是否显示提示
			enchTipTv.setVisibility(View.VISIBLE);
		} else {
			enchTipTv.setVisibility(View.GONE);
		}

		if (currentVersion == 0) {
			titles = titles_rjb;
			// If neither word file exists, the older title and grid are not touched here and keep
			// whatever visibility the layout gives them.
			if (isShowRjbOldBook()) {
				((TextView) rootView.findViewById(R.id.main_old_title_tv))
						.setVisibility(View.VISIBLE);
				mGridview = (GridView) rootView.findViewById(R.id.main_grid_view);
				mGridview.setVisibility(View.VISIBLE);
				// false tells the adapter to use the older cover images and, on tap, the
				// older-book bundle builders.
				mGridview.setAdapter(new GridViewAdapter(titles, false));
				// A transparent selector removes the default highlight that GridView draws behind
				// a pressed cell.
				mGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));//设置GridView的选择器透明
			}
		}

		// Each branch differs only in the title array; the edition-specific images and bundle
		// builders are chosen later from currentVersion.
		if (currentVersion == 0) {// 人教版
			mGridviewNew = (GridView) rootView.findViewById(R.id.main_grid_view_new);
			mGridviewNew.setAdapter(new GridViewAdapter(titles_rjb_new, true));
			mGridviewNew.setSelector(new ColorDrawable(Color.TRANSPARENT));//设置GridView的选择器透明
		} else if (currentVersion == 1) {// 外研社
			mGridviewNew = (GridView) rootView.findViewById(R.id.main_grid_view_new);
			mGridviewNew.setAdapter(new GridViewAdapter(titles_wys_new, true));
			mGridviewNew.setSelector(new ColorDrawable(Color.TRANSPARENT));//设置GridView的选择器透明
		} else if (currentVersion == 2) {// 北师大版
			mGridviewNew = (GridView) rootView.findViewById(R.id.main_grid_view_new);
			mGridviewNew.setAdapter(new GridViewAdapter(titles_bsd_new, true));
			mGridviewNew.setSelector(new ColorDrawable(Color.TRANSPARENT));//设置GridView的选择器透明
		} else if (currentVersion == 3) {// 牛津版
			mGridviewNew = (GridView) rootView.findViewById(R.id.main_grid_view_new);
			mGridviewNew.setAdapter(new GridViewAdapter(titles_njb_new, true));
			mGridviewNew.setSelector(new ColorDrawable(Color.TRANSPARENT));//设置GridView的选择器透明
		}

		toKetangbangTv = (TextView) rootView.findViewById(R.id.main_to_ketangbang);
		// Shown only when both checks pass; tapping saves false, so later calls of initView leave
		// the link hidden.
		if (CommonUtil.isShowKetangbang(mActivity)
				&& PrefUtil.get_IS_MAIN_SHOW_TO_KETAGNBANG(mActivity)) {// 是否是用课堂帮
			toKetangbangTv.setVisibility(View.VISIBLE);
			// setFlags replaces all paint flags with the underline flag, which is why
			// anti-aliasing is switched back on right after.
			toKetangbangTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			toKetangbangTv.getPaint().setAntiAlias(true);// 去掉锯齿
			toKetangbangTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PrefUtil.save_IS_MAIN_SHOW_TO_KETAGNBANG(mActivity, false);// 点击后不再显示
					new BuilderDialog(mActivity) {
						@Override
						public void positiveDo(Dialog dialog) {
							dialog.cancel();
						}
					}.showKetangBangDialog("确定");
				}
			});
		}

	}

	/**
	 * Grid adapter shared by both grids; isNew decides which image set is shown and which family
	 * of bundle builders clickItem uses.
	 */
	class GridViewAdapter extends BaseAdapter {
		private String[] titlesGrid;
		private boolean isNew;//是否是新版本

		public GridViewAdapter(String[] titlesGrid, boolean isNew) {
			this.titlesGrid = titlesGrid;
			this.isNew = isNew;
		}

		@Override
		public int getCount() {
			// A null title array gives an empty grid instead of an exception.
			if (titlesGrid == null) {
				return 0;
			}
			return titlesGrid.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses recycled cells through a ViewHolder kept in the view tag, so findViewById runs
		 * only when a cell is first inflated.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.item_group_main_new, parent, false);
				holder = new ViewHolder();
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.item_group_main_tv);
				holder.imageIv = (ImageView) convertView
						.findViewById(R.id.item_group_main_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// position also indexes the image IDs below.
			holder.titleTv.setText(titlesGrid[position]);
			if(isNew){
				//设置背景图片
				if(currentVersion == 0){//人教PEP
					// Adds position to the first drawable ID, so the cover drawables must have
					// consecutive resource IDs in volume order; for example, position 2 uses the
					// ID two after book_rjb_new01.
					holder.imageIv.setBackgroundResource(R.drawable.book_rjb_new01 + position);
				}else if(currentVersion == 1){//外研社
					holder.imageIv.setBackgroundResource(R.drawable.book_wys_new01 + position);
				}else if(currentVersion == 2){//北师大
					holder.imageIv.setBackgroundResource(R.drawable.book_bsd_new01 + position);
				}else if(currentVersion == 3){//牛津
					holder.imageIv.setBackgroundResource(R.drawable.book_njb_new01 + position);
				}
			}else{
				//设置背景图片
				if(currentVersion == 0){//人教PEP
					// The older grid sets a cover only for edition 0; for other editions a
					// recycled cell keeps its previous image.
					holder.imageIv.setBackgroundResource(R.drawable.book01 + position);
				}
			}

			// The listener is replaced on every bind so that a recycled cell reports its current
			// position rather than the one it was first created for.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickItem(position, isNew);
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the two child views of a grid cell; it is stored as the cell's tag.
	 */
	static class ViewHolder {
		TextView titleTv;
		ImageView imageIv;
	}

	/**
	 * Returns true when either of the two ".pep" unit files exists under the words directory; only
	 * then is the older-book grid shown.
	 */
	private boolean isShowRjbOldBook(){
		String path1 = Constant.WORDS_DIR_PATH + "/unit0_0.pep";
		String path2 = Constant.WORDS_DIR_PATH + "/unit9_0.pep";
		File file1 = new File(path1);
		File file2 = new File(path2);
		if(file1.exists() || file2.exists()){
			return true;
		}else{
			return false;
		}
	}
	/**====播放模式改变========================= **/
	private int currentStyle;// 播放模式
	/**
	 * Clickable title-bar area that opens the reading-mode popup and anchors it.
	 */
	private RelativeLayout playstyleTopLayout;// 标题栏中间的可变化的布局
	private TextView playstyleTopTv;// 标题栏中间的可变化的文字
	private TextView enchTipTv;// 切换中英文模式的提示
	/**
	 * Rebuilt on each call of showChangePlayStylePop; the item listener dismisses whichever popup
	 * is current.
	 */
	private PopupWindow playstylePw;//弹出窗口
	/**
	 * Full mode names, shown in the popup list and in the confirmation message; index 0 or 1
	 * matches the stored mode value.
	 */
	private String[] playstyleTopMiddle = { "只读英文", "英文+中文" };
	/**
	 * Short labels for the title bar, indexed the same way as playstyleTopMiddle.
	 */
	private String[] playstyleTopMiddleShow = { "  英文  ", " 英+中 " };

	// 标题栏中的切换中英文模式
	public void showChangePlayStylePop() {
		// Opening the popup counts as having seen the hint, so it is switched off for future
		// builds of the screen.
		PrefUtil.save_IS_SHOW_EN_CH_TIP(mActivity, false);// 不再需要提示了
		playstylePw = null;

		View view = mActivity.getLayoutInflater().inflate(R.layout.popup_version_view_list, null);
		playstylePw = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// A background drawable is set because, on older platform versions, a PopupWindow only
		// dismisses on an outside touch or the back key when it has one.
		playstylePw.setBackgroundDrawable(new BitmapDrawable());
        playstylePw.setFocusable(true);
		playstylePw.setOutsideTouchable(true);
		
		// Drops the popup below the title-bar area, shifted 45 pixels to the right; the list is
		// filled after it is shown.
		playstylePw.showAsDropDown(playstyleTopLayout, 45, 0);		
		MyListView nightChooserLv = (MyListView)view.findViewById(R.id.popup_night_choose_lv);
		// The check mark is placed on the mode that is current when the popup opens.
		nightChooserLv.setAdapter(new ChooseListViewAdapter(playstyleTopMiddle, currentStyle));
		nightChooserLv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Compares against the stored mode; choosing the mode already in force just closes
				// the popup, with no save and no confirmation dialog.
				if(PrefUtil.get_PLAY_STYLE_JIAOCAI_EN_OR_CH(mActivity) == position){
					playstylePw.dismiss();
					return;
				}
				// Updating currentStyle here makes the next new-book bundle use the other size
				// table without rebuilding the screen.
				currentStyle = position;
				PrefUtil.save_PLAY_STYLE_JIAOCAI_EN_OR_CH(mActivity, position);
				playstyleTopTv.setText(playstyleTopMiddleShow[position]);
				playstylePw.dismiss();
				// The message embeds the full name of the chosen mode from playstyleTopMiddle.
				CommonUtil.showTipDialog(mActivity, "已切换为【" + playstyleTopMiddle[position] + "】的单词朗读模式", "确定");
			}
		});
	}
	
	// 单项选择列表的Adapter
	class ChooseListViewAdapter extends BaseAdapter {
		String[] titles;
		/**
		 * Row that gets the visible check mark; fixed when the adapter is built.
		 */
		int selectIndex;

		public ChooseListViewAdapter(String[] titles, int selectIndex) {
			this.titles = titles;
			this.selectIndex = selectIndex;
		}

		@Override
		public int getCount() {
			if (titles == null) {
				return 0;
			}
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses the recycled row when there is one, but looks up its children on every bind
		 * because no holder is kept.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				view = mActivity.getLayoutInflater().inflate(
						R.layout.item_group_pop_choose_list, parent, false);
			} else {
				view = convertView;
			}
			TextView titleTv = (TextView) view
					.findViewById(R.id.popup_night_item_tv);
			ImageView selectIv = (ImageView) view
					.findViewById(R.id.popup_night_select01);
			titleTv.setText(titles[position]);
			// The mark is hidden first so that a recycled row which was checked before does not
			// keep its mark.
			selectIv.setVisibility(View.GONE);
			if (selectIndex == position) {
				selectIv.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}
	
	
	/**==== GridView的Item的点击事件 ======================= **/
	public void clickItem(int position, boolean isNew){
		// isNew comes from the grid that was tapped. For each grid, the edition value selects one
		// of four builders, and all of them open the same activity. An edition outside 0 to 3 does
		// nothing.
		if(isNew){
			if(currentVersion == 0){
				CommonUtil.gotoActivity(mActivity, getBundle_rjb_book_new(position), UnitBookCommonActivity.class);
			}else if(currentVersion == 1){
				CommonUtil.gotoActivity(mActivity, getBundle_wys_book_new(position), UnitBookCommonActivity.class);
			}else if(currentVersion == 2){
				CommonUtil.gotoActivity(mActivity, getBundle_bsd_book_new(position), UnitBookCommonActivity.class);
			}else if(currentVersion == 3){
				CommonUtil.gotoActivity(mActivity, getBundle_njb_book_new(position), UnitBookCommonActivity.class);
			}
		}else{
			if(currentVersion == 0){
				CommonUtil.gotoActivity(mActivity, getBundle_rjb_book(position), UnitBookCommonActivity.class);
			}else if(currentVersion == 1){
				CommonUtil.gotoActivity(mActivity, getBundle_wys_book(position), UnitBookCommonActivity.class);
			}else if(currentVersion == 2){
				CommonUtil.gotoActivity(mActivity, getBundle_bsd_book(position), UnitBookCommonActivity.class);
			}else if(currentVersion == 3){
				CommonUtil.gotoActivity(mActivity, getBundle_njb_book(position), UnitBookCommonActivity.class);
			}
		}
	}
	/**
	 * 取得各个模块的跳转信息，取得新版PEP的模块的跳转信息
	 */
	private Bundle getBundle_rjb_book_new(int termIndex) {
		// Two-dimensional table with one row per new volume, so termIndex 0 to 6 selects a row;
		// row 0 has eleven values and the other rows have ten.
		int[][] unitSizeArray = { { 15023315, 17833467, 21425898, 15726370, 22316598,
				20813547, 2422417, 2413243, 2512489, 2770612, 2984950 },
				{ 12857613, 8910486, 10108438, 14383077, 11752272, 2650516,
						2540845, 2895712, 1942450, 5307640 },
				{ 29793670, 28056575, 24164594, 24757839, 26327445, 3188707,
						3787936, 3633229, 3300880, 3071113 },
				{ 14192749, 12096437, 12484919, 13822648, 12890909, 5534424,
						6845472, 5430591, 4893495, 5898048 },
				{ 19389249, 19028127, 17317176, 15938991, 14946948, 6405954,
						6257085, 6396780, 7727010, 6061512 },
				{ 25465550, 17501663, 16997510, 18365746, 19348199, 7487586,
						7610627, 7528043, 6400485, 8847047 },
				{ 22156917, 23833813, 17998395, 20284665, 20333336, 9816474,
						8387522, 9690144, 8664674, 9726867 } };
		int[][] unitSizeArray2 = { { 18283949, 21160153, 25151533, 19266994, 26813241,
				24369900, 2422417, 2413243, 2512489, 2770612, 2984950 },
				{ 21481252, 16747223, 16716903, 18825718, 19065581, 2650516,
						2540845, 2895712, 1942450, 5307640 },
				{ 35934601, 33528163, 29175885, 30018574, 31536361, 3188707,
						3787936, 3633229, 3300880, 3071113 },
				{ 22807289, 20574265, 21279847, 22001151, 21323492, 5534424,
						6845472, 5430591, 4893495, 5898048 },
				{ 25627254, 24842864, 21514661, 20418257, 20707441, 6405954,
						6257085, 6396780, 7727010, 6061512 },
				{ 30967064, 20815953, 20622549, 22364863, 24368924, 7487586,
						7610627, 7528043, 6400485, 8847047 },
				{ 26751946, 27126314, 21045654, 24240083, 24088827, 9816474,
						8387522, 9690144, 8664674, 9726867 } };
		// Mode 0 (English only) picks the first table; any other mode picks the second. For
		// example, with termIndex 1 and mode 1, the bundle carries the row starting 21481252.
		int[][] unitSizeArrayNow = currentStyle == 0 ? unitSizeArray : unitSizeArray2;
		
		// Adds termIndex to the ID of the first name array, so the seven unit-name arrays must
		// have consecutive resource IDs; termIndex 3 reads the array three IDs after
		// unitNameArray_rjb_new01.
		String[] unitNameArray = mActivity.getResources().getStringArray(
				R.array.unitNameArray_rjb_new01 + termIndex);
		
		Bundle bundle = new Bundle();
		bundle.putString("termName", titles_rjb_new[termIndex]);
		bundle.putInt("termIndex", termIndex);
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity
				.getResources().getIntArray(R.array.termCountArray_rjb_new));
		// Only the selected row is passed on, not the whole table.
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, unitSizeArrayNow[termIndex]);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNameArray);
		// Key built from a per-builder prefix plus termIndex, such as "rjb_new_4", so each volume
		// of each edition gets its own key.
		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "rjb_new_" + termIndex);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.WORDS_DIR_PATH);
		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, "downloadcount");
		// Each builder passes its own fixed value: 2000, 2500, 3500 and 3000 for the new editions
		// 0 to 3, and 0, 100, 200 and 300 for the older ones.
		bundle.putInt("termAddValue", 2000);
		return bundle;
	}
	
	/**
	 * Same packing as the edition-0 builder, with tables of seven rows and six values per row.
	 */
	private Bundle getBundle_wys_book_new(int termIndex) {
		int[][] unitSizeArray = { { 8200188, 8627420, 7738012, 7848252,
				7156860,14278030 },
				{ 15296394, 13103808, 11919111, 13967832, 12904482, 13273944 },
				{ 12944931, 13168443, 13280616, 11993337, 14072916, 14177166 },
				{ 6571918, 7152656, 6691544, 5704976, 5873929, 5320176 },
				{ 6750310, 5301808, 6855784, 5519565, 7176786, 7213874 },
				{ 8005176, 7613534, 7848866, 6958930, 6660556, 7185630 },
				{ 16458638, 18106000, 18651328, 17011984, 16528816, 16234816 } };
		int[][] unitSizeArray2 = { { 21164268, 19024524, 18937180, 19260908,
				15927980,20425586 },
				{ 28315226, 21848364, 19218585, 24790997, 19606417, 22224927 },
				{ 19567100, 20300942, 20746988, 18474772, 23710914, 21773589 },
				{ 14326789, 16530895, 14083663, 9959375, 11865272, 10495423 },
				{ 15516347, 12595693, 15933629, 15195654, 15727783, 16905351 },
				{ 19300705, 17769075, 17580855, 13179239, 14890009, 16321843 },
				{ 18256510, 19092213, 20005461, 19342009, 18677589, 17704533 } };
		int[][] unitSizeArrayNow = currentStyle == 0 ? unitSizeArray : unitSizeArray2;
		
		String[] unitNameArray = mActivity.getResources().getStringArray(
				R.array.unitNameArray_wys_new01 + termIndex);
		
		Bundle bundle = new Bundle();
		bundle.putString("termName", titles_rjb_new[termIndex]);
		bundle.putInt("termIndex", termIndex);
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity
				.getResources().getIntArray(R.array.termCountArray_wys_new));
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, unitSizeArrayNow[termIndex]);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNameArray);
		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "wys_new_" + termIndex);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.WORDS_DIR_PATH);
		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, "downloadcount");
		bundle.putInt("termAddValue", 2500);
		return bundle;
	}
	
	/**
	 * Same packing, with seven rows of eight values. In this builder the last four values of each
	 * row are identical in both tables, so the reading mode changes only the first four.
	 */
	private Bundle getBundle_njb_book_new(int termIndex) {
		int[][] unitSizeArray = {{ 13715547, 15926481, 15171711, 14659218, 6063180, 4981482, 4208781, 5228763 },
				{ 14071248, 13936557, 16147908, 12816912, 6487269, 6481014, 4265493, 6865488 },
				{ 16248243, 18116820, 17706063, 18111816, 6135818, 6713363, 6074519, 5017841 },
				{ 31718968, 30243486, 24331154, 26010474, 4348518, 4657136, 4665900, 4271520 },
				{ 22595305, 22512981, 22126597, 22171633, 6618346, 6540725, 5281802, 6524879 },
				{ 17842339, 18805662, 19391911, 18825625, 6645392, 7470694, 6656651, 6860564 },
				{ 19603692, 16790165, 17618268, 16687884, 5512036, 5324408, 4613768, 5038136 }};
		int[][] unitSizeArray2 = {{ 20005358, 22286755, 22396842, 20656096, 6063180, 4981482, 4208781, 5228763 },
				{ 20397862, 20482096, 23593333, 23989545, 6487269, 6481014, 4265493, 6865488 },
				{ 29695419, 30563247, 28098711, 30385296, 6135818, 6713363, 6074519, 5017841 },
				{ 42583856, 41430913, 34418193, 36371157, 4348518, 4657136, 4665900, 4271520 },
				{ 38317883, 35934881, 36814068, 37133110, 6618346, 6540725, 5281802, 6524879 },
				{ 30142165, 29425015, 32775748, 30475812, 6645392, 7470694, 6656651, 6860564 },
				{ 24820092, 21328220, 22958097, 21854556, 5512036, 5324408, 4613768, 5038136 }};
		int[][] unitSizeArrayNow = currentStyle == 0 ? unitSizeArray : unitSizeArray2;
		
		String[] unitNameArray = mActivity.getResources().getStringArray(
				R.array.unitNameArray_njb_new01 + termIndex);
		
		Bundle bundle = new Bundle();
		bundle.putString("termName", titles_njb_new[termIndex]);
		bundle.putInt("termIndex", termIndex);
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.termCountArray_njb_new));
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, unitSizeArrayNow[termIndex]);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNameArray);
		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "njb_new_" + termIndex);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.WORDS_DIR_PATH);
		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, "downloadcount");
		bundle.putInt("termAddValue", 3500);
		return bundle;
	}
	/**
	 * Same packing, with seven rows of twelve values per row.
	 */
	private Bundle getBundle_bsd_book_new(int termIndex) {
		int[][] unitSizeArray = { { 5457279, 6783339, 6122811, 8807874,
				3408141, 5756268, 5442684, 7730346, 2990307, 7647780, 5512740,
				8363769 },
				{ 3833064, 5283390, 6401367, 7590234, 5140776, 5991873,
						5920149, 8096889, 3620811, 7310010, 6075690, 7021446 },
				{ 3793032, 5290896, 4705845, 7729512, 3629568, 4873479,
						6453492, 6700773, 1781424, 5584881, 7262472, 5781705 },
				{ 4156319, 5092960, 5760518, 7512335, 4094186, 5138354,
						10356692, 5864351, 3504548, 4108781, 15103820, 5907302 },
				{ 3612327, 6037901, 8219733, 5403356, 3031839, 6160177,
						9806399, 5032309, 3872889, 4224585, 9689035, 5276831 },
				{ 2479247, 2886992, 4875793, 3063611, 4009246, 6079940,
						9952619, 6965704, 3474941, 5896043, 10559771, 7268029 },
				{ 3146762, 4878980, 7697125, 6669995, 4452389, 5458598,
						9948854, 7345594, 3474107, 6329723, 7077404, 5461529 } };
		int[][] unitSizeArray2 = { { 6847882, 8529625, 7270702, 11123554,
				4242448, 7176082, 6542203, 9977449, 3705352, 9014179, 6204016, 10037611 },
				{ 4741648, 6617730, 7399263, 9634802, 6537579, 7092681,
						7215241, 9686852, 4507660, 8940740, 7020391, 8948825 },
				{ 4744099, 6393388, 5307049, 10090873, 4378390, 5582269,
						7597213, 8387845, 1936021, 6660631, 8266461, 7445842 },
				{ 5536015, 6829353, 7059885, 13218568, 5544944, 6315143,
						11700481, 11070131, 5201326, 5564950, 17215096, 9831694 },
				{ 5889986, 8618719, 9820601, 9326080, 4088105, 9637545,
						13231642, 8213819, 6311103, 6231621, 10540137, 9680000 },
				{ 5619398, 4994942, 5758597, 6756364, 7546255, 8363846,
						13637372, 11161410, 4985324, 9042380, 11698598, 11846225 },
				{ 5044544, 5894024, 8386858, 10109477, 5886884, 8290250,
						10283303, 11920151, 4404032, 9442226, 7521941, 8232509 } };
		int[][] unitSizeArrayNow = currentStyle == 0 ? unitSizeArray : unitSizeArray2;
		
		String[] unitNameArray = mActivity.getResources().getStringArray(
				R.array.unitNameArray_bsd_new01 + termIndex);
		
		Bundle bundle = new Bundle();
		bundle.putString("termName", titles_rjb_new[termIndex]);
		bundle.putInt("termIndex", termIndex);
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity
				.getResources().getIntArray(R.array.termCountArray_bsd_new));
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, unitSizeArrayNow[termIndex]);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNameArray);
		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "bsd_new_" + termIndex);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.WORDS_DIR_PATH);
		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, "downloadcount");
		bundle.putInt("termAddValue", 3000);
		return bundle;
	}
	
	/**
	 * 取得各个模块的跳转信息，取得原PEP的模块的跳转信息
	 */
	private Bundle getBundle_rjb_book(int termIndex) {
		// Builder for the older edition-0 grid: one ten-row table with no second table, so the
		// reading mode does not change the sizes passed on.
		int[][] unitSizeArray = { { 3912655, 4233752, 4915548, 3954137, 5618137 },
				{ 4532802, 4458928, 4714510, 4847734, 4583374 },
				{ 5860449, 4683581, 5675502, 4681700, 4835404 },
				{ 5339045, 5527336, 4629380, 5295264, 5013036 },
				{ 5374739, 5241619, 5484245, 5013832, 4914357 },
				{ 11313584, 9372341, 12442371, 10588184, 8976533 },
				{ 6913229, 7455471, 6044911, 5999957, 6404750 },
				{ 10206639, 10246060, 10028303, 9887869, 8942655 },
				{ 4563200, 4362423, 4095347, 4141140, 4165608 },
				{ 4680997, 4766680, 4410369, 3866709, 4895097 }};

		// Relies on the ten older unit-name arrays having consecutive resource IDs starting at
		// unitNameArray01.
		String[] unitNameArray = mActivity.getResources().getStringArray(
				R.array.unitNameArray01 + termIndex);
		
		Bundle bundle = new Bundle();
		// termName comes from the titles field, which initView assigns only on the edition-0 path.
		bundle.putString("termName", titles[termIndex]);
		bundle.putInt("termIndex", termIndex);
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity
				.getResources().getIntArray(R.array.termCountArray));
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, unitSizeArray[termIndex]);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNameArray);
		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "rjb_" + termIndex);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.WORDS_DIR_PATH);
		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, "downloadcount");
		bundle.putInt("termAddValue", 0);
		return bundle;
	}

	/**
	 * Older builder for edition 1, with eight rows of six values and a single table.
	 */
	private Bundle getBundle_wys_book(int termIndex) {
		int[][] unitSizeArray = {{ 3876394, 3907741, 4087881, 3732825, 5009690, 3492290 },
				{ 3989371, 4857577, 4070246, 4176460, 4909412, 3855129 },
				{ 2942926, 3804131, 4136827, 3491707, 3565477, 2700884 },
				{ 4013275, 3541243, 5380212, 4306892, 3767098, 3240260 },
				{ 4199813, 3729766, 2856283, 3248329, 2931569, 3171895 },
				{ 3327846, 5114234, 5304168, 3764824, 5074790, 4279749 },
				{ 4882212, 4508557, 3995722, 4335940, 3663235, 3317792 },
				{ 2762265, 2919059, 3043298, 3249874, 2108113, 3100558 } };

		String[] unitNameArray = mActivity.getResources().getStringArray(
				R.array.wys_unit_name01 + termIndex);
		
		Bundle bundle = new Bundle();
		bundle.putString("termName", titles[termIndex]);
		bundle.putInt("termIndex", termIndex);
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity
				.getResources().getIntArray(R.array.wysCountArray));
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, unitSizeArray[termIndex]);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNameArray);
		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "wys_" + termIndex);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.WORDS_DIR_PATH);
		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, "downloadcount");
		bundle.putInt("termAddValue", 100);
		return bundle;
	}
	/**
	 * Older builder for edition 2, with eight rows of six values and a single table.
	 */
	private Bundle getBundle_bsd_book(int termIndex) {
		int[][] unitSizeArray = {{ 4025396, 2493994, 1664763, 2032985, 3546833, 2876845 },
				{ 2266206, 1888789, 1665181, 1584933, 1816064, 1509700 },
				{ 2904848, 3110066, 3391352, 3378396, 816724, 1660583 },
				{ 1646582, 1610637, 1908433, 1735398, 1990144, 1950020 },
				{ 3229602, 2907356, 2928254, 2536626, 2547075, 2429628 },
				{ 3733661, 1752116, 3835225, 2603499, 3588211, 3013935 },
				{ 2735574, 2520743, 3482467, 3110066, 2909027, 3156877 },
				{ 4141589, 3942223, 4300414, 3739930, 3367947, 2611023 } };
		
		String[] unitNameArray = mActivity.getResources().getStringArray(
				R.array.bsd_unit_name01 + termIndex);
		// Appends the same suffix to every unit name before bundling, so each entry shows the base
		// name followed by the bracketed suffix.
		for (int i = 0; i < unitNameArray.length; i++) {
			unitNameArray[i] = unitNameArray[i] + "（单词）";
		}
		
		Bundle bundle = new Bundle();
		bundle.putString("termName", titles[termIndex]);
		bundle.putInt("termIndex", termIndex);
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity
				.getResources().getIntArray(R.array.bsdCountArray));
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, unitSizeArray[termIndex]);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNameArray);
		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "bsd_" + termIndex);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.WORDS_DIR_PATH);
		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, "downloadcount");
		bundle.putInt("termAddValue", 200);
		return bundle;
	}
	/**
	 * Older builder for edition 3, with a single table of ten rows.
	 */
	private Bundle getBundle_njb_book(int termIndex) {
		// Row lengths differ: rows 0 to 4 have three values and rows 5 to 9 have four, so the
		// bundled array length follows the chosen volume.
		int[][] unitSizeArray = {{ 2405178, 3283310, 2791790 },
				{ 3560417, 3184672, 3257396 },
				{ 3808685, 4029785, 4039189 },
				{ 4117765, 3810774, 3667623 },
				{ 3663026, 4071790, 3574418 },
				{ 3695209, 3042565, 3806177, 0 },
				{ 2720110, 2786147, 2441540, 3025429 },
				{ 4057161, 3703568, 3022503, 3135143 },
				{ 2529938, 2122219, 3019996, 2789073 },
				{ 2530356, 2485635, 2369233, 1938526 } };
		
		String[] unitNameArray = mActivity.getResources().getStringArray(
				R.array.njb_unit_name01 + termIndex);
		
		Bundle bundle = new Bundle();
		bundle.putString("termName", titles[termIndex]);
		bundle.putInt("termIndex", termIndex);
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity
				.getResources().getIntArray(R.array.njbCountArray));
		// Passes only the row for termIndex; a termIndex above 9 would go out of range here.
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY, unitSizeArray[termIndex]);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, unitNameArray);
		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "njb_" + termIndex);
		bundle.putString(Constant.EXTRA_STORE_PATH, Constant.WORDS_DIR_PATH);
		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY, "downloadcount");
		bundle.putInt("termAddValue", 300);
		return bundle;
	}
}
