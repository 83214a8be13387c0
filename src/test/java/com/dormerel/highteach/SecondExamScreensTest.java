/*
 * Opens the 高考专题 screens directly with termName and termAddValue extras, then follows their grid
 * and list cells to the screens those cells start. setUp resets the app and still starts the home
 * screen once. open gives a screen that Robolectric has created, started and resumed, while
 * openController keeps the controller for a test that must destroy and reopen a screen. Cells are
 * built through each adapter's getView, and rawText reads a raw resource whole so the texts shown
 * can be compared with the files they come from.
 */
package com.dormerel.highteach;

import static com.dormerel.highteach.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.exam.ExamExplainUnitActivity;
import com.dormerel.highteach.exam.UnitWordsCommonActivity;
import com.dormerel.highteach.practice_read.PracticeReadUnitActivity;
import com.dormerel.highteach.practice_wanxing.PracticeWanxingUnitActivity;
import com.dormerel.highteach.second.PlayerZuowenActivity;
import com.dormerel.highteach.second.UnitVideoActivity;
import com.renvonor.englishsenior.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Scanner;

/** The 高考专题 screens: 词汇, 听力, 语法 and the 写作 family of lists. */
@RunWith(RobolectricTestRunner.class)
public class SecondExamScreensTest {

	@Before
	public void setUp() throws Exception {
		resetApp("http://127.0.0.1:1");
		acceptedBefore();
		startHome();
	}

	private static <T extends Activity> T open(Class<T> cls, String termName, int termAddValue) {
		return openController(cls, termName, termAddValue).get();
	}

	/**
	 * setup() takes the screen through create, start and resume, so the grids are filled before
	 * any cell is read.
	 */
	private static <T extends Activity> ActivityController<T> openController(Class<T> cls, String termName, int termAddValue) {
		Bundle extras = new Bundle();
		extras.putString("termName", termName);
		extras.putInt("termAddValue", termAddValue);
		return Robolectric.buildActivity(cls, new Intent(app(), cls).putExtras(extras)).setup();
	}

	private static View cell(Activity activity, int gridId, int position) {
		GridView grid = (GridView) activity.findViewById(gridId);
		// A null convertView makes each call build a new cell, and the click goes to that cell, so
		// its listeners must be set in getView.
		return grid.getAdapter().getView(position, null, grid);
	}

	private static String rawText(int rawId) {
		// The \A delimiter makes the whole stream a single token; it is trimmed before comparison.
		return new Scanner(app().getResources().openRawResource(rawId), "utf-8").useDelimiter("\\A").next().trim();
	}

