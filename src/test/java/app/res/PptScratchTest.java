package app.res;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PptScratchTest {
	@Test
	public void decode() throws Exception {
		File f = File.createTempFile("pg", ".png");
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics(); g.setColor(Color.RED); g.fillRect(0,0,40,30);
		ImageIO.write(img, "png", f);
		Bitmap b = BitmapFactory.decodeFile(f.getPath());
		System.out.println("SIZE " + b.getWidth() + "x" + b.getHeight() + " px=" + Integer.toHexString(b.getPixel(5,5)));
		Bitmap target = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(target);
		c.drawBitmap(b, 0, 0, null);
		System.out.println("TARGET px=" + Integer.toHexString(target.getPixel(5,5)));
		ShadowCanvas sc = Shadow.extract(c);
		System.out.println("DESC " + sc.getDescription());
		Bitmap scaled = Bitmap.createScaledBitmap(b, 20, 15, true);
		System.out.println("SCALED px=" + Integer.toHexString(scaled.getPixel(5,5)));
	}
}
