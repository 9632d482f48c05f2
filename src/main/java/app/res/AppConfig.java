/*
 * Holds the app's process-wide settings as mutable static fields that other classes read and write
 * directly. These cover connection state, server address, login details, class information and the
 * current PPT. The folder paths are built once, when the class is first loaded, by appending fixed
 * subfolder names to AppStorage.getExternalStoragePath(), so later changes to that path do not
 * move them.
 */
package app.res;

public final class AppConfig {
	
	public static int connectMode = 1;
	public static boolean monitorEnabled = false;
	public static String themeName = "Default";
	public static String languageName = "Default";
	public static String screenMode = "None";
	public static int loginType = 2;
	public static int status = 0;
	/**
	 * The path is joined as plain text with no separator inserted, so the storage path must
	 * already end in one. With "/sdcard/" the root becomes "/sdcard/Walk/" and workFolder becomes
	 * "/sdcard/Walk/WorkFolder/".
	 */
	public static final String rootFolder = new StringBuilder(String.valueOf(AppStorage.getExternalStoragePath())).append("Walk/").toString();
	/**
	 * Every subfolder below is built from rootFolder, which static initialization order has
	 * already set because it is declared first.
	 */
	public static final String workFolder = new StringBuilder(String.valueOf(rootFolder)).append("WorkFolder/").toString();
	public static final String pptFolder = new StringBuilder(String.valueOf(rootFolder)).append("PPTShow/").toString();
	public static final String iniFolder = new StringBuilder(String.valueOf(rootFolder)).append("IniFile/").toString();
	public static final String tempFolder = new StringBuilder(String.valueOf(rootFolder)).append("TempFoder/").toString();
	public static final String receiveFolder = new StringBuilder(String.valueOf(rootFolder)).append("MyRecive/").toString();
	public static final String screenFolder = new StringBuilder(String.valueOf(rootFolder)).append("ScreenMonitor/").toString();
	public static final String cameraFolder = new StringBuilder(String.valueOf(rootFolder)).append("Camera/").toString();
	public static final String videoFolder = new StringBuilder(String.valueOf(rootFolder)).append("Video/").toString();
	public static final String downloadFolder = new StringBuilder(String.valueOf(rootFolder)).append("Download/").toString();
	public static String serverHost = "";
	public static int serverPort = 16180;
	public static int networkType = 0;
	public static int sessionId = 0;
	public static String userName = "";
	public static int localPort;
	public static String password;
	public static ProductType productType = ProductType.IQWalk;
	public static boolean autoLogin = false;
	// 已登录并与电脑保持连接
	public static boolean connected = false;
	// 命令端口
	public static int commandPort;
	public static int storageMode;
	// 班级信息
	public static String cloudId = "";
	public static String className = "";
	public static String subject = "";
	// 广播教学待打开
	public static boolean broadcastTeachPending = false;
	// 当前PPT
	public static int pageCount = 0;
	public static String pptName = "";
	public static int screenWidth;
	public static int screenHeight;
	
}
