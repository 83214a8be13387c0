/*
 * Builds a practice panel from a layout: a grid of nine tiles plus two video entry rows, each of
 * which opens another activity with a Bundle of extras. The host takes the inflated view from
 * getView after the constructor has run initView. The index of the last tapped tile is read from
 * preferences at init, saved on each tap, and compared in the adapter to highlight that tile.
 * Preference flags decide whether "new" badges appear on the second video row and on grid position
 * 1; tapping either one clears its flag.
 */
package com.dormerel.highteach;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.second.UnitVideoActivity;
import com.renvonor.englishsenior.R;

public class GroupExamView implements OnClickListener{
	private Activity mActivity;
	
	private View rootView;
	private GridView mGridView;
	private GridViewAdapter mGridViewAdapter;
	public SharedPreferences pref;
	/**
	 * Loaded from preferences in initView and updated in clickItem. The adapter compares each
	 * position to it to choose the highlight color.
	 */
	private int latestClickIndex;
	private View examChongciVideoLayout;
	private View group_exam_video_zhenti;
	private ImageView zhentiVideoNewIv;
	
	/**
	 * Parallel to subtitles01: getView reads subtitles[position] for every position below
	 * titles.length, so both arrays must keep the same length. Each index also picks a branch in
	 * clickItem.
	 */
	String[] titles01 = { "词汇", "听力", "语法", "写作指导", "完形填空","短文改错","阅读理解","语法填空","知识点" };
	String[] subtitles01 = { "-大纲同步", "模拟+真题", "高中语法手册", "", "","","","","考前整理复习" };//副标题
	private String[] titles;
	private String[] subtitles;
	
	public GroupExamView(Activity activity) {
		mActivity = activity;
		rootView = LayoutInflater.from(mActivity).inflate(R.layout.activity_group_exampractice, null);
		initView();
	}
	
	/** 返回View对象 */
	public View getView(){
		return rootView;
	}

