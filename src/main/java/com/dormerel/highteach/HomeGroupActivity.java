/*
 * Runs the app's main screen. It may first show a consent dialog, then picks the storage root,
 * copies data away from an old storage location when needed, and opens the databases on a worker
 * thread before any view is set up. When that work ends, the Handler gets message 10, calls
 * initView, hides the start layout and opens the first tab; view fields are null until then. Four
 * bottom-bar tabs swap one page view into a shared container, and changeBottomBc keeps icons, text
 * colours and top-bar controls in step with the chosen tab. The book edition and night mode are
 * kept in SharedPreferences and shown in the top bar.
 */
package com.dormerel.highteach;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.dormerel.highteach.bean.QueryPointBean;
import com.dormerel.highteach.bean.TongjiValueBean;
import com.dormerel.highteach.bean.UserBean;
import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.DataBaseFactory;
import com.dormerel.highteach.common.MyMoveDataProgressDialog;
import com.dormerel.highteach.common.MyTextSwitcher;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.net.LoadDataManager;
import com.dormerel.highteach.query.DataBaseFactoryQuery;
import com.dormerel.highteach.search.SearchActivity;
import com.dormerel.highteach.update.CheckVersionManager;
import com.renvonor.englishsenior.R;

import java.util.ArrayList;

/**
 * Acts as the click listener for the four bottom-bar tabs, as the result listener for the storage
 * copy dialog, and as the view factory for the top text switcher.
 */
public class HomeGroupActivity extends Activity implements View.OnClickListener,MyMoveDataProgressDialog.ICopyResultListen,ViewSwitcher.ViewFactory{
	
	public static final String[] BASIC_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
	
	private TextView topBarTextView;
	
	private LinearLayout bar_main_layout;
	private LinearLayout bar_exam_layout;
	private LinearLayout bar_explain_layout;
	private LinearLayout bar_more_layout;
	
	private LinearLayout container;//首页页面内容的容器
	private Context mContext;

	//上部的切换版本
	private RelativeLayout middleTopLayout;
	
	/**
	 * Index of the tab now highlighted; it starts at 0, so the first changeBottomBc call resets
	 * tab 0 to normal before it highlights the target.
	 */
	private int preFocusIndex;
	private ArrayList<ImageView> imageViewList;
	private ArrayList<TextView> textViewList;
	
	/**
	 * Parallel to selectIds and to the order of imageViewList, so index i in 0..3 must name the
	 * same tab in all three.
	 */
	private int[] normalIds = {R.drawable.ic_bottombar01_normal,
			R.drawable.ic_bottombar02_normal,
			R.drawable.ic_bottombar03_normal,
			R.drawable.ic_bottombar05_normal};
	
	private int[] selectIds = {R.drawable.ic_bottombar01_press,
			R.drawable.ic_bottombar02_press,
			R.drawable.ic_bottombar03_press,
			R.drawable.ic_bottombar05_press};

	public static String JIEMI_EXCEPTION_STR;
	private PopupWindow changeCollectPw;
	
	private View rightImageIv_search;
	private ImageView rightImageIv_setnight;
	private TextView middleCollectTopTv;
	SharedPreferences pref;
	/**
	 * Indexed by the "book_version" preference, which the popup only sets to 0..3; any other
	 * stored value would make the label lookups throw.
	 */
	private String[] collectTopMiddle = {"人教版","外研社","北师大","牛津版"};
	
	private ImageView nightIv;
	private ImageView versionNewTagIv;
	/**
	 * Set on the database worker thread and read by getHiddenVersion, so it stays 0 until that
	 * thread has run.
	 */
	public static int countFromFile;
	public static ArrayList<String> destoryList;
	
	private LoadDataManager loadManager;
	/**
	 * Filled by a background request; it stays null if the popup opens before the request returns,
	 * and then getHiddenVersion hides nothing.
	 */
	private TongjiValueBean mTongjiValueBean;
	private ImageView bottomNewIv_exam;
	private RelativeLayout startLayout;
	private MyTextSwitcher mTextSwitcher;
	
