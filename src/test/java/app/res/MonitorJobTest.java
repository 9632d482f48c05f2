/*
 * Logs in to a PC with iqPad set and three students, then follows the monitoring screens. These
 * are the button on home, the student grid fetched from the PC, choosing cells, and the list of
 * chosen students on the next screen. Each student row is a name, a number and an online flag, and
 * only rows with flag 1 end up chosen. The second test shows that the button follows whichever PC
 * the app is logged in to.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldarel.android.iqboard.LoginActivity;
import com.veldarel.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** J16 monitor students' screens: the pad PC's mark brings the button, its students are listed. */
@RunWith(RobolectricTestRunner.class)
public class MonitorJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StartedApp started;

	@Before
	public void setUp() throws Exception {
		started = new StartedApp(tmp.newFolder("pc"));
		// Set before start so the PC is marked when the app logs in.
		started.pc.iqPad = true;
		// Rows of name, number and online flag; Bob's flag 0 makes him offline.
		started.pc.students = Arrays.asList(new String[] {"Ann", "5", "1"}, new String[] {"Bob", "7", "0"},
				new String[] {"Cy", "9", "1"});
		started.pc.start();
		started.launch();
	}

	@After
	public void tearDown() {
		started.stop();
	}

	@Test
	public void onlineStudentsOfThePadPcAreChosenForMonitoring() throws Exception {
		HomeActivity home = started.logIn().get();
		home.findViewById(R.id.btnScreenMonitor).performClick();
		final MonitorActivity monitor = started.await(MonitorActivity.class);
		// Opening the monitor screen must send GetStuLoginInfo to the PC within 5 seconds.
		assertNotNull(started.pc.awaitCommand("#R#ANDROIDR_T_PC_GetStuLoginInfo", 5000));
		// Waits until the PC's answer is fully parsed: three students, the last one online.
		assertNotNull(started.await(() -> monitor.students.size() == 3 && monitor.students.get(2).status == 1 ? "" : null));
		// Runs layout so the grid has child views to inspect.
		started.run();
		GridView grid = (GridView) monitor.findViewById(R.id.grvStudentList_mmtclss);
		assertEquals(3, grid.getChildCount());
		assertEquals("Bob", ((TextView) grid.getChildAt(1)).getText().toString());
		assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop()); // side by side
		assertTrue(grid.getChildAt(0).isEnabled());
		assertFalse(grid.getChildAt(1).isEnabled()); // offline

		// Clicks all three cells; Bob's disabled cell must not count as chosen.
		for (int i = 0; i < 3; i++) grid.performItemClick(grid.getChildAt(i), i, i);
		started.run(); // the grid lays its cells out again: the chosen stay shown as chosen
		assertTrue(grid.getChildAt(0).isActivated());
		assertFalse(grid.getChildAt(1).isActivated());
		TextView monitorButton = (TextView) monitor.findViewById(R.id.btnMonitor_mmtclss);
		// The button counts the chosen students: Ann and Cy make 2.
		assertEquals("Monitor (2)", monitorButton.getText().toString());
		monitorButton.performClick();

		MonitorActivity2 chosen = started.await(MonitorActivity2.class);
		// The second screen's content is a single ListView holding the chosen names in grid order.
		ListView list = (ListView) ((ViewGroup) chosen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, list.getCount());
		assertEquals("Ann", list.getItemAtPosition(0));
		assertEquals("Cy", list.getItemAtPosition(1));
	}

	/** The mark is the PC's: after logging out of the pad PC, one without the mark shows no button. */
	@Test
	public void pcWithoutTheMarkHasNoMonitorButton() throws Exception {
		HomeActivity home = started.logIn().get();
		assertNotNull(home.findViewById(R.id.btnScreenMonitor));
		// Disconnects through home's confirm dialog, so the next logIn starts from the login
		// screen.
		home.findViewById(R.id.btnDisconnect).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNotNull(started.await(LoginActivity.class));

		// Same PC, now without the mark: the new home has no button view at all, not a hidden one.
		started.pc.iqPad = false;
		home = started.logIn().get();
		assertNull(home.findViewById(R.id.btnScreenMonitor));
	}
}
