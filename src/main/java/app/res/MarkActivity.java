/*
 * Runs the full-screen annotation screen of a networked lesson: one image page is shown in a
 * PaintBoxView4, local strokes and erasures are sent out, and the teacher's strokes and erasures
 * are replayed on it. Network text arrives as "GolbalMessage" broadcasts, and NetMessageReceiver
 * maps each command string to an integer code that it posts to MarkHandler on the main thread.
 * DownloadThread fetches a pushed background and reports back to the handler, which then calls
 * setBackgroundImage. That method sets pageWidth and pageHeight, which the scaling of incoming
 * strokes depends on. Local stroke callbacks pass their data to DrawSendThread and
 * EraseSendThread.
 */
package app.res;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;

public class MarkActivity extends Activity 
		implements StrokeListener, PaintBoxView4.PageChangeListener{
	/**
	 * Created in onCreate; the receiver and the download thread hold it only through weak
	 * references.
	 */
	private MarkHandler handler;
	private NetMessageReceiver receiver;
	/**
	 * At most one download runs at a time: it is replaced on each pushed image and interrupted on
	 * exit or destroy.
	 */
	private DownloadThread downloadThread;
	/**
	 * Holds exactly one page here, and every reader uses index 0.
	 */
	LinkedList<Page> pageList;
	PaintBoxView4 pageView;	
	/**
	 * Size of the fitted background in view pixels, assigned only by setBackgroundImage and used
	 * to scale teacher coordinates into the view.
	 */
	int pageWidth; 
	int pageHeight; 
	
	public static boolean showMarkButton = true;	//是否显示笔的按钮
	public static boolean isActive = false;	//批注界面是否打开
	private Button markButton;	//标记按钮
	private Button exitButton;	//退出标注按钮
		
	/**
	 * Built in onCreate on the main thread, so every case below runs where views may be touched.
	 */
	public final class MarkHandler extends Handler{
		private ArrayList<String> pendingFiles;
		private int counter;
		
		/**
		 * Read on every message; handleMessage stops once the activity has been collected.
		 */
		private WeakReference<MarkActivity> activityRef;
	    
		private MarkActivity activity;
		
		public MarkHandler(MarkActivity activity) {
			this.activity = MarkActivity.this;
			this.counter = 0;
			this.pendingFiles = new ArrayList<String>();
			activityRef = new WeakReference<MarkActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			
			// Messages that arrive without a live activity or a session connection are dropped.
			MarkActivity act = activityRef.get();
			
			ServerConnection serverConnection = AppSession.getInstance().connection;
			if(null == act || null == serverConnection)
				return;
			
			switch(msg.what) {
			case 1:    //标注时   服务端推送图片，开始下载
			{
				MarkActivity current = activityRef.get();
				if(current != null) {
					// The monitor must be held here, because notifyAll throws
					// IllegalMonitorStateException otherwise.
					if(current.downloadThread != null) {
						synchronized(current.downloadThread) {
							current.downloadThread.notifyAll();
							current.downloadThread.interrupt();
						}
					}
					// The fresh list is shared with the new thread, which removes entries from it
					// as it downloads; the old thread keeps its own list.
					pendingFiles = new ArrayList<String>();
					current.downloadThread = activity.new DownloadThread(this, pendingFiles, AppConfig.downloadFolder);
				}
				
				pendingFiles.clear();
				String fileName = (String) msg.obj;
				pendingFiles.add(fileName);
				Log.e("MarkActivity", "收到服务端消息：" + fileName);
				Thread.State state = act.downloadThread.getState();
				// Start only a thread that has not run yet, because starting the same Thread twice
				// throws IllegalThreadStateException.
				if(Thread.State.NEW.equals(state)) {
					act.downloadThread.start();
				}
				break;
			}
				
			// Posted by onStrokeFinished: switches the tool back to pen drawing and, while
			// connected, sends the EraserAllDrawData command.
			case 6:				
				if(act.pageView != null) {
					AppConfig2.getInstance().mode = 1;
					AppConfig2.getInstance().style = 1;
				}
				
				if( AppConfig.connected ){
					serverConnection = AppSession.getInstance().connection;
					if (serverConnection != null ){
						serverConnection.sendCmd("#P#ANDROID_T_PC_EraserAllDrawData");
					}
				}
				break;
				
			case 10:   //标注时   教师结束讲课
				// Returns result code 7; the extra's key is the localized end-speech text and its
				// value is the end-speech command string.
				Intent intent2 = act.getIntent();
				Bundle bundle = new Bundle();
				bundle.putString(
						act.getText(ListResources.Str.EndSpeechwhenMark).toString(),
						"#L#LINK_S_C_EndSpeech");
				intent2.putExtras(bundle);
				act.setResult(7, intent2);
				act.finish();
				
				break;
				
			case 19:    //标注时   教师清屏
				// Empties the mask editor's shapes and closes any eraser stroke in progress, then
				// leaves the tool in pen mode.
				DrawController controller = act.pageView.renderer.controller.maskEditor;
				controller.shapes.clear();

				// The size is set again to the tool's own current width and height.
				controller.toolSettings.setSize(controller.toolSettings.width, controller.toolSettings.height);
				
				if(controller.eraser != null) {
					controller.eraser.onStrokeFinished();
				}
				
				if(act.pageView != null) {
					AppConfig2.getInstance().mode = 1;
					AppConfig2.getInstance().style = 1;
				}
				break;
				
			case 20:   //标注时   教师端在课件上做笔记
				act.handleDrawData((String)msg.obj);
				break;
				
			case 21:   //标注时   教师在课件上橡皮擦屏幕上的选中的矩形区域
			{
				String  sRect = (String)msg.obj;
				// Fields 1 to 4 are left, top, width and height in the sender's pixels, and fields
				// 5 and 6 are the sender's page size; each axis is scaled separately. For a
				// 1920x1080 sender on a 960x540 page, left 100 and width 200 become left 50 and
				// right 150.
				String tempArray[] = sRect.split("@");
				int realWidth = Integer.parseInt(tempArray[5]);
				int realHeight = Integer.parseInt(tempArray[6]);
				Rect rect = new Rect(0,0,0,0);
				float scaleW = (float) act.pageWidth / realWidth; 
				float scaleH = (float) act.pageHeight / realHeight; 
				
				rect.left = Math.round(Integer.parseInt(tempArray[1]) * scaleW );
				rect.top = Math.round(Integer.parseInt(tempArray[2]) * scaleH );
				rect.right = rect.left +  Math.round(Integer.parseInt(tempArray[3]) * scaleW );
				rect.bottom = rect.top + Math.round(Integer.parseInt(tempArray[4]) * scaleH );
				
				PaintController pController = act.pageView.renderer.controller;
				pController.maskEditor.selectRect(new PointF(rect.left,rect.top),new PointF(rect.right,rect.bottom));
				
				break;
			}
			case 22:   //标注时   教师端橡皮擦事件数据
				
				act.handleEraseData((String)msg.obj);
				break;
				
			case 23:   //标注时    服务端退出
				((IqApplication)activity.getApplication()).checkServerConnection(act);
				break;
				
			case 24:  //标注时   教师结束标注
				act.finish();
				
				break;
				
			case 
			DownloadThread.MESSAGE_DOWNLOAD_FILE_SUCCESS
			:   // 标注时  改变讲课背景
				
				//更新本地PC讲课背景
				String filePath = (String) msg.obj;
				// obj is filePrefix plus the file name, set by DownloadThread; if the file is
				// missing, the current background stays as it is.
				File nfile = new File(filePath);
				if(nfile.exists()){
					ImagePage pageObj = (ImagePage)act.pageList.get(0);
					pageObj.setImagePath(filePath);
					
					// Page attributes are applied before setBackgroundImage recomputes size and
					// offsets, and the frame is then redrawn and cached with the new layout.
					act.pageView.setPageAttri(pageObj, 0);		
					act.setBackgroundImage(filePath);
					act.pageView.renderer.drawFrame();
					if(act.pageView.renderer != null) {
						act.pageView.renderer.drawAndCache();
					}						
				}
				
				break;
				
			// Posted by DownloadThread when no session connection was available; shows a centred
			// long toast.
			case -1:        //标注时    网路异常
				Toast toast = Toast
						.makeText(act, LocaleStrings.get("NotNetWorkServerExists"), 
								Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
		}
		
	}
	
	/**
	 * Turns raw network text into MarkHandler codes. Each branch tests contains on the whole
	 * message and the first match wins, so the order of the checks decides which code a message
	 * gets.
	 */
	public final class NetMessageReceiver extends BroadcastReceiver{
		/**
		 * Held weakly so that a registered receiver does not keep the handler, and through it the
		 * activity, reachable.
		 */
		private WeakReference<MarkHandler> handlerRef;
		/**
		 * Tracks registration so that onResume and onPause never register or unregister twice.
		 */
		public boolean registered = false;
		
		private MarkActivity activity;
		
		public NetMessageReceiver(MarkHandler handler) {
			activity = MarkActivity.this;
			handlerRef = new WeakReference<MarkHandler>(handler);
		}
		
		@Override
		public void onReceive(Context pContext, Intent pIntent) {
			MarkHandler activityHandler = handlerRef.get();
			if(null == activityHandler)
				return;
			
			Message m = activityHandler.obtainMessage();
			if("GolbalMessage".equals(pIntent.getAction())) {
				// The payload fields follow the command, separated by "@".
				String nwMessage = pIntent.getExtras().getString("NetWorkMessage");
				Log.e("MarkActivity", nwMessage);
				String[] tempArray = null;
				tempArray = nwMessage.split("@");
				
				if(nwMessage.contains("#L#LINK_S_C_FilePageCount")){
					//标注时不处理
				}else if(nwMessage.contains("#P#ANDROID_PC_S_PushContent")) {
					// A push starts a download only when it has at least three fields and the
					// third equals "4"; field 1 is the file name.
					if(tempArray.length > 2) {
						String str_value = tempArray[2];
						if("4".equals(str_value)) {
							m.what = 1;
							m.obj = tempArray[1]; 
							activityHandler.sendMessage(m);					
						}
					}
				}else if(nwMessage.contains("#P#ANDROID_PC_S_TeacherDrawData")) {
					m.what = 20;
					m.obj = nwMessage; 
					activityHandler.sendMessage(m);
				}else if(nwMessage.contains("#P#ANDROID_PC_TS_TeacherErasorRect")) {
					m.what = 21;
					m.obj = nwMessage; 
					activityHandler.sendMessage(m);
					// The erase rectangle, like the erase data below, is also sent back over the
					// connection unchanged after being posted.
					ServerConnection serverConnection = AppSession.getInstance().connection;
					if(null != serverConnection)
						serverConnection.sendCmd(nwMessage);
				}else if(nwMessage.contains("#P#ANDROID_T_PC_ChangeToWin")) {
					//标注时不处理
				}else if(nwMessage.contains("#P#ANDROID_PC_TS_TeacherErasorAll")) {
					m.what = 19;
					activityHandler.sendMessage(m);
				}else if(nwMessage.contains("#P#ANDROID_T_PC_EnterPPT")){
					//如果有网络，教师进入FlipChart(PPT)模式了
				}else if(nwMessage.contains("#P#ANDROID_T_PC_OutPPT")
						|| nwMessage.contains("#L#LINK_S_C_EndSpeech")){   
					// Leaving PPT mode and ending the speech both close the screen through code
					// 10.
					activityHandler.sendEmptyMessage(10);
				}else if(nwMessage.contains("#P#ANDROID_PC_S_TeacherEraseData")) {
					m.what = 22;
					m.obj = nwMessage; 
					activityHandler.sendMessage(m);
					ServerConnection serverConnection = AppSession.getInstance().connection;
					if(null != serverConnection)
						serverConnection.sendCmd(nwMessage);
				} else if (nwMessage.contains("#P#ANDROID_PC_S_KickOutStudent")
						|| nwMessage.contains("#P#ANDROID_SELF_SERVEREXITED")) {
					// 被踢出或服务端已退出，检查服务端连接
					activityHandler.sendEmptyMessage(23);
				} else if (nwMessage.contains("#P#ANDROID_PC_T_EndNotation")) {
					activityHandler.sendEmptyMessage(24);
				}
			}
		}
	}

	/**
	 * Fetches one pushed background file into filePrefix and posts the outcome to MarkHandler.
	 */
	public final class DownloadThread extends Thread {
		/**
		 * The success code is a case in handleMessage; the failure code is posted but has no case
		 * there, so it changes nothing.
		 */
		public static final int MESSAGE_DOWNLOAD_FILE_SUCCESS = 27;
		
		public static final int MESSAGE_DOWNLOAD_FILE_FAIL = 28;
		
		private WeakReference<MarkHandler> handlerRef;
		/**
		 * MarkHandler fills this list just before starting the thread, and the thread removes the
		 * entry once it has handled it.
		 */
		private volatile ArrayList<String> pendingFiles;
		/**
		 * Starts at 1, so the loop ends after one file has been taken from the list.
		 */
		private int remainingCount;
		private int index = 0;
		private String filePrefix;
		private MarkActivity activity;
		
		public DownloadThread(final MarkHandler pHandler,
				final ArrayList<String> pListFiles, final String libPrefix) {
			activity = MarkActivity.this;
			handlerRef = new WeakReference<MarkHandler>(pHandler);
			pendingFiles = pListFiles;
			remainingCount = 1;
			filePrefix = libPrefix;
		}
		
		@Override
		public void run() {
			Log.e("ThreadError", "FileDownLoadThread: + thread:-"
					+ Thread.currentThread().getName());
			ServerConnection serverConnection = AppSession.getInstance().connection;
			MarkHandler handler = handlerRef.get();
			int fileIndex = -1;
			
			// Interruption and any other exception end the thread without posting a message; only
			// an IOException is logged.
			try {
				// While the list is empty and a file is still expected, the loop keeps checking;
				// only interruption, a handled file or a missing connection ends it.
				while (true) {
					if (Thread.currentThread().isInterrupted()) {
						throw new InterruptedException();
					}
					
					Message m = handler.obtainMessage();
					
					if (serverConnection != null) {
						if(pendingFiles.size() > 0) {
							index = 0;
							String fileName = pendingFiles.get(index);
							Log.e("MarkActivity", "线程FileDownLoadThread开始下载："
									+ fileName);
							// The name is checked against the download folder before it is
							// fetched; a rejected name and a failed download both post the failure
							// code with the same obj.
							if (isInsideBase(fileName)
									&& serverConnection.downloadFile(fileName, filePrefix)) {
								m.what = MESSAGE_DOWNLOAD_FILE_SUCCESS;
							} else {
								m.what = MESSAGE_DOWNLOAD_FILE_FAIL;
							}
							
							// fileIndex counts from 0, so the first file's message has arg2 0;
							// arg1 is 1 on the message for the last expected file.
							fileIndex++;
							m.obj = filePrefix + fileName;
							m.arg2 = fileIndex;
							
							pendingFiles.remove(0);
							remainingCount--;
							if (remainingCount <= 0) {
								m.arg1 = 1;
							}
							
							if (handler != null) {
								handler.sendMessage(m);
							}
							
							if(remainingCount <= 0){
								break;
							}
						} else {
							if(remainingCount <= 0) {
								break;
							}
						}
					} else {
						m.what = -1;
						if (handler != null) {
							handler.sendMessage(m);
						}
						break;
					}
				}
			} catch (InterruptedException ex) {
				
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				
			};
		}
		
		/**
		 * Resolves both paths canonically, so ".." segments and symbolic links are collapsed, then
		 * requires the target to lie under the base directory. The added separator stops a sibling
		 * like "/dl2/x" from matching base "/dl". For example, prefix "/data/dl/" with name
		 * "../x.png" resolves to "/data/x.png" and is rejected.
		 */
		private boolean isInsideBase(final String fileName) throws IOException {
			if (fileName == null) {
				return false;
			}
			String base = new File(filePrefix).getCanonicalPath();
			String target = new File(filePrefix + fileName).getCanonicalPath();
			String baseDir = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(baseDir);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(ListResources.Layout.activity_mark);
		
		markButton = (Button) findViewById(ListResources.Id.btnMark_mark);	//标记按钮
		// The tag records the button's current mode for OnOperateModeChang; it starts as zoom to
		// match mode 6, which is set below when the button is shown.
		markButton.setTag(ListResources.Id.MarkOperateMode, ListResources.Mode.ZoomMode);
		if(showMarkButton) {
			markButton.setVisibility(View.VISIBLE);
		} else {
			markButton.setVisibility(View.GONE);
		}
		exitButton = (Button)findViewById(ListResources.Id.btnExitMark_mark);

		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		int screenWidth = dm.widthPixels;  
		int screenHeight = dm.heightPixels;
		
		// The page starts with an empty image path and the screen size as its displayed size,
		// until a pushed image is refitted by setBackgroundImage.
		pageList = new LinkedList<Page>();	
		Page pageObj = new ImagePage("");
		
		pageObj.alpha = screenWidth;
		pageObj.zOrder = screenHeight;
		
		pageList.add(pageObj);
	
		pageView = (PaintBoxView4)findViewById(ListResources.Id.pbMark_mark);
		// The mask editor bitmap matches the screen until setBackgroundImage shrinks it to the
		// fitted image.
		if(pageView.renderer != null) {
			PaintController controller = pageView.renderer.controller;
			controller.maskEditor.bitmapWidth = screenWidth; 
			controller.maskEditor.bitmapHeight = screenHeight; 
		}
		pageView.setPageList(pageList);
		pageView.setPageAttri(pageObj, 0);	
		pageView.setDrawable(true);
		pageView.renderer.drawFrame();
		
		// Registering the activity for both touch-up callbacks routes local strokes back through
		// the StrokeListener methods below.
		pageView.pageChangeListener = this;
		pageView.setDrawTouchUpCallBack(this);
		pageView.setEraseTouchUpCallBack(this);
		refreshButtonTexts();


		handler = new MarkHandler(this);
		if(showMarkButton) {
			AppConfig2.getInstance().mode = 6;	//放大模式
		}else {
			AppConfig2.getInstance().mode = 1;	//标记模式
			AppConfig2.getInstance().style = 1;	//画笔模式
		}
		
		Log.e("MarkActivity", "进入MarkActivity");
		//2秒后向服务端发送标注开始命令
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ServerConnection serverConnection = AppSession.getInstance().connection;
				if (serverConnection != null){
					serverConnection.sendCmd("#P#ANDROID_T_PC_Notation@1");
				}
			}	
		}, 2000);
		
		((IqApplication)getApplication())
			.activityRefs.put(this.toString(), new SoftReference<Activity>(this));
	}
		
	/**
	 * 按图片比例调整页面大小并在屏幕上居中
	 */
	public final void setBackgroundImage(final String filePath){
		File nfile = null;
		float proportion = 1.0f;
		
		nfile = new File(filePath);
		if(!nfile.exists()){
			return;
		}
		
		// Fits the image into the screen while keeping its aspect ratio.
		Point pt = BitmapLoader.getImageSize(filePath);
		// A zero image height leaves the proportion at 1.
		if(pt.y > 0){
			proportion = (float)pt.x / (float)pt.y;
		}
		
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		int screenWidth = dm.widthPixels;  
		int screenHeight = dm.heightPixels;
		
		float screenProportion = 1.0f;
		if(screenHeight > 0.000000001){
			screenProportion = ((float)screenWidth) / ((float)screenHeight);
		}
		
		int newWidth;
		int newHeight;
		
		// If the screen is relatively wider than the image, height fills the screen and width
		// follows the image ratio; otherwise width fills. E.g. a 1920x1080 screen (1.78) with a
		// 1024x768 image (1.33) gives 1440x1080.
		if(((screenProportion - proportion) > 0.000000001)
			|| (screenProportion < 0.000000001)){
			newWidth = Math.round(proportion*screenHeight);
			newHeight = screenHeight;
		}else{
			newWidth = screenWidth;
			newHeight = Math.round(screenWidth/proportion);
		}
		
		// Each page gets the fitted size in alpha and zOrder, with its centring offsets in height
		// (x) and width (y); in the example above height is (1920-1440)/2 = 240 and width is 0.
		for(Page pageObj : pageList){
			pageObj.alpha = newWidth;
			pageObj.zOrder = newHeight;
			pageObj.height = (screenWidth - newWidth)/2;
			pageObj.width = (screenHeight - newHeight)/2;
			
		}
		
		if(pageView.renderer != null) {
			PaintController controller = pageView.renderer.controller;
			controller.maskEditor.bitmapWidth = newWidth; 
			controller.maskEditor.bitmapHeight = newHeight; 
		}
		
		// handleDrawData, handleEraseData and the rectangle erase scale teacher coordinates
		// against these values.
		pageWidth = newWidth;
		pageHeight = newHeight;		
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
		IqApplication app = (IqApplication) this.getApplication();
		// Without a connection the receiver is not registered, and the application checks the
		// server connection instead.
		if(!AppConfig.connected) {
			app.checkServerConnection(this);
		} else {
			if(receiver == null) {
				receiver = new NetMessageReceiver(handler);
			}
			
			if(!receiver.registered){
				IntentFilter filter = new IntentFilter();
				filter.addAction("GolbalMessage");
				// On Android 13 and later the receiver is registered as not exported, so only
				// broadcasts from within the app reach it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					registerReceiver(receiver, filter);
				}
				
				receiver.registered = true;
			}
		}
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Because of the unregister here, network messages are handled only while the screen is in
		// the foreground.
		if(receiver != null && receiver.registered) {
			unregisterReceiver(receiver);
			
			receiver.registered = false;
		}
		
		super.onPause();
	}

	@Override
	protected void onStop() {
		
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops a pending download; the thread's monitor must be held for notifyAll.
		if(downloadThread != null) {
			synchronized(downloadThread) {
				downloadThread.notifyAll();
				downloadThread.interrupt();
			}
		}
		
		super.onDestroy();
	}

	private void refreshButtonTexts(){
		if(exitButton != null){
			exitButton.setText(LocaleStrings.get("btnExit"));
		}
		
		if(markButton != null){
			markButton.setText(LocaleStrings.get("btnMark"));
		}
	}
	
	/**
	 * Button texts are refreshed on regaining focus, so LocaleStrings changes show when the user
	 * returns.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(hasFocus){
			refreshButtonTexts();
		}
		
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onBackPressed() {
		// Sends Notation@2, the counterpart of the Notation@1 posted after onCreate, and returns
		// result code 7 in place of the default back handling; unlike OnExitMark it leaves any
		// download thread running.
		ServerConnection serverConnection = AppSession.getInstance()
				.connection;
		if (serverConnection != null) {
			serverConnection.sendCmd("#P#ANDROID_T_PC_Notation@2");
		}

		setResult(7);
		finish();
	}

	/**
	 * 标注时 教师端在课件上做笔记
	 */
	protected final void handleDrawData(final String msg) {
		String tempArray[] = msg.split("@");
		
		// Messages with fewer than nine fields are ignored. Fields 1 to 3 are sender width, height
		// and point count, then come x,y pairs, and the last four fields are red, green, blue and
		// pen width.
		if (tempArray.length - 9 < 0)
			return;
			
		// Bad numbers, short messages and a missing renderer end the method silently through the
		// catches below.
		try{
			int realWidth = Integer.parseInt(tempArray[1]);
			int realHeight = Integer.parseInt(tempArray[2]);
			int pointCount = Integer.parseInt(tempArray[3]);

			//视图大小
			int viewWidth  =  pageWidth;
			int viewHeight  =  pageHeight;
			//计算比例
			float realProportion = ((float) realHeight) / realWidth;
			float diaplayProportion = ((float) viewHeight) / viewWidth;
			float scale;
			float baseWidth;
			float baseHeight;
			// If the sender page is relatively taller, it is scaled by height and padded sideways;
			// otherwise it is scaled by width and padded vertically. For an 800x600 sender on a
			// 1600x900 page: scale 1.5, baseWidth 1066.67, moveLeft 133, so x 0 lands at 199.5.
			if (realProportion - diaplayProportion > 0.000000001) {
				scale = ((float) viewHeight) / realHeight;
				baseHeight = realHeight;
				baseWidth = realHeight / diaplayProportion;
			} else {
				scale = ((float) viewWidth) / realWidth;
				baseWidth = realWidth;
				baseHeight = realWidth * diaplayProportion;
			}
			
			//偏移量
			int moveLeft = (int)((baseWidth - realWidth) / 2);
			int moveTop = (int)((baseHeight - realHeight) / 2);
			
			//坐标点
			int index = 3;
			ArrayList<PointF> list = new ArrayList<PointF>();
			// Points are read two fields at a time from index 4; a count larger than the fields
			// present ends in an IndexOutOfBoundsException, which is caught below.
			while(pointCount > 0){
				float x = ((float) Integer.parseInt(tempArray[++index]) + moveLeft) * scale;
				float y = ((float) Integer.parseInt(tempArray[++index]) + moveTop) * scale;
				--pointCount;
				list.add(new PointF(x, y));
			}
			
			//画笔颜色和宽度
			int red = Integer.parseInt(tempArray[tempArray.length-4]);
			int green = Integer.parseInt(tempArray[tempArray.length-3]);
			int blue = Integer.parseInt(tempArray[tempArray.length-2]);
			int color = Color.rgb(red, green, blue);
			int width = Integer.parseInt(tempArray[tempArray.length-1]);
	
			DrawData drawData = new DrawData();
			drawData.page = 0;
			drawData.points = list;
			drawData.color = color;
			drawData.width = width ;
			// Drawn on page 0 with the sender's colour, and the pen width is not scaled.
			pageView.renderer.controller.drawStroke(drawData);
			
		}catch(NumberFormatException e ){
			return;
		}catch(IndexOutOfBoundsException e ){
			return;
		}catch(NullPointerException e ){
			return;
		}
	}

	/**
	 * 标注时 教师端橡皮擦事件数据
	 */
	protected final void handleEraseData(final String msg) {
		String tempArray[] = msg.split("@");
		
		// Needs at least six fields: sender width, height and point count, then x,y pairs, with
		// the eraser width last.
		if (tempArray.length - 6 < 0)
			return;
			
		// Uses the same silent handling of bad input as handleDrawData.
		try{
			int realWidth = Integer.parseInt(tempArray[1]);
			int realHeight = Integer.parseInt(tempArray[2]);
			
			int viewWidth  = pageWidth;
			int viewHeight  = pageHeight;
			int pointCount = Integer.parseInt(tempArray[3]);
			int eraseWidth = Integer.parseInt(tempArray[tempArray.length-1]); //橡皮宽度
			
			float diaplayProportion = ((float) viewHeight) / viewWidth;
			float realProportion = ((float) realHeight) / realWidth;
			float scale;
			float baseWidth;
			float baseHeight;
			
			// Same letterbox mapping as in handleDrawData.
			if (realProportion - diaplayProportion > 0.000000001) {
				scale = ((float) viewHeight) / realHeight;
				baseHeight = realHeight;
				baseWidth = realHeight / diaplayProportion;
			} else {
				scale = ((float) viewWidth) / realWidth;
				baseWidth = realWidth;
				baseHeight = realWidth * diaplayProportion;
			}
			
			int moveLeft = (int)((baseWidth - realWidth) / 2);
			int moveTop = (int)((baseHeight - realHeight) / 2);
			int index = 3;
			ArrayList<PointF> list = new ArrayList<PointF>();
			while(pointCount > 0){
				float x = ((float) Integer.parseInt(tempArray[++index]) + moveLeft) * scale;
				float y = ((float) Integer.parseInt(tempArray[++index]) + moveTop) * scale;
				--pointCount;
				list.add(new PointF(x, y));
			}
			
			PointStroke peraseData = new PointStroke();
			peraseData.id = 0;
			peraseData.points = list;
			// The eraser width is doubled and multiplied by the page's height-to-width ratio;
			// eraser 10 on a 960x540 page gives (int)(0.5625*20) = 11.
			peraseData.width = (int)(diaplayProportion*(eraseWidth<<1));
			// Takes the current tool style; any value outside 1 to 6 is applied as 6.
			peraseData.style = AppConfig2.getInstance().style;
			
			//不支持的模式按6处理
			if(peraseData.style != 4 
					&& peraseData.style != 5
					&& peraseData.style != 6
					&& peraseData.style != 1
					&& peraseData.style != 2
					&& peraseData.style != 3){
				peraseData.style = 6;
			}
			
			if(pageView.renderer != null) {
				PaintController controller = pageView.renderer.controller;
				controller.applyStroke(peraseData);
			}
		}catch(NumberFormatException e ){
			return;
			
		}catch(IndexOutOfBoundsException e ){
			return;
			
		}catch(NullPointerException e ){
			return;
		}
	}

	/**
	 * Stops any download, sends Notation@2 and closes with result 7.
	 */
	public void OnExitMark(View v){
		if(downloadThread != null) {
			synchronized(downloadThread) {
				downloadThread.notifyAll();
				downloadThread.interrupt();
			}
		}
		
		ServerConnection serverConnection = AppSession.getInstance().connection;
		if(null != serverConnection)
			serverConnection.sendCmd("#P#ANDROID_T_PC_Notation@2");
		setResult(7);
		finish();
	}

	public void OnOperateModeChang(View v) {
		// A non-zoom tag switches to zoom (mode 6) and deselects the mark button, while a zoom tag
		// or a missing tag switches to mark mode with the pen and selects it.
		Integer mode = (Integer) v.getTag(ListResources.Id.MarkOperateMode);
		if(mode != null && ListResources.Mode.ZoomMode != mode) {
			v.setTag(ListResources.Id.MarkOperateMode, ListResources.Mode.ZoomMode);
			AppConfig2.getInstance().mode = 6;
			markButton.setSelected(false);
		} else {
			v.setTag(ListResources.Id.MarkOperateMode, ListResources.Mode.MarkMode);
			AppConfig2.getInstance().mode = 1;
			AppConfig2.getInstance().style = 1;	//画笔模式
			markButton.setSelected(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(ListResources.Screen.mark, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == ListResources.Id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public final void onPageRemove(final Page p) {
		// Sends view width and height, image left (height + endX) and top (width + translateY),
		// then image width and height; onPageAdd sends the identical message.
		if(p != null){
			//左－>横坐标，上－>竖坐标，宽度，高度
			String strInfo = "#P#ANDROID_T_PC_PicRect"
							+ "@"
							+ pageView.getWidth()
							+ "@"
							+ pageView.getHeight()
							+ "@"
							+ (int)(p.height+p.endX)
							+ "@"
							+ (int)(p.width+p.translateY)
							+ "@"
							+ p.alpha//图片宽度
							+ "@"
							+ p.zOrder//图片高度
						;
			ServerConnection serverConnection = AppSession.getInstance()
					.connection;
			if (serverConnection != null)
				serverConnection.sendCmd(strInfo);
		}	
	}

	@Override
	public final void onPageAdd(final Page p) {
		if(p != null){
			//左－>横坐标，上－>竖坐标，宽度，高度
			String strInfo = "#P#ANDROID_T_PC_PicRect"
							+ "@"
							+ pageView.getWidth()
							+ "@"
							+ pageView.getHeight()
							+ "@"
							+ (int)(p.height+p.endX)
							+ "@"
							+ (int)(p.width+p.translateY)
							+ "@"
							+ p.alpha//图片宽度
							+ "@"
							+ p.zOrder//图片高度
						;
			ServerConnection serverConnection = AppSession.getInstance()
					.connection;
			if (serverConnection != null)
				serverConnection.sendCmd(strInfo);
		}
	}	

	@Override
	public final void onResult(Object data) {
		// Points of every FreehandStroke in the TransformShape are copied into one DrawData, and
		// other shape types are skipped; page is the renderer index plus one, or 0 without a
		// renderer.
		if(data != null && data instanceof TransformShape) {
			TransformShape ts = (TransformShape)data;
			DrawData pdata = new DrawData();
			pdata.page = (pageView.renderer == null ? -1 : pageView.renderer.index) + 1;
			for(int i=0; i<ts.shapes.size(); ++i){
				if(ts.shapes.get(i) instanceof FreehandStroke){
					FreehandStroke fs = (FreehandStroke)ts.shapes.get(i);
					for(int j=0; j<fs.points.size(); ++j){
						pdata.points.add(new PointF(fs.points.get(j).x, fs.points.get(j).y));
					}
				}
			}
			if(AppConfig.connected) {
				DrawSendThread strd = new DrawSendThread(MarkActivity.this, pdata, "#P#ANDROID_S_PC_StuPenDrawData");
				strd.start();
			}
		}
	}

	@Override
	public final void onStrokeFinished() {
		// Code 6 makes the handler reset to pen mode and send the erase-all command.
		Message m = handler.obtainMessage();
		m.what = 6;
			
		if(handler != null) {
			handler.sendMessage(m);
		}
	}
	
	@Override
	public final void onPointsUpdated(final ArrayList<PointF> points,
			final int width, final int mode) {
		// The id is the renderer index plus one (0 without a renderer), and the points are copied
		// into new PointF objects.
		PointStroke pdata = new PointStroke();
		pdata.id = pageView.renderer == null ? -1 : pageView.renderer.index;
		pdata.id++;
		pdata.style = mode;
		for(int i=0; i<points.size(); ++i){
			pdata.points.add(new PointF(points.get(i).x, points.get(i).y));
		}
		// Half width uses integer division, so 15 gives 7; it is sent together with the current
		// page width.
		int mw = width/2;

		if(AppConfig.connected) {
			EraseSendThread stred = new EraseSendThread(MarkActivity.this, pdata, "#P#ANDROID_T_PC_StuPenEraseData", pageWidth, mw);
			stred.start();
		}
	}

}
