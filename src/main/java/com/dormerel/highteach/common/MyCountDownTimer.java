package com.dormerel.highteach.common;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on the "get code" button, which stays disabled until the time is up.
 */
public class MyCountDownTimer extends CountDownTimer {
	private TextView mTextView;
	private CharSequence originText;

	public MyCountDownTimer(TextView textView, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		mTextView = textView;
		originText = textView.getText();
		mTextView.setEnabled(false);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mTextView.setText(millisUntilFinished / 1000 + "秒后重发");
	}

	@Override
	public void onFinish() {
		mTextView.setText(originText);
		mTextView.setEnabled(true);
	}
}
