/*
 * Shows a loading dialog whose message counts down over the last ten seconds of a CountdownTimer,
 * worded by state. It notifies its listeners on timeout or on back press. The timer drives it
 * through onTick and onFinish. countdown must be assigned before finish fires while the dialog
 * shows, because onFinish stops it before dismissing.
 */
package app.res;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class LoadingDialog extends Dialog implements CountdownTimer.FinishListener, CountdownTimer.TickListener {
    private View loadingView = null;
    private TextView messageView = null;
    public CountdownTimer countdown = null;
    private Context context = null;
    public int timeoutMs = 0;
    public TimeoutListener timeoutListener = null;
    public CancelListener cancelListener = null;
    /**
     * Picks the tick message: 0 shows the wait text, 1 and 2 add an exit countdown to another
     * message, and any other value blanks the text.
     */
    public byte state = 0;

    public interface TimeoutListener {
        void onTimeout();
    }

    public interface CancelListener {
        void onCancel();
    }

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        // The timeout is held in milliseconds but nothing here uses it; the countdown itself is
        // supplied by the CountdownTimer.
        timeoutMs = 12000;
        this.context = context;
        // The context must be an Activity, since the cast is needed to reach its layout inflater.
        loadingView = ((Activity) context).getLayoutInflater().inflate(R.layout.loading_dialog, null);
        messageView = (TextView) loadingView.findViewById(R.id.iqclass_dialog_loading_name);
        this.setContentView(loadingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        this.setCancelable(false); // 是否可以按BACK键取消

        // The opening text uses 10, the point at which onTick begins rewriting it.
        messageView.setText(String.format(LocaleStrings.get("WaitForPPT"), 10));
    }

    @Override
    public final void onFinish() {
        if (timeoutListener != null) {
            timeoutListener.onTimeout();
        }
        try {
            // 倒计时完成后如果对话框显示
            if (this.isShowing()) {
                countdown.stop();
                this.dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (WindowManager.BadTokenException e) {

        }
    }

    @Override
    public final void onTick(double countdown) {
        // Only the last ten whole seconds update the text: 12.7 gives 12 - 10 = 2 and is skipped,
        // while 9.3 gives -1 and shows 9.
        int leftTime = (int) countdown - 10;
        String temp = "";
        if (leftTime <= 0) {
            switch (state) {
                case 0:
                    temp = String.format(LocaleStrings.get("WaitForPPT"), (int) countdown);
                    break;
                case 1: {
                    temp = LocaleStrings.get("NotPPTOpen");
                    temp += ", " + String.format(LocaleStrings.get("ExitTickCount"), (int) countdown);
                }
                break;
                case 2: {
                    temp = LocaleStrings.get("CanSynWhiteBoard");
                    temp += ", " + String.format(LocaleStrings.get("ExitTickCount"), (int) countdown);
                }
                break;
            }
            messageView.setText(temp);
        }
    }

    @Override
    public final void onBackPressed() {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        // With setCancelable(false) the base handler does not cancel, so back only notifies the
        // listener and the dialog stays open.
        super.onBackPressed();
    }
}
