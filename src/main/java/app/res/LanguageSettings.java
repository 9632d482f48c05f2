/*
 * Keeps the app's interface language as an integer id that persists in an XML file under
 * AppStorage's directory. getInstance lazily builds one shared object. Its constructor reads the
 * id from the file when the file exists. Otherwise it derives the id from the device locale and
 * writes it out, so only the first run follows the locale and later runs keep the stored value.
 */
package app.res;

import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlSerializer;

public class LanguageSettings {
    private static LanguageSettings instance;
    private final String fileName = "Language.xml";
    private String encoding = "utf-8";
    public int languageId;

    /**
     * The unsynchronized null test skips the lock once the instance exists; the second test inside
     * the lock stops two first callers that race each other from both constructing one.
     */
    public static LanguageSettings getInstance() {
        if (instance == null) {
            synchronized (LanguageSettings.class) {
                if (instance == null) {
                    instance = new LanguageSettings();
                }
            }
        }
        return instance;
    }

    public LanguageSettings() {
        // The path is the directory string with the file name appended directly, with no separator
        // added; readLanguageId and saveLanguageId build it the same way.
        if (new File(AppStorage.getDirectory() + fileName).exists()) {
            this.languageId = readLanguageId(fileName);
            return;
        }
        this.languageId = detectLanguageId();
        saveLanguageId(this.fileName, String.valueOf(this.languageId));
    }

    public static int detectLanguageId() {
        Locale current = Locale.getDefault();
        String locale = String.format("%s-%s", current.getLanguage(), current.getCountry());
        int languageId = 0;
        // Uses contains on a tag such as zh-TW, so zh-CN gives 1, zh-TW gives 2, and every other
        // locale gives 0, including one with no country, which becomes e.g. zh-.
        if (locale.contains("zh-CN")) {
            languageId = 1;
        } else if (locale.contains("zh-TW")) {
            languageId = 2;
        } else if (locale.contains("en-US")) {
            languageId = 0;
        }
        return languageId;
    }

    /**
     * Returns 0 when the parser cannot be built or the file fails to parse; those errors are
     * printed, not rethrown.
     */
    private static int readLanguageId(String filePath) {
        int languageId;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;
        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return 0;
        }
        Document document = null;
        try {
            document = db.parse(new File(AppStorage.getDirectory() + filePath));
        } catch (Exception e2) {
            e2.printStackTrace();
            return 0;
        }
        new LinkedHashMap<>();
        Element root = document.getDocumentElement();
        // Follows the layout saveLanguageId writes: the first child of LanguageValue is the
        // LanguageID element, whose text, e.g. 2, is parsed; an empty LanguageValue yields 0.
        Element languageId2 = (Element) root.getElementsByTagName("LanguageValue").item(0);
        if (languageId2.getFirstChild() != null) {
            languageId = Integer.parseInt(languageId2.getChildNodes().item(0).getTextContent());
        } else {
            languageId = 0;
        }
        return languageId;
    }

    /**
     * Writes LanguageConfig > LanguageValue > LanguageID holding the id, replacing any previous
     * file; every exception is printed and swallowed, so callers see no error.
     */
    void saveLanguageId(String filePath, String languageId) {
        File file = new File(AppStorage.getDirectory() + filePath);
        try {
            OutputStream fos = new FileOutputStream(file);
            XmlSerializer ser = Xml.newSerializer();
            ser.setOutput(fos, this.encoding);
            ser.startDocument(this.encoding, true);
            ser.startTag(null, "LanguageConfig");
            ser.startTag(null, "LanguageValue");
            ser.startTag(null, "LanguageID");
            ser.text(languageId);
            ser.endTag(null, "LanguageID");
            ser.endTag(null, "LanguageValue");
            ser.endTag(null, "LanguageConfig");
            ser.endDocument();
            try {
                fos.flush();
            } catch (IOException e4) {
                e4.printStackTrace();
            }
            try {
                fos.close();
            } catch (IOException e5) {
                e5.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
    }
}
