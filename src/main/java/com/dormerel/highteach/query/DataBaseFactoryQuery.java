/*
 * Builds the dictionary database once from a bundled tab-separated resource, and creates the
 * lookup-history table. initDictDb writes into a temporary file and renames it into place only
 * after all rows are committed. An existing dictionary file is therefore taken as complete, and
 * the method returns early.
 */
package com.dormerel.highteach.query;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dormerel.highteach.search.DictWordDataHelper;
import com.renvonor.englishsenior.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Creates the word-lookup databases: the dictionary where DictWordDataHelper opens it, filled
 * from raw english_dict_brief (one word a line, tab-separated english, yinbiao, chinese, cihui,
 * example, already in the stored form DictWord reads), and the lookup history.
 */
public class DataBaseFactoryQuery {
	public static final String QUERY_HISTORY_DB_NAME = "query_history.db";

	public static void initDictDb(Context context) throws Exception {
		File dictFile = new File(DictWordDataHelper.DICT_ROOT_PATH + DictWordDataHelper.DICT_NAME);
		if (dictFile.exists()) {
			return;
		}
		dictFile.getParentFile().mkdirs();
		File tempFile = new File(dictFile.getPath() + ".tmp");
		// Removes a temporary file left by an interrupted earlier build before starting over.
		tempFile.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tempFile, null);
		db.execSQL("create table word (_id integer primary key autoincrement, english text, yinbiao text, chinese text,"
				+ " form text, cihui text, example text, term_index integer, version integer)");
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(R.raw.english_dict_brief), "utf-8"));
		String line;
		db.beginTransaction();
		// All inserts share one transaction, so the bulk load is not committed row by row.
		while ((line = reader.readLine()) != null) {
			String[] fields = line.split("\t");
			// Lines without exactly five fields are skipped. split drops trailing empty fields, so
			// a line with an empty example is skipped too. The form, term_index and version
			// columns stay null.
			if (fields.length == 5) {
				db.execSQL("insert into word (english, yinbiao, chinese, cihui, example) values (?,?,?,?,?)", fields);
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		reader.close();
		db.close();
		// 写完再改名，中途失败时下次启动重新生成
		tempFile.renameTo(dictFile);
	}

	// 单词查询的历史记录
	public static void initQueryHistoryDb(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase(QUERY_HISTORY_DB_NAME, Context.MODE_PRIVATE, null);
		// "if not exists" lets this run on every start and keeps the earlier history.
		db.execSQL("create table if not exists query_history (_id integer primary key autoincrement, word text)");
		db.close();
	}
}
