/*
 * Runs a DownloadTask as the update path does, on TaskConfig's shared executor, against an
 * HttpServer bound to a free loopback port. The server answers /old.apk with a 302 to /new.apk
 * that also sets a cookie. It answers /new.apk with a gzip-encoded body, so one download covers
 * redirect following, cookie carrying and decoding. The callback writes every progress, success
 * and failure into events and keeps the saved file in downloaded. Each test reads those after the
 * task's future has returned.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

/**
 * The update download (J18) as UpdateService runs it: a DownloadTask on TaskConfig's executor,
 * against a loopback HTTP server that redirects and gzips.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTaskTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private String base;
	/**
	 * Holds the Cookie header of each /new.apk request. String.valueOf turns a request without one
	 * into "null". Copy-on-write because the server thread appends while the test thread reads.
	 */
	private final List<String> cookies = new CopyOnWriteArrayList<String>();
	/**
	 * Callback record in arrival order: "progress N" with the bytes so far, then "success", or
	 * "failure " plus the message.
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();
	/**
	 * Set only by onSuccess, so it stays null after a failure; aMissingFileIsAFailure checks this.
	 */
	private File downloaded;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the OS pick a free port. base is built from that port after start, and the
		// handlers read base only when a request arrives.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/old.apk", exchange -> {
			exchange.getResponseHeaders().add("Location", base + "/new.apk");
			exchange.getResponseHeaders().add("Set-Cookie", "s=1");
			// A length of -1 means no body; the handler closes the exchange itself.
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		server.createContext("/new.apk", exchange -> {
			cookies.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
			ByteArrayOutputStream gz = new ByteArrayOutputStream();
			// try-with-resources closes the GZIP stream before gz.size() is read, so the gzip
			// trailer is part of the length sent.
			try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
				out.write("new package".getBytes(StandardCharsets.UTF_8));
			}
			// The client must decode this body; the decoded 11 bytes of "new package" are what it
			// should report and save.
			exchange.getResponseHeaders().add("Content-Encoding", "gzip");
			exchange.sendResponseHeaders(200, gz.size());
			exchange.getResponseBody().write(gz.toByteArray());
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Builds the task from a fresh TaskConfig, hands its future to the executor and blocks until
	 * it ends.
	 */
	private void download(String path, String target) throws Exception {
		TaskConfig config = new TaskConfig();
		DownloadTask<File> task = new DownloadTask<>(config.maxConnections, config.bufferSize,
				config.retryCount, new TaskCallback<File>() {
					@Override
					public void onProgress(long total, long current, boolean end) {
						events.add("progress " + current);
					}

					@Override
					public void onSuccess(HttpResult<File> result) {
						downloaded = result.body;
						events.add("success");
					}

					@Override
					public void onFailure(String message) {
						events.add("failure " + message);
					}
				});
		task.timeout = config.timeout;
		task.executed = true;
		// Worker parameters: the GET request, the target path and two Boolean.FALSE flags.
		task.worker.params = new Object[] {new HttpRequest(HttpRequest.HttpMethod.GET, base + path), target,
				Boolean.FALSE, Boolean.FALSE};
		TaskConfig.executor.execute(new TaskRunnable(task.future));
		// Timed get: a hung download throws TimeoutException after 10 seconds and fails the test
		// instead of blocking the run.
		task.future.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void followsTheRedirectAndSavesTheDecodedFile() throws Exception {
		// Nothing here creates the update/ folder, so a successful save also shows that the
		// missing parent was made.
		String target = new File(tmp.getRoot(), "update/IQBoard.apk").getPath();
		download("/old.apk", target);
		assertEquals("success", events.get(events.size() - 1));
		// The last progress before success is 11, the length of the decoded text "new package",
		// not the length of the gzip body.
		assertEquals("progress 11", events.get(events.size() - 2));
		assertEquals(target, downloaded.getPath());
		assertEquals("new package", new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));
		// Exactly one request reached /new.apk, and it carried s=1: the cookie set on the redirect
		// was sent on the followed request.
		assertEquals("[s=1]", cookies.toString());
	}

	@Test
	public void aMissingFileIsAFailure() throws Exception {
		// No context is registered for /none.apk, so HttpServer answers 404. The only event is
		// then a failure whose message starts with that code, with no progress before it.
		download("/none.apk", new File(tmp.getRoot(), "none.apk").getPath());
		assertEquals(1, events.size());
		assertTrue(events.get(0), events.get(0).startsWith("failure 404"));
		assertNull(downloaded);
	}
}
