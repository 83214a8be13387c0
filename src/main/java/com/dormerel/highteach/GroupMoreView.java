/*
 * Builds the "more" tab's view for a host Activity. It inflates one layout, wires each entry to
 * start another screen, opens confirm dialogs for logout and account removal, runs a version
 * check, or shares a web page to WeChat. Login state lives in PrefUtil. changeLoginStat reads that
 * state to switch which views are shown. It runs at the end of initView, after a logout or removal
 * clears the prefs, and whenever the owner calls onResume. initView must run before
 * changeLoginStat, because the latter uses the view fields that initView assigns.
 */
package com.dormerel.highteach;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.common.Util_weixin;
import com.dormerel.highteach.more.AboutUsActivity;
import com.dormerel.highteach.more.ChangjianQuestionActivity;
import com.dormerel.highteach.more.LoginActivity;
import com.dormerel.highteach.more.VerifyPersonInfoActivity;
import com.dormerel.highteach.update.CheckVersionManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renvonor.englishsenior.R;
import com.renvonor.englishsenior.wxapi.WXPayEntryActivity;

public class GroupMoreView{
	
	/**
	 * Host activity, used as the context for inflating, for pref reads and writes, for toasts and
	 * for starting the other screens.
	 */
	private Activity mActivity;
	private View rootView;
	
	/**
	 * Only one of these two layouts is visible at a time; changeLoginStat sets them as a pair from
	 * the stored username.
	 */
	private RelativeLayout notLoginLayout, loginEdLayout;
	private TextView usernameTv, myPointsValueTv,chongzhiTv, exitTv, destoryZhanghaoTv;
	private ImageView verifyPhontIv;

	/**
	 * The layout is inflated with no parent, so the root's own layout_ params are not applied
	 * until the caller attaches getView() somewhere.
	 */
	public GroupMoreView(Activity activity){
		mActivity = activity;
		rootView = LayoutInflater.from(activity).inflate(
				R.layout.activity_group_more, null);
		initView();
	}
	
	public View getView(){
		return rootView;
	}
	
	/**
	 * This is not an Activity override, so it runs only when the owner calls it. That lets the
	 * panel pick up a login, recharge or phone check made on a screen started from here.
	 */
	protected void onResume() {
		changeLoginStat();
	}

