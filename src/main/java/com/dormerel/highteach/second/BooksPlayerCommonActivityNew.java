/*
 * Plays one textbook unit, with one tab per menu entry and an optional explanation tab, and the
 * player switches between the line list and the explanation text. For an audio tab, loadLines
 * parses the raw text into the parallel timeList and textList, and the PlayerHandler is pointed at
 * the stored path with the same index. The handler's 201 messages move the seekbar and the
 * highlighted line, and its 202 message resets the button. The play button and line taps go
 * through isPlaying, which showPlay and showPause keep in step with the button image.
 * mPlayerHandler must exist before the first selectTab, because selecting a tab calls into it.
 */
package com.dormerel.highteach.second;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.MyPlaySeekbar;
import com.dormerel.highteach.common.PrefUtil;
import com.renvonor.englishsenior.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The unit player of the textbook lists: one tab per EXTRA_TOP_MENU_ARRAY entry, each showing the
 * lines of its raw text and playing its downloaded file; a tap on a line plays from its stamp. A
 * 讲解 tab shows raw explainRawId when EXTRA_HAVE_JIANGJIE is set.
 */
public class BooksPlayerCommonActivityNew extends BaseActivity {
	private String[] storePathArray;
	private String[] topMenuArray;
	private int[] rawIdArray;
	private int explainRawId;

	/**
	 * Starts at -1 so the selectTab(0) from onCreate is not skipped by the same-tab check.
	 */
	private int currentTab = -1;
	/**
	 * Row of textList now highlighted; -1 means none, and each loadLines resets it to -1.
	 */
	private int curPlayIndex = -1;
	/**
	 * Mirrors the button image, not the MediaPlayer; only showPlay and showPause change it, and a
	 * 202 from the handler clears it.
	 */
	private boolean isPlaying;
	/**
	 * Parallel to textList: entry i of each belongs to the same stamped line, so an adapter
	 * position indexes both lists.
	 */
	private ArrayList<Integer> timeList = new ArrayList<Integer>();
	private ArrayList<String> textList = new ArrayList<String>();

