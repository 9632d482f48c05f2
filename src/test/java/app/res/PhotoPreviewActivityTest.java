/*
 * Runs the app through StartedApp alongside a PC end rooted in a temporary folder. Each test opens
 * the photo popup, picks the photo entry, and plays the camera's part: CameraActivity finishes
 * with the path of a JPEG written into the temporary folder. The tests then check the preview grid
 * and what Send delivers to the PC end: the StuPushContent command text, and byte-equal copies of
 * the files under the PC end's root. The app field is assigned inside each test, because the PPT
 * test builds and starts its parts in a different order, and @After stops it.
 */
package app.res;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.veldarel.home.HomeActivity;
import com.veldarel.pptshow.PPTShowActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * J12: the photo button opens the camera (photo or video); the photos taken show in the preview,
 * which sends them to the classroom PC. The camera's part is Android's: its result carries a photo
 * the test made.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StartedApp app;

	@After
	public void stop() {
		app.stop();
	}

	private String photo(String name, int width, int height) throws Exception {
		File file = tmp.newFile(name);
		// An all-black RGB JPEG of the given size; the tests use both 64 by 48 and 48 by 64.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file.getPath();
	}

	/** Picks "photo" in the popup the button opened; the camera returns the photo. */
	private PhotoPreviewActivity takePhoto(int listId, String path) throws Exception {
		// The popup's list id depends on the screen that opened it: listView1 from home,
		// lstvTeaching from the show screen.
		ListView choices = (ListView) shadowOf(app.app).getLatestPopupWindow().getContentView().findViewById(listId);
		assertEquals(LocaleStrings.get("btnUpLoadPic"), choices.getItemAtPosition(0));
		assertEquals(LocaleStrings.get("btnUpLoadVideo"), choices.getItemAtPosition(1));
		// Position 0 is the photo entry checked just above.
		choices.performItemClick(null, 0, 0);
		return shoot(path);
	}

	private PhotoPreviewActivity shoot(String path) throws Exception {
		CameraActivity camera = app.await(CameraActivity.class);
		// The camera screen must show its take, switch and cancel buttons before it returns.
		for (int id : new int[] {R.id.imgvTakePic_Camera, R.id.imgvChangeCamera_Camera, R.id.imgvCancel_Camera}) {
			assertTrue(StartedApp.shows(camera.findViewById(id)));
		}
		// The camera returns result code 171 with the photo path under CameraResult, and the
		// preview must then come to the front.
		camera.setResult(171, new Intent().putExtra("CameraResult", path));
		camera.finish();
		return app.await(PhotoPreviewActivity.class);
	}

	private void assertSent(String... paths) throws Exception {
		for (String path : paths) {
			// Each uploaded file is looked up under the PC end's root by its bare file name and
			// must match the original byte for byte.
			File uploaded = new File(app.pc.root, new File(path).getName());
			assertArrayEquals(Files.readAllBytes(new File(path).toPath()), Files.readAllBytes(uploaded.toPath()));
		}
	}

	@Test
	public void photosFromHomeArePreviewedAndSentToThePc() throws Exception {
		app = StartedApp.start(tmp.newFolder("pc"));
		HomeActivity home = app.logIn().get();
		home.findViewById(R.id.btnUploadPhoto).performClick();
		String first = photo("IMG_1.jpg", 64, 48);
		PhotoPreviewActivity preview = takePhoto(R.id.listView1, first);
		GridView grid = (GridView) preview.findViewById(R.id.grdvPreview_PhtPrv);
		// Cell 3 holds the button for taking more photos.
		grid.getChildAt(3).findViewById(R.id.btnMorePhoto).performClick();
		String second = photo("IMG_2.jpg", 48, 64);
		// Taking another photo must return to the same preview instance, not open a new one.
		assertEquals(preview, shoot(second));
		grid.getChildAt(3).findViewById(R.id.btnMorePhoto).performClick();
		shoot(photo("IMG_x.jpg", 64, 48));
		// Removes the third photo through its close control, so only IMG_1 and IMG_2 are expected
		// to be sent.
		app.tap(grid.getChildAt(2).findViewById(R.id.imgvClose)); // dropped before sending

		for (int i = 0; i < 2; i++) {
			ImageView thumb = (ImageView) grid.getChildAt(i).findViewById(R.id.imgvThumb);
			assertEquals(View.VISIBLE, thumb.getVisibility());
			assertNotNull(thumb.getDrawable());
		}
		// The emptied third cell must hide its thumbnail.
		assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.imgvThumb).getVisibility());
		Button more = (Button) grid.getChildAt(3).findViewById(R.id.btnMorePhoto);
		assertEquals(LocaleStrings.get("takemore"), more.getText().toString());

		preview.findViewById(R.id.btnSend_PhtPrv).performClick();
		// The command is expected to list the two kept file names in the order they were taken;
		// the dropped IMG_x is absent.
		assertEquals("#P#ANDROID_S_PC_StuPushContent@1@2@IMG_1.jpg@IMG_2.jpg", app.pc.awaitCommand("StuPushContent", 10000));
		assertSent(first, second);
		// Sending is expected to return the app to home.
		assertNotNull(app.await(HomeActivity.class));
	}

	/** Photos the PC refuses are told as not sent, and Send can be tapped again. */
	@Test
	public void refusedPhotosAreToldAsNotSent() throws Exception {
		app = StartedApp.start(tmp.newFolder("pc"));
		// Set before the home screen is reached, so the PC end refuses every upload from this
		// test.
		app.pc.acceptUploads = false;
		app.logIn().get().findViewById(R.id.btnUploadPhoto).performClick();
		View send = takePhoto(R.id.listView1, photo("IMG_4.jpg", 64, 48)).findViewById(R.id.btnSend_PhtPrv);
		send.performClick();
		String failed = LocaleStrings.get("FileSendFailed");
		// Polls until the latest toast reads FileSendFailed.
		assertEquals(failed, app.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()) ? failed : null));
		// Send must be enabled again so the user can retry.
		assertTrue(send.isEnabled());
	}

	@Test
	public void photoFromThePptScreenIsPreviewedAndSentToThePc() throws Exception {
		// Built without starting, so slideShows can be filled before the PC end starts and the app
		// launches.
		app = new StartedApp(tmp.newFolder("pc"));
		app.pc.slideShows.add("IQPage");
		app.pc.start();
		app.launch();
		app.logIn();
		app.pc.push("#R#ANDROIDR_PC_T_RSWBInActivity"); // broadcast teaching
		PPTShowActivity show = app.await(PPTShowActivity.class);
		// the button shows once the whiteboard's pages are announced (the PPT and whiteboard buttons' shows have none)
		View upload = show.findViewById(R.id.btnUpLoadPhoto_ppt);
		app.tap(app.await(() -> StartedApp.shows(upload) ? upload : null));
		String photo = photo("IMG_3.jpg", 64, 48);
		takePhoto(R.id.lstvTeaching, photo).findViewById(R.id.btnSend_PhtPrv).performClick();
		// Same command form as from home, here with the single photo.
		assertEquals("#P#ANDROID_S_PC_StuPushContent@1@1@IMG_3.jpg", app.pc.awaitCommand("StuPushContent", 10000));
		assertSent(photo);
		// After sending, the show screen must stay in front as the same instance.
		assertEquals(show, app.await(PPTShowActivity.class));
	}
}
