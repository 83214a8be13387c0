package com.dormerel.highteach.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Creates the app's databases at start. The text-search and practice databases live in the app's
 * own database folder; the others live under Constant.DB_DIR_PATH, next to the downloaded files,
 * so the download history stays with them.
 */
public class DataBaseFactory {
	public static final String BOOK_DB_NAME = "book.db";
	public static final String PRACTICE_DB_NAME = "practice.db";
	public static final String WORDS_DB_NAME = "words.db";
	public static final String PRACTICE_EXAMWORD_DB_NAME = "practice_examword.db";
	public static final String DOWNLOADED_DB_NAME = "downloaded.db";

	// 课文搜索的文本库和搜索记录
	public static void initBook(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase(BOOK_DB_NAME, Context.MODE_PRIVATE, null);
		db.execSQL("create table if not exists book (_id integer primary key autoincrement, term integer, unit integer,"
				+ " tag integer, bookversion integer, topmenu text, english text, chinese text)");
		db.execSQL("create table if not exists search_history (_id integer primary key autoincrement, text text)");
		db.close();
	}

	public static void initPractice(Context context) {
		context.openOrCreateDatabase(PRACTICE_DB_NAME, Context.MODE_PRIVATE, null).close();
	}

	public static void init(Context context) {
		openOrCreateInDbDir(WORDS_DB_NAME).close();
	}

	public static void initPractice_examword(Context context) {
		openOrCreateInDbDir(PRACTICE_EXAMWORD_DB_NAME).close();
	}

	// 下载记录，已下载过的单元再次下载不扣积分
	public static void initDownloaded(Context context) {
		SQLiteDatabase db = openOrCreateInDbDir(DOWNLOADED_DB_NAME);
		db.execSQL("create table if not exists download (term integer, unit integer)");
		db.close();
	}

	public static SQLiteDatabase openOrCreateInDbDir(String name) {
		new File(Constant.DB_DIR_PATH).mkdirs();
		return SQLiteDatabase.openOrCreateDatabase(new File(Constant.DB_DIR_PATH, name), null);
	}
}
