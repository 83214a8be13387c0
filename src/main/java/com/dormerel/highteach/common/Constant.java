/*
 * Holds process-wide static state: the two server addresses, which are not final and so can be
 * replaced, the storage paths, and the Intent extra keys. Every non-final field is shared by all
 * screens, and a path read before startup code assigns it is null.
 */
package com.dormerel.highteach.common;

import android.os.Environment;

/**
 * Bundle keys shared by the list screens and the screens they open, plus the storage paths and
 * server addresses set at start (HomeGroupActivity, CommonUtil.setAllPath).
 */
public class Constant {

	// 服务器地址，启动时从偏好 url_ip_use08 读取
	public static String URL_IP = "http://203.0.113.10:8080";
	// 下载失败时轮换的备用地址
	public static String URL_IP_OTHER = "http://203.0.113.1:8080";

	// 旧版本的外部存储根目录
	public static String ROOT_PATH02 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wordshighteach_new";

	/**
	 * Null until assigned at start; BaseActivity.setClickResumePath has to run only after this has
	 * been restored.
	 */
	public static String WORDS_DIR_PATH;
	/**
	 * DataBaseFactory.openOrCreateInDbDir creates this folder and opens the words,
	 * practice_examword and downloaded databases inside it, so it must be set before any of them
	 * is opened; DataDownloadHelper copes with a failure there by leaving its database null.
	 */
	public static String DB_DIR_PATH;
	public static String STORAGE_PATH_DOWNLOADCOUNT;
	public static String STORAGE_PATH_DESTORY;
	public static String STORAGE_PATH_USERINFO;

	/**
	 * Like the paths above, these prefixes are null until they are assigned at start.
	 */
	public static String STORE_PATH_QIANZUI_EXAMWORD;
	public static String STORE_PATH_QIANZUI_EXAMWORD_DUANYU;
	public static String STORE_PATH_QIANZUI_EXAMWORD_CHINESE;
	public static String STORE_PATH_QIANZUI_LISTEN;
	public static String STORE_PATH_QIANZUI_RECITE;
	public static String STORE_PATH_QIANZUI_LISTEN_BOOK;
	public static String STORE_PATH_QIANZUI_LISTEN_BOOK_NEW;
	public static String STORAGE_PATH_ROOT_PREFIX_LISTEN_MONI;
	public static String STORAGE_PATH_ROOT_PREFIX_LISTEN_ZHENTI;
	public static String STORAGE_PATH_ROOT_PREFIX_LISTEN_MONI_NEW;
	public static String STORAGE_PATH_ROOT_PREFIX_EXAM_ZIMU_EN_CH;
	public static String STORAGE_PATH_ROOT_PREFIX_EXAM_ZIMU_EN;
	public static String STORAGE_PATH_ROOT_PREFIX_EXAM_OTHER_EN_CH;
	public static String STORAGE_PATH_ROOT_PREFIX_EXAM_OTHER_EN;
	public static String STORAGE_PATH_ROOT_PREFIX_EXAM_LUANXU_EN;
	public static String STORAGE_PATH_ROOT_PREFIX_EXAM_LUANXU_EN_CH;
	public static String STORAGE_PATH_ROOT_PREFIX_EXAM_ZIMU_EN_PIN;
	public static String STORAGE_PATH_ROOT_PREFIX_EXAM_ZIMU_EN_PIN_CH;
	public static String STORAGE_PATH_ROOT_PREFIX_EXAM_OTHER_EN_PIN;
	public static String STORAGE_PATH_ROOT_PREFIX_EXAM_OTHER_EN_PIN_CH;
	public static String STORAGE_PATH_ROOT_PREFIX_ZHUANTI_XIEZUO;
	public static String STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO_CHU;
	public static String STORAGE_PATH_ROOT_PREFIX_EXAM_CHONGCI_VIDEO;
	public static String STORAGE_PATH_ROOT_PREFIX_EXAM_VIDEO_LISTEN;
	public static String STORAGE_PATH_ROOT_PREFIX_VIDEO_BOOK;

	// 视频每一课需要的积分
	public static final int SPEND_SINGLE_POINTS_VIDEO_GRAMMER = 10;

	/**
	 * The string is the only link between the screen that puts an extra and the screen that reads
	 * it, so both must use the same constant; ExamExplainUnitActivity, for example, reads
	 * EXTRA_UNIT_NAME_ARRAY and EXTRA_WORD_TXT_FIRST_RAW_ID.
	 */
	public static final String EXTRA_TERM_COUNT_ARRAY = "extra_term_count_array";
	public static final String EXTRA_UNIT_SIZE_ARRAY = "extra_unit_size_array";
	public static final String EXTRA_UNIT_NAME_ARRAY = "extra_unit_name_array";
	public static final String EXTRA_PREF_CLICK_INDEX_KEY = "extra_pref_click_index_key";
	public static final String EXTRA_PREF_DOWNLOAD_COUNT_KEY = "extra_pref_download_count_key";
	public static final String EXTRA_STORE_PATH = "extra_store_path";
	public static final String EXTRA_FILE_SIZE_ARRAY = "extra_file_size_array";
	public static final String EXTRA_TONGJI_STR = "extra_tongji_str";
	public static final String EXTRA_INTRODUCE = "extra_introduce";
	public static final String EXTRA_PIC_TITLE_ARRAY = "extra_pic_title_array";
	public static final String EXTRA_FIRST_RAW_ID = "extra_first_raw_id";
	/**
	 * ExamExplainUnitActivity adds the clicked row's position to this id, so the raw files of one
	 * list need consecutive ids in list order; for example, the third row reads this id + 2.
	 */
	public static final String EXTRA_WORD_TXT_FIRST_RAW_ID = "extra_word_txt_first_raw_id";
	public static final String EXTRA_WORD_QUESTION_FIRST_RAW_ID = "extra_word_question_first_raw_id";
	/**
	 * The string value, not the constant's name, is what is stored in the Bundle, so renaming the
	 * constant is harmless, but changing the string breaks any reader that still uses the old one.
	 */
	public static final String EXTRA_WORD_TIME_FIRST_AYYAY_ID = "extra_word_time_first_array_id";
	public static final String EXTRA_WORD_FIRST_RES_ID = "extra_word_first_res_id";
	public static final String EXTRA_WORD_RAW_ID = "extra_word_raw_id";
	public static final String EXTRA_HAVE_JIANGJIE = "extra_have_jiangjie";
	public static final String EXTRA_HAVE_PRACTICE = "extra_have_practice";
	public static final String EXTRA_STORE_PATH_ARRAY = "extra_store_path_array";
	public static final String EXTRA_TOP_MENU_ARRAY = "extra_top_menu_array";
	public static final String EXTRA_RAWID_ARRAY = "extra_rawid_array";
}
