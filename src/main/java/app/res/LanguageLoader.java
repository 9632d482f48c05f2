/*
 * Reads a single integer language value from an XML file. detectLanguage opens one of three
 * bundled asset files, and getSavedLanguage opens Language.xml from app file storage. Both pass
 * the stream to parseLanguageValue, which keeps the parsed DOM and its builder in fields and
 * yields -1 when a file cannot be opened or parsed. createSerializer separately prepares an
 * Android XmlSerializer on a given stream.
 */
package app.res;

import android.content.Context;
import android.util.Xml;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xmlpull.v1.XmlSerializer;

public final class LanguageLoader {
     public Context context;
     public FileOutputStream outputStream = null;
     private BufferedOutputStream bufferedOutput = null;
     private Document document = null;
     private DocumentBuilder documentBuilder = null;
     public String encoding = "utf-8";

     private final String defaultFile = "Language.xml";
     private final String chineseFile = "LanguageCh.xml";
     private final String englishFile = "LanguageEn.xml";
     private final String taiwanFile = "LanguageTw.xml";
     private boolean ready = true;

     public LanguageLoader(Context context) {
          this.context = context;
     }

     /**
      * Parses the whole stream as a DOM and reads the text under the first child of the first
      * LanguageValue element. A parse failure gives -1. A missing element or non-numeric text is
      * not caught here and surfaces as a runtime exception.
      */
     private int parseLanguageValue(InputStream stream) {
          DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

          try {
               this.documentBuilder = factory.newDocumentBuilder();
               this.document = this.documentBuilder.parse(stream);
          } catch (Exception e) {
               e.printStackTrace();
               return -1;
          }

          return Integer.parseInt(this.document.getElementsByTagName("LanguageValue").item(0).getChildNodes().item(0).getChildNodes().item(0).getNodeValue());
     }

     // 0 selects English, 1 Chinese, anything else the Taiwan file
     public final int detectLanguage(int language) {
          String fileName;
          if(language == 0) {
               fileName = "LanguageEn.xml";
          } else if(language == 1) {
               fileName = "LanguageCh.xml";
          } else {
               fileName = "LanguageTw.xml";
          }

          InputStream stream;
          try {
               // Files come from the app's bundled assets. A FileNotFoundException is logged, and
               // any other failure returns -1 without logging.
               stream = this.context.getAssets().open(fileName);
          } catch (FileNotFoundException e) {
               e.printStackTrace();
               return -1;
          } catch (Exception e) {
               return -1;
          }

          return this.parseLanguageValue(stream);
     }

     public final int getSavedLanguage() {
          FileInputStream stream;
          try {
               // Reads from the app's private file storage rather than from assets. If the file is
               // absent, openFileInput throws and -1 is returned.
               stream = this.context.openFileInput("Language.xml");
          } catch (FileNotFoundException e) {
               e.printStackTrace();
               return -1;
          } catch (Exception e) {
               return -1;
          }

          return this.parseLanguageValue(stream);
     }

     /**
      * Returns null when setOutput rejects the stream or charset, so callers must check the
      * result.
      */
     public static XmlSerializer createSerializer(OutputStream stream, String charset) {
          XmlSerializer serializer = Xml.newSerializer();

          try {
               serializer.setOutput(stream, charset);
          } catch (IllegalArgumentException e) {
               e.printStackTrace();
               return null;
          } catch (IllegalStateException e) {
               e.printStackTrace();
               return null;
          } catch (IOException e) {
               e.printStackTrace();
               return null;
          }

          return serializer;
     }
}
