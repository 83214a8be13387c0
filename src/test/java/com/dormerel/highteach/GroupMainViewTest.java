/*
 * Covers the textbook tab of the home screen: which book grids show, opening a book's unit list,
 * and the two top-bar popups for textbook version and reading mode. The version popup writes
 * book_version to the enspeakdictpref preferences, which versionPref reads back directly. It also
 * relabels the top bar, shows a tip dialog and swaps the covers. The reading-mode popup saves the
 * play style through PrefUtil, and the unit list then shows sizes from the matching table.
 */
package com.dormerel.highteach;

import static com.dormerel.highteach.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.second.UnitBookCommonActivity;
import com.renvonor.englishsenior.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GroupMainViewTest {

	@Before
	public void setUp() throws Exception {
		resetApp("http://127.0.0.1:1");
		acceptedBefore();
	}

	/**
	 * Reads the raw preference, with 0 when nothing was saved.
	 */
	private static int versionPref() {
		return app().getSharedPreferences("enspeakdictpref", Context.MODE_PRIVATE).getInt("book_version", 0);
	}

	@Test
	public void theTextbookTabShowsTheBooksAndATileOpensItsUnitList() throws Exception {
		// One empty old-book unit file in the package folder, made before start-up, is enough to
		// show the old grid; the next test leaves it out and that grid stays gone.
		File words = new File(CommonUtil.getPackageStorePath(app()));
		words.mkdirs();
		new File(words, "unit9_0.pep").createNewFile();
		HomeGroupActivity home = startHome();
		GridView newGrid = (GridView) home.findViewById(R.id.main_grid_view_new);
		GridView oldGrid = (GridView) home.findViewById(R.id.main_grid_view);
		assertEquals(7, newGrid.getAdapter().getCount());
		assertEquals(View.VISIBLE, oldGrid.getVisibility());
		assertEquals(10, oldGrid.getAdapter().getCount());

		// Tile 2 is the third book; its list has one row beyond its 10 units.
		newGrid.getChildAt(2).performClick();
		UnitBookCommonActivity units = nextActivity(home, UnitBookCommonActivity.class);
		assertEquals("必修 第三册", text(units, R.id.topbar_text));
		assertEquals(10, ((ListView) units.findViewById(R.id.unit_listview)).getAdapter().getCount() - 1);
	}

	@Test
	public void withoutTheOldBookFilesOnlyTheNewBooksShow() throws Exception {
		HomeGroupActivity home = startHome();
		assertEquals(View.GONE, home.findViewById(R.id.main_grid_view).getVisibility());
	}

	@Test
	public void theVersionPopupSwitchesTheTextbookVersion() throws Exception {
		HomeGroupActivity home = startHome();
		home.findViewById(R.id.topbar_middle_layout).performClick();
		PopupWindow popup = latestPopup();
		// Row 03 selects version 2.
		popup.getContentView().findViewById(R.id.popup_night_layout03).performClick();

		assertEquals(2, versionPref());
		assertFalse(popup.isShowing());
		assertEquals("北师大", text(home, R.id.topbar_collect_middle_tv));
		assertEquals("已切换到北师大的教材。", dialogMessage(latestDialog()));
		GridView grid = (GridView) home.findViewById(R.id.main_grid_view_new);
		View cover = grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_group_main_iv);
		// Covers are rebuilt by the adapter, so the first one now comes from the new version's
		// drawables.
		assertEquals(R.drawable.book_bsd_new01, shadowOf(cover.getBackground()).getCreatedFromResId());

		// Choosing the version in use does nothing: no save, no dialog, the popup stays.
		Dialog tip = latestDialog();
		home.findViewById(R.id.topbar_middle_layout).performClick();
		popup = latestPopup();
		// The same row again, now that version 2 is the one in use.
		popup.getContentView().findViewById(R.id.popup_night_layout03).performClick();
		assertTrue(popup.isShowing());
		assertSame(tip, latestDialog());
	}

	@Test
	public void theReadingModePopupSwitchesToEnglishWithChineseAndTheUnitListFollows() throws Exception {
		HomeGroupActivity home = startHome();
		home.findViewById(R.id.topbar_change_playstyle_layout).performClick();
		ListView choices = (ListView) latestPopup().getContentView().findViewById(R.id.popup_night_choose_lv);
		// Row 1 is the English-plus-Chinese mode; getChildAt needs the popup list to be laid out
		// already.
		choices.performItemClick(choices.getChildAt(1), 1, 1);

		// Mode 1 is stored as the textbook play style.
		assertEquals(1, PrefUtil.get_PLAY_STYLE_JIAOCAI_EN_OR_CH(app()));
		assertEquals(" 英+中 ", text(home, R.id.topbar_change_playstyle_middle_tv));
		assertTrue(dialogMessage(latestDialog()).contains("英文+中文"));

		((GridView) home.findViewById(R.id.main_grid_view_new)).getChildAt(0).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		UnitBookCommonActivity units = org.robolectric.Robolectric.buildActivity(UnitBookCommonActivity.class, intent).setup().get();
		ListView list = (ListView) units.findViewById(R.id.unit_listview);
		// Unit 1 of 必修 第一册 in the 英+中 table is 18,283,949 bytes.
		assertEquals(units.formatFileSize(18283949), text(list.getChildAt(0), R.id.item_unit_textview_size));
	}
}
