/*
 * Persists the app's settings and small bits of state as key/value pairs in one private
 * SharedPreferences file, through static getter/save pairs. Nearly every accessor first calls
 * getInstance, which opens the file once and caches it in the public static preferences field that
 * all of them then share. Later Context arguments are not used for that. Getters return a fixed
 * default when a key is absent, and each save commits at once. A few getters turn a stored index
 * into a real value (text size, play speed), and some keys are built by appending a number to a
 * prefix. The root-path methods work on a preferences object the caller passes in, or on a second
 * file.
 */
package com.dormerel.highteach.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All members are static, so the class is used without creating instances. Most accessors share
 * the single cached preferences object declared below rather than opening the file themselves.
 */
public class PrefUtil {

    /**
     * PREF is the file name getInstance opens. Like the account keys after it, it is private but
     * not final. Reassigning it before the first getInstance call would open a different file, and
     * reassigning a key would make later reads miss data saved under the old key.
     */
    private static String PREF = "pref";
    private static String USERNAME = "username";
    private static String PASSWORD = "password";
    private static String PHONE = "phone";
    private static String POINTS = "points";
    /**
     * Two root-path keys are used. get_ROOT_PATH_OLD reads the first, while get_ROOT_PATH and
     * save_ROOT_PATH use only the second, so whatever sits under the first key is never touched by
     * a save.
     */
    public static final String PREF_ROOT_PATH = "rootpath";
    public static final String PREF_ROOT_PATH02 = "rootpath02";
    public static final String PREF_MAC_INFO = "macInfo";

    /**
     * What is stored on disk is the string value of each constant, not the field name. Renaming a
     * field keeps stored data reachable, but changing its string makes every value saved under the
     * old string unreadable through these methods.
     */
    public static final String FIRST_OPEN_PLAY = "first_open_play";
    public static final String FIRST_OPEN_NEWWORD_HAVEDATA = "first_open_newhaved";
    public static final String IS_SHOW_HIDDEN_EXPLAIN_TIP = "hidden_explain_show_tip";
    public static final String FLING_TIP = "fling_tip";
    public static final String IS_SHOW_YINSI_RECORD = "showyinsirecord";
    public static final String IS_PERMISSION_EXCEPTION = "permission_exception";
    public static final String IS_SHOW_ASK_INSTALL = "showAdkInstall";
    public static String BOOK_VERSION = "book_version";

