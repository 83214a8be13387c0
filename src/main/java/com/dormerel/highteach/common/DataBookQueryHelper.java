/*
 * Wraps book.db. open() first makes sure both tables exist and then keeps a single handle that
 * every other method uses, so open must be called before any of them. checkBookInsertState tells
 * whether a term and unit already have rows, and queryBookOfWord builds its WHERE clause from only
 * the filters it is given. The history is trimmed on each insert, so the stored count never
 * exceeds the query's limit.
 */
package com.dormerel.highteach.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormerel.highteach.model.Book;

import java.util.ArrayList;

/**
 * The text-search database (every line of every textbook) and the search history, newest first
 * and at most LARGEST_HISTORY_COUNT entries.
 */
public class DataBookQueryHelper {
	/**
	 * Serves as both the history query's limit and the trim bound applied after each insert.
	 */
	public static final int LARGEST_HISTORY_COUNT = 20;
	/**
	 * Null until open() runs; every other method dereferences it.
	 */
	private SQLiteDatabase mSQLiteDatabase;

	public void open(Context context) {
		DataBaseFactory.initBook(context);
		// initBook closes its own handle, so a second handle is opened here and kept for reuse.
		mSQLiteDatabase = context.openOrCreateDatabase(DataBaseFactory.BOOK_DB_NAME, Context.MODE_PRIVATE, null);
	}

	// 该册该单元的文本是否已经插入
	public boolean checkBookInsertState(int term, int unit) {
		// count(*) without a GROUP BY always yields exactly one row, so moveToFirst finds it.
		Cursor cursor = mSQLiteDatabase.rawQuery("select count(*) from book where term=? and unit=?",
				new String[] { String.valueOf(term), String.valueOf(unit) });
		cursor.moveToFirst();
		boolean inserted = cursor.getInt(0) > 0;
		cursor.close();
		return inserted;
	}

	public long insertBookData(Book book) {
		ContentValues values = new ContentValues();
		values.put("term", book.getTerm());
		values.put("unit", book.getUnit());
		values.put("tag", book.getTag());
		values.put("bookversion", book.getBookversion());
		values.put("topmenu", book.getTopmenu());
		values.put("english", book.getEnglish());
		values.put("chinese", book.getChinese());
		// Returns the new row id, or -1 if the insert fails, as SQLiteDatabase.insert does.
		return mSQLiteDatabase.insert("book", null, values);
	}

	/**
	 * Lines of the given textbook version whose English contains word, ignoring case. term and
	 * unit narrow the search; -1 means any.
	 */
	public ArrayList<Book> queryBookOfWord(String word, int term, int unit, int bookVersion) {
		// Only the english column is searched; SQLite's LIKE ignores case for ASCII letters.
		String sql = "select * from book where english like ? and bookversion=?";
		ArrayList<String> args = new ArrayList<String>();
		args.add("%" + word + "%");
		args.add(String.valueOf(bookVersion));
		// Example: term -1 and unit 3 give "... and bookversion=? and unit=?" with args [%word%,
		// version, "3"]; args are appended in the same order as their placeholders.
		if (term != -1) {
			sql += " and term=?";
			args.add(String.valueOf(term));
		}
		if (unit != -1) {
			sql += " and unit=?";
			args.add(String.valueOf(unit));
		}
		// Ordering by _id returns lines in the order they were inserted.
		Cursor cursor = mSQLiteDatabase.rawQuery(sql + " order by _id", args.toArray(new String[0]));
		ArrayList<Book> list = new ArrayList<Book>();
		while (cursor.moveToNext()) {
			Book book = new Book();
			book.setTerm(cursor.getInt(cursor.getColumnIndex("term")));
			book.setUnit(cursor.getInt(cursor.getColumnIndex("unit")));
			book.setTag(cursor.getInt(cursor.getColumnIndex("tag")));
			book.setBookversion(cursor.getInt(cursor.getColumnIndex("bookversion")));
			book.setTopmenu(cursor.getString(cursor.getColumnIndex("topmenu")));
			book.setEnglish(cursor.getString(cursor.getColumnIndex("english")));
			book.setChinese(cursor.getString(cursor.getColumnIndex("chinese")));
			list.add(book);
		}
		cursor.close();
		return list;
	}

	public ArrayList<String> querySearchHistoryList() {
		// _id autoincrements, so descending _id order puts the newest entries first.
		Cursor cursor = mSQLiteDatabase.rawQuery("select text from search_history order by _id desc limit ?",
				new String[] { String.valueOf(LARGEST_HISTORY_COUNT) });
		ArrayList<String> list = new ArrayList<String>();
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}

	// 插入后只保留最新的 LARGEST_HISTORY_COUNT 条
	public long insertSearchHistoryData(String text) {
		ContentValues values = new ContentValues();
		values.put("text", text);
		long rowId = mSQLiteDatabase.insert("search_history", null, values);
		// Example: with 20 rows stored, inserting a 21st deletes the row with the smallest _id;
		// the same text inserted twice is kept as two rows.
		mSQLiteDatabase.execSQL("delete from search_history where _id not in (select _id from search_history order by _id desc limit ?)",
				new Object[] { LARGEST_HISTORY_COUNT });
		return rowId;
	}

	/**
	 * Clears only the search history; the textbook rows stay.
	 */
	public void deleteAllHistory() {
		mSQLiteDatabase.delete("search_history", null, null);
	}
}
