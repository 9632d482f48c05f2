/*
 * Checks for a newer app version off the UI thread. checkNow runs check on a new thread, which
 * downloads and parses the version file into the version, apkName and apkUrl fields. It then
 * compares the version with the installed versionCode and posts prompt to the handler when the
 * version is newer. closeStreams ends the download, either at the end of check or from another
 * thread while check is still reading, which is why the connection and the stream are volatile.
 */
package app.res;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

/**
 * 检查更新
 *
 * Asks the update server for the current version: the version file at versionUrl (a setting), e.g.
 * {@code <update><version>2</version><name>IQBoard.apk</name>
 * <url>http://127.0.0.1:16190/update/IQBoard.apk</url></update>}. A version above the installed
 * versionCode prompts on the handler's thread, and the time of the prompt is kept as
 * preAskTheTime; accepting starts UpdateService, which downloads url into the download folder as
 * name.
 */
public final class UpdateChecker {

	/** The update server's version file. */
	public static String versionUrl = "http://127.0.0.1:16190/update/version.xml";

	public final SharedPreferences prefs;
	private final Activity activity;
	private final Handler handler;
	private volatile HttpURLConnection connection;
	private volatile InputStream input;
	/**
	 * These are overwritten on each check, so an element missing from the file keeps the value
	 * from an earlier check.
	 */
	private int version;
	private String apkName;
	private String apkUrl;

	public UpdateChecker(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		this.prefs = activity.getSharedPreferences("IQApplication", Context.MODE_PRIVATE);
	}

	/** Asks the server on a thread of its own. */
	public void checkNow() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				check();
			}
		}, "UpdateChecker").start();
	}

	final void check() {
		try {
			connection = (HttpURLConnection) new URL(versionUrl).openConnection();
			input = connection.getInputStream();
			readVersionFile(input);
			int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			// Only a strictly higher version prompts; an equal or lower one ends the check
			// silently.
			if (version > installed) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						prompt();
					}
				});
			}
		} catch (Exception e) {
			// Any failure is only logged and no prompt follows: the network, a version text that
			// is not a number, or an unknown package.
			Log.w("UpdateChecker", "update check failed: " + e);
		} finally {
			closeStreams();
		}
	}

	private void readVersionFile(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		// Walks every element start, so name, version and url are matched wherever they sit, not
		// only under update.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if ("version".equals(parser.getName())) {
				version = Integer.parseInt(parser.nextText().trim());
			} else if ("name".equals(parser.getName())) {
				apkName = parser.nextText().trim();
			} else if ("url".equals(parser.getName())) {
				apkUrl = parser.nextText().trim();
			}
		}
	}

	private void prompt() {
		// Stored before the dialog shows, so the time is kept even when the user cancels.
		prefs.edit().putLong("preAskTheTime", System.currentTimeMillis()).commit();
		new AlertDialog.Builder(activity)
				.setTitle(LocaleStrings.get("Prompt"))
				.setMessage(LocaleStrings.get("FindNewVersion"))
				.setPositiveButton(LocaleStrings.get("OK"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(activity, UpdateService.class);
						// The service receives the download folder, the file's address and its
						// name under these keys.
						intent.putExtra("updatePath", AppConfig.downloadFolder);
						intent.putExtra("apkAddress", apkUrl);
						intent.putExtra("apkName", apkName);
						activity.startService(intent);
					}
				})
				.setNegativeButton(LocaleStrings.get("cancel"), null)
				.show();
	}

	/** Ends a check still reading from the server. */
	public void closeStreams() {
		// Each field is read once and cleared before closing, so a second call, from check's
		// finally or from another thread, finds null and does nothing.
		InputStream in = input;
		input = null;
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		HttpURLConnection c = connection;
		connection = null;
		if (c != null) {
			c.disconnect();
		}
	}
}
