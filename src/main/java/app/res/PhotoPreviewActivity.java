/*
 * Shows captured media before sending and uploads it. The paths list is the shared state:
 * showPhotos pads it with nulls to four cells and rebuilds the adapter, a close click removes an
 * entry by index, and a camera result fills the first null. send collects the files that exist,
 * uploads them one by one on a background thread and reports through SendHandler, which closes the
 * screen on success or re-enables Send. A receiver registered only while resumed watches for the
 * PC dropping the phone.
 */
package app.res;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Preview of the photo (PreviewType_Key 10) or video (11) just taken, opened by HomeActivity and
 * PPTShowActivity with its path in PhotoList. Photos sit in a grid of four cells (ThumbnailAdapter);
 * a photo's close mark drops it, the last empty cell takes one more. Send uploads the files to the
 * classroom PC by FTP, as UploadActivity does, then announces them with
 * #P#ANDROID_S_PC_StuPushContent@<1, or 4 for one video>@<count>@<name>@...
 */
public class PhotoPreviewActivity extends Activity implements View.OnClickListener {
	/**
	 * Static, so code outside the activity can tell whether a preview is open; it is true from
	 * onCreate until onDestroy.
	 */
	public static boolean isActive = false;

	/** Cells of the photo grid; the last one, when empty, is ThumbnailAdapter's "take more" button. */
	private static final int CELLS = 4;

