/*
 * Pop-up text input window whose send, delete and enter buttons report to a KeyboardListener. It
 * sizes itself to the screen width less a margin on each side and caps the text at 50 characters:
 * onTextChanged records whether the limit is exceeded, and afterTextChanged trims the excess and
 * refreshes the count label. Dismissing it also hides the soft keyboard.
 */
package app.res;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class KeyboardPopup extends PopupWindow implements android.view.View.OnClickListener, TextWatcher {

	private android.content.Context context;
	public EditText editText;
	private Button sendButton;
	private Button deleteButton;
	private Button enterButton;
	private TextView countView;
	private View contentView;
	private KeyboardListener listener;
	public InputMethodManager inputMethodManager;
	/**
	 * Set by onTextChanged and read by afterTextChanged, which runs after it for the same edit.
	 */
	private boolean withinLimit = true;
	public int height;
	public int width;

	public KeyboardPopup(Context context, KeyboardListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		contentView = ((Activity)this.context).getLayoutInflater().inflate(AppResources3.Layouts.inputtextwindow, null);
		editText = (EditText) contentView.findViewById(AppResources3.Ids.edtInput);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.addTextChangedListener(this);
		sendButton = (Button) contentView.findViewById(AppResources3.Ids.btnSend);
		sendButton.setOnClickListener(this);
		deleteButton = (Button) contentView.findViewById(AppResources3.Ids.btnDel);
		deleteButton.setOnClickListener(this);
		enterButton = (Button) contentView.findViewById(AppResources3.Ids.btnEnter);
		enterButton.setOnClickListener(this);
		countView = (TextView) contentView.findViewById(AppResources3.Ids.txtvTextNum);
		// The label shows the current length over the 50-character cap, e.g. 0/50 for empty text.
		countView.setText(String.valueOf(editText.getText().toString().length()) + "/50");

		this.setContentView(contentView);
		this.setFocusable(true);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		height = (int) context.getResources().getDimension(AppResources3.Dimens.x100);
		// The width is the screen width minus the x5 dimension on both sides; e.g. 1080 px with x5
		// = 10 px gives 1060.
		width = (int) (dm.widthPixels - context.getResources().getDimension(AppResources3.Dimens.x5) * 2);
		this.setWidth(width);
		this.setHeight(height);
		if (null != editText){
			// Setting the text fires the watcher, which also rewrites the count label.
			editText.setText("");
		}
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void dismiss() {
		// Hide the soft keyboard tied to the edit field's window, then close the popup.
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (AppResources3.Ids.btnSend == v.getId()){
			if (null != listener){
				String text = editText.getText().toString();
				// Line breaks are sent as the @#13#10 marker rather than as raw newlines.
				text = text.replace("\n", "@#13#10");
				listener.onSend(text);
			}
			if (null != editText){
				// The field is cleared on every send press, even when no listener is set.
				editText.setText("");
			}
		} else if (AppResources3.Ids.btnDel == v.getId()){
			if (null != listener){
				listener.onDelete();
			}
		} else if (AppResources3.Ids.btnEnter == v.getId()){
			if (null != listener){
				listener.onEnter();
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() > 50){
			withinLimit = false;
		} else {
			withinLimit = true;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!withinLimit){
			// Keeps only the first 50 characters; e.g. a paste that reaches 53 removes positions
			// 50 to 52.
			s.delete(50, s.length()); // 删除多余字符
		}
		countView.setText(String.valueOf(s.length()) + "/50");
	}

	public interface KeyboardListener {
		void onSend(String content);

		void onDelete();

		void onEnter();
	}
}
