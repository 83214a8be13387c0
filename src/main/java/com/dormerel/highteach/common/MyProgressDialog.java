/*
 * A non-cancelable dialog with a bar, a percentage, a size line and a tip. Call setMax before
 * setProgress, because both the percentage and the size line are computed against max, which
 * starts at 100.
 */
package com.dormerel.highteach.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvonor.englishsenior.R;

/**
 * Download (and text database build) progress: bar, percentage, bytes and a tip line.
 */
public class MyProgressDialog extends Dialog {
	private ProgressBar progressBar;
	private TextView percentTv;
	private TextView sizeTv;
	private TextView tipTv;
	private int max = 100;

	public MyProgressDialog(Context context) {
		super(context, R.style.commondialog);
		setContentView(R.layout.dialog_download_progress);
		setCancelable(false);
		progressBar = (ProgressBar) findViewById(R.id.download_progressbar);
		percentTv = (TextView) findViewById(R.id.download_percent_tv);
		sizeTv = (TextView) findViewById(R.id.download_size_tv);
		tipTv = (TextView) findViewById(R.id.download_tip);
	}

	// 生成文本库时不显示字节数
	public void setGoneSearch() {
		sizeTv.setVisibility(View.GONE);
	}

	public void setMax(int max) {
		this.max = max;
		progressBar.setMax(max);
	}

	public void setProgress(int progress) {
		progressBar.setProgress(progress);
		percentTv.setText(CommonUtil.getPercentStr(progress, max));
		// Values are in bytes and are divided by 1048576; for example, progress 5242880 with max
		// 10485760 shows "5.00M/10.00M".
		sizeTv.setText(String.format("%.2fM/%.2fM", progress / 1048576f, max / 1048576f));
	}

	public void setTip(String tip) {
		tipTv.setText(tip);
	}
}
