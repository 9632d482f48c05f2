/*
 * Runs a full-screen camera screen that takes a JPEG photo or records an MP4 video of at most 30
 * seconds through the legacy android.hardware.Camera API, then hands the saved file path back to
 * the caller with result code CAMERA_OK and the extras "CameraResult" and "key_Media_Type" (1 for
 * a photo, 2 for a video). A SurfaceHolder callback opens and configures the camera once the
 * preview surface exists, and the application object releases the camera and recorder on surface
 * destruction, pause and destroy. The captureState field (idle, taking, recording, finish) gates
 * the buttons, the camera key and the shake-triggered refocus. While recording, a background
 * TimerThread posts a message every second to MainHandler, which redraws the elapsed time; a
 * broadcast receiver turns "GolbalMessage" network messages into messages for the same handler.
 */
package app.res;

import static android.content.pm.PackageManager.FEATURE_CAMERA_FLASH;
import static android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
import static android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnInfoListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.res.RepeatingTimer.TickListener;

/**
 * Acts as the click listener for every button, the touch listener of the root view, the
 * accelerometer listener and the RepeatingTimer tick listener; part of its fields are declared
 * near the end of the class.
 */
public class CameraActivity extends Activity implements OnClickListener, OnTouchListener, SensorEventListener, TickListener {
	View focusView;
	private ImageView cancelButton;
	private ImageView changeFuncButton;
	/**
	 * False until the first accelerometer event, which seeds lastX, lastY and lastZ so that the
	 * first delta comes out as zero.
	 */
	private boolean sensorInitialized;
	private Sensor accelerometer;
	private SensorManager sensorManager;
	private float lastX;
	private ImageView recordVideoButton;
	private float lastZ;
	private float lastY;
	/**
	 * Also stored on the application object, which releases it through releaseRecorder; every
	 * release here is followed by setting this field to null.
	 */
	MediaRecorder mediaRecorder;
	private MainHandler mainHandler;
	private TextView recordTimeText;
	private MessageReceiver messageReceiver;
	private TimerThread timerThread;

	/**
	 * Registered in prepareRecorder; when a recording limit is hit it does what stopRecording
	 * does, but without checking or changing captureState.
	 */
	public final class RecordInfoListener implements OnInfoListener {
    	private CameraActivity activity;
    	
    	RecordInfoListener() {
			this.activity = CameraActivity.this;
		}
    	
