package com.dormerel.highteach.search;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.renvonor.englishsenior.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * A search result's whole unit: the lines of raw singleRawId (a word list, or English lines each
 * followed by their Chinese), with every occurrence of the search word in red; the list opens at
 * the first line that holds it.
 */
public class SearchResultDetailActivity extends BaseActivity {
	private String searchWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_explain);
		Bundle extras = getIntent().getExtras();
		searchWord = extras.getString("searchword");
		setTopbarTitle(extras.getString("termName") + " (" + extras.getString("unitName") + ")");
		findViewById(R.id.play_layout).setBackgroundColor(getResources().getColor(night() ? R.color.dark_bg_color : R.color.white));

		final ArrayList<String> lines = readLines(extras.getInt("singleRawId"), extras.getBoolean("singleIsWord"));
		ListView listView = (ListView) findViewById(R.id.unit_listview);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_book_only_text, R.id.item_textview_english, lines) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView textView = (TextView) view.findViewById(R.id.item_textview_english);
				textView.setText(highlight(lines.get(position)));
				textView.setTextColor(normalTextColor);
				view.findViewById(R.id.item_unit_line).setBackgroundColor(lineResColor);
				return view;
			}
		});
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i).toLowerCase().contains(searchWord.toLowerCase())) {
				listView.setSelection(i);
				break;
			}
		}
	}

	/**
	 * A word list has one word a line; a text has an English line followed by its Chinese line,
	 * shown together. The [mm:ss.xx] stamp before the first "]" is dropped.
	 */
	private ArrayList<String> readLines(int rawId, boolean isWord) {
		ArrayList<String> lines = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(rawId), "utf-8"));
			String line;
			int count = 0;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() <= 1) {
					continue;
				}
				count++;
				if (isWord || count % 2 == 1) {
					lines.add(line.substring(line.indexOf("]") + 1).trim());
				} else {
					lines.set(lines.size() - 1, lines.get(lines.size() - 1) + "\n" + line.trim());
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lines;
	}

	private CharSequence highlight(String text) {
		SpannableString span = new SpannableString(text);
		String lower = text.toLowerCase();
		String key = searchWord.toLowerCase();
		for (int index = lower.indexOf(key); key.length() > 0 && index != -1; index = lower.indexOf(key, index + key.length())) {
			span.setSpan(new ForegroundColorSpan(Color.RED), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}
}
