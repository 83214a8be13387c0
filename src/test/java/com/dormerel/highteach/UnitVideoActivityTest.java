/*
 * Robolectric tests of the listening video list. setUp starts a fresh StubServer, points the app
 * at its url and opens the home screen, then openVideos clicks the jieti layout on
 * SecondExamListenActivity to reach UnitVideoActivity. One test buys row 5 with a 30-point
 * account, waits for the download, and checks that 10 points were taken both locally and on the
 * server before a second click plays the video. The other test starts with 5 points and expects
 * the top-up screen instead.
 */
package com.dormerel.highteach;

import static com.dormerel.highteach.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.second.UnitVideoActivity;
import com.renvonor.englishsenior.R;
import com.renvonor.englishsenior.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

/** 听力 → 听力解题技巧: the video list, 8 videos at 10 points each. */
@RunWith(RobolectricTestRunner.class)
public class UnitVideoActivityTest {
	/**
	 * Byte length of the served video; the test only checks that the saved copy has exactly this
	 * length, so setLength makes a file of that size and no content is ever written.
	 */
	private static final int SIZE = 13280764;
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		// resetApp takes the server's url, so the server has to start first.
		resetApp(server.url);
		acceptedBefore();
		startHome();
	}

	@After
	public void tearDown() {
		server.close();
	}

	private UnitVideoActivity openVideos() {
		Bundle extras = new Bundle();
		extras.putString("termName", "听力");
		SecondExamListenActivity listen = Robolectric.buildActivity(SecondExamListenActivity.class,
				new Intent(app(), SecondExamListenActivity.class).putExtras(extras)).setup().get();
		listen.findViewById(R.id.group_exam_video_listen_layout_jieti).performClick();
		return nextActivity(listen, UnitVideoActivity.class);
	}

	private static View row(UnitVideoActivity videos, int position) {
		ListView list = (ListView) videos.findViewById(R.id.unit_listview);
		// Asks the adapter for the row view directly, with no view to reuse, so a row can be read
		// or clicked without laying out the list.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void aVideoIsBoughtOnceDownloadedAndPlayed() throws Exception {
		// The server account and the local copy saved below both hold 30 points, so one 10-point
		// purchase should leave 20 in each.
		server.addAccount("13900000002", CommonUtil.getMD5Pwd("secret"), 30, null);
		PrefUtil.saveUsername(app(), "13900000002");
		PrefUtil.savePoints(app(), 30);
		// The app fetches row 5 of term 0 from term0/video5.mp4 and stores it as 0_5.mp4, as the
		// assertion further down expects.
		File served = new File(server.dataDir, "files/a_video_exam_listen/term0/video5.mp4");
		served.getParentFile().mkdirs();
		try (RandomAccessFile file = new RandomAccessFile(served, "rw")) {
			file.setLength(SIZE);
		}
		UnitVideoActivity videos = openVideos();
		assertEquals(videos.getString(R.string.exam_listen_video_jieti_introduce), text(videos, R.id.video_introduce_tv));
		assertEquals("10积分", text(row(videos, 5), R.id.item_unit_textview_price));

		row(videos, 5).performClick();
		// The first click asks the user to confirm spending points, and accepting starts the
		// download.
		clickDialogOk(latestDialog());
		// The download finishes off the test's own steps, so the test idles until the success
		// toast (下载成功) shows.
		idleUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(SIZE, new File(Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_VIDEO_LISTEN, "0_5.mp4").length());
		assertEquals(20, PrefUtil.getPoints(app()));
		// The server updates may land after the toast, so the test waits until the account line's
		// points column reads 20 and counter y_en_h_v_ele reaches 1.
		idleUntil(() -> server.read("accounts.txt").contains("\t20\t") && server.read("tongji.txt").contains("y_en_h_v_ele\t1"));

		// Once the video is bought and on disk, the same click plays it instead of asking again.
		row(videos, 5).performClick();
		VideoView player = (VideoView) videos.findViewById(R.id.video_view);
		assertEquals(View.VISIBLE, player.getVisibility());
		assertTrue(player.isPlaying());
	}

	@Test
	public void tooFewPointsOpenTheTopUpScreen() throws Exception {
		PrefUtil.saveUsername(app(), "13900000003");
		// 5 points is below the 10-point price, and no server account is added because the top-up
		// screen opens before any call.
		PrefUtil.savePoints(app(), 5);
		UnitVideoActivity videos = openVideos();
		row(videos, 0).performClick();
		// The intent the click started must target WXPayEntryActivity, with the price passed as
		// the string extra pointTipValue.
		Intent topUp = shadowOf(videos).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), topUp.getComponent().getClassName());
		assertEquals("10", topUp.getStringExtra("pointTipValue"));
	}
}
