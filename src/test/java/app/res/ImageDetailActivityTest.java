/*
 * Opens ImageDetailActivity with two generated PNGs and index 1. It checks the pager and
 * indicator, waits for the second page's image to load, checks its proportions and scale type, and
 * taps it to finish the activity. AppConfig.connected is static, so it is set inside the test and
 * cleared after each one.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** J15: the preview screen shows the chosen image of the list full screen; a tap closes it. */
@RunWith(RobolectricTestRunner.class)
public class ImageDetailActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void logOut() {
		// Cleared so a later test does not start with the connected flag still set.
		AppConfig.connected = false;
	}

	/**
	 * Writes a blank RGB PNG of the given size into the temporary folder and returns its path,
	 * which is used as an image URL.
	 */
	private String image(String name, int width, int height) throws Exception {
		File file = tmp.newFile(name);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getPath();
	}

	@Test
	public void showsTheChosenImageAndCloses() throws Exception {
		AppConfig.connected = true;
		// Different shapes (4:3 and 1:2), so the ratio of the loaded bitmap tells which image was
		// shown.
		String[] urls = {image("a.png", 40, 30), image("b.png", 30, 60)};
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailActivity.class)
				.putExtra("image_urls", urls).putExtra("image_index", 1);
		ImageDetailActivity activity = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();

		PagerView pager = (PagerView) activity.findViewById(MulticastClient.GestureDetector2.pager);
		assertEquals(1, pager.currentItem);
		TextView indicator = (TextView) activity.findViewById(MulticastClient.GestureDetector2.indicator);
		// The indicator counts from one: index 1 of two shows 2/2.
		assertEquals("2/2", indicator.getText().toString());

		// Page fragments are found by the tag pager:<pager id>:<position>; position 1 is the
		// chosen image.
		Fragment page = activity.fragmentManager.findFragmentByTag("pager:" + pager.getId() + ":1");
		ImageView image = (ImageView) page.view.findViewById(R.id.image);
		// Loading is asynchronous. The loop runs up to 500 rounds of 20 ms, about 10 seconds,
		// idling the main looper each round so results posted to it reach the view.
		for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(image.getDrawable());
		// The bitmap is fitted to the screen at the image's own proportions (30x60).
		BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
		// b.png is 60 high and 30 wide, so height over width is 2.0; the 0.02 tolerance absorbs
		// rounding from fitting to the screen.
		assertEquals(2.0f, drawable.getBitmap().getHeight() / (float) drawable.getBitmap().getWidth(), 0.02f);
		assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());

		assertFalse(activity.isFinishing());
		// Tapping the image must finish the activity.
		image.performClick();
		assertTrue(activity.isFinishing());
	}
}
