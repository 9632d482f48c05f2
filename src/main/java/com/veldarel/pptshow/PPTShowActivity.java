/*
 * Runs the student-side slideshow screen, which mirrors a presentation that the PC side drives
 * over the shared ServerConnection. It shows one page at a time in a PaintBoxView3, with a
 * horizontal thumbnail grid below. Broadcasts with action "GolbalMessage" are parsed by
 * NetworkMessageReceiver into numbered Messages and posted to PptMessageHandler. The handler
 * changes the page list, the loading dialog and the views: a page-count message builds empty
 * ImageLayer pages, and later download messages attach image files to them. Local pen and eraser
 * strokes go the other way through onResult and onPointsUpdated, which turn points into
 * '@'-separated commands sent on worker threads. The receiver is registered only while the
 * activity is resumed, and onDestroy cancels downloads, resets the shared AppConfig page state
 * and, unless notifyOnExit was cleared, sends the leave command.
 */
package com.veldarel.pptshow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

import app.res.AppConfig;
import app.res.AppConfig2;
import app.res.AppSession;
import app.res.AppStorage;
import app.res.BaseActivity;
import app.res.BitmapLoader;
import app.res.CameraActivity;
import app.res.CountdownTimer;
import app.res.DisplayConfig;
import app.res.DownloadTask3;
import app.res.DrawController;
import app.res.DrawData;
import app.res.FreehandStroke;
import app.res.ImageLayer;
import app.res.LoadingDialog;
import app.res.LocaleStrings;
import app.res.MarkActivity;
import app.res.IqApplication;
import app.res.Page;
import app.res.TickThread;
import app.res.PageSession;
import app.res.PageThumbAdapter;
import app.res.PageViewHolder;
import app.res.PaintBoxView3;
import app.res.PhotoPreviewActivity;
import app.res.PointStroke;
import app.res.ProductType;
import app.R;
import app.res.ServerConnection;
import app.res.StrokeSegment;
import app.res.StrokeListener;
import app.res.TeachingPopup;
import app.res.TouchBoardActivity;
import app.res.TransformShape;

/**
 * The activity is its own listener for clicks, thumbnail and popup item clicks, laser touches,
 * dialog timeout and cancel, and PaintBoxView3 page, tap and stroke callbacks, so every UI and
 * drawing event arrives at a method of this class.
 */
