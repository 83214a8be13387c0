/*
 * Checks LoadDataManager against a local StubServer, both through start-up and by direct calls. At
 * start-up the home screen logs in with the account file under the package folder, or refreshes
 * points for a saved username. It saves username, points and phone only on success, and it reads a
 * tongji value that decides which textbook versions the version popup hides. The direct calls show
 * that the requests answer null when the server is down and that spending and statistic counters
 * are kept on the server. resetApp clears the manager's singleton, so each test's instance talks
 * to its own server.
 */
package com.dormerel.highteach;

import static com.dormerel.highteach.AppTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.PopupWindow;

import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.net.LoadDataManager;
import com.renvonor.englishsenior.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LoadDataManagerTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		resetApp(server.url);
		acceptedBefore();
	}

	@After
	public void tearDown() {
		server.close();
	}

	/**
	 * The account file holds the username on one line and the CommonUtil.getMD5Pwd form of the
	 * password on the next.
	 */
	private void saveUserFile(String username, String password) throws Exception {
		File file = new File(CommonUtil.getPackageStorePath(app()), "qqloyuefu/temp.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), (username + "\n" + CommonUtil.getMD5Pwd(password)).getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void startUpLogsInSilentlyWithTheSavedAccountFile() throws Exception {
		// The stub account stores the password already hashed, with 30 points and a phone number.
		server.addAccount("13800000001", CommonUtil.getMD5Pwd("secret1"), 30, "13800000001");
		saveUserFile("13800000001", "secret1");
		startHome();
		idleUntil(() -> "13800000001".equals(PrefUtil.getUsername(app())));
		assertEquals(30, PrefUtil.getPoints(app()));
		assertEquals("13800000001", PrefUtil.getPhone(app()));
	}

	@Test
	public void startUpWithASavedUsernameOnlyRefreshesThePoints() throws Exception {
		server.addAccount("13800000002", CommonUtil.getMD5Pwd("secret2"), 55, null);
		PrefUtil.saveUsername(app(), "13800000002");
		PrefUtil.savePoints(app(), 5);
		// Only a saved username and no account file: points go from 5 to 55 without a login, so no
		// phone is stored.
		startHome();
		idleUntil(() -> PrefUtil.getPoints(app()) == 55);
		assertNull(PrefUtil.getPhone(app()));
	}

	@Test
	public void aWrongPasswordInTheAccountFileSavesNothing() throws Exception {
		server.addAccount("13800000003", CommonUtil.getMD5Pwd("right"), 30, null);
		saveUserFile("13800000003", "wrong");
		startHome();
		// The request reaching the server is the signal; the short sleep lets the app handle the
		// refused login before the checks.
		idleUntil(() -> server.read("server.log").contains("/api/login"));
		Thread.sleep(200);
		assertNull(PrefUtil.getUsername(app()));
		assertEquals(0, PrefUtil.getPoints(app()));
	}

	@Test
	public void theVersionStatisticHidesTextbookVersionsForANewUser() throws Exception {
		server.write("tongji.txt", "y_h_en_ver\t47\n".getBytes(StandardCharsets.UTF_8));
		final HomeGroupActivity home = startHome();
		final View[] rows = new View[4];
		// Row visibility is set when the popup is built, so each poll reopens and dismisses it;
		// the rows array carries the views out of the lambda.
		idleUntil(() -> {
			home.findViewById(R.id.topbar_middle_layout).performClick();
			PopupWindow popup = latestPopup();
			rows[1] = popup.getContentView().findViewById(R.id.popup_night_layout02);
			rows[2] = popup.getContentView().findViewById(R.id.popup_night_layout03);
			rows[3] = popup.getContentView().findViewById(R.id.popup_night_layout04);
			popup.dismiss();
			return rows[1].getVisibility() == View.GONE;
		});
		// 47 % 20 = 7 hides the second and the fourth version.
		assertEquals(View.VISIBLE, rows[2].getVisibility());
		assertEquals(View.GONE, rows[3].getVisibility());
	}

	@Test
	public void aUserWithTwoDownloadsSeesEveryVersion() throws Exception {
		server.write("tongji.txt", "y_h_en_ver\t47\n".getBytes(StandardCharsets.UTF_8));
		// UnitBookCommonActivity counts textbook downloads under "downloadcount" with PrefUtil.
		PrefUtil.save_DOWNLOAD_COUNT(app(), "downloadcount", 2);
		HomeGroupActivity home = startHome();
		// No visible change can be polled here, so the test waits for the request in the server
		// log and then gives its answer time to be applied.
		idleUntil(() -> server.read("server.log").contains("/api/tongji_value"));
		Thread.sleep(300);
		home.findViewById(R.id.topbar_middle_layout).performClick();
		assertEquals(View.VISIBLE, latestPopup().getContentView().findViewById(R.id.popup_night_layout02).getVisibility());
	}

	@Test
	public void everyCallAnswersNullWhenTheServerIsDown() {
		// Every call below runs with the server closed.
		server.close();
		LoadDataManager manager = LoadDataManager.getInstance(app());
		assertNull(manager.getQueryPointBean());
		assertNull(manager.getLoginBean("13800000001", "x"));
		assertNull(manager.getTongjiValueBean("y_h_en_ver"));
		assertNull(manager.getTongjiBean("y_en_h_book_rjbn", 1));
		assertNull(manager.getVerifyPicBean());
		assertNull(manager.getPhoneSendBean("13800000001", "USER_INFO_PREFECT"));
		assertNull(manager.getPhoneSendBean_verify("13800000001", "USER_REGISTER", "3"));
		assertNull(manager.getWanshanBean("13800000001", "123456"));
		assertNull(manager.getRegisterBean_verify("13800000001", "x", "123456"));
		assertNull(manager.getSpendPointBean(10));
	}

	@Test
	public void spendingDeductsOnTheServerAndRefusesBelowZero() throws Exception {
		server.addAccount("13800000004", CommonUtil.getMD5Pwd("secret4"), 25, null);
		PrefUtil.saveUsername(app(), "13800000004");
		LoadDataManager manager = LoadDataManager.getInstance(app());
		// 25 points less 20 leaves 5; a further 10 would go below zero, so the server answers code
		// 1 and the balance stays at 5.
		assertEquals(5, manager.getSpendPointBean(20).getCountPoints());
		assertEquals(1, manager.getSpendPointBean(10).getCode());
		assertEquals(5, manager.getQueryPointBean().getCountPoints());
		// Calls with 2 and then 3 on the same key add up to the 5 read back.
		manager.getTongjiBean("y_en_h_book_rjbn", 2);
		manager.getTongjiBean("y_en_h_book_rjbn", 3);
		assertEquals(5, manager.getTongjiValueBean("y_en_h_book_rjbn").getCount());
	}
}
