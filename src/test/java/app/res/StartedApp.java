/*
 * Drives the app under Robolectric as Android would. The constructor reserves loopback ports for a
 * ClassroomPc, writes them into the app's static settings, fakes a connected Wi-Fi and builds the
 * bound ServerConnection beforehand; launch() then opens the first screen. Every interaction (tap,
 * touch, pass, await) ends in run(). run() advances the main looper by the real time gone by, then
 * turns the app's queued service starts, activity starts and finishing activities into lifecycle
 * calls, repeating until a pass finds nothing to do. The shared state is screens, callers and
 * services, which open, close and stop keep in step; start the PC before launch() and call stop()
 * once at the end.
 */
package app.res;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldarel.home.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import pc.ClassroomPc;

/**
 * The app as Android starts it, under Robolectric (the app's host in the tests and the README's
 * start), with the stand-in classroom PC (stubs/) on free ports of 127.0.0.1 and the app's settings
 * pointing at it. Robolectric makes the manifest's Application (IqApplication); this does the rest
 * of the system's part and none of the app's: it opens the manifest's launcher activity, creates
 * and starts the services the app starts, makes the service the app binds, creates each activity
 * the app starts in front of the one before, ends those the app finishes and hands a result back to
 * the activity that asked for it. The phone's Wi-Fi is on, with an address (127.0.0.2) in the PC's
 * network, and its clock goes on with the real one.
 *
 * Use: {@code StartedApp app = StartedApp.start(tmp.newFolder("pc"));} (the PC started, the login
 * screen open), then {@code app.logIn()} for the home screen; {@code app.stop()} after the test.
 * For other PC settings: {@code new StartedApp(root)}, set {@code app.pc}, {@code app.pc.start()},
 * {@code app.launch()}.
 */
public final class StartedApp {

	/**
	 * The Application Robolectric built from the manifest; every system service, shadow and queue
	 * of started intents below is read through it.
	 */
	public final Application app = RuntimeEnvironment.getApplication();
	/** The stand-in PC, not started by the constructor. */
	public final ClassroomPc pc;
	/** The activities, the one in front last. */
	public final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Maps an activity opened for a result to the activity that asked for it, so close() knows
	 * where to deliver the result; an entry is removed when the opened activity closes.
	 */
	private final Map<ActivityController<? extends Activity>, ActivityController<? extends Activity>> callers =
			new HashMap<ActivityController<? extends Activity>, ActivityController<? extends Activity>>();
	/**
	 * Services made so far, by class name, so each class is created and started once; later starts
	 * of the same class are drained from the queue but not handed to it again.
	 */
	private final Map<String, Service> services = new HashMap<String, Service>();
	/** The intents the app started that no activity of its own takes. */
	public final List<Intent> outside = new ArrayList<Intent>();
	/**
	 * The real time up to which the main looper has been advanced; run() moves the looper on by
	 * the gap since then, so the phone's clock keeps pace with the real one.
	 */
	private long clock = System.currentTimeMillis();

	/** Starts the stand-in PC over the folder root, then the app up to its login screen. */
	public static StartedApp start(File root) throws Exception {
		StartedApp started = new StartedApp(root);
		// The PC is started first, so it is already listening on the reserved ports when launch()
		// opens the app.
		started.pc.start();
		started.launch();
		return started;
	}

