package app.res;

import static org.junit.Assert.*;
import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import java.util.LinkedList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TmpDrawMarkCheck {
	@Test
	public void inflates() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View root = LayoutInflater.from(activity).inflate(R.layout.activity_mark, null);
		PaintBoxView4 v = (PaintBoxView4) root.findViewById(ListResources.Id.pbMark_mark);
		LinkedList<Page> pages = new LinkedList<Page>();
		Page p = new ImagePage("");
		p.alpha = 300; p.zOrder = 200;
		pages.add(p);
		v.setPageList(pages);
		v.setPageAttri(p, 0);
		v.setDrawable(true);
		v.renderer.drawFrame();
		v.surfaceChanged(null, 0, 300, 200);
		assertNotNull(v.renderer.renderBitmap());
		assertSame(p, v.renderer.controller.maskEditor.model);
		v.surfaceDestroyed(null);
	}
}
