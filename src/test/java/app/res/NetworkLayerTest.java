/*
 * Exercises ServerConnection, NetworkService, FtpConnector and IpRadar directly against a
 * ClassroomPc whose ports are all picked by the OS. setUp binds the connection service as the app
 * does at start and registers one receiver for three actions. The receiver copies any
 * NetWorkMessage, Connect_Result or ReciveResult extra into messages. Tests poll that list with
 * await while running the main looper, where the broadcasts are delivered. connect() copies the
 * PC's bound ports into the app's static settings after pc.start, so it must run before anything
 * dials the PC.
 */
package app.res;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import pc.ClassroomPc;

/**
 * The command links, the FTP layer and discovery, through the app's own classes, against the
 * stand-in PC on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkLayerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A fresh PC for each test. Every port field is set to 0, so each of its servers binds a free
	 * port that is read back after start.
	 */
	private final ClassroomPc pc = new ClassroomPc();
	private final List<String> messages = new CopyOnWriteArrayList<String>();
	private Application app;
	private ServerConnection connection;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		pc.root = tmp.newFolder("pc");
		pc.receivePort = 0;
		pc.sendPort = 0;
		pc.touchPort = 0;
		pc.discoveryPort = 0;
		pc.ftpPort = 0;
		// The PC accepts the app's own FTP password unless a test changes it.
		pc.ftpPassword = ServerConnection.ftpPassword;
		// The PC waits for an explicit TeacherLogin command rather than logging in when a link
		// opens.
		pc.loginOnConnect = false;
		// Only teacher T1 is accepted; refusedLogin sends T2.
		pc.teacherId = "T1";
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				for (String key : new String[] {"NetWorkMessage", "Connect_Result", "ReciveResult"}) {
					if (intent.getStringExtra(key) != null) messages.add(intent.getStringExtra(key));
				}
			}
		};
		IntentFilter filter = new IntentFilter("GolbalMessage");
		filter.addAction("Connect_Message");
		filter.addAction("ReciveContent");
		app.registerReceiver(receiver, filter);
		// The network service binds the connection service, as at the app's start.
		ServerConnection service = Robolectric.buildService(ServerConnection.class).create().get();
		// Bind requests for ServerConnection get this service's binder, so NetworkService binds
		// this same instance.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, ServerConnection.class), service.onBind(null));
		Robolectric.buildService(NetworkService.class).create();
		// Runs the bind callback; after it, AppSession must hold this service.
		idle();
		connection = AppSession.instance().connection;
		assertSame(service, connection);
	}

	@After
	public void tearDown() {
		connection.closeAll();
		pc.stop();
	}

	/** Connects both links and FTP as LoginController.login does, once the PC is started. */
	private void connect() throws Exception {
		pc.start();
		// The ports are read only after start, once the PC has bound them, and go into the static
		// fields the app dials.
		CommandPorts.receivePort = pc.receivePort;
		CommandPorts.sendPort = pc.sendPort;
		FtpConnector.port = pc.ftpPort;
		NetworkService.bindListener(connection);
		connection.connectFtp(ClassroomPc.HOST, NetworkService.connectListener);
	}

	@Test
	public void loginExchangeOverBothLinksAndPcLeaving() throws Exception {
		connect();
		// Waits for the combined Connect_Success, then checks that the three parts were reported
		// as well.
		assertNotNull(await(() -> messages.contains("Connect_Success") ? "" : null));
		assertTrue(messages.contains("Connect_Success_Rec") && messages.contains("Connect_Success_Send")
				&& messages.contains("Connect_Success_FTP"));

		connection.sendCmd("#R#ANDROIDR_T_PC_TeacherLogin@T1@");
		assertEquals("#R#ANDROIDR_T_PC_TeacherLogin@T1@", pc.awaitCommand("TeacherLogin", 5000));
		assertEquals("#R#ANDROIDR_PC_TS_LoginOK@cloud1@Class 1@Maths", await(() -> message("LoginOK")));
		assertEquals("#R#ANDROIDR_PC_T_ClassInfo@2@Ann@5@Bob@7", await(() -> message("ClassInfo")));
		// AppConfig.userName holds the whole ClassInfo line as received.
		assertEquals("#R#ANDROIDR_PC_T_ClassInfo@2@Ann@5@Bob@7", AppConfig.userName);

		// The PC going away is reported like a kick-out.
		pc.stop();
		assertNotNull(await(() -> message("#P#ANDROID_PC_S_KickOutStudent")));
	}

	@Test
	public void refusedLogin() throws Exception {
		connect();
		assertNotNull(await(() -> messages.contains("Connect_Success") ? "" : null));
		connection.sendCmd("#R#ANDROIDR_T_PC_TeacherLogin@T2@");
		// The refusal arrives as LoginFail, and no LoginOK is ever recorded.
		assertNotNull(await(() -> message("#R#ANDROIDR_PC_TS_LoginFail")));
		assertEquals(null, message("LoginOK"));
	}

	@Test
	public void wrongFtpPasswordFailsTheFtpLink() throws Exception {
		// Only the FTP login fails. The two command links still come up, and the combined
		// Connect_Success is never sent.
		pc.ftpPassword = "other";
		connect();
		assertNotNull(await(() -> messages.contains("Connect_Failed_FTP") ? "" : null));
		// Delivers any remaining broadcasts before asserting that Connect_Success is absent.
		idle();
		assertTrue(messages.contains("Connect_Success_Rec") && messages.contains("Connect_Success_Send"));
		assertFalse(messages.contains("Connect_Success"));
	}

	@Test
	public void ftpUploadDownloadAndResume() throws Exception {
		connect();
		assertNotNull(await(() -> messages.contains("Connect_Success") ? "" : null));
		byte[] content = "a page of the lesson".getBytes(StandardCharsets.UTF_8);
		File made = tmp.newFile("notes.txt");
		Files.write(made.toPath(), content);

		assertTrue(connection.uploadFile(made.getPath()));
		// The upload lands in the PC's root under the same name.
		assertArrayEquals(content, Files.readAllBytes(new File(pc.root, "notes.txt").toPath()));

		File into = tmp.newFolder("received");
		assertTrue(connection.downloadFile("notes.txt", into.getPath()));
		assertArrayEquals(content, Files.readAllBytes(new File(into, "notes.txt").toPath()));

		// A transfer restarted at an offset gets the rest of the file only.
		FtpConnector ftp = new FtpConnector(ClassroomPc.HOST, ServerConnection.ftpUser, ServerConnection.ftpPassword);
		ftp.login();
		// Offset 7 skips "a page " (7 bytes), so only "of the lesson" should arrive.
		ftp.client.restartOffset = 7;
		Socket data = ftp.client.openDataSocket("RETR", "\\notes.txt");
		InputStream in = data.getInputStream();
		byte[] rest = in.readAllBytes();
		in.close();
		// 226 is the FTP transfer-complete reply, read after the data stream is closed.
		assertEquals(226, ftp.client.getReplyCode());
		assertEquals("of the lesson", new String(rest, StandardCharsets.UTF_8));
		ftp.logout();
	}

	@Test
	public void pushedFilesAreFetched() throws Exception {
		new File(pc.root, "lesson").mkdirs();
		// Small byte content written to both files and compared back byte for byte.
		byte[] page = new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3};
		Files.write(new File(pc.root, "lesson/lesson_1.png").toPath(), page);
		Files.write(new File(pc.root, "hand_out.txt").toPath(), page);
		connect();
		assertNotNull(await(() -> messages.contains("Connect_Success") ? "" : null));

		// Pushing a file name makes the app fetch it over FTP and report status 1. Status field 3
		// is the file name and field 4 the local folder.
		pc.push("#P#ANDROID_PC_S_PushContent@lesson_1.png@9");
		String status = await(() -> message("#P#Internal_FTPDownload_Status@1@"));
		assertNotNull(status);
		String[] fields = status.split("@");
		assertEquals("lesson_1.png", fields[3]);
		assertEquals(AppConfig.pptFolder, fields[4]);
		assertArrayEquals(page, Files.readAllBytes(new File(AppConfig.pptFolder, "lesson_1.png").toPath()));

		// A file pushed to the student goes to the receive folder (made at the app's start), and
		// the upload screen is told.
		new File(AppConfig.receiveFolder).mkdirs();
		pc.push("#P#ANDROID_PC_S_PushContent@hand_out.txt@5");
		// The receive folder ends with a separator, so the reported path is the folder followed
		// directly by the name.
		assertEquals(AppConfig.receiveFolder + "hand_out.txt", await(() -> message("/hand_out.txt")));
		assertArrayEquals(page, Files.readAllBytes(new File(AppConfig.receiveFolder, "hand_out.txt").toPath()));
	}

	@Test
	public void discoveryFindsThePcAndItsClass() throws Exception {
		// A free port on the PC's address, closed at once and given to the PC as the port it
		// announces to; IpRadar listens on it.
		DatagramSocket probe = new DatagramSocket(0, InetAddress.getByName(ClassroomPc.HOST));
		pc.announcePort = probe.getLocalPort();
		probe.close();
		pc.start();
		// The radar sends its queries to the PC's own address on the PC's discovery port.
		IpRadar.multicastAddress = ClassroomPc.HOST;
		IpRadar.sendPort = pc.discoveryPort;
		IpRadar.listenPort = pc.announcePort;
		final List<Bundle> found = new CopyOnWriteArrayList<Bundle>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				found.add(intent.getExtras());
			}
		}, new IntentFilter("com.veldarel.network.IPRadar.ServerFounnd"));

		IpRadar radar = new IpRadar(app);
		radar.restart();
		Bundle pcFound = await(() -> found.isEmpty() ? null : found.get(0));
		// Both radar threads are stopped before the assertions, so a failing assertion leaves none
		// running.
		radar.receiveThread.requestStop();
		radar.sendThread.interrupt();
		assertNotNull(pcFound);
		assertEquals(ClassroomPc.HOST, pcFound.getString("ip"));
		assertEquals("Class 1", pcFound.getString("class"));
		assertEquals("Maths", pcFound.getString("subject"));
		assertEquals("cloud1", pcFound.getString("cloudID"));
		// The first heartbeat the PC received starts with TheTeacherIn.
		assertTrue(pc.heartbeats.get(0).startsWith("#P#AndroidPad_PC_S_TheTeacherIn"));
	}

	/**
	 * Returns the first message containing text, skipping null entries, or null if none matches.
	 */
	private String message(String text) {
		for (String m : messages) {
			if (m != null && m.contains(text)) return m;
		}
		return null;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until supplier gives a value, for up to 10 seconds. */
	private static <T> T await(Supplier<T> supplier) throws InterruptedException {
		// A 10-second wall-clock limit; a null return means the condition never held.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			T value = supplier.get();
			if (value != null) return value;
			Thread.sleep(20);
		}
		return null;
	}
}
