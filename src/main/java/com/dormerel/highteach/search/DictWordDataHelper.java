/*
 * Opens the dictionary SQLite file from a fixed folder on external storage and reads rows of the
 * word table into DictWord objects. open must run before either query, since both use
 * mSQLiteDatabase directly, and close releases it. queryDictWord matches one exact english value,
 * while queryWordSimilar does a case-insensitive prefix match. Both return null when there are no
 * rows or on any exception, and leave the text fields encoded for DictWord's getters to decode.
 */
package com.dormerel.highteach.search;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 操作词典word数据表的辅助类
 */
public class DictWordDataHelper {
	/**
	 * Built once when the class loads, from the external storage directory at that moment.
	 */
	public static final String DICT_ROOT_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/wordsdict/";
	public static final String DICT_NAME = "common_dict.db";
	public static final String TABLE_NAME = "word";
	public static final String TABLE_DICT_ID = "_id";
	public static final String TABLE_DICT_ENGLISH = "english";
	public static final String TABLE_DICT_YINBIAO = "yinbiao";	
	public static final String TABLE_DICT_CHINESE = "chinese";
	public static final String TABLE_DICT_FORM = "form";
	public static final String TABLE_DICT_CIHUI = "cihui";
	public static final String TABLE_DICT_EXAMPLE = "example";
		
	public static final String TABLE_DICT_TERMINDEX = "term_index";
	public static final String TABLE_DICT_VERSION = "version";
	
	private Context mContext = null;
	private SQLiteDatabase mSQLiteDatabase = null;

	public DictWordDataHelper() {

	}

	public SQLiteDatabase getmSQLiteDatabase() {
		return mSQLiteDatabase;
	}

	/**
	 * context is not used. If opening fails, the exception is only printed and the field keeps its
	 * old value (null at first). Later queries then throw inside their try blocks and return null.
	 */
	public void open(Context context) throws SQLException {
		try {
			mSQLiteDatabase = SQLiteDatabase.openDatabase(DICT_ROOT_PATH+DICT_NAME,
					null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The field is not cleared, so a query after close fails inside its try block and returns
	 * null.
	 */
	public void close() {
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
		}
	}

	/**
	 * 查询单词
	 * @param word
	 * @return
	 */
	public DictWord queryDictWord(String word) {
		String sql = "select * from " + TABLE_NAME + " where english='";
		try {
			// The column is compared with the URL-encoded form of word, for example "ice cream"
			// becomes "ice+cream".
			sql += URLEncoder.encode(word,"utf-8")+"'";
			Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.getCount() == 0) {
					cursor.close();
					return null;
				}
				cursor.moveToFirst();
				DictWord dw = new DictWord();
				// All rows write into the same DictWord, so when english repeats, the last row's
				// values win. english itself is never set on the result.
				do {
					dw.setYinbiao(cursor.getString(cursor.getColumnIndex(DictWordDataHelper.TABLE_DICT_YINBIAO)));
					dw.setChinese(cursor.getString(cursor.getColumnIndex(DictWordDataHelper.TABLE_DICT_CHINESE)));
					dw.setCihui(cursor.getString(cursor.getColumnIndex(DictWordDataHelper.TABLE_DICT_CIHUI)));
					dw.setExample(cursor.getString(cursor.getColumnIndex(DictWordDataHelper.TABLE_DICT_EXAMPLE)));
				} while (cursor.moveToNext());
				cursor.close();
				return dw;
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 查询与单词拼写相似的单词
	 * @param request
	 * @return
	 */
	public ArrayList<DictWord> queryWordSimilar(String request) {
		// Null or empty input returns null without touching the database.
		if(request == null || request.length() < 1)
			return null;
		try {
			String sql = "select * from " + TABLE_NAME + " where lower("
					+ TABLE_DICT_ENGLISH + ") like ?";
			// The input is lower-cased and bound with a trailing '%'. For example, "Ab" matches
			// lower(english) against "ab%", which finds "able" and "about". Any '%' or '_' in the
			// request also acts as a LIKE wildcard.
			Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[] { request.toLowerCase() + "%" });
			if (cursor != null) {
				if (cursor.getCount() == 0) {
					cursor.close();
					return null;
				}
				ArrayList<DictWord> results = new ArrayList<DictWord>();
				cursor.moveToFirst();
				// Each row gets its own DictWord, with only english and chinese filled in.
				do {
					DictWord dw = new DictWord();
					dw.setEnglish(cursor.getString(cursor.getColumnIndex(DictWordDataHelper.TABLE_DICT_ENGLISH)));
					dw.setChinese(cursor.getString(cursor.getColumnIndex(DictWordDataHelper.TABLE_DICT_CHINESE)));
					results.add(dw);
				} while (cursor.moveToNext());
				cursor.close();
				return results;
			}
		} catch (Exception e) {
		}
		return null;
	}
}
