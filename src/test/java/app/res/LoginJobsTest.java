/*
 * Runs the login flows end to end through StartedApp, which owns the launched app, its screens and
 * a ClassroomPc, and moves time with pass. Tests start the PC or not, drive the real screens and
 * wait with host.await for the next activity or dialog. A receiver on Connect_Message collects
 * every Connect_Result in links, so tests can check which links the app reported as up. setUp
 * builds a new app and PC for each test and tearDown stops them.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldarel.android.iqboard.LoginActivity;
import com.veldarel.android.iqboard.R;
import com.veldarel.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pc.ClassroomPc;

/**
 * Issue 9, jobs J1-J5, each from the app's start (StartedApp) against the stand-in PC: find the PC,
 * log in by list, typed address or QR code, be kicked out, log out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StartedApp host;
	private ClassroomPc pc;
	/**
	 * Connect_Result values such as Connect_Success_Rec, in arrival order. Copy-on-write because
	 * it is read while more may arrive.
	 */
	private final List<String> links = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// The PC's files live in a fresh temporary folder for each test.
		host = new StartedApp(tmp.newFolder("pc"));
		pc = host.pc;
		host.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				links.add(intent.getStringExtra("Connect_Result"));
			}
		}, new IntentFilter("Connect_Message"));
	}

	@After
	public void tearDown() {
		// Stops the app and the PC so their sockets and threads do not reach the next test.
		host.stop();
	}

	/** J1: the PC missing, the check-PC prompt shows after the scan period; the PC there, it is listed. */
	@Test
	public void radarListsThePcAndPromptsToCheckItWhenMissing() throws Exception {
		LoginActivity login = (LoginActivity) host.launch();
		// 61 seconds covers the scan period with the PC not yet started, so the no-PC layout must
		// be showing.
		host.pass(Duration.ofSeconds(61)); // the scan period, with no PC answering
		assertEquals(View.VISIBLE, login.findViewById(R.id.nowifi_layout).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.connected_layout).getVisibility());
		assertEquals("Check the classroom PC", text(login, R.id.txtvCheckEducation));

		pc.start();
		// The PC starts only now. 11 more seconds covers one retry scan, which must list the PC
		// and swap the layouts back.
		host.pass(Duration.ofSeconds(11)); // the retry period: the radar scans again
		TextView row = host.listedPc();
		assertNotNull(row);
		assertTrue(row.getText().toString().contains(ClassroomPc.HOST));
		assertTrue(row.getText().toString().contains("Class 1"));
		assertEquals(View.GONE, login.findViewById(R.id.nowifi_layout).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.connected_layout).getVisibility());
	}

	/** J2: tapping the listed PC connects both links and FTP, logs in and opens home with the class. */
	@Test
	public void tappingTheListedPcLogsIn() throws Exception {
		pc.start();
		LoginActivity login = (LoginActivity) host.launch();
		ListView list = (ListView) login.findViewById(R.id.lstvServerIP);
		assertNotNull(host.listedPc());
		// Clicks row 0, the only PC listed.
		list.performItemClick(list.getChildAt(0), 0, 0);

		HomeActivity home = host.await(HomeActivity.class);
		assertNotNull(home);
		// All three Connect_Result values must have been broadcast by the time home opens: receive
		// link, send link and FTP.
		assertTrue(links.contains("Connect_Success_Rec") && links.contains("Connect_Success_Send")
				&& links.contains("Connect_Success_FTP"));
		assertEquals("Class 1", text(home, R.id.txtvName));
		// Login is destroyed, not just covered by home.
		assertTrue(login.isDestroyed());
	}

	/**
	 * J2: a typed address of the wrong form is refused by the dialog, one outside the phone's
	 * network by the login screen's same-segment check; the PC's address logs in.
	 */
	@Test
	public void typedAddressLogsIn() throws Exception {
		pc.start();
		LoginActivity login = (LoginActivity) host.launch();
		InputIpDialog dialog = typeAddress(login, "127.0.0");
		// Three parts fail the dialog's own format check. The dialog stays open, so it is
		// dismissed by hand before the next try.
		assertEquals("Please enter a correct IP address", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		dialog.dismiss();

		// Well formed but outside the phone's segment, so the login screen refuses it after the
		// dialog closes.
		typeAddress(login, "10.0.0.1");
		assertEquals("The IP address is not in this phone's network segment", ShadowToast.getTextOfLatestToast());
		// Runs pending work so that any connect attempt would already have happened. None did: no
		// link result and no command at the PC.
		host.run();
		assertTrue(links.isEmpty() && pc.commands.isEmpty());

		// The PC's own address passes both checks and logs in.
		typeAddress(login, ClassroomPc.HOST);
		HomeActivity home = host.await(HomeActivity.class);
		assertNotNull(home);
		assertEquals("Class 1", text(home, R.id.txtvName));
	}

	/** J2: a login the PC refuses shows the refusal and stays on the login screen. */
	@Test
	public void refusedLoginShowsTheRefusal() throws Exception {
		// The PC answers the login with a refusal.
		pc.refuseLogin = true;
		pc.start();
		LoginActivity login = (LoginActivity) host.launch();
		ListView list = (ListView) login.findViewById(R.id.lstvServerIP);
		assertNotNull(host.listedPc());
		list.performItemClick(list.getChildAt(0), 0, 0);

		// Waits for a dialog that is both the latest and showing; an older, dismissed dialog would
		// otherwise count.
		AlertDialog prompt = host.await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() ? d : null;
		});
		assertNotNull(prompt);
		assertEquals("The PC refused the connection", shadowOf(prompt).getMessage().toString());
		// Still on login: nothing navigated away after the refusal.
		assertTrue(host.front() instanceof LoginActivity);
	}

	/** J3: the QR button opens the scanner; a frame with the PC's address in a QR code logs in. */
	@Test
	public void scannedQrCodeLogsIn() throws Exception {
		pc.start();
		LoginActivity login = (LoginActivity) host.launch();
		login.findViewById(R.id.IViewQRCode).performClick();
		QrScanActivity scanner = host.await(QrScanActivity.class);
		assertNotNull(scanner);
		SurfaceView preview = (SurfaceView) scanner.findViewById(ResourceIds2.Id.preview_view);
		// The shadow surface calls no callback by itself, so each registered callback is told the
		// surface exists, as the system would when the preview appears.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder()); // the camera preview's surface is there
		}
		CameraManager camera = CameraManager.getInstance();
		// The frame is built at the resolution the camera was configured with, so it matches what
		// the scanner expects from a preview.
		Point size = camera.configManager.cameraResolution;
		// One preview frame holding a QR code of the PC's address is delivered as if it came from
		// the camera.
		shadowOf(camera.camera).invokePreviewCallback(QrScanActivityTest.previewFrame(ClassroomPc.HOST, size.x, size.y));

		HomeActivity home = host.await(HomeActivity.class);
		assertNotNull(home);
		assertEquals("Class 1", text(home, R.id.txtvName));
		// The scanner is closed once the login goes through.
		assertTrue(scanner.isDestroyed());
	}

	/** J4: the PC's kick-out brings the app back to login through the application's prompt. */
	@Test
	public void kickedOutReturnsToLogin() throws Exception {
		HomeActivity home = loggedIn();
		// The PC pushes the kick-out command on its link.
		pc.push("#P#ANDROID_PC_S_KickOutStudent");
		AlertDialog prompt = host.await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() ? d : null;
		});
		assertNotNull(prompt);
		// The kick-out shows the lost-connection message; its OK button leads back to login.
		assertEquals("The connection to the PC was lost", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertNotNull(host.await(LoginActivity.class));
		assertTrue(home.isDestroyed());
	}

	/** J5: home's disconnect, confirmed, closes the links and returns to login. */
	@Test
	public void disconnectReturnsToLogin() throws Exception {
		HomeActivity home = loggedIn();
		// The PC counts two open links while the app is logged in.
		assertEquals(2, pc.links());
		home.findViewById(R.id.btnDisconnect).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Disconnect from the PC?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertNotNull(host.await(LoginActivity.class));
		assertTrue(home.isDestroyed());
		// Only the login screen remains on the screen stack.
		assertEquals(1, host.screens.size()); // no home screen left under it
		// The links close asynchronously, so the test waits until the PC counts none. The supplier
		// returns "" only as a non-null sign that the condition holds.
		assertNotNull(host.await(() -> pc.links() == 0 ? "" : null));
	}

	/** Opens the login screen's address dialog, types the address and presses OK. */
	private static InputIpDialog typeAddress(LoginActivity login, String address) {
		// Opens the address dialog, fills edtIP and presses OK. The dialog is returned so a test
		// can check whether it stayed open.
		login.findViewById(R.id.btnIPInput).performClick();
		InputIpDialog dialog = (InputIpDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edtIP)).setText(address);
		dialog.findViewById(R.id.btnOK).performClick();
		return dialog;
	}

	/**
	 * Starts the PC, launches the app and completes logIn; get blocks until the home screen
	 * exists.
	 */
	private HomeActivity loggedIn() throws Exception {
		pc.start();
		host.launch();
		return host.logIn().get();
	}

	/**
	 * Reads the text of the TextView with that id on the given screen.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
