/*
 * Switches one screen between two states, the unit list and the text of one unit, hiding the list
 * while a text is shown. onCreate reads the term name, unit names and first raw id from the
 * extras, which must be present. showUnit loads the raw file for the row, fills the text view and
 * swaps the views and the title. onBackPressed swaps them back before it lets the screen close.
 */
package com.dormerel.highteach.exam;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.common.Constant;
import com.renvonor.englishsenior.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * An offline list of text lessons: the units of EXTRA_UNIT_NAME_ARRAY under termName; unit i
 * shows the text of raw EXTRA_WORD_TXT_FIRST_RAW_ID + i. The back key returns from a text to the
 * list.
 */
public class ExamExplainUnitActivity extends BaseActivity {
	private String termName;
	private String[] unitNameArray;
	private int firstRawId;
	private ListView mListView;
	private View textLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_explain);
		Bundle extras = getIntent().getExtras();
		termName = extras.getString("termName");
		unitNameArray = extras.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
		firstRawId = extras.getInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID);
		setTopbarTitle(termName);
		findViewById(R.id.play_layout).setBackgroundColor(getResources().getColor(night() ? R.color.dark_bg_color : R.color.white));
		textLayout = findViewById(R.id.player_explain_layout);
		mListView = (ListView) findViewById(R.id.unit_listview);
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, unitNameArray) {
			// Each row is recoloured with normalTextColor, so the list follows the day or night
			// colours chosen in BaseActivity.onCreate.
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setTextColor(normalTextColor);
				return view;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showUnit(position);
			}
		});
	}

	private void showUnit(int position) {
		StringBuilder text = new StringBuilder();
		try {
			// Read as UTF-8, line by line; a read error is only logged, and whatever was read
			// before it is still shown, possibly nothing.
			BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(firstRawId + position), "utf-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				text.append(line).append('\n');
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextView textView = (TextView) findViewById(R.id.player_explain_tv);
		// trim removes the newline appended after the last line.
		textView.setText(text.toString().trim());
		textView.setTextColor(normalTextColor);
		// The top-bar back icon set up again here calls finish, unlike the back key, which returns
		// to the list.
		setTopbarTitle(unitNameArray[position]);
		mListView.setVisibility(View.GONE);
		textLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// The text layout's visibility is the only record of which state the screen is in.
		if (textLayout.getVisibility() == View.VISIBLE) {
			textLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			setTopbarTitle(termName);
		} else {
			super.onBackPressed();
		}
	}
}