	private LinearLayout tabLayout;
	private ListView mListView;
	private View explainLayout;
	private ImageView operateBtn;
	private MyPlaySeekbar seekbar;
	private LinesAdapter listAdapter;
	private PlayerHandler mPlayerHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_books_player);
		Bundle extras = getIntent().getExtras();
		setTopbarTitle(extras.getString("unitName"));
		storePathArray = extras.getStringArray(Constant.EXTRA_STORE_PATH_ARRAY);
		topMenuArray = extras.getStringArray(Constant.EXTRA_TOP_MENU_ARRAY);
		rawIdArray = extras.getIntArray(Constant.EXTRA_RAWID_ARRAY);
		explainRawId = extras.getInt("explainRawId");

		findViewById(R.id.play_layout).setBackgroundColor(getResources().getColor(night() ? R.color.dark_bg_color : R.color.white));
		tabLayout = (LinearLayout) findViewById(R.id.player_tab_layout);
		explainLayout = findViewById(R.id.player_explain_layout);
		seekbar = (MyPlaySeekbar) findViewById(R.id.play_words_seekbar);
		mListView = (ListView) findViewById(R.id.play_listview_word);
		listAdapter = new LinesAdapter();
		mListView.setAdapter(listAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showPause();
				// The row position indexes timeList directly because the adapter's rows are
				// textList, which has the same length; the speed is read from the preferences on
				// each tap.
				mPlayerHandler.clickItemPlay(timeList.get(position), PrefUtil.get_PLAY_SPEED_WORD(mContext));
			}
		});
		operateBtn = (ImageView) findViewById(R.id.play_playorpause);
		operateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPlaying) {
					showPlay();
					mPlayerHandler.pause();
				} else {
					showPause();
					mPlayerHandler.play(PrefUtil.get_PLAY_SPEED_WORD(mContext));
				}
			}
		});
		// Must be set before the tab loop ends with selectTab(0), which calls initData on it.
		mPlayerHandler = new PlayerHandler(this, playHandler);

		// 一个菜单一个标签；有讲解时多一个"讲解"标签
		int tabCount = topMenuArray.length + (extras.getBoolean(Constant.EXTRA_HAVE_JIANGJIE) ? 1 : 0);
		// Example: three menus with EXTRA_HAVE_JIANGJIE set give four tabs, and tab 3 is the
		// explanation.
		for (int i = 0; i < tabCount; i++) {
			TextView tab = new TextView(this);
			tab.setText(i < topMenuArray.length ? topMenuArray[i].trim() : "讲解");
			tab.setPadding(24, 0, 24, 0);
			tab.setGravity(android.view.Gravity.CENTER);
			// A final copy of the loop index, so each listener selects its own tab.
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		selectTab(0);
	}

	private void selectTab(int index) {
		// Tapping the tab already shown does nothing, so playback is not reloaded.
		if (index == currentTab) {
			return;
		}
		currentTab = index;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			((TextView) tabLayout.getChildAt(i)).setTextColor(i == index ? selectTextColor : normalTextColor);
		}
		// Both branches stop or replace playback, so the button goes back to play first.
		showPlay();
		// Any index past the menus is the explanation tab; with two menus that is index 2.
		boolean isExplain = index >= topMenuArray.length;
		explainLayout.setVisibility(isExplain ? View.VISIBLE : View.GONE);
		mListView.setVisibility(isExplain ? View.GONE : View.VISIBLE);
		if (isExplain) {
			// Audio only pauses here; the player stays loaded until an audio tab calls initData,
			// which replaces it.
			mPlayerHandler.pause();
			StringBuilder explain = new StringBuilder();
			for (String line : readRaw(explainRawId)) {
				explain.append(line).append('\n');
			}
			((TextView) findViewById(R.id.player_explain_tv)).setText(explain.toString().trim());
			return;
		}
		// A tab with no raw id gets an empty list and an empty row list, but storePathArray still
		// needs an entry at every menu index.
		loadLines(index < rawIdArray.length ? readRaw(rawIdArray[index]) : new ArrayList<String>());
		// false turns looping off; initData releases the previous player before preparing this
		// path.
		mPlayerHandler.initData(storePathArray[index], false);
	}

	/**
	 * A line with a [mm:ss.xx] stamp starts an entry; a line without one (the Chinese of a text
	 * line) is added to the entry before it.
	 */
	private void loadLines(ArrayList<String> lines) {
		timeList.clear();
		textList.clear();
		// Reset with the lists so the old highlight cannot point into the new text.
		curPlayIndex = -1;
		for (String line : lines) {
			int end = line.indexOf(']');
			// Text lines that come before the first stamp are dropped, because there is no entry
			// to attach them to.
			if (line.startsWith("[") && end > 0) {
				// Example: "[00:03.20]Hello" adds time 3200 and text "Hello"; a following "你好"
				// turns that text into "Hello\n你好".
				timeList.add(stampToMsec(line.substring(1, end)));
				textList.add(line.substring(end + 1).trim());
			} else if (textList.size() > 0) {
				textList.set(textList.size() - 1, textList.get(textList.size() - 1) + "\n" + line);
			}
		}
		// The bar runs ten seconds past the last stamp, e.g. a last stamp of 62500 gives a max of
		// 72500; no stamps give 0.
		seekbar.setMax(timeList.isEmpty() ? 0 : timeList.get(timeList.size() - 1) + 10000);
		seekbar.setProgress(0);
		listAdapter.notifyDataSetChanged();
	}

	// "01:02.50" -> 62500
	private int stampToMsec(String stamp) {
		try {
			String[] parts = stamp.split(":");
			// Minutes times 60000 plus the seconds rounded to ms; a stamp without a colon or
			// number throws, and its line is then timed at 0.
			return Integer.parseInt(parts[0]) * 60000 + Math.round(Float.parseFloat(parts[1]) * 1000);
		} catch (Exception e) {
			return 0;
		}
	}

	private ArrayList<String> readRaw(int rawId) {
		ArrayList<String> lines = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(rawId), "utf-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines are skipped and every kept line is trimmed, so loadLines sees "[" as
				// the first character of a stamped line.
				if (line.trim().length() > 0) {
					lines.add(line.trim());
				}
			}
			reader.close();
		} catch (Exception e) {
			// On a read error the lines read so far are returned, which may be an empty list.
			e.printStackTrace();
		}
		return lines;
	}

	private void showPlay() {
		isPlaying = false;
		operateBtn.setImageResource(R.drawable.ic_play_normal);
	}

	private void showPause() {
		isPlaying = true;
		operateBtn.setImageResource(R.drawable.ic_pause_normal);
	}

	Handler playHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 201) {
				int position = (Integer) msg.obj;
				seekbar.setProgress(position);
				// 当前行：时间不超过播放位置的最后一行
				int index = -1;
				// Relies on ascending stamps: with times 0, 3200 and 7000, position 5000 gives
				// index 1, and a position before the first stamp gives -1.
				for (int i = 0; i < timeList.size() && timeList.get(i) <= position; i++) {
					index = i;
				}
				// Progress arrives every 300 ms, so the list is redrawn and scrolled only when the
				// current line changes.
				if (index != curPlayIndex) {
					curPlayIndex = index;
					listAdapter.notifyDataSetChanged();
					if (index >= 0) {
						mListView.smoothScrollToPosition(index);
					}
				}
			} else if (msg.what == 202) {
				// 202 marks the end of the file.
				showPlay();
			}
		}
	};

	/**
	 * Rows come from textList, and the row at curPlayIndex is coloured with selectTextColor.
	 */
	class LinesAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return textList.size();
		}

		@Override
		public Object getItem(int position) {
			return textList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_book_only_text, parent, false);
				// Set only when the row is inflated, since a recycled view keeps its background.
				convertView.findViewById(R.id.item_unit_line).setBackgroundColor(lineResColor);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.item_textview_english);
			textView.setText(textList.get(position));
			// Set on every bind, because a recycled row may still carry the colour of the row it
			// showed before.
			textView.setTextColor(position == curPlayIndex ? selectTextColor : normalTextColor);
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player and removes its progress posts, so playHandler gets no more 201
		// messages from it.
		mPlayerHandler.destory();
	}
}
