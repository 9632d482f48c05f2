/*
 * Drives the touchpad screen, its keyboard popup and the home screen's remote-control popup
 * through StartedApp, and checks what the ClassroomPc records: pad gestures in pc.touches and
 * commands in pc.commands. home() builds each test's app with any slide shows the PC offers,
 * starts it and logs in; the @After method stops it. Gestures go through a local touch() helper
 * that dispatches straight to the view, then lets 20 ms of phone time pass.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.veldarel.home.HomeActivity;
import com.veldarel.pptshow.PPTShowActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** J6 touchpad and keyboard, J7 shut down / restart / log off the PC: from the home screen after a login. */
@RunWith(RobolectricTestRunner.class)
public class TouchBoardJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StartedApp app;

	@After
	public void stop() {
		app.stop();
	}

	/**
	 * The slide shows are set before pc.start(); logIn() returns null if no PC row appears, which
	 * fails here on get().
	 */
	private HomeActivity home(String... shows) throws Exception {
		app = new StartedApp(tmp.newFolder("pc"));
		app.pc.slideShows.addAll(Arrays.asList(shows));
		app.pc.start();
		app.launch();
		return app.logIn().get();
	}

	@Test
	public void touchpadAndKeyboardReachThePc() throws Exception {
		home().findViewById(R.id.btnTouchBoard).performClick();
		TouchBoardActivity board = app.await(TouchBoardActivity.class);
		View pad = board.findViewById(R.id.rltMouseBoard_TchBrd);
		View strip = board.findViewById(R.id.rltScrollBar_TchBrd);
		// Every pointer message carries the pad's laid-out size: a 600 by 400 pad gives
		// "@600@400@".
		String size = "@" + pad.getWidth() + "@" + pad.getHeight() + "@";
		assertTrue(pad.getWidth() > 0 && pad.getHeight() > 0);

		// a finger move, a tap (a left click 250 ms later), the keys, the scroll strip down and up
		touch(pad, MotionEvent.ACTION_DOWN, 50, 50);
		// A move reports the change from the last point: 50,50 to 80,60 is 30@10, and 80,60 to
		// 100,90 is 20@30, the first two messages expected.
		touch(pad, MotionEvent.ACTION_MOVE, 80, 60);
		touch(pad, MotionEvent.ACTION_MOVE, 100, 90);
		touch(pad, MotionEvent.ACTION_UP, 100, 90);
		// 400 ms of phone time passes the 250 ms after which a tap is sent as a click.
		app.pass(Duration.ofMillis(400));
		touch(pad, MotionEvent.ACTION_DOWN, 100, 90);
		touch(pad, MotionEvent.ACTION_UP, 100, 90);
		app.pass(Duration.ofMillis(400));
		board.findViewById(R.id.btnLeftKey_TchBrd).performClick();
		board.findViewById(R.id.btnRightKey_TchBrd).performClick();
		touch(strip, MotionEvent.ACTION_DOWN, 5, 100);
		touch(strip, MotionEvent.ACTION_MOVE, 5, 120);
		touch(strip, MotionEvent.ACTION_MOVE, 5, 100);
		touch(strip, MotionEvent.ACTION_UP, 5, 100);
		String head = "#L#LINK_C_S_MouseDO@";
		// Waits for all seven messages: the two moves, the tap's click, the two keys and two from
		// the scroll strip, in that order.
		assertNotNull(app.await(() -> app.pc.touches.size() >= 7 ? "" : null));
		assertEquals(Arrays.asList(head + 0 + size + "30@10", head + 0 + size + "20@30",
				head + 1 + size + "0@0", head + 1 + size + "0@0", head + 2 + size + "0@0",
				head + 6 + size + "10@10", head + 5 + size + "10@10"), app.pc.touches);

		// a double tap whose second touch is held past the double-click time: a tap after it still clicks
		app.pass(Duration.ofMillis(400));
		// Cleared after the extra wait, so nothing from the first gestures is counted below.
		app.pc.touches.clear();
		touch(pad, MotionEvent.ACTION_DOWN, 50, 50);
		touch(pad, MotionEvent.ACTION_UP, 50, 50);
		app.pass(Duration.ofMillis(40));
		touch(pad, MotionEvent.ACTION_DOWN, 50, 50);
		app.pass(Duration.ofMillis(700));
		touch(pad, MotionEvent.ACTION_UP, 50, 50);
		app.pass(Duration.ofMillis(400));
		touch(pad, MotionEvent.ACTION_DOWN, 100, 90);
		touch(pad, MotionEvent.ACTION_UP, 100, 90);
		app.pass(Duration.ofMillis(400));
		// Exactly one click is expected: the held double tap sends nothing, and the last tap, at a
		// new point but with no move, sends 0@0.
		assertNotNull(app.await(() -> app.pc.touches.isEmpty() ? null : ""));
		assertEquals(Arrays.asList(head + 1 + size + "0@0"), app.pc.touches);

		// the keyboard: typed text with its newline, the two special keys, empty text, text over the cap
		board.findViewById(R.id.btnKeyBoard_TchBrd).performClick();
		// run() lets the popup show before its content view is read from the latest popup window.
		app.run();
		View keys = shadowOf(app.app).getLatestPopupWindow().getContentView();
		// Cleared so only the keyboard's commands are compared.
		app.pc.commands.clear();
		((EditText) keys.findViewById(R.id.edtInput)).setText("ab\ncd");
		app.tap(keys.findViewById(R.id.btnSend));
		app.tap(keys.findViewById(R.id.btnDel));
		app.tap(keys.findViewById(R.id.btnEnter));
		app.tap(keys.findViewById(R.id.btnSend));
		((EditText) keys.findViewById(R.id.edtInput)).setText(String.join("", Collections.nCopies(60, "x")));
		app.tap(keys.findViewById(R.id.btnSend));
		// The newline in "ab\ncd" arrives as "@#13#10" between the parts, Del and Enter send
		// InputSpChar 2 and 1, and 60 x's arrive cut to 50.
		assertEquals(Arrays.asList("#L#LINK_C_S_TextInput@ab@#13#10cd", "#L#LINK_C_S_InputSpChar@2",
				"#L#LINK_C_S_InputSpChar@1", "#L#LINK_C_S_TextInput@",
				"#L#LINK_C_S_TextInput@" + String.join("", Collections.nCopies(50, "x"))), sent(5));
	}

	@Test
	public void remoteControlShutsDownRestartsAndLogsOffThePc() throws Exception {
		HomeActivity home = home();
		app.pc.commands.clear();
		// The popup is opened again for each entry, since choosing one closes it; entries 0, 1 and
		// 2 send codes 1, 2 and 3.
		for (int item = 0; item < 3; item++) {
			home.findViewById(R.id.btnRemoteControl).performClick();
			app.run();
			PopupWindow popup = shadowOf(app.app).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			ListView list = (ListView) popup.getContentView().findViewById(R.id.lstvTeaching);
			assertEquals(Arrays.asList(LocaleStrings.get("CloseComputer"), LocaleStrings.get("RestartComputer"),
					LocaleStrings.get("LogOffComputer")), Arrays.asList(list.getItemAtPosition(0),
					list.getItemAtPosition(1), list.getItemAtPosition(2)));
			// getView builds the row for the item, so the click goes through the list's item
			// listener without the row being laid out.
			list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
			assertFalse(popup.isShowing());
		}
		assertEquals(Arrays.asList("#P#ANDROID_T_PC_OperateComputer@1", "#P#ANDROID_T_PC_OperateComputer@2",
				"#P#ANDROID_T_PC_OperateComputer@3"), sent(3));
	}

	/** Opened from the slide show: the show ending on the PC meanwhile closes the show with the touchpad. */
	@Test
	public void showEndedWhileOnTheTouchpadEndsTheShowOnClose() throws Exception {
		home("algebra.pptx").findViewById(R.id.btnPPTShow).performClick();
		PPTShowActivity show = app.await(PPTShowActivity.class);
		// Waits until the PC has received the show's EnterPPT command, so the show is running
		// before the touchpad opens from it.
		assertNotNull(app.await(() -> app.pc.commands.stream().anyMatch(c -> c.contains("EnterPPT")) ? "" : null));
		show.findViewById(R.id.btnTouchBoard_ppt).performClick();
		TouchBoardActivity board = app.await(TouchBoardActivity.class);
		// The PC pushes the end of the show while the touchpad is in front; shouldReturnResult
		// turning true shows the touchpad took it in.
		app.pc.push("#L#LINK_S_C_EndSpeech");
		assertNotNull(app.await(() -> board.shouldReturnResult ? "" : null));
		board.findViewById(R.id.btnClose_TchBrd).performClick();
		// HomeActivity comes to the front only once run() has closed both the touchpad and the
		// show beneath it.
		assertNotNull(app.await(HomeActivity.class));
	}

	private void touch(View view, int action, float x, float y) throws Exception {
		long now = SystemClock.uptimeMillis();
		// Goes to the view directly, skipping the window, with down time and event time equal; the
		// 20 ms pass then lets the app handle it.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		app.pass(Duration.ofMillis(20));
	}

	/** The commands the PC received, once it has n. */
	private List<String> sent(int n) throws Exception {
		// Returns the whole list, so an exact comparison also checks that no more than n arrived;
		// on timeout the shorter list fails that comparison.
		app.await(() -> app.pc.commands.size() >= n ? "" : null);
		return app.pc.commands;
	}
}