    /**
     * Filled by getInstance on first use and never reset here. Because it is public and not final,
     * code outside the class can read or replace it, and every accessor that calls getInstance
     * then works on whatever object it holds.
     */
    public static SharedPreferences  preferences;
    /**
     * Returns nothing despite its name. It opens the file only while the cached field is null, so
     * only the Context from the very first call is used and later ones are ignored. A null Context
     * on that first call fails with a NullPointerException.
     */
    public static void getInstance(Context context){
        if(preferences == null){
            preferences = context.getSharedPreferences(PREF,Context.MODE_PRIVATE);
        }
    }
    /**
     * Same body as getInstance on the same file name, so whichever of the two runs first fills the
     * cache and the other then does nothing.
     */
    public static void getInstanceRoot(Context context){
        if(preferences == null){
            preferences = context.getSharedPreferences(PREF,Context.MODE_PRIVATE);
        }
    }
    public static String IS_FIRST_OPEN_PLAY_BOOK = "firstopenplay_xrjb";
    /**
     * Reads a key whose field is declared further down. This works because all static field
     * initializers have run before any static method can execute, so field order in the class does
     * not matter. An absent key reads as true.
     */
    public static boolean get_IS_SHOW_BOTTOM_NEW(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_BOTTOM_NEW,true);
    }

    public static void save_IS_SHOW_BOTTOM_NEW(Context context,boolean value) {
        getInstance(context);
        // edit() returns a fresh Editor on each call, and commit() writes to disk synchronously on
        // the calling thread; its boolean result is dropped. Every save method in the class
        // follows this same pattern, so calling them from the main thread blocks it for the write.
        preferences.edit().putBoolean(IS_SHOW_BOTTOM_NEW, value).commit();
    }

    public static String IS_SHOW_BOTTOM_NEW = "showBottomtip09";
    public static String IS_SHOW_EXAM_GRID_NEW = "showlistenew02";

    /**
     * Flags of this show/first kind default to true, so a fresh install reports true until the
     * matching save stores false.
     */
    public static boolean get_IS_SHOW_EXAM_GRID_NEW(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_EXAM_GRID_NEW, true);
    }

    public static void save_IS_SHOW_EXAM_GRID_NEW(Context context, boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_EXAM_GRID_NEW, value).commit();
    }
    public static String MAIN_SHOW_TO_KETAGNBANG = "main_show_to_ke";

    /**
     * Uses the key "main_show_to_ke", which is separate from the one behind
     * get_IS_SHOW_NEW_KETANGBANG, so the two flags change independently.
     */
    public static boolean get_IS_MAIN_SHOW_TO_KETAGNBANG(Context context) {
        getInstance(context);
        return preferences.getBoolean(MAIN_SHOW_TO_KETAGNBANG, true);
    }

    public static void save_IS_MAIN_SHOW_TO_KETAGNBANG(Context context, boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(MAIN_SHOW_TO_KETAGNBANG, value).commit();
    }
    public static String IS_SHOW_EXAM_VIDEO_LISTEN_NEW = "showexvideolenew02";

    /**
     * Separate key from the exam-grid flag above, so hiding one leaves the other at its own value.
     */
    public static boolean get_IS_SHOW_EXAM_VIDEO_LISTEN_NEW(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_EXAM_VIDEO_LISTEN_NEW, true);
    }
    public static void save_IS_SHOW_EXAM_VIDEO_LISTEN_NEW(Context context, boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_EXAM_VIDEO_LISTEN_NEW, value).commit();
    }
    public static String IS_SHOW_LISTENBOOK_NEW = "showlistenbooknew";

    public static boolean get_IS_SHOW_LISTENBOOK_NEW(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_LISTENBOOK_NEW, true);
    }
    public static void save_IS_SHOW_LISTENBOOK_NEW(Context context, boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_LISTENBOOK_NEW, value).commit();
    }
    public static String IS_SHOW_TOP_SEARCH_NEW = "topsearchnew";

    /**
     * Defaults to true like the other new-item flags and is cleared only by an explicit save of
     * false.
     */
    public static boolean get_IS_SHOW_TOP_SEARCH_NEW(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_TOP_SEARCH_NEW, true);
    }
    public static void save_IS_SHOW_TOP_SEARCH_NEW(Context context, boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_TOP_SEARCH_NEW, value).commit();
    }

    /**
     * Its key constant is declared near the top of the class with the other public keys, not next
     * to this accessor.
     */
    public static boolean get_IS_SHOW_HIDDEN_EXPLAIN_TIP(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_HIDDEN_EXPLAIN_TIP, true);
    }

    public static void save_IS_SHOW_HIDDEN_EXPLAIN_TIP(Context context, boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_HIDDEN_EXPLAIN_TIP, value).commit();
    }
    public static boolean get_FLING_TIP(Context context) {
        getInstance(context);
        return preferences.getBoolean(FLING_TIP, true);
    }

    public static void save_FLING_TIP(Context context, boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(FLING_TIP, value).commit();
    }
    /**
     * Reads and writes the boolean key from the top of the class. It is a different entry from the
     * one used by get_IS_SHOW_YINSI_SHENGMING further down.
     */
    public static boolean get_IS_SHOW_YINSI_RECORD(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_YINSI_RECORD, true);
    }

    public static void save_IS_SHOW_YINSI_RECORD(Context context, boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_YINSI_RECORD, value).commit();
    }

    /**
     * The stored key string is "first_open_newhaved", shorter than the field name, so searching
     * stored data by field name will not find it.
     */
    public static boolean get_FIRST_OPEN_NEWWORD_HAVEDATA(Context context) {
        getInstance(context);
        return preferences.getBoolean(FIRST_OPEN_NEWWORD_HAVEDATA, true);
    }


    public static void save_FIRST_OPEN_NEWWORD_HAVEDATA(Context context, boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(FIRST_OPEN_NEWWORD_HAVEDATA, value).commit();
    }

    /**
     * Defaults to true, so the first read on a new install says this is the first open until false
     * is saved.
     */
    public static boolean get_FIRST_OPEN_PLAY(Context context) {
        getInstance(context);
        return preferences.getBoolean(FIRST_OPEN_PLAY, true);
    }


    public static void save_FIRST_OPEN_PLAY(Context context, boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(FIRST_OPEN_PLAY, value).commit();
    }
    public static String IS_FIRST_START_APP_PRE = "firstopenstart37";
    public static String IS_FIRST_START_APP_PRE02 = "firstopenstart36";
    /**
     * Combines two keys: the result is true only if neither holds false. If the first is stored
     * false, the method returns false without reading the second; otherwise the second decides.
     * Example: first absent and second false gives false; both absent gives true.
     */
    public static boolean get_IS_FIRST_START_APP_PRE(Context context) {
        getInstance(context);
        boolean first = preferences.getBoolean(IS_FIRST_START_APP_PRE, true);
        if(first){
            first = preferences.getBoolean(IS_FIRST_START_APP_PRE02, true);
        }
        return first;
    }
    public static String IS_SHOW_SRT_GOOGLE_PLAY = "srt_show_google_play";
    /**
     * Boolean flag defaulting to true. It is independent of the int entry read by get_SRT_SHOW.
     */
    public static boolean get_IS_SHOW_SRT_GOOGLE_PLAY(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_SRT_GOOGLE_PLAY, true);
    }
    public static void save_IS_SHOW_SRT_GOOGLE_PLAY(Context context, boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_SRT_GOOGLE_PLAY, value).commit();
    }

    /**
     * 判断sdcard根目录
     */
    public static String get_ROOT_PATH(SharedPreferences preferences,
                                       Context context) {
        // Reads from the SharedPreferences the caller supplies instead of the cached field, so the
        // answer depends on which file the caller opened; it returns null when the newer key is
        // absent.
        return preferences.getString(PrefUtil.PREF_ROOT_PATH02, null);
    }
    /**
     * Opens a second, separately named preferences file on every call and reads the newer
     * root-path key from it, returning null if absent. It neither uses nor fills the cached field,
     * so a path saved through save_ROOT_PATH is seen here only if the caller passed preferences
     * opened on this same file.
     */
    public static String get_ROOT_PATH(Context context) {
        return context.getSharedPreferences(
                "enspeakdictpref", Context.MODE_PRIVATE).getString(
                PREF_ROOT_PATH02, null);
    }
    public static void save_ROOT_PATH(SharedPreferences preferences,
                                      Context context,
                                      String rootpath) {
        // Writes only the newer key into the supplied preferences. The older key read by
        // get_ROOT_PATH_OLD keeps whatever value it had.
        preferences.edit().putString(PrefUtil.PREF_ROOT_PATH02, rootpath).commit();
    }
    public static String get_ROOT_PATH_OLD(SharedPreferences preferences,
                                           Context context) {
        // Returns the value under the older key, or null. A caller can use it as a fallback when
        // the newer key yields null.
        return preferences.getString(PrefUtil.PREF_ROOT_PATH, null);
    }

    /**
     * The book and exam keys also have dedicated accessors below that read and write the very same
     * entries as the generic get/save by key.
     */
    public static String DOWNLOAD_COUNT_VIDEO = "downloadcount_video";
    public static String DOWNLOAD_COUNT_BOOK = "downloadcount_book";
    public static String DOWNLOAD_COUNT_EXAM = "downloadcount_exam";
    /**
     * Generic int read under any caller-supplied key, defaulting to 0. For example,
     * get_DOWNLOAD_COUNT(ctx, DOWNLOAD_COUNT_BOOK) returns the same number as
     * get_DOWNLOAD_COUNT_BOOK(ctx). If the key already holds a non-int value, getInt throws
     * ClassCastException.
     */
    public static int get_DOWNLOAD_COUNT(Context context,String key) {
        getInstance(context);
        return preferences.getInt(key, 0);
    }
    /**
     * Stores the given value as is, with no increment, so a counting caller must read, add and
     * save itself.
     */
    public static void save_DOWNLOAD_COUNT(Context context,String key, int value) {
        getInstance(context);
        preferences.edit().putInt(key, value).commit();
    }
    /**
     * Same entry as get_DOWNLOAD_COUNT with DOWNLOAD_COUNT_BOOK, so a save through either path is
     * visible through the other.
     */
    public static int get_DOWNLOAD_COUNT_BOOK(Context context) {
        getInstance(context);
        return preferences.getInt(DOWNLOAD_COUNT_BOOK, 0);
    }
    public static void save_DOWNLOAD_COUNT_BOOK(Context context, int value) {
        getInstance(context);
        preferences.edit().putInt(DOWNLOAD_COUNT_BOOK, value).commit();
    }
    public static int get_DOWNLOAD_COUNT_EXAM(Context context) {
        getInstance(context);
        return preferences.getInt(DOWNLOAD_COUNT_EXAM, 0);
    }
    public static void save_DOWNLOAD_COUNT_EXAM(Context context, int value) {
        getInstance(context);
        preferences.edit().putInt(DOWNLOAD_COUNT_EXAM, value).commit();
    }
    public static String URL_IP_USE= "url_ip_use08";
    /**
     * Calls CommonUtil.isAble first and discards its return value. When nothing has been saved it
     * returns a hard-coded server base address, so a saved string overrides that built-in default.
     */
    public static String get_URL_IP_USE(Context context) {
        CommonUtil.isAble(context);
        getInstance(context);
        return preferences.getString(URL_IP_USE, "http://203.0.113.10:8080");
    }

    /**
     * Stores the string without checking its form. Passing null makes putString remove the key, so
     * the next read falls back to the built-in default.
     */
    public static void save_URL_IP_USE(Context context, String value) {
        getInstance(context);
        preferences.edit().putString(URL_IP_USE, value).commit();
    }

    //分时段提醒界面
    public static String IS_SHOW_TIME_BEFORE_TIP = "time_before_tip";
    /**
     * The AFTER accessors appear before their key field and the BEFORE key before its accessors.
     * Each pair uses its own key, so the two flags are independent.
     */
    public static boolean get_IS_SHOW_TIME_AFTER_TIP(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_TIME_AFTER_TIP, true);
    }

    public static void save_IS_SHOW_TIME_AFTER_TIP(Context context, boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_TIME_AFTER_TIP, value).commit();
    }
    public static String IS_SHOW_TIME_AFTER_TIP = "time_after_tip";
    /**
     * Reads the BEFORE key declared above the AFTER accessors, defaulting to true.
     */
    public static boolean get_IS_SHOW_TIME_BEFORE_TIP(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_TIME_BEFORE_TIP, true);
    }

    public static void save_IS_SHOW_TIME_BEFORE_TIP(Context context, boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_TIME_BEFORE_TIP, value).commit();
    }


    public static String TEST_TEMP = "test_temp";
    /**
     * An absent key yields a fixed non-null default string instead of null, so callers never see
     * null unless null was read from elsewhere.
     */
    public static String get_TEST_TEMP(Context context) {
        getInstance(context);
        return preferences.getString(TEST_TEMP, "helper2012");
    }
    public static void save_TEST_TEMP(Context context, String value) {
        getInstance(context);
        preferences.edit().putString(TEST_TEMP, value).commit();
    }
    /**
     * 获取是否为夜间
     */
    public static String IS_NIGHT = "night_day";

    /**
     * Unlike most flags here, this one defaults to false, so night mode reads as off until
     * save_IS_NIGHT stores true.
     */
    public static boolean get_IS_NIGHT(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_NIGHT, false);
    }

    public static void save_IS_NIGHT(Context context, boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_NIGHT, value).commit();
    }

    public static String PLAY_TEXT_SIZE = "textsize";

    /**
     * 获取句子字体大小
     */
    public static int get_PLAY_TEXT_SIZE(Context context) {
        // The stored value is a size index, not a size: 0→14, 1→16, 2→18, 3→21. An absent key
        // (default index 1) and any other index, such as 5 or -1, both give 16. Callers must save
        // the index, never the returned size; saving 18 would read back as 16.
        getInstance(context);
        int type = preferences.getInt(PLAY_TEXT_SIZE, 1);
        if (type == 0){
            return 14;
        }else if (type == 1) {
            return 16;
        } else if (type == 2) {
            return 18;
        } else if(type == 3){
            return 21;
        }
        return 16;
    }

    /**
     * Font style and word speed have their own keys. The font style is returned raw, with no
     * mapping like the text size has.
     */
    public static String PLAY_TEXT_FONT_STYLE = "textFontStyle_03";
    public static String PLAY_SPEED_WORD = "play_speed_word02";

    /**
     * 获取词速
     */
    public static float get_PLAY_SPEED_WORD(Context context) {

        // The stored value is an index from 0 to 4, mapped to a rate rising by 0.2 from 0.6 to
        // 1.4. The default index 2 and any unknown index give 1.0. Example: index 3 returns 1.2f.
        getInstance(context);
        int type = preferences.getInt(PLAY_SPEED_WORD, 2);
        if (type == 0){
            return 0.6f;
        }else if (type == 1){
            return 0.8f;
        }else if (type == 2){
            return 1.0f;
        }else if (type == 3){
            return 1.2f;
        }else if (type == 4){
            return 1.4f;
        }
        return 1.0f;
    }

    /**
     * Expects the index, not the float rate. There is no range check, so storing 7 succeeds and
     * later reads back as 1.0f.
     */
    public static void save_PLAY_SPEED_WORD(Context context, int value) {
        getInstance(context);
        preferences.edit().putInt(PLAY_SPEED_WORD, value).commit();
    }


    public static String PLAY_SPEED_LISTEN = "play_speed_listen02";

    /**
     * 获取听力语速
     */
    public static float get_PLAY_SPEED_LISTEN(Context context) {
        // Same index-to-rate table as get_PLAY_SPEED_WORD but under a separate key, so listening
        // and word speeds are set independently; the default index 2 gives 1.0f.
        getInstance(context);
        int type = preferences.getInt(PLAY_SPEED_LISTEN, 2);
        if (type == 0){
            return 0.6f;
        }else if (type == 1){
            return 0.8f;
        }else if (type == 2){
            return 1.0f;
        }else if (type == 3){
            return 1.2f;
        }else if (type == 4){
            return 1.4f;
        }
        return 1.0f;
    }

    /**
     * Stores the raw index that get_PLAY_SPEED_LISTEN translates, with no range check.
     */
    public static void save_PLAY_SPEED_LISTEN(Context context, int value) {
        getInstance(context);
        preferences.edit().putInt(PLAY_SPEED_LISTEN, value).commit();
    }

    /**
     * Stores the raw index that get_PLAY_TEXT_SIZE translates; values outside 0–3 read back as 16.
     */
    public static void save_PLAY_TEXT_SIZE(Context context, int value) {
        getInstance(context);
        preferences.edit().putInt(PLAY_TEXT_SIZE, value).commit();
    }


    /**
     * Returns the stored int unchanged, defaulting to 0.
     */
    public static int get_PLAY_TEXT_FONT_STYLE(Context context) {
        getInstance(context);
        return preferences.getInt(PLAY_TEXT_FONT_STYLE, 0);
    }

    public static void save_PLAY_TEXT_FONT_STYLE(Context context,
                                                 int style) {

        getInstance(context);
        preferences.edit().putInt(PLAY_TEXT_FONT_STYLE,
                style).commit();
    }

    public static String PLAY_STYLE_BOOK = "playStyleBook";

    /**
     * Plain int style with default 0. The book and word play styles use separate keys.
     */
    public static int get_PLAY_STYLE_BOOK(Context context) {

        getInstance(context);
        return preferences.getInt(PLAY_STYLE_BOOK, 0);
    }


    public static void save_PLAY_STYLE_BOOK(Context context,
                                            int style) {

        getInstance(context);
        preferences.edit().putInt(PLAY_STYLE_BOOK,
                style).commit();
    }

    public static String PLAY_STYLE_WORD = "playStyleWord";

    /**
     * Independent of the book play style: saving one leaves the other unchanged.
     */
    public static int get_PLAY_STYLE_WORD(Context context) {
        getInstance(context);
        return preferences.getInt(PLAY_STYLE_WORD, 0);
    }

    public static void save_PLAY_STYLE_WORD(Context context,
                                            int style) {

        getInstance(context);
        preferences.edit().putInt(PLAY_STYLE_WORD,
                style).commit();
    }

    public static String PLAY_STOP_TIME = "playStopTime";
    /**
     * Defaults to -1, so a caller can tell "never saved" apart from a stored 0.
     */
    public static int get_PLAY_STOP_TIME(Context context) {
        getInstance(context);
        return preferences.getInt(PLAY_STOP_TIME, -1);
    }

    public static void save_PLAY_STOP_TIME(Context context,
                                           int time) {
        getInstance(context);
        preferences.edit().putInt(PLAY_STOP_TIME, time).commit();
    }
    public static String LISTEN_WRITE_JIAN_GE = "listenwritejiange";

    /**
     * Defaults to 2 rather than 0 when nothing is saved.
     */
    public static int get_LISTEN_WRITE_JIAN_GE(Context context) {
        getInstance(context);
        return preferences.getInt(LISTEN_WRITE_JIAN_GE, 2);
    }

    public static void save_LISTEN_WRITE_JIAN_GE(Context context,
                                                 int ge) {
        getInstance(context);
        preferences.edit().putInt(LISTEN_WRITE_JIAN_GE, ge).commit();
    }


    public static String LISTEN_WRITE_HIDDEN = "listenwritehidden";

    /**
     * Stored as an int, not a boolean, defaulting to 0.
     */
    public static int get_LISTEN_WRITE_HIDDEN(Context context) {
        getInstance(context);
        return preferences.getInt(LISTEN_WRITE_HIDDEN, 0);
    }

    public static void save_LISTEN_WRITE_HIDDEN(Context context,
                                                int hidden) {
        getInstance(context);
        preferences.edit().putInt(LISTEN_WRITE_HIDDEN, hidden).commit();
    }


    /**
     * 判断是否是第一次打开程序
     */
    public static String IS_FIRST_START_APP = "firstopenstart38";

    /**
     * Uses a different key from the two read by get_IS_FIRST_START_APP_PRE, so saving here does
     * not change that method's result.
     */
    public static boolean get_IS_FIRST_START_APP(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_FIRST_START_APP, true);
    }


    public static void save_IS_FIRST_START_APP(Context context,
                                               boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_FIRST_START_APP, value).commit();
    }

    public static String CREATE_INTO_TIMES = "createintotime";

    /**
     * 获取程序进入次数
     */
    public static int get_CREATE_INTO_TIMES(Context context) {
        // Defaults to 0 before the first increment.
        getInstance(context);
        return preferences.getInt(CREATE_INTO_TIMES, 0);
    }

    /**
     * 程序次数加1
     */
    public static void save_CREATE_INTO_TIMES(Context context) {
        // Read-modify-write on the shared file: an absent key becomes 1, and a stored 4 becomes 5.
        // At Integer.MAX_VALUE the int addition wraps to Integer.MIN_VALUE.
        getInstance(context);
        int times = preferences.getInt(CREATE_INTO_TIMES, 0) + 1;
        preferences.edit().putInt(CREATE_INTO_TIMES, times).commit();
    }

    /**
     * 设置程序进入次数
     */
    public static void save_CREATE_INTO_TIMES(Context context, int times) {
        // Overload that overwrites the count outright; for example, passing 0 resets it, and the
        // next single-argument call stores 1.
        getInstance(context);
        preferences.edit().putInt(CREATE_INTO_TIMES, times).commit();
    }


    /**
     * 判断是否第一次打开 练习册听音界面
     */
    public static boolean get_IS_FIRST_OPEN_PLAY_BOOK(Context context) {
        // Its key constant is declared near the top of the class, beside get_IS_SHOW_BOTTOM_NEW.
        getInstance(context);
        return preferences.getBoolean(IS_FIRST_OPEN_PLAY_BOOK, true);
    }


    public static void save_IS_FIRST_OPEN_PLAY_BOOK(Context context,
                                                    boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_FIRST_OPEN_PLAY_BOOK, value)
                .commit();
    }

    /**
     * 是否显示隐私声明页面
     */
    public static String IS_SHOW_YINSI_SHENGMING = "yinsi_shengming";

    /**
     * Defaults to true, so the statement page reads as due until false is saved.
     */
    public static boolean get_IS_SHOW_YINSI_SHENGMING(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_YINSI_SHENGMING, true);
    }


    public static void save_IS_SHOW_YINSI_SHENGMING(Context context,
                                                    boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_YINSI_SHENGMING, value)
                .commit();
    }

    /**
     * 是否显示表达右上角新点
     */
    public static String IS_SHOW_RIGHT_NEWPOINT = "showrightpoint";



    /**
     * Defaults to true, so the marker reads as shown until it is cleared with a save of false.
     */
    public static boolean get_IS_SHOW_RIGHT_NEWPOINT(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_RIGHT_NEWPOINT, true);
    }


    public static void save_IS_SHOW_RIGHT_NEWPOINT(Context context,
                                                   boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_RIGHT_NEWPOINT, value)
                .commit();
    }

    /**
     * 是否显示听力2024版本
     */
    public static String IS_SHOW_LISTEN_ZHENTI2024 = "isshowlisten2024";



    /**
     * Plain boolean flag defaulting to true. Nothing here compares the year in its name with any
     * date.
     */
    public static boolean get_IS_SHOW_LISTEN_ZHENTI2024(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_LISTEN_ZHENTI2024, true);
    }


    public static void save_IS_SHOW_LISTEN_ZHENTI2024(Context context,
                                                    boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_LISTEN_ZHENTI2024, value)
                .commit();
    }
    public static String IS_FIRST_OPEN_PLAY_BOOK_OTHER = "firstopenplay_other";

    /**
     * Key distinct from IS_FIRST_OPEN_PLAY_BOOK, so the two first-open flags are cleared
     * separately.
     */
    public static boolean get_IS_FIRST_OPEN_PLAY_BOOK_OTHER(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_FIRST_OPEN_PLAY_BOOK_OTHER, true);
    }


    public static void save_IS_FIRST_OPEN_PLAY_BOOK_OTHER(Context context,
                                                          boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_FIRST_OPEN_PLAY_BOOK_OTHER, value)
                .commit();
    }

    /**
     * Uses the literal key "udid" rather than a constant, so getUUID and saveUUID must keep the
     * same spelling. It returns null when nothing has been saved.
     */
    public static String getUUID(Context context) {
        getInstance(context);
        return preferences.getString("udid", null);
    }

    public static void saveUUID(Context context, String udid) {
        getInstance(context);
        preferences.edit().putString("udid", udid).commit();
    }

    /**
     * Returns null until save_MAC_INFO stores a value.
     */
    public static String get_MAC_INFO(Context context) {
        getInstance(context);
        return preferences.getString(PrefUtil.PREF_MAC_INFO, null);
    }

    public static void save_MAC_INFO(Context context, String macInfo) {
        getInstance(context);
        preferences.edit().putString(PrefUtil.PREF_MAC_INFO, macInfo).commit();
    }
    /**
     * Account strings share the one private file and return null when unset.
     */
    public static String getUsername(Context context) {
        getInstance(context);
        return preferences.getString(USERNAME, null);
    }

    public static void saveUsername(Context context, String username) {
        getInstance(context);
        preferences.edit().putString(USERNAME, username).commit();
    }
    public static String getPhone(Context context) {
        getInstance(context);
        return preferences.getString(PHONE, null);
    }

    public static void savePhone(Context context, String phone) {
        getInstance(context);
        preferences.edit().putString(PHONE, phone).commit();
    }

    /**
     * Returns the stored string as is, or null if unset.
     */
    public static String getPassword(Context context) {
        getInstance(context);
        return preferences.getString(PASSWORD, null);
    }

    public static void savePassword(Context context, String password) {
        getInstance(context);
        preferences.edit().putString(PASSWORD, password).commit();
    }

    /**
     * Defaults to 0 when no points have been saved.
     */
    public static int getPoints(Context context) {
        getInstance(context);
        return preferences.getInt(POINTS, 0);
    }

    public static void savePoints(Context context, int points) {
        getInstance(context);
        preferences.edit().putInt(POINTS, points).commit();
    }

    /**
     * 课本列表滚动位置，保存到SharedPreferences
     * @param context
     * @param index
     * @return
     */
    public static int getListViewScrollIndex(Context context,int index) {
        // The key is the prefix joined with the list number, e.g. index 3 gives "listScollIndex3",
        // so each list keeps its own entry. It defaults to 0 when nothing was saved for that list.
        getInstance(context);
        return preferences.getInt("listScollIndex"+index, 0);
    }

    public static void saveListViewScrollIndex(Context context,int index,
                                               int scrollIndex) {
        getInstance(context);
        // Overwrites only the entry for this index, leaving other lists' saved positions
        // untouched.
        preferences.edit().putInt("listScollIndex"+index, scrollIndex).commit();
    }

    /**
     * 课本列表最后一次点击Unit，保存到SharedPreferences
     * @param context
     * @param index
     * @return
     */
    public static int getUnitLastClickIndex(Context context,int index) {
        getInstance(context);
        // Same per-index key scheme, but with default -1, so an unsaved list is distinguishable
        // from a saved 0.
        return preferences.getInt("lastUnitIndex"+index, -1);
    }

    public static void saveUnitLastClickIndex(Context context,int index,
                                               int unitIndex) {
        getInstance(context);
        preferences.edit().putInt("lastUnitIndex"+index, unitIndex).commit();
    }

    public static String POINT_SPEND_FAILED = "pointsSpendFailed";

    /**
     * Plain int defaulting to 0. The class never adds to it; each save replaces the whole value.
     */
    public static int getPOINT_SPEND_FAILED(Context context) {
        getInstance(context);
        return preferences.getInt(POINT_SPEND_FAILED, 0);
    }
    public static void savePOINT_SPEND_FAILED(Context context,
                                               int points) {
        getInstance(context);
        preferences.edit().putInt(POINT_SPEND_FAILED, points).commit();
    }


    public static String UNIQUE_STR = "unique_str";
    public static String get_UNIQUE_STR(Context context) {
        getInstance(context);
        // Returns null until save_UNIQUE_STR stores a value.
        return preferences.getString(UNIQUE_STR, null);
    }
    public static void save_UNIQUE_STR(Context context, String value) {
        getInstance(context);
        preferences.edit().putString(UNIQUE_STR, value).commit();
    }
    public static String PAY_FAILED_CHANNEL = "failedChannel";

    public static String get_PAY_FAILED_CHANNEL(Context context) {
        getInstance(context);
        // Each pay-failed save writes only its own key, so channel, order number and amount are
        // updated by separate calls.
        return preferences.getString(PAY_FAILED_CHANNEL, null);
    }
    public static void save_PAY_FAILED_CHANNEL(Context context, String channel) {
        getInstance(context);
        preferences.edit().putString(PAY_FAILED_CHANNEL, channel).commit();
    }

    public static String PAY_FAILED_ORDERNUMBER = "failedOrderNumber";

    public static String get_PAY_FAILED_ORDERNUMBER(Context context) {
        getInstance(context);
        return preferences.getString(PAY_FAILED_ORDERNUMBER, null);
    }
    public static void save_PAY_FAILED_ORDERNUMBER(Context context, String orderNumber) {
        getInstance(context);
        preferences.edit().putString(PAY_FAILED_ORDERNUMBER, orderNumber).commit();
    }


    public static String PAY_FAILED_MONEY = "failedMoney";
    public static int get_PAY_FAILED_MONEY(Context context) {
        getInstance(context);
        // The amount is an int defaulting to 0, so 0 is returned both when nothing was saved and
        // when 0 was saved.
        return preferences.getInt(PAY_FAILED_MONEY, 0);
    }

    public static void save_PAY_FAILED_MONEY(Context context, int value) {
        getInstance(context);
        preferences.edit().putInt(PAY_FAILED_MONEY, value).commit();
    }
    public static String IS_SHOW_CHANGE_VERSION = "versionChange";
    /**
     * Defaults to true until a save of false.
     */
    public static boolean get_IS_SHOW_CHANGE_VERSION(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_CHANGE_VERSION, true);
    }
    public static void save_IS_SHOW_CHANGE_VERSION(Context context, boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_CHANGE_VERSION, value).commit();
    }
    public static String LAST_EXIT_PAGE_INDEX = "last_page_index";
    /**
     * Defaults to 0 when no index was saved.
     */
    public static int getLAST_EXIT_PAGE_INDEX(Context context) {
        getInstance(context);
        return preferences.getInt(LAST_EXIT_PAGE_INDEX, 0);
    }

    public static void saveLAST_EXIT_PAGE_INDEX(Context context, int index) {
        getInstance(context);
        preferences.edit().putInt(LAST_EXIT_PAGE_INDEX, index).commit();
    }
    public static String IS_SHOW_NEW_KETANGBANG = "show_ketangbang";
    public static boolean get_IS_SHOW_NEW_KETANGBANG(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_NEW_KETANGBANG, true);
    }


    public static void save_IS_SHOW_NEW_KETANGBANG(Context context, boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_NEW_KETANGBANG, value).commit();
    }
    public static String IS_PRACTICE_OR_TEST = "is_practice_or_test";
    /**
     * Despite the IS_ prefix, this is stored as an int with default 0, not a boolean.
     */
    public static int getIS_PRACTICE_OR_TEST(Context context) {
        getInstance(context);
        return preferences.getInt(IS_PRACTICE_OR_TEST, 0);
    }

    public static void saveIS_PRACTICE_OR_TEST(Context context, int index) {
        getInstance(context);
        preferences.edit().putInt(IS_PRACTICE_OR_TEST, index).commit();
    }

    /**
     * 是否显示答案提交 --加分提示title
     */
    public static String IS_SHOW_COMMIT_ANSWER_POINT = "is_show_commit_answer";

    /**
     * Boolean tip flag defaulting to true, like the other tip flags that follow.
     */
    public static boolean get_IS_SHOW_COMMIT_ANSWER_POINT(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_COMMIT_ANSWER_POINT, true);
    }


    public static void save_IS_SHOW_COMMIT_ANSWER_POINT(Context context,
                                                        boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_COMMIT_ANSWER_POINT, value)
                .commit();
    }

    /**
     * 是否显示词句切换提示
     */
    public static String IS_SHOW_STYLE_CHANGE_TIP = "is_show_style_change";

    public static boolean get_IS_SHOW_STYLE_CHANGE_TIP(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_STYLE_CHANGE_TIP, true);
    }


    public static void save_IS_SHOW_STYLE_CHANGE_TIP(Context context,boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_STYLE_CHANGE_TIP, value)
                .commit();
    }

    public static String IS_SHOW_NEW_TO_YUANWEN_TIP_IV = "is_show_new_toyuanwen";


    /**
     * Each of these tip flags has its own key, so dismissing one leaves the rest at true.
     */
    public static boolean get_IS_SHOW_NEW_TO_YUANWEN_TIP_IV(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_NEW_TO_YUANWEN_TIP_IV, true);
    }


    public static void save_IS_SHOW_NEW_TO_YUANWEN_TIP_IV(Context context,boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_NEW_TO_YUANWEN_TIP_IV, value)
                .commit();
    }

    public static String IS_FIRST_ANSWER_ALL_TIP = "is_first_answer_all";

    public static boolean get_IS_FIRST_ANSWER_ALL_TIP(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_FIRST_ANSWER_ALL_TIP, true);
    }


    public static void save_IS_FIRST_ANSWER_ALL_TIP(Context context,boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_FIRST_ANSWER_ALL_TIP, value)
                .commit();
    }

    /**
     *
     * @param grid 大类别
     * @param context
     * @return
     */
    public static int[] getMainClickGridIndex_examword(int grid,Context context) {
        // Returns a two-element array. Element 0 is the grid number saved under this grid's key,
        // so it is either grid itself or -1. Element 1 is the saved position or -1. Example: after
        // saving grid 2 with position 5, a read for grid 2 gives {2, 5} and a read for grid 3
        // gives {-1, -1}. Note the argument order differs from the save method.
        getInstance(context);
        return new int[] { preferences.getInt("exam_word_grid" + grid, -1),
                preferences.getInt("exam_word_position" + grid, -1) };
    }

    public static void saveMainClickGridIndex_examword(Context context,int grid,
                                                int position) {
        getInstance(context);
        // The grid is both part of the key and the stored value. Each put is committed on its own,
        // so one call makes two synchronous disk writes.
        preferences.edit().putInt("exam_word_grid" + grid, grid).commit();
        preferences.edit().putInt("exam_word_position" + grid, position).commit();
    }

    /**
     *
     * @param grid 大类别
     * @param context
     * @return
     */
    public static int[] getMainClickGridIndex_examlisten(int grid, Context context) {
        // Same shape as the exam-word pair but with its own key prefixes, so the two never
        // overwrite each other.
        getInstance(context);
        return new int[] { preferences.getInt("exam_listen_grid" + grid, -1),
                preferences.getInt("exam_listen_position" + grid, -1) };
    }

    public static void saveMainClickGridIndex_examlisten(Context context,int grid,
                                                         int position) {
        getInstance(context);
        // The two entries are committed one after the other, as two separate writes.
        preferences.edit().putInt("exam_listen_grid" + grid, grid).commit();
        preferences.edit().putInt("exam_listen_position" + grid, position).commit();
    }

    /**
     * 语法
     * @param context
     * @return
     */
    public static int[] getMainClickGridIndex_examgrammer(Context context) {
        // Uses fixed keys with no grid suffix, so only one grid/position pair is kept; each
        // element is -1 until saved.
        getInstance(context);
        return new int[] { preferences.getInt("examgrammer_grid", -1),
                preferences.getInt("examgrammer", -1) };
    }

    public static void saveMainClickGridIndex_examgrammer(Context context,int grid,
                                                         int position) {
        getInstance(context);
        preferences.edit().putInt("examgrammer_grid", grid).commit();
        preferences.edit().putInt("examgrammer", position).commit();
    }

    /**
     * 写作
     * @param index
     * @param context
     * @return
     */
    public static int getMainClickGridIndex_xiezuo_so(int index,Context context) {
        // The key is "examxiezuo" followed by the index, so each index has its own entry; it
        // defaults to -1.
        getInstance(context);
        return  preferences.getInt("examxiezuo" + index, -1);
    }

    public static void saveMainClickGridIndex_xiezuo_so(Context context,int index,
                                                         int value) {
        getInstance(context);
        preferences.edit().putInt("examxiezuo" + index, value).commit();
    }

    public static String PLAY_STYLE_EXAM_LUANXU = "exam_style_luanxu";

    /**
     * Raw int style with default 0, stored under its own key.
     */
    public static int get_PLAY_STYLE_EXAM_LUANXU(Context context) {

        getInstance(context);
        return preferences.getInt(PLAY_STYLE_EXAM_LUANXU, 0);
    }


    public static void save_PLAY_STYLE_EXAM_LUANXU(Context context,
                                                   int style) {

        getInstance(context);
        preferences.edit().putInt(PLAY_STYLE_EXAM_LUANXU,
                style).commit();
    }


    public static String PLAY_STYLE_JIAOCAI_EN_OR_CH = "bookstyleench";

    /**
     * Raw int with default 0. Nothing here limits it to particular values.
     */
    public static int get_PLAY_STYLE_JIAOCAI_EN_OR_CH(Context context) {

        getInstance(context);
        return preferences.getInt(PLAY_STYLE_JIAOCAI_EN_OR_CH, 0);
    }


    public static void save_PLAY_STYLE_JIAOCAI_EN_OR_CH(Context context,
                                                        int style) {
        getInstance(context);
        preferences.edit().putInt(PLAY_STYLE_JIAOCAI_EN_OR_CH,
                style).commit();
    }

    public static String MAIN_EXAM_GRID_CLICK_INDEX = "mainexamleinde";

    /**
     * Defaults to -1, so an unsaved click index is distinct from index 0.
     */
    public static int get_MAIN_EXAM_GRID_CLICK_INDEX(Context context) {

        getInstance(context);
        return preferences.getInt(MAIN_EXAM_GRID_CLICK_INDEX, -1);
    }


    public static void save_MAIN_EXAM_GRID_CLICK_INDEX(Context context,
                                                        int index) {
        getInstance(context);
        preferences.edit().putInt(MAIN_EXAM_GRID_CLICK_INDEX,
                index).commit();
    }

    public static String PLAY_STYLE_EXAM_ZIMU = "exam_style_zimu";

    /**
     * Raw int style with default 0, separate from the other exam styles.
     */
    public static int get_PLAY_STYLE_EXAM_ZIMU(Context context) {

        getInstance(context);
        return preferences.getInt(PLAY_STYLE_EXAM_ZIMU, 0);
    }


    public static void save_PLAY_STYLE_EXAM_ZIMU(Context context,
                                                   int style) {

        getInstance(context);
        preferences.edit().putInt(PLAY_STYLE_EXAM_ZIMU,
                style).commit();
    }


    public static String PLAY_STYLE_EXAM_OTHER = "exam_style_other";

    /**
     * Raw int style with default 0.
     */
    public static int get_PLAY_STYLE_EXAM_OTHER(Context context) {

        getInstance(context);
        return preferences.getInt(PLAY_STYLE_EXAM_OTHER, 0);
    }


    public static void save_PLAY_STYLE_EXAM_OTHER(Context context,
                                                   int style) {

        getInstance(context);
        preferences.edit().putInt(PLAY_STYLE_EXAM_OTHER,
                style).commit();
    }

    public static String IS_SHOW_CHECK_ANSWER_TIP = "check_answer_tip";

    /**
     * Tip flag defaulting to true.
     */
    public static boolean get_IS_SHOW_CHECK_ANSWER_TIP(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_CHECK_ANSWER_TIP, true);
    }


    public static void save_IS_SHOW_CHECK_ANSWER_TIP(Context context,boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_CHECK_ANSWER_TIP, value)
                .commit();
    }

    public static String IS_SHOW_EN_CH_TIP = "en_ch_tip";
    /**
     * Defaults to true until a save of false.
     */
    public static boolean get_IS_SHOW_EN_CH_TIP(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_EN_CH_TIP, true);
    }


    public static void save_IS_SHOW_EN_CH_TIP(Context context,boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_EN_CH_TIP, value)
                .commit();
    }

    public static String IS_SHOW_WANXING_CLICK_TIP = "show_wanxing_click";
    /**
     * Tip flag defaulting to true.
     */
    public static boolean get_IS_SHOW_WANXING_CLICK_TIP(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_WANXING_CLICK_TIP, true);
    }


    public static void save_IS_SHOW_WANXING_CLICK_TIP(Context context,boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_WANXING_CLICK_TIP, value)
                .commit();
    }

    public static String IS_FIRST_OPEN_WANXING_PRACTICE = "open_wanxing";
    /**
     * First-open flag: true until a save of false.
     */
    public static boolean get_IS_FIRST_OPEN_WANXING_PRACTICE(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_FIRST_OPEN_WANXING_PRACTICE, true);
    }


    public static void save_IS_FIRST_OPEN_WANXING_PRACTICE(Context context,boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_FIRST_OPEN_WANXING_PRACTICE, value)
                .commit();
    }


    public static String IS_SHOW_DANJU_XUNHUAN_TIP = "show_danju_xunhuan";
    /**
     * Defaults to true until the tip is saved as false.
     */
    public static boolean get_IS_SHOW_DANJU_XUNHUAN_TIP(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_DANJU_XUNHUAN_TIP, true);
    }
    public static void save_IS_SHOW_DANJU_XUNHUAN_TIP(Context context,boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_DANJU_XUNHUAN_TIP, value)
                .commit();
    }

    public static String IS_SHOW_YEJIAN_STYLE_TIP = "show_yejian";
    /**
     * Separate from the IS_NIGHT setting: this key holds only whether the tip shows, not the mode
     * itself.
     */
    public static boolean get_IS_SHOW_YEJIAN_STYLE_TIP(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_YEJIAN_STYLE_TIP, true);
    }
    public static void save_IS_SHOW_YEJIAN_STYLE_TIP(Context context,boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_YEJIAN_STYLE_TIP, value).commit();
    }

    public static int[] getCLICK_LAST_GROUP_LISTEN(Context context) {
        // Reads a fixed pair of keys, unlike the per-grid exam methods, so only the latest pair is
        // kept. Each element is -1 until saved.
        getInstance(context);
        return new int[] { preferences.getInt("grid_index_listen",-1),
                preferences.getInt("position_index_listen",-1) };
    }

    public static void saveCLICK_LAST_GROUP_LISTEN(Context context,int grid_index_listen,
                                                   int position_index_listen) {
        getInstance(context);
        // Grid and position are committed as two separate writes.
        preferences.edit().putInt("grid_index_listen", grid_index_listen).commit();
        preferences.edit().putInt("position_index_listen", position_index_listen).commit();
    }
    public static int[] getCLICK_LAST_GROUP_LISTEN_NEW(Context context) {
        // Same layout under separate keys ending in "new", so this pair and the one above never
        // overwrite each other.
        getInstance(context);
        return new int[] { preferences.getInt("grid_index_listennew",-1),
                preferences.getInt("position_index_listennew",-1) };
    }

    public static void saveCLICK_LAST_GROUP_LISTEN_NEW(Context context,int grid_index_listen,
                                                       int position_index_listen) {
        getInstance(context);
        preferences.edit().putInt("grid_index_listennew", grid_index_listen).commit();
        preferences.edit().putInt("position_index_listennew", position_index_listen).commit();
    }
    public static String CLICK_EXIT_DIALOG_MONTH = "click_exit_dialog";
    /**
     * Plain int defaulting to 0. The class only stores and returns it, without computing or
     * comparing any month.
     */
    public static int get_CLICK_EXIT_DIALOG_MONTH(Context context) {
        getInstance(context);
        return preferences.getInt(CLICK_EXIT_DIALOG_MONTH, 0);
    }
    public static void save_CLICK_EXIT_DIALOG_MONTH(Context context, int value) {
        getInstance(context);
        preferences.edit().putInt(CLICK_EXIT_DIALOG_MONTH, value).commit();
    }

    public static String IS_CLICK_FEEDBACK_DIALOG = "is_click_feedback";
    /**
     * Defaults to true until a save of false.
     */
    public static boolean get_IS_CLICK_FEEDBACK_DIALOG(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_CLICK_FEEDBACK_DIALOG, true);
    }
    public static void save_IS_CLICK_FEEDBACK_DIALOG(Context context, boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_CLICK_FEEDBACK_DIALOG, value).commit();
    }

    public static String MAIN_PAGE_INDEX = "main_page_index";
    /**
     * Defaults to 0 when no page index was saved.
     */
    public static int get_MAIN_PAGE_INDEX(Context context) {
        getInstance(context);
        return preferences.getInt(MAIN_PAGE_INDEX, 0);
    }
    public static void save_MAIN_PAGE_INDEX(Context context, int value) {
        getInstance(context);
        preferences.edit().putInt(MAIN_PAGE_INDEX, value).commit();
    }

    public static String IS_SHOW_EXAM_CHONGCI_NEWPOINT = "show_exam_chongci";
    /**
     * Defaults to true until the marker is cleared.
     */
    public static boolean get_IS_SHOW_EXAM_CHONGCI_NEWPOINT(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_EXAM_CHONGCI_NEWPOINT, true);
    }
    public static void save_IS_SHOW_EXAM_CHONGCI_NEWPOINT(Context context, boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_EXAM_CHONGCI_NEWPOINT, value).commit();
    }

    public static String DOWNLOAD_COUNT_BOOK_VIDEO = "dcountbookvideo";
    /**
     * 教材和视频下载计数
     * @param context
     * @return
     */
    public static int get_DOWNLOAD_COUNT_BOOK_VIDEO(Context context) {
        // Its own key, separate from DOWNLOAD_COUNT_BOOK and DOWNLOAD_COUNT_VIDEO, so it is not
        // derived from those counts.
        getInstance(context);
        return preferences.getInt(DOWNLOAD_COUNT_BOOK_VIDEO, 0);
    }
    public static void save_DOWNLOAD_COUNT_BOOK_VIDEO(Context context, int value) {
        getInstance(context);
        preferences.edit().putInt(DOWNLOAD_COUNT_BOOK_VIDEO, value).commit();
    }
    /**
     * 是否显示srt隐私政策信息
     */
    public static String SRT_SHOW = "srt_show";
    /**
     * Stored as an int with default 0. It is independent of the boolean read by
     * get_IS_SHOW_SRT_GOOGLE_PLAY.
     */
    public static int get_SRT_SHOW(Context context) {
        getInstance(context);
        return preferences.getInt(SRT_SHOW, 0);
    }
    public static void save_SRT_SHOW(Context context, int value) {
        getInstance(context);
        preferences.edit().putInt(SRT_SHOW, value).commit();
    }

    /**
     * 是否显示权限异常提醒界面
     * @param context
     * @return
     */
    public static boolean get_IS_PERMISSION_EXCEPTION(Context context) {
        // Defaults to false, unlike most show flags, so the screen is off until true is saved.
        getInstance(context);
        return preferences.getBoolean(IS_PERMISSION_EXCEPTION, false);
    }


    public static void save_IS_PERMISSION_EXCEPTION(Context context,
                                                          boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_PERMISSION_EXCEPTION, value)
                .commit();
    }

    /**
     * 是否显示安装文件提醒界面
     * @param context
     * @return
     */
    public static boolean get_IS_SHOW_ASK_INSTALL(Context context) {
        // Defaults to true until a save of false.
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_ASK_INSTALL, true);
    }


    public static void save_IS_SHOW_ASK_INSTALL(Context context,
                                                    boolean value) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_ASK_INSTALL, value)
                .commit();
    }
}
