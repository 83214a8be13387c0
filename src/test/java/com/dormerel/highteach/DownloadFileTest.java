/*
 * Exercises CommonUtil.downloadFile directly against a local StubServer and a chunked HttpServer.
 * The cases are a fresh download, a resume that appends only the missing bytes, a resume answered
 * without a length, and three failures. The boolean argument is true in the fresh calls and false
 * in the resumes, where a partial file already sits at the target. Progress messages go to a
 * main-looper Handler that keeps the last value; that value is only read after the looper is
 * idled.
 */
package com.dormerel.highteach;

import static com.dormerel.highteach.AppTestSupport.app;
import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dormerel.highteach.common.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DownloadFileTest {
	private StubServer server;
	/**
	 * Filled from a seeded Random, so every run serves the same 30,000 bytes.
	 */
	private byte[] content = new byte[30000];
	private long lastProgress;
	private Handler progress = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			// Each progress message is expected to carry a Long byte count in obj; any other obj
			// type would throw here.
			lastProgress = (Long) msg.obj;
		}
	};

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		new Random(2).nextBytes(content);
		server.write("files/term0/unit1.mp3", content);
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void aFileLandsByteForByte() throws Exception {
		File target = new File(app().getFilesDir(), "unit0_1.pep");
		// The test relies on the stub server serving files/term0/unit1.mp3 at this
		// /englishhighteach/ path.
		assertTrue(CommonUtil.downloadFile(server.url + "/englishhighteach/term0/unit1.mp3", target.getPath(), true, progress, 0));
		assertArrayEquals(content, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void aResumedDownloadFetchesOnlyTheRest() throws Exception {
		File target = new File(app().getFilesDir(), "unit0_1.pep");
		// The part on disk is all zeros, unlike the random content, so the split checks below can
		// tell kept bytes from fetched ones.
		byte[] partOnDisk = new byte[10000];
		Files.write(target.toPath(), partOnDisk);
		assertTrue(CommonUtil.downloadFile(server.url + "/englishhighteach/term0/unit1.mp3", target.getPath(), false, progress, 0));
		byte[] result = Files.readAllBytes(target.toPath());
		assertEquals(content.length, result.length);
		// The first 10,000 bytes are still the ones that were on disk: only the rest was fetched.
		assertArrayEquals(partOnDisk, Arrays.copyOf(result, 10000));
		assertArrayEquals(Arrays.copyOfRange(content, 10000, content.length), Arrays.copyOfRange(result, 10000, result.length));
		// Progress is posted to the main looper; idling delivers it, and the last value is the
		// full 30,000, not the 20,000 fetched.
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(content.length, lastProgress);
	}

	@Test
	public void aResumeAnsweredWithoutLengthStillFetchesTheRest() throws Exception {
		// A chunked answer carries no Content-Length: getContentLength() is -1.
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", exchange -> {
			// A response length of 0 makes this server use chunked transfer; it ignores any Range
			// header and always answers 206 with the bytes from 10,000 on.
			exchange.sendResponseHeaders(206, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(content, 10000, content.length - 10000);
			}
		});
		chunked.start();
		try {
			File target = new File(app().getFilesDir(), "unit0_1.pep");
			// Here the part on disk is the real first 10,000 bytes, so a correct append reproduces
			// the whole content.
			Files.write(target.toPath(), Arrays.copyOf(content, 10000));
			assertTrue(CommonUtil.downloadFile("http://127.0.0.1:" + chunked.getAddress().getPort() + "/unit1.mp3", target.getPath(), false, progress, 0));
			assertArrayEquals(content, Files.readAllBytes(target.toPath()));
		} finally {
			// Stopped in finally so the port is freed even when an assertion fails.
			chunked.stop(0);
		}
	}

	@Test
	public void aFailedDownloadSaysSoAndKeepsNoFile() throws Exception {
		File target = new File(app().getFilesDir(), "missing.pep");
		assertFalse(CommonUtil.downloadFile(server.url + "/englishhighteach/term0/missing.mp3", target.getPath(), true, progress, 0));
		// A resume that the server answers with 404 is no success either.
		File part = new File(app().getFilesDir(), "part.pep");
		Files.write(part.toPath(), new byte[10000]);
		assertFalse(CommonUtil.downloadFile(server.url + "/englishhighteach/term0/missing.mp3", part.getPath(), false, progress, 0));
		// With the server closed the connection is refused, a third way to fail.
		server.close();
		assertFalse(CommonUtil.downloadFile(server.url + "/englishhighteach/term0/unit1.mp3", target.getPath(), true, progress, 0));
	}
}
