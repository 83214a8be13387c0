/*
 * Exercises the search screen opened from the home search box, a two-page ViewPager: page 0
 * searches unit texts through a database it builds on request, and page 1 looks up single words.
 * Page views are taken from the pager's children by index. The helpers type into a page's box and
 * press that page's go button, and the results and history lists are read through their adapters.
 * The backend url is a fixed local port and no server is started here.
 */
package com.dormerel.highteach;

import static com.dormerel.highteach.AppTestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dormerel.highteach.search.SearchActivity;
import com.dormerel.highteach.search.SearchResultDetailActivity;
import com.renvonor.englishsenior.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private HomeGroupActivity home;

	@Before
	public void setUp() throws Exception {
		resetApp("http://127.0.0.1:1");
		acceptedBefore();
		home = startHome();
	}

	private SearchActivity openSearch() {
		home.findViewById(R.id.search_top_layout).performClick();
		return nextActivity(home, SearchActivity.class);
	}

	private static View page(SearchActivity search, int index) {
		// Works because the pager keeps both of its two pages attached, in index order.
		return ((ViewPager) search.findViewById(R.id.play_viewpager)).getChildAt(index);
	}

	private static void search(View page, String word) {
		((EditText) page.findViewById(R.id.search_edit)).setText(word);
		page.findViewById(R.id.search_go_tv).performClick();
	}

	private static ListView results(View page) {
		return (ListView) page.findViewById(R.id.search_listview);
	}

	private static GridView history(View page) {
		return (GridView) page.findViewById(R.id.search_history_gridview);
	}

	@Test
	public void theSearchBoxOpensTextSearchAndTheHeaderFollowsThePager() {
		SearchActivity search = openSearch();
		ViewPager pager = (ViewPager) search.findViewById(R.id.play_viewpager);
		TextView left = (TextView) search.findViewById(R.id.search_query_top_tv_left);
		TextView right = (TextView) search.findViewById(R.id.search_query_top_tv_right);
		assertEquals(0, pager.getCurrentItem());
		// The header of the current page is drawn in white.
		assertEquals(Color.WHITE, left.getCurrentTextColor());

		right.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Color.WHITE, right.getCurrentTextColor());
		assertNotEquals(Color.WHITE, left.getCurrentTextColor());

		// Changing the page in code recolours the header too, so the colour follows the page, not
		// the click.
		pager.setCurrentItem(0);
		assertEquals(Color.WHITE, left.getCurrentTextColor());
	}

	@Test
	public void textSearchBuildsItsDatabaseFindsLinesFiltersAndKeepsHistory() throws Exception {
		View page = page(openSearch(), 0);
		// An empty query before the database exists brings up a dialog offering to build it; the
		// 操作完成 toast marks the build as done and the build view as hidden.
		search(page, "");
		clickDialogOk(latestDialog());
		idleUntil(() -> "操作完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, page.findViewById(R.id.search_create_db).getVisibility());

		// Once the database exists, the same empty query only shows a toast.
		search(page, "");
		assertEquals("请输入单词", ShadowToast.getTextOfLatestToast());

		// The uppercase query still matches lowercase text, so matching ignores case.
		search(page, "LIBRARY");
		idleUntil(() -> results(page).getAdapter().getCount() > 0);
		// The unfiltered count is kept so the filter must shrink the list strictly.
		int all = results(page).getAdapter().getCount();
		for (int i = 0; i < all; i++) {
			String english = ((TextView) results(page).getAdapter().getView(i, null, results(page)).findViewById(R.id.item_text_english)).getText().toString();
			assertTrue(english, english.toLowerCase().contains("library"));
		}

		// Filter: only 必修 第二册.
		page.findViewById(R.id.fiter_result_tv).performClick();
		ListView scope = (ListView) page.findViewById(R.id.scope_listview);
		// The scope row is clicked through its own view, so its click handler is set in getView.
		scope.getAdapter().getView(2, null, scope).performClick();
		idleUntil(() -> results(page).getAdapter().getCount() < all);
		for (int i = 0; i < results(page).getAdapter().getCount(); i++) {
			String unit = text(results(page).getAdapter().getView(i, null, results(page)), R.id.item_unitname);
			assertTrue(unit, unit.startsWith("必修 第二册"));
		}

		// 21 distinct searches against a history that ends at 20; each wait checks that the newest
		// word sits at position 0.
		for (int i = 0; i < 21; i++) {
			search(page, "w" + i);
			// Copied into a final local for use in the lambda.
			final String word = "w" + i;
			idleUntil(() -> history(page).getAdapter().getCount() > 0 && word.equals(text(history(page).getAdapter().getView(0, null, history(page)), R.id.item_textview)));
		}
		assertEquals(20, history(page).getAdapter().getCount());

		page.findViewById(R.id.search_history_delete).performClick();
		// Clearing the history needs the dialog's OK.
		clickDialogOk(latestDialog());
		assertEquals(0, history(page).getAdapter().getCount());
	}

	@Test
	public void aResultOpensItsUnitWithTheWordHighlighted() throws Exception {
		View page = page(openSearch(), 0);
		search(page, "");
		clickDialogOk(latestDialog());
		idleUntil(() -> "操作完成".equals(ShadowToast.getTextOfLatestToast()));
		search(page, "river");
		idleUntil(() -> results(page).getAdapter().getCount() > 0);
		// The page view's context is the SearchActivity, which nextActivity needs as its starting
		// screen.
		SearchActivity search = (SearchActivity) page.getContext();
		results(page).getAdapter().getView(0, null, results(page)).performClick();
		SearchResultDetailActivity detail = nextActivity(search, SearchResultDetailActivity.class);

		ListView lines = (ListView) detail.findViewById(R.id.unit_listview);
		boolean highlighted = false;
		for (int i = 0; i < lines.getAdapter().getCount(); i++) {
			CharSequence line = ((TextView) lines.getAdapter().getView(i, null, lines).findViewById(R.id.item_textview_english)).getText();
			// Only lines that carry a ForegroundColorSpan count; for example, a span starting at
			// 10 must cover subSequence(10, 15), reading river in any case.
			if (line instanceof Spanned && ((Spanned) line).getSpans(0, line.length(), ForegroundColorSpan.class).length > 0) {
				highlighted = true;
				int start = ((Spanned) line).getSpanStart(((Spanned) line).getSpans(0, line.length(), ForegroundColorSpan.class)[0]);
				assertEquals("river", line.subSequence(start, start + 5).toString().toLowerCase());
			}
		}
		assertTrue(highlighted);
	}

	@Test
	public void wordLookupListsMatchesShowsTheEntryAndKeepsHistory() {
		View page = page(openSearch(), 1);
		EditText input = (EditText) page.findViewById(R.id.search_edit);
		ListView words = (ListView) page.findViewById(R.id.search_listview);
		input.setText("ab");
		// The list filters as text is typed, with no go button: ab gives five entries, each the
		// word, two spaces, then part of speech and meaning.
		assertEquals(5, words.getAdapter().getCount());
		assertEquals("about  prep. 关于", words.getAdapter().getItem(0));

		// The entry opens in an inline scroll view on the same page, not in a new screen.
		words.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, page.findViewById(R.id.dictdialog_scroll).getVisibility());
		assertEquals("above", text(page, R.id.dialog_english));
		assertEquals("[əˈbʌv]", text(page, R.id.item_query_tv_pinyin));
		assertEquals("例句：The sun is above us.", text(page, R.id.dialog_example));

		input.setText("xyz");
		assertEquals(0, words.getAdapter().getCount());
		// No match leaves the list empty and shows the tip view.
		assertEquals(View.VISIBLE, page.findViewById(R.id.search_tip).getVisibility());

		input.setText("");
		// An empty box shows a list of plain words, whose first item is the word opened above.
		assertEquals("above", words.getAdapter().getItem(0));
	}
}
