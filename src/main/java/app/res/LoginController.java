/*
 * Drives one login attempt to a server address. It checks that Wi-Fi is on, starts the shared
 * ServerConnection's connect for the configured mode, shows a wait dialog and starts a
 * RepeatingTimer with this object as its listener. Each tick that finds AppConfig.connected still
 * false ends the attempt and shows a failure prompt. Backing out of the wait dialog also ends it
 * and tells the LoginCallback. Every cancel closes the connection, clears the connected flag,
 * stops the timer and reports status 2.
 */
package app.res;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * 登录管理
 * 
 */
@SuppressWarnings("javadoc")
public final class LoginController implements LoadingDialog2.OnBackListener,
		RepeatingTimer.TickListener {

	public interface StatusListener {
		void onStatus(int connectionStatus);
	}

	public interface LoginCallback {

		/**
		 * 取消登录时调用
		 */
		void onLoginAborted();
	}

	private Context context;
	public StatusListener statusListener;
	private LoginCallback loginCallback;
	private int mode = AppConfig.connectMode;
	private boolean pending = false;
	private String styleName = "style";

	public RepeatingTimer countdownTimer;
	public LoadingDialog2 waitDialog;

	private DialogBuilder promptDialog;

	public LoginController(Context context, StatusListener statusListener,
			LoginCallback listener) {

		this.context = context;
		this.statusListener = statusListener;
		this.loginCallback = listener;
		waitDialog = new LoadingDialog2(this.context, false,
				Strings.get("WaitingForConnectServer"), this);
	}

	/**
	 * 登录到ip地址
	 * 
	 * @param ip
	 *            ip地址
	 */
	public final void login(String ip) {
		if (!StringUtils.isNotEmpty(ip)) {
			return;
		}
		if (waitDialog == null) {
			waitDialog = new LoadingDialog2(this.context, true,
					Strings.get("WaitingForConnectServer"), this);
		}
		// Read before cancelLogin runs: if a wait dialog was already up, this call only cancels
		// the running attempt and starts no new one.
		boolean waitFlag = waitDialog.isShowing();
		cancelLogin();
		boolean networkAvailable = false;
		if (!waitFlag) {
			try {
				WifiManager manager = ((WifiManager) this.context
						.getSystemService(Context.WIFI_SERVICE));
				// With Wi-Fi disabled, a prompt is shown and the method stops here without
				// attempting a connection.
				networkAvailable = manager.isWifiEnabled();
				if (!networkAvailable) {
					promptDialog = new DialogBuilder(context,
							Strings.get("Prompt"),
							Strings.get("ConnectWifi"));
					if (!promptDialog.shown) {
						promptDialog.show();
						promptDialog.shown = !promptDialog.shown;
					}
					return;
				} else {
					int port = 0;
					AppSession session = AppSession.getInstance();
					ServerConnection connection = session.connection;
					if (connection == null) {
						Log.i("IQLogin", "找不到服务，网络连接失败");
					} else {
						// Modes 1 and 2 take the same connectFtp path. Any other mode still shows
						// the dialog and starts the timer without connecting.
						NetworkService.bindListener(connection);
						if (AppConfig.connectMode == 1) {
							port = AppConfig.commandPort;
							connection.connectFtp(ip,
									NetworkService.connectListener);
						} else if (AppConfig.connectMode == 2) {
							port = AppConfig.commandPort;
							connection.connectFtp(ip,
									NetworkService.connectListener);
						}
					}
					waitDialog.show();
					countdownTimer = null;
					// Replaces any earlier timer, which cancelLogin above has already stopped.
					countdownTimer = new RepeatingTimer(this, 30, 1000);
					countdownTimer.start();
				}
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 关闭所有登陆相关对话框
	 */
	public final void dismissDialogs() {
		if (waitDialog != null) {
			if (waitDialog.isShowing())
				waitDialog.dismiss();
		}
		if (countdownTimer != null) {
			if (countdownTimer.running) {
				// Stopping the timer means removing its pending task from its handler and clearing
				// its running flag.
				countdownTimer.handler
						.removeCallbacks(countdownTimer.task);
				countdownTimer.running = false;
			}
		}
	}

	/**
	 * 取消网络服务连接
	 */
	public final void cancelLogin() {
		AppSession session = AppSession.getInstance();
		ServerConnection connection = session.connection;
		if (connection != null)
			connection.closeAll();
		AppConfig.connected = false;
		if (countdownTimer != null) {
			if (countdownTimer.running) {
				countdownTimer.handler
						.removeCallbacks(countdownTimer.task);
				countdownTimer.running = false;
			}
		}
		if (statusListener != null)
			statusListener.onStatus(2);
	}

	@Override
	public final void onBack() {
		if (this.loginCallback != null)
			this.loginCallback.onLoginAborted();
		this.cancelLogin();
		if (waitDialog.isShowing())
			waitDialog.dismiss();
		return;
	}

	@Override
	public final void onTick() {
		// Once connected, every tick returns at once, so the timer keeps running until
		// dismissDialogs or cancelLogin stops it.
		if (AppConfig.connected)
			return;
		this.cancelLogin();
		if (waitDialog != null) {
			if (waitDialog.isShowing()) {
				waitDialog.dismiss();
			}
		}
		promptDialog = new DialogBuilder(context,
				Strings.get("Prompt"),
				Strings.get("ConnectServerFailed"));
		if (!promptDialog.shown) {
			promptDialog.show();
			promptDialog.shown = !promptDialog.shown;
		}
		return;
	}
}
