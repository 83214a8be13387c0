/*
 * Shows one exam-topic menu as a list of titles and opens a detail screen for the tapped row.
 * initView reads termName and termAddValue from the launching Intent, picks one of six title
 * arrays by termAddValue, and binds that array to GridViewAdapter. Each row click goes to
 * clickItem, which builds a Bundle through a getBundle_* helper and starts one of three
 * activities. The tapped position is kept in clickPositionIndex, highlighted by the adapter, saved
 * under termAddValue in onDestroy and restored in initView on the next visit. deleteFile removes
 * downloaded .pep files on a worker thread and reports back through exportHandler.
 */
package com.dormerel.highteach;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.MyListView;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.exam.ExamExplainUnitActivity;
import com.dormerel.highteach.exam.UnitWordsCommonActivity;
import com.dormerel.highteach.practice_read.PracticeReadUnitActivity;
import com.dormerel.highteach.practice_wanxing.PracticeWanxingUnitActivity;
import com.renvonor.englishsenior.R;

import java.io.File;

public class SecondExamXiezuoActivity extends BaseActivity {

	/**
	 * Row to highlight: restored from preferences in initView, replaced by clickItem, and written
	 * back in onDestroy.
	 */
	private int clickPositionIndex;// 当前点击的item的index

	private boolean night;

	private int selectTextColor;// 选中按钮时的颜色

	/**
	 * Section code from the Intent; it selects both the title array and the clickItem branch, so
	 * the six values tested in initView and clickItem must stay in step.
	 */
	private int termAddValue;// termIndex加偏移量的值
	/**
	 * Titles bound to the adapter; stays null when termAddValue matches none of the six codes, and
	 * getCount then reports zero rows.
	 */
	String[] titles;
	/**
	 * Row order in each array defines the positions clickItem branches on; for example, position 0
	 * of this array is the row clickItem routes to getBundle_txt_xiezuo_gaishu.
	 */
	String[] titles01 = new String[] {"写作概述","常见过渡词","高级词汇的使用","书信类优秀句型","书信类优秀范文"};  
	String[] titles02 = new String[] {"完形填空概述","常见考点：词义辨析","常见考点：一词多义","高考模拟题练习","高考真题练习"};  
	String[] titles03 = new String[] {"短文改错概述","单句改错","高考模拟题练习","高考真题练习"};  
	String[] titles04 = new String[] {"阅读理解概述","高考模拟题练习","高考真题练习"};  
	String[] titles05 = new String[] {"语法填空概述","高考模拟题练习","高考真题练习"};  
	String[] titles06 = new String[] {"考前知识点复习01","考前知识点复习02","考前知识点复习03"};  
	
	
	
	private boolean isCreate = true;// 第一次创建时加载,用于更新最近操作的item
	private MyListView mListView01;
	private GridViewAdapter mGridAdapter01;
	
	Drawable lineDrawable = null;
	
	/**
	 * Number of files per term index, read by deleteFile for gridIndex 0, 1 and 2 respectively;
	 * the term passed in must be below each array's length (5, 7 and 5).
	 */
	int[] termSizeCount_exam_luan = new int[]{12, 12, 12, 12, 5, };// luan
	int[] termSizeCount_exam_zimu = new int[]{10, 11, 11, 12, 9, 9, 11};// zimu
	