	// 记录当前页面是第几页
	private int mainPageIndex;
	
	/**
	 * At most one of these four page views is non-null at a time, because every tab switch clears
	 * all of them first.
	 */
	private GroupMainView mGroupMainView;
	private GroupListenView mGroupListenView;
	private GroupExamView mGroupExamView;
	private GroupMoreView mGroupMoreView;

	private MyMoveDataProgressDialog mMoveDataProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base);
		
		mContext = this;
		container = (LinearLayout) findViewById(R.id.lay_contant);
        pref  = getSharedPreferences("enspeakdictpref", Context.MODE_PRIVATE);

    	CommonUtil.fullScreen(this);
    	
		// Records this launch in preferences; getHiddenVersion later reads the count, and
		// declining consent resets it to 0.
		PrefUtil.save_CREATE_INTO_TIMES(this);
		// 启动页面，判断是否需要显示隐私声明的弹窗。
		if(PrefUtil.get_IS_SHOW_YINSI_SHENGMING(mContext)) {
			// 隐私声明同意页面
			BuilderDialog builderDialog = new BuilderDialog(mContext) {
				
                // Agreeing clears the flag, so the dialog is not shown on later launches, and then
                // startup goes on.
                @Override
                public void positiveDo(Dialog dialog) {
					// 【逻辑初始化，包括初始按钮的监听，内容层的数据初始化】
					PrefUtil.save_IS_SHOW_YINSI_SHENGMING(HomeGroupActivity.this.mContext, false);
					HomeGroupActivity.this.permissionDo();
                }
			};
			builderDialog.setiCancelListener(new BuilderDialog.CancelListener() {
				
				@Override
				public void doCancel() {
					// Declining closes the screen before any storage or database setup has run.
					PrefUtil.save_CREATE_INTO_TIMES(mContext, 0);
					finish();
				}
			});
			builderDialog.showXieyiDialog();
		}else {
			permissionDo();
		}
	}

      /**
       * Always passes false as the migration flag.
       */
      private void permissionDo() {
			
                // 【逻辑初始化，包括初始按钮的监听，内容层的数据初始化】
      		initOriginViewAndData(false);

        }

	@Override
	protected void onResume() {
		super.onResume();
		if(mGroupMoreView != null){
			mGroupMoreView.onResume();
		}
	}

	/***
	 * 其他模块的开启，需要在此或者addOnclickListener中进行。
	 */
	public void initOriginViewAndData(boolean isMoved) {
		
    	// 获取历史用户旧版本的存储路径，没有则取当前保存的存储路径
		String url = PrefUtil.get_URL_IP_USE(mContext);
		// Stored globally before any of the network threads started below can run.
		Constant.URL_IP = url;
		
		loadManager = LoadDataManager.getInstance(this);
		
		// The old root comes first so data from an earlier install is still found; the fallback
		// order is old root, then current root, then the package storage path, which is also
		// saved.
		String root = PrefUtil.get_ROOT_PATH_OLD(pref,mContext);
		if(root == null){
			root = PrefUtil.get_ROOT_PATH(pref,mContext);
		}
		
		if(root == null){
			// 没有保存过路径，使用包内存储路径并保存
			Constant.WORDS_DIR_PATH = CommonUtil.getPackageStorePath(mContext);
			PrefUtil.save_ROOT_PATH(pref,mContext,Constant.WORDS_DIR_PATH);
		}else{
			Constant.WORDS_DIR_PATH = root;
		}
		
		// 旧存储位置的数据需要迁移到新存储路径
		if(CommonUtil.isOldStorageMody(Constant.WORDS_DIR_PATH)){
			mMoveDataProgressDialog = new MyMoveDataProgressDialog(mContext,Constant.WORDS_DIR_PATH,CommonUtil.getPackageStorePath(mContext), this);
			mMoveDataProgressDialog.moveDataToNewStorage();
		}else{
			operateOtherBackground(false);
		}
	}

	@Override
	public void copySuccess() {
		// After a good copy the package path becomes the root and is saved, so later launches read
		// the new location.
		Constant.WORDS_DIR_PATH = CommonUtil.getPackageStorePath(mContext);
		PrefUtil.save_ROOT_PATH(pref, mContext, Constant.WORDS_DIR_PATH);
		operateOtherBackground(true);
	}
	
	@Override
	public void copyFailed() {
		// On a failed copy the root is left as it was and startup goes on with it.
		operateOtherBackground(false);
	}
	
	//【逻辑初始化，包括初始按钮的监听，内容层的数据初始化】
	private void operateOtherBackground(final boolean isOperateCopy) {
		// Paths are set on the UI thread before the worker thread opens databases under them.
		CommonUtil.setAllPath(mContext);
		new Thread(new Runnable() {
			public void run() {
				// The book and practice databases open in any case; the rest need a storage root.
				try {
					DataBaseFactory.initBook(HomeGroupActivity.this);
					DataBaseFactory.initPractice(HomeGroupActivity.this);
					if(Constant.WORDS_DIR_PATH != null){
						DataBaseFactory.init(HomeGroupActivity.this);
						DataBaseFactory.initPractice_examword(HomeGroupActivity.this);
						DataBaseFactory.initDownloaded(mContext);
						DataBaseFactoryQuery.initDictDb(mContext);
						DataBaseFactoryQuery.initQueryHistoryDb(mContext);
						countFromFile = CommonUtil.loadDonwloadCountFromFile();
						destoryList = CommonUtil.loadDestoryFromFile();
					}
				} catch (Exception e) {
					// Errors are only logged; the message below is still sent, so the UI appears
					// even if a database failed to open.
					e.printStackTrace();
				}
				if(PrefUtil.get_IS_FIRST_START_APP(mContext)) {
					PrefUtil.save_IS_FIRST_START_APP(mContext, false);
				}
				// After a copy the dialog has already held the user, so the UI comes at once;
				// otherwise the start layout stays for 1600 ms after setup ends.
				if(isOperateCopy) {
					handler.sendEmptyMessage(10);
				}else {
					handler.sendEmptyMessageDelayed(10,1600);
				}
			}
		}).start();
		
		try {
			// A saved username means a login exists, so only the points total is refreshed;
			// otherwise a login is tried from saved credentials.
			if (PrefUtil.getUsername(mContext) != null) {
				new Thread(new Runnable() {
					public void run() {
						QueryPointBean mQueryPointBean = loadManager.getQueryPointBean();
						if(mQueryPointBean != null){
							// A code of 0 counts as success; on any other code or a null reply
							// nothing is saved.
							if(mQueryPointBean.getCode() == 0){
								PrefUtil.savePoints(mContext, mQueryPointBean.getCountPoints()); 
							}
						}
					}
				}).start();
			} else {
				if(Constant.WORDS_DIR_PATH != null) {
					final String[] infoArray = CommonUtil.loadUserInfoFromFile();
					// Only a file holding exactly two entries is used, passed in order to the
					// login request.
					if(infoArray != null && infoArray.length == 2){
						new Thread(new Runnable() {
							public void run() {
								UserBean userBean = loadManager.getLoginBean(infoArray[0], infoArray[1]);
								
								if(userBean != null){
									if(userBean.getCode() == 0){
										PrefUtil.saveUsername(mContext, userBean.getUsername()); 
										PrefUtil.savePoints(mContext, userBean.getPoints()); 
										PrefUtil.savePhone(mContext, userBean.getPhone()); 
									}
								}
							}
						}).start();					
					}
				}
			}
			
			// 获取稍晚一些启动
			new Thread(new Runnable() {
				public void run() {
					mTongjiValueBean = loadManager.getTongjiValueBean("y_h_en_ver");
				}
			}).start();
			
			// The empty catch below means a failure in these steps never stops startup.
			CheckVersionManager.getManager().autoCheckVersion(this);
			
		} catch (Exception e) {
		}
	}
	
	//【逻辑初始化，包括初始按钮的监听，内容层的数据初始化】
	public void initView(){
		// Called only from the Handler, after background setup, so every field here is null before
		// message 10.
		startLayout = (RelativeLayout) findViewById(R.id.base_start_layout);
		topBarTextView = (TextView) findViewById(R.id.topbar_text);
		
		/*** bottombar ***/
		bar_main_layout = (LinearLayout) findViewById(R.id.base_bar_main_clicklayout);
		bar_exam_layout = (LinearLayout) findViewById(R.id.base_bar_exam_clicklayout);
		bar_explain_layout = (LinearLayout) findViewById(R.id.base_bar_explain_clicklayout);
		bar_more_layout = (LinearLayout) findViewById(R.id.base_bar_more_clicklayout);
		
		bar_main_layout.setOnClickListener(this);
		bar_exam_layout.setOnClickListener(this);
		bar_explain_layout.setOnClickListener(this);
		bar_more_layout.setOnClickListener(this);
		
		// Added in tab order 0..3, which must match the indexes passed to changeBottomBc in
		// onClick.
		ImageView iv01 = (ImageView) findViewById(R.id.main_group_bottombar_iv01);
		ImageView iv02 = (ImageView) findViewById(R.id.main_group_bottombar_iv02);
		ImageView iv03 = (ImageView) findViewById(R.id.main_group_bottombar_iv03);
		ImageView iv05 = (ImageView) findViewById(R.id.main_group_bottombar_iv05);
		
		imageViewList = new ArrayList<ImageView>();
		imageViewList.add(iv01);
		imageViewList.add(iv02);
		imageViewList.add(iv03);
		imageViewList.add(iv05);
		
		TextView tv01 = (TextView) findViewById(R.id.main_group_bottombar_tv01);
		TextView tv02 = (TextView) findViewById(R.id.main_group_bottombar_tv02);
		TextView tv03 = (TextView) findViewById(R.id.main_group_bottombar_tv03);
		TextView tv05 = (TextView) findViewById(R.id.main_group_bottombar_tv05);
		
		textViewList = new ArrayList<TextView>();
		textViewList.add(tv01);
		textViewList.add(tv02);
		textViewList.add(tv03);
		textViewList.add(tv05);
		/*** bottombar的end ***/
		
		versionNewTagIv = (ImageView) findViewById(R.id.topbar_middle_new_version);
		
		rightImageIv_search = findViewById(R.id.search_top_layout);
		rightImageIv_search.setOnClickListener(new View.OnClickListener() {//跳到搜索页面
			
			@Override
			public void onClick(View v) {
				CommonUtil.gotoActivity(HomeGroupActivity.this, null, SearchActivity.class);
			}
		});
		
		rightImageIv_setnight = (ImageView) findViewById(R.id.topbar_right_iv_night);
		rightImageIv_setnight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeNight();
			}
		});
		
		middleTopLayout = (RelativeLayout) findViewById(R.id.topbar_middle_layout);
		middleTopLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChangeBookVersionPop();
			}
		});
		middleCollectTopTv = (TextView) findViewById(R.id.topbar_collect_middle_tv);
		
		nightIv = (ImageView) findViewById(R.id.base_iv_night);
		// Needs middleTopLayout, rightImageIv_setnight and nightIv, so it must stay after they are
		// assigned.
		showOrHiddenNightBg();
		bottomNewIv_exam = (ImageView) findViewById(R.id.base_bar_exam_bottom_new_iv);
		
		mTextSwitcher = (MyTextSwitcher) findViewById(R.id.textSwitcher1);
		// The factory must be set before startAnim so the switcher has views to show the two
		// cycled strings.
		mTextSwitcher.setDataStrList(new String[]{"课文搜索","单词查询"});
		mTextSwitcher.setFactory(this);
		mTextSwitcher.startAnim();
	}

	public void showTipDialog(String title,String content) {
		BuilderDialog builderDialog = new BuilderDialog(mContext) {
			
            @Override
            public void positiveDo(Dialog dialog) {
            	// The confirm button only closes the dialog.
            	dialog.cancel();
            }

		};
		builderDialog.showTipDialog(title,content);
	}
	
	public void initDataTemp() {
		try {
			// Closes the screen when the installed version code is not the fixed value; a lookup
			// failure is only logged.
			if(this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode != 23){
				finish();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		// Also closes the screen when the package name is not the fixed one; both checks run even
		// after the first has called finish.
		if(!getPackageName().equals("com.renvonor.englishsenior")){
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each tab clears the container, sets the title, moves the highlight and adds a newly
		// built page view.
		switch(v.getId()){
		case R.id.base_bar_exam_clicklayout:
			removeAllViewOfContent();
			topBarTextView.setText("听力练习");
			changeBottomBc(1);
			addListenView();
			break;
		case R.id.base_bar_explain_clicklayout:
			removeAllViewOfContent();
			topBarTextView.setText("高考专题");
			changeBottomBc(2);
			addExamView();
			// The "new" badge on this tab is cleared on the first visit, and that is saved so it
			// stays hidden.
			if(bottomNewIv_exam.getVisibility() == View.VISIBLE){
				bottomNewIv_exam.setVisibility(View.GONE);
				PrefUtil.save_IS_SHOW_BOTTOM_NEW(mContext, false);
			}
			break;
		case R.id.base_bar_main_clicklayout:
			removeAllViewOfContent();
			topBarTextView.setText("课本点读");
			changeBottomBc(0);
			addMainView();
			break;
		case R.id.base_bar_more_clicklayout:
			removeAllViewOfContent();
			topBarTextView.setText("我的");
			changeBottomBc(3);
			addMoreView();
			break;
		}
	}

	private void removeAllViewOfContent() {
		// Dropping the references makes each add method build a new page view, so pages are
		// rebuilt on every tab switch.
		container.removeAllViews();
		if(mGroupMainView != null) {
			mGroupMainView = null;
		}
		if(mGroupListenView != null) {
			mGroupListenView = null;
		}
		if(mGroupExamView != null) {
			mGroupExamView = null;
		}
		if(mGroupMoreView != null) {
			mGroupMoreView = null;
		}
	}
	
	public void addMainView() {
		if(mGroupMainView == null) {
			mGroupMainView = new GroupMainView(this);
		}
		container.addView(mGroupMainView.getView());
	}

	public void addListenView() {
		if(mGroupListenView == null) {
			mGroupListenView = new GroupListenView(this);
		}
		container.addView(mGroupListenView.getView());
	}

	public void addExamView() {
		if(mGroupExamView == null) {
			mGroupExamView = new GroupExamView(this);
		}
		container.addView(mGroupExamView.getView());
	}
	
	public void addMoreView() {
		if(mGroupMoreView == null) {
			mGroupMoreView = new GroupMoreView(this);
		}
		container.addView(mGroupMoreView.getView());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and shows an exit confirmation instead of closing the screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			BuilderDialog builderDialog = new BuilderDialog(mContext) {
				
                @Override
                public void positiveDo(Dialog dialog) {
                	//权限异常退出后，进行主动杀死进程。
                	if(PrefUtil.get_IS_PERMISSION_EXCEPTION(HomeGroupActivity.this.mContext)){
                		PrefUtil.save_IS_PERMISSION_EXCEPTION(HomeGroupActivity.this.mContext, false);
        				System.exit(0);
        			}else{
        				HomeGroupActivity.this.finish();
        			}
                }
            };
			builderDialog.showExitDialog();
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//changeBottombar
	public void changeBottomBc(int index) {
		// The search entry and edition selector show only on tab 0; the new-version tag also needs
		// "update_click_version03", which opening the selector clears.
		if(index == 0){
			rightImageIv_search.setVisibility(View.VISIBLE);
			middleTopLayout.setVisibility(View.VISIBLE);
			if(pref.getBoolean("update_click_version03", true))
				versionNewTagIv.setVisibility(View.VISIBLE);
		}else {
			rightImageIv_search.setVisibility(View.GONE);
			middleTopLayout.setVisibility(View.GONE);
			versionNewTagIv.setVisibility(View.GONE);
		}
		// The night toggle shows only on the "mine" tab, index 3.
		if(index == 3){
			showNightSet();
		}else{
			rightImageIv_setnight.setVisibility(View.GONE);
		}
		mainPageIndex = index;
		
		// The old tab goes back to normal before the new one is highlighted; for example, going
		// from 0 to 2 resets iv01 and the first text, then uses the pressed icon for iv03.
		imageViewList.get(preFocusIndex).setImageResource(normalIds[preFocusIndex]);
		textViewList.get(preFocusIndex).setTextColor(getResources().getColor(R.color.bottom_bar_text_color_normal));
		imageViewList.get(index).setImageResource(selectIds[index]);
		textViewList.get(index).setTextColor(getResources().getColor(R.color.bottom_bar_text_color_select));
		
		preFocusIndex = index;
	}
	
	private int getHiddenVersion(){
		try{
			// Adds four stored download counters.
			int totalCount = PrefUtil.get_DOWNLOAD_COUNT(this, "downloadcount")+PrefUtil.get_DOWNLOAD_COUNT_BOOK(this)+pref.getInt("examcount", 0)+PrefUtil.get_DOWNLOAD_COUNT_EXAM(this);
			// Returns 0, which hides nothing, when a user is logged in, total downloads reach 2,
			// the file count is over 2 or the launch count is over 1.
			if(PrefUtil.getUsername(mContext) != null || totalCount >= 2 || countFromFile > 2 || PrefUtil.get_CREATE_INTO_TIMES(mContext) > 1){
				return 0;
			}
			if(mTongjiValueBean != null){
				// Otherwise it uses the statistic count modulo 20; for example, 46 gives 6, which
				// hides the second and third editions.
				return mTongjiValueBean.getCount()%20;
			}
		}catch(Exception e){
			// Any error also gives 0, so the popup still opens with all editions.
			return 0;
		}
		return 0;
	}
	
	//显示切换版本
	public void showChangeBookVersionPop() {
		// Opening the selector clears the new-version tag for good.
		pref.edit().putBoolean("update_click_version03", false).commit();
		versionNewTagIv.setVisibility(View.GONE);
		changeCollectPw = null;
		View inflate = getLayoutInflater().inflate(R.layout.popup_version_view,null);
		// A new popup is built on every open, and the field points at it so the click handlers can
		// dismiss it.
		changeCollectPw = new PopupWindow(inflate,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so outside touches dismiss the popup on older platform
		// versions.
		changeCollectPw.setBackgroundDrawable(new BitmapDrawable());
		changeCollectPw.setFocusable(true);
		changeCollectPw.setOutsideTouchable(true);
		changeCollectPw.showAsDropDown(middleTopLayout,20,0);
		
		RelativeLayout layout01 = (RelativeLayout) inflate.findViewById(R.id.popup_night_layout01);
		layout01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int bookVersion = pref.getInt("book_version", 0);
				// Picking the edition already in use does nothing and leaves the popup open.
				if(bookVersion == 0){
					return;
				}
				// Saved with commit, so the write is done before showChangeVersionSuccessDialog
				// reads the value back.
				pref.edit().putInt("book_version", 0).commit();
				middleCollectTopTv.setText(collectTopMiddle[0]);
				changeCollectPw.dismiss();
				
				showChangeVersionSuccessDialog();
			}
		});
		
		final RelativeLayout layout02 = (RelativeLayout) inflate.findViewById(R.id.popup_night_layout02);
		layout02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int bookVersion = pref.getInt("book_version", 0);
				if(bookVersion == 1){
					return;
				}
				pref.edit().putInt("book_version", 1).commit();
				middleCollectTopTv.setText(collectTopMiddle[1]);
				changeCollectPw.dismiss();
				
				showChangeVersionSuccessDialog();
			}
		});
		
		final RelativeLayout layout03 = (RelativeLayout) inflate.findViewById(R.id.popup_night_layout03);
		layout03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int bookVersion = pref.getInt("book_version", 0);
				if(bookVersion == 2){
					return;
				}
				pref.edit().putInt("book_version", 2).commit();
				middleCollectTopTv.setText(collectTopMiddle[2]);
				changeCollectPw.dismiss();
				
				showChangeVersionSuccessDialog();
			}
		});
		
		final RelativeLayout layout04 = (RelativeLayout) inflate.findViewById(R.id.popup_night_layout04);
		layout04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int bookVersion = pref.getInt("book_version", 0);
				if(bookVersion == 3){
					return;
				}
				pref.edit().putInt("book_version", 3).commit();
				middleCollectTopTv.setText(collectTopMiddle[3]);
				changeCollectPw.dismiss();
				
				showChangeVersionSuccessDialog();
			}
		});
		
		ImageView iv01 = (ImageView) inflate.findViewById(R.id.popup_night_select01);
		ImageView iv02 = (ImageView) inflate.findViewById(R.id.popup_night_select02);
		ImageView iv03 = (ImageView) inflate.findViewById(R.id.popup_night_select03);
		ImageView iv04 = (ImageView) inflate.findViewById(R.id.popup_night_select04);
		
		// A check mark shows on the edition now in use.
		int bookVersion = pref.getInt("book_version", 0);
		if(bookVersion == 0){
			iv01.setVisibility(View.VISIBLE);
		}else if(bookVersion == 1){
			iv02.setVisibility(View.VISIBLE);
		}else if(bookVersion == 2){
			iv03.setVisibility(View.VISIBLE);
		}else if(bookVersion == 3){
			iv04.setVisibility(View.VISIBLE);
		}
		
		// 按统计值隐藏部分版本（第一个版本始终显示）
		int hiddenVersion = getHiddenVersion();
		// Results 1 to 3 hide one edition, 6 to 8 hide two, and 9 hides all three; 0, 4, 5 and 10
		// to 19 hide none.
		switch (hiddenVersion) {
		case 1:
			layout02.setVisibility(View.GONE);
			break;
		case 2:
			layout03.setVisibility(View.GONE);
			break;
		case 3:
			layout04.setVisibility(View.GONE);
			break;
		case 6:
			layout02.setVisibility(View.GONE);
			layout03.setVisibility(View.GONE);
			break;
		case 7:
			layout02.setVisibility(View.GONE);
			layout04.setVisibility(View.GONE);
			break;
		case 8:
			layout03.setVisibility(View.GONE);
			layout04.setVisibility(View.GONE);
			break;
		case 9:
			layout02.setVisibility(View.GONE);
			layout03.setVisibility(View.GONE);
			layout04.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	public void showChangeVersionSuccessDialog() {
		// Read before switching tabs; onClick then rebuilds the main page so it loads the new
		// edition.
		int bookVersion = pref.getInt("book_version", 0);
		onClick(findViewById(R.id.base_bar_main_clicklayout));
		
		BuilderDialog dialog = new BuilderDialog(this) {
            @Override
            public void positiveDo(Dialog dialog) {
            	dialog.cancel();
            }
		};
		dialog.showTipDialogListener("已切换到" + collectTopMiddle[bookVersion] + "的教材。","确定");
		// Not cancelable, so only the button closes it.
		dialog.setCancelable(false);
	}
	
	public void changeNight() {
		// Flips the stored mode; the toast and icon show the new mode.
		if(PrefUtil.get_IS_NIGHT(mContext)){
			PrefUtil.save_IS_NIGHT(mContext, false);
			Toast.makeText(mContext, "日间模式", Toast.LENGTH_SHORT).show();
			rightImageIv_setnight.setImageResource(R.drawable.ic_sun);
		}else{
			PrefUtil.save_IS_NIGHT(mContext, true);
			Toast.makeText(mContext, "夜间模式", Toast.LENGTH_SHORT).show();
			rightImageIv_setnight.setImageResource(R.drawable.ic_night);
		}
		// Reapplies full screen and the night background after the change.
		CommonUtil.fullScreen(this);
		showOrHiddenNightBg();
	}

	private void showOrHiddenNightBg() {
		View view = findViewById(R.id.base_topbar_layout);
		// In night mode the top buttons use the dark selector and the nightIv overlay shows.
		if(CommonUtil.night(mContext)){
			middleTopLayout.setBackgroundResource(R.drawable.btn_grey_night_selector);
			rightImageIv_setnight.setBackgroundResource(R.drawable.btn_grey_night_selector);
			nightIv.setVisibility(View.VISIBLE);
			view.setBackgroundColor(getResources().getColor(R.color.dark_topbg_color));
		}else{
			middleTopLayout.setBackgroundResource(R.drawable.btn_top_bar_selector);
			rightImageIv_setnight.setBackgroundResource(R.drawable.btn_top_bar_selector);
			nightIv.setVisibility(View.GONE);
			view.setBackgroundColor(getResources().getColor(R.color.top_bg_color));
		}
	}
	
	//显示日间或夜间模式 
	public void showNightSet() {
		rightImageIv_setnight.setVisibility(View.VISIBLE);
		// The icon follows the stored mode each time the "mine" tab opens.
		if(CommonUtil.night(this)){
			rightImageIv_setnight.setImageResource(R.drawable.ic_night);
		}else{
			rightImageIv_setnight.setImageResource(R.drawable.ic_sun);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			// Errors are ignored; the tab index saved is 0 if no tab was ever chosen.
			CheckVersionManager.getManager().onDestroy();
            // 保存当前主要索引号
            PrefUtil.save_MAIN_PAGE_INDEX(mContext,mainPageIndex);
		}catch(Exception e){
		}
	}
	
	/**
	 * Made when the activity is built on the main thread, so messages from the worker thread are
	 * handled on the UI thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 10 is the only one handled; it ends startup.
			if(msg.what == 10){
				initView();
				startLayout.setVisibility(View.GONE);
				// The first tab always opens after startup.
				onClick(findViewById(R.id.base_bar_main_clicklayout));
				// The exam badge shows only when that preference says this is not a first start
				// and the badge flag is still set.
				if(!PrefUtil.get_IS_FIRST_START_APP_PRE(mContext)) {
					boolean isShowBottom = PrefUtil.get_IS_SHOW_BOTTOM_NEW(mContext);
					if(isShowBottom) {
						bottomNewIv_exam.setVisibility(View.VISIBLE);
					}
				}
				initDataTemp();
				int bookVersion = pref.getInt("book_version", 0);
				// Shows the saved edition name in the top bar.
				middleCollectTopTv.setText(collectTopMiddle[bookVersion]);
				
				// 校验签名，不一致则退出
				PackageManager packageManager = getPackageManager();
				PackageInfo packageInfo;
				try {
					packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
					Signature[] signatures = packageInfo.signatures;
					Signature sign = signatures[0];
					// Turns the hash of the first signing certificate into a string and closes the
					// screen if it differs from the fixed value; errors are only logged.
					String signNumber = sign.hashCode()+"";
					if(!signNumber.equals("-1397344059")){
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
    };

	@Override
	public View makeView() {
		// Called by the switcher when setFactory runs, after mTextSwitcher is assigned; a plain
		// TextView is the fallback.
		if(mTextSwitcher != null) {
			return mTextSwitcher.getMakeView();
		}else {
			return new TextView(this);
		}
	}
}
