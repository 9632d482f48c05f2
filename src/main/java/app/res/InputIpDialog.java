/*
 * Shows a modal dialog where the user types an address. On OK the text is checked with
 * IpUtils.isValidFormat: a valid address is handed to the IpListener and the dialog closes, while
 * an invalid one only shows a toast. Cancel and the close icon dismiss the dialog without calling
 * the listener. Labels come from LocaleStrings, and the close icon bitmap is decoded here and
 * recycled when the dialog is dismissed through recycleAndDismiss.
 */
package app.res;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 输入地址的界面
 * 
 */
public final class InputIpDialog extends Dialog implements
		View.OnClickListener {

	private TextView titleView = null;

	private ImageView closeButton = null;

	public EditText ipInput = null;

	private Button cancelButton = null;

	private Button okButton = null;

	private View contentView = null;

	private Context context = null;

	private Bitmap closeBitmap = null;

	/**
	 * Receives the accepted address; if it is null, a valid OK press neither notifies anyone nor
	 * closes the dialog.
	 */
	private IpListener listener = null;

	public interface IpListener {
		void onIpEntered(String ip);
	}

	public InputIpDialog(Context context, IpListener listener) {
		super(context, R.style.InPutIPDialog);
		this.context = context;
		this.listener = listener;

		// The context must be an Activity, because the cast is used to reach its layout inflater;
		// any other Context throws ClassCastException here.
		contentView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.inputipdialog, null);
		setContentView(contentView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		// Back and outside touches do not close the dialog, so it is closed only through the
		// buttons handled in onClick.
		this.setCancelable(false);

		titleView = (TextView) contentView.findViewById(R.id.txtvTitle);
		titleView.setText(LocaleStrings.get("InputIP"));

		closeButton = (ImageView) contentView.findViewById(R.id.imgvClose);
		// The icon is decoded from a raw resource rather than set from a drawable, so this class
		// owns the Bitmap and recycles it itself.
		closeBitmap = BitmapFactory.decodeStream(this.context.getResources()
				.openRawResource(R.raw.close));
		if (closeBitmap != null && !closeBitmap.isRecycled()) {
			closeButton.setImageBitmap(closeBitmap);
		}
		closeButton.setOnClickListener(this);

		ipInput = (EditText) contentView.findViewById(R.id.edtIP);

		cancelButton = (Button) contentView.findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);
		cancelButton.setText(LocaleStrings.get("cancel"));

		okButton = (Button) contentView.findViewById(R.id.btnOK);
		okButton.setText(LocaleStrings.get("OK"));
		okButton.setOnClickListener(this);

	}

	/**
	 * Recycles the icon and dismisses only while showing, so a second call after dismissal does
	 * nothing.
	 */
	public final void recycleAndDismiss() {
		if (this.isShowing()) {
			if (closeBitmap != null && !closeBitmap.isRecycled()) {
				closeBitmap.recycle();
			}
			this.dismiss();
		}
	}

	@Override
	protected final void onStart() {
		super.onStart();
	}

	@Override
	protected final void onStop() {
		super.onStop();
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.btnCancel || v.getId() == R.id.imgvClose) {
			recycleAndDismiss();
		} else if (v.getId() == R.id.btnOK) {
			String ip = ipInput.getText().toString();
			// Only a format check is done; the text is passed on exactly as typed.
			if (IpUtils.isValidFormat(ip)) {
				if (listener != null) {
					listener.onIpEntered(ip);
					// Dismissal follows the listener call, so the listener runs while the dialog
					// is still on screen.
					recycleAndDismiss();
				}
			} else {
				Toast.makeText(context, LocaleStrings.get("inputCorrectIp"),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public final void show() {
		super.show();
		WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		// Window size comes from dimension resources and is set after super.show, so it replaces
		// the size the window got when it was shown.
		params.width = (int) context.getResources().getDimension(
				R.dimen.x800);
		params.height = (int) context.getResources().getDimension(
				R.dimen.y480);
		params.gravity = Gravity.CENTER;
		getWindow().setAttributes(params);
	}

}
