/*
 * Builds an alert with a fixed title and message; the OK button has no listener, so pressing it
 * only dismisses the dialog.
 */
package app.res;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 提示对话框: a title, a message and an OK button that closes it. Callers set shown after the
 * first show(), so the same prompt does not open twice.
 */
public final class DialogBuilder extends AlertDialog.Builder {

	public boolean shown = false;

	public DialogBuilder(Context context, String title, String message) {
		super(context);
		setTitle(title);
		setMessage(message);
		setPositiveButton(LocaleStrings.getString("OK"), null);
	}
}