	/** The phone and the stand-in PC over the folder root, with the app's settings pointing at it. */
	public StartedApp(File root) throws Exception {
		// The phone's storage as the app finds it after install: AppConfig's folders (made once,
		// when IqApplication loads, under the first test's storage) hold no file of an earlier test.
		emptyFolders(new File(AppConfig.rootFolder));
		pc = new ClassroomPc();
		pc.root = root;
		InetAddress host = InetAddress.getByName(ClassroomPc.HOST);
		// Binding to port 0 lets the system pick a free port on HOST; the sockets only serve to
		// learn the numbers and are closed below so the PC and the app can bind them.
		ServerSocket receive = new ServerSocket(0, 1, host);
		ServerSocket send = new ServerSocket(0, 1, host);
		ServerSocket ftp = new ServerSocket(0, 1, host);
		DatagramSocket touch = new DatagramSocket(0, host);
		DatagramSocket discovery = new DatagramSocket(0, host);
		DatagramSocket announce = new DatagramSocket(0, host);
		pc.receivePort = receive.getLocalPort();
		pc.sendPort = send.getLocalPort();
		pc.ftpPort = ftp.getLocalPort();
		pc.touchPort = touch.getLocalPort();
		pc.discoveryPort = discovery.getLocalPort();
		pc.announcePort = announce.getLocalPort();
		for (AutoCloseable port : new AutoCloseable[] {receive, send, ftp, touch, discovery, announce}) port.close();
		// The app reads its ports from these static fields, so they are set before any of its code
		// connects; the radar's multicast address is replaced by HOST so discovery goes to the
		// PC's loopback address.
		CommandPorts.receivePort = pc.receivePort;
		CommandPorts.sendPort = pc.sendPort;
		CommandPorts.PRIMARY = pc.touchPort;
		FtpConnector.port = pc.ftpPort;
		IpRadar.multicastAddress = ClassroomPc.HOST;
		IpRadar.sendPort = pc.discoveryPort;
		IpRadar.listenPort = pc.announcePort;

		WifiManager wifi = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = wifi.getConnectionInfo();
		// The address and SSID are set on the shadow of this info object, which is then installed
		// as the manager's connection info, so later getConnectionInfo() calls return it.
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
		shadowOf(info).setSSID("Classroom");
		shadowOf(wifi).setConnectionInfo(info);
		// Android makes a service bound with BIND_AUTO_CREATE; Robolectric binds to one made
		// beforehand: the connection service NetworkService binds.
		Service connection = Robolectric.buildService(ServerConnection.class).create().get();
		// Registered like a started service, so if the app also starts ServerConnection, run()
		// reuses this instance instead of building a second one.
		services.put(ServerConnection.class.getName(), connection);
		// Any bindService for this component now receives this instance's binder; onBind is called
		// once here, with no intent.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, ServerConnection.class), connection.onBind(null));
	}

	/** Opens the launcher activity of the manifest, as the phone's home screen does. */
	public Activity launch() throws Exception {
		// The launch intent names the launcher activity explicitly, so open() skips resolving;
		// run() then settles whatever the first screen starts, and front() returns whichever
		// activity ends up on top.
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
		run();
		return front();
	}

	/** On the login screen: taps the PC its radar lists, and returns the home screen it opens. */
	@SuppressWarnings("unchecked")
	public ActivityController<HomeActivity> logIn() throws Exception {
		ListView list = (ListView) front().findViewById(R.id.lstvServerIP);
		// listedPc() runs the app for up to 10 seconds until the radar's first row appears; with
		// no PC listed the login is given up and null returned.
		if (listedPc() == null) return null;
		// Clicks row 0 through the list's item-click path, as a user picking the first listed PC
		// would.
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Once HomeActivity is in front it is the last entry in screens, so the unchecked cast of
		// that controller holds; null if the home screen never shows within 10 seconds.
		return await(HomeActivity.class) == null ? null : (ActivityController<HomeActivity>) screens.get(screens.size() - 1);
	}

	/** The first row of the login screen's PC list, once it shows; null if none does. */
	public TextView listedPc() throws Exception {
		final ListView list = (ListView) front().findViewById(R.id.lstvServerIP);
		// The row is looked up again on each poll because rows exist only once the list has laid
		// out its adapter's items; the row's R.id.text child is returned.
		return await(() -> list.getChildCount() > 0 ? (TextView) list.getChildAt(0).findViewById(R.id.text) : null);
	}

