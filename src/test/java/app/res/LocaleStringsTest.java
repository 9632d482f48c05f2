package app.res;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The string table reads the shipped language files in the language LanguageSettings holds. */
@RunWith(RobolectricTestRunner.class)
public class LocaleStringsTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication(); // IqApplication, from the manifest
	}

	@Test
	public void setLanguageSwitchesTheTableAndIsSavedForTheNextStart() {
		LocaleStrings.setLanguage(app, 0);
		assertEquals("Settings", Strings.get("btnSetting"));
		assertEquals(1033, LocaleStrings.getLanguageId(app));

		LocaleStrings.setLanguage(app, 1);
		assertEquals("设置", LocaleStrings.getString("btnSetting"));
		assertEquals("设置", Strings.get("btnSetting"));
		assertEquals(2052, Strings.getInstance().getLanguageId(app));
		assertEquals(1, new LanguageLoader(app).getSavedLanguage());
	}

	@Test
	public void missingTextFallsBackToEnglishThenToTheKey() {
		// index 2 (Taiwan) has no language file: every key gives the English text
		LocaleStrings.setLanguage(app, 2);
		assertEquals("OK", LocaleStrings.get("OK"));
		assertEquals(1028, LocaleStrings.getLanguageId(app));

		LocaleStrings.setLanguage(app, 1);
		assertEquals("NoSuchKey", LocaleStrings.get("NoSuchKey"));
	}
}