	private static void sparseFile(String path, long size) throws Exception {
		try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
			// setLength gives a file of exactly the given size without writing data; the tests
			// rely only on its length.
			file.setLength(size);
		}
	}

	@Test
	public void vocabularyModesSwitchGroupsOpenAndALongPressDeletesTheGroupFiles() throws Exception {
		SecondExamWordActivity words = open(SecondExamWordActivity.class, "词汇", 0);
		// The three play-style switches, each layout paired by index with the text view it
		// updates.
		int[] layouts = { R.id.topbar_change_playstyle_layout, R.id.topbar_change_playstyle_layout_zimu, R.id.topbar_change_playstyle_layout_other };
		int[] texts = { R.id.topbar_change_playstyle_middle_tv, R.id.topbar_change_playstyle_middle_tv_zimu, R.id.topbar_change_playstyle_middle_tv_other };
		for (int i = 0; i < 3; i++) {
			words.findViewById(layouts[i]).performClick();
			ListView choices = (ListView) latestPopup().getContentView().findViewById(R.id.popup_night_choose_lv);
			// Choice 1 in each popup is stored as 1, shown as 英文 and explained in a dialog about
			// 只读英文.
			choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
			assertEquals("  英文  ", text(words, texts[i]));
			assertTrue(dialogMessage(latestDialog()).contains("只读英文"));
		}
		// Each of the three modes keeps its own preference.
		assertEquals(1, PrefUtil.get_PLAY_STYLE_EXAM_LUANXU(app()));
		assertEquals(1, PrefUtil.get_PLAY_STYLE_EXAM_ZIMU(app()));
		assertEquals(1, PrefUtil.get_PLAY_STYLE_EXAM_OTHER(app()));

		cell(words, R.id.group_exam_gridview01, 1).performClick();
		Intent intent = shadowOf(words).getNextStartedActivity();
		assertEquals(UnitWordsCommonActivity.class.getName(), intent.getComponent().getClassName());
		// The group cell passes the exam-word prefix as the store path to the unit list.
		assertEquals(Constant.STORE_PATH_QIANZUI_EXAMWORD, intent.getStringExtra(Constant.EXTRA_STORE_PATH));

		// A file under group 1's prefix gives the long-press deletion something to remove; the
		// test waits until it is gone.
		File unit = new File(Constant.STORE_PATH_QIANZUI_EXAMWORD + "1_3.pep");
		unit.createNewFile();
		cell(words, R.id.group_exam_gridview01, 1).performLongClick();
		clickDialogOk(latestDialog());
		idleUntil(() -> !unit.exists());
	}

	@Test
	public void listeningGroupsAndYearsOpenTheirUnitListsAndTheTipsVideo() throws Exception {
		SecondExamListenActivity listen = open(SecondExamListenActivity.class, "听力", 0);
		cell(listen, R.id.group_exam_gridview01, 2).performClick();
		UnitWordsCommonActivity moni = nextActivity(listen, UnitWordsCommonActivity.class);
		// Cell 2 of the first grid opens a unit list with five rows.
		assertEquals(5, ((ListView) moni.findViewById(R.id.unit_listview)).getAdapter().getCount());

		// 2010 is the third year in order (index 2) and has seven recordings.
		cell(listen, R.id.group_exam_gridview02, 15).performClick();
		// Cell 15 of the second grid is the one that opens this year's list.
		UnitWordsCommonActivity year = nextActivity(listen, UnitWordsCommonActivity.class);
		assertEquals("2010年", text(year, R.id.topbar_text));
		assertEquals(7, ((ListView) year.findViewById(R.id.unit_listview)).getAdapter().getCount());

		// 模拟 group 3 and the year with index 2 keep their last opened unit apart.
		sparseFile(Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_MONI + "2_0.pep", 7383026);
		// With the file sized in place, opening unit 0 starts the player instead of offering a
		// download.
		moni.itemClick(0);
		assertEquals(PlayerZuowenActivity.class.getName(), shadowOf(moni).getNextStartedActivity().getComponent().getClassName());
		// The year key for index 2 is still unset (default -1), so the 模拟 group's last-opened unit
		// is not written to it.
		assertEquals(-1, app().getSharedPreferences("enspeakdictpref", Context.MODE_PRIVATE).getInt("exam_zhenti_listen_2", -1));

		listen.findViewById(R.id.group_exam_video_listen_layout_jieti).performClick();
		UnitVideoActivity videos = nextActivity(listen, UnitVideoActivity.class);
		// The tips video list has eight rows.
		assertEquals(8, ((ListView) videos.findViewById(R.id.unit_listview)).getAdapter().getCount());
	}

	@Test
	public void aGrammarTopicShowsItsUnitsTextsAndTheTenseVideosOpen() throws Exception {
		ActivityController<SecondExamGrammerActivity> controller = openController(SecondExamGrammerActivity.class, "语法", 0);
		SecondExamGrammerActivity grammar = controller.get();
		cell(grammar, R.id.group_exam_gridview01, 1).performClick();
		ExamExplainUnitActivity topic = nextActivity(grammar, ExamExplainUnitActivity.class);
		assertEquals("名词", text(topic, R.id.topbar_text));
		ListView units = (ListView) topic.findViewById(R.id.unit_listview);
		// Row 1 is chosen with a null view; its text is the raw resource at offset 1 from
		// grammer_unit01_00.
		units.performItemClick(null, 1, 1);
		assertEquals(rawText(R.raw.grammer_unit01_00 + 1), text(topic, R.id.player_explain_tv));
		// The first back press returns from the text to the unit list inside the same screen and
		// does not finish it.
		topic.onBackPressed();
		assertEquals(View.VISIBLE, units.getVisibility());
		assertFalse(topic.isFinishing());

		grammar.findViewById(R.id.group_exam_grammer_layout02).performClick();
		assertEquals("英语时态", text(nextActivity(grammar, UnitVideoActivity.class), R.id.topbar_text));

		// Back later, the topic opened last is the one highlighted.
		controller.pause().stop().destroy();
		grammar = open(SecondExamGrammerActivity.class, "语法", 0);
		int latest = grammar.getResources().getColor(R.color.latest_use_color);
		assertEquals(latest, ((android.widget.TextView) cell(grammar, R.id.group_exam_gridview01, 1).findViewById(R.id.item_group_gridview_tv)).getCurrentTextColor());
		// The same position in the second grid keeps its normal colour, so the highlight is kept
		// per grid.
		assertNotEquals(latest, ((android.widget.TextView) cell(grammar, R.id.group_exam_gridview02, 1).findViewById(R.id.item_group_gridview_tv)).getCurrentTextColor());
	}

	@Test
	public void theWritingFamilyRowsOpenTheScreensTheirCodeNames() throws Exception {
		// Each row holds a termAddValue, a list position and the screen that position must open.
		Object[][] rows = { { 6600, 0, ExamExplainUnitActivity.class }, { 6600, 4, UnitWordsCommonActivity.class },
				{ 6800, 1, ExamExplainUnitActivity.class }, { 6800, 3, PracticeWanxingUnitActivity.class },
				{ 7000, 2, ExamExplainUnitActivity.class }, { 7200, 2, PracticeReadUnitActivity.class },
				{ 8200, 1, ExamExplainUnitActivity.class }, { 7500, 2, ExamExplainUnitActivity.class } };
		for (Object[] row : rows) {
			// Every row uses the same termName, so termAddValue and position alone pick the
			// screen.
			SecondExamXiezuoActivity list = open(SecondExamXiezuoActivity.class, "专题", (Integer) row[0]);
			ListView listView = (ListView) list.findViewById(R.id.group_exam_listview01);
			listView.getAdapter().getView((Integer) row[1], null, listView).performClick();
			nextActivity(list, (Class<? extends Activity>) row[2]);
		}
		// A practice list shows the passage of its unit.
		SecondExamXiezuoActivity wanxing = open(SecondExamXiezuoActivity.class, "完形填空", 6800);
		ListView listView = (ListView) wanxing.findViewById(R.id.group_exam_listview01);
		listView.getAdapter().getView(4, null, listView).performClick();
		PracticeWanxingUnitActivity practice = nextActivity(wanxing, PracticeWanxingUnitActivity.class);
		((ListView) practice.findViewById(R.id.unit_listview)).performItemClick(null, 1, 1);
		// The practice text is the raw resource at offset 1 from wan_xing_yuanwen_unit04_00,
		// matching row 1.
		assertEquals(rawText(R.raw.wan_xing_yuanwen_unit04_00 + 1), text(practice, R.id.player_explain_tv));
	}
}
