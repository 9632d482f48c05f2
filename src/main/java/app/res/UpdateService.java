/*
 * Downloads an update APK in the background and then opens the package installer for it, showing
 * progress in a custom notification with a cancel button. onStartCommand reads the folder, URL and
 * file name from the intent, posts the notification and starts DownloadRunnable. DownloadRunnable
 * queues a DownloadTask whose DownloadCallback reports back through handler, which runs on the
 * thread that built the service. The handler drives every notification update: code 1 for
 * progress, 2 to install and -1 for failure. CancelReceiver stops the task and the service on the
 * notification's "canceled" broadcast, and the static updating flag refuses new starts until
 * onDestroy clears it.
 */
package app.res;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import res.AppResources;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

public class UpdateService extends Service {
	/**
	 * Static so it holds across service instances in the process; it is set once a download starts
	 * and cleared only in onDestroy.
	 */
	private static boolean updating = false;
	private String apkUrl;
	private String apkName;
	private Notification notification;
	private NotificationManager notificationManager;

	private CancelReceiver cancelReceiver;
	private DownloadTask<File> downloadTask;
	/**
	 * Written by DownloadCallback on success and read by the handler's install step.
	 */
	String apkPath;
	String updatePath;
	
	public UpdateService(){
		
		UpdateService service = this;
		this.handler = new Handler(){
			
			@Override
			public final void handleMessage(Message msg){
			     
			      switch (msg.what){
			      
			      case 1:
			    	  int length = msg.arg1;
			    	  // Below 100, the percent label and bar are updated; a report of 100 or more
			    	  // stops the service. In both cases the notification is reposted under id 0.
			    	  if (length < 100){
			    		  RemoteViews contentView = service.notification.contentView;
			    			 contentView.setTextViewText(AppResources.Id.tv_progress, new StringBuilder(String.valueOf(length)).append("%")
			    					                     .toString());
			    		  contentView.setProgressBar(AppResources.Id.progressbar, 100, msg.arg1, false);
							
			    	  }else{
			    		  
			    		  service.stopSelf();
			    	  }
			    	  service.notificationManager.notify(0, service.notification);
			    	  return;
			    	
			     case 2:
			    	 
			    	     service.notification.contentView.setTextViewText(AppResources.Id.down_hint, LocaleStrings.get("DownLoadSuccess"));
			    	     service.notificationManager.notify(0, service.notification);
			    	     service.notificationManager.cancel(0);
			    	     Log.d("UpdateService", "安装apk");
			    	     File localFile = new File(service.apkPath);
			    	     if (localFile.exists())
			    	     {
			    	       Intent localIntent = new Intent("android.intent.action.VIEW");
			    	       localIntent.setFlags(268435456);
			    	       localIntent.setDataAndType(Uri.parse(new StringBuilder("file://").append(localFile.toString()).toString()), "application/vnd.android.package-archive");
			    	       service.startActivity(localIntent);
			    	     }
			    	    return;
			    	 
			    	 
			      case -1:
			    	 
			    	  Toast.makeText(service.getApplicationContext(),LocaleStrings.get("DownLoadFailed"), Toast.LENGTH_SHORT).show();
			          service.notification.contentView.setTextViewText(AppResources.Id.down_hint, LocaleStrings.get("DownLoadFailed"));
			          service.notificationManager.notify(0, service.notification);
			          // Failure stops the service, whose onDestroy unregisters the cancel receiver
			          // and clears updating so a later start can try again.
			          service.stopSelf();
			  
			      }
			}
	   };

	
	}
	Handler handler;

	
	@Override
	public void onCreate(){
		
	   super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// A start while a download is running, or a restart with a null intent, only falls through
		// to the default return.
		if ((!updating) && (intent != null)) {
			
			Bundle bundle = intent.getExtras();
			if (bundle != null){
				
				updatePath = bundle.getString("updatePath");
				apkUrl = bundle.getString("apkAddress");
				apkName = bundle.getString("apkName");
				// The cancel receiver is registered once per service instance, and onDestroy
				// unregisters it.
				if (cancelReceiver == null){
					cancelReceiver = new CancelReceiver();
					IntentFilter cancelFilter = new IntentFilter();
					cancelFilter.addAction("canceled");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						registerReceiver(cancelReceiver, cancelFilter, Context.RECEIVER_NOT_EXPORTED);
					} else {
						registerReceiver(cancelReceiver, cancelFilter);
					}
				}
				notificationManager = ((NotificationManager)getSystemService("notification"));
				int icon = AppResources.Drawable.ic_launcher;
				CharSequence tickerText = LocaleStrings.get("UpdateStart");
				
				long when = System.currentTimeMillis();
				notification = new Notification(icon, tickerText, when);
		
				RemoteViews contentView = new RemoteViews(getPackageName(), AppResources.Layout.notify_update_layout);
				contentView.setTextViewText(AppResources.Id.name, apkName);
				contentView.setTextViewText(AppResources.Id.cancle,LocaleStrings.get("cancel"));
				// The cancel button sends a "canceled" broadcast with a matching "canceled" extra,
				// which CancelReceiver checks before acting.
				Intent cancelIntent = new Intent("canceled");
				cancelIntent.putExtra("canceled", "canceled");
				PendingIntent cancelPending = PendingIntent.getBroadcast(this, 1, cancelIntent,
					    PendingIntent.FLAG_UPDATE_CURRENT);
				contentView.setOnClickPendingIntent(AppResources.Id.cancle, cancelPending);
				notification.contentView = contentView;
				Intent contentIntent = new Intent(this, com.veldarel.android.iqboard.LoginActivity.class);
				PendingIntent contentPending = PendingIntent.getActivity(this, 0, contentIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = contentPending;
				// Every notify and cancel in this class uses id 0, so all updates replace this one
				// notification.
				notificationManager.notify(0, notification);
				Thread downloadThread = new Thread(new DownloadRunnable());
				downloadThread.start();
				updating = true;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}

	 @Override
	 public void onDestroy(){ 
		    
		    if (this.cancelReceiver != null) {
		      unregisterReceiver(this.cancelReceiver);
		      this.cancelReceiver = null;
		    }

		    super.onDestroy();
		    updating = false;
		  }

	 final class CancelReceiver extends BroadcastReceiver {
		 
		 CancelReceiver(){
		
		      this.service = UpdateService.this;
		    }

		 private UpdateService service;
		

		@Override
		public final void onReceive(Context context, Intent intent)
		  {  
		    String type = intent.getStringExtra("canceled");  
		    if ("canceled".equals(type))
		    {  
		      // A cancel that arrives before DownloadRunnable has stored its task finds null, so
		      // only the notification is removed and the service stopped.
		      if (this.service.downloadTask != null)
		      {  
		        DownloadTask task = this.service.downloadTask;  
		        // Marks the task cancelled, aborts an open connection, then cancels the future if
		        // that has not been done yet. Failures in either step are swallowed so the rest of
		        // the cancel still runs.
		        task.status = DownloadTask.Status.CANCELLED;  
		        if ((task.connection != null) && (!task.connection.isAborted())) {  

		        	 try {  
					        task.connection.abort();  
					      }
		        	 catch (Throwable localThrowable)
					      {
					      }
		        }

		        if (!task.cancelled.get()) {

		        	 try {
		        	        task.cancelled.set(true);
		        	        task.future.cancel(true);
		        	      }
		        	 catch (Throwable localThrowable)
		        	      {
		        	      }
		        
		        }
		        
		        this.service.downloadTask = null;  
		      }
		      this.service.notificationManager.cancel(0);  
		      this.service.stopSelf();  
		    }
		  }  
	}	
	 
	 final class DownloadRunnable
	 implements Runnable
	 {
	     private UpdateService service;

	   DownloadRunnable()
	   {
	    this.service = UpdateService.this;
	   }
  
	   @Override
	   public final void run()
	   {
		   
		   TaskConfig CONFIG = new TaskConfig();
	       String target = new StringBuilder(String.valueOf(service.updatePath)).append(File.separator)
	     		                             .append(service.apkName)
	     		                             .toString();
	       File targetFile = new File(target);
	       File baseFolder = new File(new StringBuilder(String.valueOf(service.updatePath)).append(File.separator).toString());
	       // Refuses a target outside updatePath. An apkName such as "../a.apk" resolves one
	       // folder up, fails the check and is reported as failure -1.
	       if (!isWithin(baseFolder, targetFile)) {
	            service.handler.sendEmptyMessage(-1);
	            return;
	       }
	       // An earlier file with the same name is deleted first.
	       if (targetFile.exists()) {
	            targetFile.delete();
	      }

	       String url = service.apkUrl;
	       DownloadCallback callback = new DownloadCallback(service);
	       HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
	       if (url == null) {
	            throw new IllegalArgumentException("url may not be null");
	       }
	       if (target == null) {
	            throw new IllegalArgumentException("target may not be null");
	       }
	       HttpRequest request = new HttpRequest(method, url);
	       // Sizes, retries and timeout come from a fresh TaskConfig, while the executor is the
	       // shared static one.
	       DownloadTask<File> task = new DownloadTask<>(CONFIG.maxConnections, CONFIG.bufferSize,
	     		  										  CONFIG.retryCount, callback);
	       task.timeout = CONFIG.timeout;
	       Executor executor = TaskConfig.executor;
	       Object[] params = {request, target, Boolean.FALSE, Boolean.FALSE};
	       // The executed flag makes the task single-use. params hands the request and target path
	       // to the worker before the future is queued.
	       if (task.executed) {
	            throw new IllegalStateException("Cannot execute task: the task is already executed.");
	       }
	       task.executed = true;
	       task.worker.params = params;
	       executor.execute(new TaskRunnable(task.future));
	      // The task is published to the service only after it is queued, and this is the field
	      // CancelReceiver reads.
	      service.downloadTask = task;
	    }

	   private boolean isWithin(File base, File file)
	   {
	       try {
	            String basePath = base.getCanonicalPath();
	            // The trailing separator keeps a sibling such as "/a/b2" from passing as inside
	            // "/a/b".
	            if (!basePath.endsWith(File.separator)) {
	                 basePath = basePath + File.separator;
	            }
	            return file.getCanonicalPath().startsWith(basePath);
	       } catch (IOException e) {
	            // If a canonical path cannot be resolved, the file counts as outside.
	            return false;
	       }
	   }
	 } 
}
