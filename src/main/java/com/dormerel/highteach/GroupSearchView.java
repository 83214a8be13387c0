/*
 * Builds a textbook search screen. The user types an English word, a background thread looks it up
 * in a local database through DataBookQueryHelper, and the handler fills a result list in which
 * the match is highlighted and each row opens a detail screen. The stored book_version preference
 * picks one of four textbook sets, which fixes the term offset written into every row and the
 * labels of the scope filter that narrows a search to one term. Until the database holds rows for
 * that set, searches are refused, and a generation step reads the bundled raw text files term by
 * term, unit by unit and section by section, inserting them on a worker thread while progress
 * messages drive a dialog. Worker threads hand their results to the main-thread handler by message
 * code.
 */
package com.dormerel.highteach;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.dormerel.highteach.bean.TextBean;
import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.DataBookQueryHelper;
import com.dormerel.highteach.common.MyProgressDialog;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.model.Book;
import com.dormerel.highteach.search.SearchResultDetailActivity;
import com.renvonor.englishsenior.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Not a View itself: it owns an inflated layout tree that the hosting Activity must add through
 * getView(), and it keeps that Activity for resources, dialogs and navigation.
 */
public class GroupSearchView  {

	private View rootView;
	
	private Activity mActivity;

	/**
	 * Opened in initView and read once for book_version, so changing that preference later does
	 * not affect an existing instance.
	 */
	public SharedPreferences pref;
	
	private TextView fiterResultTv;
	/**
	 * Handler message codes. Progress updates use the literal 2 and search results the literal 9,
	 * so any new code must avoid those values as well.
	 */
	private final static int MSG_INSERT_DB_END = 100;
	private final static int MSG_QUERY_HISTORY_END = 101;
	private final static int MSG_INSERT_DB_END_ERROR = 107;
	private ImageView clearEditIv, deleteHistoryIv;
	private EditText wordEdit;
	private View searchHistoryTitleLayout;
	private View searchResultTitleLayout;
	private SearchListAdapter listAdapter;
	private ArrayList<Book> bookList;
	private ArrayList<String> historyList;
	private ListView listView;
	private TextView tipTv, createDbTv;
	private GridView historyGridView;
	private DataBookQueryHelper dbBookHelper;
	private GridViewHistoryAdapter mGridViewHistoryAdapter;
	private String searchStr;
	private boolean isNight;
	/**
	 * -1 means search all terms; otherwise it holds a stored term number, i.e. the 0-based term
	 * plus termAddValue, as set by fiterResult.
	 */
	private int scopTermIndex = -1;	
	private boolean haveQuery;
	private boolean isCreateDb;

	/**
	 * Cap on the in-memory history list; insertHistory drops the oldest entry once a new one
	 * pushes the size past this.
	 */
	public static final int LARGEST_HISTORY_COUNT = 20;
	private MyProgressDialog progressDialog;
	/**
	 * Progress position on the dialog's 0–100 scale, shared by the generation steps. Each
	 * textbook-set loader adds 10 per term (70 after seven terms), insertDataToDb adds 1 per batch
	 * of inserts, and cancelProgressDialog resets it to 0.
	 */
	private int loadCount;
	private View scopLayout;
	private ListView scopListView;
	private ImageView scopTranIv;
	/**
	 * Row of the scope list that shows the check mark; it starts at 0, the whole-series entry.
	 */
	private int fiterIndex;
	private int currentVersion;
	/**
	 * Offset added to the 0-based term so each textbook set stores its terms in its own range;
	 * e.g. set 2 stores term 0 as 3000. getTermName, getUnitName and getDetailRaw subtract it
	 * again.
	 */
	private int termAddValue=0;
	private String[] scopDataArray_common;
	/**
	 * Scope filter labels: entry 0 means all terms and entry k (1–7) selects term k-1, matching
	 * the mapping in fiterResult.
	 */
	private String[] scopDataArray_rjb=new String[]{"全部教材","必修第一册","必修第二册","必修第三册","选修第一册","选修第二册","选修第三册","选修第四册"};
	private String[] scopDataArray_wys=new String[]{"全部教材","必修第一册","必修第二册","必修第三册","选修第一册","选修第二册","选修第三册","选修第四册"};
	private String[] scopDataArray_bsd=new String[]{"全部教材","必修第一册","必修第二册","必修第三册","选修第一册","选修第二册","选修第三册","选修第四册"};
	private String[] scopDataArray_njb=new String[]{"全部教材","必修第一册","必修第二册","必修第三册","选修第一册","选修第二册","选修第三册","选修第四册"};
	public GroupSearchView(Activity activity) {
		mActivity = activity;
		// Inflated without a parent, so the layout parameters are settled only when the host adds
		// getView() to its own hierarchy.
		rootView = LayoutInflater.from(mActivity).inflate(R.layout.activity_group_search, null);
		initView();
	}
	
	public View getView(){
		return rootView;
	}

	protected void onResume() {
		haveQuery =false;
	}

