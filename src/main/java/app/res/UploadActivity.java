/*
 * Lets the user pick files from three tabs (a received-files folder, a camera-photo grid and a
 * storage file chooser) and uploads them in the background over the current server connection.
 * MediaScanThread queries MediaStore and the camera folder and posts each GalleryItem to
 * UploadHandler, which appends it to the grid on the UI thread; the scan thread also caches a
 * scaled thumbnail for each item. Chosen paths go into FileSendThread's synchronized queue, and
 * the UI either starts that thread or wakes it with notifyAll. The sender reports success or
 * failure back through the same handler as toasts. Two broadcast receivers are registered in
 * onResume and unregistered in onPause, and they feed connection-loss and new-content events into
 * the handler; onDestroy stops both worker threads.
 */
package app.res;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldarel.imagecache.IQLruCache;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Acts as the click listener for the tabs, buttons and grid check marks, and as the item listener
 * for both lists and the grid; onClick and onItemClick dispatch by view id or view tag.
 */
public class UploadActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	
	/**
	 * Created once in onCreate but started lazily by the first send; both send paths start it only
	 * while its state is NEW, since a Thread cannot be started twice.
	 */
	public FileSendThread fileSender;
	private RelativeLayout localTabLayout;
	private TextView localTabText;
	private ArrayList<String> reciveFilePaths;
	private ArrayList<String> localFilePaths;
	/**
	 * Paths ticked in the gallery grid, kept without duplicates; its size fills the commit button
	 * label and its contents are queued on commit.
	 */
	private ArrayList<String> selectedPaths;
	private KickOutReceiver kickOutReceiver;
	private ReceiveContentReceiver receiveContentReceiver;
	private UploadHandler uploadHandler;
	
	private RelativeLayout reciveTabLayout;
	private TextView reciveTabText;
	
	private FileListAdapter reciveAdapter;
	private FileListAdapter localAdapter;
	
	/**
	 * Projection for the per-image thumbnail lookup in MediaScanThread; column 0 is read as the
	 * thumbnail id.
	 */
	private static final String[] imageProjection = new String[] {
		MediaStore.Images.Media._ID, // 0
		MediaStore.Images.Media.DATA, // 1
	};
	
	private Button backButton;
	private TextView titleText;
	private RelativeLayout reciveContentLayout;
	private RelativeLayout galleyContentLayout;
	private RelativeLayout localContentLayout;
	private ListView localList;
	private Button commitButton;
	private PreviewImageAdapter galleyAdapter;
	private GridView galleyGrid;
	
	private ListView reciveList;
	private FileChooser chooseFileDialog;
	/**
	 * Backing list of the gallery grid; after onCreate only UploadHandler changes it (clear on -1,
	 * add on 7), so every change happens on the UI thread.
	 */
	private ArrayList<GalleryItem> galleyItems;
	private RelativeLayout galleyTabLayout;
	private TextView galleyTabText;
	private MediaScanThread mediaScanThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_uploadactivity);

		reciveFilePaths = new ArrayList<String>();
		galleyItems = new ArrayList<GalleryItem>();
		localFilePaths = new ArrayList<String>();
		selectedPaths = new ArrayList<String>();

		reciveTabLayout = (RelativeLayout) findViewById(R.id.rltTabRecive_upload);
		reciveTabLayout.setOnClickListener(this);
		reciveTabText = (TextView) findViewById(R.id.txtvReciveTab_upload);
		reciveTabText.setOnClickListener(this);
	
		galleyTabLayout = (RelativeLayout) findViewById(R.id.rltTabGalley_upload);
		galleyTabLayout.setOnClickListener(this);
		galleyTabText = (TextView) findViewById(R.id.txtvGalleyTab_upload);
		galleyTabText.setOnClickListener(this);
		
		localTabLayout = (RelativeLayout) findViewById(R.id.rltTabLocal_upload);
		localTabLayout.setOnClickListener(this);
		localTabText = (TextView) findViewById(R.id.txtvLocalTab_upload);
		localTabText.setOnClickListener(this);
		
		backButton = (Button) findViewById(R.id.btnBack_upload);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.txtvTittle_upload);

		reciveContentLayout = (RelativeLayout) findViewById(R.id.rltReciveContentRoot_upload);
		galleyContentLayout = (RelativeLayout) findViewById(R.id.rltGalleyContentRoot_upload);
		localContentLayout = (RelativeLayout) findViewById(R.id.rltLocalContentRoot_upload);
		
		commitButton = (Button) findViewById(R.id.btnCommit_upload);
		commitButton.setOnClickListener(this);

		reciveList = (ListView) findViewById(R.id.lstvRecive_upload);
		reciveList.setOnItemClickListener(this);
		// The adapter shares reciveFilePaths, so the list is redrawn by mutating that list in
		// refreshFileList and then calling notifyDataSetChanged.
		reciveAdapter = new FileListAdapter(reciveFilePaths, getApplicationContext(),new UploadSendClickListener(this),new RecivePreviewClickListener(this));
		reciveList.setAdapter(reciveAdapter);
		refreshFileList(AppConfig.receiveFolder, reciveFilePaths);
		reciveAdapter.notifyDataSetChanged();
		
		galleyGrid=(GridView) findViewById(R.id.grdvGalley_upload);
		galleyGrid.setOnItemClickListener(this);
		
		int columnWidth = (int)getResources().getDimension(R.dimen.x334);  
        //设置每行宽度  
		galleyGrid.setColumnWidth(columnWidth); 
		galleyItems.clear();

        galleyAdapter=new PreviewImageAdapter(galleyItems, this, this);
		galleyGrid.setAdapter(galleyAdapter);
		galleyAdapter.notifyDataSetChanged();
		
		localList = (ListView) findViewById(R.id.lstvLocal_upload);
		localList.setOnItemClickListener(this);
		localAdapter = new FileListAdapter(localFilePaths, this, new LocalSendClickListener(this), new LocalPreviewClickListener(this));
		localList.setAdapter(localAdapter);
		
		backButton.setText(LocaleStrings.getString("btnClose"));    
		titleText.setText(LocaleStrings.getString("UploadFileTitle")); 
		reciveTabText.setText(LocaleStrings.getString("txtvReciveTab")); 
		galleyTabText.setText(LocaleStrings.getString("txtvGalleyTab")); 
		localTabText.setText(LocaleStrings.getString("txtvLocalTab")); 
		
		// The label is a format string that takes the selected count, so it shows zero here and is
		// re-formatted whenever selectedPaths changes.
		String btnUpload=LocaleStrings.getString("btnUpload");
		String formatbtnUpload=String.format(btnUpload, selectedPaths.size());
		commitButton.setText(formatbtnUpload);
		
		
		// The simulated click runs OnTabClick for the receive tab, which applies the tab colours,
		// shows its pane and rescans the folder; it does not need uploadHandler, which is created
		// next.
		reciveTabLayout.performClick();
		uploadHandler = new UploadHandler(this);
		
		// The scan thread fills galleyAdapter.thumbnailPaths directly (path to cache key) and
		// sizes thumbnails to the adapter's item width and height; it posts items through
		// uploadHandler, so the handler must exist first.
		mediaScanThread =new MediaScanThread(this,galleyAdapter.thumbnailPaths,uploadHandler,galleyAdapter.itemWidth,galleyAdapter.itemHeight);
		mediaScanThread.start();
		
		IqApplication mApp=(IqApplication) this.getApplication();
   		// Registers a soft reference to this activity in the application's activity map, keyed by
   		// this activity's toString.
   		mApp.activityRefs.put(this.toString(),new SoftReference<Activity>(this));
   		// Shares uploadHandler so that send results arrive as messages 5 and 6 on the UI thread.
   		fileSender = new FileSendThread(uploadHandler);
		
	}
	
	/**
	 * Replaces the contents of listPaths with the paths of regular files directly inside path,
	 * creating the folder first if it is missing. Subdirectories are filtered out and not
	 * descended into, and the order is whatever listFiles returns.
	 */
	private void refreshFileList(String path,ArrayList<String> listPaths){
		listPaths.clear();
        
        File fileFolder = new File(path);
        //先判断目录是否存在，没有则创建
        if(!fileFolder.exists()){
        	fileFolder.mkdirs();
        }
        FileFilter fileFilter =new FileFilter(){  
        	  @Override
        	  public boolean accept(File pathname) {  
        	   if (pathname.isFile())  
        	    return true;  
        	  return false;  
        	         }  
        	    }; 
        // A null listing (unreadable folder or not a directory) ends here with listPaths already
        // cleared, so the list shows empty.
        if(fileFolder.listFiles(fileFilter)==null)return;
      File[] listFiles =  fileFolder.listFiles(fileFilter);  
        //保存目录下文件路径
        
        for (File file : listFiles) {  
        	listPaths.add(file.getPath());  
        }  		
	}
	

	 /**
	  * Opens ImageDetailActivity on a single image: the extras carry a one-element image_urls
	  * array and image_index 0. A missing file is ignored silently.
	  */
	 final void openPreview(String mFilepath) {
	        
	        File mCurrentFile=new File(mFilepath);
			if (!mCurrentFile.exists()) return;
			String[] selectedImages = new String[]{mFilepath};
			int selectedIndex = 0;    	
			Intent intent = new Intent();
			
			intent.setClass(UploadActivity.this, ImageDetailActivity.class);
	        Bundle bundle = new Bundle();    	        
	        bundle.putInt("image_index", selectedIndex);
	        bundle.putStringArray("image_urls", selectedImages);	        	   
	        intent.putExtras(bundle);
	        startActivity(intent);
	    }
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		// A click may land on either the tab background or its label, so both ids of each tab
		// route to OnTabClick.
		if (view.getId() == R.id.rltTabRecive_upload|| view.getId() == R.id.txtvReciveTab_upload
				|| view.getId() == R.id.rltTabGalley_upload|| view.getId() == R.id.txtvGalleyTab_upload
				|| view.getId() == R.id.rltTabLocal_upload|| view.getId() == R.id.txtvLocalTab_upload) {
			OnTabClick(view);
		}else if (view.getId() == R.id.btnBack_upload) {
			finish();
		}else if(view.getId() == R.id.btnCommit_upload){
			// Builds the toast text as the prefix followed by the paths separated by comma and
			// space; the counter i skips the separator after the last path, so paths a and b give
			// prefix plus a, b.
			String strHead=LocaleStrings.getString("StartSendFile");
			String strReport = strHead;
			int i=1;
			for (String path : selectedPaths){
				strReport=strReport+path;
				if(i<selectedPaths.size()){
					strReport+=", ";
				}
				i++;
			}
			
			Toast toast=Toast.makeText(this, strReport, Toast.LENGTH_LONG);
	        toast.setGravity(Gravity.CENTER, 0, 0);
	        toast.show();
	        // Queued paths stay in selectedPaths, so committing again queues the same files again.
	        for (String path : selectedPaths){
				fileSender.sendQueue.add(path);	
			}
	       
	        // Starts the sender on first use; otherwise wakes it from wait() in run while holding
	        // its monitor, which notifyAll requires. A terminated sender is left as is, so later
	        // queued paths are not sent by it.
	        Thread.State st=fileSender.getState();
	        if(Thread.State.NEW.equals(st)){
	        	fileSender.start();
	        }else{
	        	if(!Thread.State.TERMINATED.equals(st)){
	        		synchronized(fileSender) {
						fileSender.notifyAll();
					}
	        	}
	        } 
		}else if(view.getId()==R.id.imgvChoose){

			// The check-mark view carries its image path under tag R.id.galleyItem, and its
			// selected state before the click decides the toggle; the grid redraw at the end picks
			// up the new state from selectedStates.
			String path = (String) view.getTag(R.id.galleyItem);
			boolean isChecked=true;
			if(view.isSelected()){
				isChecked=false;
			}
			String btnUpload=LocaleStrings.getString("btnUpload");
			String key= path;
			
			// selectedStates and selectedPaths are updated together; the contains checks keep the
			// list free of duplicates and make un-ticking an unlisted path a no-op.
			galleyAdapter.selectedStates.put(key, isChecked);
			if(isChecked){
				if(!selectedPaths.contains(path)){
					selectedPaths.add(path);
				}				
			}else{
				if(selectedPaths.contains(path)){
					selectedPaths.remove(path);
				}
			}
			String formatbtnUpload=String.format(btnUpload, selectedPaths.size());
			commitButton.setText(formatbtnUpload);			
			galleyAdapter.notifyDataSetChanged();  
		}
	}
	
	/**
	 * Switches the visible tab. The receive and gallery tabs first reset all three tabs to the
	 * unselected colours and hide every pane, then highlight themselves and show their own pane.
	 * The local tab skips that reset and only opens the file chooser popup through ClickUpload, so
	 * the previously shown pane stays visible.
	 */
	public void OnTabClick(View view) {
		
		if(view.getId() == R.id.rltTabLocal_upload||view.getId() == R.id.txtvLocalTab_upload){
			
		}else{
			galleyTabLayout.setBackgroundColor(getResources().getColor(R.color.lightblue_setting));
			galleyTabText.setTextColor(getResources().getColor(android.R.color.white));
			localTabLayout.setBackgroundColor(getResources().getColor(R.color.lightblue_setting));
			localTabText.setTextColor(getResources().getColor(android.R.color.white));
			reciveTabLayout.setBackgroundColor(getResources().getColor(R.color.lightblue_setting));
			reciveTabText.setTextColor(getResources().getColor(android.R.color.white));
			reciveContentLayout.setVisibility(View.GONE);
			galleyContentLayout.setVisibility(View.GONE);
			localContentLayout.setVisibility(View.GONE);
		}		
		
		if(view.getId() == R.id.rltTabRecive_upload||view.getId() == R.id.txtvReciveTab_upload){			
			reciveTabLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
			reciveTabText.setTextColor(getResources().getColor(R.color.lightblue_setting));
			reciveContentLayout.setVisibility(View.VISIBLE);
			// Rescans the receive folder each time the tab is shown, so files that arrived while
			// another tab was active appear.
			refreshFileList(AppConfig.receiveFolder, reciveFilePaths);
			reciveAdapter.notifyDataSetChanged();
		}else if(view.getId() == R.id.rltTabGalley_upload||view.getId() == R.id.txtvGalleyTab_upload){			
			galleyTabLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
			galleyTabText.setTextColor(getResources().getColor(R.color.lightblue_setting));
			galleyContentLayout.setVisibility(View.VISIBLE);
			galleyAdapter.notifyDataSetChanged();
		}else{
			ClickUpload(view);
		} 
	}

	@Override
	protected void onDestroy() {
		// notifyAll must be called while holding the thread's monitor; the interrupt is what stops
		// the scan, since run checks isInterrupted once per cursor row.
		synchronized(mediaScanThread){
			mediaScanThread.notifyAll();
			mediaScanThread.interrupt();
		} 
		// Setting stopped before notifyAll lets a waiting sender wake, see an empty queue and
		// return; paths still queued are sent first, because run checks stopped only when the
		// queue is empty.
		fileSender.stopped=true;
		synchronized(fileSender) {
			fileSender.notifyAll();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
        // Without a connection, the app is asked to check the server connection and no receivers
        // are registered.
        if(!AppConfig.connected){
            IqApplication mApp=(IqApplication) getApplication();
            mApp.checkServerConnection(this);
        }else {
      	  // Receivers are created once and reused; the registered flag prevents a second
      	  // registration on repeated resumes and is cleared in onPause.
      	  if(kickOutReceiver==null)kickOutReceiver=new KickOutReceiver(uploadHandler);
      	   if(!kickOutReceiver.registered){
      		  IntentFilter filter = new IntentFilter();   
    		   filter.addAction("GolbalMessage");   
    		   // From Android 13, registerReceiver accepts an export flag; RECEIVER_NOT_EXPORTED
    		   // keeps broadcasts from other apps out.
    		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    		   	registerReceiver(kickOutReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    		   } else {
    		   	registerReceiver(kickOutReceiver, filter);
    		   }
    		   kickOutReceiver.registered=true;
               
      	   }
      	   if(receiveContentReceiver==null)receiveContentReceiver=new ReceiveContentReceiver(uploadHandler);
      	   if(!receiveContentReceiver.registered){
      		IntentFilter filter = new IntentFilter();    
 		   filter.addAction("ReciveContent");   
 		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
 		   	registerReceiver(receiveContentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
 		   } else {
 		   	registerReceiver(receiveContentReceiver, filter);
 		   }
 		   receiveContentReceiver.registered=true;
 		   
      	   }   
        }
        
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Unregisters only what onResume registered, following its flags, since unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		if(kickOutReceiver !=null&&kickOutReceiver.registered){
			unregisterReceiver(kickOutReceiver);
			kickOutReceiver.registered=false;
		}
		if(receiveContentReceiver!=null&&receiveContentReceiver.registered){
			unregisterReceiver(receiveContentReceiver);
			receiveContentReceiver.registered=false;
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The clicked row's tag is cast to ViewHolder2, and its imageView tag holds the file path;
		// rows without a holder or a path are ignored.
		ViewHolder2 holder=(ViewHolder2) view.getTag();
		
		if(holder!=null){
			String mFilepath=(String) holder.imageView.getTag();
			if(mFilepath==null)return;
			if(!PreviewImageAdapter.isImageFile(mFilepath))return;//非图片暂不支持预览			
			openPreview(mFilepath);
		}		
	}
 
    
    
    /**
     * Opens a file chooser popup that queues one file for upload. A server connection is required.
     * The chooser is built once, rooted at external storage, and then reused, and its labels are
     * set again before each show.
     */
    public void ClickUpload(View view) {
    	
    	if(!AppConfig.connected){
          	Toast toast=Toast.makeText(this, LocaleStrings.getString("ConnectServer"), Toast.LENGTH_LONG);
             toast.setGravity(Gravity.CENTER, 0, 0);
             toast.show();
             return;
         } 	
    	
    	if(chooseFileDialog==null){
			View.OnClickListener btnOnClickListener = new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					// On OK only an existing regular file is queued, using the same
					// start-or-notify sequence as the commit button; the popup closes only after a
					// successful queue.
					String path = chooseFileDialog.selectedPath;
					File file = new File(path);
					if(file.exists()&&file.isFile()){
						ArrayList<String> lstPath = new ArrayList<String>();
				    	lstPath.add(path);	
						String strHead=LocaleStrings.getString("StartSendFile");
						String strReport = strHead+path;
						Toast toast=Toast.makeText(UploadActivity.this, strReport, Toast.LENGTH_LONG);
				        toast.setGravity(Gravity.CENTER, 0, 0);
				        toast.show();
						  fileSender.sendQueue.add(path);
				        Thread.State st=fileSender.getState();
				        if(Thread.State.NEW.equals(st)){
				        	fileSender.start();
				        }else{
				        	if(!Thread.State.TERMINATED.equals(st)){
				        		synchronized(fileSender) {
								fileSender.notifyAll();
							}
				        	}
				        }
						
						if(chooseFileDialog.popupWindow.isShowing()){
							chooseFileDialog.popupWindow.dismiss();
						}
					}else{
						// Shows the choose-a-file hint when the selection is a directory or does
						// not exist.
						if(!file.isFile()){
			        		Toast toast=Toast.makeText(UploadActivity.this, LocaleStrings.getString("choosefiletosend"), Toast.LENGTH_LONG);
					        toast.setGravity(Gravity.CENTER, 0, 0);
					        toast.show();
			        	}
					}			
		
				}};
			 chooseFileDialog=new FileChooser(UploadActivity.this,btnOnClickListener,AppStorage.getExternalStoragePath());
		}
		
		if(!(chooseFileDialog.popupWindow!=null&&chooseFileDialog.popupWindow.isShowing())){
				// Opening is refused only when external storage is both unmounted and removable;
				// non-removable storage is tried even when it is not reported as mounted.
				if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
						&&Environment.isExternalStorageRemovable()){
					Toast toast=Toast.makeText(chooseFileDialog.context, LocaleStrings.getString("cannotOpenFile"), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				if(!chooseFileDialog.popupWindow.isShowing()){
					chooseFileDialog.cancelButton.setText(LocaleStrings.getString("cancel"));
					chooseFileDialog.okButton.setText(LocaleStrings.getString("OK"));
					chooseFileDialog.titleText.setText(LocaleStrings.getString("chooseuploadfile"));
					chooseFileDialog.popupWindow.showAtLocation(localTabLayout, Gravity.CENTER, 0, 0);
				}
		}		
	}
    
    /**
     * Created on the main thread, so it runs there and turns worker-thread message codes into UI
     * changes. -1 clears the grid, 7 appends a GalleryItem, 2 redraws the grid, 3 rescans the
     * receive folder, 4 rechecks the server connection, and 5 and 6 toast the sent or failed path;
     * 0 and 1 do nothing. The activity is held weakly, so messages arriving after it is collected
     * are dropped.
     */
    public final class UploadHandler extends Handler {
		
		private WeakReference<UploadActivity> activityRef;
		
		public UploadHandler(UploadActivity recentActivity) {
			activityRef = new WeakReference<UploadActivity>(recentActivity);
		}

		@Override
		public void handleMessage(Message inputMessage) {
			String strDescription ="";
			UploadActivity recentActivity;
			recentActivity =activityRef.get();
			if(recentActivity==null) return;
			
			switch (inputMessage.what) {
			case -1:
				recentActivity.galleyItems.clear();	
				recentActivity.galleyAdapter.notifyDataSetChanged();
				break;
			case 0:
				
				break;
			case 1:
			
				break;
			case 2:
				recentActivity.galleyAdapter.notifyDataSetChanged();
				break;
			case 7:
				// Items arrive one at a time from MediaScanThread in scan order, and each add
				// redraws the grid.
				recentActivity.galleyItems.add((GalleryItem) inputMessage.obj);
				recentActivity.galleyAdapter.notifyDataSetChanged();
				break;
			case 3:
				recentActivity.refreshFileList(AppConfig.receiveFolder, recentActivity.reciveFilePaths);
				recentActivity.reciveAdapter.notifyDataSetChanged();
				break;
			case 4://被踢出或服务端退出
	            IqApplication mApp=(IqApplication) UploadActivity.this.getApplication();
	            mApp.checkServerConnection(recentActivity);
	            break;
			case 5:
				String path_success = (String)inputMessage.obj;
				strDescription=LocaleStrings.getString("FileSendSucess");
				if(path_success!=null){
					// The success string is a format with one placeholder, filled with the path;
					// case 6 does the same with the failure string.
					Toast toast=Toast.makeText(recentActivity, String.format(strDescription, path_success), Toast.LENGTH_LONG);
			        toast.setGravity(Gravity.CENTER, 0, 0);
			        toast.show();
		        }
				break;
			case 6:
				String path_faild = (String)inputMessage.obj;
				strDescription=LocaleStrings.getString("FileSendFailed");
				if(path_faild!=null){
					Toast toast=Toast.makeText(recentActivity, String.format(strDescription, path_faild), Toast.LENGTH_LONG);
			        toast.setGravity(Gravity.CENTER, 0, 0);
			        toast.show();
		        }
				break;
			}
			
		}
	}
			
    /**
	 * 接收全局消息广播，被踢出或服务端退出时通知界面
	 */
	public final class KickOutReceiver extends BroadcastReceiver {
		
		private WeakReference<UploadHandler> handler;
		/**
		 * Set and cleared by the activity's onResume and onPause, not by the receiver.
		 */
		public boolean registered=false;
		private UploadActivity activity = UploadActivity.this;
		
		
		public KickOutReceiver(UploadHandler mHandler) {			
			handler = new WeakReference<UploadHandler>(mHandler);
		}
		/**
		 * Forwards a GolbalMessage broadcast as message 4 only when its NetWorkMessage extra
		 * contains one of the two command markers; any other content is ignored. The handler is
		 * held weakly, so broadcasts after it is collected do nothing.
		 */
		@Override
		public final void onReceive(Context context, Intent intent) {
			UploadHandler mHandler=handler.get();	
			if(mHandler==null)return;	
			Message message=mHandler.obtainMessage();
			
			if("GolbalMessage".equals(intent.getAction())) {
				Bundle mBundle=intent.getExtras();
			    String mResultMessage=mBundle.getString("NetWorkMessage");
			    if(mResultMessage.contains("#P#ANDROID_PC_S_KickOutStudent")||mResultMessage.contains("#P#ANDROID_SELF_SERVEREXITED")){
			    	message.what=4;
					mHandler.sendMessage(message); 	
			     }				
			}
			
		}
	}
	
/**
 * 接收新内容广播，通知界面刷新接收列表
 */
public final class ReceiveContentReceiver extends BroadcastReceiver {
	
	private WeakReference<UploadHandler> handler;
	public boolean registered;
	private UploadActivity activity = UploadActivity.this;
	
	
	public ReceiveContentReceiver(UploadHandler mHandler) { 
		handler = new WeakReference<UploadHandler>(mHandler);
	}
	/**
	 * Each ReciveContent broadcast becomes message 3, which makes the handler rescan the receive
	 * folder.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		UploadHandler mHandler=handler.get();	
		if(mHandler==null)return;	
		
		if("ReciveContent".equals(intent.getAction())) {
			Message message=mHandler.obtainMessage();
		    	message.what=3;
			mHandler.sendMessage(message); 				
		}
		
	}
}
    
/**
 * Builds the gallery on a background thread. It queries MediaStore for JPEG and PNG images in
 * descending _ID order and keeps those under selected DCIM subfolders, then appends each existing
 * file of the camera folder. Each item is posted as message 7 and then given a scaled thumbnail in
 * thumbnailCache. A redraw message 2 follows every six counted items and once at the end, and an
 * interrupt ends the scan at the next cursor row.
 */
public  final class MediaScanThread extends Thread{
	private UploadActivity activity = UploadActivity.this;    
	private Context context;
	private int thumbWidth;
	private int thumbHeight;
	private Map<String, String> thumbnailCache;
	private WeakReference<Handler> handler;
	
	public MediaScanThread(Context context, Map<String, String> thumbnailCache, Handler handler, int mThumbWidth,int mThumbHeight) {
        this.context = context;
        this.handler = new WeakReference<Handler>(handler);
        this.thumbnailCache = thumbnailCache;
        this.thumbWidth = mThumbWidth;
        this.thumbHeight=mThumbHeight;
	}
	@Override
    public final void run() {
    	try {
    		int index=0;
    		
    		ContentResolver mContentResolver=context.getContentResolver();
    		Cursor mCursor = mContentResolver.query(
        			 MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        			new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
        			MediaStore.Images.Media.MIME_TYPE + "=? OR "
        			+ MediaStore.Images.Media.MIME_TYPE + "=?",
        			new String[] { "image/jpeg", "image/png" }, 
        			MediaStore.Images.Media._ID+ " DESC");  
    		
    		Handler handler =this.handler.get();
    		
    		// A null cursor means the query failed; it posts -1 so the grid is cleared, and the
    		// scan ends without reading the camera folder.
    		if(mCursor==null){
    			if(handler!=null){
    			Message msg = handler.obtainMessage();
		        msg.what = -1;
		        
		        handler.sendMessage(msg);
	        }
    			return;
    		}
            while (mCursor.moveToNext()) {
            	if(isInterrupted()){
					throw new InterruptedException();
				}
            	// Paths are compared case-insensitively against prefixes under the external
            	// storage root, so root/dcim/camera/x.jpg matches the /DCIM/Camera/ prefix.
            	String selectedRoot = Environment.getExternalStorageDirectory().toString();
            	
            	String imagePath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            	String imageFloder=imagePath.toLowerCase();
            	if(imageFloder.startsWith((selectedRoot+"/DCIM/100MEDIA/").toLowerCase())
            			||imageFloder.startsWith((selectedRoot+"/DCIM/Camera/").toLowerCase())
            			||imageFloder.startsWith((selectedRoot+"/DCIM/100Andro/").toLowerCase())
            			||imageFloder.startsWith((selectedRoot+"/相机/照片/"))){
            		
	            	// The projection puts _ID in column 0 and DATA in column 1, so thumbPath is
	            	// the image file itself.
	            	int imageID = mCursor.getInt(0);
	                String thumbPath = mCursor.getString(1);
                    File file=new File(thumbPath);
                    if(file.exists()){
                    Cursor thumbCursor =mContentResolver.query(
	                    		MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, 
	    						imageProjection,
	    						MediaStore.Images.Thumbnails.IMAGE_ID + " = ?", 
	    						new String[] { imageID + "" }, 
	    						null 
	    				);              
	               
	                if (thumbCursor.getCount() > 0) {
	                		thumbCursor.moveToFirst();
	                		int thumbId = thumbCursor.getInt(0);
	                		MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI.buildUpon().appendPath(Integer.toString(thumbId))
								.build();
	                }
	                thumbCursor.close(); 
           
	                GalleryItem item = new GalleryItem();
	                item.path = imagePath;
	                item.filePath = thumbPath;
	                // Rotation stays 0 unless the cursor has a third column; with the two-column
	                // projection above it does not, so item.rotation is 360. A value of 90 would
	                // become 270 and then 90.
	                int rotate=0;
	                if(mCursor.getColumnCount()>2) rotate=mCursor.getInt(2);
	                if(rotate!=0) rotate=180+rotate;
	                item.rotation=360-rotate;
	                // The item is posted before its thumbnail is cached, so the grid may draw it
	                // before thumbnailCache has its key.
	                if (handler != null) handler.obtainMessage(7, item).sendToTarget();
	                
	                cacheThumbnail(item);
                    }
	                
	                // index counts every matching row, including ones whose file is missing; once
	                // it passes 5, a redraw is posted and it resets, so a redraw follows every
	                // sixth row.
	                index++;
	                if (handler != null && index>5 ) {
	      	            Message msg = handler.obtainMessage();
	      	            msg.what = 2;
	      	            handler.sendMessage(msg);
	      	          index=0;
	      	        }
            	}
               
            }
            // Camera-folder files are appended after the MediaStore results with rotation 360, and
            // both path and filePath are set to the absolute path; index carries over from the
            // first loop.
            File fileFolder = new File(AppConfig.cameraFolder);//本地拍摄文件夹
	        if(fileFolder.exists()){	
	        	File[] listFiles =fileFolder.listFiles();
		        	
		            for (int i=0;i<listFiles.length; i++) {
		            	File file=listFiles[i];
		            	if(!file.exists()) continue;
		           	 	GalleryItem item = new GalleryItem();
		           	 	item.path = file.getAbsolutePath();
		           	 	item.filePath = file.getAbsolutePath();
		           	 	item.rotation=360;		           	 	
		           	 	index++;
		                if (handler != null) handler.obtainMessage(7, item).sendToTarget();			                
		                cacheThumbnail(item);
		                if (handler != null && index>5 ) {
		      	            Message msg = handler.obtainMessage();
		      	            msg.what = 2;
		      	            handler.sendMessage(msg);
		      	          index=0;
		      	        }
		        	}
	        	
	        }
    		
	        // A final redraw shows the last batch of fewer than six items.
	        if(handler !=null){
		    	 Message msg = handler.obtainMessage();
			     msg.what = 2;			     
			     handler.sendMessage(msg);
		     }
    	} catch (InterruptedException e) {
			e.printStackTrace();
		} 
    	
    }
	/**
	 * Fits the image inside thumbWidth by thumbHeight while keeping its aspect ratio, then decodes
	 * and scales it and stores the bitmap in IQLruCache; the returned key is recorded in
	 * thumbnailCache under the file path. Paths already present are skipped, and a failed decode
	 * stores nothing. For a 4000x3000 image and 300x300 cells, ratio 1.33 exceeds 1 and gives
	 * 300x225; a 3000x4000 image gives 225x300.
	 */
	private void cacheThumbnail(GalleryItem bucket) {
		String thumbPath=bucket.filePath;
		Point size= BitmapLoader.getImageSize(thumbPath);
		float ratio=1f;
		int width,height;
		// A zero height leaves ratio at 1; the small constants keep both divisions finite.
		if(size.y>0) ratio=size.x/(size.y+0.0000001f);
		if(ratio-(thumbHeight>0?thumbWidth/(thumbHeight+0.0000001f):1f)>0.00000001f){
			width=thumbWidth;
            height=(int) (width/ratio);
		}else{
			height=thumbHeight;
			width=(int)(height*ratio);
		}
		if(!thumbnailCache.containsKey(thumbPath)){	
			Bitmap bitmap = BitmapLoader.decodeSampledBitmap(thumbPath, width, height);
			if(bitmap!=null&&!bitmap.isRecycled()){
				Bitmap changeBitmap= BitmapLoader.scaleBitmap(bitmap, width, height);
				if(changeBitmap!=null&&!changeBitmap.isRecycled()){
					// scaleBitmap can hand back the same bitmap, so the original is recycled only
					// when a new one was produced.
					if(!changeBitmap.equals(bitmap)){
						bitmap.recycle();	
					}
					bitmap=changeBitmap;
				}		
	
				String key = IQLruCache.getInstance().addBitmap(changeBitmap);	
	
				thumbnailCache.put(thumbPath, key);		
				
			}
		}
		
	}
}

/**
 * Single consumer of sendQueue. It waits on its own monitor while the queue is empty, then uploads
 * the head path, reports the result and removes it, one file at a time. Producers add to the queue
 * and then start or notify the thread; setting stopped and notifying ends it once the queue is
 * empty.
 */
public  final class FileSendThread extends Thread{
	/**
	 * Synchronized so the UI thread can add while this thread reads and removes; the head stays in
	 * the list until its upload finishes.
	 */
	List<String> sendQueue = Collections.synchronizedList(new ArrayList<String>());
	private WeakReference<UploadHandler> handler;
	private UploadActivity activity = UploadActivity.this;
	boolean stopped=false;

    public FileSendThread(UploadHandler mhandler) {
    	handler = new WeakReference<UploadHandler>(mhandler);		

    }
	@Override
    public final void run() {
    	try {
    		while (true) {
    			if(Thread.interrupted()){
					throw new InterruptedException();
				}
    			// Size and stopped are rechecked under the monitor before wait; producers notify
    			// while holding the same lock, so a path added between the first check and the
    			// lock is seen and no wakeup is lost.
    			if(sendQueue.size()<=0){
    				if(stopped) return;
    				synchronized(this) {
        				if(sendQueue.size()<=0&&!stopped) wait(); 
        			}
    				
    			}
    			// Tested again after waking, because wait returns with the queue still empty on a
    			// stop or a spurious wakeup.
    			if(sendQueue.size()>0){
    				
    				String path = sendQueue.get(0);	
    				
    				File mCurrentFile = new File(path); 
        			if(mCurrentFile.exists()) {
        				boolean sendResult = false;
        				ServerConnection ServerConnect = AppSession.getInstance().connection;
        				if(ServerConnect!=null){
	        				ServerConnection.UploadTask uploadTask = ServerConnect.new UploadTask(path);
	        				
	                     	// The upload runs as a Callable on a one-thread executor, and
	                     	// future.get blocks this thread until it finishes; shutdown lets that
	                     	// executor's thread end after the single task. An ExecutionException,
	                     	// a null result or false counts as failure.
	                     	ExecutorService service = Executors.newFixedThreadPool(1);
	                     	Future<Boolean> future = service.submit(uploadTask);
	                     	service.shutdown();
	                     	
						    Boolean uploadResult = null;
						    try {
						    	uploadResult = future.get();
						    } catch (ExecutionException e) {
						    	e.printStackTrace();
						    }
						    if(uploadResult!=null&&uploadResult) sendResult = true;
	                     	
	                     	if(sendResult) {
	                     		notifyStatus(1, path);
	                     		
	                     		// On success a push command is sent: the marker, then 2, then the
	                     		// file name without directories or anything after its first dot,
	                     		// joined by @. For /sdcard/DCIM/a.b.jpg this gives marker@2@a.
	                     		StringBuffer cmdSb = new StringBuffer();
	                     		cmdSb.append("#P#ANDROID_S_PC_StuPushContent"+"@");
	                     		cmdSb.append(2+"@");
	                     		
	                     		String[] titleArr = path.split("/");
	                     		String fileName = path;
	                     		if(titleArr!=null&&titleArr.length>0) {
	                     			fileName = titleArr[titleArr.length-1];
	                     			String[] files = fileName.split("\\.");
	                     			if(files!=null&&files.length>0){
	                     				fileName = files[0];
	                     			}
	                     		}
	                     		cmdSb.append(fileName);
	                     		ServerConnect.sendCmd(cmdSb.toString());
						    }else{
						    	notifyStatus(-1, path);
						    }        						
        				}else{
        					notifyStatus(-2, path);
        				}
        			}else{
        				notifyStatus(-3, path);
        			}				
        			// Reached after every handled outcome (success, failure, no connection or
        			// missing file), so each path is attempted once; an exception instead leaves
        			// the loop and ends the thread.
        			sendQueue.remove(0);	
    			}
    			
    		}   
		} catch (InterruptedException e) {
		} catch (Exception e) {

		} 
    	
    }
	
	/**
	 * Maps a send outcome to a handler message that carries the path: 1 becomes message 5 and -1
	 * becomes message 6, while -2 and -3 post nothing, so those paths end without a toast.
	 */
	private void notifyStatus(int state,String av_name){
		UploadHandler mHandler=handler.get();				
		if(mHandler ==null) return;
		Message mMessage = mHandler.obtainMessage();
		mMessage.obj = av_name;
		switch(state) {
			case -1://发送失败
				mMessage.what = 6;
				mHandler.sendMessage(mMessage);
				break;
			case 1://发送成功
				mMessage.what = 5;
				mHandler.sendMessage(mMessage);
				break;
			case -2://未连接服务器
				
				break;
			
			case -3://文件不存在
			
				break;
			
			
		}
    }
}
}
