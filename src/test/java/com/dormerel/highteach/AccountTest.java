/*
 * Robolectric tests in which each test starts a fresh StubServer, calls resetApp with its url, and
 * closes the server in tearDown. Each test drives the real screens from the home activity, typing
 * into fields and clicking buttons. Where the screen waits on the server, idleUntil waits for the
 * toast that ends the request, and the test then checks PrefUtil values and the server's files.
 * answerCaptcha and openLogin are shared steps; openLogin reaches the login screen through the
 * more tab.
 */
package com.dormerel.highteach;

import static com.dormerel.highteach.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.more.LoginActivity;
import com.dormerel.highteach.more.RegisterActivityNew;
import com.dormerel.highteach.more.VerifyPersonInfoActivity;
import com.dormerel.highteach.more.YinsishengmingActivity;
import com.renvonor.englishsenior.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Scanner;

/** Log in, register, verify the phone and the policy pages, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private static final String USER = "13500000001";
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// A new server for each test, so accounts and SMS files do not carry over from other
		// tests.
		server = StubServer.start();
		resetApp(server.url);
	}

	@After
	public void tearDown() {
		server.close();
	}

	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	// The captcha is a sum such as "7+5 = ?"; the answer goes into its field.
	private static void answerCaptcha(final android.app.Activity activity) throws Exception {
		// Waits until the captcha question has been filled in, i.e. ends with "= ?".
		idleUntil(() -> text(activity, R.id.verify_tv_value).endsWith("= ?"));
		// Example: "13+4 = ?" becomes "13+4", then the parts 13 and 4, and "17" is typed.
		String[] question = text(activity, R.id.verify_tv_value).replace(" = ?", "").split("\\+");
		type(activity, R.id.verify_et_verify_result, String.valueOf(Integer.parseInt(question[0]) + Integer.parseInt(question[1])));
	}

	private LoginActivity openLogin() throws Exception {
		acceptedBefore();
		HomeGroupActivity home = startHome();
		home.findViewById(R.id.base_bar_more_clicklayout).performClick();
		home.findViewById(R.id.more_personal_notlogin).performClick();
		return nextActivity(home, LoginActivity.class);
	}

	private static String rawText(int rawId) {
		StringBuilder sb = new StringBuilder();
		// Each line is trimmed and joined with newlines, which is the form compared with what the
		// policy page loads.
		Scanner scanner = new Scanner(app().getResources().openRawResource(rawId), "utf-8");
		while (scanner.hasNextLine()) {
			sb.append(scanner.nextLine().trim()).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void logInWithTheServerAccount() throws Exception {
		// The account gets the MD5 of its password, 35 points, and the user name as its phone.
		server.addAccount(USER, CommonUtil.getMD5Pwd("secret1"), 35, USER);
		LoginActivity login = openLogin();
		login.findViewById(R.id.register_tv_commit).performClick();
		// An empty form is refused on the screen, so the toast is there without waiting.
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

		type(login, R.id.register_edit_username, USER);
		type(login, R.id.register_edit_password, "wrong1");
		login.findViewById(R.id.register_tv_commit).performClick();
		idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A failed login leaves no user name saved.
		assertNull(PrefUtil.getUsername(app()));

		login.findViewById(R.id.register_iv_control_pwd).performClick();
		// Tapping the eye icon switches it to ic_hide_pwd.
		assertEquals(R.drawable.ic_hide_pwd, shadowOf(((ImageView) login.findViewById(R.id.register_iv_control_pwd)).getDrawable()).getCreatedFromResId());
		type(login, R.id.register_edit_password, "secret1");
		login.findViewById(R.id.register_tv_commit).performClick();
		idleUntil(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(USER, PrefUtil.getUsername(app()));
		assertEquals(35, PrefUtil.getPoints(app()));
		assertEquals(USER, PrefUtil.getPhone(app()));
		// The second field of the stored user info is the MD5 password.
		assertEquals(CommonUtil.getMD5Pwd("secret1"), CommonUtil.loadUserInfoFromFile()[1]);
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerAnswersTheCaptchaGetsTheSmsCodeAndLogsIn() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.register_tv_to_login).performClick();
		final RegisterActivityNew register = nextActivity(login, RegisterActivityNew.class);
		answerCaptcha(register);
		type(register, R.id.register_edit_username, USER);
		register.findViewById(R.id.verify_tv_getcode).performClick();
		idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful send the get-code button stays disabled.
		assertFalse(register.findViewById(R.id.verify_tv_getcode).isEnabled());

		// The test reads the SMS code the server wrote to sms/<user>.
		type(register, R.id.verify_et_code, server.read("sms/" + USER).trim());
		type(register, R.id.register_edit_password, "secret2");
		register.findViewById(R.id.register_tv_commit).performClick();
		// Without the consent box checked, submitting shows this dialog instead of registering.
		assertEquals("请勾选同意《隐私政策》和《用户协议》", dialogMessage(latestDialog()));
		((CheckBox) register.findViewById(R.id.login_register_checkbox)).setChecked(true);
		register.findViewById(R.id.register_tv_commit).performClick();
		idleUntil(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(USER, PrefUtil.getUsername(app()));
		// New accounts are stored as tab-separated fields: name, MD5 password and 0 points.
		assertTrue(server.read("accounts.txt").startsWith(USER + "\t" + CommonUtil.getMD5Pwd("secret2") + "\t0\t"));
	}

	@Test
	public void registrationRefusesWhatItMust() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.register_tv_to_login).performClick();
		RegisterActivityNew register = nextActivity(login, RegisterActivityNew.class);
		// Each row holds a user name, a password and the expected message: a short number, a
		// five-character password, and a destroyed number.
		String[][] cases = { { "1350000", "secret3", "请输入正确的手机号！" }, { USER, "12345", "密码至少6位！" },
				{ "13500000009", "secret3", "已注销用户不支持重新注册。请使用其他手机号码注册。" } };
		// Putting the number in the static destoryList triggers the destroyed-number rule in the
		// third case.
		HomeGroupActivity.destoryList = new java.util.ArrayList<>(Arrays.asList("13500000009"));
		for (String[] c : cases) {
			type(register, R.id.register_edit_username, c[0]);
			type(register, R.id.register_edit_password, c[1]);
			register.findViewById(R.id.register_tv_commit).performClick();
			// The consent box is still unchecked here, so these checks come before the consent
			// check.
			assertEquals(c[2], dialogMessage(latestDialog()));
		}
		// A destroyed number can't log in either.
		type(login, R.id.register_edit_username, "13500000009");
		type(login, R.id.register_edit_password, "secret3");
		login.findViewById(R.id.register_tv_commit).performClick();
		// This refusal comes from the screen itself, so no wait is needed.
		assertEquals("该帐号已注销，无法再次登录", ShadowToast.getTextOfLatestToast());

		// No answer from the server: the register screen says so.
		((CheckBox) register.findViewById(R.id.login_register_checkbox)).setChecked(true);
		type(register, R.id.register_edit_username, USER);
		// Closing the server before the submit makes the request fail, which is reported as a
		// timeout.
		server.close();
		register.findViewById(R.id.register_tv_commit).performClick();
		idleUntil(() -> "连接超时".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void verifyingThePhoneSavesItAndTheMeTabShowsIt() throws Exception {
		// No phone is stored, so the account starts unverified.
		server.addAccount(USER, CommonUtil.getMD5Pwd("secret4"), 0, null);
		PrefUtil.saveUsername(app(), USER);
		acceptedBefore();
		HomeGroupActivity home = startHome();
		home.findViewById(R.id.base_bar_more_clicklayout).performClick();
		home.findViewById(R.id.iv_verify_phone).performClick();
		final VerifyPersonInfoActivity verify = nextActivity(home, VerifyPersonInfoActivity.class);
		// The verify screen fills the phone field with the logged-in name.
		assertEquals(USER, text(verify, R.id.verify_et_phone));
		answerCaptcha(verify);
		verify.findViewById(R.id.verify_tv_getcode).performClick();
		idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		type(verify, R.id.verify_et_code, server.read("sms/" + USER).trim());
		verify.findViewById(R.id.verify_et_commit).performClick();
		idleUntil(() -> "验证成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(USER, PrefUtil.getPhone(app()));
		// The last field of the account line now holds the phone.
		assertTrue(server.read("accounts.txt").trim().endsWith("\t" + USER));
		// Pausing and resuming the home screen makes the more tab show the verified icon.
		homeController.pause().resume();
		assertEquals(R.drawable.ic_already_verify, shadowOf(((ImageView) home.findViewById(R.id.iv_verify_phone)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void thePolicyLinksOpenThePagesWhichFallBackToTheBundledText() throws Exception {
		// Built without acceptedBefore, so the consent dialog is shown on start.
		HomeGroupActivity home = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
		Dialog consent = latestDialog();
		TextView links = (TextView) consent.findViewById(R.id.commondialog_yinsi);
		// The first span opens the privacy policy, the second the user agreement.
		ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.getText().length(), ClickableSpan.class);
		spans[0].onClick(links);
		YinsishengmingActivity privacy = nextActivity(home, YinsishengmingActivity.class);
		assertEquals("隐私政策", text(privacy, R.id.topbar_text));
		WebView web = (WebView) privacy.findViewById(R.id.web_view);
		assertEquals("http://docs.example/policy/privacy.html", shadowOf(web).getLastLoadedUrl());
		// No network here: the page fails and the bundled text is shown.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "no network", "http://docs.example/policy/privacy.html");
		// After the load error the page shows the bundled raw text, compared after the same line
		// trimming as rawText.
		assertEquals(rawText(R.raw.yinsi_shengming), shadowOf(web).getLastLoadDataWithBaseURL().data);

		spans[1].onClick(links);
		// The same activity opens with the user agreement title.
		assertEquals("用户协议", text(nextActivity(home, YinsishengmingActivity.class), R.id.topbar_text));
	}
}
