/*
 * Checks the two exam tab pages of the home screen. On the listening page, it checks the group
 * grids and an old-groups section that only shows when a listening book file exists. On the exam
 * page, it checks that topic cells start different screens with a termAddValue extra, and it opens
 * both video entries. Each page is rebuilt on every tab click and read as the single child of the
 * home content container.
 */
package com.dormerel.highteach;

import static com.dormerel.highteach.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.exam.UnitWordsCommonActivity;
import com.dormerel.highteach.second.UnitVideoActivity;
import com.renvonor.englishsenior.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The 听力练习 and 高考专题 tab pages. */
@RunWith(RobolectricTestRunner.class)
public class ExamTabsTest {

	@Before
	public void setUp() throws Exception {
		resetApp("http://127.0.0.1:1");
		acceptedBefore();
	}

	/**
	 * Clicking the tab replaces the container's content, so a page taken before a later click no
	 * longer reflects the current state.
	 */
	private static View page(HomeGroupActivity home, int tab) {
		home.findViewById(tab).performClick();
		return ((LinearLayout) home.findViewById(R.id.lay_contant)).getChildAt(0);
	}

	/**
	 * Builds the cell through the adapter with no recycled view rather than asking the grid for a
	 * laid-out child; the test relies on getView attaching the click handler.
	 */
	private static View cell(View page, int gridId, int position) {
		GridView grid = (GridView) page.findViewById(gridId);
		return grid.getAdapter().getView(position, null, grid);
	}

	@Test
	public void theListeningTabShowsItsGroupsAndAGroupOpensItsUnitList() throws Exception {
		HomeGroupActivity home = startHome();
		View page = page(home, R.id.base_bar_exam_clicklayout);
		assertEquals(2, ((GridView) page.findViewById(R.id.group_exam_gridview01_new)).getAdapter().getCount());
		assertEquals(View.GONE, page.findViewById(R.id.group_listen_old_layout).getVisibility());

		// An empty file named 3_0.pep under the listening book prefix is enough; the page is then
		// rebuilt so it looks for the file again.
		new File(Constant.STORE_PATH_QIANZUI_LISTEN_BOOK + "3_0.pep").createNewFile();
		page = page(home, R.id.base_bar_exam_clicklayout);
		assertEquals(View.VISIBLE, page.findViewById(R.id.group_listen_old_layout).getVisibility());

		// Position 1 of the second grid is group 2, as the title below shows.
		cell(page, R.id.group_exam_gridview02_new, 1).performClick();
		UnitWordsCommonActivity units = nextActivity(home, UnitWordsCommonActivity.class);
		assertEquals("高二听力练习题  第2组", text(units, R.id.topbar_text));
		// group 2 of 高二 is the fourth of the new groups: 16 units
		assertEquals(16, ((ListView) units.findViewById(R.id.unit_listview)).getAdapter().getCount());
	}

	@Test
	public void theExamTabTopicsAndVideosOpenTheirScreens() throws Exception {
		HomeGroupActivity home = startHome();
		View page = page(home, R.id.base_bar_explain_clicklayout);
		Class<?>[] screens = { SecondExamWordActivity.class, SecondExamListenActivity.class, SecondExamGrammerActivity.class,
				SecondExamXiezuoActivity.class, SecondExamXiezuoActivity.class, SecondExamXiezuoActivity.class,
				SecondExamXiezuoActivity.class, SecondExamXiezuoActivity.class, SecondExamXiezuoActivity.class };
		int[] addValues = { 0, 0, 0, 6600, 6800, 7000, 7200, 8200, 7500 };
		for (int i = 0; i < screens.length; i++) {
			cell(page, R.id.group_exampractice_gridview, i).performClick();
			// getNextStartedActivity removes the intent, so each pass reads only the one this
			// click started.
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// getIntExtra defaults to 0, so the first three topics pass whether or not they carry
			// the extra; the six writing topics share one activity and differ only by this value.
			assertEquals(addValues[i], intent.getIntExtra("termAddValue", 0));
		}
		page.findViewById(R.id.group_exam_video_layout01).performClick();
		assertEquals("高考题型分析", text(nextActivity(home, UnitVideoActivity.class), R.id.topbar_text));
		page.findViewById(R.id.group_exam_video_layout02).performClick();
		Activity videos = nextActivity(home, UnitVideoActivity.class);
		assertEquals(videos.getString(R.string.exam_video_listen_zhenti_title), text(videos, R.id.topbar_text));
		assertEquals(31, ((ListView) videos.findViewById(R.id.unit_listview)).getAdapter().getCount());
	}
}
