package app.res;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.veldarel.home.HomeActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** J12: the photo preview shows the photos taken and sends them to the classroom PC. */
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
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file.getPath();
	}

	@Test
	public void showsTwoPhotosAndSendsThemToThePc() throws Exception {
		app = StartedApp.start(tmp.newFolder("pc"));
		HomeActivity home = app.logIn().get();
		ArrayList<String> photos = new ArrayList<String>();
		photos.add(photo("IMG_1.jpg", 64, 48));
		photos.add(photo("IMG_2.jpg", 48, 64));
		// as HomeActivity opens the preview after the camera
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("PhotoList", photos);
		bundle.putInt("PreviewType_Key", 10);
		Intent intent = new Intent();
		intent.setClass(home, PhotoPreviewActivity.class);
		intent.putExtras(bundle);
		home.startActivity(intent);
		PhotoPreviewActivity preview = app.await(PhotoPreviewActivity.class);

		GridView grid = (GridView) preview.findViewById(R.id.grdvPreview_PhtPrv);
		for (int i = 0; i < 2; i++) {
			ImageView thumb = (ImageView) grid.getChildAt(i).findViewById(R.id.imgvThumb);
			assertEquals(View.VISIBLE, thumb.getVisibility());
			assertNotNull(thumb.getDrawable());
		}
		assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.imgvThumb).getVisibility());
		Button more = (Button) grid.getChildAt(3).findViewById(R.id.btnMorePhoto);
		assertEquals(LocaleStrings.get("takemore"), more.getText().toString());

		preview.findViewById(R.id.btnSend_PhtPrv).performClick();
		assertEquals("#P#ANDROID_S_PC_StuPushContent@1@2@IMG_1.jpg@IMG_2.jpg", app.pc.awaitCommand("StuPushContent", 10000));
		for (String path : photos) {
			File uploaded = new File(app.pc.root, new File(path).getName());
			assertArrayEquals(Files.readAllBytes(new File(path).toPath()), Files.readAllBytes(uploaded.toPath()));
		}
		assertNotNull(app.await(HomeActivity.class));
	}
}
