/*
 * Runs a QR scanning screen. The preview surface's lifecycle drives setup: initCamera opens and
 * configures the camera kept on the shared CameraManager and creates a CaptureHandler for
 * decoding. onPause tears down in a fixed order: mark the handler done, stop the preview and clear
 * the frame and focus callbacks, stop and join the decode thread, drop queued messages, then
 * release the camera. hasSurface tells onResume whether to initialise at once or wait for
 * surfaceCreated, and the TimeoutScheduler made in onCreate is shut down in onDestroy.
 */
package app.res;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * The camera is opened once the preview surface exists and is released in onPause.
 */
public class QrScanActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Null while paused, and stays null when initCamera fails; onPause uses that to tell whether
	 * decoding was started.
	 */
	public CaptureHandler handler;
	public ViewfinderView viewfinderView;
	/**
	 * Set on every onResume, whether or not the camera opened; CameraManager keeps its own
	 * previewing flag, which onPause checks.
	 */
	public boolean previewing;

	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between
	 * initialising now and waiting for the callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String promptWord;
	private boolean ringerSilent;
	public TimeoutScheduler executor;	
	private final MediaPlayer.OnCompletionListener completionListener;
	
	public QrScanActivity(){
		super();
		// Rewinds the player once playback has finished.
		completionListener = new MediaPlayer.OnCompletionListener() {
			@Override
			public final void onCompletion(MediaPlayer player) {
				player.seekTo(0);
			}
		};
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(ResourceIds2.Layout.qrcodescan);
		// getExtras() is null when the intent has no extras, which would throw here. This local
		// variable shadows the promptWord field.
		final String promptWord = this.getIntent().getExtras().getString("PromptWord");
		// CameraManager.init must run before initCamera, which takes the instance from
		// CameraManager.getInstance.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) this.findViewById(ResourceIds2.Id.viewfinder_view);
		viewfinderView.statusText = promptWord;
		hasSurface = false;
		// One scheduler per activity instance; onDestroy cancels its pending task and shuts it
		// down.
		this.executor = new TimeoutScheduler(this);
	}
	
	private void initCamera(SurfaceHolder surfaceHolder){
		try {
			CameraManager cameraManager = CameraManager.getInstance();
			// Opening and configuring only happen when no camera is held. Either way the handler
			// is still created below.
			if (cameraManager.camera == null) {
				// The camera lives on the shared CameraManager, so a camera still held from before
				// skips opening and configuration entirely.
				cameraManager.camera = Camera.open();
				if (cameraManager.camera == null) {
					// Camera.open returns null on a device without a back-facing camera; the
					// IOException jumps to the catch below, so no handler is created.
					throw new IOException();
				}
				// Runs once per CameraManager, so the screen and camera resolutions are measured
				// only on the first open.
				if (!cameraManager.initialized) {
					cameraManager.initialized = true;
					CameraConfiguration config = cameraManager.configManager;
					Camera.Parameters parameters = cameraManager.camera.getParameters();
					config.previewFormat = parameters.getPreviewFormat();
					config.previewFormatString = parameters.get("preview-format");
					Log.d(CameraConfiguration.TAG,
							"Default preview format: " + config.previewFormat + '/' + config.previewFormatString);
					Display display = ((WindowManager) config.context.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
					// Display.getWidth and getHeight report the size in the current orientation,
					// hence the swap below.
					config.screenResolution = new Point(display.getWidth(), display.getHeight());
					Log.d(CameraConfiguration.TAG, "Screen resolution: " + config.screenResolution);
					// The camera works in landscape, so pass the larger side as width.
					Point screenResolutionForCamera = new Point();
					screenResolutionForCamera.x = config.screenResolution.x;
					screenResolutionForCamera.y = config.screenResolution.y;
					// For example, a portrait screen of 480x800 is passed as 800x480.
					if (config.screenResolution.x < config.screenResolution.y) {
						screenResolutionForCamera.x = config.screenResolution.y;
						screenResolutionForCamera.y = config.screenResolution.x;
					}
					// The chosen preview size is cached in the configuration and reused on every
					// later open.
					config.cameraResolution = CameraConfiguration.getCameraResolution(parameters, screenResolutionForCamera);
					Log.d(CameraConfiguration.TAG, "Camera resolution: " + config.cameraResolution);
				}
				CameraConfiguration config = cameraManager.configManager;
				Camera camera = cameraManager.camera;
				Camera.Parameters parameters = camera.getParameters();
				Log.d(CameraConfiguration.TAG, "Setting preview size: " + config.cameraResolution);
				// Set on every open from the cached resolution, even when the measurement block
				// above was skipped.
				parameters.setPreviewSize(config.cameraResolution.x, config.cameraResolution.y);
				// One model on SDK 3 gets flash-value 1; every other device gets 2.
				if (Build.MODEL.contains("Behold II") && CameraManager.sdkInt == 3) {
					parameters.set("flash-value", 1);
				} else {
					parameters.set("flash-value", 2);
				}
				parameters.set("flash-mode", "off");
				// These zoom keys are read as raw strings from the parameter set; a key the camera
				// lacks comes back null and its step is skipped.
				String zoomSupported = parameters.get("zoom-supported");
				// When zoom-supported is missing, zoom is treated as supported.
				if (zoomSupported == null || Boolean.parseBoolean(zoomSupported)) {
					// Zoom values are kept in tenths.
					int tenDesiredZoom = 27;
					String maxZoom = parameters.get("max-zoom");
					if (maxZoom != null) {
						try {
							// For example, a max-zoom of "2.0" becomes 20, which caps the desired
							// zoom of 27 at 20.
							int tenMaxZoom = (int) (Double.parseDouble(maxZoom) * 10.0);
							// Compared against the literal 27, the starting value, so this step
							// can only lower the zoom.
							if (27 > tenMaxZoom) {
								tenDesiredZoom = tenMaxZoom;
							}
						} catch (NumberFormatException e) {
							Log.w(CameraConfiguration.TAG, "Bad max-zoom: " + maxZoom);
						}
					}
					String takingPictureZoomMax = parameters.get("taking-picture-zoom-max");
					if (takingPictureZoomMax != null) {
						try {
							// This value is already in tenths, so it is parsed as an int without
							// scaling.
							int tenMaxZoom = Integer.parseInt(takingPictureZoomMax);
							if (tenDesiredZoom > tenMaxZoom) {
								tenDesiredZoom = tenMaxZoom;
							}
						} catch (NumberFormatException e) {
							Log.w(CameraConfiguration.TAG, "Bad taking-picture-zoom-max: " + takingPictureZoomMax);
						}
					}
					String motZoomValues = parameters.get("mot-zoom-values");
					if (motZoomValues != null) {
						// findBestMotZoomValue chooses from the camera's listed values, given the
						// desired zoom in tenths.
						tenDesiredZoom = CameraConfiguration.findBestMotZoomValue(motZoomValues, tenDesiredZoom);
					}
					String motZoomStep = parameters.get("mot-zoom-step");
					if (motZoomStep != null) {
						try {
							// Trimmed before parsing; for example " 0.5" gives 5 tenths.
							int tenZoomStep = (int) (Double.parseDouble(motZoomStep.trim()) * 10.0);
							if (tenZoomStep > 1) {
								// Rounds down to a multiple of the step. For example, 27 with a
								// step of 0.5 (5 tenths) becomes 25.
								tenDesiredZoom -= tenDesiredZoom % tenZoomStep;
							}
						} catch (NumberFormatException e) {
							// an unparseable step leaves the zoom unrounded
						}
					}
					// The decimal zoom key is written only when the camera offered max-zoom or
					// mot-zoom-values; taking-picture-zoom is written separately, in tenths, when
					// its limit was present.
					if (maxZoom != null || motZoomValues != null) {
						// Converts back to the decimal form, for example 25 becomes "2.5".
						parameters.set("zoom", String.valueOf(tenDesiredZoom / 10.0));
					}
					if (takingPictureZoomMax != null) {
						parameters.set("taking-picture-zoom", tenDesiredZoom);
					}
				}
				// Looked up by reflection because setDisplayOrientation exists only from API 8.
				if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
					try {
						Method method = camera.getClass().getMethod("setDisplayOrientation", int.class);
						if (method != null) {
							// A rotation of 0 degrees keeps the preview in the camera's landscape
							// orientation configured above.
							method.invoke(camera, 0);
						}
					} catch (Exception e) {
						// orientation stays at the device default
					}
				}
				// Parameters are applied before the preview display is attached.
				camera.setParameters(parameters);
				// The surface buffer is fixed to the preview size chosen above.
				surfaceHolder.setFixedSize(cameraManager.configManager.cameraResolution.x,
						cameraManager.configManager.cameraResolution.y);
				cameraManager.camera.setPreviewDisplay(surfaceHolder);
				// The flashlight is enabled once the preview display is attached; onPause disables
				// it before releasing the camera.
				FlashlightManager.enableFlashlight();
			}

		} catch (IOException ioe) {
			// On failure the method returns before creating the handler, so no decoding starts.
			return;
		} catch (RuntimeException e) {
			// The camera could not be opened or configured.
			return;
		}
		// onPause sets handler to null, so each resume creates a new one.
		if (handler == null) {
			// Also reached when the camera was already held and no configuration ran.
			handler = new CaptureHandler(this);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(ResourceIds2.LayoutMain.main, menu);
		return true;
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
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) this.findViewById(ResourceIds2.Id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore surfaceCreated() won't be called, so init the
			// camera here.
			getWindowManager().getDefaultDisplay().getRotation();
			this.initCamera(surfaceHolder);
		}else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			// Older platforms need push buffers for a camera preview. Later platforms ignore this
			// setting.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		// These scan settings start afresh on every resume.
		decodeFormats = null;
		promptWord = null;
		ringerSilent = false;

		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		
			if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				ringerSilent = false;
			}

		previewing = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Null when initCamera failed or the surface never appeared; the camera release further
		// down still runs.
		if (handler != null) {
			CaptureHandler captureHandler = handler;
			// The state is marked DONE before the preview stops.
			captureHandler.state = CaptureHandler.State.DONE;
			CameraManager cameraManager = CameraManager.getInstance();
			// Only a previewing camera needs stopping; CameraManager's flag is cleared at the end,
			// so a second pause skips this block.
			if (cameraManager.camera != null && cameraManager.previewing) {
				// The preview callback is only cleared here when it was not set up as a one-shot
				// callback.
				if (!cameraManager.useOneShotPreviewCallback) {
					cameraManager.camera.setPreviewCallback(null);
				}
				cameraManager.camera.stopPreview();
				PreviewFrameCallback previewCallback = cameraManager.previewCallback;
				// Clearing the callbacks' handlers stops late frames and focus results from
				// posting to a discarded handler.
				previewCallback.handler = null;
				previewCallback.message = 0;
				AutoFocusListener autoFocusCallback = cameraManager.autoFocusCallback;
				autoFocusCallback.handler = null;
				autoFocusCallback.message = 0;
				cameraManager.previewing = false;
			}
			// Ask the decode thread to quit and wait for it.
			Message.obtain(captureHandler.decodeThread.getHandler(), 9).sendToTarget();
			try {
				// This blocks the UI thread until the decode thread exits.
				captureHandler.decodeThread.join();
			} catch (InterruptedException e) {
				// continue pausing
			}
			// Drops queued messages so none are handled after the handler is discarded.
			captureHandler.removeMessages(5);
			captureHandler.removeMessages(4);
			handler = null;
		}

		// The camera is released even when no handler exists, so the next initCamera opens it
		// again.
		CameraManager cameraManager = CameraManager.getInstance();
		if (cameraManager.camera != null) {
			// The flashlight goes off before release, mirroring the enable in initCamera.
			FlashlightManager.disableFlashlight();
			cameraManager.camera.release();
			cameraManager.camera = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		TimeoutScheduler scheduler = this.executor;
		// executor is always set in onCreate. A pending task is cancelled with interruption before
		// the service shuts down.
		if (scheduler.pendingTask != null) {
			scheduler.pendingTask.cancel(true);
			scheduler.pendingTask = null;
		}
		// shutdown stops the service from accepting new tasks but lets tasks already running
		// finish.
		scheduler.executorService.shutdown();
		super.onDestroy();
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
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against a repeated callback initialising the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			getWindowManager().getDefaultDisplay().getRotation();
			// When onResume found no surface, this first creation is where the camera gets opened.
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// With this flag false, the next onResume waits for surfaceCreated instead of opening the
		// camera itself.
		hasSurface = false;
	}	
}
