/*
 * Drives LoadingDialog's countdown on Robolectric's paused main looper, moving fake time forward
 * one second at a time. At each step it checks the message text and the timeout callback.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The slide show's waiting dialog counts down once a second and times out at zero. */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

	@Test
	public void countdownTicksEachSecondThenTimesTheDialogOut() {
		// Index 0 selects the English texts the assertions expect; the language setting is static,
		// so it is set first.
		LocaleStrings.setLanguage(RuntimeEnvironment.getApplication(), 0);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoadingDialog dialog = new LoadingDialog(activity);
		// A one-element array, so the anonymous listener can increment a count the test reads
		// afterwards.
		final int[] timeouts = { 0 };
		dialog.timeoutListener = new LoadingDialog.TimeoutListener() {
			@Override
			public void onTimeout() {
				timeouts[0]++;
			}
		};
		dialog.show();
		// as PPTShowActivity does when the PC reports that no PPT is open
		dialog.state = 1;
		// Three seconds, with the dialog as the timer's listener, so each tick rewrites the
		// dialog's message.
		dialog.countdown = new CountdownTimer(dialog, 3);
		dialog.countdown.listener = dialog;
		dialog.countdown.start();
		// Runs the tick posted by start, which shows 3 before any time passes.
		shadowOf(Looper.getMainLooper()).idle();
		TextView message = (TextView) dialog.findViewById(R.id.iqclass_dialog_loading_name);
		assertEquals("No PPT is open, exit in 3 seconds", message.getText().toString());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("No PPT is open, exit in 2 seconds", message.getText().toString());
		assertEquals(0, timeouts[0]);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("No PPT is open, exit in 1 seconds", message.getText().toString());
		// The third second reaches zero: the listener fires exactly once and the dialog is
		// dismissed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, timeouts[0]);
		assertFalse(dialog.isShowing());
	}
}
