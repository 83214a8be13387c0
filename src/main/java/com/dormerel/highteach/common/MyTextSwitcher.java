/*
 * Cycles through its hint strings. startAnim shows the first one at once and schedules
 * nextRunnable, which advances the index modulo the array length and reposts itself every 3000 ms;
 * for example, with three strings the index goes 1, 2, 0, 1. setDataStrList must be called first
 * with at least one string. Removing pending callbacks before posting keeps repeated startAnim
 * calls from running two loops, and detaching from the window ends the loop.
 */
package com.dormerel.highteach.common;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.renvonor.englishsenior.R;

/**
 * The search box hint on the home top bar: shows its strings in turn, one every three seconds.
 */
public class MyTextSwitcher extends TextSwitcher {
	private String[] dataStrList;
	private int index;
	private Handler handler = new Handler();

	private Runnable nextRunnable = new Runnable() {
		@Override
		public void run() {
			index = (index + 1) % dataStrList.length;
			setText(dataStrList[index]);
			handler.postDelayed(this, 3000);
		}
	};

	public MyTextSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDataStrList(String[] dataStrList) {
		this.dataStrList = dataStrList;
	}

	public void startAnim() {
		setInAnimation(getContext(), R.anim.bottom_ru);
		setOutAnimation(getContext(), R.anim.top_chu);
		index = 0;
		setCurrentText(dataStrList[0]);
		handler.removeCallbacks(nextRunnable);
		handler.postDelayed(nextRunnable, 3000);
	}

	// ViewSwitcher 调用两次，每次都要新的 TextView
	public View getMakeView() {
		TextView textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextColor(getResources().getColor(R.color.about_grey));
		return textView;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(nextRunnable);
	}
}
