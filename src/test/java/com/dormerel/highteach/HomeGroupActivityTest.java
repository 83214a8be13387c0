/*
 * Follows the home screen through start-up: the first-run privacy consent and both answers to it,
 * and a later start that sets the storage root, creates both databases and labels the saved
 * textbook version. It also covers moving files from the old external folder into the package
 * folder, the bottom tabs, and the back-key exit dialog. setUp leaves the consent unanswered, so
 * each test that skips the dialog calls acceptedBefore itself. Tests that need the views built
 * wait through startHome, which idles until the start layout is hidden. The consent tests build
 * the activity plainly, because that layout only hides after agreeing.
 */
package com.dormerel.highteach;

import static com.dormerel.highteach.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.DataBaseFactory;
import com.dormerel.highteach.common.PrefUtil;
import com.renvonor.englishsenior.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeGroupActivityTest {

	@Before
	public void setUp() throws Exception {
		resetApp("http://127.0.0.1:1");
	}

	@Test
	public void firstRunShowsConsentDialogAndAgreeingOpensTheTextbookTab() throws Exception {
		// Built without startHome, whose wait could not end while the consent dialog is open.
		final HomeGroupActivity home = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
		Dialog consent = latestDialog();
		assertTrue(consent.isShowing());
		// The consent form of the common dialog shows its privacy section.
		assertEquals(View.VISIBLE, consent.findViewById(R.id.commondialog_yinsi).getVisibility());

		clickDialogOk(consent);
		assertFalse(consent.isShowing());
		assertFalse(PrefUtil.get_IS_SHOW_YINSI_SHENGMING(app()));
		// Agreeing lets start-up go on and hide the start layout.
		idleUntil(() -> home.findViewById(R.id.base_start_layout).getVisibility() == View.GONE);
		assertEquals("课本点读", text(home, R.id.topbar_text));
	}

	@Test
	public void decliningTheConsentFinishes() {
		HomeGroupActivity home = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
		clickDialogCancel(latestDialog());
		// Declining finishes the activity and leaves the consent flag set, so the dialog shows
		// again on the next start.
		assertTrue(home.isFinishing());
		assertTrue(PrefUtil.get_IS_SHOW_YINSI_SHENGMING(app()));
	}

	@Test
	public void laterRunSetsStorageCreatesDatabasesAndShowsTheSavedVersion() throws Exception {
		acceptedBefore();
		// Version 1 is the one the top bar is expected to name below.
		app().getSharedPreferences("enspeakdictpref", Context.MODE_PRIVATE).edit().putInt("book_version", 1).commit();
		HomeGroupActivity home = startHome();

		// No consent dialog, and no update dialog, because the server address is a closed port.
		assertNull(latestDialog());
		String root = CommonUtil.getPackageStorePath(app());
		assertEquals(root, Constant.WORDS_DIR_PATH);
		assertEquals(root, PrefUtil.get_ROOT_PATH(app()));
		// The book database sits in the app's database folder and the downloaded database under
		// DB_DIR_PATH.
		assertTrue(app().getDatabasePath(DataBaseFactory.BOOK_DB_NAME).exists());
		assertTrue(new File(Constant.DB_DIR_PATH, DataBaseFactory.DOWNLOADED_DB_NAME).exists());
		assertEquals("外研社", text(home, R.id.topbar_collect_middle_tv));
		GridView grid = (GridView) home.findViewById(R.id.main_grid_view_new);
		assertEquals(7, grid.getAdapter().getCount());
		// versionCode 19 is not the 23 the start-up check wants: the home screen closes itself.
		assertTrue(home.isFinishing());
	}

	@Test
	public void dataInTheOldStorageFolderMovesToThePackageFolder() throws Exception {
		acceptedBefore();
		// The old folder holds one top-level file and one nested file, so both flat and nested
		// moves are checked.
		File old = new File(android.os.Environment.getExternalStorageDirectory(), "wordshighteach_new");
		new File(old, "record").mkdirs();
		java.nio.file.Files.write(new File(old, "unit0_0.pep").toPath(), new byte[] { 1, 2, 3 });
		java.nio.file.Files.write(new File(old, "record/r.amr").toPath(), new byte[] { 4 });
		// The saved root path pointing at the old folder is what start-up moves from; afterwards
		// the preference is removed.
		app().getSharedPreferences("enspeakdictpref", Context.MODE_PRIVATE).edit().putString(PrefUtil.PREF_ROOT_PATH, old.getPath()).commit();
		HomeGroupActivity home = startHome();

		String root = CommonUtil.getPackageStorePath(app());
		assertEquals(root, Constant.WORDS_DIR_PATH);
		assertEquals(3, new File(root, "unit0_0.pep").length());
		assertTrue(new File(root, "record/r.amr").exists());
		assertNull(app().getSharedPreferences("enspeakdictpref", Context.MODE_PRIVATE).getString(PrefUtil.PREF_ROOT_PATH, null));
		// The old textbooks found their way: the old grid shows.
		assertEquals(View.VISIBLE, home.findViewById(R.id.main_grid_view).getVisibility());
	}

	@Test
	public void bottomTabsShowTheirPagesOneAtATime() throws Exception {
		acceptedBefore();
		HomeGroupActivity home = startHome();
		LinearLayout container = (LinearLayout) home.findViewById(R.id.lay_contant);
		// The five arrays are indexed together; the order ends on the textbook tab, so the Me tab
		// has been left by the end.
		int[] tabs = { R.id.base_bar_exam_clicklayout, R.id.base_bar_explain_clicklayout, R.id.base_bar_more_clicklayout, R.id.base_bar_main_clicklayout };
		String[] titles = { "听力练习", "高考专题", "我的", "课本点读" };
		int[] pageViews = { R.id.group_exam_gridview01_new, R.id.group_exampractice_gridview, R.id.more_personal_notlogin, R.id.main_grid_view_new };
		int[] icons = { R.id.main_group_bottombar_iv02, R.id.main_group_bottombar_iv03, R.id.main_group_bottombar_iv05, R.id.main_group_bottombar_iv01 };
		int[] pressed = { R.drawable.ic_bottombar02_press, R.drawable.ic_bottombar03_press, R.drawable.ic_bottombar05_press, R.drawable.ic_bottombar01_press };
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			assertEquals(titles[i], text(home, R.id.topbar_text));
			assertEquals(1, container.getChildCount());
			assertNotNull(container.getChildAt(0).findViewById(pageViews[i]));
			assertEquals(pressed[i], shadowOf(((ImageView) home.findViewById(icons[i])).getDrawable()).getCreatedFromResId());
			// Only the Me tab (index 2) shows the night icon, and only the textbook tab (index 3)
			// shows the search bar.
			assertEquals(i == 2 ? View.VISIBLE : View.GONE, home.findViewById(R.id.topbar_right_iv_night).getVisibility());
			assertEquals(i == 3 ? View.VISIBLE : View.GONE, home.findViewById(R.id.search_top_layout).getVisibility());
		}
		// After leaving the Me tab, its icon is back to the normal drawable.
		assertEquals(R.drawable.ic_bottombar05_normal, shadowOf(((ImageView) home.findViewById(R.id.main_group_bottombar_iv05)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void backKeyAsksBeforeLeaving() {
		acceptedBefore();
		HomeGroupActivity home = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
		// onKeyDown returns true to consume the back key and only opens the dialog; finishing
		// waits for OK.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog exit = latestDialog();
		assertTrue(exit.isShowing());
		assertFalse(home.isFinishing());
		clickDialogOk(exit);
		assertTrue(home.isFinishing());
	}
}
