/*
 * Tests the unit list reached from the home grid's third cell while book_version is 2, against a
 * fresh backend process whose files directory serves each unit's audio. logIn creates the same
 * account in the server's accounts.txt and in local preferences, so local and server balances can
 * be compared. Units reach the disk either as sized empty files through putUnitOnDisk or by real
 * downloads of files written with serveUnit. unitFile names the local copy, and each row's icon,
 * price text and colour show what the list concluded.
 */
package com.dormerel.highteach;

import static com.dormerel.highteach.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.DataDownloadHelper;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.second.UnitBookCommonActivity;
import com.renvonor.englishsenior.R;
import com.renvonor.englishsenior.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/**
 * The unit list of 北师大 必修 第三册 (family 3000, term 2): twelve units of two files each, 10 points
 * a unit.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitBookCommonActivityTest {
	/**
	 * Full length of each unit's first file, by unit index; a local file of this length counts as
	 * downloaded, and the list shows formatFileSize of it.
	 */
	static final int[] SIZES = { 3793032, 5290896, 4705845, 7729512, 3629568, 4873479, 6453492, 6700773, 1781424, 5584881, 7262472, 5781705 };
	static final String USER = "13900000001";
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		resetApp(server.url);
		acceptedBefore();
		// Saved before any screen opens, so the home grid's third cell leads to this book's unit
		// list.
		app().getSharedPreferences("enspeakdictpref", Context.MODE_PRIVATE).edit().putInt("book_version", 2).commit();
	}

	@After
	public void tearDown() {
		server.close();
	}

	private void logIn(int points) throws Exception {
		server.addAccount(USER, CommonUtil.getMD5Pwd("secret"), points, null);
		PrefUtil.saveUsername(app(), USER);
		PrefUtil.savePoints(app(), points);
	}

	private UnitBookCommonActivity openUnits() throws Exception {
		HomeGroupActivity home = startHome();
		((GridView) home.findViewById(R.id.main_grid_view_new)).getChildAt(2).performClick();
		return nextActivity(home, UnitBookCommonActivity.class);
	}

	private static View row(UnitBookCommonActivity units, int position) {
		ListView list = (ListView) units.findViewById(R.id.unit_listview);
		return list.getAdapter().getView(position, null, list);
	}

	private void serveUnit(int unit, byte[] fileA) throws Exception {
		// Unit n is served as unitbook_bsd_new_a{n}.mp3 and saved locally with the term inserted,
		// as unitbook_bsd_new_a2_{n}.pep.
		server.write("files/a_bsd_new/term2/unitbook_bsd_new_a" + unit + ".mp3", fileA);
		server.write("files/a_bsd_new/term2/unitbook_bsd_new_b" + unit + ".mp3", new byte[6000]);
	}

	private static File unitFile(int unit, String part) {
		return new File(Constant.WORDS_DIR_PATH, "unitbook_bsd_new_" + part + "2_" + unit + ".pep");
	}

	private static void putUnitOnDisk(int unit) throws Exception {
		try (RandomAccessFile file = new RandomAccessFile(unitFile(unit, "a"), "rw")) {
			file.setLength(SIZES[unit]);
		}
	}

	private static int rightIcon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.item_right)).getDrawable()).getCreatedFromResId();
	}

	private static void download(UnitBookCommonActivity units, int unit) throws Exception {
		// Clearing toasts keeps an earlier 下载成功 from ending the wait.
		ShadowToast.reset();
		row(units, unit).performClick();
		clickDialogOk(latestDialog());
		idleUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theListShowsNamesSizesPricesAndTheLastOpenedUnit() throws Exception {
		logIn(30);
		UnitBookCommonActivity units = openUnits();
		putUnitOnDisk(3);
		putUnitOnDisk(5);
		// Marks unit 3 as last opened; the list is opened again so it rereads both the files and
		// this preference.
		app().getSharedPreferences("enspeakdictpref", Context.MODE_PRIVATE).edit().putInt("bsd_new_2", 3).commit();
		units = openUnits();

		View notLoaded = row(units, 0);
		assertEquals("Lesson 1", text(notLoaded, R.id.item_unit_textview));
		assertEquals(units.formatFileSize(SIZES[0]), text(notLoaded, R.id.item_unit_textview_size));
		// The price text is padded, hence the trim.
		assertEquals("10积分", text(notLoaded, R.id.item_unit_textview_price).trim());
		assertEquals(R.drawable.ic_reload_small, rightIcon(notLoaded));

		View lastOpened = row(units, 3);
		assertEquals(View.GONE, lastOpened.findViewById(R.id.item_unit_textview_price).getVisibility());
		// The last opened unit, which is on disk, hides its price and shows the blue arrow, while
		// another unit on disk shows the grey one.
		assertEquals(R.drawable.ic_arrow_right_blue, rightIcon(lastOpened));
		assertEquals(units.getResources().getColor(R.color.latest_use_color), ((TextView) lastOpened.findViewById(R.id.item_unit_textview)).getCurrentTextColor());
		assertEquals(R.drawable.ic_arrow_right_grey, rightIcon(row(units, 5)));
	}

	@Test
	public void downloadingAUnitResumesChargesOnceAndRecordsIt() throws Exception {
		logIn(30);
		byte[] fileA = new byte[SIZES[8]];
		// Seeded content lets the resumed file be compared byte for byte.
		new Random(3).nextBytes(fileA);
		serveUnit(8, fileA);
		UnitBookCommonActivity units = openUnits();
		// Only the first 1,000,000 bytes are local, so the download must continue from there.
		Files.write(unitFile(8, "a").toPath(), Arrays.copyOf(fileA, 1000000));
		// The second file is already whole: its resume asks for a range past the end (416).
		Files.write(unitFile(8, "b").toPath(), new byte[6000]);

		row(units, 8).performClick();
		assertTrue(dialogMessage(latestDialog()).startsWith("剩余需要下载的文件总大小为"));
		clickDialogOk(latestDialog());
		idleUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));

		// Full equality shows the remaining bytes were appended at the right offset.
		assertArrayEquals(fileA, Files.readAllBytes(unitFile(8, "a").toPath()));
		assertEquals(R.drawable.ic_arrow_right_grey, rightIcon(row(units, 8)));
		// 30 points minus the 10-point unit price leaves 20.
		assertEquals(20, PrefUtil.getPoints(app()));
		// The server-side charge and the tongji record are checked by waiting, after the local
		// toast.
		idleUntil(() -> server.read("accounts.txt").contains(USER + "\t" + CommonUtil.getMD5Pwd("secret") + "\t20\t")
				&& server.read("tongji.txt").contains("y_en_h_book_bsd\t1"));
		DataDownloadHelper history = new DataDownloadHelper();
		history.openDownload(app());
		// 3002 is family 3000 plus term 2, and 8 is the unit.
		assertTrue(history.wordHaveInDownload(3002, 8));

		// Downloaded before: fetching it again costs nothing.
		unitFile(8, "a").delete();
		unitFile(8, "b").delete();
		// Once recorded as downloaded, the unit is shown as free even with its files gone.
		assertEquals("免费", text(row(units, 8), R.id.item_unit_textview_price).trim());
		download(units, 8);
		assertEquals(20, PrefUtil.getPoints(app()));
		assertTrue(server.read("accounts.txt").contains("\t20\t"));
	}

	@Test
	public void tooFewPointsOpenTheTopUpScreenWithTheTip() throws Exception {
		logIn(5);
		UnitBookCommonActivity units = openUnits();
		row(units, 8).performClick();
		clickDialogOk(latestDialog());
		Intent topUp = shadowOf(units).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), topUp.getComponent().getClassName());
		assertEquals(units.getString(R.string.points_tip_str), topUp.getStringExtra("pointTipStr"));
		assertEquals("10", topUp.getStringExtra("pointTipValue"));
	}

	@Test
	public void withTheServerDownTheFailureDialogOffersToContinue() throws Exception {
		logIn(30);
		UnitBookCommonActivity units = openUnits();
		// The server is stopped after the list has loaded, so only the download itself fails.
		server.close();
		row(units, 8).performClick();
		clickDialogOk(latestDialog());
		idleUntil(() -> dialogMessage(latestDialog()).contains("部分文件下载中断"));
		// A failed download charges nothing and leaves no first file.
		assertEquals(30, PrefUtil.getPoints(app()));
		assertFalse(unitFile(8, "a").exists());
	}

	@Test
	public void theWholeTermDownloadsWithTheButtonUnderTheList() throws Exception {
		// Twelve units at 10 points cost 120, so 200 leaves the 80 checked below.
		logIn(200);
		for (int unit = 0; unit < SIZES.length; unit++) {
			File served = new File(server.dataDir, "files/a_bsd_new/term2/unitbook_bsd_new_a" + unit + ".mp3");
			served.getParentFile().mkdirs();
			try (RandomAccessFile file = new RandomAccessFile(served, "rw")) {
				// The served files are sized but empty; only their lengths are compared.
				file.setLength(SIZES[unit]);
			}
			server.write("files/a_bsd_new/term2/unitbook_bsd_new_b" + unit + ".mp3", new byte[6000]);
		}
		UnitBookCommonActivity units = openUnits();
		View button = units.findViewById(R.id.unit_download_all);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertTrue(dialogMessage(latestDialog()).contains("下载共需花费 120 积分"));
		clickDialogOk(latestDialog());
		idleUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));

		for (int unit = 0; unit < SIZES.length; unit++) {
			assertEquals(SIZES[unit], unitFile(unit, "a").length());
		}
		assertEquals(80, PrefUtil.getPoints(app()));
		// The download-all button hides once every unit is on disk.
		assertEquals(View.GONE, button.getVisibility());
	}

	@Test
	public void deletingTheTermFilesAsksTwiceAndRefreshesTheList() throws Exception {
		logIn(30);
		UnitBookCommonActivity units = openUnits();
		putUnitOnDisk(0);
		putUnitOnDisk(1);
		units.findViewById(R.id.topbar_right_iv).performClick();
		clickDialogOk(latestDialog());
		// After the first confirmation the files are still there and a second dialog asks again.
		assertTrue(unitFile(0, "a").exists());
		assertEquals("确定删除吗？", dialogMessage(latestDialog()));
		clickDialogOk(latestDialog());
		idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(unitFile(0, "a").exists());
		assertFalse(unitFile(1, "a").exists());
		assertEquals(R.drawable.ic_reload_small, rightIcon(row(units, 0)));
		// With the files gone, the download-all button shows again.
		assertEquals(View.VISIBLE, units.findViewById(R.id.unit_download_all).getVisibility());
	}
}
