package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import com.veldarel.home.HomeActivity;

import pc.ClassroomPc;

/** J6 touchpad and keyboard, J7 shut down / restart / log off the PC, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class TouchBoardJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final ClassroomPc pc = new ClassroomPc();
	private final List<String> messages = new CopyOnWriteArrayList<String>();
	private ServerConnection connection;

	@Before
	public void connect() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		pc.root = tmp.newFolder("pc");
		pc.receivePort = 0;
		pc.sendPort = 0;
		pc.touchPort = 0;
		pc.discoveryPort = 0;
		pc.ftpPort = 0;
		pc.ftpPassword = ServerConnection.ftpPassword;
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				messages.add(intent.getStringExtra("Connect_Result"));
			}
		}, new IntentFilter("Connect_Message"));
		ServerConnection service = Robolectric.buildService(ServerConnection.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, ServerConnection.class), service.onBind(null));
		Robolectric.buildService(NetworkService.class).create();
		idle();
		connection = AppSession.instance().connection;
		pc.start();
		CommandPorts.receivePort = pc.receivePort;
		CommandPorts.sendPort = pc.sendPort;
		FtpConnector.port = pc.ftpPort;
		NetworkService.bindListener(connection);
		connection.connectFtp(ClassroomPc.HOST, NetworkService.connectListener);
		assertNotNull(await(() -> messages.contains("Connect_Success") ? "" : null));
		AppConfig.serverHost = ClassroomPc.HOST;
		AppConfig.serverPort = pc.touchPort;
		AppConfig.connected = true;
	}

	@After
	public void disconnect() {
		connection.closeAll();
		pc.stop();
	}

	@Test
	public void touchpadAndKeyboardReachThePc() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btnTouchBoard).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		TouchBoardActivity board = Robolectric.buildActivity(TouchBoardActivity.class, started).setup().get();
		idle();
		View pad = board.findViewById(R.id.rltMouseBoard_TchBrd);
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 80, 60, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 90, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 90, 0));
		board.findViewById(R.id.btnLeftKey_TchBrd).performClick();
		board.findViewById(R.id.btnRightKey_TchBrd).performClick();
		Thread.sleep(1000);
		System.out.println("TOUCHES " + pc.touches);
		board.findViewById(R.id.btnKeyBoard_TchBrd).performClick();
		idle();
		board.keyboardPopup.editText.setText("ab\ncd");
		board.keyboardPopup.getContentView().findViewById(R.id.btnSend).performClick();
		board.keyboardPopup.getContentView().findViewById(R.id.btnDel).performClick();
		board.keyboardPopup.getContentView().findViewById(R.id.btnEnter).performClick();
		board.keyboardPopup.getContentView().findViewById(R.id.btnSend).performClick();
		Thread.sleep(1000);
		System.out.println("COMMANDS " + pc.commands);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <T> T await(Supplier<T> supplier) throws InterruptedException {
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
