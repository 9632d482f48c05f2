/*
 * A bound Android service that holds one set of links to a server: a TCP socket it reads commands
 * from, a TCP socket it writes newline-terminated commands to, and an FTP session with a pool of
 * download threads. Connect attempts, socket readers and download threads report through messages
 * to MessageHandler, which turns them into CallbackListener and MessageListener calls on the
 * thread that ran onCreate. Download tasks wait in pendingTasks and are handed one at a time to an
 * idle FtpDownloadThread whenever an event arrives. Sockets, writer and FTP session sit in static
 * fields, so all instances share them, and closeAll tears them down.
 */
package app.res;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import org.apache.commons.net.ftp.FTPCmd;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServerConnection extends Service{

	private LocalBinder binder= new LocalBinder();

	/**
	 * The command reader is built in the 1101 case on cmdSocket's socket, and tcpSender in the
	 * 1102 case on tcpSocket's socket; closeAll nulls all four.
	 */
	private static TcpCommandConnection tcpCmdReceiver;
	private static SocketHolder cmdSocket;
	static CrlfSocketWriter tcpSender;
	static SocketHolder tcpSocket;

	// FTP账号密码
	public static String ftpUser = "rs";
	public static String ftpPassword = "<FTP_PASSWORD>";
	// FTP连接 管理类
	static FtpConnector ftpClient;
	/**
	 * The three link flags are reset by connectFtp and set from each connect result; onAllLinked
	 * needs all of them true.
	 */
	private boolean ftpLinked=false;
	/**
	 * Written by FtpConnectThread before login; used to start download threads and by downloadFile
	 * to reconnect. Empty means no host is known yet.
	 */
	public String ftpHost="";
	/**
	 * The pool is kept at up to three threads: connectFtp's FTP callback fills it to three and the
	 * -10 case tops it up after a thread finishes.
	 */
	private CopyOnWriteArrayList<FtpDownloadThread> ftpThreads=new CopyOnWriteArrayList<FtpDownloadThread>();
	/**
	 * Tasks waiting for an idle thread; dispatchTask takes them from the head, and the -11 and -17
	 * cases re-add failed ones at the tail.
	 */
	private CopyOnWriteArrayList<DownloadTask3> pendingTasks=new CopyOnWriteArrayList<DownloadTask3>();

	/**
	 * Set once all three links (receive, send, FTP) are up, so onAllLinked fires at most once per
	 * connectFtp call.
	 */
	volatile boolean started = false;
	boolean recvLinked = false;
	boolean cmdLinked = false;
	MessageHandler handler;

	/**
	 * Returned by onBind so a client bound in the same process reaches this service through the
	 * server field.
	 */
	public final class LocalBinder extends Binder{
		public final ServerConnection server = ServerConnection.this;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		closeAll();
	}

	/**
	 * The FTP side stops first, then the reader and writer are closed before the sockets under
	 * them. Each field is nulled, so a second call finds nothing left to close and sendCmd then
	 * returns early.
	 */
	public final void closeAll(){
		stopFtpThreads();
		Log.i("IQNetWorkServer", "关闭socket");
		if(tcpCmdReceiver!=null){
			tcpCmdReceiver.stopReader();
			tcpCmdReceiver=null;
		}
		if(tcpSender!=null){
			tcpSender.close();
			tcpSender = null;
		}

		if(cmdSocket!=null){
			cmdSocket.closeSocket();
			cmdSocket=null;
		}
		if(tcpSocket!=null){
			tcpSocket.closeSocket();
			tcpSocket=null;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		super.unbindService(conn);
	}

	@Override
	public void onCreate() {
		Log.i("IQNetWorkServer", "ServiceDemo onCreate");
		super.onCreate();
		// Must exist before any connect method runs, because every connect and download thread
		// posts to it; it is bound to the thread running onCreate.
		handler = new MessageHandler();

	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i("IQNetWorkServer", "ServiceDemo onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("IQNetWorkServer", "ServiceDemo onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Codes 1101 to 1103 are connect results, arg1 1 meaning success and -1 failure; 1201 and 1302
	 * are a broken send or receive socket; 1301 and 1303 carry incoming bytes and command text;
	 * the small positive and negative codes come from download threads and end in dispatchTask. As
	 * a Runnable it is posted by code 31.
	 */
	public final class MessageHandler extends Handler implements Runnable{
		@Override
		public void run() {
			Log.i("IQNetWorkServer", "消息31在延迟100毫秒后将开始分配任务");
			dispatchTask();
		}
		@Override
		public void handleMessage(Message msg) {
			Log.i("IQNetWorkServer", String.format("消息【%d】将开始处理", msg.what));
			switch (msg.what) {
				case 1101:
					// A message with no CallbackListener is dropped, so no one hears the result;
					// an arg1 other than 1 or -1 also gives no call.
					if(msg.obj==null||!(msg.obj instanceof CallbackListener)){
						break;
					}
					CallbackListener cb=(CallbackListener)msg.obj;
					if(msg.arg1==1){
						try {
							// The callback is attached before startReader; received commands then
							// come back as 1303 and a break as 1302 through TcpCmdCallback.
							tcpCmdReceiver = new TcpCommandConnection(cmdSocket.socket);
							tcpCmdReceiver.setCallback(new TcpCmdCallback(ServerConnection.this));
							tcpCmdReceiver.startReader();
							cb.onConnectResult(true);
						} catch (IOException e) {
							tcpCmdReceiver=null;
							e.printStackTrace();
							cb.onConnectResult(false);
						}
					}else if(msg.arg1==-1){
						cb.onConnectResult(false);
					}
					break;
				case 1102:
					if(msg.obj==null||!(msg.obj instanceof CallbackListener)){
						break;
					}
					cb=(CallbackListener)msg.obj;
					if(msg.arg1==1){
						try {
							// Send results and a broken socket report through TcpSenderCallback,
							// the break as message 1201.
							tcpSender=new CrlfSocketWriter(tcpSocket.socket);
							tcpSender.setListener(new TcpSenderCallback(ServerConnection.this));
							cb.onConnectResult(true);
						} catch (IOException e) {
							e.printStackTrace();
							tcpSender=null;
							e.printStackTrace();
							cb.onConnectResult(false);
						}
					}else if(msg.arg1==-1){
						cb.onConnectResult(false);
					}
					break;
				case 1103:
					if(msg.obj==null||!(msg.obj instanceof CallbackListener)){
						break;
					}
					cb=(CallbackListener)msg.obj;
					// Any arg1 other than 1 counts as a failed FTP login.
					if(msg.arg1==1){
						cb.onFtpResult(true);
					}else{
						cb.onFtpResult(false);
					}
					break;
				case 1201:
					// Both 1201 and 1302 map to onSocketBreak, so the listener cannot tell which
					// socket broke.
					if(listener!=null){
						listener.onSocketBreak();
					}
					break;
				case 1301:
					if(msg.obj==null||!(msg.obj instanceof byte[])){
						break;
					}
					byte[] data=(byte[])msg.obj;
					if(listener!=null){
						listener.onData(data);
					}
					break;
				case 1302:
					if(listener!=null){
						listener.onSocketBreak();
					}
					break;
				case 1303:
					if(msg.obj==null||!(msg.obj instanceof String)){
						break;
					}
					String re=(String)msg.obj;
					if(listener!=null){
						listener.onMessage(re);
					}
					break;
				case 1:
					DownloadTask2 record=(DownloadTask2)msg.obj;
					if(record!=null){
						Log.i("IQNetWorkServer", String.format("文件【%s】下载完成，将分发消息到具体应用", record.fileName));
						if(listener!=null){
							StringBuffer sb=new StringBuffer();
							sb.append("#P#Internal_FTPDownload_Status")
									.append("@").append(1)
									.append("@").append(record.taskId)
									.append("@").append(record.fileName)
									.append("@").append(record.localDir)
									.append("@").append(record.index);
							listener.onMessage(sb.toString());
						}
					}
					dispatchTask();
					break;
				case 10:
					dispatchTask();
				case 11:
					dispatchTask();
					break;
				case -10:
					// A download thread ended: it leaves the list and, when fewer than three
					// remain, a fresh one starts with the current host and credentials before the
					// next dispatch.
					FtpDownloadThread finishedThread=(FtpDownloadThread)msg.obj;
					if(finishedThread!=null){
						ftpThreads.remove(finishedThread);
					}
					if(ftpThreads.size()<3){
						FtpDownloadThread newThread=new FtpDownloadThread(ftpHost, ftpUser, ftpPassword, handler,ServerConnection.this);
						newThread.start();
						ftpThreads.add(newThread);
					}
					dispatchTask();
					break;
				case 20:
					dispatchTask();
					break;
				case -11:
					// A failed task is re-queued at the tail only while retryCount is under 15; a
					// task at 14 goes back as 15, and its next failure drops it.
					DownloadTask3 task=(DownloadTask3)msg.obj;
					if(task!=null){
						if(task.retryCount<15){
							task.retryCount++;
							pendingTasks.add(task);
						}
					}
					dispatchTask();
					break;
				case -12:
					dispatchTask();
					break;
				case -13:
					dispatchTask();
					break;
				case -14:
					dispatchTask();
					break;
				case -15:
					dispatchTask();
					break;
				case -16:
					dispatchTask();
					break;
				case -17:
					task=(DownloadTask3)msg.obj;
					if(task!=null){
						if(task.retryCount<15){
							task.retryCount++;
							pendingTasks.add(task);
						}
					}
					dispatchTask();
					break;
				case 31:
					// Runs this handler's run method after 30 ms, which dispatches a task.
					this.postDelayed(this, 30);
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}

		/**
		 * Moves at most one task per call: the head of pendingTasks goes to the first thread whose
		 * task list is empty, that thread is woken, and the task leaves the queue. With no idle
		 * thread the task stays for the next event, which is why almost every event calls this.
		 */
		private void dispatchTask(){
			if(pendingTasks.size()>0){
				DownloadTask3 task=pendingTasks.get(0);
				for (int i=0;i<ftpThreads.size(); i++){
					FtpDownloadThread ftpThread=ftpThreads.get(i);
					if(ftpThread.tasks.size()<=0){
						ftpThread.tasks.add(task);
						Log.i("FTPDownloadThread", String.format("线程【%s】新增任务，文件【%s】，任务列表长度：【%d】", ftpThread.getName(), task.fileName, ftpThread.tasks.size()));
						ftpThread.resumeThread();
						pendingTasks.remove(task);
						break;
					}
				}
			}
		}
	}

	/**
	 * 连接命令接收端口、命令发送端口和FTP服务器
	 * @param ip
	 * @param callback
     */
	public final void connectFtp(final String ip, final CallbackListener callback) {
		// Clearing started and the flags lets this attempt fire onAllLinked again, even after an
		// earlier attempt fired it.
		this.started = false;
		this.recvLinked = false;
		this.cmdLinked = true;
		this.ftpLinked=false;
		Log.i("IQNetWorkServer", "命令接受端口："+CommandPorts.receivePort);
		// The three connects run at the same time. Whichever finishes last, with all three flags
		// true, fires callback.onAllLinked.
		connectCmdReceiver(ip, CommandPorts.receivePort, new CallbackListener() {
			@Override
			public void onConnectResult(boolean flag) {
				// Each result is stored before the all-linked check, so whichever result comes
				// last finds every flag true and fires onAllLinked; started keeps a later result
				// from firing it twice.
				ServerConnection.this.recvLinked = flag;
				callback.onReceiveLinkResult(flag);
				if (flag) {
					Log.i("IQNetWorkServer", "命令接受链接成功!");
					if (!ServerConnection.this.started && ServerConnection.this.cmdLinked && ServerConnection.this.recvLinked&&ServerConnection.this.ftpLinked) {
						ServerConnection.this.started = true;
						callback.onAllLinked();
						Log.d("IQNetWorkServer", "命令接受跳转");
					}
				} else {
					Log.i("IQNetWorkServer", "命令接受链接失败!");
				}
			}

			@Override
			public void onReceiveLinkResult(boolean flag) {

			}

			@Override
			public void onFtpResult(boolean flag) {

			}

			@Override
			public void onAllLinked() {

			}

			@Override
			public void onSendLinkResult(boolean flag) {

			}
		});
		connectTcpSender(ip, CommandPorts.sendPort, new CallbackListener() {
			@Override
			public void onConnectResult(boolean flag) {
				ServerConnection.this.cmdLinked = flag;
				callback.onSendLinkResult(flag);
				if (flag) {
					Log.i("IQNetWorkServer", "命令发送链接成功!");
					if (!ServerConnection.this.started && ServerConnection.this.cmdLinked && ServerConnection.this.recvLinked&&ServerConnection.this.ftpLinked) {
						ServerConnection.this.started = true;
						callback.onAllLinked();
						Log.d("IQNetWorkServer", "命令发送跳转");
					}
				} else {
					Log.i("IQNetWorkServer", "命令发送链接失败!");
				}
			}

			@Override
			public void onReceiveLinkResult(boolean flag) {

			}

			@Override
			public void onFtpResult(boolean flag) {

			}

			@Override
			public void onAllLinked() {

			}

			@Override
			public void onSendLinkResult(boolean flag) {

			}
		});
		CallbackListener ftpCallback = new CallbackListener() {
			@Override
			public void onConnectResult(boolean flag) {
			}

			@Override
			public void onReceiveLinkResult(boolean flag) {

			}

			@Override
			public void onFtpResult(boolean flag) {
				ServerConnection.this.ftpLinked = flag;
				callback.onFtpResult(flag);
				if (flag) {
					// On FTP success any old download threads are stopped and the pool is rebuilt
					// with three threads for the current ftpHost before the all-linked check.
					while (ServerConnection.this.ftpThreads.size()>0) {
						FtpDownloadThread ftpThread=ServerConnection.this.ftpThreads.get(0);
						ftpThread.stopThread();
						ServerConnection.this.ftpThreads.remove(0);
					}

					while(ServerConnection.this.ftpThreads.size()<3){
						FtpDownloadThread ftpThread=new FtpDownloadThread(ServerConnection.this.ftpHost, ftpUser, ftpPassword, ServerConnection.this.handler,ServerConnection.this);
						ftpThread.start();
						ServerConnection.this.ftpThreads.add(ftpThread);
					}

					if (!ServerConnection.this.started && ServerConnection.this.cmdLinked && ServerConnection.this.recvLinked&&ServerConnection.this.ftpLinked) {
						ServerConnection.this.started = true;
						callback.onAllLinked();
						Log.d("IQNetWorkServer", "ftp连接跳转");
					}

				} else {
					Log.i("IQNetWorkServer", "ftp链接失败!");
				}
			}

			@Override
			public void onSendLinkResult(boolean flag) {

			}

			@Override
			public void onAllLinked() {

			}
		};
		// Its result comes back as message 1103, which calls ftpCallback.onFtpResult on the
		// handler thread.
		FtpConnectThread ftpConnectThread = new FtpConnectThread(this, ip, ftpCallback);
		ftpConnectThread.start();
	}

	/**
	 * 连接接收器
	 * @param ip
	 * @param port
	 * @param callback
     */
	private void connectCmdReceiver(String ip, int port, final CallbackListener callback) {
		try {
			// A new SocketHolder replaces the static cmdSocket before connecting; the connect
			// result comes back as 1101 and the handler then reads cmdSocket. An IOException while
			// setting up reports failure straight away on the calling thread.
			cmdSocket=new SocketHolder();
			new SocketConnectThread(cmdSocket, ip, port,
					new ConnectCallback(){

						@Override
						public void onConnected() {
							Message msg= handler.obtainMessage();
							msg.what=1101;
							msg.obj=callback;
							msg.arg1=1;
							handler.sendMessage(msg);
						}

						@Override
						public void onConnectFailed() {
							Message msg= handler.obtainMessage();
							msg.what=1101;
							msg.obj=callback;
							msg.arg1=-1;
							handler.sendMessage(msg);
						}

					}).start();
		} catch (IOException e) {
			e.printStackTrace();
			callback.onConnectResult(false);
		}
	}

	/**
	 * 发送
	 * @param ip
	 * @param port
	 * @param callback
     */
	private void connectTcpSender(String ip, int port, final CallbackListener callback) {
		try {
			// Same pattern as the receiver, with tcpSocket and message 1102.
			tcpSocket=new SocketHolder();
			new SocketConnectThread(tcpSocket, ip, port,
					new ConnectCallback(){

						@Override
						public void onConnected() {
							Message msg= handler.obtainMessage();
							msg.what=1102;
							msg.arg1=1;
							msg.obj=callback;
							handler.sendMessage(msg);
						}

						@Override
						public void onConnectFailed() {
							Message msg= handler.obtainMessage();
							msg.what=1102;
							msg.arg1=-1;
							msg.obj=callback;
							handler.sendMessage(msg);
						}

					}).start();
		} catch (IOException e) {
			e.printStackTrace();
			callback.onConnectResult(false);
		}
	}

	/**
	 * 登出FTP并停止所有下载线程
     */
	private void stopFtpThreads(){

		// Logout runs on its own thread, since network I/O is not allowed on the main thread that
		// calls closeAll. It ends the session open now: a login that follows closeAll (as
		// LoginController's does) puts its own session in ftpClient, which this thread leaves alone.
		final FtpConnector client = ftpClient;
		// Cleared at once so later callers see no session; downloadFile then reconnects when
		// ftpHost is known.
		ftpClient = null;
		new Thread(){
			@Override
			public void run() {
				super.run();
				if (client != null) {
					try {
						client.logout();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
		// Threads are stopped and removed from the head until none are left.
		while(ftpThreads.size()>0){
			FtpDownloadThread ftpThread=ftpThreads.get(0);
			ftpThread.stopThread();
			ftpThreads.remove(ftpThread);
		}
	}

    /**
     * 从FTP根目录下载指定文件到本地目录
     * @param fileName
     * @param localPath
     * @throws IOException
     */
    public final boolean downloadFile(String fileName, String localPath) throws IOException {
		// Only reconnects when ftpHost is set. If ftpHost is empty, false is returned; if login
		// fails, ftpClient is logged out and the calls below then fail.
		if (ftpClient == null) {
			if (ftpHost != null && !"".equals(ftpHost)) {
				ftpClient = new FtpConnector(ftpHost, ftpUser, ftpPassword);
				try {
					ftpClient.login();
				} catch (IOException e) {
					e.printStackTrace();
					Log.i("IQNetWorkServer", "ftp重连失败!");
				}
			}
		}
		if (ftpClient == null) {
			return false;
		}
		// These two calls sit outside the try, so their IOException reaches the caller unwrapped.
		ftpClient.client.sendCommand(FTPCmd.CWD.name(), "\\");
		ftpClient.entries = ftpClient.client.listFiles();
		ResultInfo msg=null;
		try {
			ftpClient.init("\\");
			FtpFileEntry[] entries = ftpClient.entries;
			// Every entry whose name matches is downloaded; msg keeps the last one's result and
			// stays null, giving false, when nothing matches.
			for (FtpFileEntry lf : entries) {
				if (lf.name.equals(fileName)) {
					System.out.println("download...");
					File dstFile = new File(localPath + "/" + fileName);
					Date d1 = new Date();
					boolean flag;
					// type为1表示目录
					if (lf.type == 1) {
						// The "." and ".." directory entries are skipped even when their name
						// matches.
						if (lf.name.equals(".") || lf.name.equals("..")) {
							continue;
						}
						flag = ftpClient.downloadDir(dstFile);
					} else {
						flag = ftpClient.download(dstFile, lf);
					}
					Date d2 = new Date();
					String time = Formats.Format.formatDuration(d2.getTime() - d1.getTime());
					String speed = Formats.Format.formatSize(ftpClient.getTransferredBytes());
					// ResultInfo here holds the duration in label and the formatted transferred
					// size in path, as the log lines read them.
					msg=new ResultInfo(flag, time, speed);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("IQNetWorkServer", "下载的文件不存在");
			// Any IOException during listing or transfer is rethrown wrapped, so callers see an
			// exception rather than false.
			throw new IOException(e);
		}
		if(msg==null){
			return false;
		}
		if(msg.flag) {
			Log.i("IQNetWorkServer", "下载成功 时间:" + msg.label + " 大小:" + msg.path);
			return true;
		}
		else{
			Log.i("IQNetWorkServer", "下载失败");
			return false;
		}
    }

	/**
	 * 上传文件
	 * @param path
	 * @return
     */
	public final synchronized boolean uploadFile(String path){
		// Runs UploadTask on a one-thread pool and blocks the caller until it ends; synchronized
		// keeps uploads on one service one at a time. An execution failure or interrupt gives
		// false, and the pool is shut down in every case.
		ServerConnection.UploadTask task=new UploadTask(path);
		boolean result=false;
		ExecutorService executor=Executors.newFixedThreadPool(1);
			try {
				result=Boolean.TRUE.equals(executor.submit(task).get());
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				executor.shutdown();
			}
		return result;
	}

	/**
	 * 保证串行消息
	 * @param re
	 */
	public final synchronized void sendCmd(String re) {
		Log.d("IQNetWorkServer","sendCmd ="+re);
		try {
			// A command goes out as its UTF-8 bytes plus one newline, so "ABC" becomes 4 bytes
			// ending in 0x0A; synchronized keeps two commands from interleaving on the socket.
			byte[] msgBytes = re.getBytes("utf-8");// 将该字符串转换成字节数组,而不管是在什么平台下
			byte[] msgCmdEnd = "\n".getBytes("utf-8");
			byte [] result1 = new byte[msgBytes.length + msgCmdEnd.length];
			System.arraycopy(msgBytes, 0, result1, 0, msgBytes.length);
			System.arraycopy(msgCmdEnd, 0, result1, msgBytes.length, msgCmdEnd.length);
			// With no writer, as before a connect or after closeAll, the command is silently
			// dropped.
			if (tcpSender == null) {
				return;
			}
			ServerConnection.this.tcpSender.write(result1);
			ServerConnection.this.tcpSender.flush();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ServerConnection.this.tcpSender.close();
		}
	}

	/**
	 * Uploads a file or directory from the root of the shared ftpClient session and yields whether
	 * the transfer succeeded.
	 */
	public final class UploadTask implements Callable{

		private ServerConnection service=ServerConnection.this;
		private String path;

		public UploadTask(String path){
			this.path=path;

		}
		private Boolean doUpload(){
			ResultInfo msg;
			try {
				ftpClient.init("\\");
				File srcFile = new File(this.path);
				// 二进制类型、本地被动模式、流传输模式
				ftpClient.client.setFileType(2);
				ftpClient.client.enterLocalPassiveMode();
				ftpClient.client.setFileTransferMode(10);
				ftpClient.client.sendCommand(FTPCmd.CWD.name(), "\\");
				Date d1 = new Date();
				boolean flag;
				if (srcFile.isDirectory()) {
					flag = ftpClient.uploadDir(srcFile);
				} else {
					flag = ftpClient.upload(srcFile);
				}
				Date d2 = new Date();
				String time = Formats.Format.formatDuration(d2.getTime() - d1.getTime());
				String speed = Formats.Format.formatSize(ftpClient.getTransferredBytes());

				msg=new ResultInfo(flag, time, speed);
			} catch(IOException e) {
				e.printStackTrace();
				Log.i("IQNetWorkServer", "无访问权限或找不到上传文件夹");
				// An IOException gives false instead of propagating, so uploadFile sees a plain
				// failure.
				return false;
			}
			if(msg.flag) Log.i("IQNetWorkServer", "上传成功 大小:" + msg.path+"用时:" + msg.label);
			else Log.i("IQNetWorkServer", "上传失败");
			return msg.flag;
		}
		@Override
		public Object call() {
			return doUpload();
		}
	}

	public final void addTask(DownloadTask3 task){
		// The task is queued and code 11 posted, so dispatching happens on the handler thread; it
		// waits in the queue if every thread is busy.
		synchronized(pendingTasks){
			this.pendingTasks.add(task);
			Message message=this.handler.obtainMessage();
			message.what=11;
			this.handler.sendMessage(message);
		}
	}

	public final boolean hasPendingTask(String path) {
		synchronized (pendingTasks){
			// Matches on fileName only, and only against tasks not yet handed to a thread.
			for(int i=0; i< pendingTasks.size(); i++){
				if(this.pendingTasks.get(i).fileName.equals(path)){
					return true;
				}
			}
			return false;
		}
	}

	public final void notifyThreads(){
		// Wakes every download thread, whether or not it holds a task.
		for(int i=0; i<ftpThreads.size(); i++){
			ftpThreads.get(i).resumeThread();
		}
	}

	/**
	 * Called on the handler thread: command text through onMessage, raw bytes through onData, and
	 * onSocketBreak for a break on either socket.
	 */
	public static interface MessageListener {
		public void onMessage(String message);

		public void onSocketBreak();

		public void onData(byte[] data);
	}

	/**
	 * The internal listeners in connectFtp use only onConnectResult or onFtpResult; the caller's
	 * listener gets the per-link calls and onAllLinked.
	 */
	public interface CallbackListener{
		void onConnectResult(boolean flag);
		void onAllLinked();
		void onFtpResult(boolean flag);
		void onReceiveLinkResult(boolean flag);
		void onSendLinkResult(boolean flag);
	}

	/**
	 * Set by the client; while null, incoming messages, data and breaks are dropped.
	 */
	MessageListener listener;

	/**
	 * Downloads (mode 1) or uploads (mode 2) in the background and broadcasts a non-null result
	 * under action ReciveContent with extra ReciveResult.
	 */
	public final class FileDownloadTask extends AsyncTask<String, String, String> {
		private ServerConnection service=ServerConnection.this;
		private int mode=1;

		@Override
		protected String doInBackground(String... strings) {
			return runTask(strings);
		}

		@Override
		protected void onPostExecute(String re) {//执行完Task后广播返回的re
			if(re!=null){
				Intent intent = new Intent();
				intent.setAction("ReciveContent");
				intent.putExtra("ReciveResult", re);
				this.service.sendBroadcast(intent);
			}
			super.onPostExecute(re);
		}

		public FileDownloadTask(){
			this.mode=1;
		}
		/**
		 * strings[0] is the file name and strings[1] the local directory. For a download the
		 * result is their plain concatenation, directory first, with no separator.
		 */
		private String runTask(String... strings){
			// Uses the connection held by AppSession, not the enclosing service; a null connection
			// gives a null result and no broadcast.
			ServerConnection connection= AppSession.getInstance().connection;
			String re=null;
			if(connection!=null){
				try {
					switch(this.mode){
						case 1:
							if(connection.downloadFile(strings[0],strings[1])){
								re=strings[1]+strings[0];
							}
							break;
						case 2: {
							UploadTask task=connection.new UploadTask(strings[0]);
							if(Boolean.TRUE.equals(Executors.newFixedThreadPool(1).submit(task).get())){
								re=strings[0];
							}
							break;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return re;
		}
	}

}
