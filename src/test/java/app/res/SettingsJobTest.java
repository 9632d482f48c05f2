/*
 * Starts the PC end with a long class name, then launches the app; each test stops it afterwards.
 * The test logs in and opens settings from home. It checks the language list, switches to the
 * About page, returns, and chooses Chinese. Going back, it expects the same home instance
 * relabelled in Chinese and the language id stored.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldarel.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** J17 language and About, from home's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StartedApp started;

	@Before
	public void setUp() throws Exception {
		started = new StartedApp(tmp.newFolder("pc"));
		started.pc.className = "Year 9 Advanced Chemistry Group B"; // long, in the row beside Settings
		started.pc.start();
		started.launch();
	}

	@After
	public void tearDown() {
		started.stop();
	}

	@Test
	public void chosenLanguageReachesHomeAndAboutShowsTheAppInfo() throws Exception {
		HomeActivity home = started.logIn().get(); // in English, the phone's language
		started.tap(home.findViewById(R.id.btnSetting));
		LanguageSettingActivity settings = started.await(LanguageSettingActivity.class);
		ListView languages = (ListView) settings.findViewById(ResourceIds.ViewIds.lstvLang_Setting);
		// Exactly two languages, Chinese first.
		assertEquals(2, languages.getCount());
		assertEquals("Simplified Chinese", languages.getItemAtPosition(0));
		assertEquals("English", languages.getItemAtPosition(1));

		// Opening About must hide the language list and show the about page in its place.
		settings.findViewById(ResourceIds.ViewIds.rltAboutRoot_Setting).performClick();
		assertEquals(View.GONE, languages.getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(ResourceIds.ViewIds.rltAboutPageRoot_Setting).getVisibility());
		assertEquals("Version 1.0", text(settings, ResourceIds.ViewIds.txtvAppInfo_Setting));
		assertEquals("Copyright", text(settings, ResourceIds.ViewIds.txtvCopyRight_Setting));
		ImageView logo = (ImageView) settings.findViewById(ResourceIds.ViewIds.imgvLogo_En_Setting);
		assertEquals(View.VISIBLE, logo.getVisibility());
		assertNotNull(logo.getDrawable());

		settings.findViewById(ResourceIds.ViewIds.rltLangRoot_Setting).performClick();
		// Lets the work the tab switch posted finish before a row is tapped.
		started.run();
		started.tap(languages.getChildAt(0).findViewById(ResourceIds.ViewIds.txtvLangName)); // Chinese
		started.pass(Duration.ofMillis(ViewConfiguration.getPressedStateDuration())); // the list clicks the row after showing it pressed
		// Back from settings is expected to bring home to the front again.
		settings.findViewById(ResourceIds.ViewIds.btnBack_Setting).performClick();
		started.run();

		// The same home instance, not a recreated one, is expected in front, already showing the
		// new language.
		assertEquals(home, started.front());
		assertEquals("主页", text(home, R.id.txtvTitle));
		assertEquals("触摸板", text(home, R.id.btnTouchBoard));
		assertEquals(2052, LocaleStrings.getLanguageId(home)); // kept for the next start
	}

	/**
	 * Reads the TextView with the given id on that screen as a plain String.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
