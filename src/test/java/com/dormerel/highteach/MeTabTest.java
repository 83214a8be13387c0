/*
 * Drives the 我的 tab under Robolectric against a fresh backend process per test, covering the login
 * display, logout, account destruction, top-up, sharing, about/FAQ and night mode. setUp starts
 * the server before resetApp so the app gets its url, then opens the home screen and switches to
 * the tab, so every test begins there. loggedIn writes an account straight into preferences and
 * the user file, then pauses and resumes the home screen so it rereads them. tearDown ends the
 * server process after each test.
 */
package com.dormerel.highteach;

import static com.dormerel.highteach.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.more.AboutUsActivity;
import com.dormerel.highteach.more.ChangjianQuestionActivity;
import com.dormerel.highteach.more.LoginActivity;
import com.renvonor.englishsenior.R;
import com.renvonor.englishsenior.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The 我的 tab. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
	/**
	 * Serves as the username and, when passed to loggedIn, also as the saved phone, which the tab
	 * treats as verified.
	 */
	private static final String USER = "13600000001";
	private StubServer server;
	private HomeGroupActivity home;

	@Before
	public void setUp() throws Exception {
		// The server must be running before resetApp, which receives its url.
		server = StubServer.start();
		resetApp(server.url);
		acceptedBefore();
		home = startHome();
		home.findViewById(R.id.base_bar_more_clicklayout).performClick();
	}

	@After
	public void tearDown() {
		server.close();
	}

	/**
	 * Skips the login screen by saving the account directly; a null phone leaves the account
	 * unverified, as the first test's icon check shows.
	 */
	private void loggedIn(String phone) {
		PrefUtil.saveUsername(app(), USER);
		PrefUtil.savePoints(app(), 40);
		PrefUtil.savePhone(app(), phone);
		// The password goes in as getMD5Pwd of a fixed string, the same form addAccount gives the
		// server in the top-up test.
		CommonUtil.saveUserInfoToFile(USER, CommonUtil.getMD5Pwd("secret"));
		// The pause/resume cycle is what makes the tab redraw from the new values; without it the
		// checks after loggedIn would still see the logged-out layout.
		homeController.pause().resume();
	}

	/**
	 * Compares the resource id the verify icon was created from, not its bitmap.
	 */
	private static int verifyIcon(HomeGroupActivity home) {
		return shadowOf(((ImageView) home.findViewById(R.id.iv_verify_phone)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theAccountShowsOnceLoggedInAndRefreshesOnReturn() {
		assertEquals(View.VISIBLE, home.findViewById(R.id.more_personal_notlogin).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.more_exit_v).getVisibility());
		home.findViewById(R.id.more_personal_notlogin).performClick();
		// Only checks that the login screen is started; the test then logs in by writing
		// preferences.
		nextActivity(home, LoginActivity.class);

		loggedIn(null);
		assertEquals(View.VISIBLE, home.findViewById(R.id.more_personal_login_ed).getVisibility());
		assertEquals(USER, text(home, R.id.more_personal_username_tv));
		assertEquals("积分  40", text(home, R.id.more_personal_point_tv));
		assertEquals(R.drawable.ic_not_verify, verifyIcon(home));
		// Calling loggedIn again with a phone set swaps the icon on the same home screen.
		loggedIn(USER);
		assertEquals(R.drawable.ic_already_verify, verifyIcon(home));
	}

	@Test
	public void loggingOutClearsTheAccountAndTheUserFile() throws Exception {
		loggedIn(USER);
		home.findViewById(R.id.more_exit_v).performClick();
		// Logout runs only after the confirmation dialog's OK.
		clickDialogOk(latestDialog());
		assertNull(PrefUtil.getUsername(app()));
		assertEquals(0, PrefUtil.getPoints(app()));
		// The user file is kept with a single newline rather than deleted, so its content is read
		// back.
		assertEquals("\n", new String(Files.readAllBytes(new File(Constant.STORAGE_PATH_USERINFO).toPath()), StandardCharsets.UTF_8));
		assertEquals(View.VISIBLE, home.findViewById(R.id.more_personal_notlogin).getVisibility());
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void destroyingTheAccountAsksTwiceAndBarsTheNumber() throws Exception {
		loggedIn(USER);
		home.findViewById(R.id.more_destory_zhanghao_tv).performClick();
		// Only the first confirmation: the username must still be saved, proving a second dialog
		// is needed.
		clickDialogOk(latestDialog());
		assertEquals(USER, PrefUtil.getUsername(app()));
		clickDialogOk(latestDialog());

		assertNull(PrefUtil.getUsername(app()));
		// The number is recorded both in the static in-memory list and in the file at
		// STORAGE_PATH_DESTORY.
		assertTrue(HomeGroupActivity.destoryList.contains(USER));
		assertTrue(new String(Files.readAllBytes(new File(Constant.STORAGE_PATH_DESTORY).toPath()), StandardCharsets.UTF_8).contains(USER));
		assertEquals(View.VISIBLE, home.findViewById(R.id.more_personal_notlogin).getVisibility());
	}

	@Test
	public void topUpShowsTheBalanceAndPaysNothingWithoutWeChat() throws Exception {
		// The server account holds the same 40 points, so the pay screen balance and the server
		// file agree.
		server.addAccount(USER, CommonUtil.getMD5Pwd("secret"), 40, null);
		loggedIn(null);
		home.findViewById(R.id.more_personal_chongzhi).performClick();
		WXPayEntryActivity pay = nextActivity(home, WXPayEntryActivity.class);
		assertEquals("当前积分：40", text(pay, R.id.more_personal_point_tv));
		// Without WeChat installed the pay button only toasts; the local points stay 40 and the
		// server line still carries the tab-separated 40.
		pay.findViewById(R.id.register_tv_commit).performClick();
		assertEquals("未安装微信，无法支付", ShadowToast.getTextOfLatestToast());
		assertEquals(40, PrefUtil.getPoints(app()));
		assertTrue(server.read("accounts.txt").contains("\t40\t"));

		// Opened by a download short of points, it also says why.
		android.content.Intent shortOfPoints = new android.content.Intent(app(), WXPayEntryActivity.class)
				.putExtra("pointTipStr", pay.getString(R.string.points_tip_str)).putExtra("pointTipValue", "10");
		// Built directly to pass the two tip extras; the tip shown is their concatenation, the tip
		// string followed by 10.
		pay = org.robolectric.Robolectric.buildActivity(WXPayEntryActivity.class, shortOfPoints).setup().get();
		assertEquals(pay.getString(R.string.points_tip_str) + "10", text(pay, R.id.search_tip));
	}

	@Test
	public void topUpWithoutAnAccountGoesToLogin() {
		// No account is saved here, so the pay screen finishes at once and starts another screen
		// with from_download set to true.
		WXPayEntryActivity pay = org.robolectric.Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		assertTrue(pay.isFinishing());
		assertTrue(shadowOf(pay).getNextStartedActivity().getBooleanExtra("from_download", false));
	}

	@Test
	public void sharingCallsTheWeChatSdk() {
		// Earlier log lines are cleared so only the two share clicks are counted.
		ShadowLog.clear();
		home.findViewById(R.id.more_share_friend).performClick();
		home.findViewById(R.id.more_share_weixin).performClick();
		// No WeChat app on this machine: the SDK refuses both requests, as on such a phone.
		long sent = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().filter(log -> log.msg.startsWith("sendReq")).count();
		// One sendReq line per share target.
		assertEquals(2, sent);
	}

	@Test
	public void aboutAndFaqShowTheirText() {
		home.findViewById(R.id.more_aboutus).performClick();
		AboutUsActivity about = nextActivity(home, AboutUsActivity.class);
		assertEquals("版本 2.7", text(about, R.id.aboutus_version_tc));
		home.findViewById(R.id.more_advice).performClick();
		ChangjianQuestionActivity faq = nextActivity(home, ChangjianQuestionActivity.class);
		assertEquals("常见问题", text(faq, R.id.topbar_text));
	}

	@Test
	public void nightModeTogglesAndIsSaved() {
		ImageView toggle = (ImageView) home.findViewById(R.id.topbar_right_iv_night);
		assertEquals(View.GONE, home.findViewById(R.id.base_iv_night).getVisibility());
		toggle.performClick();
		// The toggle is saved at once in preferences, not only shown on screen.
		assertTrue(PrefUtil.get_IS_NIGHT(app()));
		assertEquals("夜间模式", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, home.findViewById(R.id.base_iv_night).getVisibility());
		// While night mode is on, the toggle shows the ic_night drawable.
		assertEquals(R.drawable.ic_night, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		toggle.performClick();
		assertFalse(PrefUtil.get_IS_NIGHT(app()));
		assertEquals(View.GONE, home.findViewById(R.id.base_iv_night).getVisibility());
	}
}
