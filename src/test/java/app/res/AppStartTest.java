/*
 * Boots the app under Robolectric with a temporary folder and takes the foreground activity once
 * listedPc returns. It prints that screen's visible texts, saves a PNG of it, then checks that it
 * is the login screen with the English texts. tearDown stops the started app after every test,
 * including a failing one.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldarel.android.iqboard.LoginActivity;
import com.veldarel.android.iqboard.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The start (README): the app as Android starts it, under Robolectric: IqApplication from the
 * manifest, then the manifest's launcher activity (StartedApp), with the stand-in classroom PC on
 * 127.0.0.1 and the app's settings pointing at it. It prints the screen the app shows with the
 * texts on it, once the PC had time to answer the radar, and saves a picture of it as
 * app-start.png in the build directory (target/).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Null until start succeeds, so tearDown skips stopping when start threw.
	 */
	private StartedApp started;

	@After
	public void tearDown() {
		if (started != null) started.stop();
	}

	@Test
	public void startReachesTheLoginScreenInTheCurrentLanguage() throws Exception {
		started = StartedApp.start(tmp.newFolder("pc"));
		Activity screen = started.front();
		// Called before print and picture, so both show the screen as it is after listedPc.
		started.listedPc();
		print(screen);
		picture(screen, "app-start.png");

		// The checks come after the output, so the print and the picture exist even when an
		// assertion fails.
		assertTrue(started.app instanceof IqApplication);
		assertTrue(screen instanceof LoginActivity);
		// the phone's language (English) as the start found no saved one
		assertEquals(0, LanguageSettings.getInstance().languageId);
		assertEquals("WiFi: Classroom", text(screen, R.id.txtvWiFiName));
		assertEquals("Choose a PC", text(screen, R.id.txtvIPOption));
		assertEquals("Enter IP", text(screen, R.id.btnIPInput));
		assertEquals("Scan QR code", text(screen, R.id.txtvScanQR));
		assertEquals("Network status", text(screen, R.id.txtvNetworkStatus));
		assertEquals("Check the classroom PC", text(screen, R.id.txtvCheckEducation));
	}

	/**
	 * Throws ClassCastException if the view is not a TextView, and NullPointerException if the
	 * screen has no view with that id.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Prints the screen's name and the texts of its views that show. */
	private static void print(Activity screen) {
		System.out.println("Screen: " + screen.getClass().getName());
		printTexts(screen.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		// An invisible view hides its whole subtree, so its children are not visited.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Views without an id print only their text; the others are prefixed with their
			// resource entry name.
			String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
			System.out.println("  " + id + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
		}
	}

	/** Draws the screen into a PNG file in the build directory, the one aapt's resources are in. */
	private static void picture(Activity screen, String name) throws Exception {
		View root = screen.getWindow().getDecorView();
		// The decor view must already be laid out, since the bitmap takes its current width and
		// height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		Properties config = new Properties();
		// Robolectric's test config names the resource apk, and the PNG is written beside it, in
		// the build directory.
		InputStream in = AppStartTest.class.getResourceAsStream("/com/android/tools/test_config.properties");
		config.load(in);
		in.close();
		File file = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), name);
		OutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + file);
	}
}
