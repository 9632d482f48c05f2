package app.res;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 多语言字符串表
 * 
 * Text by key in the current language. The texts are the String elements of the language files
 * in the assets that LanguageLoader reads (LanguageEn.xml, LanguageCh.xml, LanguageTw.xml), picked
 * by the language index of LanguageSettings (0 English, 1 Chinese, anything else Taiwan). The
 * English file is read first and the current language over it, so a key the current language
 * lacks gives the English text, and a key no file holds gives the key itself.
 */
public class LocaleStrings {

	private static LocaleStrings instance;

	private final HashMap<String, String> table = new HashMap<String, String>();
	private boolean loaded = false;

	protected LocaleStrings() {
	}

	public static LocaleStrings getInstance() {
		if (instance == null) {
			synchronized (LocaleStrings.class) {
				if (instance == null) {
					instance = new LocaleStrings();
				}
			}
		}
		return instance;
	}

	/**
	 * 取得当前语言的字符串
	 */
	public static String getString(String key) {
		LocaleStrings strings = getInstance();
		synchronized (strings) {
			if (!strings.loaded) {
				strings.load();
			}
			String text = strings.table.get(key);
			return text != null ? text : key;
		}
	}

	public static String get(String key) {
		return getString(key);
	}

	/**
	 * 按LanguageSettings的语言重新读取字符串表
	 */
	public final synchronized void load() {
		table.clear();
		if (AppStorage.context == null) {
			return;
		}
		loaded = true;
		int language = LanguageSettings.getInstance().languageId;
		readFile("LanguageEn.xml");
		if (language == 1) {
			readFile("LanguageCh.xml");
		} else if (language != 0) {
			readFile("LanguageTw.xml");
		}
	}

	/**
	 * A missing or unreadable file leaves the table as it is.
	 */
	private void readFile(String fileName) {
		try {
			InputStream stream = AppStorage.context.getAssets().open(fileName);
			try {
				NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream)
						.getElementsByTagName("String");
				for (int i = 0; i < items.getLength(); i++) {
					Element item = (Element) items.item(i);
					table.put(item.getAttribute("Key"), item.getTextContent());
				}
			} finally {
				stream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The saved language as a locale id (1033 English, 2052 Chinese, 1028 Taiwan); the current
	 * language when none is saved.
	 */
	public static int getLanguageId(Context context) {
		int language = new LanguageLoader(context).getSavedLanguage();
		if (language == -1) {
			language = LanguageSettings.getInstance().languageId;
		}
		switch (language) {
		case 1:
			return 2052;
		case 2:
			return 1028;
		default:
			return 1033;
		}
	}

	/**
	 * 切换语言: sets the language index (0 English, 1 Chinese, 2 Taiwan), saves it in Language.xml,
	 * where LanguageLoader reads it on the next start, and reloads the table.
	 */
	public static void setLanguage(Context context, int language) {
		LanguageSettings settings = LanguageSettings.getInstance();
		settings.languageId = language;
		settings.saveLanguageId("Language.xml", String.valueOf(language));
		getInstance().load();
	}
}
