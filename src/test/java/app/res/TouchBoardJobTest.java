package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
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
		View strip = board.findViewById(R.id.rltScrollBar_TchBrd);
		String size = "@" + pad.getWidth() + "@" + pad.getHeight() + "@";
		assertTrue(pad.getWidth() > 0 && pad.getHeight() > 0);

		// a finger move, a tap (a left click 250 ms later), the keys, the scroll strip down and up
		touch(pad, MotionEvent.ACTION_DOWN, 50, 50);
		touch(pad, MotionEvent.ACTION_MOVE, 80, 60);
		touch(pad, MotionEvent.ACTION_MOVE, 100, 90);
		touch(pad, MotionEvent.ACTION_UP, 100, 90);
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		touch(pad, MotionEvent.ACTION_DOWN, 100, 90);
		touch(pad, MotionEvent.ACTION_UP, 100, 90);
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		board.findViewById(R.id.btnLeftKey_TchBrd).performClick();
		board.findViewById(R.id.btnRightKey_TchBrd).performClick();
		touch(strip, MotionEvent.ACTION_DOWN, 5, 100);
		touch(strip, MotionEvent.ACTION_MOVE, 5, 120);
		touch(strip, MotionEvent.ACTION_MOVE, 5, 100);
		touch(strip, MotionEvent.ACTION_UP, 5, 100);
		String head = "#L#LINK_C_S_MouseDO@";
		assertNotNull(await(() -> pc.touches.size() >= 7 ? "" : null));
		assertEquals(Arrays.asList(head + 0 + size + "30@10", head + 0 + size + "20@30",
				head + 1 + size + "0@0", head + 1 + size + "0@0", head + 2 + size + "0@0",
				head + 6 + size + "10@10", head + 5 + size + "10@10"), pc.touches);

		// the keyboard: typed text with its newline, the two special keys, then empty text
		board.findViewById(R.id.btnKeyBoard_TchBrd).performClick();
		idle();
		View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) keys.findViewById(R.id.edtInput)).setText("ab\ncd");
		keys.findViewById(R.id.btnSend).performClick();
		keys.findViewById(R.id.btnDel).performClick();
		keys.findViewById(R.id.btnEnter).performClick();
		keys.findViewById(R.id.btnSend).performClick();
		assertNotNull(await(() -> pc.commands.size() >= 4 ? "" : null));
		assertEquals(Arrays.asList("#L#LINK_C_S_TextInput@ab@#13#10cd", "#L#LINK_C_S_InputSpChar@2",
				"#L#LINK_C_S_InputSpChar@1", "#L#LINK_C_S_TextInput@"), pc.commands);
	}

	@Test
	public void remoteControlShutsDownRestartsAndLogsOffThePc() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		for (int item = 0; item < 3; item++) {
			home.findViewById(R.id.btnRemoteControl).performClick();
			idle();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			ListView list = (ListView) popup.getContentView().findViewById(R.id.lstvTeaching);
			assertEquals(3, list.getAdapter().getCount());
			list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
			assertFalse(popup.isShowing());
		}
		assertNotNull(await(() -> pc.commands.size() >= 3 ? "" : null));
		assertEquals(Arrays.asList("#P#ANDROID_T_PC_OperateComputer@1", "#P#ANDROID_T_PC_OperateComputer@2",
				"#P#ANDROID_T_PC_OperateComputer@3"), pc.commands);
	}

	@Test
	public void showEndedOnThePcWhileOnTheTouchpadClosesItWithResult4() throws Exception {
		TouchBoardActivity board = Robolectric.buildActivity(TouchBoardActivity.class).setup().get();
		board.findViewById(R.id.btnClose_TchBrd).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(board).getResultCode());

		// opened from the slide show, which closes on result 4 with TouchBoard_Result_Key
		board = Robolectric.buildActivity(TouchBoardActivity.class).setup().get();
		pc.push("#L#LINK_S_C_EndSpeech");
		final TouchBoardActivity open = board;
		assertNotNull(await(() -> open.shouldReturnResult ? "" : null));
		board.findViewById(R.id.btnClose_TchBrd).performClick();
		assertEquals(4, shadowOf(board).getResultCode());
		assertTrue(shadowOf(board).getResultIntent().getBooleanExtra("TouchBoard_Result_Key", false));
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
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