		@Override
		public final void onInfo(MediaRecorder mr, int what, int extra) {
			// prepareRecorder sets a maximum duration of 30 * 1000 ms, so a recording that is
			// never stopped by hand ends here after 30 seconds.
			if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
				Log.i("CameraActivity", "已经达到最长录制时间/文件大小");
				if(mr != null) {
					if(activity.timerThread != null) {
						// notifyAll needs the monitor of the thread object, so the synchronized
						// block is required; without it notifyAll throws
						// IllegalMonitorStateException. The interrupt is what ends the timer loop.
						synchronized(activity.timerThread) {
							activity.timerThread.notifyAll();
							activity.timerThread.interrupt();
						}
					}
					// Reset to -1 so that a later tick treats the start time as unset and seeds it
					// again.
					activity.recordStartTime = -1;
					((IqApplication) activity.getApplication()).releaseRecorder();
					activity.mediaRecorder = null;
					
					// The launching intent is reused as the result intent; media type 2 marks a
					// video, and outputPath is the file prepareRecorder chose.
					Intent intent = activity.getIntent();
					Bundle bd = new Bundle();
					bd.putString("CameraResult", activity.outputPath);
					bd.putInt("key_Media_Type", 2);
					intent.putExtras(bd);
					activity.setResult(CAMERA_OK, intent);
					activity.finish();
				}
			}
		}
	}

	/**
	 * JPEG callback passed to takePicture: it decodes the bytes, mirrors the image when camera
	 * index 1 is open, writes it into AppConfig.cameraFolder and returns the path to the caller.
	 */
	final class PhotoCallback implements PictureCallback {
		private CameraActivity activity;
    	
    	private PhotoCallback() {
			this.activity = CameraActivity.this;
		}
    	
		@Override
		public final void onPictureTaken(byte[] data, Camera camera) {
			try {
				Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
				
				// Rotating 180 degrees about the Y axis of a graphics Camera yields a matrix that
				// flips the bitmap horizontally.
				if(activity.cameraId == 1) {
					Matrix mx = new Matrix();
					android.graphics.Camera cm = new android.graphics.Camera();
					cm.save();
					cm.rotateY(180);
					cm.getMatrix(mx );
					cm.restore();
					
					// createBitmap with the matrix returns a flipped copy; the source is recycled
					// at once so that two full-size bitmaps are not held.
					Bitmap nbm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mx, true);
					bm.recycle();
					bm = nbm;
				}
				
				// The name is "IMG_" followed by the current epoch milliseconds and ".jpg"; the
				// folder is created first if it does not exist.
				String dPath = AppConfig.cameraFolder + "IMG_" +Long.toString((new Date()).getTime())+".jpg";
				File d = new File(AppConfig.cameraFolder);
				if(!d.exists()) {
					d.mkdirs();
				}
				
				File f = new File(dPath);  
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
				bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
				// After takePicture the platform stops the preview, so it is restarted here before
				// the activity finishes.
				camera.stopPreview();
				camera.startPreview();
				bm.recycle();
				
				Toast toast = Toast.makeText(activity, LocaleStrings.get("TakePhotoSuccess"), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
				Intent intent = activity.getIntent();
				Bundle bd = new Bundle();
				bd.putString("CameraResult", dPath);
				bd.putInt("key_Media_Type", 1);
				intent.putExtras(bd);
				activity.setResult(CAMERA_OK, intent);
				activity.finish();
			} catch (Exception e) {
				e.printStackTrace();
				activity.captureState = STATE_idle;
				try {
					camera.startPreview();
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * Handles the four message kinds: 1 checks the server connection, 2 starts file downloads, 3
	 * unregisters and finishes the activity, 4 redraws the recording time. It holds a direct and a
	 * weak reference to the activity, and only the weak one is checked before handling.
	 */
	public final class MainHandler extends Handler {
    	private CameraActivity activity;
    	private WeakReference<CameraActivity> activityRef;
		
		public MainHandler(CameraActivity activity) {
			this.activity = CameraActivity.this;
			this.activityRef = new WeakReference<CameraActivity>(activity);
		}

	    @Override
	    public final void handleMessage(Message msg) {
	    	// If the activity has been collected, the message is dropped.
	    	CameraActivity activity = activityRef.get();

	        if(activity != null) {
	        	switch (msg.what) {
					case 1 : {
						((IqApplication)this.activity.getApplication()).checkServerConnection(activity);
					} break;
					case 2 : {
						String	filePath = (String)msg.obj;
						ServerConnection connection = AppSession.getInstance().connection;
						
						if (filePath != null && connection != null) {
							// The message object holds several paths separated by '@'; each one
							// gets its own FileDownloadTask that saves into
							// AppConfig.receiveFolder.
							String[] paths = filePath.split("@");
							
							for (String path : paths) {
								connection.new FileDownloadTask().execute(new String[]{path, AppConfig.receiveFolder});
							}
						}
					} break;
					case 3 : {
						((IqApplication)this.activity.getApplication()).unregisterActivity(activity);
						activity.finish();
					}break;
					case 4: {
						// On the first tick after a reset (recordStartTime is -1) the start time
						// is seeded, so that tick shows 00:00.
						if(activity.recordStartTime <= 0) {
							this.activity.recordStartTime = System.currentTimeMillis();
						}
						// The elapsed seconds are shown as two-digit minutes and seconds. Example:
						// 75 seconds gives hour 0, min (75 - 0) / 60 = 1, sec 75 - 0 - 60 = 15,
						// shown as "01:15".
						long secends = (System.currentTimeMillis()-activity.recordStartTime)/1000;
						int hour=(int)(secends/3600);
						int min=(int)((secends-hour*60)/60);
						int sec=(int)(secends-hour*60-min*60);
						String timeText = (min > 9 ? Integer.toString(min) + ":" : "0" + Integer.toString(min) + ":") + (sec > 9 ? Integer.toString(sec) : "0" + Integer.toString(sec));
						activity.recordTimeText.setText(timeText);
					}break;
				}
			}
	        super.handleMessage(msg);
	    }
	}

    /**
     * Registered in onResume and unregistered in onPause, with the registered flag recording which
     * of the two happened last. It reads the "NetWorkMessage" extra and forwards matches to the
     * handler.
     */
    public final class MessageReceiver extends BroadcastReceiver {
    	private CameraActivity activity;
    	private WeakReference<MainHandler> handlerRef;
		public boolean registered = false;
		
		public MessageReceiver(MainHandler handler) {
			this.activity = CameraActivity.this;
			this.handlerRef = new WeakReference<MainHandler>(handler);
		}
		
        @Override
        public final void onReceive(Context context, Intent intent) {
        	// The handler is held weakly; once it is gone, broadcasts are ignored.
        	MainHandler handler = handlerRef.get();
            
        	if(handler == null) {
        		return;
        	}
        		
			Message msg = handler.obtainMessage();

            String action = intent.getAction();  
            if ("GolbalMessage".equals(action)) {
                Bundle bd = intent.getExtras();  

                String ab = (String)bd.getString("NetWorkMessage");
                // The message is split on '@' into fields; the markers below are matched against
                // the whole string.
                String[] AB = ab.split("@");
                
                // Either of these two markers leads to message 1, a server connection check.
                if(ab.contains("#P#ANDROID_PC_S_KickOutStudent") || ab.contains("#P#ANDROID_SELF_SERVEREXITED")) {
					msg.what = 1;
					handler.sendMessage(msg);
                }
                else if(ab.contains("#P#ANDROID_S_PC_StuPushContent")) {
                	if(AB.length > 1) {
                		// When the second field is "3", the path string is rebuilt from all fields
                		// except the last three. Example: "a@3@b@c@d@e" has 6 fields, so fields 0
                		// to 2 are joined into "a@3@b", with no '@' after index 2.
                		if("3".equals(AB[1])) {
							msg.what = 2;
    						StringBuilder sbReceivePath = new StringBuilder();
    						for (int i = 0; i < AB.length-3; i++) {
    							sbReceivePath.append(AB[i]);
    							if(i != AB.length-4)
    								sbReceivePath.append("@");
    						}
    						msg.obj = sbReceivePath.toString();
                			handler.sendMessage(msg);
                		}
                	}
                }
                else if(ab.contains("#R#ANDROIDR_PC_T_ClassInfo")) {
                	// The user name is taken as the text from index 26 to the end of the message.
                	AppConfig.userName=ab.substring(26,ab.length());
                }
                else if(ab.contains("#R#ANDROIDR_PC_T_RSWBInActivity")) {
					// Message 3 unregisters the activity from the application and closes it.
					msg.what = 3;
                	handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Ties the camera to the preview surface's lifecycle and receives the results of autoFocus
     * calls.
     */
    final class PreviewCallback implements SurfaceHolder.Callback, AutoFocusCallback {
    	private CameraActivity activity;
    	
    	private PreviewCallback() {
			this.activity = CameraActivity.this;
		}
		
	    @Override
	    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	    	if(activity.camera != null) {
				try {
					activity.camera.stopPreview();
				} catch (Exception e) {
					//ignore: tried to stop a non-existent preview
				}
			    try {
			    	activity.camera.setPreviewDisplay(holder);
			    	activity.camera.startPreview();
			    	
			    	// Skipped while recording because a successful autofocus ends by switching to
			    	// the continuous picture focus mode.
			    	if(activity.captureState != STATE_RECORDING) {
						activity.camera.cancelAutoFocus();
			    		activity.camera.autoFocus(this);
			    	}
			    } catch (Exception e){
			        Log.d("CameraActivity", "Error starting camera preview: " + e.getMessage());
			    }
	    	}
	    }

	    @Override
		public final void surfaceCreated(SurfaceHolder holder) {
			// The Surface has been created, now tell the camera where to draw the preview.
			try {
				// The first time, the back-facing camera is chosen; later, such as after a switch,
				// the surface reopens the camera that was last selected.
				if(activity.cameraId == -1) {
		    		activity.cameraId = findCameraId(CAMERA_FACING_BACK);
		    	}
				
				// The application keeps its own reference so that its releaseCamera can free the
				// device.
				activity.camera = Camera.open(activity.cameraId);
				((IqApplication) activity.getApplication()).camera = activity.camera;
				
				// Parameters are read only once and then reused; the camera switch in onClick
				// replaces them with those of the new camera.
				if(activity.cameraParams == null) {
					activity.cameraParams = activity.camera.getParameters();
				}
				List<Size> sizes = activity.cameraParams.getSupportedPreviewSizes();
				
				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				
				//setPreviewSize
				Size previewSize = CameraSizes.choose((ArrayList<Size>) sizes);
				// Scales the surface so that it keeps the preview's aspect ratio inside the screen
				// size.
				Point p = computeFixedSize(previewSize, dm.widthPixels, dm.heightPixels);
				//set the surface fixed size
				holder.setFixedSize(p.x, p.y);
				
				activity.cameraParams.setPreviewSize(previewSize.width, previewSize.height);
				activity.cameraParams.setPreviewFrameRate(5);
				
				activity.camera.setParameters(activity.cameraParams);
				activity.camera.setDisplayOrientation(DisplayUtil.getDisplayRotation(CameraActivity.this));
				activity.camera.setPreviewDisplay(holder);
				activity.camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	    @Override
		public final void surfaceDestroyed(SurfaceHolder arg0) {
	    	((IqApplication) activity.getApplication()).releaseCamera();
			activity.camera = null;
		}

	    @Override
		public final void onAutoFocus(boolean success, Camera camera) {
	    	if(success) {
	    		if(activity.camera != null) {
	    			if(activity.cameraParams == null) {
	    				activity.cameraParams = activity.camera.getParameters();
	    			}
	    			List<String> fmodes = activity.cameraParams.getSupportedFocusModes();
	    			if(fmodes != null) {
	    				if(fmodes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
	    					activity.cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
	    				}
	    			}
	    			
					activity.camera.setParameters(activity.cameraParams);
					activity.camera.cancelAutoFocus();
				}
	    	}
	    	
	    	// FocusHideTask is posted one second later whether or not focusing worked.
	    	activity.mainHandler.postDelayed(new FocusHideTask(activity), 1000);
		}
	}

	/**
	 * Prepares and starts the recorder on a background thread, then reports the outcome on the
	 * main thread.
	 */
	public final class RecordTask extends AsyncTask<Void, Void, Boolean> {
		private CameraActivity activity = CameraActivity.this;
		
		private Boolean startRecording() {
			// start is called only after prepareRecorder succeeded; on failure the recorder is
			// released and the field cleared.
			if(activity.prepareRecorder()) {
				activity.mediaRecorder.start();
				
				// At most one timer thread is created per activity; an existing one is kept.
				if(activity.timerThread == null) {
			        activity.timerThread = activity.new TimerThread(activity.mainHandler);
			        activity.timerThread.start();
				}
				return true;
			}
			else {
				((IqApplication) activity.getApplication()).releaseRecorder();
				activity.mediaRecorder = null;
				return false;
			}
		}
		
		@Override
		protected final Boolean doInBackground(Void... params) {
			return startRecording();
		}

		@Override
		protected final void onPostExecute(Boolean result) {
			// A failed start shows a toast (duration 1 is Toast.LENGTH_LONG) and closes the screen
			// without setting a result; success makes the time text visible.
			if(!result) {
				Toast toast = Toast.makeText(activity, LocaleStrings.get("RecordFail"), 1);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				activity.finish();
			}
			else {
				activity.recordTimeText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sends message 4 to MainHandler once per second until interrupted; the handler is weakly
	 * held.
	 */
	public final class TimerThread extends Thread {
		private CameraActivity activity;
		
		private WeakReference<MainHandler> handlerRef;
		private boolean running = false;
		
		public TimerThread(MainHandler handler) {
			this.activity = CameraActivity.this;
			this.handlerRef = new WeakReference<MainHandler>(handler);
		}
		
		@Override
		public final void run() {
	        Log.e("ThreadError","TimerThrea: + thread:-"+Thread.currentThread().getName());
	        
	        MainHandler handler = handlerRef.get();
	        try {
                // interrupted() clears the flag as it checks it; an interrupt during sleep throws
                // InterruptedException instead, and both ways end in the catch below.
                while(!interrupted()) {
                	Thread.sleep(1000);
                	Message msg = handler.obtainMessage();
		    		msg.what = 4;
		    		if(handler != null)
		    			handler.sendMessage(msg);
		    	}
                
                // Throwing after the loop sends both ways of leaving it into the same empty catch,
                // so the thread just ends.
                throw new InterruptedException();
            }
            catch (InterruptedException r) {
            }
	        catch (Exception e) {
			}
		}
	}

	@Override
	protected void onCreate(Bundle bd) {
		super.onCreate(bd);
		
		// requestWindowFeature must come before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//blocked status bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//keep screen light
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_camera);
		
		rootView = findViewById(R.id.rltRoot_Camera);
		rootView.setOnTouchListener(this);
		
		takePicButton = (ImageView) findViewById(R.id.imgvTakePic_Camera);
		takePicButton.setOnClickListener(this);
		flashButton = (ImageView) findViewById(R.id.imgvFlashLight_Camera);
		flashButton.setOnClickListener(this);
		changeCameraButton = (ImageView) findViewById(R.id.imgvChangeCamera_Camera);
		changeCameraButton.setOnClickListener(this);
		recordVideoButton = (ImageView) findViewById(R.id.imgvRecordVideo_Camera);
		recordVideoButton.setOnClickListener(this);
		cancelButton = (ImageView) findViewById(R.id.imgvCancel_Camera);
		cancelButton.setOnClickListener(this);
		previewSurface = (SurfaceView) findViewById(R.id.srfvCanvas_Camera);
		previewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		recordTimeText = (TextView) findViewById(R.id.txtvRecordTime_Camera);
		recordTimeText.setVisibility(View.GONE);
		previewSurface.getHolder().setKeepScreenOn(true);
		// This callback drives opening, resizing and releasing the camera.
		previewSurface.getHolder().addCallback(new PreviewCallback());
		
		changeFuncButton = (ImageView) findViewById(R.id.imgvChangeFunc_Camera);
		changeFuncButton.setOnClickListener(this);
		
		focusView = findViewById(R.id.view_focus);
		
		Intent intent = getIntent();
		if(intent != null) {
			Bundle bundle = intent.getExtras();
			if(bundle != null) {
				// If the caller passed a media type, the button that switches between photo and
				// video is hidden.
				if(bundle.containsKey("key_Media_Type")) {
					changeFuncButton.setVisibility(View.GONE);
				}
				else {
					changeFuncButton.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// The flash button shows only on devices with a camera flash.
		if(this.getPackageManager().hasSystemFeature(FEATURE_CAMERA_FLASH)) {
			flashButton.setVisibility(View.VISIBLE);
		}
		else {
			flashButton.setVisibility(View.GONE);
		}
		
		// Looks up the same view as above and sets its text to "00:00" before any tick.
		recordTimeText = (TextView)findViewById(R.id.txtvRecordTime_Camera);
		recordTimeText.setText("00:00");
		
		// Created on the main thread, so its messages are handled there; the receiver and
		// TimerThread send to it.
		mainHandler = new MainHandler(this);
		// Created here but only enabled in onResume; prepareRecorder reads its last orientation.
		orientationListener = new OrientationListener(this);
		//获取传感器管理器
		sensorManager = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE);
        //获取加速度感应器
        accelerometer = sensorManager.getDefaultSensor(
            Sensor.TYPE_ACCELEROMETER);
        
        ((IqApplication)this.getApplication()).activityRefs.put(this.toString(), new SoftReference<Activity>(this));
	}

	@Override
	protected void onDestroy() {
		if(timerThread != null) {
			synchronized(timerThread) {
				timerThread.notifyAll();
				timerThread.interrupt();
			}
		}
		((IqApplication) this.getApplication()).releaseRecorder();
		mediaRecorder = null;
		((IqApplication) this.getApplication()).releaseCamera();
		camera = null;
		super.onDestroy();
	}

	@Override
    protected void onPause() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		if(this.orientationListener != null) {
			this.orientationListener.disable();
		}
		((IqApplication) this.getApplication()).releaseRecorder();
		mediaRecorder = null;
		((IqApplication) this.getApplication()).releaseCamera();
		camera = null;
		// The flag stops a second unregisterReceiver, which would throw IllegalArgumentException.
		if (messageReceiver != null && messageReceiver.registered) {
			this.unregisterReceiver(messageReceiver);
			messageReceiver.registered = false;
		}

		super.onPause();
	}

	@Override
    protected void onResume() {
		// register this class as a listener for the orientation and
		// accelerometer sensors
        if(sensorManager != null) {
        	sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
		if (this.orientationListener != null) {
			this.orientationListener.enable();
		}
		if (messageReceiver == null) {
			messageReceiver = new MessageReceiver(mainHandler);
		}
		if (!messageReceiver.registered) {
			IntentFilter itf = new IntentFilter();
			itf.addAction("GolbalMessage");
			// From API 33 on, the receiver is registered as not exported, so broadcasts from other
			// apps do not reach it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				this.registerReceiver(messageReceiver, itf, Context.RECEIVER_NOT_EXPORTED);
			}
			else {
				this.registerReceiver(messageReceiver, itf);
			}
			messageReceiver.registered = true;
		}

		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.camera, menu);
		return true;
	}

	/**
     * @see android.app.Activity#onStart()
     */
	@Override
    protected void onStart() {
        super.onStart();
    }

    /**
     *
     * @see android.app.Activity#onStop()
     */
	@Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * @see android.app.Activity#onRestart()
     */
	@Override
    protected void onRestart() {
        super.onRestart();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_CAMERA: {
				if (camera != null) {
					if (event.getRepeatCount() == 0) {
						if ((System.currentTimeMillis() - lastFinishTime) > INTERNAL) {
							if(captureState == STATE_idle)
							{
								captureState = STATE_TAKING;
								camera.takePicture(null, null, new PhotoCallback());
							}
						}
					}
				}
			} break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		if(!sensorInitialized) {
			// 第一次不计算
			lastX = x;
			lastY = y;
			lastZ = z;
			sensorInitialized = true;
		}
		float deltaX = Math.abs(lastX - x);
		float deltaY = Math.abs(lastY - y);
		float deltaZ = Math.abs(lastZ - z);

		// Example: x going from 0.10 to 0.45 gives a delta of 0.35, which is above 0.3 and
		// triggers a refocus if the other conditions hold.
		if(deltaX > 0.3 || deltaY > 0.3 || deltaZ > 0.3) {
			if(captureState != STATE_TAKING && captureState != STATE_finish) {
				if(System.currentTimeMillis() - lastSensorFocusTime >= 3000) {
					if(camera != null && captureState != STATE_RECORDING) {
						lastSensorFocusTime = System.currentTimeMillis();
						
						if(cameraParams == null) {
							cameraParams = camera.getParameters();
						}
						List<String> fmodes = cameraParams.getSupportedFocusModes();
						if(fmodes != null) {
							if(fmodes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
								cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
								camera.setParameters(cameraParams);
							}
						}
						
						// Cancelling autofocus lets continuous focus run again from the current
						// scene.
						camera.cancelAutoFocus();
					}
				}
			}
		}

		// Stored on every event, so each delta compares two consecutive readings, not a fixed
		// baseline.
		lastX = x;
		lastY = y;
		lastZ = z;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		 //not needed
	}

	@Override
	public void onClick(View v) {
		long now = System.currentTimeMillis();
		if((now - lastFinishTime) <= INTERNAL) {
			return;
		}
		// The state becomes TAKING before takePicture, so further taps are ignored until
		// PhotoCallback finishes the activity or sets the state back to idle.
		if(v.getId() == R.id.imgvTakePic_Camera) {
			if(camera != null) {
				if(captureState == STATE_idle)
				{
					captureState = STATE_TAKING;
					if(cameraParams == null) {
						cameraParams = camera.getParameters();
					}
					cameraParams.setPictureFormat(ImageFormat.JPEG);
					List<Size> list = cameraParams.getSupportedPictureSizes();
					Size si = CameraSizes.choose((ArrayList<Size>) list);
					cameraParams.setPictureSize(si.width, si.height);
					cameraParams.setJpegQuality(100);
					camera.setParameters(cameraParams);
					camera.takePicture(null, null, new PhotoCallback());
				}
			}
		}
		else if(v.getId() == R.id.imgvChangeCamera_Camera) {
			// Switching is allowed only while idle, since taking or recording uses the open
			// camera.
			if(captureState != STATE_idle) {
				return;
			}
			try {
				((IqApplication) this.getApplication()).releaseCamera();
				camera = null;
	    		// When cameraId equals CAMERA_FACING_BACK, the front-facing camera is selected and
	    		// the flash is turned off and hidden; otherwise the back-facing one is selected
	    		// and the flash button comes back.
	    		if(cameraId == CAMERA_FACING_BACK) {
	    			//关闭后置摄像头，打开前置摄像头
	    			cameraId = findCameraId(CAMERA_FACING_FRONT);
	    			if(this.getPackageManager().hasSystemFeature(FEATURE_CAMERA_FLASH)) {
	    				turnOffFlash();
	    				flashButton.setVisibility(View.GONE);
	    			}
	    		}
	    		else {
	    			//关闭前置摄像头，打开后置摄像头
	    			cameraId = findCameraId(CAMERA_FACING_BACK);
	    			if(this.getPackageManager().hasSystemFeature(FEATURE_CAMERA_FLASH)) {
	    				this.flashButton.setSelected(false);
	    				flashButton.setVisibility(View.VISIBLE);
	    			}
	    		}
	    		
				SurfaceHolder holder = previewSurface.getHolder();
				// Repeats the setup of surfaceCreated, but always reads fresh parameters because
				// the cached ones belong to the old camera.
				camera = Camera.open(cameraId);
				((IqApplication) this.getApplication()).camera = camera;
				cameraParams = camera.getParameters();
				List<Size> sizes = cameraParams.getSupportedPreviewSizes();
				
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				
				//setPreviewSize
				Size previewSize = CameraSizes.choose((ArrayList<Size>) sizes);
				Point p = computeFixedSize(previewSize, dm.widthPixels, dm.heightPixels);
				//set the surface fixed size
				holder.setFixedSize(p.x, p.y);
				
				cameraParams.setPreviewSize(previewSize.width, previewSize.height);
				cameraParams.setPreviewFrameRate(5);
				
				camera.setParameters(cameraParams);
				camera.setDisplayOrientation(DisplayUtil.getDisplayRotation(this));
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(v.getId() == R.id.imgvFlashLight_Camera) {
			if(captureState != STATE_idle) {
				return;
			}
			if(!this.getPackageManager().hasSystemFeature(FEATURE_CAMERA_FLASH)) {
				return;
			}
			
			// Turns the torch on when supported; flashOn and the selected look are set even if
			// torch mode is not offered.
			if(!flashOn) {
				if(camera != null) {
					if(cameraParams == null) {
						cameraParams = camera.getParameters();
					}
					List<String> modes = cameraParams.getSupportedFlashModes();
					if(modes != null) {
						if(modes.contains(Parameters.FLASH_MODE_TORCH)) {
							cameraParams.setFlashMode(Parameters.FLASH_MODE_TORCH);
							camera.setParameters(cameraParams);
						}
					}
					
					flashOn = true;
					flashButton.setSelected(true);
				}
				if(flashOn) {
					flashButton.setSelected(true);
				}
			}
			else {
				turnOffFlash();
				if(!flashOn) {
					flashButton.setSelected(false);
				}
			}
		}
		else if(v.getId() == R.id.imgvRecordVideo_Camera) {
			// The selected state of the record button marks a running recording, so a second tap
			// stops it.
			if(recordVideoButton.isSelected()) {
				stopRecording();
			}
			else {
				if(captureState == STATE_idle)
				{
					// The state is set before the recording starts asynchronously, so the other
					// buttons are blocked right away; the switch, flash and mode buttons are also
					// hidden.
					captureState = STATE_RECORDING;
					if(mediaRecorder == null) {
						mediaRecorder = new MediaRecorder();
						((IqApplication) this.getApplication()).mediaRecorder = mediaRecorder;
					}
					recordVideoButton.setSelected(true);
					changeCameraButton.setVisibility(View.GONE);
					flashButton.setVisibility(View.GONE);
					changeFuncButton.setVisibility(View.GONE);
					
					Window win = getWindow();
					// A 500 ms ValueAnimator from 0.5 to 0.9 feeds its updates to
					// WindowAlphaListener along with the window.
					ValueAnimator fadeAnim = ValueAnimator.ofFloat(0.5f,0.9f);
					fadeAnim.setDuration(500);
					fadeAnim.addUpdateListener(new WindowAlphaListener(this, win));
					fadeAnim.start();
					
					// prepareRecorder and start run off the main thread inside RecordTask.
					new RecordTask().execute(new Void[]{null, null, null});
				}
			}
		}
		else if(v.getId() == R.id.imgvCancel_Camera) {
			// While idle, cancel returns an empty path with media type 1; while recording, it
			// stops and returns the video; other states ignore it.
			switch (captureState) {
				case STATE_idle : {
					Intent intent = getIntent();
					Bundle bd = new Bundle();
					bd.putString("CameraResult", "");
					bd.putInt("key_Media_Type", 1);
					intent.putExtras(bd);
					setResult(CAMERA_OK, intent);
					finish();
					
				} break;
				
				case STATE_RECORDING : {
					stopRecording();
					
				} break;
			}
		}
		else if(v.getId() == R.id.imgvChangeFunc_Camera) {
			if(captureState != STATE_idle) {
				return;
			}
			// Toggles which of the photo and record buttons is visible, with the mode button's
			// selected state marking video mode.
			if(takePicButton.getVisibility() == View.VISIBLE) {
				changeFuncButton.setSelected(true);
				recordVideoButton.setVisibility(View.VISIBLE);
				takePicButton.setVisibility(View.GONE);
			}
			else {
				changeFuncButton.setSelected(false);
				takePicButton.setVisibility(View.VISIBLE);
				recordVideoButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Does nothing without an open camera; otherwise sets flash mode off where supported and
	 * always clears flashOn and the selected look.
	 */
	private void turnOffFlash() {
		if(camera != null) {
			if(cameraParams == null) {
				cameraParams = camera.getParameters();
			}
			List<String> modes = cameraParams.getSupportedFlashModes();
			if(modes != null) {
				if(modes.contains(Parameters.FLASH_MODE_OFF)) {
					cameraParams.setFlashMode(Parameters.FLASH_MODE_OFF);
					camera.setParameters(cameraParams);
				}
			}
			
			flashOn = false;
			flashButton.setSelected(false);
		}
	}
	
	/**
	 * The guard makes the stop run only once; the finish state also blocks the sensor refocus and
	 * the cancel button from then on.
	 */
	private void stopRecording() {
		if(captureState != STATE_RECORDING) {
			return;
		}
		else {
			captureState = STATE_finish;
		}
		if(timerThread != null) {
			synchronized(timerThread) {
				timerThread.notifyAll();
				timerThread.interrupt();
			}
		}
		recordStartTime = -1;
		((IqApplication) this.getApplication()).releaseRecorder();
		mediaRecorder = null;

		// Disabled so that taps before the activity closes do nothing.
		recordVideoButton.setEnabled(false);
		Intent intent = getIntent();
		Bundle bd = new Bundle();
		bd.putString("CameraResult", outputPath);
		bd.putInt("key_Media_Type", 2);
		intent.putExtras(bd);
		setResult(CAMERA_OK, intent);
		finish();
	}
	
	/**
	 * Needs an open camera and a non-null mediaRecorder, and runs on RecordTask's background
	 * thread. The MediaRecorder steps keep the order it requires: unlock the camera, reset, set
	 * camera and sources, set profile, output file and preview, then prepare.
	 */
	public final boolean prepareRecorder() {
		// The file name is the current epoch milliseconds plus ".mp4" inside
		// AppConfig.videoFolder.
		outputPath = AppConfig.videoFolder + Long.toString((new Date()).getTime()) + ".mp4";
		File dir = new File(AppConfig.videoFolder);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		
		if(cameraParams == null) {
			cameraParams = camera.getParameters();
		}
		DisplayMetrics dm = new DisplayMetrics();
		((CameraActivity)this).getWindowManager().getDefaultDisplay().getMetrics(dm);
			
		// The video frame size is the same size CameraSizes chooses for the preview.
		Size previewSize = CameraSizes.choose((ArrayList<Size>) cameraParams.getSupportedPreviewSizes());
		List<String> fmodes = cameraParams.getSupportedFocusModes();
		if(fmodes != null) {
			if(fmodes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				camera.setParameters(cameraParams);
			}
		}
		
		camera.cancelAutoFocus();
		// Starts from the high quality profile and overrides size, MP4 format, H.264 and AAC
		// codecs; 2097152 is 2 * 1024 * 1024 bits per second of video.
		CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
		profile.videoFrameWidth = previewSize.width;
		profile.videoFrameHeight = previewSize.height;
		profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4; //视频输出格式为MP4
		profile.videoCodec = MediaRecorder.VideoEncoder.H264; //视频编码方式为H264
		profile.audioCodec = MediaRecorder.AudioEncoder.AAC;//音频编码方式为aac
		profile.videoBitRate = 2097152;
		profile.audioBitRate = 5242880;
		
    	// The camera must be unlocked before MediaRecorder can take it over through setCamera.
    	camera.unlock();
    	mediaRecorder.reset();
    	// Set sources
    	mediaRecorder.setCamera(camera);
    	mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
    	mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
    	mediaRecorder.setProfile(profile);
        mediaRecorder.setOutputFile(outputPath);
    	mediaRecorder.setPreviewDisplay(previewSurface.getHolder().getSurface());
      	mediaRecorder.setMaxDuration(30*1000);
       mediaRecorder.setOnInfoListener(new RecordInfoListener());

	   	// Only orientations strictly between 80 and 100 degrees set a 180 degree hint: 90 sets it,
	   	// 100 does not, and -1 (orientation unknown) does not.
	   	if(orientationListener != null && orientationListener.orientation > 80 && orientationListener.orientation < 100) {
	   		mediaRecorder.setOrientationHint(180);
	   	}

    	try {
        	Log.d("CameraActivity", "bf mRecorder.prepare()");
            // Any failure of prepare releases the recorder and returns false, which RecordTask
            // turns into a toast and finishing the activity.
            mediaRecorder.prepare();
        	Log.d("CameraActivity", "af mRecorder.prepare()");
    	}
    	catch(IllegalStateException e) {
    		e.printStackTrace();
			((IqApplication) this.getApplication()).releaseRecorder();
			mediaRecorder = null;
			return false;
    	} catch (IOException e) {
    		e.printStackTrace();
			((IqApplication) this.getApplication()).releaseRecorder();
			mediaRecorder = null;
			return false;
		}
		catch (Exception e) {
			e.printStackTrace();
			((IqApplication) this.getApplication()).releaseRecorder();
			mediaRecorder = null;
			return false;
		}

		return true;
	}
	
	/**
	 * Values of captureState; STATE_finish is set only by stopRecording.
	 */
	private static final int STATE_idle = 0;
	private static final int STATE_TAKING = 1;
	private static final int STATE_RECORDING = 2;
	private static final int STATE_finish = 3;

	/**
	 * Result code sent back with every result this activity sets.
	 */
	private static final int CAMERA_OK = 171;

	public static boolean isActive = true;

	/**
	 * Debounce interval in ms, measured from lastFinishTime.
	 */
	private static final int INTERNAL = 2000;
	
	private OrientationListener orientationListener;
	private View rootView;
	private ImageView takePicButton = null;
	private ImageView flashButton = null;
	private ImageView changeCameraButton = null;
	private TextView infoText = null;
	private SurfaceView previewSurface = null;
	Camera camera = null;
	private Parameters cameraParams = null;
	/**
	 * -1 means no camera chosen yet; surfaceCreated then picks the back-facing one.
	 */
	private int cameraId = -1;
	private boolean flashOn = false;
	private boolean focusLocked = false;
	private String outputPath = null;
	/**
	 * -1 means unset; the first tick message sets it to the current time.
	 */
	private long recordStartTime = -1;
	private long lastFinishTime = 0;
	private int captureState = STATE_idle;//0待拍照，1拍照中 2录像中
	private long lastSensorFocusTime = 0;

	@Override
	public final void onTick() {
	    if (focusView.getVisibility() != View.GONE) {
	    	focusView.setBackgroundDrawable(null);
		    focusView.setVisibility(View.GONE);
	    }
	}
	
	/**
	 * Fits the preview's aspect ratio into the window: if the preview is wider than the window,
	 * the width is kept and the height derived; otherwise the height is kept. The 1e-08f terms
	 * keep divisions off zero, and a zero preview height keeps the ratio 1.0.
	 */
	private static Point computeFixedSize(Size previewSize, int windowWidth, int windowHeight) {
		float previewRatio = 1.0f;
		float defaultWindowRatio = 1.0f;
		int fixedWidth = previewSize.width;
		int fixedHeight = previewSize.height;
		if (previewSize.height > 0) {
			previewRatio = previewSize.width / (previewSize.height + 1e-08f);
		}
		// keep the window width unless the preview is not wider than the window
		if (!(previewRatio - (windowHeight > 0 ? windowWidth / (windowHeight + 1e-08f) : defaultWindowRatio) > 1e-08f)) {
			fixedHeight = windowHeight;
			windowWidth = (int) (windowHeight * previewRatio);
		} else {
			// Example: preview 1280x720 (ratio 1.778) in a 1080x1920 window (ratio 0.5625) gives
			// height (int)(1080 / 1.778) = 607, so (1080, 607). A 640x480 preview in 1920x1080
			// takes the other branch and gives (1440, 1080).
			fixedHeight = (int) (windowWidth / previewRatio);
		}
		return new Point(windowWidth, fixedHeight);
	}

	/**
	 * Returns the index of the first camera whose facing matches, scanning in index order.
	 */
	public static int findCameraId(int facing) {
		// Search for the desired camera.  
	    int numberOfCameras = Camera.getNumberOfCameras();  
	    Camera.CameraInfo info = new Camera.CameraInfo();  
	    for ( int i = 0; i < numberOfCameras; i++ ) {  
	        Camera.getCameraInfo( i, info );  
	        if ( info.facing == facing ) {  
	            return i;  
	        }  
	    }
	    
	    // Returns 2 when no camera has the requested facing.
	    return 2;
	}
    
    /**
     * Records the latest device orientation in degrees for prepareRecorder; it is enabled in
     * onResume and disabled in onPause.
     */
    public final class OrientationListener extends OrientationEventListener {
    	private CameraActivity activity;
        public int orientation = 0;
        
        public OrientationListener(Context context) {
            super(context);
            this.activity = CameraActivity.this;
        }

        @Override
        public final void onOrientationChanged(int orientation) {
        	
        	Log.i("CameraActivity", "onOrientationChanged:" + String.valueOf(orientation));
        	
            this.orientation = orientation;
        }
    }
}
