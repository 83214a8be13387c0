/*
 * Robolectric tests of the essay unit list reached from SecondExamXiezuoActivity. setUp starts a
 * StubServer and resets the app to it, and openLetters clicks row 4 of the writing list with
 * termAddValue 6600 to reach UnitWordsCommonActivity. The first test serves random bytes as unit 0
 * and downloads them after the confirm dialog. It checks that the stored file matches byte for
 * byte and that the download count is 1, then drives play, pause and the speed setting in
 * PlayerZuowenActivity. The second test closes the server before clicking and expects a failure
 * toast with the count still 0.
 */
package com.dormerel.highteach;

import static com.dormerel.highteach.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.exam.UnitWordsCommonActivity;
import com.dormerel.highteach.second.PlayerHandler;
import com.dormerel.highteach.second.PlayerZuowenActivity;
import com.renvonor.englishsenior.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Random;

/** 写作指导 → 书信类优秀范文: the exam unit list and the essay player. */
@RunWith(RobolectricTestRunner.class)
public class UnitWordsCommonActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		resetApp(server.url);
		acceptedBefore();
		startHome();
	}

	@After
	public void tearDown() {
		server.close();
	}

	private UnitWordsCommonActivity openLetters() {
		Bundle extras = new Bundle();
		extras.putString("termName", "写作指导");
		// The app puts this value into the download path, which is why the first test serves its
		// file under exam6600.
		extras.putInt("termAddValue", 6600);
		SecondExamXiezuoActivity list = Robolectric.buildActivity(SecondExamXiezuoActivity.class,
				new Intent(app(), SecondExamXiezuoActivity.class).putExtras(extras)).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.group_exam_listview01);
		// Row index 4 is the entry that opens the letters unit list.
		rows.getAdapter().getView(4, null, rows).performClick();
		return nextActivity(list, UnitWordsCommonActivity.class);
	}

	private static void clickUnit(UnitWordsCommonActivity units, int position) {
		ListView list = (ListView) units.findViewById(R.id.unit_listview);
		list.getAdapter().getView(position, null, list).performClick();
	}

	@Test
	public void aUnitDownloadsFromTheServerAndOpensInTheEssayPlayer() throws Exception {
		// A fixed seed makes the served bytes repeatable, and random content lets the
		// byte-for-byte check catch a truncated or shifted copy.
		byte[] audio = new byte[1195633];
		new Random(5).nextBytes(audio);
		server.write("files/exam6600/term3/unit0.mp3", audio);
		UnitWordsCommonActivity units = openLetters();
		// Unit 0 is labelled 范文1, so the labels count from 1 while the server files count from 0.
		assertEquals("范文1", text(((ListView) units.findViewById(R.id.unit_listview)).getAdapter().getView(0, null, null), R.id.item_unit_textview));

		clickUnit(units, 0);
		clickDialogOk(latestDialog());
		idleUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		// The file served as term3/unit0.mp3 is kept locally as 3_0.pep under the writing storage
		// path, and the comparison below shows it is stored unchanged.
		File unit = new File(Constant.STORAGE_PATH_ROOT_PREFIX_ZHUANTI_XIEZUO + "3_0.pep");
		assertArrayEquals(audio, Files.readAllBytes(unit.toPath()));
		// The counter goes up on a successful download; the second test checks that a failed one
		// leaves it at 0.
		assertEquals(1, PrefUtil.get_DOWNLOAD_COUNT(app(), "downloadcount_word_exam"));

		// ShadowMediaPlayer can only prepare a data source registered for it; this one lasts 30000
		// ms and prepares with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(unit.getPath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
		// With the file on disk, the same click opens the player instead of the confirm dialog.
		clickUnit(units, 0);
		final PlayerZuowenActivity player = nextActivity(units, PlayerZuowenActivity.class);
		final ListView lines = (ListView) player.findViewById(R.id.play_listview_word);
		// The line list is filled only after the looper runs, so the test idles until the adapter
		// holds this unit's 2 lines.
		idleUntil(() -> lines.getAdapter().getCount() == 2);
		assertEquals("范文1", text(player, R.id.topbar_text));

		player.findViewById(R.id.play_playorpause).performClick();
		// The MediaPlayer is a private field of PlayerHandler, which sits in the activity's
		// private mPlayerHandler, so reflection is the only way to reach its shadow state.
		Field handler = PlayerZuowenActivity.class.getDeclaredField("mPlayerHandler");
		handler.setAccessible(true);
		Field media = PlayerHandler.class.getDeclaredField("mediaPlayer");
		media.setAccessible(true);
		ShadowMediaPlayer shadowPlayer = Shadow.extract((MediaPlayer) media.get(handler.get(player)));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowPlayer.getState());
		// A second click on the same button pauses the playback.
		player.findViewById(R.id.play_playorpause).performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowPlayer.getState());

		// The settings dialog saves the speed and the label follows.
		assertEquals("原速", text(player, R.id.play_seekbar_speed_tv));
		player.findViewById(R.id.play_set).performClick();
		Dialog settings = latestDialog();
		((RadioButton) settings.findViewById(R.id.playdialog_speed04)).setChecked(true);
		settings.findViewById(R.id.playdialog_ok).performClick();
		// Choosing playdialog_speed04 saves 1.2 as the word play speed; it is compared within
		// 0.001 because it is a float.
		assertEquals(1.2f, PrefUtil.get_PLAY_SPEED_WORD(app()), 0.001f);
		assertEquals("快速", text(player, R.id.play_seekbar_speed_tv));
	}

	@Test
	public void withTheServerDownTheDownloadFailsAndSaysSo() throws Exception {
		UnitWordsCommonActivity units = openLetters();
		// Closing the server only after the list is open makes the download request the first one
		// to fail.
		server.close();
		clickUnit(units, 1);
		clickDialogOk(latestDialog());
		// The failure toast may add text after 下载失败, so only its start is checked; null is tested
		// first because no toast may have shown yet.
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("下载失败"));
		assertEquals(0, PrefUtil.get_DOWNLOAD_COUNT(app(), "downloadcount_word_exam"));
	}
}
