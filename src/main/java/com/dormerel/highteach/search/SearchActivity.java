/*
 * Shows two pages in a ViewPager: a GroupSearchView page and a QueryMainView page. The user
 * switches between them with two top tabs or by swiping. A tab click calls select, which only
 * moves the pager. The pager's change listener then updates currentSelectIndex and restyles the
 * tabs through changeTopMenuBg. The adapter hands out the two views built in onCreate rather than
 * creating new ones.
 */
package com.dormerel.highteach.search;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.GroupSearchView;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.query.QueryMainView;
import com.renvonor.englishsenior.R;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity {

	private TextView topLeftTv;
	private TextView topRightTv;

	private ViewPager playViePager;
	private GroupSearchView mSearchView;
	private QueryMainView mQueryMainView;
	private PlayerPageAdapter mPagerAdapter;
	private PlayerPagerChangeListener mChangeListener;
	/**
	 * 0 means the search page and 1 the query page. The index is changed only in onPageSelected.
	 */
	private int currentSelectIndex = 0;
	private ArrayList<View> viewList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_search_main);
		setTopbarTitle("");
		ImageView left_view = (ImageView) findViewById(R.id.topbar_left_iv);
		left_view.setImageResource(R.drawable.ic_back_dark);
		// In night mode fullScreen is called with no color. Otherwise it gets white, and the
		// second top layout is painted white as well.
		if (CommonUtil.night(this)) {
			CommonUtil.fullScreen(SearchActivity.this);
		} else {
			CommonUtil.fullScreen(SearchActivity.this, getResources().getColor(R.color.white));
			findViewById(R.id.base_top_layout_second).setBackgroundColor(getResources().getColor(R.color.white));
		}
		topLeftTv = (TextView) findViewById(R.id.search_query_top_tv_left);
		topRightTv = (TextView) findViewById(R.id.search_query_top_tv_right);

		topLeftTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				select(0);
			}
		});

		topRightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(1);
			}
		});
		mSearchView = new GroupSearchView(SearchActivity.this);
		mQueryMainView = new QueryMainView(SearchActivity.this);
		// The list order fixes page indices: 0 is the search view and 1 is the query view. These
		// match the indices the tabs pass to select.
		viewList = new ArrayList<View>();
		viewList.add(mSearchView.getView());
		viewList.add(mQueryMainView.getView());

		mPagerAdapter = new PlayerPageAdapter();
		mChangeListener = new PlayerPagerChangeListener();

		playViePager = (ViewPager) findViewById(R.id.play_viewpager);
		playViePager.setAdapter(mPagerAdapter);
		playViePager.setCurrentItem(0);
		playViePager.setOnPageChangeListener(mChangeListener);
		// Setting item 0 before the listener is attached triggers no onPageSelected call, so the
		// starting tab style is applied here explicitly.
		changeTopMenuBg();
	}

	/**
	 * Returns early when that page is already shown. The index and styling update later through
	 * onPageSelected.
	 */
	public void select(int index) {
		if (currentSelectIndex == index)
			return;
		playViePager.setCurrentItem(index);
	}

	/**
	 * 根据currentSelectIndex来重设导航条背景图片
	 */
	private void changeTopMenuBg() {
		// The selected tab gets 14sp bold white text on its select background. The other tab gets
		// 12sp grey text on its normal background.
		if (currentSelectIndex == 0) {
			topLeftTv.setTextSize(14);
			topRightTv.setTextSize(12);
			topLeftTv.setTextColor(getResources().getColor(R.color.white));
			topLeftTv.setBackgroundResource(R.drawable.board_shape_left_corner_select);
			topLeftTv.getPaint().setFakeBoldText(true);
			topRightTv.getPaint().setFakeBoldText(false);
			topRightTv.setTextColor(getResources().getColor(R.color.about_grey));
			topRightTv.setBackgroundResource(R.drawable.board_shape_right_corner_normal);
		} else {
			topLeftTv.setTextSize(12);
			topRightTv.setTextSize(14);
			topLeftTv.getPaint().setFakeBoldText(false);
			topRightTv.getPaint().setFakeBoldText(true);
			topLeftTv.setTextColor(getResources().getColor(R.color.about_grey));
			topLeftTv.setBackgroundResource(R.drawable.board_shape_left_corner_normal);
			topRightTv.setTextColor(getResources().getColor(R.color.white));
			topRightTv.setBackgroundResource(R.drawable.board_shape_right_corner_select);
		}
	}

	@Override
	protected void onDestroy() {
		// The no-color fullScreen call runs on every destroy, whichever mode was used in onCreate.
		CommonUtil.fullScreen(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class PlayerPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// This only detaches the view. It stays in viewList, so instantiateItem can reattach
			// the same instance later.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view itself is returned as the page key, which is why isViewFromObject compares
			// by identity.
			View view = viewList.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	class PlayerPagerChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// This runs for both swipes and select calls, so the tab styling follows the page
			// either way.
			currentSelectIndex = position;
			changeTopMenuBg();
		}

	}

}