	/**
	 * Looks up every view field first, then wires listeners, and last applies the login state,
	 * since changeLoginStat uses the fields found here.
	 */
	protected void initView(){
		notLoginLayout = (RelativeLayout)rootView.findViewById(R.id.more_personal_notlogin);
		loginEdLayout = (RelativeLayout)rootView.findViewById(R.id.more_personal_login_ed);
		usernameTv = (TextView)rootView.findViewById(R.id.more_personal_username_tv);
		myPointsValueTv = (TextView)rootView.findViewById(R.id.more_personal_point_tv);
		chongzhiTv = (TextView)rootView.findViewById(R.id.more_personal_chongzhi);
		verifyPhontIv = (ImageView)rootView.findViewById(R.id.iv_verify_phone);
		exitTv = (TextView)rootView.findViewById(R.id.more_exit_v);
		destoryZhanghaoTv = (TextView)rootView.findViewById(R.id.more_destory_zhanghao_tv);
		
		
		notLoginLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.gotoActivity(mActivity, null, LoginActivity.class);
			}
		});
		
		chongzhiTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.gotoActivity(mActivity, null, WXPayEntryActivity.class);
			}
		});
		
		verifyPhontIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.gotoActivity(mActivity, null, VerifyPersonInfoActivity.class);
			}
		});
		
		// Logout clears the stored username, points and phone and blanks the saved user file. It
		// then refreshes, and because the username is now null the not-logged-in layout shows
		// again.
		exitTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new BuilderDialog(mActivity) {
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
						PrefUtil.saveUsername(mActivity, null);
						PrefUtil.savePoints(mActivity, 0);
						PrefUtil.savePhone(mActivity, null);
						CommonUtil.saveUserInfoToFile("", "");
						changeLoginStat();
						CommonUtil.showToast(mActivity, "已退出登录");
					};
				}.show("提示", "确定要退出登录吗？", "确定", "取消", true);
			}
		});
		
		// Account removal needs two confirmations. Only the positive button of the second dialog
		// does the work.
		destoryZhanghaoTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new BuilderDialog(mActivity) {
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
						
						new BuilderDialog(mActivity) {
							public void positiveDo(Dialog dialog) {
								// The username is read before saveUsername(null) below, since
								// afterwards it would be null. It is then recorded in the destroy
								// file and, if that static list exists, in
								// HomeGroupActivity.destroyList.
								String username = PrefUtil.getUsername(mActivity);
								CommonUtil.saveDestoryToFile(username);
								if(HomeGroupActivity.destoryList != null)
									HomeGroupActivity.destoryList.add(username);

								PrefUtil.saveUsername(mActivity, null);
								PrefUtil.savePoints(mActivity, 0);
								PrefUtil.savePhone(mActivity, null);
								
								CommonUtil.saveUserInfoToFile("", "");
								changeLoginStat();
								CommonUtil.showToast(mActivity, "帐号已销毁");
							};
						}.show("提示", "【再次警告】！！！！\n注销后，账号所有信息将被完全销毁，数据无法恢复，确定继续注销吗？", "销毁所有数据", "取消", false);
						
					}
				}.show("提示", "警告！！！\n如果不需要再使用本软件，可以对帐号进行注销。注销后，该帐号的所有信息都将被【完全销毁】，无法再次登录。确定要注销该帐号吗？", "确定注销", "取消", false);
			}
		});
		
		rootView.findViewById(R.id.more_advice).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.gotoActivity(mActivity, null, ChangjianQuestionActivity.class);
			}
		});
		
		rootView.findViewById(R.id.more_aboutus).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.gotoActivity(mActivity, null, AboutUsActivity.class);
			}
		});
		
		rootView.findViewById(R.id.more_checkupdate).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckVersionManager.getManager().checkVersion(mActivity, new CheckVersionManager.ICheckManager() {
					@Override
					public void onPre() {
						CommonUtil.showToast(mActivity, "检查中，请稍候...");
					}
					@Override
					public void onPost() {
					}
				});
			}
		});
		
		// Passes 0, which shareToWeixin maps to the timeline scene; the share_weixin entry below
		// passes 1, which maps to a chat session.
		rootView.findViewById(R.id.more_share_friend).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToWeixin(0);
			}
		});

		rootView.findViewById(R.id.more_share_weixin).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToWeixin(1);
			}
		});
		
		// Visibility of this entry is decided once, here; onResume does not re-check it.
		View mysoftView = rootView.findViewById(R.id.more_mysoft);
		if(CommonUtil.isShowKetangbang(mActivity)) 
			mysoftView.setVisibility(View.VISIBLE);
		else 
			mysoftView.setVisibility(View.GONE);
		
		rootView.findViewById(R.id.more_mysoft).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new BuilderDialog(mActivity) {
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
					};
				}.showKetangBangDialog("确定");
			}
		});
		
		// Sets the initial login-dependent visibility now that all fields are assigned.
		changeLoginStat();
	}
	
	/**
	 * A null username counts as logged out. In that case the login layout shows, and the exit and
	 * remove entries are hidden. Any non-null username, including an empty one, shows the
	 * logged-in layout with the name and "积分  " followed by the stored points.
	 */
	private void changeLoginStat(){
		if(PrefUtil.getUsername(mActivity) == null){
			notLoginLayout.setVisibility(View.VISIBLE);
			loginEdLayout.setVisibility(View.GONE);
			exitTv.setVisibility(View.GONE);
			destoryZhanghaoTv.setVisibility(View.GONE);
		} else {
			notLoginLayout.setVisibility(View.GONE);
			loginEdLayout.setVisibility(View.VISIBLE);
			exitTv.setVisibility(View.VISIBLE);
			destoryZhanghaoTv.setVisibility(View.VISIBLE);
			usernameTv.setText(PrefUtil.getUsername(mActivity));
			myPointsValueTv.setText("积分  " + PrefUtil.getPoints(mActivity));
			// The icon reflects only whether a phone value is stored, not what it is.
			if(PrefUtil.getPhone(mActivity) != null){
				verifyPhontIv.setImageResource(R.drawable.ic_already_verify);
			} else {
				verifyPhontIv.setImageResource(R.drawable.ic_not_verify);
			}
		}
	}
	
	/**
	 * Builds a web-page message with a fixed title, description and the app icon as thumbnail,
	 * then hands it to the WeChat API. A weixinAction of 0 picks the timeline, and any other value
	 * picks a chat session.
	 */
	private void shareToWeixin(int weixinAction){
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID");
		// 将该app注册到微信
		api.registerApp("YOUR_WECHAT_APP_ID");
		// 初始化一个WXWebpageObject，填写url
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://share.example/share_page/index_en_senior.html";
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "高中英语教材同步学";
		msg.description = "单词、课文点读，高考专题辅导。";
		Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(),
				R.drawable.icon_app);
		msg.thumbData = Util_weixin.bmpToByteArray(bmp, true);
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction tag lets a later WeChat response be matched to this request; for
		// example, at 123 ms it would be "webpage123".
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = weixinAction == 0 ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		// 调用api接口发送数据到微信
		api.sendReq(req);
	}
	
	/**
	 * Appends the current time in milliseconds to the type. A null type yields just the digits, so
	 * the tag is never "null…".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
}