	int[] termSizeCount_exam_other = new int[]{7, 13, 13, 9, 3};// other
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.second_exam_xiezuo_gridmutil);
		// initView needs the layout set first because it looks up content_layout and the list
		// view.
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// 首次创建时不需要刷新，返回本界面时才需要更新显示
		if(!isCreate){
			if(mGridAdapter01 != null) {
				mGridAdapter01.notifyDataSetChanged();
			}
		}
		isCreate = false;
	}
	
	/**
	 * 初始化layout、控件变量等
	 */
	public void initView(){
		// 从上个界面传递的数据,设置标题时使用
				String title = getIntent().getExtras().getString("termName");
				setTopbarTitle(title);
		setChangeNightStyle();
		
		termAddValue = getIntent().getExtras().getInt("termAddValue");
		
		// Six codes map to six title sets; for example, 7200 gives titles04 with three rows.
		if (termAddValue == 6600){
			titles = titles01;
		}else if (termAddValue == 6800) {
			titles = titles02;
		}else if (termAddValue == 7000) {
			titles = titles03;
		}else if (termAddValue == 7200) {
			titles = titles04;
		}else if (termAddValue == 8200) {
			titles = titles05;
		}else if (termAddValue == 7500) {
			titles = titles06;
		}
		
		mListView01 = (MyListView) findViewById(R.id.group_exam_listview01);
		// Grid index 0 is passed through to every row click.
		mGridAdapter01 = new GridViewAdapter(titles,0);
		mListView01.setAdapter(mGridAdapter01);
		
		mListView01.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除默认点击效果

		// Read here, still inside onCreate before the list is first drawn, so the first rows
		// already show the saved highlight.
		clickPositionIndex = PrefUtil.getMainClickGridIndex_xiezuo_so(termAddValue,this);
	}
	
	/**
	 * gridView每一项的点击事件，通过每一项中的position参数来加以判断
	 * @param gridIndex
	 * @param position
	 * @param termName
	 */
	public void clickItem(int gridIndex, int position, String termName){
		// 记录下所点击的item的位置，从而改变文字按钮的颜色
		clickPositionIndex = position;
		// 根据跳转页面的不同转入不同的activity，需要传递相应的Bundle到下一界面

		if (termAddValue == 6600){
			if (position == 0) {// 写作概述
				gotoActivity(getBundle_txt_xiezuo_gaishu(position, termName), ExamExplainUnitActivity.class, false);
			}else {// 其它带文字播放的界面跳转
				// Rows 1 to 4 go to getBundle_xiezuo, which subtracts 1 to index its unit tables.
				gotoActivity(getBundle_xiezuo(position, termName), UnitWordsCommonActivity.class, false);
			}
		}else if (termAddValue == 6800) {
			if (position<3) {// 完形填空概述及常见考点
				gotoActivity(getBundle_txt_wan_xing(position, termName), ExamExplainUnitActivity.class, false);
			}else {// 高考模拟题练习、高考真题练习
				// Rows 3 and 4 are renumbered from 0, so the mock-test row becomes practice index
				// 0 and the real-test row index 1.
				gotoActivity(getBundle_txt_wan_xing_yuanwen(position-3, termName), PracticeWanxingUnitActivity.class, false);
			}
		}else if (termAddValue == 7000) {
			// Every row of this section, and of 8200 and 7500 below, opens ExamExplainUnitActivity
			// with position as the unit index.
			gotoActivity(getBundle_duanwen_gaicuo(position, termName), ExamExplainUnitActivity.class, false);
		}else if (termAddValue == 7200) {
			if (position==0) {// 阅读理解概述
				gotoActivity(getBundle_txt_read_understand(position, termName), ExamExplainUnitActivity.class, false);
			}else {// 高考模拟题练习、高考真题练习
				// position-1 maps the two practice rows to indices 0 and 1 of the reading practice
				// tables.
				gotoActivity(getBundle_txt_read_understand_yuanwen(position-1, termName), PracticeReadUnitActivity.class, false);
			}
		}else if (termAddValue == 8200) {
			gotoActivity(getBundle_yufa_tiankong(position, termName), ExamExplainUnitActivity.class, false);
		}else if (termAddValue == 7500) {
			gotoActivity(getBundle_knowledge(position, termName), ExamExplainUnitActivity.class, false);
		}
	}
	
	/**
	 * 改变主题，调用时判断当前状态，并改变所有状态 需在layout中设置背景色的父布局id，确保全部取到
	 */
	private void setChangeNightStyle() {

		// 是否为夜间模式下，当按钮改变颜色
		night = night();

		// 改变父布局的背景（整体背景色）
		View content_layout = findViewById(R.id.content_layout);

		// selectTextColor and the page background are chosen together from the flag returned by
		// night().
		if (night) {
			
			selectTextColor = getResources().getColor(R.color.dark_select_text_color);
			content_layout.setBackgroundColor(getResources().getColor(
					R.color.dark_bg_color));
		} else {
			
			selectTextColor = getResources().getColor(R.color.text_color_common);
			content_layout.setBackgroundColor(getResources().getColor(
					R.color.commonbg_color));
		}
		
	}
	/**
	 * @param position
	 * @param termName
	 * @return
	 */
	private Bundle getBundle_txt_xiezuo_gaishu(int position,String termName) {
		// Only one raw id, so this helper works only for position 0, the single row clickItem
		// sends here.
		int[] wordTextArray = new int[]{R.raw.zhuanti_xiezuo_unit00_00};
		
		Bundle bundle = new Bundle();
		bundle.putInt("termIndex", position);
		bundle.putString("termName", termName);
		// The forwarded termAddValue is 6400, not this screen's 6600.
		bundle.putInt("termAddValue", 6400);
		// The name array is found by adding position to a resource id, so the arrays for one
		// section must have consecutive ids in R; the other helpers rely on the same rule.
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources()
				.getStringArray(R.array.unitNameArray_xiezuo_gaishu01 + position));
		bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, wordTextArray[position]);
		return bundle;
	}
	
	

	/**
	 * 创建跳转界面传递的数据
	 * 
	 * @param position
	 * @param termName
	 * @return
	 */
	private Bundle getBundle_xiezuo(int position,
			String termName) {
		// 第0项为写作概述，单元数据从第1项开始
		int unitIndex = position - 1;
		// One row of sizes per unit, picked by unitIndex; the rows hold 4, 10, 4 and 10 entries.
		// With position 3, unitIndex is 2, giving the third size row, unitNameArray_xiezuo01 + 2,
		// pref key xiezuo_2 and raw id zhuanti_xiezuo_unit03_00.
		int[][] termSizeArray = new int[][]{
				{4612109,4311053,3170573,3642509},
				{3802253,4633229,4277261,4387085,2275853,3817229,4206989,3143309,4359821,5076365},
				{2103944,2618531,5251487,3855507},
				{1195633,1682512,1967968,1893623,1853559,1480584,
					1680142,1420993,1414733,1488586},
				};
		
		int[] wordTextArray = new int[]{
				R.raw.zhuanti_xiezuo_unit01_00,
				R.raw.zhuanti_xiezuo_unit02_00,
				R.raw.zhuanti_xiezuo_unit03_00,
				R.raw.zhuanti_xiezuo_unit04_00
			};
		
		Bundle bundle = new Bundle();
		bundle.putString("termName", termName);
		bundle.putInt("termIndex", unitIndex);
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, getResources()
				.getIntArray(R.array.termCountArray_xiezuo));
		bundle.putIntArray(Constant.EXTRA_UNIT_SIZE_ARRAY,
				termSizeArray[unitIndex]);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources()
				.getStringArray(R.array.unitNameArray_xiezuo01 + unitIndex));
		// The preference key is per unit; for example, xiezuo_0 for position 1.
		bundle.putString(Constant.EXTRA_PREF_CLICK_INDEX_KEY, "xiezuo"
				+ "_" + unitIndex);
		bundle.putString(Constant.EXTRA_STORE_PATH,
				Constant.STORAGE_PATH_ROOT_PREFIX_ZHUANTI_XIEZUO);
		bundle.putString(Constant.EXTRA_PREF_DOWNLOAD_COUNT_KEY,
				"downloadcount_word_exam");
		
		// Unlike the overview helper, the code forwarded here is 6600.
		bundle.putInt("termAddValue", 6600);
		
		// This helper stores the raw id under EXTRA_FIRST_RAW_ID, while the other helpers use
		// EXTRA_WORD_TXT_FIRST_RAW_ID.
		bundle.putInt(Constant.EXTRA_FIRST_RAW_ID, wordTextArray[unitIndex]);
		return bundle;
	}
	
	/**
	 * 创建跳转界面传递的数据
	 * 
	 * @param position
	 * @param termName
	 * @return
	 */
	private Bundle getBundle_txt_wan_xing(int position, String termName) {
		// Indexed directly by position 0 to 2, matching the three rows clickItem routes here.
		int[] wordTextArray = new int[]{R.raw.wan_xing_unit00_00,
				R.raw.wan_xing_unit01_00,
				R.raw.wan_xing_unit02_00,};

		Bundle bundle = new Bundle();
		bundle.putInt("termIndex", position);
		bundle.putString("termName", termName);
		bundle.putInt("termAddValue", 6800);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources()
				.getStringArray(R.array.unitNameArray_wan_xing01 + position));
		bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, wordTextArray[position]);
		return bundle;
	}
	
	
	/**
	 * 创建跳转界面传递的数据
	 * 
	 * @param position
	 * @param termName
	 * @return
	 */
	private Bundle getBundle_txt_wan_xing_yuanwen(int position, String termName) {
		// Receives position already reduced by 3, so indices 0 and 1 pick these two raw files.
		int[] wordTextArray = new int[]{R.raw.wan_xing_yuanwen_unit03_00,
				R.raw.wan_xing_yuanwen_unit04_00};

		Bundle bundle = new Bundle();
		bundle.putInt("termIndex", position);
		bundle.putString("termName", termName);
		// The forwarded code 6900 differs from this screen's 6800.
		bundle.putInt("termAddValue", 6900);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources()
				.getStringArray(R.array.unitNameArray_wan_xing_practice_04 + position));
		bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, wordTextArray[position]);
		return bundle;
	}
	
	/**
	 * 创建跳转界面传递的数据
	 * 
	 * @param position
	 * @param termName
	 * @return
	 */
	private Bundle getBundle_txt_read_understand(int position, String termName) {
		// Single entry; clickItem calls this only for position 0.
		int[] wordTextArray = new int[]{R.raw.read_understand_gaishu00_00};

		Bundle bundle = new Bundle();
		bundle.putInt("termIndex", position);
		bundle.putString("termName", termName);
		bundle.putInt("termAddValue", 7200);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources()
				.getStringArray(R.array.unitNameArray_read_understand01 + position));
		bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, wordTextArray[position]);
		return bundle;
	}
	
	/**
	 * 创建跳转界面传递的数据
	 * 
	 * @param position
	 * @param termName
	 * @return
	 */
	private Bundle getBundle_txt_read_understand_yuanwen(int position, String termName) {
		// The index comes from position-1 in clickItem, so 0 and 1 cover both practice rows.
		int[] wordTextArray = new int[]{R.raw.read_understand_yuanwen_unit03_00,
				R.raw.read_understand_yuanwen_unit04_00};

		Bundle bundle = new Bundle();
		bundle.putInt("termIndex", position);
		bundle.putString("termName", termName);
		// The forwarded code here is 7300.
		bundle.putInt("termAddValue", 7300);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources()
				.getStringArray(R.array.unitNameArray_read_understand_practice_01 + position));
		bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, wordTextArray[position]);
		return bundle;
	}
	
	/**
	 * 创建跳转界面传递的数据
	 * 
	 * @param position
	 * @param termName
	 * @return
	 */
	private Bundle getBundle_duanwen_gaicuo(int position, String termName) {
		// Four entries for the four rows of titles03, in the same order.
		int[] wordTextArray = new int[]{R.raw.duanwen_gaicuo_unit00_00,
				R.raw.duanwen_gaicuo_unit04_00,R.raw.duanwen_gaicuo_unit05_00,
				R.raw.duanwen_gaicuo_unit06_00};

		Bundle bundle = new Bundle();
		bundle.putInt("termIndex", position);
		bundle.putString("termName", termName);
		bundle.putInt("termAddValue", 7000);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources()
				.getStringArray(R.array.unitNameArray_duanwen_gaicuo01 + position));
		bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, wordTextArray[position]);
		return bundle;
	}
	
	/**
	 * 创建跳转界面传递的数据
	 * 
	 * @param position
	 * @param termName
	 * @return
	 */
	private Bundle getBundle_yufa_tiankong(int position, String termName) {
		// Three entries for the three rows of titles05.
		int[] wordTextArray = new int[]{R.raw.yufa_tiankong_jiangjie_unit00_00,
				R.raw.yufa_tiankong_practice_unit03_00,R.raw.yufa_tiankong_practice_unit04_00};

		Bundle bundle = new Bundle();
		bundle.putInt("termIndex", position);
		bundle.putString("termName", termName);
		bundle.putInt("termAddValue", 8200);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources()
				.getStringArray(R.array.unitNameArray_yufa_tiankong01 + position));
		bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, wordTextArray[position]);
		return bundle;
	}
	
	/**
	 * 创建跳转界面传递的数据
	 * 
	 * @param position
	 * @param termName
	 * @return
	 */
	private Bundle getBundle_knowledge(int position, String termName) {
		// One raw id for each review row of titles06.
		int[] wordTextArray = new int[]{R.raw.unit_exam_before00_00,
				R.raw.unit_exam_before01_00,
				R.raw.unit_exam_before02_00,
				};

		Bundle bundle = new Bundle();
		bundle.putInt("termIndex", position);
		bundle.putString("termName", termName);
		bundle.putInt("termAddValue", 7500);
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources()
				.getStringArray(R.array.exam_before_namearray01 + position));
		bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, wordTextArray[position]);
		return bundle;
	}

	/**
	 * Asks for confirmation, then deletes the files of one term in one grid group. gridIndex 0, 1
	 * and 2 select the luan, zimu and other count arrays and their matching play-style preference,
	 * and each play style picks a different path prefix. Paths are prefix + term + "_" + j +
	 * ".pep" for j below the term's count; for example, gridIndex 1 with term 2 covers 11 files,
	 * from 2_0.pep to 2_10.pep. Files that do not exist are skipped.
	 */
	public void deleteFile(final int gridIndex, final int term) {

		BuilderDialog builderDialog = new BuilderDialog(mContext) {
			
			@Override
			public void positiveDo(Dialog dialog) {
				// The confirm dialog is closed before the progress dialog opens.
				dialog.cancel();

				SecondExamXiezuoActivity.this.showProgressDialog("文件删除中，请稍候...");

				// File work runs off the main thread, and UI updates go through exportHandler.
				new Thread(new Runnable() {

					@Override
					public void run() {

						if (gridIndex == 0) {
							// The play style is read again at each test; a value not listed leaves
							// every file in place, but the success message is still sent.
							if (PrefUtil.get_PLAY_STYLE_EXAM_LUANXU(SecondExamXiezuoActivity.this.mContext) == 0) {
								for (int j = 0; j < termSizeCount_exam_luan[term]; j++) {
									String file_path = Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_LUANXU_EN_CH
											+ term + "_" + j + ".pep";
									File file = new File(file_path);
									if (file.exists()) {
										file.delete();// 如果文件存在，删除
									}
								}
							} else if (PrefUtil
									.get_PLAY_STYLE_EXAM_LUANXU(SecondExamXiezuoActivity.this.mContext) == 1) {
								for (int j = 0; j < termSizeCount_exam_luan[term]; j++) {
									String file_path = Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_LUANXU_EN
											+ term + "_" + j + ".pep";
									File file = new File(file_path);
									if (file.exists()) {
										file.delete();// 如果文件存在，删除
									}
								}
							}
						} else if (gridIndex == 1) {
							if (PrefUtil.get_PLAY_STYLE_EXAM_ZIMU(SecondExamXiezuoActivity.this.mContext) == 0) {
								for (int j = 0; j < termSizeCount_exam_zimu[term]; j++) {
									String file_path = Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_ZIMU_EN_CH
											+ term + "_" + j + ".pep";
									File file = new File(file_path);
									if (file.exists()) {
										file.delete();// 如果文件存在，删除
									}
								}
							} else if (PrefUtil.get_PLAY_STYLE_EXAM_ZIMU(SecondExamXiezuoActivity.this.mContext) == 1) {
								for (int j = 0; j < termSizeCount_exam_zimu[term]; j++) {
									String file_path = Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_ZIMU_EN
											+ term + "_" + j + ".pep";
									File file = new File(file_path);
									if (file.exists()) {
										file.delete();// 如果文件存在，删除
									}
								}
							}else if (PrefUtil.get_PLAY_STYLE_EXAM_ZIMU(SecondExamXiezuoActivity.this.mContext) == 2) {
								for (int j = 0; j < termSizeCount_exam_zimu[term]; j++) {
									String file_path = Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_ZIMU_EN_PIN_CH
											+ term + "_" + j + ".pep";
									File file = new File(file_path);
									if (file.exists()) {
										file.delete();// 如果文件存在，删除
									}
								}
							}else if (PrefUtil.get_PLAY_STYLE_EXAM_ZIMU(SecondExamXiezuoActivity.this.mContext) == 3) {
								for (int j = 0; j < termSizeCount_exam_zimu[term]; j++) {
									String file_path = Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_ZIMU_EN_PIN
											+ term + "_" + j + ".pep";
									File file = new File(file_path);
									if (file.exists()) {
										file.delete();// 如果文件存在，删除
									}
								}
							}
						} else if (gridIndex == 2) {
							if (PrefUtil.get_PLAY_STYLE_EXAM_OTHER(SecondExamXiezuoActivity.this.mContext) == 0) {
								for (int j = 0; j < termSizeCount_exam_other[term]; j++) {
									String file_path = Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_OTHER_EN_CH
											+ term + "_" + j + ".pep";
									File file = new File(file_path);
									if (file.exists()) {
										file.delete();// 如果文件存在，删除
									}
								}
							} else if (PrefUtil.get_PLAY_STYLE_EXAM_OTHER(SecondExamXiezuoActivity.this.mContext) == 1) {
								for (int j = 0; j < termSizeCount_exam_other[term]; j++) {
									String file_path = Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_OTHER_EN
											+ term + "_" + j + ".pep";
									File file = new File(file_path);
									if (file.exists()) {
										file.delete();// 如果文件存在，删除
									}
								}
							}else if (PrefUtil.get_PLAY_STYLE_EXAM_OTHER(SecondExamXiezuoActivity.this.mContext) == 2) {
								for (int j = 0; j < termSizeCount_exam_other[term]; j++) {
									String file_path = Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_OTHER_EN_PIN_CH
											+ term + "_" + j + ".pep";
									File file = new File(file_path);
									if (file.exists()) {
										file.delete();// 如果文件存在，删除
									}
								}
							}else if (PrefUtil.get_PLAY_STYLE_EXAM_OTHER(SecondExamXiezuoActivity.this.mContext) == 3) {
								for (int j = 0; j < termSizeCount_exam_other[term]; j++) {
									String file_path = Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_OTHER_EN_PIN
											+ term + "_" + j + ".pep";
									File file = new File(file_path);
									if (file.exists()) {
										file.delete();// 如果文件存在，删除
									}
								}
							}
						}// 删除完成后通知主线程
						
						// Sent after every branch, even when no file matched.
						exportHandler.sendEmptyMessage(2);
					}
				}).start();
			}
			
		};

		builderDialog.show("警告！！！","确定要【删除】该部分的所有下载内容吗？","确定删除","取消",true);
	}
	
	/**
	 * Created with no Looper argument while the activity is being built, so handleMessage runs on
	 * the main thread, where the dialog and toast can be touched.
	 */
	Handler exportHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			 
	         // Only code 2, the signal that deletion finished, is handled.
	         if (msg.what == 2){
	        	 
	        	 stopProgressDialog();
	        	 showToast("删除成功");
	         }
		 };
	 };
		
	@Override
	protected void onDestroy() {
		// Saved under termAddValue so each section remembers its own last row for initView.
		PrefUtil.saveMainClickGridIndex_xiezuo_so(this,termAddValue, clickPositionIndex);
		super.onDestroy();
	}
	//--------listview组键对象---------//
	class GridViewAdapter extends BaseAdapter{

		/**
		 * Shadows the activity's titles; rows come from the array passed to the constructor.
		 */
		String[] titles;
		/**
		 * Forwarded unchanged to clickItem on every row tap.
		 */
		int mGridIndex; 
		
		
		public GridViewAdapter(String[] data,int gridIndex) {
			this.titles = data;
			this.mGridIndex = gridIndex;
		}
		
		
		@Override
		public int getCount() {
			// A null array, left when termAddValue matched no section, shows an empty list.
			if (titles == null){
				return 0;
			}
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows are identified by position alone, so no item object or id is provided.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;

			// New rows are inflated and tagged with a holder, and recycled rows reuse it, so the
			// night or day background is set only at inflation.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_group_xiezuo_grid, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.titleTv = (TextView) convertView.findViewById(R.id.item_group_gridview_tv);
				
				if(night()){//设置item的背景
					convertView.setBackgroundResource(R.drawable.board_dark_corner_selector);
				}else {
					convertView.setBackgroundResource(R.drawable.board_grey_shape_selector);
				}

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.titleTv.setText(titles[position]);
			// Reset before the highlight test, because a recycled row may still carry the
			// highlight color of another position.
			viewHolder.titleTv.setTextColor(normalTextColor);

			// 更新颜色
			if (clickPositionIndex == position) {
				viewHolder.titleTv.setTextColor(getResources().getColor(R.color.latest_use_color));
			}
			
			// A new listener is set on each bind so it captures this row's position rather than
			// the one the recycled view had before.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					clickItem(mGridIndex, position,titles[position]);
				}
			});


			return convertView;
		}
	}
	
	/**
	 * Caches the title TextView so each bind avoids a findViewById call.
	 */
	static class ViewHolder {
		
		TextView titleTv;
	}
}
