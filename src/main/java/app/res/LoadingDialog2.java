/*
 * Loading dialog in the loading_dialog style. It shows a message in the inflated layout, fills its
 * window, and tells an optional listener when back is pressed.
 */
package app.res;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class LoadingDialog2 extends Dialog {

	private Context context;
	private View view;
	private TextView messageView;
	private String message;
	private OnBackListener listener;
	
	public interface OnBackListener {
		void onBack();
	}
	
	public LoadingDialog2(Context context, boolean cancelable, String message, OnBackListener listener) {
		super(context, AppResources3.Style.loading_dialog);
		this.context = context;
		this.listener = listener;
		this.message = message;
		view = ((Activity) this.context).getLayoutInflater().inflate(AppResources3.Layouts.loadingdialog, null);
		// MATCH_PARENT in both directions makes the content fill the dialog window.
		setContentView(view, new LinearLayout.LayoutParams( 
														LinearLayout.LayoutParams.MATCH_PARENT,
														LinearLayout.LayoutParams.MATCH_PARENT
														)
		);
		setCancelable(cancelable);
		messageView = (TextView) view.findViewById(AppResources3.Ids.txtvPrompt);
		messageView.setText(message);
	}

	@Override
	public void onBackPressed() {
		// This dismisses the dialog even when it was made non-cancelable. The listener is then
		// told, and the base handler still runs.
		if (isShowing()){
			dismiss();
		}
		if (listener != null){
			listener.onBack();
		}
		super.onBackPressed();
	}
}
