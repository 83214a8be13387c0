package com.dormerel.highteach.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The players' progress bar; it only shows the position.
 */
public class MyPlaySeekbar extends SeekBar {

	public MyPlaySeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