	/** True when the view shows on its screen: it and all above it visible, in a window, with a size. */
	public static boolean shows(View view) {
		// A zero width or height means the view was never laid out or has no size, so a tap on it
		// would land nowhere.
		return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
	}

	/**
	 * Taps the view as a finger does: down and up at its middle, handed to the window it is in, then
	 * runs the app. Fails unless the view shows there.
	 */
	public void tap(View view) throws Exception {
		// The view needs a resource id, since its entry name labels the assertion message.
		assertTrue(view.getResources().getResourceEntryName(view.getId()) + " shows", shows(view));
		// Both events share this down time, which marks them as one gesture.
		long down = SystemClock.uptimeMillis();
		// The middle of the view in its own coordinates: a 200 by 80 view is tapped at (100, 40).
		touch(view, down, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
		touch(view, down, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	/**
	 * One finger event at (x,y) of the view, of the gesture begun at downTime, handed to the window
	 * the view is in as the screen does; then the app's turn.
	 */
	public void touch(View view, long downTime, int action, float x, float y) throws Exception {
		int[] at = new int[2];
		// getLocationInWindow gives the view's offset in its window; adding it turns (x, y) into
		// root coordinates. A view at (30, 120) touched at (100, 40) gets the event at (130, 160).
		view.getLocationInWindow(at);
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0);
		// Dispatching from the root rather than the view lets parents intercept and hit-testing
		// pick the target, as a real touch does.
		view.getRootView().dispatchTouchEvent(event);
		// Returns the event to MotionEvent's pool once dispatch has finished.
		event.recycle();
		run();
	}

	/**
	 * The activity whose controller was added last; null before launch() or after every screen has
	 * closed.
	 */
	public Activity front() {
		return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
	}

	/** Runs the main thread, and starts and ends what the app asked for, until all is done. */
	public void run() throws Exception {
		// Each pass may start more work, since a new screen's onCreate can start a service or
		// another screen; the loop repeats until a pass finds no started service, no started
		// activity and no finishing screen.
		boolean busy = true;
		while (busy) {
			long now = System.currentTimeMillis();
			// Advances the main looper by the real time since the previous run, running every
			// message and delayed post that has fallen due; the first call covers the time since
			// construction.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
			clock = now;
			busy = false;
			Intent intent;
			// Drains the application's queue of started-service intents; a service already made is
			// not created or started again.
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				String name = intent.getComponent().getClassName();
				if (!services.containsKey(name)) {
					Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
					// Builds the service from the class the intent names, then runs onCreate and
					// onStartCommand with flags 0 and start id 1.
					services.put(name, Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
				}
				busy = true;
			}
			// Only the front activity's pending startActivityForResult is read, and only one per
			// pass, while the queue of started activities is application wide.
			ActivityController<? extends Activity> caller = screens.isEmpty() ? null : screens.get(screens.size() - 1);
			ShadowActivity.IntentForResult forResult = caller == null ? null
					: shadowOf(caller.get()).getNextStartedActivityForResult();
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				// An opened activity is linked to the caller only when its intent matches the
				// recorded for-result intent by filterEquals and the request code is not negative;
				// other starts open with no path for a result.
				boolean asksResult = forResult != null && forResult.intent.filterEquals(intent) && forResult.requestCode >= 0;
				open(intent, asksResult ? caller : null);
				busy = true;
			}
			// Iterates over a copy because close() removes entries from screens.
			for (ActivityController<? extends Activity> screen : new ArrayList<ActivityController<? extends Activity>>(screens)) {
				if (screen.get().isFinishing()) {
					close(screen);
					busy = true;
				}
			}
		}
	}

	/** Runs the app until what is asked for is there, for up to 10 seconds; null if it is not. */
	public <T> T await(Supplier<T> what) throws Exception {
		// Deadline in real time; each poll runs the app, checks, then sleeps 20 ms, so background
		// threads such as the PC's get real time to act.
		long end = System.currentTimeMillis() + 10000;
		do {
			run();
			T value = what.get();
			// Any non-null value ends the wait, which is why callers return an empty string or
			// true as a marker.
			if (value != null) return value;
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** Runs the app until an activity of the given class is in front. */
	public <T extends Activity> T await(final Class<T> type) throws Exception {
		return await(() -> type.isInstance(front()) ? type.cast(front()) : null);
	}

	/** Moves the phone's clock on by the given time at once, and runs what falls due. */
	public void pass(Duration time) throws Exception {
		// Advances the looper by the given time at once without touching clock, so the next run()
		// still adds the real time gone by on top.
		shadowOf(Looper.getMainLooper()).idleFor(time);
		run();
	}

	/** Ends the activities and the services, as when the app's process goes, and the stand-in PC. */
	public void stop() {
		// Walks down from the front screen; only the front one is resumed, so only it is paused
		// before stop and destroy.
		for (int i = screens.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> screen = screens.get(i);
			if (i == screens.size() - 1) screen.pause();
			screen.stop().destroy();
		}
		screens.clear();
		// Services end by a direct onDestroy call, including the ServerConnection built in the
		// constructor.
		for (Service service : services.values()) service.onDestroy();
		pc.stop();
	}

	/** Deletes the files under folder; its folders stay. */
	private static void emptyFolders(File folder) {
		// listFiles gives null when the folder does not exist or is not a directory, which ends
		// the recursion on a fresh install.
		File[] files = folder.listFiles();
		if (files == null) return;
		for (File file : files) {
			// Subfolders are emptied but kept, since AppConfig made them once and they are not
			// made again.
			if (file.isDirectory()) emptyFolders(file);
			else file.delete();
		}
	}

	private void open(Intent intent, ActivityController<? extends Activity> caller) throws Exception {
		// An implicit intent is resolved through the package manager; a match names one of the
		// app's activities, whose class is then set on the intent.
		if (intent.getComponent() == null) {
			ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
			if (target == null) {
				// For another app of the phone (the package installer, ...): handed over, not opened.
				outside.add(intent);
				return;
			}
			intent.setClassName(app, target.activityInfo.name);
		}
		// The target must be an Activity subclass on the test class path; otherwise asSubclass
		// throws ClassCastException.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> last = screens.isEmpty() ? null : screens.get(screens.size() - 1);
		// The order follows Android's: the old front loses focus and pauses, setup() creates,
		// starts and resumes the new one, it gains focus, then the old one stops.
		if (last != null) last.windowFocusChanged(false).pause();
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
		screen.windowFocusChanged(true);
		if (last != null) last.stop();
		screens.add(screen);
		if (caller != null) callers.put(screen, caller);
	}

	private void close(ActivityController<? extends Activity> screen) {
		// Only the front screen is resumed, so only it needs its focus taken and a pause before
		// stop and destroy; a screen behind it is already stopped.
		boolean inFront = screen == screens.get(screens.size() - 1);
		screens.remove(screen);
		if (inFront) screen.windowFocusChanged(false).pause();
		screen.stop().destroy();
		// The caller link is dropped whether or not a result is delivered.
		ActivityController<? extends Activity> caller = callers.remove(screen);
		if (inFront && !screens.isEmpty()) {
			ActivityController<? extends Activity> back = screens.get(screens.size() - 1);
			// The screen now in front goes through onRestart; the result is handed over before
			// resume, as Android delivers onActivityResult before onResume.
			back.restart();
			if (caller == back) {
				ShadowActivity finished = shadowOf(screen.get());
				// The result code and data are those the finished activity set with setResult,
				// paired with the intent it was opened with.
				shadowOf(back.get()).receiveResult(screen.getIntent(), finished.getResultCode(), finished.getResultIntent());
			}
			back.resume().windowFocusChanged(true);
		}
	}
}
