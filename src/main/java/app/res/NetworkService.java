/*
 * Android service that relays traffic from the PC link to the rest of the app as broadcasts.
 * onCreate binds the shared AppSession unless ServerConnection is already running, and stores the
 * two listeners in static fields; bindListener later hands the message listener to a
 * ServerConnection. NetworkMessageListener turns each incoming command or data block into a
 * "GolbalMessage" broadcast, first queueing downloads for push-content commands, and
 * ConnectStatusListener reports connection outcomes as "Connect_Message" broadcasts.
 */
package app.res;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 
 * 服务 与PC通讯
 *
 */
public class NetworkService extends Service {
	private static NetworkMessageListener networkMessageListener;
	public static ConnectStatusListener connectListener;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The session is bound only when ServerConnection is not already running; onDestroy makes
		// the same check and also tests the bound flag before unbinding, then clears it.
		boolean serviceRunning = AppStorage.isServiceRunning(this, ServerConnection.class.getName());
		if (!serviceRunning) {
			AppSession session = AppSession.instance();
			session.bind(this);
		}
		networkMessageListener = new NetworkMessageListener(this);
		connectListener = new ConnectStatusListener(this);
	}

	@Override
	public void onDestroy() {
		boolean serviceRunning = AppStorage.isServiceRunning(this, ServerConnection.class.getName());
		if (!serviceRunning) {
			AppSession session = AppSession.instance();
			if (session.bound) {
				this.unbindService(AppSession.instance());
				session.bound = false;
			}
		}
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public final class NetworkMessageListener implements
			ServerConnection.MessageListener {
		private NetworkService service = NetworkService.this;
		private Context context;
		public NetworkMessageListener(Context context) {
			this.context = context;
		}

		/**
		 * Resolves both paths canonically and checks that the target lies strictly below the base.
		 * With base /data/ppt, "a.ppt" gives /data/ppt/a.ppt and passes, while "../a.ppt" resolves
		 * to /data/a.ppt and fails. The forced trailing separator keeps /data/pptx from matching,
		 * and "." fails because it resolves to the base itself. Null or empty names and any
		 * IOException give false.
		 */
		private boolean isInsideFolder(String folder, String fileName) {
			if (fileName == null || fileName.length() == 0)
				return false;
			try {
				File base = new File(folder == null ? "" : folder).getCanonicalFile();
				File target = new File(base, fileName).getCanonicalFile();
				String basePath = base.getPath();
				if (!basePath.endsWith(File.separator))
					basePath = basePath + File.separator;
				return target.getPath().startsWith(basePath);
			} catch (IOException e) {
				return false;
			}
		}

		/**
		 * Marks the link as down and broadcasts the fixed kick-out command string, so a dropped
		 * socket reaches receivers as an ordinary command.
		 */
		@Override
		public final void onSocketBreak() {
			AppConfig.connected = false;
			Intent intent = new Intent();
			intent.setAction("GolbalMessage");
			intent.putExtra("NetWorkMessage",
					"#P#ANDROID_PC_S_KickOutStudent");
			context.sendBroadcast(intent);
		}

		@Override
		public final void onData(byte[] json) {

			// Raw bytes go out as a byte array extra under the same key that onMessage fills with
			// a String.
			Intent intent = new Intent();
			intent.setAction("GolbalMessage");
			intent.putExtra("NetWorkMessage", json);
			context.sendBroadcast(intent);
		}

		@Override
		public final void onMessage(final String command) {
			// 推送内容：values[1] 为文件名，values[2] 为类型
			if (command.contains("#P#ANDROID_PC_S_PushContent"))
			{
				String values[] = command.split("@");
				ServerConnection connection = AppSession.instance().connection;
				if (values.length > 2) {
					// Type "9" queues a download into the PPT folder through the connection's task
					// list; it is skipped when the file already exists locally or the name falls
					// outside the folder.
					if ("9".equals(values[2]))
					{
						String fileName = values[1]; // 文件名
						String savePath = AppConfig.pptFolder; // 保存目录
						if (!File.separator.equals(
								savePath.substring(savePath.length() - 1)))
							savePath = savePath + File.separator;
						File file = new File(savePath + fileName);
						if (isInsideFolder(savePath, fileName) && !file.exists()) {
							DownloadTask3 task = new DownloadTask3();
							task.fileName = fileName;
							task.localDir = savePath;
							task.priority = -1;
							task.type = 1;
							// The remote root is a backslash: the files are searched from there.
							task.remotePath = "\\";
							task.taskId = UUID.randomUUID().toString();
							// A case-insensitive match, so "myiqpage.ppt" also sets overwrite.
							task.overwrite = fileName
									.toLowerCase()
									.contains("IQPage".toLowerCase());
							connection.addTask(task);
						}
					} else if ("5".equals(values[2]))
					{
						// Type "5" goes into the receive folder through a FileDownloadTask instead
						// of the task list, with no existence check, and is dropped when there is
						// no connection or the name falls outside the folder.
						if (connection != null) {
							String fileName = values[1];
							String savePath = AppConfig.receiveFolder; // 保存目录
							if (isInsideFolder(savePath, fileName))
								connection.new FileDownloadTask().execute(fileName,savePath);
						}
					}

				}
			} else if (command.contains("#R#ANDROIDR_PC_T_ClassInfo")) {
				// The whole raw command string is stored, not a parsed part of it.
				AppConfig.userName = command;
			} else if (command.contains("#R#ANDROIDR_PC_T_RSWBInActivity")) {
				AppConfig.broadcastTeachPending = true;
			}
			// Every command, handled above or not, is rebroadcast afterwards with its text under
			// "NetWorkMessage".
			Intent intent = new Intent();
			intent.setAction("GolbalMessage");
			intent.putExtra("NetWorkMessage", command);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Maps each connection callback to a "Connect_Result" extra naming the outcome, such as
	 * "Connect_Failed_FTP" for a false FTP result.
	 */
	public final class ConnectStatusListener implements
			ServerConnection.CallbackListener {
		private Context context;
		private NetworkService service = NetworkService.this;
		public ConnectStatusListener(Context context) {
			this.context = context;
		}

		@Override
		public final void onConnectResult(boolean request) {
			Intent intent = new Intent();
			intent.setAction("Connect_Message");
			String result = request ? "Connect_Success" : "Connect_Failed";
			intent.putExtra("Connect_Result", result);
			context.sendBroadcast(intent);
		}

		@Override
		public final void onAllLinked() {
			Intent intent = new Intent();
			intent.setAction("Connect_Message");
			String result = "Connect_Success";
			intent.putExtra("Connect_Result", result);
			context.sendBroadcast(intent);
		}

		@Override
		public final void onFtpResult(boolean result) {
			Intent intent = new Intent();
			intent.setAction("Connect_Message");
			if (!result)
				intent.putExtra("Connect_Result", "Connect_Failed_FTP");
			else
				intent.putExtra("Connect_Result", "Connect_Success_FTP");
			context.sendBroadcast(intent);
		}

		@Override
		public final void onReceiveLinkResult(boolean request) {
			Intent intent = new Intent();
			intent.setAction("Connect_Message");
			if (!request)
				intent.putExtra("Connect_Result", "Connect_Failed_Rec");
			else
				intent.putExtra("Connect_Result", "Connect_Success_Rec");
			context.sendBroadcast(intent);
		}

		@Override
		public final void onSendLinkResult(boolean result) {
			Intent intent = new Intent();
			intent.setAction("Connect_Message");
			if (!result)
				intent.putExtra("Connect_Result", "Connect_Failed_Send");
			else
				intent.putExtra("Connect_Result", "Connect_Success_Send");
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 启动服务
	 * 
	 * @param ctx
	 *            上下文
	 */
	public static void start(Context ctx) {
		String className = NetworkService.class.getName();
		String fgClassName = AppStorage.getTopActivityName(ctx);
		// Class.getName never returns null, so this is only the name test: the service is started
		// only when the top activity's name differs from this class's name.
		boolean foreground = className != null ? !className.equals(fgClassName) : true;
		if (foreground) {
			ctx.startService(new Intent(ctx, NetworkService.class));
		}
	}

	/**
	 * 停止服务
	 * 
	 * @param ctx
	 *            上下文
	 */
	public static void stop(Context ctx) {
		String className = NetworkService.class.getName();
		String fgClassName = AppStorage.getTopActivityName(ctx);
		// The reverse of start: stopService is called only when the top activity's name equals
		// this class's name.
		boolean foreground = className != null ? className.equals(fgClassName)
				: false;
		if (foreground) { // 前台服务
			ctx.stopService(new Intent(ctx, NetworkService.class));
		}
	}


	/**
	 * The listener field is set in onCreate, so this must run after the service is created or the
	 * connection gets null.
	 */
	public static void bindListener(final ServerConnection connection) {
		connection.listener = networkMessageListener;
	}
}
