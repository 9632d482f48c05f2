/*
 * An Application subclass that prepares app-wide state for the whole process. Its static
 * initializer creates the storage folders before onCreate runs. onCreate then installs the crash
 * handler, clears the image cache, starts the network service and counts process creations in
 * shared preferences, a count that checkServerConnection reads back. Activities held in
 * activityRefs and the shared camera and recorder fields are torn down by release, onTerminate and
 * returnToLogin; returnToLogin finishes the held activities and then opens the login screen in a
 * new task.
 */
package app.res;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.veldarel.imagecache.IQLruCache;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IqApplication extends Application {
	
	/**
	 * Keyed by Activity.toString(), the same key unregisterActivity removes by; soft references
	 * let a collected activity read back as null, which finishAllActivities skips.
	 */
	public HashMap<String, SoftReference<Activity>> activityRefs = new HashMap<String, SoftReference<Activity>>();
	
	static {
		// 创建本地文件夹
		File f = null;	
		// 工作文件夹
		f = new File(AppConfig.workFolder);
		// This runs once when the class loads, so the folders exist before onCreate; mkdirs also
		// creates any missing parent folders.
		if (!f.exists()) {
			f.mkdirs();
		}
		
		// Ppt文件夹
		f = new File(AppConfig.pptFolder);
		if (!f.exists()) {
			f.mkdirs();
		}
		
		// 配置文件夹
		f = new File(AppConfig.iniFolder);
		if (!f.exists()) {
			f.mkdirs();
		}
		
		// 接收文件夹
		f = new File(AppConfig.receiveFolder);
		if (!f.exists()) {
			f.mkdirs();
		}
		
		// 临时文件夹
		f = new File(AppConfig.tempFolder);
		if (!f.exists()) {
			f.mkdirs();
		}
		
		// 截屏文件夹
		f = new File(AppConfig.screenFolder);
		if (!f.exists()) {
			f.mkdirs();
		}
		
		// 摄像头数据文件夹
		f = new File(AppConfig.cameraFolder);
		if (!f.exists()) {
			f.mkdirs();
		}
		
		// 视频文件夹
		f = new File(AppConfig.videoFolder);
		if (!f.exists()) {
			f.mkdirs();
		}
		
		// 下载文件夹
		f = new File(AppConfig.downloadFolder);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 应用的文件目录与资源(语言文件)
		AppStorage.context = getApplicationContext();
		CrashHandler crash = CrashHandler.getInstance();
		crash.context = getApplicationContext();
		crash.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(crash);
		
		Log.e("IQApplication", "应用创建！" + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
		
		// 清除缓存
		IQLruCache.getInstance().ClearCacheDir();

		// 启动网络监听服务
		NetworkService.start(getApplicationContext());
		
		// 记录应用创建的次数
		int createCount = getSharedPreferences("IQApplication", MODE_PRIVATE).getInt("CreateCount", 0);
		// Starts from 0 when the key is absent, so the first process creation stores 1.
		createCount = createCount + 1;
		SharedPreferences.Editor editor = getSharedPreferences("IQApplication", MODE_PRIVATE).edit();
		editor.putInt("CreateCount", createCount);
		// commit writes synchronously, so the new count is on disk before onCreate returns.
		editor.commit();
	}
	
	@Override
	public void onTerminate() {
		// Android calls onTerminate only in emulated processes, so on a device this cleanup does
		// not run here and release() has to be called instead.
		Log.e("IQApplication", "应用被停止了！" + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
		// 释放摄像头
		releaseRecorder();
		releaseCamera();
		
		// 结束所有Activity
		finishAllActivities();
		super.onTerminate();  
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		Log.e("IQApplication", "警告！应用处于低内存！" + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		Log.e("IQApplication", "应用正清理！" + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
		super.onTrimMemory(level);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void startActivities(Intent[] intents) {
		super.startActivities(intents);
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		return super.registerReceiver(receiver, filter);
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver,
			IntentFilter filter, String broadcastPermission, Handler scheduler) {
		return super.registerReceiver(receiver, filter, broadcastPermission,
				scheduler);
	}

	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {
		super.unregisterReceiver(receiver);
	}

	@Override
	public ComponentName startService(Intent service) {
		return super.startService(service);
	}

	@Override
	public boolean stopService(Intent service) {
		return super.stopService(service);
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		super.unbindService(conn);
	}
	
	/**
	 * 回到登陆界面
	 */
	public final void returnToLogin() {
		finishAllActivities();

		Intent intent = new Intent();
		// Starting an activity from the application context, not an activity, requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ComponentName componetName = new ComponentName("com.veldarel.android.iqboard", "com.veldarel.android.iqboard.LoginActivity");
		intent.setComponent(componetName);
		startActivity(intent);
	}
	
	
	/**
	 * 销毁所有Activity
	 */
	public final void finishAllActivities() {
		Iterator<Map.Entry<String, SoftReference<Activity>>> iterator = activityRefs.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, SoftReference<Activity>> entry = iterator.next();
			Activity activity = entry.getValue().get();
			if (activity != null) {
				activity.finish();
			}
		}
		// The map is cleared once after the loop rather than entry by entry during iteration.
		activityRefs.clear();
	}
	
	/**
	 * 确认应用与服务进行器的连接是否正常
	 */
	public final void checkServerConnection(Context context) {
		boolean disconnect = false;
		
		int createCount = getSharedPreferences("IQApplication", MODE_PRIVATE).getInt("CreateCount", 0);
		int loginCount = getSharedPreferences("IQApplication", MODE_PRIVATE).getInt("LoginCount", 0);
		// A fresh process with a recorded login counts as a lost connection: for example
		// CreateCount 1 with LoginCount 3 shows the dialog, while CreateCount 2 goes straight to
		// login; a count of 0 also passes the first test.
		if (createCount <= 1 && loginCount > 0) {
			disconnect = true;
		}
		
		if (disconnect) {
			// The dialog needs an activity context to be shown; being non-cancelable, only the OK
			// button leads on to returnToLogin.
			new AlertDialog.Builder(context)
					.setTitle(LocaleStrings.getString("Prompt"))
					.setMessage(LocaleStrings.getString("ServerDisconnect"))
					.setPositiveButton(LocaleStrings.getString("OK"), new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							returnToLogin();
						}
					}).setCancelable(false).show();
		} else {
			returnToLogin();
		}
	}
	
	/**
	 * 从列表中移除Activity
	 */
	public final void unregisterActivity(Activity activity) {
		// Removal uses the same toString() key as the map, so it works only for an activity stored
		// under that key.
		activityRefs.remove(activity.toString());
	}
	
	/**
	 * 退出应用前释放摄像头并结束所有Activity
	 */
	public final void release() {
		releaseRecorder();
		releaseCamera();
		finishAllActivities();
	}
	
	/**
	 * 启动Ppt播放程序
	 */
	public static void openPptShow(Activity activity) {
		// the PC's RSWBInActivity is served here: HomeActivity is not to open a show for it again
		AppConfig.broadcastTeachPending = false;
		Intent i = new Intent();
		// An implicit intent with a custom action; if no installed activity handles it,
		// startActivity throws ActivityNotFoundException.
		i.setAction("com.veldarel.iqboard.pptshow");
		activity.startActivity(i);
	}
	
	// Camera服务
	public Camera camera = null; 
	// 录像服务
	public MediaRecorder mediaRecorder;

	/**
	 * 释放Recorder
	 */
	public final void releaseRecorder() {
		if (mediaRecorder != null) {
			try {
				// 清除Recorder资源
				try {
					// stop throws a RuntimeException when recording never started or recorded
					// nothing; catching it here lets reset and release still run.
					mediaRecorder.stop();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				mediaRecorder.reset();
				mediaRecorder.setPreviewDisplay(null);
				mediaRecorder.setOnErrorListener(null);
				mediaRecorder.release();
				mediaRecorder = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Cleared even when release threw, so a later call does not try the same recorder again.
		mediaRecorder = null;
	}
	
	/**
	 * 释放Camera资源
	 */
	public final void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			// lock takes the camera back from a MediaRecorder that had unlocked it, before the
			// camera itself is released.
			camera.lock();
			camera.release();
			camera = null;
		}
	}
	
}
