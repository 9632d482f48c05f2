/*
 * The loop runs until another thread sets stopped. The handler is held weakly so this thread does
 * not keep it alive, and it is read once, at the start.
 */
package app.res;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 
 * 每1s向Handler发送一次定时消息(what = 7)
 */
public final class TickThread extends Thread {

	private WeakReference<Handler> handlerRef;
	public boolean stopped = false;

	public TickThread(Handler handler) {
		this.handlerRef = new WeakReference<Handler>(handler);
	}

	@Override
	public final void run() {
		Log.e("ThreadError","TimerThrea: + thread:-" + Thread.currentThread().getName());
		Handler handler = handlerRef.get();
		while (!stopped) {
			try {
				Thread.sleep(1000L);
				Message message = handler.obtainMessage();
				message.what = 7;
				if (handler != null){
					handler.sendMessage(message);
				}
			} catch (Exception ex) {
			}
		}
	}
}
