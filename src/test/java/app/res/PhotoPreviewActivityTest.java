package app.res;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import pc.ClassroomPc;

/** J12: the photo preview shows the photos taken and sends them to the classroom PC. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final ClassroomPc pc = new ClassroomPc();
	private final List<String> messages = new CopyOnWriteArrayList<String>();
	private ServerConnection connection;

	@Before
	public void connect() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		pc.root = tmp.newFolder("pc");
		pc.receivePort = 0;
		pc.sendPort = 0;
		pc.touchPort = 0;
		pc.discoveryPort = 0;
		pc.ftpPort = 0;
		pc.ftpPassword = ServerConnection.ftpPassword;
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				messages.add(intent.getStringExtra("Connect_Result"));
			}
		}, new IntentFilter("Connect_Message"));
		// the network service binds the connection service and connects it, as at login
		ServerConnection service = Robolectric.buildService(ServerConnection.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, ServerConnection.class), service.onBind(null));
		Robolectric.buildService(NetworkService.class).create();
		idle();
		connection = AppSession.instance().connection;
		pc.start();
		CommandPorts.receivePort = pc.receivePort;
		CommandPorts.sendPort = pc.sendPort;
		FtpConnector.port = pc.ftpPort;
		NetworkService.bindListener(connection);
		connection.connectFtp(ClassroomPc.HOST, NetworkService.connectListener);
		assertNotNull(await(() -> messages.contains("Connect_Success") ? "" : null));
	}

	@After
	public void disconnect() {
		connection.closeAll();
		pc.stop();
	}

	private String photo(String name, int width, int height) throws Exception {
		File file = tmp.newFile(name);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file.getPath();
	}

	@Test
	public void showsTwoPhotosAndSendsThemToThePc() throws Exception {
		ArrayList<String> photos = new ArrayList<String>();
		photos.add(photo("IMG_1.jpg", 64, 48));
		photos.add(photo("IMG_2.jpg", 48, 64));
		// as HomeActivity opens the preview after the camera
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("PhotoList", photos);
		bundle.putInt("PreviewType_Key", 10);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class).putExtras(bundle);
		PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
		idle();

		GridView grid = (GridView) activity.findViewById(R.id.grdvPreview_PhtPrv);
		for (int i = 0; i < 2; i++) {
			ImageView thumb = (ImageView) grid.getChildAt(i).findViewById(R.id.imgvThumb);
			assertEquals(View.VISIBLE, thumb.getVisibility());
			assertNotNull(thumb.getDrawable());
		}
		assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.imgvThumb).getVisibility());
		Button more = (Button) grid.getChildAt(3).findViewById(R.id.btnMorePhoto);
		assertEquals(LocaleStrings.get("takemore"), more.getText().toString());

		activity.findViewById(R.id.btnSend_PhtPrv).performClick();
		assertEquals("#P#ANDROID_S_PC_StuPushContent@1@2@IMG_1.jpg@IMG_2.jpg", pc.awaitCommand("StuPushContent", 10000));
		for (String path : photos) {
			File uploaded = new File(pc.root, new File(path).getName());
			assertArrayEquals(Files.readAllBytes(new File(path).toPath()), Files.readAllBytes(uploaded.toPath()));
		}
		assertNotNull(await(() -> activity.isFinishing() ? "" : null));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until supplier gives a value, for up to 10 seconds. */
	private static <T> T await(Supplier<T> supplier) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			T value = supplier.get();
			if (value != null) return value;
			Thread.sleep(20);
		}
		return null;
	}
}
