/*
 * Checks that the literal ids in ResourceIds reach the built resources: the langoption layout
 * inflates, and its two views come back as a TextView and a RadioButton. It then checks that
 * ListResources constants equal the generated R values in both R classes, and that a string id
 * resolves to the text stored for it.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The holder classes' literal ids reach the resources aapt builds, and R agrees with them. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void holderLiteralsInflateLayoutsAndFindViews() {
		Application app = RuntimeEnvironment.getApplication();
		View row = LayoutInflater.from(app).inflate(ResourceIds.LayoutIds.langoption, null);
		assertTrue(row.findViewById(ResourceIds.ViewIds.txtvLangName) instanceof TextView);
		assertTrue(row.findViewById(ResourceIds.ViewIds.rdbtnLangCheck) instanceof RadioButton);
		assertEquals(ListResources.Layout.loading_dialog, R.layout.loading_dialog);
		assertEquals(ListResources.Id.btnMark_mark, com.veldarel.android.iqboard.R.id.btnMark_mark);
		// This string resource's value is the same text as its own name.
		assertEquals("EndSpeechwhenMark", app.getString(ListResources.Str.EndSpeechwhenMark));
	}
}
