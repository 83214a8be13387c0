/*
 * Runs the start-up and manual update checks against a local StubServer. A version.txt line of
 * version code and APK path triggers the new-version dialog. Accepting it downloads the APK into
 * the app's external files folder and starts a package-installer intent. Without a newer version,
 * the manual check from the Me tab toasts that the app is current; with the server closed, it
 * toasts a timeout.
 */
package com.dormerel.highteach;

import static com.dormerel.highteach.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renvonor.englishsenior.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class CheckVersionManagerTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// resetApp points both server addresses and the HTTP proxy at this server, so the app's
		// fallback addresses also land here.
		server = StubServer.start();
		resetApp(server.url);
		acceptedBefore();
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void aNewerVersionIsOfferedAtStartAndAcceptingOpensTheInstaller() throws Exception {
		byte[] apk = new byte[12000];
		new Random(1).nextBytes(apk);
		server.write("files/app/update.apk", apk);
		// Tab-separated: 23 is above the app's versionCode of 19, and the test relies on the
		// relative path app/update.apk being fetched from under files/.
		server.write("version.txt", "23\tapp/update.apk".getBytes(StandardCharsets.UTF_8));
		final HomeGroupActivity home = startHome();
		idleUntil(() -> latestDialog() != null && dialogMessage(latestDialog()).contains("发现新版本"));

		clickDialogOk(latestDialog());
		idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(home.getExternalFilesDir(null), "update.apk").toPath()));
	}

	@Test
	public void checkForUpdateOnTheMeTabSaysLatestOrThatTheServerCannotBeReached() throws Exception {
		HomeGroupActivity home = startHome();
		home.findViewById(R.id.base_bar_more_clicklayout).performClick();
		home.findViewById(R.id.more_checkupdate).performClick();
		assertEquals("检查中，请稍候...", ShadowToast.getTextOfLatestToast());
		idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(latestDialog());

		// Closing the server makes the second check fail to connect.
		server.close();
		home.findViewById(R.id.more_checkupdate).performClick();
		idleUntil(() -> "连接超时".equals(ShadowToast.getTextOfLatestToast()));
	}
}
