/*
 * Drives one path from the home screen's first textbook tile through the unit list into the
 * player. It then checks the player's title, tabs, time-stamped text lines, play and pause,
 * seeking by tapping a line, and the explanation tab. Each test first resets the app against a
 * closed local port, so no network call succeeds, and marks the privacy consent as already given.
 * The unit audio is an empty file of fixed size that ShadowMediaPlayer is told to treat as 60
 * seconds long. The test reaches the player's MediaPlayer through two private fields to watch its
 * state.
 */
package com.dormerel.highteach;

import static com.dormerel.highteach.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.second.BooksPlayerCommonActivityNew;
import com.dormerel.highteach.second.PlayerHandler;
import com.dormerel.highteach.second.UnitBookCommonActivity;
import com.renvonor.englishsenior.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class BooksPlayerCommonActivityNewTest {

	@Before
	public void setUp() throws Exception {
		resetApp("http://127.0.0.1:1");
		acceptedBefore();
	}

	/**
	 * Reads a whole raw resource as one token, because the \A delimiter only matches at the start
	 * of input, then trims it; an empty resource would make next() throw.
	 */
	private static String rawText(int rawId) {
		Scanner scanner = new Scanner(app().getResources().openRawResource(rawId), "utf-8").useDelimiter("\\A");
		return scanner.next().trim();
	}

	/**
	 * Walks mPlayerHandler and then its mediaPlayer by reflection, so renaming either private
	 * field makes this helper throw NoSuchFieldException.
	 */
	private static ShadowMediaPlayer player(BooksPlayerCommonActivityNew activity) throws Exception {
		Field handlerField = BooksPlayerCommonActivityNew.class.getDeclaredField("mPlayerHandler");
		handlerField.setAccessible(true);
		Field playerField = PlayerHandler.class.getDeclaredField("mediaPlayer");
		playerField.setAccessible(true);
		return Shadow.extract((MediaPlayer) playerField.get(handlerField.get(activity)));
	}

	@Test
	public void aDownloadedUnitOpensInThePlayerWithItsTabsTextAudioAndExplanation() throws Exception {
		HomeGroupActivity home = startHome();
		String wordFile = Constant.WORDS_DIR_PATH + "/unitbook_rjb_new_a0_0.pep";
		// The unit file gets no content, only this exact length, and sits in the words folder that
		// startHome set up.
		try (RandomAccessFile file = new RandomAccessFile(new File(wordFile), "rw")) {
			file.setLength(15023315);
		}
		// ShadowMediaPlayer rejects a data source it has no media info for; 60,000 ms leaves room
		// for the line stamps the test plays through.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wordFile), new ShadowMediaPlayer.MediaInfo(60000, 0));
		((GridView) home.findViewById(R.id.main_grid_view_new)).getChildAt(0).performClick();
		UnitBookCommonActivity units = nextActivity(home, UnitBookCommonActivity.class);
		ListView unitList = (ListView) units.findViewById(R.id.unit_listview);
		unitList.getAdapter().getView(0, null, unitList).performClick();
		BooksPlayerCommonActivityNew player = nextActivity(units, BooksPlayerCommonActivityNew.class);

		assertEquals("Unit 1", text(player, R.id.topbar_text));
		LinearLayout tabs = (LinearLayout) player.findViewById(R.id.player_tab_layout);
		assertEquals(6, tabs.getChildCount());
		assertEquals("words", ((TextView) tabs.getChildAt(0)).getText().toString());
		ListView lines = (ListView) player.findViewById(R.id.play_listview_word);
		String[] wordLines = rawText(R.raw.rjb_new_unit_word_en00_00).split("\n");
		assertEquals(wordLines.length, lines.getAdapter().getCount());
		// Each raw line starts with a bracketed time stamp and the adapter item is the text after
		// the first ']', so a line like [00:01.00]text yields text.
		assertEquals(wordLines[1].substring(wordLines[1].indexOf(']') + 1), lines.getAdapter().getItem(1));

		player.findViewById(R.id.play_playorpause).performClick();
		ShadowMediaPlayer media = player(player);
		assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
		// Advancing 3.5 seconds of main-looper time lets the player's periodic updates move the
		// highlight on to the second line.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		TextView secondLine = (TextView) lines.getAdapter().getView(1, null, lines).findViewById(R.id.item_textview_english);
		assertEquals(player.getResources().getColor(R.color.textgreen), secondLine.getCurrentTextColor());

		player.findViewById(R.id.play_playorpause).performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());
		lines.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
		// played from the first line's stamp, 00:01.00
		assertTrue(media.getCurrentPositionRaw() >= 1000 && media.getCurrentPositionRaw() < 1100);

		// Child 5 is the last of the six tabs, the one that shows the explanation layout.
		tabs.getChildAt(5).performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.player_explain_layout).getVisibility());
		assertEquals(rawText(R.raw.rjb_book_new_jiangjie00_00), text(player, R.id.player_explain_tv));
	}
}
