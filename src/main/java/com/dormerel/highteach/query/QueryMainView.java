/*
 * Builds the word-lookup page and switches it between a word list and a single dictionary entry.
 * Each text change calls showWords. With empty input it fills the list from the history database;
 * otherwise it uses the matches from dictHelper.queryWordSimilar. Choosing a row or pressing
 * search calls showEntry, which records the word in the history and shows its fields in place of
 * the list.
 */
package com.dormerel.highteach.query;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.highteach.search.DictWord;
import com.dormerel.highteach.search.DictWordDataHelper;
import com.renvonor.englishsenior.R;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Page 1 of SearchActivity, 单词查询: typing lists the dictionary words that start with the input;
 * choosing one shows its entry and adds it to the lookup history, which shows while the input is
 * empty.
 */
public class QueryMainView {
	private View rootView;
	private EditText wordEdit;
	private TextView tipTv;
	private ListView wordListView;
	private View entryLayout;
	private DictWordDataHelper dictHelper;
	private SQLiteDatabase historyDb;
	private ArrayList<String> words = new ArrayList<String>();
	private ArrayAdapter<String> wordAdapter;

	public QueryMainView(Activity activity) {
		rootView = LayoutInflater.from(activity).inflate(R.layout.query_main_view, null);
		dictHelper = new DictWordDataHelper();
		// The dictionary helper is opened before any query. The history table is created before
		// the history database is opened for use here.
		dictHelper.open(activity);
		DataBaseFactoryQuery.initQueryHistoryDb(activity);
		historyDb = activity.openOrCreateDatabase(DataBaseFactoryQuery.QUERY_HISTORY_DB_NAME, Context.MODE_PRIVATE, null);

		tipTv = (TextView) rootView.findViewById(R.id.search_tip);
		entryLayout = rootView.findViewById(R.id.dictdialog_scroll);
		wordListView = (ListView) rootView.findViewById(R.id.search_listview);
		wordAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, words);
		wordListView.setAdapter(wordAdapter);
		wordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dictionary rows read "word  meaning", so the part before the two spaces is the
				// word. History rows hold only the word and pass through unchanged.
				showEntry(words.get(position).split("  ")[0]);
			}
		});
		wordEdit = (EditText) rootView.findViewById(R.id.search_edit);
		wordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showWords(s.toString().trim());
			}
		});
		wordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					showEntry(wordEdit.getText().toString().trim());
				}
				// Returning false lets the keyboard keep its default handling of the action.
				return false;
			}
		});
		// Starts on the history list.
		showWords("");
	}

	public View getView() {
		return rootView;
	}

	// 输入为空时显示查询记录，否则显示以输入开头的单词
	private void showWords(String input) {
		words.clear();
		if (input.length() == 0) {
			// Newest first, because each lookup re-inserts its word with a higher _id.
			Cursor cursor = historyDb.rawQuery("select word from query_history order by _id desc", null);
			while (cursor.moveToNext()) {
				words.add(cursor.getString(0));
			}
			cursor.close();
		} else {
			// A null result is treated like no matches.
			ArrayList<DictWord> similar = dictHelper.queryWordSimilar(input);
			if (similar != null) {
				for (DictWord word : similar) {
					// The stored English is passed through decode for display. The meaning follows
					// after two spaces, which the row click relies on to split the word back out.
					words.add(decode(word.getEnglish()) + "  " + word.getChinese());
				}
			}
		}
		// The no-result tip shows only for non-empty input with no matches, never for an empty
		// history.
		tipTv.setVisibility(input.length() > 0 && words.isEmpty() ? View.VISIBLE : View.GONE);
		wordAdapter.notifyDataSetChanged();
		// Any entry on screen is hidden again, so typing always returns to the list.
		entryLayout.setVisibility(View.GONE);
		wordListView.setVisibility(View.VISIBLE);
	}

	private void showEntry(String english) {
		DictWord word = dictHelper.queryDictWord(english);
		// An unknown word shows the tip and leaves both the history and the current view
		// unchanged.
		if (word == null) {
			tipTv.setVisibility(View.VISIBLE);
			return;
		}
		// Deleting first keeps one row per word and moves a repeated lookup to the top of the
		// history.
		historyDb.execSQL("delete from query_history where word=?", new Object[] { english });
		historyDb.execSQL("insert into query_history (word) values (?)", new Object[] { english });
		((TextView) rootView.findViewById(R.id.dialog_english)).setText(english);
		((TextView) rootView.findViewById(R.id.item_query_tv_pinyin)).setText("[" + word.getYinbiao() + "]");
		((TextView) rootView.findViewById(R.id.dialog_chinese)).setText(word.getChinese());
		((TextView) rootView.findViewById(R.id.dialog_phrase)).setText("词汇：" + word.getCihui());
		((TextView) rootView.findViewById(R.id.dialog_example)).setText("例句：" + word.getExample());
		tipTv.setVisibility(View.GONE);
		wordListView.setVisibility(View.GONE);
		entryLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the text unchanged when it is not valid URL encoding, such as a stray % sign.
	 */
	private String decode(String english) {
		try {
			return URLDecoder.decode(english, "utf-8");
		} catch (Exception e) {
			return english;
		}
	}
}