@SuppressWarnings("rawtypes")
public class PPTShowActivity extends BaseActivity implements View.OnClickListener,
													LoadingDialog.TimeoutListener, LoadingDialog.CancelListener, 
													PaintBoxView3.PageChangeListener, PaintBoxView3.TapListener,
													StrokeListener, AdapterView.OnItemClickListener, View.OnTouchListener
{
	/**
	 * Used as the log tag here and also by the inner handler and receiver, which read it through
	 * the activity reference.
	 */
	@SuppressWarnings("unused")
	private final String logTag = "PPTShowActivity";
	
	/**
	 * Its visibility is the full-screen switch: onTap checks whether it is GONE to decide which
	 * way to toggle.
	 */
	private RelativeLayout topBar = null;
	private Button exitButton = null;
	private TextView timerText = null;
	private Button blackScreenButton = null;
	private Button markButton = null;
	private Button laserPenButton = null;
	private Button touchBoardButton = null;
	/**
	 * Stays hidden for content types 1 and 2; message 25 shows it only for ordinary content that
	 * is not a ppt or pptx deck.
	 */
	private Button uploadPhotoButton = null;

	/**
	 * Its height caps the page height in setPageImage, and its size is used to centre the laser
	 * image.
	 */
	private RelativeLayout canvasRoot = null;
	/**
	 * Touch overlay for the laser pointer. It is shown only while laserEnabled is on, and the
	 * black, eraser, pencil and select tool modes all hide it.
	 */
	private RelativeLayout laserRoot = null;
	/**
	 * Drawing surface that shares the pages list. Its engine can be null before the surface
	 * exists, which is why several methods check it first.
	 */
	PaintBoxView3 pageView;
	private RelativeLayout previewRoot = null;
	private LinearLayout colorPickerRoot = null;
	private HorizontalScrollView thumbnailScroll = null;
	/**
	 * One-row grid whose column count is kept equal to pages.size(), so the thumbnails line up
	 * horizontally.
	 */
	private GridView previewGrid = null;
	private ImageView lastPageButton = null;
	private ImageView nextPageButton = null;
	private ImageView exitFullScreenButton = null;
	private Button fullScreenButton = null;

	private ImageView pencilButton = null;
	private ImageView eraserButton = null;

	private Button blackColorButton = null;
	private Button redColorButton = null;
	private Button blueColorButton = null;
	private Button yellowColorButton = null;

	/**
	 * Reads pages and pageSelection directly, so every change to either one is followed by
	 * notifyDataSetChanged.
	 */
	private PageThumbAdapter previewAdapter;
	
	/**
	 * Counts the timer ticks delivered as message 7. Message 7 formats it into timerText.
	 */
	private int elapsedSeconds = 0;
	/**
	 * Index into pages of the page on screen. It starts at -1 so that the first showPage call
	 * always takes the branch that starts the engine.
	 */
	private int currentPage = -1;
	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP; move events drag the laser image only while it
	 * is true.
	 */
	private boolean penDown = false;
	private boolean pageAttached = false;
	private boolean pendingEnter = false;
	/**
	 * pageHeight and pageWidth hold the current on-screen page size in pixels. setPageImage and
	 * onTap write them, incoming PC strokes are scaled to them, and outgoing strokes report them
	 * to the PC.
	 */
	private int pageHeight;
	private int pageWidth;
	/**
	 * Set once the first downloaded page image has sized the view, so later downloads do not
	 * resize it again.
	 */
	private boolean pageSizeReady;
	private long[] tapTimes = new long[2];
	
	/**
	 * Tool codes for setToolMode. They only change button selection, text size and panel
	 * visibility; the actual drawing mode is kept in AppConfig2.
	 */
	private final int toolModePencil = 1;
	private final int toolModeEraser = 2;
	private final int toolModeSelect = 3;
	private final int toolModeLaser = 4;
	private final int toolModeBlack = 5;
	/**
	 * Restored into AppConfig2 when a child activity returns result code 7. It is set to 6 only
	 * when MarkActivity.showMarkButton is false and otherwise stays 0, which the restore switch
	 * ignores.
	 */
	private int previousMode;
	
	/**
	 * One Page per slide, shared by reference with pageView and previewAdapter. Page numbers in PC
	 * commands are 1-based, while indexes here are 0-based.
	 */
	private LinkedList<Page> pages;
	private LinkedList<Page> tempPages;
	/**
	 * Maps a page index to whether its thumbnail is highlighted. setPageSelected treats its size
	 * as the page count, so it is rebuilt whenever pages grows or is cleared.
	 */
	private Map<Integer, Boolean> pageSelection = new HashMap<Integer, Boolean>();
	private int selectedIndex;
	
	private NetworkMessageReceiver networkReceiver;
	private PptMessageHandler messageHandler;
	/**
	 * TickThread built around the handler. Message 25 starts it if it is still NEW, and onDestroy
	 * stops it through its stopped flag.
	 */
	private TickThread pageLoaderThread;
	/**
	 * Shown by message 9 with a countdown of timeoutMs/1000 seconds. Its timeout and cancel
	 * callbacks both end in message 4, which closes the screen without sending the leave command.
	 */
	private LoadingDialog progressDialog;
	/**
	 * filePicker and cameraPicker are created lazily and reused. onItemClick tells them apart by
	 * the grid tag "FilePicker" or "CameraPicker".
	 */
	private TeachingPopup filePicker;
	private TeachingPopup cameraPicker;
	private View contentView;
	
	/**
	 * Toggled by the laser button. When it is on, touches on laserRoot move laserPenImage.
	 */
	private boolean laserEnabled = false;
	/**
	 * When true, onDestroy sends "#P#ANDROID_T_PC_OutPPT". Messages 4 and 16 and the failure
	 * branch of message 32 clear it before finishing, so no leave notice is sent on those paths.
	 */
	private boolean notifyOnExit = true;
	/**
	 * Tasks that exitPpt and onDestroy cancel. Each PptDownloadTask also removes itself once its
	 * download call returns.
	 */
	private ArrayList<PptDownloadTask> runningTasks = new ArrayList<PptDownloadTask>();
	
	/**
	 * Set when the launch extras contain "BroadCastTeach_Key". It makes message 9 send the
	 * broadcast-teach start command instead of the enter command.
	 */
	public boolean isBroadcastTeach = false;

	
	private ImageView laserPenImage;
	/**
	 * Decoded once in onCreate and recycled in onDestroy, after the ImageView has released it.
	 */
	private Bitmap laserPenBitmap;
	
	/**
	 * 1 for a photo capture, 2 for a video capture, -1 when nothing is pending. Together with the
	 * two paths below, it carries the user's choice across startActivityForResult to
	 * onActivityResult.
	 */
	private int pendingPickerType = -1;
	private String pendingPhotoPath =  "";
	private String pendingVideoPath =  "";
	
	/**
	 * Read from the "ContentKey" extra. Message 9 chooses the enter command from it, and values 1
	 * and 2 also change upload-button visibility, while 1 additionally changes the exit and back
	 * handling.
	 */
	public int contentType = 0;
	
	/**
	 * Static, so it survives recreation of the activity. It is 1 before the first focus, 2 once
	 * the enter request has been posted, and 3 after pages are built. onCreate resets it to 1 only
	 * on a fresh start, so a recreated activity does not send the enter request again.
	 */
	public static byte sessionState = 1;
	
	
	/**
	 * Handler created on the main thread in onCreate, so messages posted from the receiver, worker
	 * threads and download tasks are handled on the UI thread. Its fields track the file downloads
	 * of the current deck.
	 */
	public final class PptMessageHandler extends Handler {
		private PPTShowActivity activity;
		/**
		 * File names announced by message 24; message 13 removes a name once its file is on disk.
		 */
		private ArrayList<String> pptFiles = new ArrayList<String>();
		/**
		 * downloadedCount and pageCount count finished downloads against the page count set by the
		 * receiver. Both are reset to zero when they become equal.
		 */
		private int downloadedCount = 0;
		int pageCount = 0;
		/**
		 * Every DownloadTask3 created by message 24, keyed by its random taskId. Message 33
		 * searches it by file name when a status arrives without a page index.
		 */
		private Map<String, DownloadTask3> tasks = new HashMap<String, DownloadTask3>();
		private Map<String, Integer> taskPages = new HashMap<String, Integer>();
		/**
		 * Weak, so a message handled after the activity is gone finds null and is dropped.
		 */
		WeakReference<PPTShowActivity> activityRef;
		
		public PptMessageHandler(PPTShowActivity containerActivity) {
			activity = PPTShowActivity.this;
			activityRef = new WeakReference<PPTShowActivity>(containerActivity);
		}
		
		@Override
		public final void handleMessage(Message msg) {
			// Both the activity and a live connection are required. If either is missing, the
			// whole message is dropped, including UI-only ones such as the timer tick.
			PPTShowActivity activity = activityRef.get();
			ServerConnection connection = AppSession.getInstance().connection;
			if (activity == null || connection == null) {
				return;
			}
			switch (msg.what) {
			// The PC reports no deck. The handler restarts the dialog countdown at 3 seconds, with
			// state 2 for content type 2 and state 1 otherwise.
			case 2:
				if(activity.progressDialog != null)
				{
					if (activity.progressDialog.countdown != null) {
						activity.progressDialog.countdown.stop();
					}
					if(activity.contentType == 2)
					{
						activity.progressDialog.state = 2;
					}
					else
					{
						activity.progressDialog.state = 1;
					}
					activity.progressDialog.countdown = new CountdownTimer(activity.progressDialog, 3);
					activity.progressDialog.countdown.listener = activity.progressDialog;
					activity.progressDialog.countdown.start();
				}	
				break;
			case 3:
				break;
			// Cancel or timeout of the loading dialog: close without sending the leave command.
			case 4:
				activity.notifyOnExit = false;
				activity.finish();
				break;
			// Closes the loading dialog. Exceptions thrown because its window is already gone are
			// swallowed.
			case 5:
				if (activity.progressDialog != null) {
					if (activity.progressDialog.countdown != null) {
						activity.progressDialog.countdown.stop();
					}
					try {
						if (activity.progressDialog.isShowing()) {
							activity.progressDialog.countdown.stop();
							activity.progressDialog.dismiss();
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (WindowManager.BadTokenException e)
					{
						
					}
				}
				break;
			// Sent after a local stroke finishes. The tools go back to the pencil-and-select look,
			// AppConfig2 returns to mode 1, style 1, the colour panel is hidden, and the PC is
			// asked to erase all draw data.
			case 6:
				if(activity.pageView != null)
				{
					activity.setToolMode(activity.toolModePencil);
					activity.setToolMode(activity.toolModeSelect);
					AppConfig2.getInstance().mode = 1;
					AppConfig2.getInstance().style = 1;
					activity.colorPickerRoot.setVisibility(View.GONE);
				}
				if(AppConfig.connected)
				{
					ServerConnection connection2 = AppSession.getInstance().connection;
					if(connection2 != null)
					{
						connection2.sendCmd("#P#ANDROID_T_PC_EraserAllDrawData");
					}
				}
				
				break;
			case 7: {
				// Elapsed time shown as [hh:]mm:ss
				activity.elapsedSeconds++;
				// Example: 3725 seconds gives hours 1, minutes (3725-3600)/60 = 2 and seconds 5,
				// shown as "01:02:05". Under an hour the hour field is left out, so 65 seconds
				// shows "01:05".
				int hours = activity.elapsedSeconds / 3600;
				int minutes = (activity.elapsedSeconds - hours * 3600) / 60;
				int seconds = activity.elapsedSeconds - hours * 3600 - minutes * 60;
				String result = "";
				if (hours > 9) {
					result += Integer.toString(hours) + ":";
				} else {
					if (hours > 0) {
						result += "0" + Integer.toString(hours) + ":";
					}
				}
				if (minutes > 9) {
					result += Integer.toString(minutes) + ":";
				} else {
					result += "0" + Integer.toString(minutes) + ":";
				}
				if (seconds > 9) {
					result += Integer.toString(seconds);
				} else {
					result += "0" + Integer.toString(seconds);
				}
				activity.timerText.setText(result);
			}
				break;
			case 8:
				break;
			// Posted once, from the first window focus. It shows the dialog with its timeout
			// countdown and then sends the enter command that matches contentType.
			case 9:
				if (activity.progressDialog != null) {
					if( !activity.progressDialog.isShowing())
					{
						activity.progressDialog.show();
						activity.progressDialog.countdown = new CountdownTimer(activity.progressDialog,
								activity.progressDialog.timeoutMs / 1000);
						activity.progressDialog.countdown.listener = activity.progressDialog;
						activity.progressDialog.countdown.start();
					}
				}
				if(AppConfig.connected)
				{
					// The default case comes first but still only covers values other than 1 and
					// 2, which includes the usual content type 0.
					switch (activity.contentType) 
					{
					default:
						if(!activity.isBroadcastTeach)
						{
							ServerConnection connection2 = AppSession.getInstance().connection;
							if(connection2 != null)
							{
								connection2.sendCmd("#P#ANDROID_T_PC_EnterPPT");
							}
						}
						else
						{
							ServerConnection connection2 = AppSession.getInstance().connection;
							if(connection2 != null)
							{
								connection2.sendCmd("#L#LINK_C_S_BeginBroadCastTeach");
							}
						}
						break;
					case 1:
						ServerConnection connection2 = AppSession.getInstance().connection;
						if(connection2 != null)
						{
							connection2.sendCmd("#P#ANDROID_T_PC_SerachPPT");
						}
						break;
					case 2:
						ServerConnection connection3 = AppSession.getInstance().connection;
						if(connection3 != null)
						{
							connection3.sendCmd("#P#ANDROID_T_PC_EnterRSWB");
						}
						break;
					}
					
				}
				break;
			// A page file is on disk. The handler attaches it to its ImageLayer, sizes the view
			// from the first such file, restarts drawing if it is the current page, and rebinds
			// the visible thumbnail.
			case 13: {
				String filePath = (String) msg.obj;
				File file = new File(filePath);
				int pageIndex = msg.arg1;
				// If the file is missing, nothing happens and the download is not counted.
				if (file.exists()) {
					PPTShowActivity activity2 = activityRef.get();
					// The index is checked again because message 25 or 31 may have rebuilt the
					// list since the download was queued; -1 and stale indexes are skipped.
					if (activity2 != null && new File(filePath).exists()
							&& pageIndex >= 0 && pageIndex < activity2.pages.size()) {
						((ImageLayer)activity2.pages.get(pageIndex)).setPath(filePath, pageIndex == activity2.currentPage);
					}
					// Only the first image decides the view size; later pages reuse it.
					if (!activity.pageSizeReady) {
						activity.setPageImage(filePath);
						activity.pageSizeReady = true;
					}
					if (activity.currentPage == msg.arg1) {
						activity.pageView.startEngine();
					}
					
					downloadedCount++;
					String fileName = file.getName();
					if (pptFiles.contains(fileName)) {
						pptFiles.remove(fileName);
					}
					
					// Only children that are laid out exist in the grid, so the page index is
					// shifted by the first visible position. A null child means the thumbnail is
					// off screen and will bind when it scrolls into view.
					int firstPos = previewGrid.getFirstVisiblePosition();
					if ((pageIndex - firstPos) >= 0) {
						View view = previewGrid.getChildAt(pageIndex - firstPos);
						if (view != null) {
							previewAdapter.bindHolder((PageViewHolder) view.getTag(), view, pageIndex);
						}
					}
					// Once every expected page has arrived, the counters go back to zero for the
					// next deck.
					if (downloadedCount == pageCount) {
						downloadedCount = 0;
						pageCount = 0;
					}
				}
			}
				break;
			case 14:
				break;
			case 15: {
				Toast toast2 = Toast.makeText(activity, LocaleStrings.get("NotNetWorkServerExists"), Toast.LENGTH_LONG);
				toast2.setGravity(Gravity.CENTER, 0, 0);
				toast2.show();
			}
				break;
			// The PC closed the deck or ended the speech. The screen closes without echoing the
			// leave command back.
			case 16:
				activity.notifyOnExit = false;
				activity.finish();
				break;
			case 17:
				break;
			// The receiver has already turned the PC's 1-based page number into a 0-based index.
			case 18:
				activity.showPage(msg.arg1);
				break;
			// The teacher erased everything. Shapes on the mask editor are cleared, the tool size
			// is reapplied, any eraser stroke in progress is finished, and the pen goes back to
			// mode 1, style 1.
			case 19:{
				DrawController drawController = activity.pageView.engine.controller.maskEditor;
				drawController.shapes.clear();
				drawController.toolSettings.setSize(drawController.toolSettings.width, drawController.toolSettings.height);
				if (drawController.eraser != null) {
					drawController.eraser.onStrokeFinished();
				}
				if (activity.pageView != null) {
			        AppConfig2.getInstance().mode = 1;
			        AppConfig2.getInstance().style = 1;
			    }
				}
				break;
			case 20:
				activity.onStrokeReceived((String) msg.obj);
				break;
			// Teacher erase rectangle: fields 1 to 4 are left, top, width and height, and fields 5
			// and 6 are the PC screen size. Example: PC 1920x1080 on a 1280x720 screen gives
			// ratios of about 0.667, so 300,150 with size 600x300 becomes left 200, top 100, right
			// 600, bottom 300.
			case 21: {
				String content = (String)msg.obj;
				String[] parts = content.split("@");
				int webWidth = Integer.parseInt(parts[5]);
				int webHeight = Integer.parseInt(parts[6]);
				Rect selectRect = new Rect(0, 0, 0, 0);
				int screenWidth = AppConfig.screenWidth;
                float widthRatio = (float) screenWidth / webWidth;
				int screenHeight = AppConfig.screenHeight;
                float heightRatio = (float) screenHeight / webHeight;
			    int left = Integer.parseInt(parts[1]);
			    int top = Integer.parseInt(parts[2]);
			    int selectWidth = Integer.parseInt(parts[3]);
			    int selectHeight = Integer.parseInt(parts[4]);
			    selectRect.left = Math.round(left * widthRatio);
			    selectRect.top = Math.round(top * heightRatio);
			    selectRect.right = selectRect.left + Math.round(selectWidth * widthRatio);
			    selectRect.bottom = selectRect.top + Math.round(selectHeight * heightRatio);
			    
			    PageSession session = activity.pageView.engine;
                PointF pt1 = new PointF(selectRect.left, selectRect.top);
                PointF pt2 = new PointF(selectRect.right, selectRect.bottom);
                session.controller.maskEditor.selectRect(pt1, pt2);
			    
			}
				break;
			case 22:
				activity.onEraseReceived((String) msg.obj);
				break;
			// The student was kicked out or the server exited; the application checks the
			// connection again.
			case 23: {
				IqApplication app = (IqApplication) activity.getApplication();
				app.checkServerConnection(activity);
			}
				break;
			// A file was announced. The handler records the name, works out the target page, then
			// either queues a download, posts message 13 for a file already on disk, or wakes the
			// thread for a download already pending.
			case 24:{
				String fileName = (String) msg.obj;
				File pptDir = new File(AppConfig.pptFolder);
				// Names that resolve outside pptFolder, for example through "..", are rejected
				// before any path or task is built.
				if (!isInsideFolder(pptDir, new File(pptDir, fileName))) {
					break;
				}
				
				pptFiles.add(fileName);
				int index = pptFiles.size() - 1;
				// arg1 is the PC's 1-based page number. For example, arg1 3 gives index 2. With
				// arg1 -1 and two names queued, the index falls back to position 1 in pptFiles.
				if (msg.arg1 >= 0) {
					 index = msg.arg1 - 1;
				}
				
				String toFolder = AppConfig.pptFolder;
				// Adds a trailing separator so that appending the file name gives a path inside
				// the folder.
				if (!File.separator.equals(toFolder.substring(toFolder.length() - 1))) {
			        toFolder += File.separator;
			    }
				File toDir = new File(toFolder);
				if (!toDir.exists()) {
				    toDir.mkdirs();
				}
				StringBuilder builder = new StringBuilder();
				builder.append(toFolder).append(fileName); 
				File savedFile = new File(builder.toString());
				boolean hasTask = connection.hasPendingTask(fileName);
				DownloadTask3 task = new DownloadTask3();
				task.fileName = fileName;
				task.remotePath = "\\";
				task.localDir = toFolder;
				task.index = index;
				task.type = 1;
				task.taskId = UUID.randomUUID().toString();
				// Names matching the marker checked here set overwrite, which forces a new
				// download even when the file already exists.
				task.overwrite = fileName.toLowerCase().contains("IQPage".toLowerCase());
				tasks.put(task.taskId, task);
				// No pending task and no file, or overwrite set, queues a download. An existing
				// file posts message 13 at once. Otherwise a task is already running, so the
				// handler only wakes the connection's threads.
				if ((!hasTask && !savedFile.exists()) || task.overwrite) {
				    Log.i(activity.logTag, String.format("文件【%s】不存在并且任务也不存在，创建任务，页码【%d】", fileName, index));
					connection.addTask(task);
				} else {
					if (savedFile.exists()) {
					    Log.i(activity.logTag, String.format("文件【%s】存在，开始刷新ui，页码【%d】", fileName, index));
					    Message downloadOk = this.obtainMessage();
						downloadOk.what = 13;
						downloadOk.obj = toFolder + fileName;
						downloadOk.arg1 = index;
						this.sendMessage(downloadOk);
					} else {
						if (hasTask) {
						    connection.notifyThreads();
						    Log.i(activity.logTag, String.format("文件【%s】正在下载，等待", fileName));
						}
					}
				}

				Log.i(activity.logTag, "收到新文件消息， pptFiles.size() = " + pptFiles.size());
			}
				break;
			// Page count arrived. The dialog is closed, any earlier deck is replaced by
			// AppConfig.pageCount empty ImageLayers, the grid is resized, and the loader thread is
			// started.
			case 25: {
				if (activity.progressDialog != null) {
					if (activity.progressDialog.countdown != null) {
						activity.progressDialog.countdown.stop();
					}
					try {
						if (activity.progressDialog.isShowing()) {
							activity.progressDialog.countdown.stop();
							activity.progressDialog.dismiss();
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (WindowManager.BadTokenException e)
					{
						
					}
				}
				
				activity.pageSelection.clear();
				activity.pages.clear();
				// The receiver sets arg1 to 2 for a ppt or pptx deck. The upload button is shown
				// only for other files when content type is 0 or another value outside 1 and 2.
				if(msg.arg1 != 2 && activity.contentType != 1 && activity.contentType != 2)
				{
					activity.uploadPhotoButton.setVisibility(View.VISIBLE);
				}
				else
				{
					activity.uploadPhotoButton.setVisibility(View.GONE);
				}
				
				DisplayMetrics displayMetrics = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				float screenDensity = displayMetrics.density;
				int screenWidth = displayMetrics.widthPixels;
				int thumbWidth = activity.previewAdapter.thumbWidth;
				int space = (int)Math.round(activity.getResources().getDimension(R.dimen.x8));
				// Each column takes one thumbnail plus two spaces, and the grid is at least as
				// wide as the screen. Example: 10 pages, thumb 240, space 8 gives 10*256 = 2560
				// pixels; 3 pages give 768, which is raised to a 1280 screen width.
				int totalWith = AppConfig.pageCount * (space*2 + thumbWidth);
				int gridWidth;
				
				if(totalWith - screenWidth < 0)
				{
					gridWidth = screenWidth;
				}
				else
				{
					gridWidth = totalWith;
				}
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT); 
					params.width = gridWidth;
				activity.previewGrid.setLayoutParams(params);
				activity.previewGrid.setColumnWidth(thumbWidth);
				activity.previewGrid.setHorizontalSpacing(space*2);
				activity.previewGrid.setStretchMode(GridView.NO_STRETCH);
				activity.previewGrid.setNumColumns(AppConfig.pageCount);
				
				// Center the laser pen image in the canvas
				if (activity.laserPenBitmap != null && !activity.laserPenBitmap.isRecycled()) {
					RelativeLayout.LayoutParams laserParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					laserParams.leftMargin = (activity.canvasRoot.getWidth() - activity.laserPenBitmap.getWidth()) / 2;
					laserParams.topMargin = (activity.canvasRoot.getHeight() - activity.laserPenBitmap.getHeight()) / 2;
					activity.laserPenImage.setLayoutParams(laserParams);
				}
				
				// Each page gets an unselected highlight entry as it is added. The first page is
				// shown at once so something is on screen while the other pages are still empty.
				for (int i = 0; i < AppConfig.pageCount; i++) {
					ImageLayer image = new ImageLayer("", 0,0);
					activity.pages.add(image);
					activity.pageSelection.put(activity.pages.size() - 1, false);
					activity.previewGrid.setNumColumns(activity.pages.size());
					if (i == 0) {
						activity.showPage(i);
					}
				}
				activity.previewAdapter.notifyDataSetChanged();

				// A Thread can be started only once, so for a second deck the start is skipped
				// because the state is no longer NEW.
				Thread.State state = activity.pageLoaderThread.getState();
				if (Thread.State.NEW.equals(state)) {
					activity.pageLoaderThread.start();
				}				
				
				sessionState = 3;
			}
				break;
			// The obj is an '@'-joined list. Each piece is downloaded into receiveFolder by the
			// connection's FileDownloadTask. A null obj returns straight away.
			case 30: {
				String arr = (String) msg.obj;
				if (arr == null) {
					return;
				}
				String[] files = arr.split("@");
				for (String file:files) {
					String toPath = AppConfig.receiveFolder;
					connection.new FileDownloadTask().execute(new String[]{file, toPath});
				}
			}
				break;
			// The teacher added a page at a 1-based position. An index equal to the size appends
			// it; for example "4" with 3 pages adds a fourth page. With no pages, the message is
			// ignored.
			case 31: {
			    int index = Integer.parseInt((String)msg.obj) - 1;
				if (activity.pages != null && activity.pages.size() > 0 
				        && index >= 0 && index <= activity.pages.size()
				        ) {
					Page page = new ImageLayer("", activity.pageWidth, activity.pageHeight);
					Page firstPage = (ImageLayer) activity.pages.get(0);
					activity.pages.add(index, page);
					// setPageImage stores the view and full-area sizes in these four fields, so
					// the new page gets the same geometry as the first page.
					page.color = firstPage.color;
					page.order = firstPage.order;
					page.alpha = firstPage.alpha;
					page.zOrder = firstPage.zOrder;
					// Indexes after the insertion point have moved, so the whole highlight map is
					// rebuilt before the new page is shown.
					activity.pageSelection.clear();
					for (int i = 0; i < activity.pages.size(); i++) {
						activity.pageSelection.put(i, false);
					}
					activity.previewGrid.setNumColumns(activity.pages.size());
					activity.showPage(index);
					activity.previewAdapter.notifyDataSetChanged();
				}
			}
				break;
			// Deck name list. arg1 1 with several names opens the file picker, and a single name
			// enters that deck directly. Any other arg1 (-1 for too few fields, -4 for a zero or
			// unreadable count) shows a toast and closes without the leave notice.
			case 32: {
				if (msg.arg1 == 1) {
					@SuppressWarnings("unchecked")
					ArrayList<String> files = (ArrayList<String>) msg.obj;
					if (files.size() > 1) {
						if (activity.progressDialog != null) {
							if (activity.progressDialog.countdown != null) {
								activity.progressDialog.countdown.stop();
							}
							try {
								if (activity.progressDialog.isShowing()) {
									activity.progressDialog.countdown.stop();
									activity.progressDialog.dismiss();
								}
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (WindowManager.BadTokenException e)
							{
								
							}
						}
						if (activity.filePicker == null) {
							activity.filePicker = new TeachingPopup(activity, "FilePicker", false, activity);
						}
		
						if (activity.filePicker.items.size() > 0) {
							activity.filePicker.items.clear();
							activity.filePicker.adapter.clear();
							activity.filePicker.adapter.notifyDataSetChanged();
						}
						for (String file : files) {
							activity.filePicker.addItem(file);
						}
						activity.filePicker.show(activity.contentView);
					} else if (files.size() == 1) {
						String is = files.get(0);
						StringBuilder command = new StringBuilder();
						command.append("#P#ANDROID_T_PC_EnterPPT").append("@")
								.append(is);
						ServerConnection serverConnection = AppSession
								.getInstance().connection;
						if (serverConnection != null) {
							serverConnection.sendCmd(command.toString());
						}
					}
				} else {
					Toast.makeText(activity, "服务端数据异常，无法进行ppt同步！", Toast.LENGTH_SHORT).show();
					activity.notifyOnExit = false;
					activity.finish();
				}
			}
				break;
			// FTP status fields: [1] result code, [3] file name, [4] local directory, and an
			// optional [5] page index. A result of 0 or more becomes message 13, anything else 14.
			// Example: result 0, name slide3.png and index 3 posts message 13 with arg1 3, which
			// is used as given, with no 1 subtracted.
			case 33: {
				String[] ary = (String[]) msg.obj;
				if (ary == null || ary.length <= 4) {
					return;
				}
				int index = -1;
				try {
					index = ary.length > 5 ? Integer.parseInt(ary[5]) : -1;
				} catch (NumberFormatException e) {}
				int result = -1;
				try {
					result = Integer.parseInt(ary[1]);
				} catch (NumberFormatException e) {}
				int msgId = result >= 0 ? 13 : 14;
				String directory = ary[4];
				// Adds a trailing separator so the directory plus the file name forms the path
				// that message 13 checks.
				if (!File.separator.equals(directory.substring(directory.length() - 1))) {
				    directory += File.separator;
				}
				File targetFile = new File(directory);
				if (!targetFile.exists()) {
				    targetFile.mkdirs();
				}
				
				if (index >= 0) {
				    Log.i(activity.logTag, String.format("文件【%s】，下载反馈【%d】，刷新ui", ary[3], msgId));
				    Message downloadOk = this.obtainMessage();
				    downloadOk.what = msgId;
					downloadOk.obj = directory + ary[3];
					downloadOk.arg1 = index;
					this.sendMessage(downloadOk);
				} else {
				    // Without an index, the first task whose file name matches supplies the page.
				    // If no task matches, only a log line is written.
				    boolean successed = false;
				    Iterator<String> iterator = tasks.keySet().iterator();
				    while (iterator.hasNext()) {
				        String key = iterator.next();
				        DownloadTask3 task = tasks.get(key);
				        if (task.fileName.equals(ary[3])) {
				            Log.i(activity.logTag, String.format("文件【%s】下载完成，下载反馈【%d】，并且在任务列表中找到对应的文件，刷新ui", ary[3], msgId));
				            successed = true;
		                    
				            Message downloadOk = this.obtainMessage();
				            downloadOk.what = msgId;
				            downloadOk.obj = directory + ary[3];
				            downloadOk.arg1 = task.index;
				            this.sendMessage(downloadOk);
				            break;
				        }
                    }
				    if (!successed) {
				        Log.i(activity.logTag, String.format("文件【%s】下载完成，下载反馈【%d】，任务列表中找不到对应的文件，无法刷新ui", ary[3], msgId));
				    }
				}
			}
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * Turns each "GolbalMessage" broadcast's "NetWorkMessage" string into a handler message.
	 * Commands are matched with contains in a fixed order, so the first matching branch wins. The
	 * registered flag mirrors whether onResume has registered it.
	 */
	public final class NetworkMessageReceiver extends BroadcastReceiver {
		private PPTShowActivity owner;
		private WeakReference<PptMessageHandler> handlerRef;
		public boolean registered = false;
		
		public NetworkMessageReceiver(PptMessageHandler messageHandler) {
			owner = PPTShowActivity.this;
			handlerRef = new WeakReference<PptMessageHandler>(messageHandler);
		}
		
		@Override
		public final void onReceive(Context context, Intent intent) {
			PptMessageHandler messageHandler = handlerRef.get();
			if (messageHandler == null) {
				return;
			}
			// The message is obtained before the action check; on an early return it is simply
			// never sent.
			Message message = messageHandler.obtainMessage();
			String action = intent.getAction();
			if (!"GolbalMessage".equals(action)) {
				return;
			}
			Bundle bundle = intent.getExtras();
			String netMessage = bundle.getString("NetWorkMessage");
             int pptIndex=-1;

			String[] parts = netMessage.split("@");
			if (netMessage.contains("#L#LINK_S_C_FilePageCount")) {
				message.arg1 = 1;
				if (parts.length == 3) {
					int pageCount = 0;
					try {
						pageCount = Integer.parseInt(parts[1]);
					} catch (NumberFormatException e) {
						pageCount = 0;
					}
					AppConfig.pageCount = pageCount;
					AppConfig.pptName = parts[2];
                    String[] fileName = parts[2].split("\\.");
                       if(fileName != null && fileName.length > 0)
                       {
                     	   String fileType = fileName[fileName.length-1];
                     	   if("ppt".equals(fileType) || "pptx".equals(fileType))
                     	   {
                     		   message.arg1 = 2;
                     	   }
                       }
				}
				message.what = 25;
				// The handler's expected count is set here so that message 13 can tell when every
				// page file has arrived.
				messageHandler.pageCount = AppConfig.pageCount;
				messageHandler.sendMessage(message);
			}else if(netMessage.contains("#P#ANDROID_PC_S_PushContent")){

                // With only two fields, field 1 is the file name and no page index is given.
                if(parts.length <= 2){
                    message.what = 24;
                    message.obj = parts[1];
                    messageHandler.sendMessage(message);
                    return;
                }

                // Content type 0 accepts only type "1"; other content types accept "9" without a
                // page and "1" with an optional 1-based page in field 3.
                if(owner.contentType == 0){
                    String type = parts[2];
                   if("1".equals(type))
                    {
                        message.what = 24;
                        String Content = parts[1];
                        if(parts.length > 3){
                            pptIndex = Integer.parseInt(parts[3]);
                            message.arg1 = pptIndex;
                        }
                        else
                        	message.arg1 = -1;
                        message.obj = Content;
                        messageHandler.sendMessage(message);
                    }
                    else if("2".equals(type))
                    {
                    }
                }
                else{
                    String type = parts[2];

                    if("9".equals(type)){
                        message.what = 24;
                        message.obj = parts[1];
                        message.arg1 = -1;
                        messageHandler.sendMessage(message);
                    }
                    else if("1".equals(type)){

                        message.what = 24;
                        String Content = parts[1];
                        if(parts.length > 3){
                             pptIndex = Integer.parseInt(parts[3]);
                            message.arg1 = pptIndex;
                        }
                        else
                        	message.arg1 = -1;
                        message.obj = Content;
                        messageHandler.sendMessage(message);
                    }
                }
            }
            else if (netMessage.contains("#P#ANDROID_PC_S_TeacherDrawData")) {
				message.what = 20;
				message.obj = netMessage;
				messageHandler.sendMessage(message);
			} else if (netMessage.contains("#P#ANDROID_PC_TS_TeacherErasorRect")) {
				message.what = 21;
				message.obj = netMessage;
				messageHandler.sendMessage(message);
				ServerConnection connection = AppSession.getInstance().connection;
				if(connection != null)
				{
					connection.sendCmd(netMessage);
				}
			} else if (netMessage.contains("#P#ANDROID_T_PC_ChangeToWin")) {
			} else if (netMessage.contains("#P#ANDROID_PC_TS_TeacherErasorAll")) {
				message.what = 19;
				messageHandler.sendMessage(message);
			} else if (netMessage.contains("#P#ANDROID_T_PC_EnterPPT")) {
				return;
			} else if (netMessage.contains("#P#ANDROID_T_PC_OutPPT")
			        || netMessage.contains("#L#LINK_S_C_EndSpeech")
			        ) {
				message.what = 16;
				messageHandler.sendMessage(message);
			} else if (netMessage.contains("#P#ANDROID_PC_T_NoHavePPT")) {
				message.what = 2;
				messageHandler.sendMessage(message);
			} else if (netMessage.contains("#L#LINK_S_C_ChangePage")) {
				int index = Integer.parseInt(parts[1]);
				message.what = 18;
				message.arg1 = index - 1;
				messageHandler.sendMessage(message);
			} else if (netMessage.contains("#P#ANDROID_PC_S_TeacherEraseData")) {
				message.what = 22;
				message.obj = netMessage;
				messageHandler.sendMessage(message);
				ServerConnection connection = AppSession.getInstance().connection;
				if(connection != null)
				{
					connection.sendCmd(netMessage);
				}
			} else if (netMessage.contains("#P#ANDROID_PC_S_KickOutStudent") || netMessage.contains("#P#ANDROID_SELF_SERVEREXITED")) {
				message.what = 23;
				messageHandler.sendMessage(message);
            } else if (netMessage.contains("#P#ANDROID_S_PC_StuPushContent")) {
				if (parts.length > 1 && "3".equals(parts[1])) {
					message.what = 30;
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < parts.length - 3; i++) {
						builder.append(parts[i]);
						if (i != parts.length - 4) {
							builder.append("@");
						}
					}
					message.obj = builder.toString();
					messageHandler.sendMessage(message);
				}
				return;
			} else if (netMessage.contains("#R#ANDROIDR_PC_T_NewPage")) {
			    message.what = 31;
			    message.obj = parts[1];
				messageHandler.pageCount++;
				messageHandler.sendMessage(message);
			} else if (netMessage.contains("#P#ANDROID_PC_T_PPTName")) {
				int pptSize = -1;
				ArrayList<String> pptNames = new ArrayList<String>();
				if (parts.length > 2) {
					try {
						pptSize = Integer.parseInt(parts[1]);
					} catch (NumberFormatException e) {
						pptSize = 0;
						Log.e(logTag, "收到--[AndroidPad_PC_T_PPTName]--命令，但是数据格式错误！"
								+ Log.getStackTraceString(e));
					} catch (Exception e) {
						Log.e(logTag, "收到--[AndroidPad_PC_T_PPTName]--命令，但是发生未知错误！"
								+ Log.getStackTraceString(e));
					}

					if (pptSize > 0) {
						pptNames.clear();
						for (int i = 2; i < parts.length; i++) {
							pptNames.add(parts[i]);
						}
						pptSize = 1;
						message.obj = pptNames;
					} else {
						pptSize = -4;
						Log.e(logTag, "收到--[AndroidPad_PC_T_PPTName]--命令，但是文件数为0！");
					}
				}
				message.what = 32;
				message.arg1 = pptSize;
				messageHandler.sendMessage(message);
		    } else if (netMessage.contains("#P#Internal_FTPDownload_Status") && parts.length > 4) {
		        message.what = 33;
		        message.obj = parts;
				messageHandler.sendMessage(message);
			}
		}
	}
		
	
	/**
	 * AsyncTask that downloads one file and reports the result to the handler as message 13 on
	 * success or 14 on failure.
	 */
	public final class PptDownloadTask extends AsyncTask<Object, Object, Object> {
		
		@Override
		protected final Object doInBackground(Object... args) {
			return downloadFile((String[]) args);
		}
		
		@Override
		protected final void onPostExecute(Object result) {
			// onPostExecute and onProgressUpdate only cast and pass through to the base class.
			super.onPostExecute((String) result);
		}
		
		@Override
		protected final void onProgressUpdate(Object... values) {
			super.onProgressUpdate((Void[]) values);
		}
		
		/**
		 * params are remote path, local folder and page index. The reported path is toPath
		 * followed by fromPath, so toPath is expected to end with a separator.
		 */
		private String downloadFile(String... params) {
			Log.e("ThreadError", "PPTDownLoadThread: + thread:-"+Thread.currentThread().getName());
			if (params.length < 2) {
				return null;
			}
			ServerConnection connection = AppSession.getInstance().connection;
			Reference<PptMessageHandler> handlerRef = new WeakReference<PptMessageHandler>(PPTShowActivity.this.messageHandler);
			PptMessageHandler messageHandler = handlerRef.get();
			String result = null;
			if (connection != null && messageHandler != null) {
				try {
					String fromPath = params[0];
					String toPath = params[1];
					Message downloadOk = messageHandler.obtainMessage();
						Log.e("PPTShowActivity", "download: 正在下载第一个文件" + fromPath);
						if (isCancelled()) {
							return null;
						}
						
						if (connection.downloadFile(fromPath, toPath)) {
							result = fromPath;
							downloadOk.what = 13;
						} else {
							downloadOk.what = 14;
							result = fromPath + "@Failed";
						}
						PPTShowActivity activity = messageHandler.activityRef.get();
						// The task removes itself whether the download succeeded or failed, so
						// runningTasks only holds tasks that have not finished.
						if (activity != null && activity.runningTasks.contains(this)) {
							activity.runningTasks.remove(this);
						}
						// A cancelled task posts nothing, so a page is never updated after exit.
						if (!isCancelled()) {
							downloadOk.obj = toPath + fromPath;
							downloadOk.arg1 = Integer.parseInt(params[2]);
							messageHandler.sendMessage(downloadOk);
						}
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return result;
		}
	}

	/**
	 * Builds the full-screen layout, wires every listener, and creates the handler, dialog,
	 * thumbnail adapter and loader thread, then reads the launch extras. Network listening waits
	 * for onResume, and the enter request waits for the first window focus.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	 {
		super.onCreate(savedInstanceState);

		
		// The no-title feature must be requested before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_pptshow);
		
		contentView = getWindow().getDecorView();
		// The teacher's erased rectangle is scaled from the PC's size to this screen's.
		AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
		AppConfig.screenHeight = getResources().getDisplayMetrics().heightPixels;
		
		topBar = (RelativeLayout) findViewById(R.id.rltTopBar_ppt);
		exitButton = (Button) findViewById(R.id.btnExit_ppt);
		exitButton.setOnClickListener(this);
		timerText = (TextView) findViewById(R.id.txtvTimer_ppt);
		blackScreenButton = (Button) findViewById(R.id.btnBlackScreen_ppt);
		blackScreenButton.setOnClickListener(this);
		// The black-screen, mark and laser buttons start hidden, and nothing in this class shows
		// them again.
		blackScreenButton.setVisibility(View.GONE);
		markButton = (Button) findViewById(R.id.btnEnterMark_ppt);
		markButton.setOnClickListener(this);
		markButton.setVisibility(View.GONE);
		laserPenButton = (Button) findViewById(R.id.btnLaserPen_ppt);
		laserPenButton.setOnClickListener(this);
		laserPenButton.setVisibility(View.GONE);
		touchBoardButton = (Button) findViewById(R.id.btnTouchBoard_ppt);
		touchBoardButton.setOnClickListener(this);
		uploadPhotoButton = (Button) findViewById(R.id.btnUpLoadPhoto_ppt);
		uploadPhotoButton.setOnClickListener(this);
		uploadPhotoButton.setVisibility(View.GONE);
		
		canvasRoot = (RelativeLayout) findViewById(R.id.rltCanvasRoot_ppt);
		laserRoot = (RelativeLayout) findViewById(R.id.rltLaserRoot_ppt);
		laserRoot.setOnTouchListener(this);
		previewRoot = (RelativeLayout) findViewById(R.id.rltPreviewRoot_ppt);
		previewRoot.setVisibility(View.VISIBLE);
		colorPickerRoot = (LinearLayout) findViewById(R.id.lnrColorPickerRoot_ppt);
		colorPickerRoot.setVisibility(View.GONE);
		thumbnailScroll = (HorizontalScrollView) findViewById(R.id.hrzScrll_ppt);
		lastPageButton = (ImageView) findViewById(R.id.imgbtnLastPage_ppt);
		lastPageButton.setOnClickListener(this);
		nextPageButton = (ImageView) findViewById(R.id.imgbtnNextPage_ppt);
		nextPageButton.setOnClickListener(this);
		
		pencilButton = (ImageView) findViewById(R.id.imgvPencil_ppt);
		pencilButton.setOnClickListener(this);
		eraserButton = (ImageView) findViewById(R.id.imgvEraser_ppt);
		eraserButton.setOnClickListener(this);
		exitFullScreenButton = (ImageView) findViewById(R.id.imgvExitFullScreen_ppt);
		exitFullScreenButton.setOnClickListener(this);
		exitFullScreenButton.setVisibility(View.GONE);
		fullScreenButton = (Button) findViewById(R.id.btnFullScreen_ppt);
		fullScreenButton.setOnClickListener(this);
		
		
		blackColorButton = (Button) findViewById(R.id.btnBlack_ppt);
		blackColorButton.setOnClickListener(this);
		blackColorButton.setBackgroundColor(Color.BLACK);
		redColorButton = (Button) findViewById(R.id.btnRed_ppt);
		redColorButton.setOnClickListener(this);
		redColorButton.setBackgroundColor(Color.RED);
		blueColorButton = (Button) findViewById(R.id.btnBlue_ppt);
		blueColorButton.setOnClickListener(this);
		blueColorButton.setBackgroundColor(Color.BLUE);
		yellowColorButton = (Button) findViewById(R.id.btnYellow_ppt);
		yellowColorButton.setOnClickListener(this);
		yellowColorButton.setBackgroundColor(Color.YELLOW);
		
		
	
		
		laserPenImage = (ImageView) findViewById(R.id.imgvLaserPen_ppt);
		laserPenImage.setOnTouchListener(this);
		laserPenBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.laserpen)); 
		if (laserPenBitmap != null && !laserPenBitmap.isRecycled()) {
			laserPenImage.setImageBitmap(laserPenBitmap);
		}
		
	
		
		// The net effect is that both the pencil and the eraser buttons end up visible.
		pencilButton.setVisibility(View.GONE);
		eraserButton.setVisibility(View.GONE);
		ProductType product = ProductType.IQPad;
		ProductType curProduct = AppConfig.productType;
		pencilButton.setVisibility(View.VISIBLE);
		eraserButton.setVisibility(View.VISIBLE);
		
		
		refreshLabels();

		// The lists are created before pageView and previewAdapter so both receive this same
		// instance.
		pages = new LinkedList<Page>();
		selectedIndex = 0;
		tempPages = new LinkedList<Page>();
		messageHandler = new PptMessageHandler(this);
		progressDialog = new LoadingDialog(this);
		progressDialog.timeoutListener = this;
		progressDialog.cancelListener = this;

		pageView = (PaintBoxView3) findViewById(R.id.pbMain_ppt);
		pageView.setPageList(pages);
		pageView.setChangePageListener(this);
		pageView.setDrawTouchUpCallBack(this);
		pageView.setEraseTouchUpCallBack(this);
		
		previewGrid = (GridView) findViewById(R.id.grdvPreview_ppt);
		previewGrid.setOnItemClickListener(this);
		
		previewAdapter = new PageThumbAdapter(this, pages, pageSelection, (int) getResources().getDimension(R.dimen.x240), (int) getResources().getDimension(R.dimen.y150));
		previewGrid.setAdapter(previewAdapter);
		// Only created here; message 25 starts it once page slots exist.
		pageLoaderThread = new TickThread(messageHandler);
		
		// A restored instance keeps the static state, so it does not post the enter request again.
		if (savedInstanceState == null) {
			sessionState = 1;
		}
		
		

		// Sets the initial AppConfig2 mode: 2 when the mark button applies, otherwise 6, which is
		// also remembered for restoring after a child activity.
		if(MarkActivity.showMarkButton)
		{
			AppConfig2.getInstance().mode = 2;
		}
		else
		{
			AppConfig2.getInstance().mode = 6;
			previousMode = 6;
		}
		
		DisplayConfig.pointRadius = (int) getResources().getDimension(R.dimen.x10);
		IqApplication application = (IqApplication) getApplication();
		// The application keeps a soft reference to this activity, keyed by its toString value.
		application.activityRefs.put(this.toString(), new SoftReference<Activity>(this));
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Only the presence of the key matters, not its value.
			isBroadcastTeach = bundle.containsKey("BroadCastTeach_Key");
			
			if (bundle.containsKey("ContentKey")) {
				contentType = bundle.getInt("ContentKey");
				switch (contentType) {
				default:
					break;
				case 1:
					uploadPhotoButton.setVisibility(View.GONE);
					break;
				case 2:
					uploadPhotoButton.setVisibility(View.GONE);
					break;
				}
			}
		}
		
	}
	
	/**
	 * Changes only selection state, text size and panel visibility; callers set AppConfig2 for
	 * drawing behaviour. Calling pencil then select leaves the colour panel visible, while select
	 * then eraser leaves it hidden. Example sizes: the focused button text uses y26 and the others
	 * y24.
	 */
	private void setToolMode(int mode) {
		float focused = (int) getResources().getDimension(R.dimen.y26);
		float non_focused = (int) getResources().getDimension(R.dimen.y24);
		
		switch (mode) {
		case toolModeBlack:
			if (!blackScreenButton.isSelected()) {
				markButton.setSelected(false);
				blackScreenButton.setSelected(true);
				laserPenButton.setSelected(false);
				markButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, non_focused);
				blackScreenButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, focused);
				laserPenButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, non_focused);
			}
			colorPickerRoot.setVisibility(View.GONE);
			laserRoot.setVisibility(View.GONE);
			break;
			
		case toolModeLaser:
			if (!laserPenButton.isSelected()) {
				markButton.setSelected(false);
				blackScreenButton.setSelected(false);
				laserPenButton.setSelected(true);
				markButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, non_focused);
				blackScreenButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, non_focused);
				laserPenButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, focused);
			}
			colorPickerRoot.setVisibility(View.GONE);
			break;
			
		case toolModeEraser:
			if (!eraserButton.isSelected()) {
				this.colorPickerRoot.setVisibility(View.GONE);
				this.pencilButton.setSelected(false);
				this.eraserButton.setSelected(true);
			}
			this.colorPickerRoot.setVisibility(View.GONE);
			this.laserRoot.setVisibility(View.GONE);
			break;
		case toolModePencil:
			if (!pencilButton.isSelected()) {
				this.colorPickerRoot.setVisibility(View.VISIBLE);
				this.pencilButton.setSelected(true);
				this.eraserButton.setSelected(false);
			}
			this.laserRoot.setVisibility(View.GONE);
			break;
		case toolModeSelect:
			this.colorPickerRoot.setVisibility(View.VISIBLE);
			this.laserRoot.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * For content type 1 the PC is asked to erase all draw data. Pending downloads are cancelled
	 * and the screen closes; notifyOnExit stays as it was, so onDestroy still sends the leave
	 * command.
	 */
	private void exitPpt() {
		if(AppConfig.connected && contentType == 1)
		{
			ServerConnection connection = AppSession.getInstance().connection;
			if(connection != null)
			{
				connection.sendCmd("#P#ANDROID_T_PC_EraserAllDrawData");
			}
		}
		
		for (PptDownloadTask task : runningTasks) {
			task.cancel(true);
		}
		runningTasks.clear();
		finish();
	}
	
	/**
	 * The item list is rebuilt on every open: position 0 is photo and position 1 is video, which
	 * matches the cases in onItemClick.
	 */
	private void showUploadPicker() {

		
		ArrayList<String> types = new ArrayList<String>();
		types.add(LocaleStrings.get("btnUpLoadPic"));
		types.add(LocaleStrings.get("btnUpLoadVideo"));
		
		if (cameraPicker == null) {
			cameraPicker = new TeachingPopup(this, "CameraPicker", false, this);
		}
		if (cameraPicker.items.size() > 0) {
			cameraPicker.items.clear();
			cameraPicker.adapter.clear();
			cameraPicker.adapter.notifyDataSetChanged();
		}
		for (String item:types) {
			cameraPicker.addItem(item);
		}
		cameraPicker.show(contentView);
	}
	
	/**
	 * Null checks let this run at any point. Each call also resets the timer text to "00:00" until
	 * the next tick, including on every focus gain.
	 */
	private void refreshLabels() {
		if (exitButton != null) {
			exitButton.setText(LocaleStrings.get("btnExit"));
		}
		if (timerText != null) {
			timerText.setText("00:00");
		}
		if (blackScreenButton != null) {
			blackScreenButton.setText(LocaleStrings.get("btnBlackScreen"));
		}

		if (markButton != null) {
			markButton.setText(LocaleStrings.get("btnMark"));
		}
		if (fullScreenButton != null) {
			fullScreenButton.setText(LocaleStrings.get("btnFullScreen"));
		}
		if (laserPenButton != null) {
			laserPenButton.setText(LocaleStrings.get("btnLaserPen"));
		}
		
		if (touchBoardButton != null) {
			touchBoardButton.setText(LocaleStrings.get("btnTouchBoard"));
		}
		if (uploadPhotoButton != null) {
			uploadPhotoButton.setText(LocaleStrings.get("btnUpLoadPhoto"));
		}
	}
	
	/**
	 * An index out of range changes no page, and every highlight is cleared, because
	 * setPageSelected ignores the bad index. Showing the same page again only reapplies its
	 * attributes, while a new page also restarts the engine.
	 */
	public final void showPage(int pageNum) {

		if (pageNum >= 0 && pageNum - pages.size() < 0) {
			// Mask shapes are cleared only when the engine and its surface holder exist.
			if ((pageView.engine != null ? pageView.engine.getSurfaceHolder() : null) != null) {
				DrawController drawController = pageView.engine.controller.maskEditor;
				drawController.shapes.clear();
				drawController.toolSettings.setSize(drawController.toolSettings.width,
						drawController.toolSettings.height);
			}
			Page page = pages.get(pageNum);
			int count = AppConfig.pageCount;
			if (currentPage - pageNum== 0) {
				pageView.setPageAttri(page, pageNum);
				pageView.setDrawable(true);
			} else {
				currentPage = pageNum;
				pageView.setPageAttri(page, pageNum);
				pageView.setDrawable(true);
				pageView.startEngine();	
			}
		}
		for (int index = 0; index < previewGrid.getCount(); index++) {
			setPageSelected(index, false);
		}
		setPageSelected(pageNum, true);

		previewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links, and the trailing separator stops a sibling
	 * such as "ppt2" from matching "ppt". Example: folder /data/ppt with name "../x" resolves to
	 * /data/x and is rejected. If resolution fails, the file is also rejected.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Valid indexes run from 0 to the number of entries in pageSelection minus one.
	 */
	private void setPageSelected(int pageNum, boolean selected) {
		if (pageNum < 0 || pageNum >= pageSelection.size()) {
			return;
		} else {
			pageSelection.put(pageNum, selected);
		}
	}
	
	/**
	 * Fits the image's aspect ratio into the area between the page buttons and below the canvas
	 * height. It stores both this view size and a second size for the full page area on every
	 * page, then resizes pageView and centres it.
	 */
	public final void setPageImage(final String imagePath) {

		float originalRatio = 1;
		float assignRatio = 1;
		float areaRatio = 1;
		final int viewWidth;
		final int viewHeight;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pageView.getLayoutParams();

		File imageFile = new File(imagePath);
		if (!imageFile.exists()) {
			return;
		}
		Point size = BitmapLoader.getImageSize(imagePath);
		if (size.y > 0) {
			originalRatio = (float) size.x / size.y;
		}
		// The available width is the gap between the previous and next buttons, minus pageView's
		// own side margins.
		int pageWidth = nextPageButton.getLeft() - lastPageButton.getRight() - params.leftMargin - params.rightMargin;
		int pageHeight = canvasRoot.getHeight();
		if (pageHeight > 1e-09F) {
			assignRatio = (pageWidth + 0.0F) / pageHeight;
		}
		// If the area is wider than the image, or the area ratio is zero, the height decides the
		// size. Example: a 1600x900 image (1.778) in a 1000x700 area (1.43) gives 1000x563; in a
		// 1400x700 area (2.0) it gives 1244x700.
		if (assignRatio - originalRatio > 1e-09F || assignRatio < 1e-09F) {
			viewHeight = pageHeight;
			viewWidth = (int) Math.round(pageHeight * originalRatio);
		} else {
			viewWidth = pageWidth;
			viewHeight = (int) Math.round(pageWidth / originalRatio);
		}
		
		Point maxSize = getPageAreaSize();
		Point newSize = new Point();
		newSize.x = viewWidth;
		newSize.y = viewHeight;

		// The full-area size uses getPageAreaSize. An image wider than that area is fitted by
		// width, otherwise by height, truncating the other side.
		if (originalRatio - (maxSize.y > 0 ? maxSize.x / (maxSize.y + 1e-08F) : areaRatio) > 1e-07F) {
			newSize.x = maxSize.x;
			newSize.y = (int) (newSize.x / originalRatio);
		} else {
			newSize.y = maxSize.y;
			newSize.x = (int) (newSize.y * originalRatio);
		}
		// alpha and zOrder carry the view width and height, and color and order carry the
		// full-area size; message 31 copies these four to new pages.
		for (Page page:pages) {
			page.alpha = viewWidth;
			page.zOrder = viewHeight;
			page.color = newSize.x;
			page.order = newSize.y;
		}

		Point pageSize = new Point(viewWidth, viewHeight);
		params = new RelativeLayout.LayoutParams(pageSize.x, pageSize.y);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		pageView.setLayoutParams(params);

		this.pageWidth = viewWidth;
		this.pageHeight = viewHeight;
		pageSizeReady = true;
	}
	
	/**
	 * Format is tag@w@h@n@x1@y1...@r@g@b@size, with at least nine fields. Points are mapped from
	 * the PC page to the local page size, and a malformed line is dropped through the caught
	 * exceptions.
	 */
	protected final void onStrokeReceived(String netMessage) {
		
		String[] parts = netMessage.split("@");
		if (parts.length - 9 < 0) {
			return;
		}
		try {
			int width = Integer.parseInt(parts[1]);
			int height = Integer.parseInt(parts[2]);
			int pointCount = Integer.parseInt(parts[3]);
			int currWidth = pageWidth;
			int currHeight = pageHeight;
			float ratio = currHeight / (float) currWidth;
			float originRatio = 0;
			float scaledWidth = 0;
			float scaledHeight = 0;
			// Compares the PC page's width/height with the local height/width ratio. Example: PC
			// 800x600 and local 400x300 give ratio 0.75, originRatio 400/600, scaled 450x600 and
			// offX -175, so point (400,300) maps to (150,200).
			if (width / (float) height - ratio > 1e-09F) {
				originRatio = currWidth / (float) height;
				scaledHeight = height;
				scaledWidth = scaledHeight * ratio;
			} else {
				originRatio = currHeight / (float) width;
				scaledWidth = width;
				scaledHeight = scaledWidth / ratio;
			}
			
			int offX = (int) ((scaledWidth - width) / 2f);
			int offY = (int) ((scaledHeight - height) / 2f);
			
			ArrayList<PointF> pointList = new ArrayList<PointF>();
			// The index starts at 3 because each read pre-increments, so the first x is field 4.
			int index = 3;
			while (pointCount > 0) {
				index++;
                float xpt = ((float) Integer.parseInt(parts[index]) + offX) * originRatio;
                index++;
                float ypt = ((float) Integer.parseInt(parts[index]) + offY) * originRatio;
                pointCount--;
                pointList.add(new PointF(xpt, ypt));
			}
			// Colour and size always come from the last four fields, whatever the point count.
			int r = Integer.parseInt(parts[parts.length - 4]);
	        int g = Integer.parseInt(parts[parts.length - 3]);
	        int b = Integer.parseInt(parts[parts.length - 2]);
	        int color = Color.rgb(r, g, b);
	        int strokeSize = Integer.parseInt(parts[parts.length - 1]);
			
			DrawData data = new DrawData();
			// The stroke is drawn on the page currently shown, not on a page named in the message.
			data.page = currentPage;
			data.points = pointList;
			data.color = color;
			data.width = strokeSize;
			pageView.engine.controller.drawStroke(data);
		} catch (NumberFormatException e) {
		} catch (IndexOutOfBoundsException e) {
		} catch (NullPointerException e) {
		}
	}
	
	/**
	 * Format is tag@w@h@n@x1@y1...@eraseWidth, with at least six fields, and the same scaling as
	 * incoming strokes.
	 */
	protected final void onEraseReceived(String netMessage) {
		
		String[] parts = netMessage.split("@");
		if (parts.length - 6 < 0) {
			return;
		}
		try {
			int width = Integer.parseInt(parts[1]);
			int height = Integer.parseInt(parts[2]);
			int currWidth = pageWidth;
			int currHeight = pageHeight;
			int pointCount = Integer.parseInt(parts[3]);
			int eraseWidth = Integer.parseInt(parts[parts.length - 1]);
			
			float originRatio = 0;
			float scaledWidth = 0;
			float scaledHeight = 0;
			float ratio = currHeight / (float) currWidth;
			if (width / (float) height - ratio > 1e-09F) {
				originRatio = currWidth / (float) height;
				scaledHeight = height;
				scaledWidth = scaledHeight * ratio;
			} else {
				originRatio = currHeight / (float) width;
				scaledWidth = width;
				scaledHeight = scaledWidth / ratio;
			}
			
			int offX = (int) ((scaledWidth - width) / 2f);
			int offY = (int) ((scaledHeight - height) / 2f);
			
			
			ArrayList<PointF> pointList = new ArrayList<PointF>();
			int index = 3;
			while (pointCount > 0) {
			  index ++;
                float xpt = ((float) Integer.parseInt(parts[index]) + offX) * originRatio;
                index ++;
                float ypt = ((float) Integer.parseInt(parts[index]) + offY) * originRatio;
                pointCount--;
                pointList.add(new PointF(xpt, ypt));
            }
			
			PointStroke stroke = new PointStroke();
			stroke.id = currentPage;
			stroke.points = pointList;
			// The eraser width is doubled and scaled by the local height/width ratio; for example,
			// 10 with ratio 0.75 gives 15.
			stroke.width = (int) ((eraseWidth<<1) * ratio);

            stroke.style = AppConfig2.getInstance().style;
            // Any AppConfig2 style outside 1 to 6 is replaced by 6.
            if (stroke.style != 4
                    && stroke.style != 5
                    && stroke.style != 6
                    && stroke.style != 1
                    && stroke.style != 2
                    && stroke.style != 3
                ) {
                stroke.style = 6;
            }
			if (pageView.engine != null) {
				pageView.engine.controller.applyStroke(stroke);
			}
		} catch (NumberFormatException e) {
		} catch (IndexOutOfBoundsException e) {
		} catch (NullPointerException e) {
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * While disconnected, only a connection check runs and no receiver is registered. Otherwise
	 * the receiver is registered once, not exported on Android 13 and later, so only broadcasts
	 * from inside the app reach it.
	 */
	@Override
	protected void onResume() {
		
		if (!AppConfig.connected) {
			IqApplication application = (IqApplication) getApplication();
			application.checkServerConnection(this);
	
		} else {
			if (networkReceiver == null) {
				networkReceiver = new NetworkMessageReceiver(messageHandler);
			}
			if (!networkReceiver.registered) {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("GolbalMessage");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					registerReceiver(networkReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					registerReceiver(networkReceiver, intentFilter);
				}
				networkReceiver.registered = true;
			}
		}
		super.onResume();
	}
	
	/**
	 * The registered flag stops a second unregister call, which would otherwise throw.
	 */
	@Override
	protected void onPause() {
		if (networkReceiver != null && networkReceiver.registered) {
			unregisterReceiver(networkReceiver);
			networkReceiver.registered = false;
		}
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Order matters: tasks are cancelled before the shared AppConfig page fields are reset,
	 * dialogs are dismissed so their windows are not leaked, then the leave notice is sent, the
	 * loader is stopped, and the bitmap is released.
	 */
	@Override
	protected void onDestroy() {
		Iterator<PptDownloadTask> iterator = runningTasks.iterator();
		while (iterator.hasNext()) {
			PptDownloadTask task = iterator.next();
			if (!task.isCancelled()) {
				task.cancel(true);
			}
		}
		runningTasks.clear();
		AppConfig.pageCount = 0;
		AppConfig.pptName = "";
		if ((progressDialog != null) && progressDialog.isShowing()) {
			if (progressDialog.countdown != null) {
				progressDialog.countdown.stop();
			}
			try {
				if (progressDialog.isShowing()) {
					progressDialog.countdown.stop();
					progressDialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (WindowManager.BadTokenException e)
			{
				
			}
		}
		progressDialog = null;
		if ((filePicker != null) && filePicker.isShowing()) {
			filePicker.dismiss();
		}
		filePicker = null;
		if ((cameraPicker != null) && cameraPicker.isShowing()) {
			cameraPicker.dismiss();
		}
		cameraPicker = null;
		if (notifyOnExit) {
			ServerConnection connection = AppSession.getInstance().connection;
			if (connection != null) {
			    String PC_OutPPT = "#P#ANDROID_T_PC_OutPPT";
                connection.sendCmd(PC_OutPPT);
			}
		}
		if (pageLoaderThread != null) {
			pageLoaderThread.stopped = true;
		}
		
		// The ImageView releases the bitmap before it is recycled, so the view never draws a
		// recycled bitmap.
		laserPenImage.setImageBitmap(null);
		if (laserPenBitmap != null && !laserPenBitmap.isRecycled()) {
				laserPenBitmap.recycle();
		}
			
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

	}
	
	/**
	 * Like exitPpt, but it closes open popups instead of cancelling downloads; onDestroy cancels
	 * those. notifyOnExit is unchanged, so the leave notice is still sent.
	 */
	@Override
	public void onBackPressed()
	{
		if(AppConfig.connected && contentType == 1)
		{
			ServerConnection connection = AppSession.getInstance().connection;
			if(connection != null)
			{
				connection.sendCmd("#P#ANDROID_T_PC_EraserAllDrawData");
			}
		}
		
		if ((filePicker != null) && filePicker.isShowing()) {
			filePicker.dismiss();
		}
		
		if ((cameraPicker != null) && cameraPicker.isShowing()) {
			cameraPicker.dismiss();
		}
		
		this.finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Dispatches on the view id. The swatch sizes define the selected colour as a larger button
	 * with a top margin, and the others as smaller buttons.
	 */
	@Override
	public void onClick(View v) {
		int small_width = (int) getResources().getDimension(R.dimen.x48);
		int small_height = (int) getResources().getDimension(R.dimen.y48);
		
		int big_width = (int) getResources().getDimension(R.dimen.x52);
		int big_height = (int) getResources().getDimension(R.dimen.y52);
		
		int bottomMargin = (int) getResources().getDimension(R.dimen.y3);
		int topMargin = (int) getResources().getDimension(R.dimen.y3);
		
		if(v.getId()==R.id.btnExit_ppt)
		{
			exitPpt();
		}
		else if(v.getId()==R.id.btnBlackScreen_ppt)
		{
			setToolMode(this.toolModeBlack);
			
			
		}
		else if (v.getId() == R.id.btnEnterMark_ppt)
		{
			Intent intent = new Intent();
			intent.setClass(this, MarkActivity.class);
			startActivityForResult(intent, 1);
		}
		else if (v.getId() == R.id.btnEnterMark_ppt || v.getId()==R.id.btnFullScreen_ppt)
		{
			ProductType product = ProductType.IQPad;
			ProductType curProduct = AppConfig.productType;
			this.colorPickerRoot.setVisibility(View.GONE);
			
			if(!this.pencilButton.isSelected())
			{
				this.pencilButton.setSelected(true);
				this.eraserButton.setSelected(false);
			}
			
			onTap();
			exitFullScreenButton.setVisibility(View.VISIBLE);
		}
		else if (v.getId()==R.id.btnLaserPen_ppt) 
		{
			// Each press flips the laser. The pointer image stays hidden until a touch places it.
			setToolMode(toolModeLaser);
			
			laserEnabled = !laserEnabled;
			if(!laserEnabled)
			{
				laserRoot.setVisibility(View.GONE);
			}
			else
			{
				laserRoot.setVisibility(View.VISIBLE);
			}
			
			laserPenImage.setVisibility(View.GONE);
			
		} 
		else if (v.getId()==R.id.btnTouchBoard_ppt) {
			Intent intent = new Intent();
			intent.setClass(this, TouchBoardActivity.class);
			startActivityForResult(intent, 1);
		} 
		else if(v.getId() == R.id.btnUpLoadPhoto_ppt)
		{
			
			showUploadPicker();
		}
		else if(v.getId()==R.id.imgbtnLastPage_ppt)
		{
			// Only asks the PC to go back with "@2". The local page changes when the PC answers
			// with a ChangePage command, and only when connected and a previous page exists.
			int nextId = currentPage - 1;
            StringBuffer nextCmd = new StringBuffer();
            if(	nextId >= 0 && nextId - pages.size() < 0 && AppConfig.connected)
            {

                String result = nextCmd.append("#L#LINK_C_S_NextStep").append("@").append("2").toString();

				ServerConnection connection = AppSession.getInstance().connection;
				if (connection != null) {
					connection.sendCmd(result);
				}

            }
		}
		else if(v.getId()==R.id.imgbtnNextPage_ppt)
		{			
			// Same as going back, but with "@1", and only when a next page exists.
			int nextId = currentPage + 1;
            StringBuffer nextCmd = new StringBuffer();
            
            if(	nextId >= 0 && nextId - pages.size() < 0 && AppConfig.connected)
            {

            	String result = nextCmd.append("#L#LINK_C_S_NextStep").append("@").append("1").toString();

				ServerConnection connection = AppSession.getInstance().connection;
				if (connection != null) {
					connection.sendCmd(result);
				}
            	
            }
		}
		else if(v.getId()==R.id.imgvPencil_ppt)
		{
			
			// Pencil then select leaves the colour panel visible; AppConfig2 becomes pen mode 1,
			// style 1.
			setToolMode(toolModePencil);
			setToolMode(toolModeSelect);
			
			AppConfig2.getInstance().mode = 1;
			AppConfig2.getInstance().style = 1;
		}
		else if (v.getId()==R.id.imgvEraser_ppt) 
		{
			// Select then eraser ends with the colour panel hidden; AppConfig2 becomes mode 3,
			// style 10.
			setToolMode(toolModeSelect);
			setToolMode(toolModeEraser);
			
			AppConfig2.getInstance().mode = 3;
			AppConfig2.getInstance().style = 10;
		}
		else if (v.getId()==R.id.btnBlack_ppt) 
		{
			// The chosen swatch is enlarged and the other three shrunk, and the colour goes into
			// AppConfig2 for later strokes.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(big_width, big_height);
			params.gravity = Gravity.CENTER;
			params.bottomMargin = bottomMargin;
			params.topMargin = topMargin;
			this.blackColorButton.setLayoutParams(params);
			
			params = new LinearLayout.LayoutParams(small_width, small_height);
			params.gravity = Gravity.CENTER;
			params.bottomMargin = bottomMargin;
			this.redColorButton.setLayoutParams(params);
			
			params = new LinearLayout.LayoutParams(small_width, small_height);
			params.gravity = Gravity.CENTER;
			params.bottomMargin = bottomMargin;
			this.blueColorButton.setLayoutParams(params);
			
			params = new LinearLayout.LayoutParams(small_width, small_height);
			params.gravity = Gravity.CENTER;
			params.bottomMargin = bottomMargin;
			this.yellowColorButton.setLayoutParams(params);
			
			AppConfig2.getInstance().color = Color.BLACK;
		}
		else if (v.getId()==R.id.btnRed_ppt) 
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(big_width, big_height);
			params.gravity = Gravity.CENTER;
			params.bottomMargin = bottomMargin;
			params.topMargin = topMargin;
			this.redColorButton.setLayoutParams(params);
			
			params = new LinearLayout.LayoutParams(small_width, small_height);
			params.gravity = Gravity.CENTER;
			params.bottomMargin = bottomMargin;
			this.blackColorButton.setLayoutParams(params);
			
			params = new LinearLayout.LayoutParams(small_width, small_height);
			params.gravity = Gravity.CENTER;
			params.bottomMargin = bottomMargin;
			this.blueColorButton.setLayoutParams(params);
			
			params = new LinearLayout.LayoutParams(small_width, small_height);
			params.gravity = Gravity.CENTER;
			params.bottomMargin = bottomMargin;
			this.yellowColorButton.setLayoutParams(params);
			AppConfig2.getInstance().color = Color.RED;
		}
		else if (v.getId()==R.id.btnBlue_ppt) 
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(big_width, big_height);
			params.gravity = Gravity.CENTER;
			params.bottomMargin = bottomMargin;
			params.topMargin = topMargin;
			this.blueColorButton.setLayoutParams(params);
			
			params = new LinearLayout.LayoutParams(small_width, small_height);
			params.gravity = Gravity.CENTER;
			params.bottomMargin = bottomMargin;
			this.blackColorButton.setLayoutParams(params);
			
			params = new LinearLayout.LayoutParams(small_width, small_height);
			params.gravity = Gravity.CENTER;
			params.bottomMargin = bottomMargin;
			this.redColorButton.setLayoutParams(params);
			
			params = new LinearLayout.LayoutParams(small_width, small_height);
			params.gravity = Gravity.CENTER;
			params.bottomMargin = bottomMargin;
			this.yellowColorButton.setLayoutParams(params);
			AppConfig2.getInstance().color = Color.BLUE;
		}
		else if (v.getId()==R.id.btnYellow_ppt) 
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(big_width, big_height);
			params.gravity = Gravity.CENTER;
			params.bottomMargin = bottomMargin;
			params.topMargin = topMargin;
			this.yellowColorButton.setLayoutParams(params);
			
			params = new LinearLayout.LayoutParams(small_width, small_height);
			params.gravity = Gravity.CENTER;
			params.bottomMargin = bottomMargin;
			this.blackColorButton.setLayoutParams(params);
			
			params = new LinearLayout.LayoutParams(small_width, small_height);
			params.gravity = Gravity.CENTER;
			params.bottomMargin = bottomMargin;
			this.redColorButton.setLayoutParams(params);
			
			params = new LinearLayout.LayoutParams(small_width, small_height);
			params.gravity = Gravity.CENTER;
			params.bottomMargin = bottomMargin;
			this.blueColorButton.setLayoutParams(params);
			AppConfig2.getInstance().color = Color.YELLOW;
		}
		else if (v.getId() == R.id.imgvExitFullScreen_ppt) {
					onTap();
			
			exitFullScreenButton.setVisibility(View.GONE);

		}
	}

	/**
	 * On the first focus, state 1 moves to 2 and message 9 is posted from a worker thread; the
	 * handler still handles it on the main thread. On later focus gains, the current page is shown
	 * again.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	    Log.i(logTag, "--------------> onWindowFocusChanged");
		if (hasFocus == true) {
		    if (sessionState == 1) {

		        sessionState = 2;
		        new Thread(new Runnable() {
		            @Override
		            public final void run() {
		                Message message = messageHandler.obtainMessage();
		                message.what = 9;
		                messageHandler.sendMessage(message);
		            }
		        }).start();
		    } else {
				// currentPage may still be -1, and showPage's range check covers that.
				if (this.pages != null) {
					if (this.pages.size() > 0) {
						showPage(currentPage);
						Log.i(logTag, Integer.toString(currentPage));
					}
				}
			}
			refreshLabels();
		}
		super.onWindowFocusChanged(hasFocus);
	}
	

	@Override
	public final void onCancel() {
		Message message = messageHandler.obtainMessage();
		message.what = 4;
		messageHandler.sendMessage(message);
	}

	/**
	 * Waits one second on a worker thread before posting message 4, which closes the screen.
	 */
	@Override
	public final void onTimeout() {
		new Thread(new Runnable() {
			@Override
			public final void run() {
				try {
					Thread.sleep(1000);
					Message message = messageHandler.obtainMessage();
					message.what = 4;
					messageHandler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Called when a local drawing step completes. Only TransformShape results are handled: points
	 * from all FreehandStroke shapes are merged into one DrawData with a 1-based page, and the
	 * colour panel is hidden.
	 */
	@Override
	public final void onResult(Object result) {
		if (colorPickerRoot.getVisibility() != View.GONE) {
			colorPickerRoot.setVisibility(View.GONE);
		}
		if (result != null) {
			if (result instanceof TransformShape) {
			    TransformShape transform = (TransformShape) result;
				final DrawData drawData = new DrawData();
				// With no engine the page is -1, which becomes 0 after the increment.
				drawData.page = pageView.engine == null ? -1 : pageView.engine.index;
				drawData.page += 1;
				drawData.color = AppConfig2.getInstance().color;
				drawData.width = AppConfig2.getInstance().strokeWidth;
				for (int i = 0; i < transform.shapes.size(); i++) {
					if (!(transform.shapes.get(i) instanceof FreehandStroke)) {
						continue;
					}
					StrokeSegment stroke = (FreehandStroke) transform.shapes.get(i);
					for (int j = 0; j < stroke.points.size(); j++) {
						drawData.points.add(new PointF(stroke.points.get(j).x, stroke.points.get(j).y));
					}
				}
				// Sent as tag@page@w@h@n@x@y...@r@g@b@width. Example: two points on page 1, an
				// 800x600 page, red, width 3 gives
				// "#P#ANDROID_S_PC_StuPenDrawData@1@800@600@2@10@20@30@40@255@0@0@3". With no
				// points, only the tag and "@" are sent.
				if (AppConfig.connected) {

					final int width = pageWidth;
					final int height = pageHeight;
					final String command = "#P#ANDROID_S_PC_StuPenDrawData";
					new Thread() {
						@Override
						public void run() {
							ServerConnection connection = AppSession.getInstance().connection;
							if (connection != null) {
								String sendMeans = command + "@";
								for (int i = 0; i < drawData.points.size(); i++) {
									if (i == 0) {
										sendMeans += Integer.toString(drawData.page);
										sendMeans += "@";
										sendMeans += Integer.toString(width);
										sendMeans += "@";
										sendMeans += Integer.toString(height);
										sendMeans += "@";
										sendMeans += Integer.toString(drawData.points.size());
									}
									sendMeans += "@";
									sendMeans += Integer.toString((int) drawData.points.get(i).x);
									sendMeans += "@";
									sendMeans += Integer.toString((int) drawData.points.get(i).y);
									if (i == drawData.points.size() - 1) {
										sendMeans += "@";
										int color = drawData.color;
										int r = Color.red(color);
										int g = Color.green(color);
										int b = Color.blue(color);
										sendMeans += Integer.toString(r);
										sendMeans += "@";
										sendMeans += Integer.toString(g);
										sendMeans += "@";
										sendMeans += Integer.toString(b);
										sendMeans += "@";
										sendMeans += Integer.toString(drawData.width);
									}
								}
								connection.sendCmd(sendMeans);
							}
						}
					}.start();
				}
				return;
			}
		}
	}

	/**
	 * Sends a local erase as tag@page@pageWidth@half width@n@x@y... on a worker thread. The half
	 * width uses integer division, so 15 becomes 7. The tool value is stored but not sent.
	 */
	@Override
	public final void onPointsUpdated(ArrayList<PointF> points, int eraseWidth, int tool) {
		final PointStroke stroke = new PointStroke();
		int page = pageView.engine == null ? -1 : pageView.engine.index;
		page += 1;
		stroke.id = page;
		stroke.style = tool;
		for (int i = 0; i < points.size(); i++) {
			stroke.points.add(new PointF(points.get(i).x, points.get(i).y));
		}
		if (AppConfig.connected) {
			final int halfWidth = eraseWidth / 2;
			final int width = pageWidth;
			final String command = "#P#ANDROID_T_PC_StuPenEraseData";
			new Thread() {
				@Override
				public void run() {
					ServerConnection connection = AppSession.getInstance().connection;
					if (connection != null) {
						StringBuilder builder = new StringBuilder(command);
						builder.append("@").append(stroke.id)
								.append("@").append(width)
								.append("@").append(halfWidth)
								.append("@").append(stroke.points.size());
						for (PointF point : stroke.points) {
							builder.append("@").append((int) point.x)
									.append("@").append((int) point.y);
						}
						connection.sendCmd(builder.toString());
					}
				}
			}.start();
		}
	}

	/**
	 * Sends one command line to the PC; the stroke and erase send threads use it.
	 */
	static void hSentData(String data) {
		ServerConnection connection = AppSession.getInstance().connection;
		if (connection != null) {
			connection.sendCmd(data);
		}
	}

	/**
	 * Message 6 resets the tools and asks the PC to erase all draw data.
	 */
	@Override
	public final void onStrokeFinished() {
		Message message = messageHandler.obtainMessage();
		message.what = 6;
		if (messageHandler != null) {
			messageHandler.sendMessage(message);
		}
	}

	/**
	 * Toggles full screen. When the top bar is hidden, the page is fitted above the thumbnail
	 * strip and below the bar; otherwise it fills the screen height. Example: a full-screen toggle
	 * with area width 1100, screen 1280x800 and a view of 800x600 gives zoom 1.333, size 1066x800
	 * and offsets 107,0.
	 */
	@Override
	public final void onTap() {

		ProductType producttype = ProductType.IQPad;
		ProductType curproduct = AppConfig.productType;
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		int srcWidth = pageView.getWidth();
		int srcHeight = pageView.getHeight();
		Point sizes = getPageAreaSize();
		float zoom = 1;
		int scaledWidth = 0;
		int scaledHeight = 0;
		int offX = 0;
		int offY = 0;

		if (topBar.getVisibility() == View.GONE) {
			
			int viewHeight = screenHeight - previewRoot.getHeight() - topBar.getHeight();
			zoom = Math.min((sizes.x + 1e-09F) / srcWidth, (viewHeight + 1e-09F) / srcHeight);
			scaledWidth = (int) (srcWidth * zoom);
			scaledHeight = (int) (srcHeight * zoom);
			offX = (screenWidth - scaledWidth) / 2;
			offY = (viewHeight - scaledHeight) / 2;
			topBar.setVisibility(View.VISIBLE);
			previewRoot.setVisibility(View.VISIBLE);
			producttype = ProductType.IQPad;
			curproduct = AppConfig.productType;
			colorPickerRoot.setVisibility(View.GONE);
		} else {
			zoom = Math.min((sizes.x + 1e-09F) / srcWidth, (screenHeight + 1e-09F) / srcHeight);
			scaledWidth = (int) (srcWidth * zoom);
			scaledHeight = (int) (srcHeight * zoom);
			offX = (screenWidth - scaledWidth) / 2;
			offY = (screenHeight - scaledHeight) / 2;
			topBar.setVisibility(View.GONE);
			previewRoot.setVisibility(View.GONE);
			
		}
		
        // The page size is updated so that stroke scaling in both directions uses the new size.
        pageWidth = Math.round(scaledWidth);
        pageHeight = Math.round(scaledHeight);
		pageView.setScaledLayout(zoom, srcWidth, srcHeight, offX, offY);
	}
	
	/**
	 * The width is the screen width minus both page-button widths, and the height is the full
	 * screen height.
	 */
	private Point getPageAreaSize() {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		int previewWidth = lastPageButton.getWidth();
		int nextButtonWidth = nextPageButton.getWidth();
		Point sizes = new Point(screenWidth - previewWidth - nextButtonWidth, screenHeight);
		return sizes;
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	
	/**
	 * Shared by the thumbnail grid and both popups. A thumbnail tap tells the PC the 1-based page
	 * and shows the page locally at once; popups are told apart by the grid tag.
	 */
	@Override
	public void onItemClick(AdapterView<?> gridView, View view, int position,
			long id) {
		String curProduct = (String) gridView.getTag();

		if (gridView.getId() == R.id.grdvPreview_ppt)
		{
			if (AppConfig.connected) {
				String command = new StringBuffer().append("#L#LINK_S_C_ChangePage").append("@")
						.append(Integer.toString(position + 1)).toString();
				ServerConnection connection = AppSession.getInstance().connection;
				if (connection != null) {
					connection.sendCmd(command);
				}
			}

			showPage(position);
			return;
		}
		if (gridView.getId() == R.id.lstvTeaching) {
			if (curProduct != null) {
				if ("CameraPicker".equals(curProduct) && cameraPicker != null) {
				
					switch (position) {
					case 0:{
						// The photo path is built in cameraFolder from the current time. If no app
						// handles image capture, the in-app CameraActivity is used instead. Both
						// use request code 171.
						pendingPickerType = 1;
						pendingVideoPath = "";
						pendingPhotoPath = AppConfig.cameraFolder + "IMG_"
								+ Long.toString(new Date().getTime()) + ".jpg";
						File photoDir = new File(AppConfig.cameraFolder);
						if (!photoDir.exists()) {
							photoDir.mkdirs();
						}
						File photoFile = new File(pendingPhotoPath);
						
						Intent intent = new Intent();
						intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
						// Without a camera app the in-app camera takes the photo and returns it as CameraResult.
						if (intent.resolveActivity(getPackageManager()) == null) {
							intent = new Intent(this, CameraActivity.class).putExtra("key_Media_Type", 1);
						}
						startActivityForResult(intent, 171);
					}
						break;
					// The video path is built the same way, in videoFolder; there is no fallback
					// when no app handles it.
					case 1:{
						pendingPickerType = 2;
						pendingPhotoPath = "";
						pendingVideoPath = AppConfig.videoFolder
								+ Long.toString(new Date().getTime()) + ".mp4";
						File videoDir = new File(AppConfig.videoFolder);
						if (!videoDir.exists()) {
							videoDir.mkdirs();
						}
						if (!videoDir.exists()) {
							videoDir.mkdirs();
						}
						File videoFile = new File(pendingVideoPath);
						Intent intent = new Intent();
						intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(videoFile));
						startActivityForResult(intent, 171);
					}
						break;
					default:
						break;
					}

					cameraPicker.dismiss();
				} else if ("FilePicker".equals(curProduct)
						&& filePicker != null) {
					// Positions outside the item list are ignored; a valid one sends
					// "#P#ANDROID_T_PC_EnterPPT@" followed by that name.
					String command;
					if (position >= 0 && position < filePicker.items.size()) {
						command = filePicker.items.get(position);
					} else {
						command = null;
					}
					if (command != null) {
						StringBuilder builder = new StringBuilder();
						builder.append("#P#ANDROID_T_PC_EnterPPT").append("@")
								.append(command);
						ServerConnection connection = AppSession
								.getInstance().connection;
						if (connection != null) {
							connection.sendCmd(builder.toString());
						}
					}
					filePicker.dismiss();
				}
			} else {
				return;
			}
		}
	}
	
	 /**
	  * Used by both laserRoot and laserPenImage. Down and up are always consumed, and moves only
	  * while the pen is down with the laser on. Raw screen coordinates minus laserRoot's screen
	  * position give coordinates relative to laserRoot.
	  */
	 @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consume = false;
        int action = event.getActionMasked();
        float x = 0;
        float y = 0;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            consume = true;
            if(laserEnabled)
            {
            	int location[] = {0,0};
                laserRoot.getLocationOnScreen(location);
                x = event.getRawX() - location[0];
                y = event.getRawY() - location[1];
                placeView(laserPenImage, x, y);
                laserPenImage.setVisibility(View.VISIBLE);
            }
            penDown = true;
            break;
        case MotionEvent.ACTION_UP:
            consume = true;
            penDown = false;
            if( laserEnabled )
            {
            	laserPenImage.setVisibility(View.GONE);
            }
            
            break;
        case MotionEvent.ACTION_MOVE:
            if (penDown && laserEnabled) {
                consume = true;
                int location[] = {0,0,};
                laserRoot.getLocationOnScreen(location);
                x = event.getRawX() - location[0];
                y = event.getRawY() - location[1];
                placeView(laserPenImage, x, y);
            }
            break;
        default:
            break;
        }
        return consume;
    }
	 
	 /**
	  * Centres the view on the point through its margins; for example, a 40x40 image at (100,200)
	  * gets margins 80 and 180. Other layout param types are set back unchanged.
	  */
	 private static void placeView(View view, float x, float y) {
	        ViewGroup.LayoutParams params = view.getLayoutParams();
	        int left = (int) (x - view.getWidth() / 2);
	        int top = (int) (y - view.getHeight() / 2);
	        if (params instanceof RelativeLayout.LayoutParams) {
	            ((RelativeLayout.LayoutParams) params).leftMargin = left;
	            ((RelativeLayout.LayoutParams) params).topMargin = top;
	        } else if (params instanceof LinearLayout.LayoutParams) {
	            ((LinearLayout.LayoutParams) params).leftMargin = left;
	            ((LinearLayout.LayoutParams) params).topMargin = top;
	        }
	        view.setLayoutParams(params);
	   }
	 
	 /**
	  * Request code 171 is a capture result. Result codes 6, 7 and 4 come back from the mark and
	  * touch-board screens.
	  */
	 @SuppressWarnings("unused")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 
		 
		 if (requestCode == 171) {
			// CameraActivity returns its own file path in "CameraResult", which replaces the path
			// computed before the capture.
			if (data != null && data.getStringExtra("CameraResult") != null) {
				pendingPhotoPath = data.getStringExtra("CameraResult");
			}
			// Only a file that exists is previewed: type 10 for a photo, 11 for a video. The
			// pending type is reset either way.
			if (pendingPickerType == 1) {
				pendingPickerType = -1;
				if (pendingPhotoPath != null && !"".equals(pendingPhotoPath) && new File(pendingPhotoPath).exists()) {
					ArrayList<String> params = new ArrayList<String>();

					params.add(pendingPhotoPath);

					Bundle sourceBundle = new Bundle();
					sourceBundle.putStringArrayList("PhotoList", params);
					sourceBundle.putInt("PreviewType_Key", 10);

					Intent mIntent = new Intent();
					mIntent.setClass(this, PhotoPreviewActivity.class);
					mIntent.putExtras(sourceBundle);
					startActivity(mIntent);
				}
			} else if (pendingPickerType == 2) {
				pendingPickerType = -1;
				
				if (pendingVideoPath != null && !"".equals(pendingVideoPath) && new File(pendingVideoPath).exists()) {
					ArrayList<String> params = new ArrayList<String>();

					params.add(pendingVideoPath);

					Bundle sourceBundle = new Bundle();
					sourceBundle.putStringArrayList("PhotoList", params);
					sourceBundle.putInt("PreviewType_Key", 11);

					Intent mIntent = new Intent();
					mIntent.setClass(this, PhotoPreviewActivity.class);
					mIntent.putExtras(sourceBundle);
					startActivity(mIntent);
				}
			}
	  }

	
		else if (resultCode == 6) {
			if(data != null )
			{
				Bundle bundle = data.getExtras();
				if(bundle!=null && bundle.containsKey("SendFiles"))
				{
					ArrayList<String> files = bundle.getStringArrayList("SendFiles");
					int type = 1;
					for(int i = 0; i < files.size(); i++)
					{
						String file = files.get(i);
						File curfile = new File(file);
						if(files.size() < 2)
						{
			            	if(AppStorage.isVideoFile(file))
			    			{
			            		type = 4;
			    			}
			    			
						}
					}
					
					StringBuffer buffer = new StringBuffer();
					buffer.append("#P#ANDROID_S_PC_StuPushContent").append("@")
						.append(type)
						.append("@")
						.append(files.size())
						.append("@");
					
					for(int i = 0; i < files.size(); i++)
					{
						String file = files.get(i);
						File destFile = new File(file);
						buffer.append(destFile.getName());
						if(i != files.size() - 1)
						{
							buffer.append("@");
						}
					}
					String command = buffer.toString();
					ServerConnection connection = AppSession.getInstance().connection;
					if(connection != null)
					{
						connection.sendCmd(command);
					}
					
					
					
				}
				
				ServerConnection connection = AppSession.getInstance().connection;
				if(connection != null)
				{
					connection.sendCmd("#P#ANDROID_T_PC_ChangeToWin");
				}
			}
			
		}
		else if(resultCode == 7)
		{
			
			// Restores the AppConfig2 mode saved in previousMode. Mode 1 also resets the pen to
			// red with width 2.
			switch(previousMode)
			{
			case 1:
				AppConfig2.getInstance().mode = 1;
				AppConfig2.getInstance().style = 1;
				AppConfig2.getInstance().color = Color.RED;
				AppConfig2.getInstance().strokeWidth = 2;
				break;
			case 2:
				AppConfig2.getInstance().mode = 2;
				break;
			case 6:
				AppConfig2.getInstance().mode = 6;
				break;
			default:
				break;
			}
			if (data != null) {
			    Bundle bundle = data.getExtras();
	            if (bundle != null) {
	                // The bundle key is read from a string resource. If the child screen reports
	                // the end-speech command, this screen closes as well.
	                String action = getText(R.string.EndSpeechwhenMark).toString();
	                if ("#L#LINK_S_C_EndSpeech".equals(
                            bundle.getString(action))) {
	                    finish();
	                }
	            }
            }
		}
		else if(resultCode == 4 && data != null)
		{
		    // The touch-board screen's result key leads to the full exit path, which includes
		    // cancelling downloads.
		    Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("TouchBoard_Result_Key")) {
                    exitPpt();
                }
            }
		}
		super.onActivityResult(requestCode, resultCode, data);
	 }
}