	/**
	 * Order matters here: the database is opened and the textbook set resolved before any view is
	 * wired, because the generation check, the scope labels and the first history query all depend
	 * on them.
	 */
	public void initView() {
		dbBookHelper = new DataBookQueryHelper();
		dbBookHelper.open(mActivity);
		pref = mActivity.getSharedPreferences("enspeakdictpref", Context.MODE_PRIVATE);
		currentVersion=pref.getInt("book_version", 0);
		 // A book_version outside 0–3 leaves termAddValue at 0 and no scope labels, so the scope
		 // list shows no rows and getRawTextId yields an empty list.
		 if(currentVersion==0){
			termAddValue = 2000;		
			scopDataArray_common=scopDataArray_rjb;
		}else if(currentVersion==1){
			termAddValue = 2500;		
			scopDataArray_common=scopDataArray_wys;
		} else if(currentVersion==2){
			termAddValue = 3000;		
			scopDataArray_common=scopDataArray_bsd;
		}else if(currentVersion==3){
			termAddValue = 3500;		
			scopDataArray_common=scopDataArray_njb;
		}

		wordEdit = (EditText) rootView.findViewById(R.id.search_edit);
		wordEdit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false leaves the editor's own handling of the action in place while
				// the search still starts.
				if (actionId==EditorInfo.IME_ACTION_SEARCH) {
					query(wordEdit.getText().toString().trim(), false);
				}
				return false;
			}
		});
		tipTv = (TextView)rootView.findViewById(R.id.search_tip);
		
		clearEditIv = (ImageView) rootView.findViewById(R.id.search_clear_iv);
		clearEditIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text returns to the history grid and reopens the soft keyboard, so
				// a new word can be typed at once.
				wordEdit.setText("");
				tipTv.setVisibility(View.GONE);
				showHistory();
				InputMethodManager inputManager = (InputMethodManager) mActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(wordEdit, 0);
			}
		});
		wordEdit.addTextChangedListener(mTextWatcher);
		isNight = PrefUtil.get_IS_NIGHT(mActivity);
		TextView goTv = (TextView)rootView.findViewById(R.id.search_go_tv);
		goTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				query(wordEdit.getText().toString().trim(), false);
			}
		});
		
		fiterResultTv = (TextView)rootView.findViewById(R.id.fiter_result_tv);
		fiterResultTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showScopList();
			}
		});
		createDbTv = (TextView)rootView.findViewById(R.id.search_create_db);
		listView = (ListView) rootView.findViewById(R.id.search_listview);
		listAdapter = new SearchListAdapter();
		listView.setAdapter(listAdapter);
		listView.setVisibility(View.GONE);
		
		// The set counts as generated when the helper reports data for the sixth term of this set
		// (termAddValue+5, e.g. 2005 for set 0), passing 3 as its second argument. Only then is
		// the generate button hidden and searching allowed.
		isCreateDb = dbBookHelper.checkBookInsertState(termAddValue+5,3);
		if(!isCreateDb){//如果未生成文本库
			createDbTv.setVisibility(View.VISIBLE);
			createDbTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					loadOriginDb();								
				}
			});
		}else{
			createDbTv.setVisibility(View.GONE);
		}
		
		historyGridView = (GridView) rootView.findViewById(R.id.search_history_gridview);
		mGridViewHistoryAdapter = new GridViewHistoryAdapter();
		historyGridView.setAdapter(mGridViewHistoryAdapter );
		historyGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		deleteHistoryIv = (ImageView) rootView.findViewById(R.id.search_history_delete);
		deleteHistoryIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteHistory();
			}
		});
		searchHistoryTitleLayout = rootView.findViewById(R.id.search_history_title_layout);
		searchResultTitleLayout = rootView.findViewById(R.id.search_result_title_layout);
		
		scopLayout=rootView.findViewById(R.id.scope_layout);
		scopTranIv=(ImageView)rootView.findViewById(R.id.scope_tran_iv);
		scopListView=(ListView)rootView.findViewById(R.id.scope_listview);
		scopTranIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeScopList();
			}
		});
		View contentLayout=rootView.findViewById(R.id.content_layout);
		TextView searchResultTitleTv=(TextView)rootView.findViewById(R.id.search_result_title_tv);
		TextView searchHistoryTitleTv=(TextView)rootView.findViewById(R.id.search_history_title_tv);
		View topLayout=rootView.findViewById(R.id.search_toplayout);
		ImageView topLine=(ImageView)rootView.findViewById(R.id.search_top_line);
		ImageView searchTopBg=(ImageView)rootView.findViewById(R.id.search_top_bg);
		// Night colours for the fixed views are applied once here; the adapters style their rows
		// separately when they inflate them.
		if(isNight){
			contentLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.dark_bg_color));
			goTv.setBackgroundResource(R.drawable.btn_grey_night_selector);
			goTv.setTextColor(mActivity.getResources().getColor(R.color.common_green_color));
			fiterResultTv.setBackgroundResource(R.drawable.btn_grey_night_selector);
			searchResultTitleTv.setTextColor(mActivity.getResources().getColor(R.color.dark_select_text_color));
			searchHistoryTitleTv.setTextColor(mActivity.getResources().getColor(R.color.dark_select_text_color));
			searchTopBg.setBackgroundResource(R.drawable.board_search_edit_shape_night);
			wordEdit.setTextColor(mActivity.getResources().getColor(R.color.dark_normal_text_color));
			topLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.dark_topbg_color));
			topLine.setBackgroundColor(mActivity.getResources().getColor(R.color.line_grey_color_night));
			scopListView.setBackgroundColor(mActivity.getResources().getColor(R.color.dark_topbg_color));
		}
		
		// The history grid is shown straight away but empty. The worker thread fills historyList,
		// and the MSG_QUERY_HISTORY_END message then hands it to the adapter on the main thread.
		showHistory();
		new Thread(new Runnable() {
			@Override
			public void run() {
				queryHistory();
				handler.sendEmptyMessage(MSG_QUERY_HISTORY_END);
			}
		}).start();
		
	}
	
	/**
	 * The dialog must exist before insertDataToDb starts, because the handler's progress and end
	 * messages act on progressDialog.
	 */
	private void loadOriginDb() {//如果没有生成数据库
		progressDialog = new MyProgressDialog(mActivity);
		progressDialog.setGoneSearch();
		progressDialog.setMax(100);
		progressDialog.setProgress(0);
		progressDialog.setTip("数据生成中，请稍候...");
		progressDialog.show();
		insertDataToDb();
	}

	/**
	 * showHistory and showResult toggle the same four views in opposite ways, so one call leaves
	 * only the history grid, and the other only the result list, visible.
	 */
	private void showHistory() {
		searchResultTitleLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		searchHistoryTitleLayout.setVisibility(View.VISIBLE);
		historyGridView.setVisibility(View.VISIBLE);
	}
	private void showResult(){
		searchResultTitleLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		searchHistoryTitleLayout.setVisibility(View.GONE);
		historyGridView.setVisibility(View.GONE);
	}
	/**
	 * A fresh adapter is set on every opening, so the check mark follows the current fiterIndex.
	 */
	private void showScopList(){
		scopLayout.setVisibility(View.VISIBLE);
		scopListView.setAdapter(new ListViewScopAdapter());
	}
	private void closeScopList(){
		scopLayout.setVisibility(View.GONE);
	}

	
	/**
	 * Runs on the worker thread started in initView. It may assign null, which the grid adapter
	 * and insertHistory treat as an empty history.
	 */
	private void queryHistory() {
		historyList = dbBookHelper.querySearchHistoryList();
	}
	
	/**
	 * Skips the write when the text equals the most recent entry, so repeating the last search
	 * adds nothing; older repeats are added again at the front.
	 */
	private void insertHistory(String text) {
		if (historyList!=null&&historyList.size()>0 && historyList.get(0).equals(text)) {
			/** 上次添加的是一样的，不再添加 */
			return;
		}
		dbBookHelper.insertSearchHistoryData(text);// 插入历史记录
		if(historyList==null){
			historyList = new ArrayList<String>();
		}
		historyList.add(0, text);
		// Only one entry is added per call, so the size is at most 21 here, and removing index 20
		// drops the single oldest entry. For example, 20 entries plus a new one leaves 20 with the
		// old last one gone. Only the in-memory list is trimmed by this step.
		if(historyList.size()>LARGEST_HISTORY_COUNT){
			historyList.remove(LARGEST_HISTORY_COUNT);
		}
		// The adapter receives the same list object as historyList, so later in-place changes to
		// it show in the grid after notifyDataSetChanged.
		mGridViewHistoryAdapter.setTitlesGrid(historyList);
		mGridViewHistoryAdapter.notifyDataSetChanged();
	}

	private void deleteHistory() {
		// Asks for confirmation first. Only the positive button clears the stored history and the
		// in-memory list, and the grid is re-bound so it empties at once.
		new BuilderDialog(mActivity) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				dbBookHelper.deleteAllHistory();
				if(historyList==null){
					historyList = new ArrayList<String>();
				}
				historyList.clear();
				mGridViewHistoryAdapter.setTitlesGrid(historyList);
				mGridViewHistoryAdapter.notifyDataSetChanged();
			}
		}.show("", "确定要删除所有搜索记录吗？", "删除", "取消", false);
	}
	/**
	 * Maps a scope row to a term filter: row 0 gives -1 (all terms) and row k gives
	 * k-1+termAddValue. For example, with set 1, row 3 gives 2+2500 = 2502. The current edit text
	 * is then searched again under the new scope.
	 */
	private void fiterResult(int index){
		//更新 scopTermIndex
		if(index-1==-1){
			scopTermIndex = -1;
		}else{
			scopTermIndex = index-1+termAddValue;
		}
		fiterIndex = index;
		closeScopList();
		query(wordEdit.getText().toString().trim(), true);
		
	}

	/**
	 * Refuses to search until the database is generated and offers to generate it instead; an
	 * empty trimmed word only shows a toast. Otherwise it hides the keyboard and queries on a
	 * worker thread, which posts the list as message 9 for the handler to display.
	 */
	public void query(String str, final boolean fromFilter) {
		if(!isCreateDb){
			new BuilderDialog(mActivity) {
				@Override
				public void positiveDo(Dialog dialog) {
					dialog.cancel();
					loadOriginDb();
				}
			}.show("提示", mActivity.getResources().getString(R.string.search_dialog_tip), "确定", "取消", false);
			return;
		}
		searchStr = str;
		if (searchStr.length() == 0) {
			CommonUtil.showToast(mActivity, "请输入单词");
			return;
		}
		haveQuery = true;
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(wordEdit.getWindowToken(), 0);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// searchStr and scopTermIndex are read when the thread runs; a scope other than -1
				// limits the lookup to that one stored term.
				ArrayList<Book> list = dbBookHelper.queryBookOfWord(searchStr, scopTermIndex, -1,currentVersion);
				Message msg = new Message();
				msg.obj = list;
				msg.what = 9;
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Created with the constructing thread's looper, normally the main thread, so every case below
	 * may touch views; the worker threads only send messages here.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// msg.obj carries the boxed loadCount value from the moment it was sent and is parsed
			// back through toString.
			case 2:
				if (msg.obj != null) {
					progressDialog.setProgress(Integer.valueOf(msg.obj.toString()));
				}
				break;
			case MSG_INSERT_DB_END_ERROR:
				cancelProgressDialog();
				CommonUtil.showToast(mActivity, "操作失败，请退出重试");			
				break;
			// Generation finished: searching is unlocked, the generate button is hidden, and any
			// word already typed is searched straight away.
			case MSG_INSERT_DB_END:
				cancelProgressDialog();
				isCreateDb = true;
				createDbTv.setVisibility(View.GONE);
				tipTv.setText(mActivity.getResources().getString(R.string.search_tip));
				CommonUtil.showToast(mActivity, "操作完成");
				if(!TextUtils.isEmpty(wordEdit.getText().toString())){
					query(wordEdit.getText().toString(), false);
				}
				break;
			// A null or empty list shows the no-result tip, naming the filtered term when a scope
			// is set. The list is shown and the searched word is recorded in history whether or
			// not anything was found.
			case 9:
				if (msg.obj!=null) {
					bookList = (ArrayList<Book>) msg.obj;
				} else {
					bookList = null;
				}
				if (bookList != null && bookList.size() != 0) {
					tipTv.setVisibility(View.GONE);
				} else {
					tipTv.setVisibility(View.VISIBLE);
					if (scopTermIndex!=-1) {
						String term = getTermName(scopTermIndex);
						tipTv.setText("没有搜索到该单词在（"+term+"）中的相关信息。"+"（可尝试通过筛选，扩大搜索范围）");
					}else{
						tipTv.setText("没有搜索到该单词在课本中的相关信息。");
					}
					
				}
				listView.setVisibility(View.VISIBLE);
				listAdapter.setDataList(bookList);
				listAdapter.notifyDataSetChanged();
				// Returns the list to its top for each new result that has rows.
				if (bookList != null && bookList.size() > 0) {
					listView.smoothScrollToPosition(0);
				}
				showResult();
				insertHistory(searchStr);
				break;
			// With no history the tip shows search_tip once the database is generated and
			// search_tip_first before that; with entries the tip is hidden.
			case MSG_QUERY_HISTORY_END:// 查完搜索历史
				mGridViewHistoryAdapter.setTitlesGrid(historyList);
				mGridViewHistoryAdapter.notifyDataSetChanged();
				if (historyList == null || historyList.size() == 0) {// 没有搜索记录
					tipTv.setVisibility(View.VISIBLE);
					if(isCreateDb){
						tipTv.setText(mActivity.getResources().getString(R.string.search_tip));
					}else{
						tipTv.setText(mActivity.getResources().getString(R.string.search_tip_first));
					}
				} else {
					tipTv.setVisibility(View.GONE);
				}
				break;
			}
		};
	};

	/**
	 * Resets loadCount to 0, so a later generation starts its progress from zero. Errors while
	 * dismissing the dialog are printed rather than thrown.
	 */
	public void cancelProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.setProgress(0);
				loadCount = 0;
				progressDialog.cancel();
			}
			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects a stored term number in termAddValue..termAddValue+6 and indexes the seven names
	 * with term - termAddValue; for example, set 1 with term 2502 gives the third name. An unknown
	 * set returns an empty string, and a term outside the range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getTermName(int term) {
		String[]  termCommonNameArray=null;
		if(currentVersion==0){
			String[] termNameArray_rjb = new String[]{"必修 第一册","必修 第二册","必修 第三册","选修第一册","选修第二册","选修第三册","选修第四册"};
			termCommonNameArray=termNameArray_rjb;
		}else if(currentVersion==1){
			String[] termNameArray_wys = new String[]{"必修 第一册","必修 第二册","必修 第三册","选修 第一册","选修 第二册","选修 第三册","选修 第四册"};
			termCommonNameArray=termNameArray_wys;
		}else if(currentVersion==2){
			String[] termNameArray_bsd = new String[]{"必修 第一册","必修 第二册","必修 第三册","选修 第一册","选修 第二册","选修 第三册","选修 第四册"};
			termCommonNameArray=termNameArray_bsd;
		}else if(currentVersion==3){
			String[] termNameArray_njb = new String[]{"必修 第一册","必修 第二册","必修 第三册","选修 第一册","选修 第二册","选修 第三册","选修 第四册"};
			termCommonNameArray=termNameArray_njb;
		}
		if(termCommonNameArray==null){
			return "";
		}
		return termCommonNameArray[term - termAddValue];
   }

	/**
	 * Picks the term's string array by adding the 0-based term to the resource id of the set's
	 * first-term array, so the seven arrays must have consecutive ids; unit then indexes that
	 * array. An unknown set yields an empty string.
	 */
	public String getUnitName(int term, int unit) {
		String unitName = "";
		if (currentVersion==0) {
			int id = term - termAddValue + R.array.unitNameArray_rjb_new01;
			unitName = mActivity.getResources().getStringArray(id)[unit];
		}else if(currentVersion==1){
			int id = term - termAddValue + R.array.unitNameArray_wys_new01;
			unitName = mActivity.getResources().getStringArray(id)[unit];
		}else if(currentVersion==2){
			int id = term - termAddValue + R.array.unitNameArray_bsd_new01;
			unitName = mActivity.getResources().getStringArray(id)[unit];
		}else if(currentVersion==3){
			int id = term - termAddValue + R.array.unitNameArray_njb_new01;
			unitName = mActivity.getResources().getStringArray(id)[unit];
		}
		return unitName;
	}
	
	 /**
	  * Runs on a worker thread. It builds every Book for the set, which itself moves progress to
	  * 70, then inserts the rows one by one and spreads the remaining progress steps over the
	  * inserts.
	  */
	 public void insertDataToDb() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayList<Book> books = getRawTextId();
					long rowId = 0;
					int max = 100;
					// count is the number of progress steps left and interval the number of rows
					// per step. For example, 3000 rows with loadCount at 70 give count 30 and
					// interval 100, so a step is sent at rows 0, 100, …, 2900 and again at the
					// last row.
					int count = max - loadCount;// 进度条是100
					int interval = books.size() / count;
					for (int i = 0; i < books.size(); i++) {
						rowId = dbBookHelper.insertBookData(books.get(i));
						if (i % interval == 0 || i == books.size() - 1) {
							loadCount++;
							handler.obtainMessage(2, loadCount).sendToTarget();
						}
					}
					// Success is judged only from the rowId of the final insert: -1 reports
					// failure, and anything else reports completion.
					if(rowId==-1){
						handler.sendEmptyMessage(MSG_INSERT_DB_END_ERROR);
					}else{
						handler.sendEmptyMessage(MSG_INSERT_DB_END);
					}
				}
			}).start();
	 }
	 //教材课本版本
	 public ArrayList<Book> getRawTextId() {
		 // Dispatches on the textbook set read in initView; an unknown set gives an empty list.
		 if(currentVersion==0){
			 return getRawTextId_rjb_new();
		 }else if(currentVersion==1){
			 return  getRawTextId_wys_new();
		 }else if(currentVersion==2){
			 return  getRawTextId_bsd_new();
		 }else if(currentVersion==3){
			 return  getRawTextId_njb_new();
		 }
		 return new ArrayList<Book>();
	 }
    
	//人教版=================================
	int rawIds_a[] = new int[] {
			R.raw.rjb_new_unit_word_en00_00,
			R.raw.rjb_new_unit_word_en01_00,
			R.raw.rjb_new_unit_word_en02_00
		};
	/**
	 * Base resource ids of the first unit of each compulsory term, one array per section (a,
	 * declared above, through e). The loaders add the unit index to these ids, so each term's unit
	 * files must have consecutive ids.
	 */
	int rawIds_b[] = new int[] {
			R.raw.unitbook_rjb_new_b00_00,
			R.raw.unitbook_rjb_new_b01_00,
            R.raw.unitbook_rjb_new_b02_00
		};
		int rawIds_c[] = new int[] {  
			R.raw.unitbook_rjb_new_c00_00,
			R.raw.unitbook_rjb_new_c01_00, 
            R.raw.unitbook_rjb_new_c02_00
		};
		int rawIds_d[] = new int[] {
			R.raw.unitbook_rjb_new_d00_00,
			R.raw.unitbook_rjb_new_d01_00, 
	        R.raw.unitbook_rjb_new_d02_00
		};
		int rawIds_e[] = new int[] {
			R.raw.unitbook_rjb_new_e00_00,
			R.raw.unitbook_rjb_new_e01_00, 
         	R.raw.unitbook_rjb_new_e02_00
		};
		/**
		 * Section labels for terms 0–2, one per section array a–e; label 0 is always loaded as a
		 * word list.
		 */
		String topMenuArray_rjb_bixiu[] = new String[] {"words","Listening-Speaking","Reading-Thinking","Listening-Talking","Reading-Writing"};
    	//选修
		String[] topMenuArray_rjb_xuanxiu = new String[]{"words","Reading-Thinking","Using Language-Listening","Using Language-Reading"};
	 	/**
	 	 * The three leading -1 entries pad the elective arrays, so they are indexed directly by
	 	 * terms 3–6.
	 	 */
	 	int rawIds_a_xuanxiu[] = new int[] { -1,-1,-1,
			R.raw.rjb_new_unit_word_en03_00,
			R.raw.rjb_new_unit_word_en04_00, 
			R.raw.rjb_new_unit_word_en05_00,
			R.raw.rjb_new_unit_word_en06_00
		};
		int rawIds_b_xuanxiu[] = new int[] {  -1,-1,-1, 
			R.raw.unitbook_rjb_new_b03_00,
			R.raw.unitbook_rjb_new_b04_00, 
            R.raw.unitbook_rjb_new_b05_00,
            R.raw.unitbook_rjb_new_b06_00
		};
		int rawIds_c_xuanxiu[] = new int[] {  -1,-1,-1, 
			R.raw.unitbook_rjb_new_c03_00,
			R.raw.unitbook_rjb_new_c04_00, 
            R.raw.unitbook_rjb_new_c05_00,
            R.raw.unitbook_rjb_new_c06_00
		};
		int rawIds_d_xuanxiu[] = new int[] { -1,-1,-1,
			R.raw.unitbook_rjb_new_d03_00,
			R.raw.unitbook_rjb_new_d04_00,
            R.raw.unitbook_rjb_new_d05_00,
            R.raw.unitbook_rjb_new_d06_00
		};
		/**
		 * Terms 0–2 use five sections and terms 3–6 use four. Each item read from a section file
		 * becomes one Book carrying the stored term, unit, section index as tag, set and section
		 * label.
		 */
		public ArrayList<Book> getRawTextId_rjb_new() {
			ArrayList<Book> list = new ArrayList<Book>();
			// units[term] is the unit count: 6 for term 0 and 5 for each other term.
			int[] units={6,5,5,5,5,5,5};//7册教材分别包含6个、5个单元
			for (int term = 0; term < 7; term++) {//共7册
				/** 每一册的进度信息 */
				handler.obtainMessage(2, loadCount).sendToTarget();
				loadCount += 10;
				int count = units[term];
				for (int unit = 0; unit < count; unit++) {//单元
					int[] rawIds = null;
    				String[] topMenuArray_rjb = null;
					if (term < 3) {
						rawIds = new int[] { rawIds_a[term] + unit, rawIds_b[term] + unit,rawIds_c[term] + unit, rawIds_d[term] + unit,  rawIds_e[term] + unit};
						topMenuArray_rjb = topMenuArray_rjb_bixiu;
					} else {
						rawIds = new int[] {rawIds_a_xuanxiu[term]+ unit, rawIds_b_xuanxiu[term]+ unit,rawIds_c_xuanxiu[term]+ unit, rawIds_d_xuanxiu[term]+ unit};
						topMenuArray_rjb = topMenuArray_rjb_xuanxiu;
					}
					for (int mm = 0; mm < topMenuArray_rjb.length; mm++) {//导览目录
						ArrayList<TextBean> lsitData;
						// Section 0 holds word lines parsed by loadWord; the other sections hold
						// alternating English and Chinese lines parsed by loadText.
						if (mm == 0) {//如果是单词/* 第一个为单词 */
							lsitData = loadWord(rawIds[mm]);
						} else {
							lsitData = loadText(rawIds[mm]);
						}
						for (int m = 0; m < lsitData.size(); m++) {//课文
							Book book = new Book();
							// The stored term is offset by termAddValue, and tag records the
							// section so getDetailRaw can find the same file again.
							book.setTerm(term + termAddValue);
							book.setUnit(unit);
							book.setTag(mm);
							book.setBookversion(currentVersion);
							book.setTopmenu(topMenuArray_rjb[mm]);
							book.setEnglish(lsitData.get(m).getEnglish());
							book.setChinese(lsitData.get(m).getChinese());
							list.add(book);
						}
					}
				}
			}
			return list;
		}	
		
	//外研版=================================
		int rawIds_a_wys[] = new int[] { 
		       R.raw.unitbook_wys_new_a00_00,
		       R.raw.unitbook_wys_new_a01_00,  
		       R.raw.unitbook_wys_new_a02_00,
		       R.raw.unitbook_wys_new_a03_00,
		       R.raw.unitbook_wys_new_a04_00,
		       R.raw.unitbook_wys_new_a05_00,
		       R.raw.unitbook_wys_new_a06_00};
		
	    int rawIds_b_wys[] = new int[] {  
	    		  R.raw.unitbook_wys_new_b00_00,
		           R.raw.unitbook_wys_new_b01_00,  
		           R.raw.unitbook_wys_new_b02_00,
		           R.raw.unitbook_wys_new_b03_00,
		           R.raw.unitbook_wys_new_b04_00,
		           R.raw.unitbook_wys_new_b05_00,
		           R.raw.unitbook_wys_new_b06_00};
	    int rawIds_c_wys[] = new int[] {  
	    		    R.raw.unitbook_wys_new_c00_00,
			        R.raw.unitbook_wys_new_c01_00,  
			        R.raw.unitbook_wys_new_c02_00,
			        R.raw.unitbook_wys_new_c03_00,
			        R.raw.unitbook_wys_new_c04_00,
			        R.raw.unitbook_wys_new_c05_00,
			        R.raw.unitbook_wys_new_c06_00};
	    /**
	     * The -1 entries at terms 3–5 are not read during generation, since those terms use only
	     * the three sections a–c.
	     */
	    int rawIds_d_wys[] = new int[] {  
	    		  R.raw.unitbook_wys_new_d00_00, 
		          R.raw.unitbook_wys_new_d01_00, 
		          R.raw.unitbook_wys_new_d02_00,
		          -1,-1,-1,
				  R.raw.unitbook_wys_new_d06_00};
		/**
		 * Terms 0–2 and term 6 use these four sections; terms 3–5 use the three-label list below.
		 */
		String topMenuArray_wys_bixiu[] = new String[] {"words","Understanding- ideas","Using- language" ,"Developing- ideas"};
	    String topMenuArray_wys_xuanxiu[] = new String[] {"words","Understanding- ideas","Developing- ideas"};
	    public ArrayList<Book> getRawTextId_wys_new() {
			ArrayList<Book> list = new ArrayList<Book>();
			int[] units={6,6,6,6,6,6,6};//7册每册6个单元
			for (int term = 0; term < 7; term++) {//共7册
				handler.obtainMessage(2, loadCount).sendToTarget();
				loadCount += 10;
				int count = units[term];
				for (int unit = 0; unit < count; unit++) {//单元
					int[] rawIds = null;
    				String[] topMenuArray_wys = null;
					if (term < 3||term==6) {//必修和选修第四册
						// rawIds gets four entries here and three below, matching the length of
						// the label array that the section loop walks.
						rawIds = new int[] { rawIds_a_wys[term] + unit, rawIds_b_wys[term] + unit,rawIds_c_wys[term] + unit, rawIds_d_wys[term] + unit};
						topMenuArray_wys = topMenuArray_wys_bixiu;
					} else {
						rawIds = new int[] {rawIds_a_wys[term] + unit, rawIds_b_wys[term] + unit,rawIds_c_wys[term] + unit};
						topMenuArray_wys = topMenuArray_wys_xuanxiu;
					}
					for (int mm = 0; mm < topMenuArray_wys.length; mm++) {//导览目录
						ArrayList<TextBean> lsitData;
						if (mm == 0) {//如果是单词/* 第一个为单词 */
							lsitData = loadWord(rawIds[mm]);
						} else {
							lsitData = loadText(rawIds[mm]);
						}
						for (int m = 0; m < lsitData.size(); m++) {//课文
							Book book = new Book();
							book.setTerm(term + termAddValue);
							book.setUnit(unit);
							book.setTag(mm);
							book.setBookversion(currentVersion);
							book.setTopmenu(topMenuArray_wys[mm]);
							book.setEnglish(lsitData.get(m).getEnglish());
							book.setChinese(lsitData.get(m).getChinese());
							list.add(book);
						}
					}

				}
			}
			return list;
		}	
	    
	   //北师大版 ===================================
			    int rawIds_a_bsd[] = new int[] { 
			    		R.raw.unitbook_bsd_new_a00_00,
			    	    R.raw.unitbook_bsd_new_a01_00,
				        R.raw.unitbook_bsd_new_a02_00,
				        R.raw.unitbook_bsd_new_a03_00,
				        R.raw.unitbook_bsd_new_a04_00,
				        R.raw.unitbook_bsd_new_a05_00,
				        R.raw.unitbook_bsd_new_a06_00
				        };
			    
			    int rawIds_b_bsd[] = new int[] {  
			    		  R.raw.unitbook_bsd_new_b00_00,
			    		  R.raw.unitbook_bsd_new_b01_00,
					      R.raw.unitbook_bsd_new_b02_00,
					      R.raw.unitbook_bsd_new_b03_00,
					      R.raw.unitbook_bsd_new_b04_00,
					      R.raw.unitbook_bsd_new_b05_00,
					      R.raw.unitbook_bsd_new_b06_00
					      };  
			    String topMenuArray_bsd[] = new String[] {"words","book"};
			    public ArrayList<Book> getRawTextId_bsd_new() {
					ArrayList<Book> list = new ArrayList<Book>();
					// Two sections per unit and 12 units in every term, giving 7 × 12 × 2 files in
					// all.
					int[] units={12,12,12,12,12,12,12};//7册每册12个单元
					for (int term = 0; term < 7; term++) {//共7册
						/** 每一册的进度信息 */
						handler.obtainMessage(2, loadCount).sendToTarget();
						loadCount += 10;
						int count = units[term];
						for (int unit = 0; unit < count; unit++) {//单元
						    String[] topMenuArray =topMenuArray_bsd;
							int[] rawIds = new int[] { rawIds_a_bsd[term] + unit, rawIds_b_bsd[term] + unit};
						    for (int mm = 0; mm < topMenuArray.length; mm++) {//导览目录
								ArrayList<TextBean> lsitData;
								if (mm == 0) {//如果是单词/* 第一个为单词 */
									lsitData = loadWord(rawIds[mm]);
								} else {
									lsitData = loadText(rawIds[mm]);
								}
								for (int m = 0; m < lsitData.size(); m++) {//课文
									Book book = new Book();
									book.setTerm(term + termAddValue);
									book.setUnit(unit);
									book.setTag(mm);
									book.setBookversion(currentVersion);
									book.setTopmenu(topMenuArray[mm]);
									book.setEnglish(lsitData.get(m).getEnglish());
									book.setChinese(lsitData.get(m).getChinese());
									list.add(book);
								}
							}
						}
						}
					return list;
				}	
			    
			   //njb版 ===================================
		    int rawIds_a_njb[] = new int[] { 
		    		R.raw.unitbook_njb_new_a00_00,
		    	    R.raw.unitbook_njb_new_a01_00,
			        R.raw.unitbook_njb_new_a02_00,
			        R.raw.unitbook_njb_new_a03_00,
			        R.raw.unitbook_njb_new_a04_00,
			        R.raw.unitbook_njb_new_a05_00,
			        R.raw.unitbook_njb_new_a06_00
			        };
		    
		    int rawIds_b_njb[] = new int[] {  
		    		  R.raw.unitbook_njb_new_b00_00,
		    		  R.raw.unitbook_njb_new_b01_00,
				      R.raw.unitbook_njb_new_b02_00,
				      R.raw.unitbook_njb_new_b03_00,
				      R.raw.unitbook_njb_new_b04_00,
				      R.raw.unitbook_njb_new_b05_00,
				      R.raw.unitbook_njb_new_b06_00
				      };  
		    
		    int rawIds_c_njb[] = new int[] {  
		    		  R.raw.unitbook_njb_new_c00_00,
		    		  R.raw.unitbook_njb_new_c01_00,
				      R.raw.unitbook_njb_new_c02_00,
				      R.raw.unitbook_njb_new_c03_00,
				      R.raw.unitbook_njb_new_c04_00,
				      R.raw.unitbook_njb_new_c05_00,
				      R.raw.unitbook_njb_new_c06_00
				      };  
		    
		    int rawIds_d_njb[] = new int[] {  
		    		  R.raw.unitbook_njb_new_d00_00,
		    		  R.raw.unitbook_njb_new_d01_00,
				      R.raw.unitbook_njb_new_d02_00,
				      R.raw.unitbook_njb_new_d03_00,
				      R.raw.unitbook_njb_new_d04_00,				
				      R.raw.unitbook_njb_new_d05_00,
				      R.raw.unitbook_njb_new_d06_00
				      };  
		    
		    String[] topMenuArray_njb = new String[] {"words","Reading","Integrated- skills" ,"Extended- reading"};
		    public ArrayList<Book> getRawTextId_njb_new() {
				ArrayList<Book> list = new ArrayList<Book>();
				// Four sections a–d per unit and 4 units in every term.
				int[] units={4,4,4,4,4,4,4};//7册每册4个单元
				for (int term = 0; term < 7; term++) {//共7册
					/** 每一册的进度信息 */
					handler.obtainMessage(2, loadCount).sendToTarget();
					loadCount += 10;
					int count = units[term];
					for (int unit = 0; unit < count; unit++) {//单元
						int[] rawIds = null;
						String[] topMenuArray =topMenuArray_njb;
					    rawIds = new int[] {
					    		rawIds_a_njb[term] + unit,
					    		rawIds_b_njb[term] + unit,
					    		rawIds_c_njb[term] + unit,
					    		rawIds_d_njb[term] + unit};
						
						for (int mm = 0; mm < topMenuArray.length; mm++) {//导览目录
							ArrayList<TextBean> lsitData;
							if (mm == 0) {//如果是单词/* 第一个为单词 */
								lsitData = loadWord(rawIds[mm]);
							} else {
								lsitData = loadText(rawIds[mm]);
							}
							for (int m = 0; m < lsitData.size(); m++) {//课文
								Book book = new Book();
								book.setTerm(term + termAddValue);
								book.setUnit(unit);
								book.setTag(mm);
								book.setBookversion(currentVersion);
								book.setTopmenu(topMenuArray[mm]);
								book.setEnglish(lsitData.get(m).getEnglish());
								book.setChinese(lsitData.get(m).getChinese());
								list.add(book);
							}
						}
					}
				}
				return list;
			}	
			/**
			 * Reads the file as UTF-8 and pairs lines. Each odd line gives the English text after
			 * the first ']' (the whole line when there is none, since -1+1 is 0), and the next
			 * even line is the Chinese text that completes the item. For example, '[a]Hello' then
			 * '你好' gives one item; a final unpaired English line is dropped.
			 */
			public ArrayList<TextBean> loadText(int fid) { // 读取课文
				ArrayList<TextBean> list = new ArrayList<TextBean>();
				TextBean listItem;
				InputStream ins = mActivity.getResources().openRawResource(fid);
				InputStreamReader isr = null;
				try {
					isr = new InputStreamReader(ins, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				BufferedReader reader = new BufferedReader(isr);
				try {
					listItem = new TextBean();
					String line;
					int count = 0;
					while ((line = reader.readLine()) != null) {
						count++;
						int index = line.indexOf("]");
						if (count % 2 == 1) {
							listItem.setEnglish(line.substring(index + 1));
						} else {
							listItem.setChinese(line);
							list.add(listItem);
							listItem = new TextBean();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Closing the reader also closes the wrapped stream; errors are printed, and
				// whatever was read is still returned.
				try {
					reader.close();
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return list;

			}
			/**
			 * Each line longer than one trimmed character becomes one item, and shorter lines are
			 * skipped. '#' becomes two spaces and the prefix up to the first ']' is cut off. If
			 * another ']' remains, the English part runs up to and including it and the rest is
			 * Chinese, e.g. '[1]apple[n]苹果' gives 'apple[n]' and '苹果'; otherwise the whole rest is
			 * English and the Chinese is empty.
			 */
			public ArrayList<TextBean> loadWord(int fid) { // 读取单词
				ArrayList<TextBean> list = new ArrayList<TextBean>();
				TextBean listItem;
				InputStream ins = mActivity.getResources().openRawResource(fid);
				InputStreamReader isr = null;
				try {
					isr = new InputStreamReader(ins, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				BufferedReader reader = new BufferedReader(isr);
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						if (line.trim().length() > 1) {// 兼容自带的null行
							line = line.replace("#", "  ");
							int begin = line.indexOf("]");
							line = line.substring(begin + 1);
							int start1 = line.indexOf("#");
							int start2 = line.indexOf("]");
							String english = line;
							String chinese = "";
							if (start1 != -1) {// other format means #
								english = line.substring(0, start1);
								chinese = line.substring(start1 + 1);
							} else if (start2 != -1) {
								english = line.substring(0, start2 + 1);
								chinese = line.substring(start2 + 1);
							}
							listItem = new TextBean();
							listItem.setEnglish(english);
							listItem.setChinese(chinese);
							list.add(listItem);
						}

					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					reader.close();
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return list;

			}
		
	
   /**
    * Rebuilds the resource id that generation used for this row. The stored term minus
    * termAddValue selects the term, unit is added to the section's base id, and tag selects the
    * section; an unknown set returns -1.
    */
   private int getDetailRaw(Book book) {	
	   int rawId=-1;
	    int term =book.getTerm()-termAddValue;
	    int unit =book.getUnit();
		int tag =book.getTag();
		//人教版=================================================
        if(currentVersion==0){
        	if(term<3){
				int[] rawIds = new int[] { rawIds_a[term] + unit, rawIds_b[term] + unit,rawIds_c[term] + unit, rawIds_d[term] + unit, rawIds_e[term] + unit};
				rawId = rawIds[tag];
			}else{
				int[] rawIds = new int[] {rawIds_a_xuanxiu[term] + unit, rawIds_b_xuanxiu[term] + unit,rawIds_c_xuanxiu[term] + unit, rawIds_d_xuanxiu[term] + unit};
				rawId = rawIds[tag];
			}
		}else if(currentVersion==1){
		 //外研版=================================================
			 int[] rawIds = null;
			 rawIds = new int[] { rawIds_a_wys[term] + unit, rawIds_b_wys[term] + unit, rawIds_c_wys[term] + unit, rawIds_d_wys[term] + unit};
			 rawId = rawIds[tag];
		}else if(currentVersion==2){
		//北师大版=================================================
			int[] rawIds = null;
			rawIds = new int[] { rawIds_a_bsd[term] + unit, rawIds_b_bsd[term] + unit};
			rawId = rawIds[tag];
		 }else if(currentVersion==3){
		 //njb版=================================================
			 int[] rawIds = null;
			 rawIds = new int[] {rawIds_a_njb[term] + unit, rawIds_b_njb[term] + unit, rawIds_c_njb[term] + unit, rawIds_d_njb[term] + unit};
			 rawId = rawIds[tag];
		 }	
        return rawId;
	}
   
   
	/**
	 * Shows the result rows from dataList, which may be null and then counts as empty. Rows read
	 * the list directly rather than going through getItem.
	 */
	class SearchListAdapter extends BaseAdapter {
		public ArrayList<Book> dataList;
		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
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
			ViewHolder holder;
			// Child views are looked up only when a row is first inflated and kept in its tag.
			// Night colours are set only then too, since isNight is fixed after initView.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_search, parent, false);
				holder = new ViewHolder();
				holder.termTv = (TextView) convertView.findViewById(R.id.item_termname);
				holder.unitTv = (TextView) convertView.findViewById(R.id.item_unitname);
				holder.wordEnglishTv = (TextView) convertView.findViewById(R.id.item_text_english);
				holder.wordChineseTv = (TextView) convertView.findViewById(R.id.item_text_chinese);
				holder.lineIv = (ImageView) convertView.findViewById(R.id.item_line);
				if(isNight){
					holder.lineIv.setBackgroundColor(mActivity.getResources().getColor(R.color.line_grey_color_night));
					holder.wordEnglishTv.setTextColor(mActivity.getResources().getColor(R.color.dark_normal_text_color));
					holder.wordChineseTv.setTextColor(mActivity.getResources().getColor(R.color.explain_color_night));
					holder.unitTv.setTextColor(mActivity.getResources().getColor(R.color.explain_color_night));
					convertView.setBackgroundResource(R.drawable.btn_grey_night_selector);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Book book = dataList.get(position);
			// Row label: term name, unit name and the section label in parentheses.
			String unit = getTermName(book.getTerm()) + " "+ getUnitName(book.getTerm(), book.getUnit()) + " (" + book.getTopmenu()+ ")";
			holder.unitTv.setText(unit);
			holder.wordChineseTv.setText(book.getChinese());
			String wordEnglish = book.getEnglish();
			// Highlights the first case-insensitive match of the searched word in red; e.g. 'Hello
			// World' with the search 'world' gets a span from 6 to 11. Without a match the plain
			// text is set, which also drops a span left on a recycled row.
			String key1 = wordEnglish.toLowerCase();
			String key2 = searchStr.toLowerCase();
			int index = key1.indexOf(key2);
			if (index == -1) {
				holder.wordEnglishTv.setText(wordEnglish);
			} else {
				SpannableStringBuilder style = new SpannableStringBuilder(wordEnglish);
				style.setSpan(new ForegroundColorSpan(Color.RED), index,index + searchStr.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.wordEnglishTv.setText(style);
			}
			// Passes the row's file id and names to SearchResultDetailActivity; singleIsWord is
			// true for section 0, the word list.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle data = new Bundle();
					data.putBoolean("singleIsWord", book.getTag()==0);
					data.putInt("singleRawId", getDetailRaw(book));
					data.putString("termName", getTermName(book.getTerm())+" "+getUnitName(book.getTerm(), book.getUnit()));
					data.putString("unitName", book.getTopmenu());
					data.putString("searchword", searchStr);// 查询时的字段
					CommonUtil.gotoActivity(mActivity, data,SearchResultDetailActivity.class, false);
				}
			});
			return convertView;
		}

		public void setDataList(ArrayList<Book> dataList) {
			this.dataList = dataList;
		}
	}
	
	/**
	 * Cached child views of one result row, stored in the row's tag.
	 */
	static class ViewHolder {
		TextView termTv;
		TextView unitTv;
		TextView wordEnglishTv;
		TextView wordChineseTv;
		ImageView lineIv;
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// INVISIBLE rather than GONE keeps the clear icon's space in the layout while the box
			// is empty.
			if (wordEdit.getText().toString() != null&& !wordEdit.getText().toString().equals("")) {
				clearEditIv.setVisibility(View.VISIBLE);
			} else {
				clearEditIv.setVisibility(View.INVISIBLE);
			}
		}
	};
	/**
	 * Binds the history grid to the list handed over by setTitlesGrid; a null list shows no cells.
	 */
	class GridViewHistoryAdapter extends BaseAdapter {
		private ArrayList<String> titlesGrid;
		@Override
		public int getCount() {
			return titlesGrid == null ? 0 : titlesGrid.size();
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
			ViewHolderGrid holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_search_history, parent, false);
				holder = new ViewHolderGrid();
				holder.titleTv = (TextView) convertView.findViewById(R.id.item_textview);
				if(isNight){
					convertView.setBackgroundResource(R.drawable.board_dark_corner_selector);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderGrid) convertView.getTag();
			}
			holder.titleTv.setText(titlesGrid.get(position));
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The text is set before the search, so the box shows the word being searched;
					// query records it in history once the results arrive.
					wordEdit.setText(titlesGrid.get(position));
					query(titlesGrid.get(position),false);
				}
			});
			return convertView;
		}
		public void setTitlesGrid(ArrayList<String>  titlesGrid) {
			this.titlesGrid = titlesGrid;
		}
	}
	static class ViewHolderGrid {
		TextView titleTv;
	}
	/**
	 * Lists the scope labels of the current set; the row at fiterIndex shows the check mark, and
	 * tapping a row applies it through fiterResult.
	 */
	class ListViewScopAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return scopDataArray_common==null?0:scopDataArray_common.length;
		}
		@Override
		public Object getItem(int pos) {
			return null;
		}
		@Override
		public long getItemId(int pos) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolderScop holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_fiter_listview, parent, false);
				holder = new ViewHolderScop();
				holder.titleTv = (TextView) convertView.findViewById(R.id.item_fiter_list_tv);
				holder.seletctIv = (ImageView) convertView.findViewById(R.id.item_fiter_list_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderScop) convertView.getTag();
			}
			holder.titleTv.setText(scopDataArray_common[position]);
			// The mark is hidden first, so a recycled row does not carry it over from another
			// position.
			holder.seletctIv.setVisibility(View.GONE);
			if(position==fiterIndex){
				holder.seletctIv.setVisibility(View.VISIBLE);
			}
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					fiterResult(position);
				}
			});
			return convertView;
		}
	}
	static class ViewHolderScop {
		TextView titleTv;
		ImageView seletctIv;
	}
}