	private final ArrayList<String> paths = new ArrayList<String>();
	/**
	 * Keyed by cell index and replaced with fresh SelectionState objects on every showPhotos, so
	 * no selection survives a refresh.
	 */
	private final Map<Integer, SelectionState> states = new HashMap<Integer, SelectionState>();
	private GridView previewGrid;
	private Button sendButton;
	/**
	 * Empty means no capture is pending; it is set before the camera starts and cleared once its
	 * result has been handled.
	 */
	private String pendingPhotoPath = "";
	private SendHandler handler;
	private MessageReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_preview);

		Bundle bundle = getIntent().getExtras();
		int previewType = bundle.getInt("PreviewType_Key", 10);
		paths.addAll(bundle.getStringArrayList("PhotoList"));

		Button exitButton = (Button) findViewById(R.id.btnExit_PhtPrv);
		exitButton.setText(LocaleStrings.getString("btnExit"));
		exitButton.setOnClickListener(this);
		sendButton = (Button) findViewById(R.id.btnSend_PhtPrv);
		sendButton.setText(LocaleStrings.getString("btnSend"));
		sendButton.setOnClickListener(this);
		((TextView) findViewById(R.id.txtvTitle_PhtPrv)).setText(LocaleStrings.getString("btnPreview"));

		previewGrid = (GridView) findViewById(R.id.grdvPreview_PhtPrv);
		View videoRoot = findViewById(R.id.rltVideoControlRoot_PhtPrv);
		// For a video only the first path is used, for the thumbnail and the size text; showPhotos
		// never runs, so paths keeps no null padding and send uploads just that file.
		if (previewType == 11) {
			findViewById(R.id.rltPreviewRoot_PhtPrv).setVisibility(View.GONE);
			videoRoot.setVisibility(View.VISIBLE);
			String video = paths.get(0);
			((ImageView) findViewById(R.id.imgvVideoThumnail_PhtPrv)).setImageBitmap(
					ThumbnailUtils.createVideoThumbnail(video, MediaStore.Images.Thumbnails.MINI_KIND));
			((TextView) findViewById(R.id.txtvFileSize_PhtPrv)).setText(
					Formatter.formatFileSize(this, new File(video).length()));
		} else {
			videoRoot.setVisibility(View.GONE);
			showPhotos();
		}

		handler = new SendHandler();
		isActive = true;
		((IqApplication) getApplication()).activityRefs.put(this.toString(), new SoftReference<Activity>(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The null check keeps a repeated onResume from registering twice; from API 33 the
		// not-exported flag can be passed, which keeps other apps' broadcasts out.
		if (receiver == null) {
			receiver = new MessageReceiver();
			IntentFilter filter = new IntentFilter("GolbalMessage");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, filter);
			}
		}
	}

	@Override
	protected void onPause() {
		// Unregistering here pairs with onResume, so the receiver only reacts while the screen is
		// in front.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		isActive = false;
		((IqApplication) getApplication()).unregisterActivity(this);
		super.onDestroy();
	}

	/** Fills the grid again; a new adapter each time, since its cells come in two layouts. */
	private void showPhotos() {
		// Example: [a, b, null, null] with a closed becomes [b, null, null], and padding restores
		// four cells.
		while (paths.size() < CELLS) {
			paths.add(null);
		}
		for (int i = 0; i < paths.size(); i++) {
			states.put(i, new SelectionState());
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ThumbnailAdapter adapter = new ThumbnailAdapter(this, paths, states, this, this);
		// Each cell is half the screen wide and three quarters of that high; a 1080-pixel-wide
		// screen gives 540 by 405.
		adapter.width = dm.widthPixels / 2;
		adapter.height = adapter.width * 3 / 4;
		previewGrid.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnExit_PhtPrv) {
			finish();
		} else if (id == R.id.btnSend_PhtPrv) {
			send();
		} else if (id == R.id.imgvClose) {
			// The tag holds the cell index as a string; parseInt yields an int, so
			// List.remove(int) removes by position rather than by value.
			paths.remove(Integer.parseInt((String) v.getTag(R.id.imgvClose)));
			showPhotos();
		} else if (id == R.id.btnMorePhoto) {
			// the same camera as HomeActivity's photo button
			pendingPhotoPath = AppConfig.cameraFolder + "IMG_" + Long.toString(new Date().getTime()) + ".jpg";
			new File(AppConfig.cameraFolder).mkdirs();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(pendingPhotoPath)));
			// When no camera app can take the intent, the in-app CameraActivity is used instead;
			// it reports its file through the CameraResult extra read in onActivityResult.
			if (intent.resolveActivity(getPackageManager()) == null) {
				intent = new Intent(this, CameraActivity.class).putExtra("key_Media_Type", 1);
			}
			startActivityForResult(intent, 171);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 171) {
			// resultCode is not consulted; whether the file exists decides if a capture counts.
			if (data != null && data.getStringExtra("CameraResult") != null) {
				pendingPhotoPath = data.getStringExtra("CameraResult");
			}
			// indexOf(null) is -1 when all four cells are full, and then the new photo is not
			// added.
			int free = paths.indexOf(null);
			if (free >= 0 && !"".equals(pendingPhotoPath) && new File(pendingPhotoPath).exists()) {
				paths.set(free, pendingPhotoPath);
				showPhotos();
			}
			pendingPhotoPath = "";
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void send() {
		final ArrayList<String> files = new ArrayList<String>();
		// Null padding and files deleted since capture are skipped.
		for (String path : paths) {
			if (path != null && new File(path).exists()) {
				files.add(path);
			}
		}
		if (files.isEmpty()) {
			return;
		}
		// Disabled while the thread runs; only a failed send enables it again, since success
		// closes the screen.
		sendButton.setEnabled(false);
		Toast toast = Toast.makeText(this, LocaleStrings.getString("StartSendFile"), Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		new Thread("PhotoSend") {
			@Override
			public void run() {
				ServerConnection connection = AppSession.getInstance().connection;
				boolean sent = connection != null;
				// Uploads stop at the first failure, a missing connection counts as failure, and
				// the push command is sent only when every upload succeeded.
				for (int i = 0; sent && i < files.size(); i++) {
					sent = Boolean.TRUE.equals(connection.new UploadTask(files.get(i)).call());
				}
				if (sent) {
					connection.sendCmd(pushContentCommand(files));
				}
				// The handler was created on the UI thread, so the toast and button changes happen
				// there; what is 1 on success and 0 otherwise.
				handler.obtainMessage(sent ? 1 : 0).sendToTarget();
			}
		}.start();
	}

	/** #P#ANDROID_S_PC_StuPushContent@type@count@names, as PPTShowActivity's result handler spells it. */
	static String pushContentCommand(ArrayList<String> files) {
		int type = (files.size() < 2 && AppStorage.isVideoFile(files.get(0))) ? 4 : 1;
		StringBuilder command = new StringBuilder("#P#ANDROID_S_PC_StuPushContent");
		command.append("@").append(type).append("@").append(files.size());
		for (String file : files) {
			command.append("@").append(new File(file).getName());
		}
		return command.toString();
	}

	final class SendHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Toast toast = Toast.makeText(PhotoPreviewActivity.this, LocaleStrings.getString(msg.what == 1 ? "FileSendSucess" : "FileSendFailed"), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			if (msg.what == 1) {
				finish();
			} else {
				sendButton.setEnabled(true);
			}
		}
	}

	/** Sends the screen back to login when the PC kicks the phone out or goes away. */
	final class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("NetWorkMessage");
			// Any other network message is ignored.
			if (message != null && (message.contains("#P#ANDROID_PC_S_KickOutStudent") || message.contains("#P#ANDROID_SELF_SERVEREXITED"))) {
				((IqApplication) getApplication()).checkServerConnection(PhotoPreviewActivity.this);
			}
		}
	}
}
