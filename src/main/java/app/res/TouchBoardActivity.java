/*
 * Turns touches on a full-screen pad and a scroll strip into mouse command strings and sends them
 * as UDP datagrams to AppConfig.serverHost and serverPort. UI handlers build each command with
 * SocketSenderThread.enqueueCommand and then call notifyAll on the thread object, which wakes its
 * loop to send and remove queued strings one at a time over the socket opened in onCreate. Taps
 * are sorted by a GestureDetector working with the touchState field: a single tap is confirmed by
 * run() posted 250 ms later, and a held second tap becomes either a drag or a double click.
 * Broadcasts with action "GolbalMessage" are mapped by MessageReceiver to codes that
 * MessageHandler acts on. Keyboard popup text and the delete and enter keys go through the
 * session's ServerConnection instead of the UDP queue.
 */
package app.res;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 *功能描述：触摸板功能模块，模拟鼠标操作。
 *
 */
public class TouchBoardActivity extends Activity
				implements View.OnClickListener,View.OnTouchListener,Runnable, KeyboardPopup.KeyboardListener{
	/**
	 * Set to true only by MessageHandler on code 3; when true, leaving through the close button or
	 * back attaches TouchBoard_Result_Key and result code 4 to the launching intent.
	 */
	public boolean shouldReturnResult;
	public SocketSenderThread socketThread;
	/**
	 * Created once in onCreate and stays null if creation throws; the sender thread sends on it
	 * and onDestroy closes it.
	 */
	private DatagramSocket socket;
	private Bitmap scrlBarTopBitmap,scrlBarBottomBitmap;
	private Button closeButton = null,leftKeyButton = null,rightKeyButton = null;
	private RelativeLayout scrollBarLayout = null,mouseBoardLayout = null;
	private GestureDetector gestureDetector = null;
	/**
	 * Two-slot history of uptime timestamps used by isDoubleClick; cleared after every double-tap
	 * release so each double-tap gesture starts from zeros.
	 */
	private long[] clickTimes = new long[2];
	private boolean scrollPressed = false;
	/**
	 * Each move command carries currentPoint minus lastPoint, and lastPoint then jumps to the new
	 * position, so deltas are per event rather than since touch-down; scrollLastPoint plays the
	 * same role for the scroll strip.
	 */
	private Point scrollLastPoint = new Point(0, 0), lastPoint = new Point(0, 0), currentPoint = new Point(
			0, 0);
	private NoopReceiver noopReceiver = null;
	// 触摸状态：0 空闲，1 拖动中，2 双击按下，3 拖动结束，4 已单击，5 已双击
	private int touchState = 0;
	/**
	 * Registered in onResume and unregistered in onPause; its connected flag records whether it is
	 * currently registered.
	 */
	private MessageReceiver messageReceiver;
	
	private MessageHandler messageHandler = null;
	private ImageView scrlBarTopImage,scrlBarBottomImage;    

	private Button keyboardButton;

	/**
	 * Created on the first keyboard click and reused; its window settings are reapplied on every
	 * open.
	 */
	KeyboardPopup keyboardPopup = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws when
		// content has already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.activity_touch_board);
		
		//获取视图控件
		closeButton = (Button) findViewById(R.id.btnClose_TchBrd);
		closeButton.setOnClickListener(this);
		
		scrollBarLayout = (RelativeLayout) findViewById(R.id.rltScrollBar_TchBrd);
		scrollBarLayout.setOnTouchListener(this);
		
		mouseBoardLayout = (RelativeLayout) findViewById(R.id.rltMouseBoard_TchBrd);
		mouseBoardLayout.setOnTouchListener(this);
		
		leftKeyButton = (Button) findViewById(R.id.btnLeftKey_TchBrd);
		leftKeyButton.setOnClickListener(this);
		
		rightKeyButton = (Button) findViewById(R.id.btnRightKey_TchBrd);
		rightKeyButton.setOnClickListener(this);
		
		scrlBarTopImage = (ImageView)findViewById(R.id.imgvScrlBarBK_Top_TchBrd);
		// Bitmaps are decoded into fields because onDestroy detaches and recycles them;
		// decodeStream returns null on failure, which the check below skips.
		scrlBarTopBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.scrlbarbk_top));
		if (scrlBarTopBitmap != null && !scrlBarTopBitmap.isRecycled()) {
			// 为ImageView设置Bitmap
			scrlBarTopImage.setImageBitmap(scrlBarTopBitmap);
		}
		
		scrlBarBottomImage = (ImageView)findViewById(R.id.imgvScrlBarBK_Bottom_TchBrd);
		scrlBarBottomBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.scrlbarbk_bottom));
		if (scrlBarBottomBitmap != null && !scrlBarBottomBitmap.isRecycled()) {
			// 为ImageView设置Bitmap
			scrlBarBottomImage.setImageBitmap(scrlBarBottomBitmap);
		}
		
		keyboardButton = (Button)findViewById(R.id.btnKeyBoard_TchBrd);
		keyboardButton.setOnClickListener(this);
		
		if (leftKeyButton != null){
			leftKeyButton.setText(LocaleStrings.getString("btnLeftKey"));
		}
		if (rightKeyButton != null){
			rightKeyButton.setText(LocaleStrings.getString("btnRightKey"));
		}
		if (closeButton != null){
			closeButton.setText(LocaleStrings.getString("btnClose"));
		}
		
		//创建UDP客户端socket
		try {
			// If this throws, socket stays null, each later send in the sender thread fails inside
			// its catch, and the message is dropped from the queue.
			socket = new DatagramSocket();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		
		touchState = 0;
		gestureDetector = new GestureDetector(this, new GestureListener());
		
		// Runs both the broadcast-driven messages and the delayed single-tap check posted from
		// GestureListener.
		messageHandler = new MessageHandler(this);
		
		((IqApplication)getApplication()).
			activityRefs.put(this.toString(), new SoftReference<Activity> (this));
		
		// The sender loop runs until onDestroy interrupts it.
		socketThread = new SocketSenderThread();
		socketThread.start();
		
		shouldReturnResult = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public void onClick(View view){
		if (view.getId() == R.id.btnClose_TchBrd)
			OnExitClick(view);
		else if (view.getId() == R.id.btnLeftKey_TchBrd)
			OnLeftKeyClick(view);
		else if (view.getId() == R.id.btnRightKey_TchBrd)
			OnRightKeyClick(view);
		else if (view.getId() == R.id.btnKeyBoard_TchBrd){
			

			// The popup is reused, so the input mode, focus and size below are set again on every
			// open.
			if (keyboardPopup == null) {
				keyboardPopup = new KeyboardPopup(this, this);
			}
			 keyboardPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);  
			 keyboardPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			 keyboardPopup.setFocusable(true);
			 keyboardPopup.setBackgroundDrawable(new BitmapDrawable());
			 
			 // Clears text left over from the previous time the popup was shown.
			 if (keyboardPopup.editText != null)  			 	 
			 	keyboardPopup.editText.setText("");
					 
				if (keyboardView == null)
					keyboardView = getWindow().getDecorView();
				 
				keyboardView.setFocusableInTouchMode(true);
				 
				keyboardPopup.setWidth(keyboardPopup.width);
				keyboardPopup.setHeight(keyboardPopup.height);
				keyboardPopup.showAtLocation(keyboardView, Gravity.CENTER, 0, 0);
				 
				// The soft keyboard is requested 500 ms later on the handler, giving the popup
				// time to be shown before showSoftInput targets editText.
				messageHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						keyboardPopup.inputMethodManager.showSoftInput(keyboardPopup.editText, 0);
					}
				}, 500);
			 
		}
			
	}
	private View keyboardView;
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean result = true;
		// Only the pad and the scroll strip register this listener; any other view simply returns
		// true.
		if (view.getId() == R.id.rltMouseBoard_TchBrd ){//触摸板控件
			return onMouseBoardTouch(event);
		}
		else if(view.getId() == R.id.rltScrollBar_TchBrd ){//滑动条控件
			return onScrollBarTouch(event);
		}
		
		return result;
	}
  
	//独立触摸板界面退出按钮点击事件响应函数
	public void OnExitClick(View v){
		if(shouldReturnResult){
			Intent data=getIntent();
			data.putExtra("TouchBoard_Result_Key", true);

			setResult(4, data);
		}
		finish();
	}
	
	//独立触摸板界面左键按钮点击事件响应函数
	public void OnLeftKeyClick(View v){
		// Code 1 with the pad's width and height and zero deltas. notifyAll must run while holding
		// the thread's monitor, or Java throws IllegalMonitorStateException; it wakes the sender
		// if it is waiting.
		socketThread.enqueueCommand("#L#LINK_C_S_MouseDO", 1,
				mouseBoardLayout.getWidth(), mouseBoardLayout.getHeight(), 0, 0);
		synchronized (socketThread) {
			socketThread.notifyAll();
		}
		Log.i("TouchPad", "左键点击");
	}
	
	//独立触摸板界面右键按钮点击事件响应函数
	public void OnRightKeyClick(View v){
		socketThread.enqueueCommand("#L#LINK_C_S_MouseDO", 2,
				mouseBoardLayout.getWidth(), mouseBoardLayout.getHeight(), 0, 0);
		synchronized (socketThread) {
			socketThread.notifyAll();
		}
		Log.i("TouchPad", "右键点击");

	}
	
	//独立触摸板界面工具箱切换点击事件响应函数
	public void OnToolCallerClick(View v){
		
	}
	
	/**
	 * 触摸板触屏事件
	 */
	private boolean onMouseBoardTouch(MotionEvent event){
		// Down and up reset both points and go to the detector. A move is handled here as a drag
		// only after a double-tap press (state 2) or a started drag (state 1); otherwise the
		// detector's onScroll moves the pointer.
		boolean result = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			currentPoint.x = (int) event.getX();
			currentPoint.y = (int) event.getY();
			lastPoint.x = (int) event.getX();
			lastPoint.y = (int) event.getY();
			Log.i("TouchPad", "touch_DOWN");
			result = gestureDetector.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_UP:
			currentPoint.x = (int) event.getX();
			currentPoint.y = (int) event.getY();
			lastPoint.x = (int) event.getX();
			lastPoint.y = (int) event.getY();
			Log.i("TouchPad", "touch_UP");
			result = gestureDetector.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchState != 2 && touchState != 1) {
				result = gestureDetector.onTouchEvent(event);
			} else {
				currentPoint.x = (int) event.getX();
				currentPoint.y = (int) event.getY();
				// The drag starts once this event's step from lastPoint exceeds the x5 dimension
				// by more than 1e-9. Example: with x5 at 5 px and a 6 px step, 6 - 5 = 1, so
				// command 3 is sent once and state 1 blocks any repeat.
				double distanceOffset = (getResources().getDimension(R.dimen.x5));
				if (PathUtils.distance(currentPoint, lastPoint)
						- distanceOffset > 10E-10f && touchState != 1) {
					touchState = 1;
					socketThread.enqueueCommand(
							"#L#LINK_C_S_MouseDO",
							3,
							mouseBoardLayout.getWidth(),
							mouseBoardLayout.getHeight(), 0, 0);
					synchronized (socketThread) {
						socketThread.notifyAll();
					}
				}
				// The move delta is still sent on the same event that started the drag, right
				// after command 3.
				int moveX = currentPoint.x - lastPoint.x;
				int moveY = currentPoint.y - lastPoint.y;
				socketThread.enqueueCommand("#L#LINK_C_S_MouseDO",
						0, mouseBoardLayout.getWidth(),
						mouseBoardLayout.getHeight(), moveX, moveY);
				synchronized (socketThread) {
					socketThread.notifyAll();
				}
				Log.i("TouchPad", "smlt_touch_move, delX = " + moveX
						+ ", delY = " + moveY);
				// Updated only after the delta is queued, so the next event measures from here.
				lastPoint.x = (int) event.getX();
				lastPoint.y = (int) event.getY();
				result = true;
			}
			break;
		default:
			result = gestureDetector.onTouchEvent(event);
			break;
		}
		
		return result;
	}
	
	
	/**
	 *滑动条触屏事件 
	 */
	private boolean onScrollBarTouch(MotionEvent event){
		// ACTION_MASK removes the pointer index, so secondary-pointer events fall through every
		// case and only single-pointer down, move and up are acted on.
		switch(event.getAction() & MotionEvent.ACTION_MASK){//元素单点触控事件
		case MotionEvent.ACTION_DOWN:
			scrollPressed = true;
			scrollLastPoint.x =  (int) event.getX();
			scrollLastPoint.y = (int) event.getY();
				
			Log.i("TouchPad", "scr_touch_down");
			break;
		case MotionEvent.ACTION_MOVE:
			// Scrolls only while pressed, when the step exceeds 1 px and the vertical change
			// exceeds about 1 px. Example: (40,100) to (41,104) gives a distance of about 4.12 and
			// dy = 4, so code 6 is sent; a negative dy sends code 5. Both carry 10,10 as the last
			// two fields.
			PointF p1 = new PointF(event.getX(), event.getY());
			PointF p2 = new PointF(scrollLastPoint.x, scrollLastPoint.y);				
			double dist = PathUtils.distance(p1, p2);
			if(scrollPressed	&& 
					dist - 1 > 10E-10f &&Math.abs(p1.y - p2.y) > 1.000001){
				if(p1.y - p2.y > 10E-10f){//向下移动
					socketThread.enqueueCommand("#L#LINK_C_S_MouseDO", 
							6, mouseBoardLayout.getWidth(), mouseBoardLayout.getHeight(), 10, 10);

					synchronized (socketThread) {
						socketThread.notifyAll();
					}
				}else if(p1.y - p2.y < 10E-10f){//向上移动
					socketThread.enqueueCommand("#L#LINK_C_S_MouseDO", 
							5, mouseBoardLayout.getWidth(), mouseBoardLayout.getHeight(), 10, 10);
					synchronized (socketThread) {
						socketThread.notifyAll();
					}
				}
				Log.i("TouchPad", "scr_touch_move");
			}
			// Updated on every move, even when nothing is sent, so a slow drag of 1 px or less per
			// event never scrolls.
			scrollLastPoint.x =  (int) event.getX();
			scrollLastPoint.y = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			scrollPressed = false;
			scrollLastPoint.x =  (int) event.getX();
			scrollLastPoint.y = (int) event.getY();
			Log.i("TouchPad", "scr_touch_up");
			break;
		}
		
		// Always consumes the event, so the strip keeps receiving the rest of the gesture.
		return true;
	}	
	
    /**
     * Shifts the slots left and stores the current time last, so with two slots it compares now
     * against the previous call. From cleared zeros the first call compares against 0 and is false
     * unless uptime is at most 500 ms; a press at 10000 then a release at 10300 gives 300, which
     * is true.
     */
    public static boolean isDoubleClick(long[] clickTimes){ //定义静态函数来实现双击过滤 
		System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1); //在每次单击事件后循环左移一个单位
		clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
		long firstTime = clickTimes[clickTimes.length - 1] - clickTimes[0];
		if (0L != 0L) {
			return firstTime - 500 >= 0 && firstTime - 500 <= 0;
		}
		return firstTime - 500 <= 0;
	}
	
    /**
     * Zeroes every slot so the next isDoubleClick compares against 0.
     */
    public static void clearClickTimes(long[] clickTimes){
    	for(int i = 0; i < clickTimes.length ; i++){
    		clickTimes[i] = 0;
    	}
    }	
    
    /**
     * 用于监听单击事件
     */
	@Override
	public void run() {
		// Runs 250 ms after a tap's release. In state 0 or 4 no double tap or drag has claimed the
		// tap, so a left click is sent and the state becomes 4. States 3 and 5 were already
		// handled by onDoubleTapEvent, so they reset to 0 without a click, and states 1 and 2 are
		// left alone.
		if(touchState != 2 && touchState != 1
				&& touchState != 3 && touchState != 5){
			OnLeftKeyClick(leftKeyButton);
			touchState = 4;
		}else if(touchState == 3 || touchState == 5){
			touchState = 0;
		}			
	}
	
	/** 手势监听
	 *
	 */
	public final class GestureListener extends GestureDetector.SimpleOnGestureListener{	
		private TouchBoardActivity activity;
		
		public GestureListener(){
			activity = TouchBoardActivity.this;
		}
		
		/**
		 * 
		 * 用于监听单击事件
		 * 
		 */
		@Override
		public final boolean onSingleTapUp(MotionEvent e){
			switch(e.getAction()){
			case MotionEvent.ACTION_DOWN:
				Log.i("TouchPad", "onSingleTapUp_Down");
				break;
			case MotionEvent.ACTION_MOVE:
				Log.i("TouchPad", "onSingleTapUp_Move");
				break;
			case MotionEvent.ACTION_UP:
    			// Skipped while a double-tap press is active (state 2), so the second tap does not
    			// queue a click; the posted Runnable is the activity itself, meaning run().
    			if(activity.touchState != 2 )
    				activity.messageHandler.postDelayed(activity, 250);
				break;
			}
			return super.onSingleTapUp(e);
		}

		@Override
		public final void onLongPress(MotionEvent event){
			Log.i("TouchPad", "onLongPress");
			super.onLongPress(event);
		}
		
		@Override
		public final boolean onScroll(MotionEvent previousEvent, MotionEvent currentEvent,
				float distanceX, float distanceY){
			switch(currentEvent.getAction()){
			case MotionEvent.ACTION_DOWN:
				Log.i("TouchPad", "onScroll_Down_2");
				break;								
			case MotionEvent.ACTION_MOVE:
				// Reached only while touchState is neither 1 nor 2, so this is plain pointer
				// motion and sends code 0 with the step from lastPoint.
				activity.currentPoint.x =  (int) currentEvent.getX();
				activity.currentPoint.y = (int) currentEvent.getY();
				int moveX = activity.currentPoint.x - activity.lastPoint.x;
				int moveY = activity.currentPoint.y - activity.lastPoint.y;
								
				activity.socketThread.enqueueCommand("#L#LINK_C_S_MouseDO", 
						0, activity.mouseBoardLayout.getWidth(), 
						activity.mouseBoardLayout.getHeight(), moveX, moveY);
				synchronized (activity.socketThread) {
					activity.socketThread.notifyAll();
				}
				Log.i("TouchPad", "onScroll_Move_2, delx = " + moveX
						+ ", dely = " + moveY);
				// Updated after sending so the next onScroll measures from this position.
				activity.lastPoint.x =  (int) currentEvent.getX();
				activity.lastPoint.y = (int) currentEvent.getY();
				break;
			case MotionEvent.ACTION_UP:
				Log.i("TouchPad", "onScroll_Up_2");
				break;
			}
			return super.onScroll(previousEvent, currentEvent, distanceX, distanceY);
		}
		
		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY){
			switch(e1.getAction()){
			case MotionEvent.ACTION_DOWN:
				Log.i("TouchPad", "onFling_Down");
				break;								
			case MotionEvent.ACTION_MOVE:
				Log.i("TouchPad", "onFling_Move");
				break;
			case MotionEvent.ACTION_UP:
				Log.i("TouchPad", "onFling_Up");
				break;
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
		@Override
		public final void onShowPress(MotionEvent e){
			switch(e.getAction()){
			case MotionEvent.ACTION_DOWN:
				Log.i("TouchPad", "onShowPress_Down");
				break;								
			case MotionEvent.ACTION_MOVE:
				Log.i("TouchPad", "onShowPress_Move");
				break;
			case MotionEvent.ACTION_UP:
				Log.i("TouchPad", "onShowPress_Up");
				break;
			}
			super.onShowPress(e);
		}
		
		@Override
		public final boolean onDown(MotionEvent e){
			Log.i("TouchPad", "OnDown");
			return true;
		}
		
		@Override
		public final boolean onDoubleTap(MotionEvent e){
			switch(e.getAction()){
			case MotionEvent.ACTION_DOWN:
				Log.i("TouchPad", "onDoubleTap_Down");
				break;								
			case MotionEvent.ACTION_MOVE:
				Log.i("TouchPad", "onDoubleTap_Move");
				break;
			case MotionEvent.ACTION_UP:
				Log.i("TouchPad", "onDoubleTap_Up");
				break;
			}
			return super.onDoubleTap(e);
		}
		
		@Override
		public final boolean onDoubleTapEvent(MotionEvent e){
    		switch(e.getAction()){
			case MotionEvent.ACTION_DOWN:
				// State 2 switches onMouseBoardTouch's move handling to the drag path; the press
				// time is recorded for the release check below.
				activity.touchState = 2;
				isDoubleClick(activity.clickTimes);
				break;								
			case MotionEvent.ACTION_MOVE:				
				Log.i("TouchPad", "onDoubleTapEvent_Move");
				break;
			case MotionEvent.ACTION_UP:
				// If the held second tap moved enough to start a drag, code 4 ends it and state 3
				// stops the pending run() from clicking.
				if(activity.touchState == 1 ){
					activity.socketThread.enqueueCommand("#L#LINK_C_S_MouseDO", 
							4, activity.mouseBoardLayout.getWidth(), 
							activity.mouseBoardLayout.getHeight(), 0, 0);
					
					synchronized (activity.socketThread) {
						activity.socketThread.notifyAll();
					}
					activity.touchState = 3;
					Log.i("TouchPad", "onDoubleTapEvent_DragUp");
				} else {
					// Otherwise, a release within 500 ms of the second press sends code 7 and sets
					// state 5; a slower release returns the state to 0 with nothing sent.
					if(isDoubleClick(activity.clickTimes)){
						activity.socketThread.enqueueCommand("#L#LINK_C_S_MouseDO", 
								7, activity.mouseBoardLayout.getWidth(), 
								activity.mouseBoardLayout.getHeight(), 0, 0);
						
						synchronized (activity.socketThread) {
							activity.socketThread.notifyAll();
						}
						activity.touchState = 5;
						Log.i("TouchPad", "onDoubleTapEvent_DBClick");
					}else{
						activity.touchState = 0;
						Log.i("TouchPad", "onDoubleTapEvent_Up");
					}
				}
				// Cleared on every release so the next double tap is timed only from its own
				// press.
				clearClickTimes(activity.clickTimes);
				break;
			default:
				Log.i("TouchPad", "onDoubleTapEvent_other: = " 
						+ e.getAction());
				break;
			}
			return super.onDoubleTapEvent(e);
		}
		
		@Override
		public final boolean onSingleTapConfirmed(MotionEvent e){
			switch(e.getAction()){
			case MotionEvent.ACTION_DOWN:
				Log.i("TouchPad", "onSingleTapConfirmed_Down");
				break;								
			case MotionEvent.ACTION_MOVE:
				Log.i("TouchPad", "onSingleTapConfirmed_Move");
				break;
			case MotionEvent.ACTION_UP:
				Log.i("TouchPad", "onSingleTapConfirmed_Up");
				break;
			}
			return super.onSingleTapConfirmed(e);
		}
	}
	
	public final class NoopReceiver extends BroadcastReceiver {
		public NoopReceiver() {
			super();
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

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

	@Override
	protected void onResume() {

		// While not connected, the application is asked to check the server and no receiver is
		// registered. Otherwise the receiver is registered once, with RECEIVER_NOT_EXPORTED on
		// Android 13 and later.
		if (!AppConfig.connected) {
			((IqApplication) getApplication())
					.checkServerConnection(this);
		} else {
			if (messageReceiver == null) {
				messageReceiver = new MessageReceiver(messageHandler);
			}
			if (messageReceiver.connected == false) {
				final IntentFilter messageFilter = new IntentFilter();
				messageFilter.addAction("GolbalMessage");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					registerReceiver(messageReceiver, messageFilter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					registerReceiver(messageReceiver, messageFilter);
				}
				messageReceiver.connected = true;
			}
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so the
		// flag guards it.
		if (messageReceiver != null && messageReceiver.connected) {
			unregisterReceiver(messageReceiver);
			messageReceiver.connected = false;
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (keyboardPopup != null) {
			if (keyboardPopup.isShowing() == true)
				keyboardPopup.dismiss();
		}
		
		// Closing the socket first lets the interrupt below end the sender: if it is in wait(),
		// interrupt throws InterruptedException there, and otherwise the loop's interrupted()
		// check stops it.
		if (socket != null && !socket.isClosed())
			socket.close();
		
		if(socketThread != null)
			synchronized(socketThread){
				socketThread.notifyAll();
				socketThread.interrupt();			
			}
			
		// Each view is detached before its bitmap is recycled so it no longer holds the recycled
		// bitmap.
		scrlBarTopImage.setImageBitmap(null);
		if (scrlBarTopBitmap != null && !scrlBarTopBitmap.isRecycled()) {
			scrlBarTopBitmap.recycle();
		}
		scrlBarBottomImage.setImageBitmap(null);
		if (scrlBarBottomBitmap != null && !scrlBarBottomBitmap.isRecycled()) {
			scrlBarBottomBitmap.recycle();
		}

		((IqApplication)getApplication()).
			activityRefs.remove(TouchBoardActivity.this.toString());

		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Same result handling as OnExitClick.
		if(shouldReturnResult){
			Intent data=getIntent();
			data.putExtra("TouchBoard_Result_Key", true);

			setResult(4, data);
		}
		finish();

	}
	
	public final class MessageHandler extends Handler {
		private WeakReference<TouchBoardActivity> activityRef;
		/**
		 * Messages are acted on only while the weak reference still returns the activity; code 1
		 * rechecks the server, 2 opens the show and finishes, and 3 sets shouldReturnResult.
		 */
		private TouchBoardActivity activity;

		public MessageHandler(TouchBoardActivity activity) {
			super();

			this.activity = TouchBoardActivity.this;
			activityRef = new WeakReference<TouchBoardActivity>(activity);
		}


		@Override
		public final void handleMessage(Message msg) {
			TouchBoardActivity activity = (TouchBoardActivity) activityRef
					.get();
			if (activity != null) {
				switch (msg.what) {
				case 1:
					((IqApplication) this.activity.getApplication())
						.checkServerConnection(activity);
					break;
				case 2:
					((IqApplication) this.activity.getApplication())
							.openPptShow(activity);
					activity.finish();
					break;
				case 3:
					activity.shouldReturnResult = true;
					break;
				}
			}
		}
	}
	
	public final class MessageReceiver extends BroadcastReceiver{
		public boolean connected = false;
		/**
		 * Holds the handler weakly and returns early once it has been collected.
		 */
		private WeakReference<MessageHandler> activityRef;
		private TouchBoardActivity activity;
		
		public MessageReceiver(MessageHandler activity) {
			super();
				
			this.activity = TouchBoardActivity.this;
			activityRef = new WeakReference<MessageHandler>(activity);
		}
		
		@Override
		public final void onReceive(Context context, Intent intent){
			MessageHandler activity = (MessageHandler) activityRef
					.get();
			
			if(activity == null)
				return;
			
			Message mes = activity.obtainMessage();
			
			if ("GolbalMessage".equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				// Substrings are checked in order and the first match sets the code; any other
				// message returns without sending anything.
				String message = bundle
						.getString("NetWorkMessage");
				//监听全局消息广播
				if(message.contains("#P#ANDROID_PC_S_KickOutStudent")
						|| message.contains("#P#ANDROID_SELF_SERVEREXITED"))
					mes.what = 1;
				else if(message.contains("#R#ANDROIDR_PC_T_RSWBInActivity"))
					mes.what = 2;
				else if(message.contains("#P#ANDROID_T_PC_OutPPT")
						|| message.contains("#L#LINK_S_C_EndSpeech"))
					mes.what = 3;
				else
					return;
				
				activity.sendMessage(mes);
			}
		}
	}
	
	// 发送消息的线程
	public final class SocketSenderThread extends Thread {
		/**
		 * FIFO queue: the sender always sends index 0 and then removes it.
		 */
		private List<String> pendingMessages;
		private TouchBoardActivity activity;
		
		public SocketSenderThread(){
			super();
			
			// The UI thread adds while this thread reads and removes, so every call is synchronized.
			pendingMessages = Collections.synchronizedList(new ArrayList<String>());
			activity = TouchBoardActivity.this;
		}
		
		@Override
		public final void run(){
			super.run();
			InetAddress address;
			DatagramPacket packet;
			byte[] data;
			AppSession appSession;
			PointF p1;
			
			try {
				appSession = AppSession.getInstance();
				p1 = new PointF(0, 0);
				
				// The head is removed whether or not the send succeeded, so a failing message
				// never blocks the ones behind it. When the queue is empty the thread waits on
				// itself until an enqueuer calls notifyAll.
				while (!interrupted()) {
					if (pendingMessages.size() > 0) {
						try {
							// The host is resolved for each packet, so a change to
							// AppConfig.serverHost applies from the next message.
							address = InetAddress.getByName(AppConfig.serverHost);
							data = pendingMessages.get(0).getBytes();
							packet = new DatagramPacket(data, 
									data.length, address, AppConfig.serverPort);
							activity.socket.send(packet);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						pendingMessages.remove(0);
					} else {
						synchronized (this) {
							this.wait();
						}
					}
				}
				// Routes a loop exit caused by interrupted() into the same catch as an interrupted
				// wait().
				throw new InterruptedException();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// 命令码：0 移动，1 左键，2 右键，3 开始拖动，4 结束拖动，5 向上滚动，6 向下滚动，7 双击
		public final void enqueueCommand(String messageHead, int commandState,
				int screenX, int screenY, int eventX, int eventY) {
			// Builds head@code@width@height@dx@dy; for example, code 0, 1080, 1500, 3, -2 gives
			// head + "@0@1080@1500@3@-2". It only queues, so callers must notify the thread
			// afterwards.
			StringBuffer sb = new StringBuffer();
			sb.append(messageHead);
			sb.append("@");
			sb.append(commandState);

			sb.append("@");
			sb.append(screenX);
			sb.append("@");
			sb.append(screenY);
			sb.append("@");
			sb.append(eventX);
			sb.append("@");
			sb.append(eventY);

			pendingMessages.add(sb.toString());
		}
	}

	@Override
	public final void onSend(String text) {
		// The text is appended as typed, so an "@" inside it is sent unchanged; nothing is sent
		// when the session has no connection.
		StringBuffer cmdBuffer = new StringBuffer();
		cmdBuffer.append("#L#LINK_C_S_TextInput");
		cmdBuffer.append("@");
		cmdBuffer.append(text);
		ServerConnection connection = AppSession.getInstance().connection;
		if (connection != null) {
			connection.sendCmd(cmdBuffer.toString());
		}
		
	}
	
	@Override
	public final void onDelete() {
		// The delete key is sent as special character 2.
		StringBuffer cmdBuffer = new StringBuffer();
		cmdBuffer.append("#L#LINK_C_S_InputSpChar");
		cmdBuffer.append("@");
		cmdBuffer.append("2");
		ServerConnection connection = AppSession.getInstance().connection;
		if (connection != null) {
			connection.sendCmd(cmdBuffer.toString());
		}
		
	}
	
	@Override
	public final void onEnter() {
		// The enter key is sent as special character 1, through the same connection as onSend.
		StringBuffer cmdBuffer = new StringBuffer();
		cmdBuffer.append("#L#LINK_C_S_InputSpChar");
		cmdBuffer.append("@");
		cmdBuffer.append("1");
		ServerConnection connection = AppSession.getInstance().connection;
		if (connection != null) {
			connection.sendCmd(cmdBuffer.toString());
		}
		
	}
}