	/**
	 * titles and latestClickIndex must be set before setAdapter, because getCount and getView read
	 * them as soon as the grid lays out.
	 */
	public void initView() {
		titles = titles01;
		subtitles = subtitles01;
		latestClickIndex = PrefUtil.get_MAIN_EXAM_GRID_CLICK_INDEX(mActivity);
		
		mGridView = (GridView) rootView.findViewById(R.id.group_exampractice_gridview);
		mGridViewAdapter = new GridViewAdapter();
		mGridView.setAdapter(mGridViewAdapter);
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		examChongciVideoLayout = rootView.findViewById(R.id.group_exam_video_layout01);
		examChongciVideoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first video row always passes termIndex 0; the chongci fileSize table has
				// only that one row.
				CommonUtil.gotoActivity(mActivity,getBundle_video_exam_chongci(0,"高考题型分析"), UnitVideoActivity.class);
			}
		});
		if(isShowChongci()){
			examChongciVideoLayout.setVisibility(View.VISIBLE);
		}else{
			examChongciVideoLayout.setVisibility(View.GONE);
		}
		
		zhentiVideoNewIv = (ImageView) rootView.findViewById(R.id.imageview_new_video_zhenti);
		// The badge is only ever made visible here, and only when this is not the first app start
		// and the saved flag is still true.
		if(!PrefUtil.get_IS_FIRST_START_APP_PRE(mActivity)){
			if(PrefUtil.get_IS_SHOW_EXAM_VIDEO_LISTEN_NEW(mActivity)){
				zhentiVideoNewIv.setVisibility(View.VISIBLE);
			}
		}
		group_exam_video_zhenti = rootView.findViewById(R.id.group_exam_video_layout02);
		
		group_exam_video_zhenti.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The badge is hidden and the flag saved as false, so the next initView leaves it
				// hidden. The row then opens the video list with termIndex 1.
				String termName = mActivity.getResources().getString(R.string.exam_video_listen_zhenti_title);
				// 去掉new标签
				if(zhentiVideoNewIv.getVisibility()==View.VISIBLE){
					zhentiVideoNewIv.setVisibility(View.GONE);
					PrefUtil.save_IS_SHOW_EXAM_VIDEO_LISTEN_NEW(mActivity, false);
				}
				CommonUtil.gotoActivity(mActivity,getBundle_video_listen(1,termName), UnitVideoActivity.class);
			}
		});
	}

	/** 获取跳转到视频听力 Bundle */
	private Bundle getBundle_video_listen(int termIndex,String termName){
		// Rows are picked by termIndex: row 0 has 8 sizes and row 1 has 31, so termIndex must be 0
		// or 1 or fileSize[termIndex] throws.
		int[][] fileSize = {
				{42208656, 48807037, 59563960, 48048716, 31332891, 13280764, 15207849, 46323320},
				{21499794,  8690505, 14363521, 8482451, 32689697, 26209420, 24367028, 16750562, 24307244, 14448578,
				 10721196, 24701183, 18716407, 25592031, 24488713, 24140474, 20599460, 9235304, 16175457, 20279673,
			     17053216, 20728950, 19757084, 13612277, 13798935, 16307307, 15673739, 24249989, 20124166, 20108873, 15120150}
		};
		Bundle b = new Bundle();
		b.putInt("termIndex", termIndex);
		b.putInt("termAddValue", 8800);
		b.putString("termName", termName);
		b.putString("extra_store_path_dir", Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_VIDEO_LISTEN);
		// 视频听力的url组成部分
		b.putString("EXTRA_URL_PATH_TERM", "/a_video_exam_listen/term");
		b.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,mActivity.getResources().getIntArray(R.array.termCountArray_video_exam_listen));
		// Resource IDs are added to termIndex, so the _0 array must be followed by the _1 array in
		// consecutive IDs. For example, termIndex 1 reads unitNameArray_video_exam_listen01 + 1.
		b.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(R.array.unitNameArray_video_exam_listen01 + termIndex));
		b.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY,fileSize[termIndex]);
		b.putString(Constant.EXTRA_TONGJI_STR, "y_en_h_v_ele");
		b.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_VIDEO_GRAMMER);
		// Picture titles use the same ID-plus-termIndex lookup as the unit names above.
		b.putStringArray(Constant.EXTRA_PIC_TITLE_ARRAY,mActivity.getResources().getStringArray(R.array.unitNameArray_video_exam_listen_pic_title01 + termIndex));
		// Any termIndex other than 0 or 1 leaves EXTRA_INTRODUCE out of the Bundle.
		if(termIndex==0){
			// 解题技巧
			b.putString(Constant.EXTRA_INTRODUCE,mActivity.getResources().getString(R.string.exam_listen_video_jieti_introduce));
		}else if(termIndex==1){
			// 真题
			b.putString(Constant.EXTRA_INTRODUCE,mActivity.getResources().getString(R.string.exam_listen_video_zhenti_introduce));
		}
		return b;
	}
	
	/** 跳转到某个item */
	public void clickItem(int position){
		Bundle b = new Bundle();
		b.putString("termName", titles[position]);
		if(position == 0){
			b.putInt("termIndex", position);
			CommonUtil.gotoActivity(mActivity, b, SecondExamWordActivity.class);
		}else if(position ==1){
			b.putInt("termIndex", position);
			CommonUtil.gotoActivity(mActivity, b, SecondExamListenActivity.class);
		}else if(position ==2){
			b.putInt("termIndex", position);
			CommonUtil.gotoActivity(mActivity, b, SecondExamGrammerActivity.class);
		}else if(position ==3) {
			b.putInt("termIndex", position);
			b.putInt("termAddValue", 6600);
			CommonUtil.gotoActivity(mActivity, b, SecondExamXiezuoActivity.class);
		}else if(position ==4) {
			b.putInt("termIndex", position);
			b.putInt("termAddValue", 6800);
			CommonUtil.gotoActivity(mActivity, b, SecondExamXiezuoActivity.class);
		}else if(position ==5) {
			b.putInt("termIndex", position);
			b.putInt("termAddValue", 7000);
			CommonUtil.gotoActivity(mActivity, b, SecondExamXiezuoActivity.class);
		}else if(position ==6) {
			b.putInt("termIndex", position);
			b.putInt("termAddValue", 7200);
			CommonUtil.gotoActivity(mActivity, b, SecondExamXiezuoActivity.class);
		}else if(position ==7) {
			b.putInt("termIndex", position);
			b.putInt("termAddValue", 8200);
			CommonUtil.gotoActivity(mActivity, b, SecondExamXiezuoActivity.class);
		}else if(position ==8) {
			b.putInt("termIndex", position);
			b.putInt("termAddValue", 7500);
			CommonUtil.gotoActivity(mActivity, b, SecondExamXiezuoActivity.class);
		}
		
		// 存储最近使用的index
		latestClickIndex = position;
		// Saving the index lets a later GroupExamView restore the highlight. The refresh below
		// rebinds every tile, which moves the highlight to this position.
		PrefUtil.save_MAIN_EXAM_GRID_CLICK_INDEX(mActivity, position);
		// 通知刷新
		mGridViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Inner class, so it reads the outer titles, subtitles and latestClickIndex directly; the item
	 * it binds is just the position.
	 */
	class GridViewAdapter extends BaseAdapter{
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Recycled views keep their ViewHolder in the tag, so findViewById runs only when a
			// tile is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_group_exampractice_gridview,
						parent, false);
				vh = new ViewHolder();
				vh.itemIv = (ImageView) convertView.findViewById(R.id.item_group_gridview_iv_ic);
				vh.titleTv = (TextView) convertView.findViewById(R.id.item_group_gridview_tv);
				vh.titleTv02 = (TextView) convertView.findViewById(R.id.item_group_gridview_tv02);
				vh.newTagIv = (ImageView) convertView.findViewById(R.id.item_group_gridview_iv_new);
				vh.mp3TagIv = (ImageView) convertView.findViewById(R.id.item_group_gridview_iv_mp3_tag);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// 文本
			vh.titleTv.setTextColor(mActivity.getResources().getColor(R.color.text_color_common));
			// Only the tile at latestClickIndex gets the highlight color. The reset just above is
			// needed because a recycled convertView may still carry that color from another
			// position.
			if(position==latestClickIndex){
				vh.titleTv.setTextColor(mActivity.getResources().getColor(R.color.latest_use_color));
			}
			// new标签
			vh.newTagIv.setVisibility(View.GONE);
    		// Position 1 is the only tile that can show the badge, and only after the first app
    		// start. The GONE reset above keeps badges from appearing on recycled tiles.
    		if(position==1 && !PrefUtil.get_IS_FIRST_START_APP_PRE(mActivity)){
    			if(PrefUtil.get_IS_SHOW_EXAM_GRID_NEW(mActivity)){
        			vh.newTagIv.setVisibility(View.VISIBLE);
    			}
    		}
    		
			// mp3标签
			vh.mp3TagIv.setVisibility(View.GONE);
			// The mp3 marker shows on positions 0, 1 and 3 and is hidden on all others.
			if(position==0 || position==1 || position==3){
				vh.mp3TagIv.setVisibility(View.VISIBLE);
			}
			// 主标签
			vh.titleTv.setText(titles[position]);
			
			// 副标签
			if(subtitles[position].length()>1){
				// The second line shows only when the subtitle is longer than one character. For
				// example, "-大纲同步" is shown, while the empty strings hide it.
				vh.titleTv02.setText(subtitles[position]);
				vh.titleTv02.setVisibility(View.VISIBLE);
			}else{
				vh.titleTv02.setVisibility(View.GONE);
			}
			
			// A new listener is set on each bind so it captures this call's final position, not
			// the one a recycled view was first bound to.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
		    		// The flag is cleared before clickItem runs. clickItem's notifyDataSetChanged
		    		// rebinds this tile, and getView then reads false and hides the badge.
		    		if(position==1){
		    			if(PrefUtil.get_IS_SHOW_EXAM_GRID_NEW(mActivity)){
		    				// 取消new标签(注意:获取要在存储值之前)
			    			PrefUtil.save_IS_SHOW_EXAM_GRID_NEW(mActivity, false);
		    			}
		    		}
					clickItem(position);
				}
			});
			
			return convertView;
		}
	}
	static class ViewHolder{
		ImageView itemIv;
		TextView titleTv;
		TextView titleTv02;
		ImageView newTagIv;
		ImageView mp3TagIv;
	}
	
	/** 是否显示冲刺模块 */
	private boolean isShowChongci(){
		// Always true, so initView always makes the first video row visible.
		return true;
	}
	
	/** 获取跳转到视频冲刺 Bundle */
	private Bundle getBundle_video_exam_chongci(int termIndex,String termName){
		// A single row of 37 sizes, so only termIndex 0 is valid here.
		int[][] fileSize = {
				{
					26491198, 21825509, 23012573, 20062325, 13917125,
					35383445, 24102628, 33265940, 24935311, 13278105, 
					46716171, 30375473, 17277716, 18376466, 16346088, 
					18839833, 29195359, 27502052, 17006177, 24808453,
					28345716, 43953233, 58918927, 24830507, 23297953, 
					28012236, 58334259, 71532215, 18793818, 24081876,
					43761234, 21270688, 19455268, 22818182, 16155547,
					18113120, 20059295
				 }
		};
		Bundle b = new Bundle();
		b.putInt("termIndex", termIndex);
		b.putInt("termAddValue", 8000);
		b.putString("termName", termName);
		b.putString("extra_store_path_dir", Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_CHONGCI_VIDEO);
		// 视频冲刺的url组成部分
		b.putString("EXTRA_URL_PATH_TERM", "/a_video_exam_chongci/term");
		b.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,mActivity.getResources().getIntArray(R.array.termCountArray_video_exam_chongci));
		// Same resource-ID offset scheme as the listen bundle: unitNameArray_video_exam_chongci01
		// + termIndex must resolve to a consecutive array.
		b.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(R.array.unitNameArray_video_exam_chongci01 + termIndex));
		b.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY,fileSize[termIndex]);
		b.putStringArray(Constant.EXTRA_PIC_TITLE_ARRAY,mActivity.getResources().getStringArray(R.array.unitNameArray_video_exam_chongci_pictitle01+termIndex));
		b.putString(Constant.EXTRA_TONGJI_STR, "y_en_h_v_chong");
		b.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_VIDEO_GRAMMER);
		// 介绍
		b.putString(Constant.EXTRA_INTRODUCE,mActivity.getResources().getString(R.string.exam_chongci_introduce));
		return b;
	}

	@Override
	public void onClick(View v) {
		
	}

}
