/*
 * Starts a separate JVM running stubs/BackendStub.java on a free local port, with a new temporary
 * data directory, and gives tests its url plus direct access to that directory's files. start
 * finds the port, launches the process and polls until a connection succeeds. addAccount, read and
 * write work on files under dataDir while the process runs, and close ends the process and waits
 * for it.
 */
package com.dormerel.highteach;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * Runs stubs/BackendStub.java (the stand-in server) as its own process for a test, with a fresh
 * data directory.
 */
public class StubServer implements AutoCloseable {
	public final File dataDir;
	public final String url;
	private final Process process;

	private StubServer(File dataDir, int port, Process process) {
		this.dataDir = dataDir;
		this.url = "http://127.0.0.1:" + port;
		this.process = process;
	}

	public static StubServer start() throws Exception {
		File dataDir = Files.createTempDirectory("backend").toFile();
		int port;
		// Port 0 lets the system pick a free port, which is released before the child process
		// binds it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// The source file is run directly by the java launcher, with output and errors sent to
		// server.log in dataDir.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/BackendStub.java",
				String.valueOf(port), dataDir.getPath()).redirectErrorStream(true)
				.redirectOutput(new File(dataDir, "server.log")).start();
		// 300 tries with 50 ms pauses allow roughly 15 seconds for startup.
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				// A successful connect means the child is listening; the probe socket is closed by
				// the try block.
				return new StubServer(dataDir, port, process);
			} catch (IOException notYet) {
				Thread.sleep(50);
			}
		}
		// On timeout the process is ended before throwing, so it does not outlive the test.
		process.destroy();
		throw new IllegalStateException("stand-in server did not start");
	}

	/** Test-only: an account as the server keeps it; points are given only this way. */
	public void addAccount(String username, String md5Password, int points, String phone) throws IOException {
		// One tab-separated line per account: name, hash, points, phone; a null phone becomes an
		// empty last field.
		append("accounts.txt", username + "\t" + md5Password + "\t" + points + "\t" + (phone == null ? "" : phone) + "\n");
	}

	public String read(String name) throws IOException {
		File file = new File(dataDir, name);
		// A missing file reads as an empty string, so contains checks fail instead of throwing.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	public void write(String name, byte[] content) throws IOException {
		File file = new File(dataDir, name);
		// Parent directories are created so nested paths under files/ can be written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
	}

	private void append(String name, String line) throws IOException {
		Files.write(new File(dataDir, name).toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	@Override
	public void close() {
		process.destroy();
		try {
			// Waiting for exit ends the process before the next test starts another; an interrupt
			// is restored, not swallowed.
			process.waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
