/*
 * Tests the update check and download. startWithVersion() has the ClassroomPc serve version.xml
 * and a small package file over HTTP from its root folder, points UpdateChecker.versionUrl at them
 * and launches the app; the first two tests then look for the prompt dialog, the install intent in
 * app.outside and the PC's request log. The cancel test runs UpdateService alone against a JDK
 * HttpServer whose handler sends part of the body and holds the response open, so the download is
 * caught midway.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import res.AppResources;

/**
 * J18: at login the app asks the stand-in PC's HTTP server for the version; a newer one prompts,
 * and accepting downloads the package through UpdateService and offers it for install; the
 * installed version prompts nothing; the notification's cancel button stops a download.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StartedApp app;

	@After
	public void stop() {
		// Null in the cancel test, which never makes a StartedApp.
		if (app != null) app.stop();
	}

	/** The stand-in serves version.xml naming the given version, and the package; then the app starts. */
	private void startWithVersion(int version) throws Exception {
		app = new StartedApp(tmp.newFolder("pc"));
		// Port 0 asks for any free port; the number is read back from httpPort after start().
		app.pc.httpPort = 0;
		app.pc.start();
		String base = "http://127.0.0.1:" + app.pc.httpPort + "/update/";
		// Set before launch(), so the check made at login goes to the PC's server.
		UpdateChecker.versionUrl = base + "version.xml";
		File folder = new File(app.pc.root, "update");
		folder.mkdirs();
		Files.write(new File(folder, "version.xml").toPath(), ("<update><version>" + version + "</version>"
				+ "<name>IQBoard.apk</name><url>" + base + "IQBoard.apk</url></update>").getBytes(StandardCharsets.UTF_8));
		Files.write(new File(folder, "IQBoard.apk").toPath(), "new package".getBytes(StandardCharsets.UTF_8));
		app.launch();
	}

	@Test
	public void aNewerVersionPromptsAndAcceptingDownloadsItForInstall() throws Exception {
		startWithVersion(2);
		// Polls until an alert dialog has been shown; null after 10 seconds fails the next line.
		AlertDialog prompt = app.await(() -> (AlertDialog) ShadowAlertDialog.getLatestDialog());
		assertNotNull(prompt);
		assertEquals(LocaleStrings.get("FindNewVersion"), shadowOf(prompt).getMessage().toString());

		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// No activity of the app takes the install intent, so open() hands it to app.outside; the
		// first entry there ends the wait.
		Intent install = app.await(() -> app.outside.isEmpty() ? null : app.outside.get(0));
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(AppConfig.downloadFolder, "IQBoard.apk");
		// The package is offered as a file URI to the copy in AppConfig.downloadFolder, whose
		// bytes must match what the PC served.
		assertEquals("file://" + apk, install.getData().toString());
		assertEquals("new package", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		// Exactly these two requests, in order: the version file, then the package.
		assertEquals(Arrays.asList("/update/version.xml", "/update/IQBoard.apk"), app.pc.httpRequests);
	}

	@Test
	public void theInstalledVersionPromptsNothing() throws Exception {
		startWithVersion(1);
		// Waits until the PC has had a request and no thread named UpdateChecker is alive, so the
		// check has finished; true is the non-null marker.
		assertNotNull(app.await(() -> app.pc.httpRequests.isEmpty() || checking() ? null : true));
		// One more run lets any dialog the check posted to the main thread show before asserting
		// there is none.
		app.run();
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	private static boolean checking() {
		// Scans every live thread by name; a check thread named otherwise would not be seen.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("UpdateChecker")) return true;
		}
		return false;
	}

	@Test
	public void theCancelButtonStopsTheDownload() throws Exception {
		// sent opens once the first 100 bytes are flushed; end holds the handler, and so the
		// response, open until the test lets it go.
		final CountDownLatch sent = new CountDownLatch(1);
		final CountDownLatch end = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/update/IQBoard.apk", exchange -> {
			// Announces 1000 bytes but sends only 100, so the downloader has read 10% and waits
			// for more.
			exchange.sendResponseHeaders(200, 1000);
			exchange.getResponseBody().write(new byte[100]);
			exchange.getResponseBody().flush();
			sent.countDown();
			try {
				// Waits at most 10 seconds, so the server thread ends even if the test never
				// counts down.
				end.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// ends the response
			}
			exchange.close();
		});
		server.start();
		try {
			Application context = RuntimeEnvironment.getApplication();
			// The extras name the folder to save in, the package URL and its file name; the folder
			// is the temporary one, not the app's download folder.
			Intent intent = new Intent(context, UpdateService.class)
					.putExtra("updatePath", tmp.getRoot().getPath())
					.putExtra("apkAddress", "http://127.0.0.1:" + server.getAddress().getPort() + "/update/IQBoard.apk")
					.putExtra("apkName", "IQBoard.apk");
			ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, intent);
			// onCreate and onStartCommand run here; the download goes on in the service's own
			// thread, which the latches follow.
			service.create().startCommand(0, 1);
			assertTrue(sent.await(5, TimeUnit.SECONDS));

			// the notification shows 10% once the service's thread has read the 100 bytes sent
			NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			View view = null;
			long deadline = System.currentTimeMillis() + 10000;
			while (view == null && System.currentTimeMillis() < deadline) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
				// Notification 0 is read again on each poll; its RemoteViews are applied into a
				// FrameLayout to get real views whose text can be read.
				Notification shown = shadowOf(notifications).getNotification(0);
				View shownView = shown == null ? null : shown.contentView.apply(context, new FrameLayout(context));
				if (shownView != null && "10%".equals(((TextView) shownView.findViewById(AppResources.Id.tv_progress)).getText().toString())) {
					view = shownView;
				}
			}
			assertNotNull(view);
			assertEquals("IQBoard.apk", ((TextView) view.findViewById(AppResources.Id.name)).getText().toString());
			// Clicks cancel on the applied views, then idles the main looper for about 200 ms so
			// the service can act on it.
			view.findViewById(AppResources.Id.cancle).performClick();
			for (int i = 0; i < 10; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// After cancel the service has stopped itself, removed notification 0 and shown no
			// toast.
			assertTrue(shadowOf(service.get()).isStoppedBySelf());
			assertNull(shadowOf(notifications).getNotification(0));
			assertNull(ShadowToast.getLatestToast());
			service.destroy();
		} finally {
			// Released in every outcome so the handler's wait ends before the server stops.
			end.countDown();
			server.stop(0);
		}
	}
}
