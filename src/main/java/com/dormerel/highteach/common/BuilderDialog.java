/*
 * Builds every dialog from the dialog_common layout through show(); the other show* methods only
 * supply fixed titles, messages and button texts. A subclass supplies positiveDo, and mDialog
 * holds the dialog of the most recent show() call, so setCancelable and showXieyiDialog act on
 * that one. showXieyiDialog calls show() first and only then fills in the link line and makes it
 * visible.
 */
package com.dormerel.highteach.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dormerel.highteach.more.YinsishengmingActivity;
import com.renvonor.englishsenior.R;

/**
 * The app's dialogs, in one layout. Callers override positiveDo; the dialog is dismissed after it
 * if positiveDo left it open. The other button closes it and calls the CancelListener, if set.
 */
public abstract class BuilderDialog {

	/**
	 * Runs after the second button has cancelled the dialog; it is not called when the dialog is
	 * closed by the back key or by a touch outside.
	 */
	public interface CancelListener {
		void doCancel();
	}

	/**
	 * Also used by PolicyLinkSpan to start the policy screen.
	 */
	private Context mContext;
	/**
	 * Null until show() runs, and replaced by each later show().
	 */
	private Dialog mDialog;
	private CancelListener iCancelListener;

	public BuilderDialog(Context context) {
		mContext = context;
	}

	public abstract void positiveDo(Dialog dialog);

	public void setiCancelListener(CancelListener listener) {
		iCancelListener = listener;
	}

	/**
	 * Has no effect before show(), because mDialog is still null then; show() also sets cancelable
	 * itself from its argument.
	 */
	public void setCancelable(boolean flag) {
		if (mDialog != null) {
			mDialog.setCancelable(flag);
		}
	}

	/**
	 * 两个按钮的对话框；negativeText 为 null 时只有一个按钮，title 为空时不显示标题。
	 */
	public void show(String title, String message, String positiveText, String negativeText, boolean cancelable) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_common, null);
		mDialog = new Dialog(mContext, R.style.commondialog);
		mDialog.setContentView(view);
		mDialog.setCancelable(cancelable);

		TextView titleTv = (TextView) view.findViewById(R.id.commondialog_top_title);
		// A null or empty title hides the title view.
		if (TextUtils.isEmpty(title)) {
			titleTv.setVisibility(View.GONE);
		} else {
			titleTv.setText(title);
		}
		((TextView) view.findViewById(R.id.commondialog_tipmsg)).setText(message);

		TextView okTv = (TextView) view.findViewById(R.id.commondialog_ok);
		okTv.setText(positiveText);
		okTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If positiveDo has already closed the dialog, isShowing is false and nothing more
				// happens; otherwise the dialog is closed here, so a positive click always ends
				// with it closed.
				positiveDo(mDialog);
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		});

		TextView cancelTv = (TextView) view.findViewById(R.id.commondialog_cancel);
		// With no second button, the only ways out are the positive button or, when cancelable,
		// the back key.
		if (negativeText == null) {
			cancelTv.setVisibility(View.GONE);
		} else {
			cancelTv.setText(negativeText);
			cancelTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is cancelled before the listener runs, so the listener sees it
					// already closed.
					mDialog.cancel();
					if (iCancelListener != null) {
						iCancelListener.doCancel();
					}
				}
			});
		}
		mDialog.show();
	}

	public void showTipDialog(String message, String buttonText) {
		show("提示", message, buttonText, null, true);
	}

	public void showTipDialogListener(String message, String buttonText) {
		showTipDialog(message, buttonText);
	}

	public void showWarnDialog(String message, String buttonText) {
		show("警告", message, buttonText, null, true);
	}

	public void showExitDialog() {
		show("提示", "确定要退出吗？", "退出", "取消", true);
	}

	public void showKetangBangDialog(String buttonText) {
		show("课堂帮", "课堂帮系列软件，同步学习初中、高中各科课程。", buttonText, null, true);
	}

	/**
	 * 隐私声明：同意后继续，不同意则调用 CancelListener；两个链接打开隐私政策和用户协议页面。
	 */
	public void showXieyiDialog() {
		// Not cancelable, so the user has to press agree or disagree; disagree reaches the
		// CancelListener.
		show("隐私政策和用户协议", "感谢您使用本软件！请您仔细阅读并同意以下内容后开始使用：", "同意", "不同意", false);
		String yinsi = "《隐私政策》";
		String xieyi = "《用户协议》";
		// Each bracketed name is 6 characters and they are joined by two spaces, so the text is 14
		// characters long: the privacy span covers 0 to 6 and the agreement span covers 8 to 14,
		// which leaves the spaces unlinked.
		SpannableString links = new SpannableString(yinsi + "  " + xieyi);
		links.setSpan(new PolicyLinkSpan("隐私政策", R.raw.yinsi_shengming), 0, yinsi.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		links.setSpan(new PolicyLinkSpan("用户协议", R.raw.yonghu_xieyi), links.length() - xieyi.length(), links.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView linkTv = (TextView) mDialog.findViewById(R.id.commondialog_yinsi);
		linkTv.setText(links);
		// Without LinkMovementMethod the ClickableSpans would not react to taps.
		linkTv.setMovementMethod(LinkMovementMethod.getInstance());
		linkTv.setVisibility(View.VISIBLE);
	}

	/**
	 * Non-static so that onClick can use the enclosing dialog's mContext.
	 */
	class PolicyLinkSpan extends ClickableSpan {
		private String unitName;
		private int rawId;

		PolicyLinkSpan(String unitName, int rawId) {
			this.unitName = unitName;
			this.rawId = rawId;
		}

		@Override
		public void onClick(View widget) {
			// Passes the page title and the raw resource holding the policy text to the policy
			// screen.
			Bundle bundle = new Bundle();
			bundle.putString("unitName", unitName);
			bundle.putInt("explainRawId", rawId);
			Intent intent = new Intent(mContext, YinsishengmingActivity.class);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
	}
}
