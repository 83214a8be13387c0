/*
 * Keeps one handle on downloaded.db, opened by openDownload and released by close. The check and
 * insert methods share the object's lock, so calls from different threads never use the handle at
 * the same time. While there is no open handle they return false or -1 instead of failing.
 */
package com.dormerel.highteach.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The download history: a (term + termAddValue, unit) pair downloaded once is not charged again.
 */
public class DataDownloadHelper {
	/**
	 * Public and may be null; each method checks it before use.
	 */
	public SQLiteDatabase mSQLiteDatabase;

	// 存储路径未就绪时打开失败，mSQLiteDatabase 保持为 null，onResume 时再试
	public void openDownload(Context context) {
		try {
			DataBaseFactory.initDownloaded(context);
			mSQLiteDatabase = DataBaseFactory.openOrCreateInDbDir(DataBaseFactory.DOWNLOADED_DB_NAME);
		} catch (Exception e) {
			mSQLiteDatabase = null;
		}
	}

	/**
	 * False covers both "not downloaded" and "database not open", so a closed database reads as
	 * not yet downloaded.
	 */
	public synchronized boolean wordHaveInDownload(int termKey, int unit) {
		if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
			return false;
		}
		Cursor cursor = mSQLiteDatabase.rawQuery("select count(*) from download where term=? and unit=?",
				new String[] { String.valueOf(termKey), String.valueOf(unit) });
		cursor.moveToFirst();
		boolean have = cursor.getInt(0) > 0;
		cursor.close();
		return have;
	}

	/**
	 * The table has no key, so inserting the same pair again adds another row, and the check still
	 * answers true.
	 */
	public synchronized long insertDownloadData(int termKey, int unit) {
		if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("term", termKey);
		values.put("unit", unit);
		return mSQLiteDatabase.insert("download", null, values);
	}

	/**
	 * Resetting the field to null lets openDownload be called again later.
	 */
	public synchronized void close() {
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
			mSQLiteDatabase = null;
		}
	}
}
