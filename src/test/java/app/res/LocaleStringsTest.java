/*
 * Checks LocaleStrings against the app's language files. Picking a language in the settings list
 * relabels the open screen, a chosen index is saved and reported as a language id, and lookups
 * fall back when a text or a file is missing. Strings, LocaleStrings and LanguageLoader are read
 * one after another to show they all see the same saved choice.
 */
package app.res;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The string table reads the shipped language files in the language LanguageSettings holds. */
@RunWith(RobolectricTestRunner.class)
public class LocaleStringsTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication(); // IqApplication, from the manifest
		// Every test starts at index 1, whose table gives "设置". The choice is saved and would
		// otherwise carry over from the previous test.
		LocaleStrings.setLanguage(app, 1);
	}

	@Test
	public void settingsScreenSwitchesTheLanguageOfEveryLabel() {
		LanguageSettingActivity activity = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
		TextView title = (TextView) activity.findViewById(ResourceIds.ViewIds.txtvTitle_Setting);
		assertEquals("设置", title.getText().toString());

		ListView list = (ListView) activity.findViewById(ResourceIds.ViewIds.lstvLang_Setting);
		// Position 1 of the language list; the title of the already open screen must change
		// without recreating the activity.
		list.performItemClick(null, 1, 1); // "English"

		assertEquals("Settings", title.getText().toString());
		assertEquals("Settings", LocaleStrings.get("btnSetting"));
		activity.onBackPressed();
		// On back, the activity puts the chosen language id into its intent under LangID.
		assertEquals(1033, activity.getIntent().getIntExtra("LangID", 0));
	}

	@Test
	public void setLanguageIsSavedForTheNextStart() {
		LocaleStrings.setLanguage(app, 0);
		assertEquals("Settings", Strings.get("btnSetting"));
		assertEquals(1033, LocaleStrings.getLanguageId(app));
		// A new LanguageLoader reads back index 0, so the choice is saved and not only held in
		// memory.
		assertEquals(0, new LanguageLoader(app).getSavedLanguage());

		LocaleStrings.setLanguage(app, 1);
		assertEquals("设置", LocaleStrings.getString("btnSetting"));
		assertEquals(2052, Strings.getInstance().getLanguageId(app));
		assertEquals(1, new LanguageLoader(app).getSavedLanguage());
	}

	@Test
	public void missingTextFallsBackToEnglishThenToTheKey() {
		// index 2 (Taiwan) has no language file: every key gives the English text
		LocaleStrings.setLanguage(app, 2);
		assertEquals("OK", LocaleStrings.get("OK"));
		// The id of index 2 is still reported even though its texts come from English.
		assertEquals(1028, LocaleStrings.getLanguageId(app));

		LocaleStrings.setLanguage(app, 1);
		// A key that is in no table comes back as the key itself.
		assertEquals("NoSuchKey", LocaleStrings.get("NoSuchKey"));
	}
}
