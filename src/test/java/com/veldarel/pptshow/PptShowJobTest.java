/*
 * Starts the app against a local PC program, logs in and drives the slide show and mark screens
 * under Robolectric. Each test checks what the screens draw and which command lines the PC
 * recorded. withSurface gives a SurfaceView a bitmap-backed holder so its drawing can be read
 * back. sent and app.await poll until a condition holds, drawn and inks repaint the current Page
 * onto a fresh canvas to read its colours, and drag feeds one touch gesture. Each test builds its
 * own app in a temporary folder, and stop() shuts it down.
 */
package com.veldarel.pptshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldarel.home.HomeActivity;
import com.veldarel.imagecache.IQLruCache;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import app.R;
import app.res.AppConfig;
import app.res.AppConfig2;
import app.res.LocaleStrings;
import app.res.MarkActivity;
import app.res.Page;
import app.res.PaintBoxView4;
import app.res.StartedApp;
import app.res.TouchBoardActivity;
import app.res.TransformShape;

/**
 * J8-J11 from the app's start: after a login to the stand-in PC, the home screen's buttons and the
 * PC's messages open the show screen; its pages are the PC's page images (page i a PNG of
 * pageColors[i]: red, green, blue), fetched by FTP.
 */
@RunWith(RobolectricTestRunner.class)
public class PptShowJobTest {
	private static final int RED = 0xFFFF0000;
	private static final int GREEN = 0xFF00FF00;
	private static final int BLUE = 0xFF0000FF;
	/**
	 * The four quarters in reading order (top-left, top-right, bottom-left, bottom-right), indexed
	 * as x-half + 2 × y-half. The same order is used to paint them and, in quarters(), to read
	 * them back.
	 */
	private static final List<Integer> QUARTERS = Arrays.asList(RED, GREEN, BLUE, 0xFFFFFF00);

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StartedApp app;

	@After
	public void stop() {
		app.stop();
	}

	/** Logs in to a PC offering the given shows, on the home screen. */
	private HomeActivity home(String... shows) throws Exception {
		app = new StartedApp(tmp.newFolder("pc"));
		// The show names go in before pc.start(), and the PC starts before the app launches.
		app.pc.slideShows.addAll(Arrays.asList(shows));
		app.pc.start();
		app.launch();
		return app.logIn().get();
	}

	/** J8: list, open, page images, next/previous/thumbnail, timer, full screen, exit (the code hides laser and black screen). */
	@Test
	public void pptShowOpensTheChosenShowAndPagesThroughIt() throws Exception {
		HomeActivity home = home("algebra.pptx", "biology.pptx");
		app.tap(home.findViewById(R.id.btnPPTShow));
		// withSurface waits until the page view is laid out, then hands it a surface. Only after
		// that can shown() and quarters() read what it paints.
		final PPTShowActivity show = withSurface(app.await(PPTShowActivity.class), R.id.pbMain_ppt);
		assertEquals("#P#ANDROID_T_PC_SerachPPT", sent("SerachPPT"));
		// The show list appears in a popup. The lambda returns null until a popup holding
		// lstvTeaching exists, so await yields that ListView.
		ListView list = app.await(() -> {
			PopupWindow popup = shadowOf(app.app).getLatestPopupWindow();
			return popup == null ? null : (ListView) popup.getContentView().findViewById(R.id.lstvTeaching);
		});
		assertEquals(Arrays.asList("algebra.pptx", "biology.pptx"), Arrays.asList(list.getItemAtPosition(0), list.getItemAtPosition(1)));
		// Clicks row 1, the second name, so the PC must be asked to enter biology.pptx.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("#P#ANDROID_T_PC_EnterPPT@biology.pptx", sent("EnterPPT"));

		final GridView thumbs = (GridView) show.findViewById(R.id.grdvPreview_ppt);
		// app.await treats any non-null result as done, so these lambdas return "" for true and
		// null for false.
		assertNotNull(app.await(() -> shown(show) == RED ? "" : null));
		assertNotNull(app.await(() -> thumbsShown(thumbs, 3) ? "" : null));
		assertEquals(Arrays.asList(RED, GREEN, BLUE), Arrays.asList(thumb(thumbs, 0), thumb(thumbs, 1), thumb(thumbs, 2)));

		// Next page sends NextStep@1 and previous page sends NextStep@2. The colours step red →
		// green → red.
		app.tap(show.findViewById(R.id.imgbtnNextPage_ppt));
		assertNotNull(sent("#L#LINK_C_S_NextStep@1"));
		assertNotNull(app.await(() -> shown(show) == GREEN ? "" : null));
		app.tap(show.findViewById(R.id.imgbtnLastPage_ppt));
		assertNotNull(sent("#L#LINK_C_S_NextStep@2"));
		assertNotNull(app.await(() -> shown(show) == RED ? "" : null));
		// Thumbnail cells are 0-based but pages are 1-based: cell 2 sends ChangePage@3 and shows
		// page 3, blue.
		thumbs.performItemClick(thumbs.getChildAt(2), 2, 2);
		assertNotNull(sent("#L#LINK_S_C_ChangePage@3"));
		assertEquals(BLUE, shown(show));

		TextView timer = (TextView) show.findViewById(R.id.txtvTimer_ppt);
		// Waits for an mm:ss text other than 00:00, so the timer has counted at least one second.
		assertNotNull(app.await(() -> timer.getText().toString().matches("\\d\\d:\\d\\d") && !"00:00".equals(timer.getText().toString()) ? "" : null));
		app.tap(show.findViewById(R.id.btnFullScreen_ppt));
		assertEquals(View.GONE, show.findViewById(R.id.rltTopBar_ppt).getVisibility());
		assertEquals(View.GONE, show.findViewById(R.id.rltPreviewRoot_ppt).getVisibility());
		app.tap(show.findViewById(R.id.imgvExitFullScreen_ppt));
		assertEquals(View.VISIBLE, show.findViewById(R.id.rltTopBar_ppt).getVisibility());

		app.tap(show.findViewById(R.id.btnExit_ppt));
		assertNotNull(app.await(HomeActivity.class));
		assertNotNull(sent("#P#ANDROID_T_PC_OutPPT"));
		// Works on a copy so both ends of subList come from one fixed list. Leaving the show must
		// send EraserAllDrawData directly before OutPPT.
		List<String> sent = new ArrayList<String>(app.pc.commands);
		assertEquals(Arrays.asList("#P#ANDROID_T_PC_EraserAllDrawData", "#P#ANDROID_T_PC_OutPPT"), sent.subList(sent.size() - 2, sent.size()));
	}

	/** J8: on a 640x360 screen a page of four coloured quarters shows whole and in its shape, normal and full screen. */
	@Test
	@Config(qualifiers = "w640dp-h360dp")
	public void aPageShowsWholeAndInItsShapeNormalAndFullScreen() throws Exception {
		app = new StartedApp(tmp.newFolder("pc"));
		// A 240×180 image, which is 4:3. The pixel (200, 100) lies right and below, so it gets
		// index 1 + 2 = 3, yellow.
		BufferedImage image = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 240; x++) {
			for (int y = 0; y < 180; y++) image.setRGB(x, y, QUARTERS.get((x < 120 ? 0 : 1) + (y < 90 ? 0 : 2)));
		}
		// The empty geometry.pptx is the show's listed name. Its only page is geometry_1.png in
		// the folder named after it.
		new File(app.pc.root, "geometry").mkdirs();
		ImageIO.write(image, "png", new File(app.pc.root, "geometry/geometry_1.png"));
		new File(app.pc.root, "geometry.pptx").createNewFile();
		app.pc.start();
		app.launch();
		app.tap(app.logIn().get().findViewById(R.id.btnPPTShow));
		final PPTShowActivity show = withSurface(app.await(PPTShowActivity.class), R.id.pbMain_ppt);
		// All four quarter centres match only when the whole image is shown, unclipped and in the
		// right order.
		assertNotNull(app.await(() -> QUARTERS.equals(quarters(show)) ? "" : null));
		Page page = show.pageView.engine.currentItem;
		// The check holds to within 4 when page.color : page.order is 4:3, e.g. 320 and 240 give
		// 960 = 960.
		assertEquals(page.color * 3, page.order * 4, 4); // the page image keeps its shape
		// The page view itself takes the 4:3 shape, e.g. 480×360 gives 1440 = 1440.
		assertEquals(show.pageView.getWidth() * 3, show.pageView.getHeight() * 4, 4);

		// Full screen hides the bars. The surface is then told its new size by hand, since no real
		// window resizes it here.
		app.tap(show.findViewById(R.id.btnFullScreen_ppt));
		// Android hands the page view's surface its new size
		((SurfaceHolder.Callback) show.pageView).surfaceChanged(show.pageView.getHolder(), PixelFormat.RGBA_8888,
				show.pageView.getWidth(), show.pageView.getHeight());
		// At the default density 360 dp is 360 px, so full screen gives the page the whole screen
		// height.
		assertEquals(360, show.pageView.getHeight());
		assertEquals(show.pageView.getWidth() * 3, show.pageView.getHeight() * 4, 4);
		assertEquals(QUARTERS, quarters(show));
	}

	/** J8: with no show on the PC the screen says so, then closes. */
	@Test
	public void noPresentationIsToldThenTheScreenCloses() throws Exception {
		home().findViewById(R.id.btnPPTShow).performClick();
		assertNotNull(app.await(PPTShowActivity.class));
		// The dialog is created on another thread, so the lambda copes with no dialog yet, or a
		// dialog without the name view, by returning null.
		assertNotNull(app.await(() -> {
			// the loading dialog, once the screen has shown it (a thread of its own asks for that)
			Dialog dialog = ShadowDialog.getLatestDialog();
			TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.iqclass_dialog_loading_name);
			return text != null && text.getText().toString().startsWith(LocaleStrings.get("NotPPTOpen")) ? "" : null;
		}));
		assertNotNull(app.await(HomeActivity.class));
	}

	/** J8: the PC adds a page, then ends the speech: the screen closes without OutPPT. */
	@Test
	public void newPageFromThePcThenEndSpeechClosesTheShow() throws Exception {
		home("algebra.pptx").findViewById(R.id.btnPPTShow).performClick();
		final PPTShowActivity show = withSurface(app.await(PPTShowActivity.class), R.id.pbMain_ppt);
		assertNotNull(app.await(() -> shown(show) == RED ? "" : null));
		GridView thumbs = (GridView) show.findViewById(R.id.grdvPreview_ppt);
		assertNotNull(app.await(() -> thumbsShown(thumbs, 3) ? "" : null)); // the show's pages are all there
		// NewPage@2 inserts a blank page as page 2: red, new, green, blue. Index 1 is then the new
		// page with empty text, and green moves from cell 1 to cell 2.
		app.pc.push("#R#ANDROIDR_PC_T_NewPage@2");
		assertNotNull(app.await(() -> thumbs.getCount() == 4 ? "" : null));
		assertEquals("", show.pageView.engine.currentItem.text);
		assertEquals(1, show.pageView.engine.index);
		assertNotNull(app.await(() -> thumbs.getChildCount() == 4 && thumb(thumbs, 2) == GREEN ? "" : null));
		app.pc.push("#L#LINK_S_C_EndSpeech");
		assertNotNull(app.await(HomeActivity.class));
		// Closing because the PC ended the speech sends no OutPPT, unlike the exit button.
		assertFalse(app.pc.commands.contains("#P#ANDROID_T_PC_OutPPT"));
	}

	/** J9: the whiteboard button, broadcast teaching and the PC's RSWBInActivity open the whiteboard. */
	@Test
	public void whiteboardAndBroadcastTeachingOpenTheWhiteboardPages() throws Exception {
		HomeActivity home = home("IQPage");
		app.tap(home.findViewById(R.id.btnRSWBShow));
		// The whiteboard button must send EnterRSWB and show IQPage_1.png. leave then exits and
		// clears the record.
		leave(whiteboardShown("#P#ANDROID_T_PC_EnterRSWB"));

		// on the touchpad screen: the show screen opens by openPptShow's intent action; once the PC
		// ends it, home opens no show of its own
		app.tap(home.findViewById(R.id.btnTouchBoard));
		assertNotNull(app.await(TouchBoardActivity.class));
		app.pc.push("#R#ANDROIDR_PC_T_RSWBInActivity");
		assertEquals("com.veldarel.iqboard.pptshow", whiteboardShown("#P#ANDROID_T_PC_EnterPPT").getIntent().getAction());
		// Clearing the record keeps sent() from matching the commands recorded so far.
		app.pc.commands.clear();
		app.pc.push("#L#LINK_S_C_EndSpeech");
		assertEquals(home, app.await(HomeActivity.class));
		// on home, the PC's RSWBInActivity opens broadcast teaching at once
		app.pc.push("#R#ANDROIDR_PC_T_RSWBInActivity");
		// From home the same PC message opens the show screen at once with BroadCastTeach_Key. It
		// must ask BeginBroadCastTeach, not EnterPPT.
		assertTrue(leave(whiteboardShown("#L#LINK_C_S_BeginBroadCastTeach")).getIntent().hasExtra("BroadCastTeach_Key"));
		assertEquals(home, app.front());
	}

	/** The show screen opens, asks the PC with the given command and shows the whiteboard's page 1. */
	private PPTShowActivity whiteboardShown(String command) throws Exception {
		final PPTShowActivity show = withSurface(app.await(PPTShowActivity.class), R.id.pbMain_ppt);
		assertEquals(command, sent(command));
		// currentItem stays null until the first page arrives, so it is checked before its text.
		assertNotNull(app.await(() -> show.pageView.engine.currentItem != null
				&& show.pageView.engine.currentItem.text.endsWith("IQPage_1.png") && shown(show) == RED ? "" : null));
		return show;
	}

	/** Exits the show screen by its button. */
	private PPTShowActivity leave(PPTShowActivity show) throws Exception {
		app.tap(show.findViewById(R.id.btnExit_ppt));
		// From here on sent() cannot match commands recorded before the exit tap.
		app.pc.commands.clear();
		// Waits for the screen to be destroyed, not just hidden, so the next await sees a new show
		// screen.
		assertNotNull(app.await(() -> show.isDestroyed() ? "" : null));
		return show;
	}

	/** J10: pen and eraser on the page reach the PC; the teacher's ink and erasing show on the page. */
	@Test
	public void penAndEraserAreSentAndTheTeachersInkShows() throws Exception {
		home("algebra.pptx").findViewById(R.id.btnPPTShow).performClick();
		final PPTShowActivity show = withSurface(app.await(PPTShowActivity.class), R.id.pbMain_ppt);
		assertNotNull(app.await(() -> shown(show) == RED ? "" : null));
		Page page = show.pageView.engine.currentItem;
		app.tap(show.findViewById(R.id.imgvPencil_ppt));
		assertTrue(show.findViewById(R.id.imgvPencil_ppt).isSelected());
		app.tap(show.findViewById(R.id.btnBlue_ppt));
		// A 60 px horizontal stroke: six moves of 10 px from x = 20 to 80.
		drag(show.pageView, 20, 30, 80, 30);
		String stroke = sent("StuPenDrawData");
		// The stroke carries page.alpha and page.zOrder, the same two values drawn() uses as
		// bitmap width and height.
		assertTrue(stroke, stroke.startsWith("#P#ANDROID_S_PC_StuPenDrawData@1@" + page.alpha + "@" + page.zOrder + "@"));
		// 0, 0, 255 is the RGB of the blue chosen above, followed by the configured stroke width.
		assertTrue(stroke, stroke.endsWith("@0@0@255@" + AppConfig2.getInstance().strokeWidth));
		assertEquals(Arrays.asList(BLUE), inks(page));

		// 160 and 120 are the size the points are given in. The 9 equals the number of points that
		// follow: x = 40, 50, …, 120 at y = 40.
		StringBuilder ink = new StringBuilder("#P#ANDROID_PC_S_TeacherDrawData@160@120@9");
		for (int x = 40; x <= 120; x += 10) ink.append('@').append(x).append("@40");
		// After the points: green as 0, 255, 0, then width 4.
		app.pc.push(ink.append("@0@255@0@4").toString()); // a green line across the page
		assertNotNull(app.await(() -> inks(page).contains(GREEN) ? "" : null));
		// In the same 160×120 frame: 2 points, (80, 0) and (80, 120), width 20. This is a vertical
		// band through x = 80, across the middle of the green line from 40 to 120.
		String erase = "#P#ANDROID_PC_S_TeacherEraseData@160@120@2@80@0@80@120@20";
		app.pc.push(erase);
		assertEquals(erase, sent("TeacherEraseData")); // echoed back
		// Blue untouched, green split into two paths, one either side of x = 80.
		assertNotNull(app.await(() -> inks(page).equals(Arrays.asList(BLUE, GREEN, GREEN)) ? "" : null)); // cut in two
		app.pc.push("#P#ANDROID_PC_TS_TeacherErasorAll");
		assertNotNull(app.await(() -> inks(page).isEmpty() ? "" : null));

		app.tap(show.findViewById(R.id.imgvPencil_ppt));
		drag(show.pageView, 20, 30, 80, 30);
		// The second pencil tap must leave drawing possible. The wait ends once any ink shows.
		assertNotNull(app.await(() -> inks(page).isEmpty() ? null : ""));
		// a rectangle the teacher erases over the whole screen takes the ink away; the pen still draws after it
		String screen = "@" + AppConfig.screenWidth + "@" + AppConfig.screenHeight;
		// The rectangle runs from 0, 0 to the full screen size, in a frame the size of the screen,
		// so it covers everything.
		app.pc.push("#P#ANDROID_PC_TS_TeacherErasorRect@0@0" + screen + screen);
		assertNotNull(app.await(() -> inks(page).isEmpty() ? "" : null));
		drag(show.pageView, 20, 30, 80, 30);
		assertNotNull(app.await(() -> inks(page).isEmpty() ? null : ""));
		app.pc.commands.clear();
		app.tap(show.findViewById(R.id.imgvEraser_ppt));
		assertTrue(show.findViewById(R.id.imgvEraser_ppt).isSelected());
		drag(show.pageView, 50, 30, 80, 30); // the erase takes the touch down; the moves after it change nothing
		// The eraser reports the erase as EraserAllDrawData, and the page's ink is gone at once.
		assertEquals("#P#ANDROID_T_PC_EraserAllDrawData", sent("EraserAllDrawData"));
		assertTrue(inks(page).isEmpty());
		// Erasing removes ink only: the page image underneath still shows red.
		assertEquals(RED, shown(show));
	}

	/** J11: the mark button opens the mark screen; the PC pushes its page to mark; EndNotation closes it. */
	@Test
	public void markScreenShowsThePushedPictureSendsStrokesAndCloses() throws Exception {
		home("algebra.pptx").findViewById(R.id.btnPPTShow).performClick();
		final PPTShowActivity show = withSurface(app.await(PPTShowActivity.class), R.id.pbMain_ppt);
		assertNotNull(app.await(() -> shown(show) == RED ? "" : null));
		app.tap(show.findViewById(R.id.imgbtnNextPage_ppt));
		assertNotNull(app.await(() -> shown(show) == GREEN ? "" : null));

		show.findViewById(R.id.btnEnterMark_ppt).performClick(); // the code hides the button: no tap reaches it
		MarkActivity mark = withSurface(app.await(MarkActivity.class), R.id.pbMark_mark);
		assertEquals("#P#ANDROID_T_PC_Notation@1", sent("Notation"));
		final PaintBoxView4 view = (PaintBoxView4) mark.findViewById(R.id.pbMark_mark);
		// Page 2 is current after the next tap, so the picture to mark is algebra_2.png.
		assertNotNull(app.await(() -> view.renderer.currentItem.text.endsWith("algebra_2.png") ? "" : null));
		Page picture = view.renderer.currentItem;
		// Reads the picture from the image cache by key and size, which checks the pushed file
		// itself, not the view.
		Bitmap image = IQLruCache.getInstance().loadBitmaps(picture.imageKey, picture.alpha, picture.zOrder);
		assertEquals(GREEN, image.getPixel(image.getWidth() / 2, image.getHeight() / 2)); // the picture it paints

		// The teacher's ink, given in the picture's own size, lands where it was drawn; a rectangle the
		// teacher erases cuts it there.
		int w = picture.alpha, h = picture.zOrder;
		// Nine points at i × w / 8 for i = 0 to 8 along y = h / 2, e.g. 0, 20, …, 160 for w = 160.
		// This is a blue, width-4 line right across the picture.
		StringBuilder ink = new StringBuilder("#P#ANDROID_PC_S_TeacherDrawData@" + w + "@" + h + "@9");
		for (int i = 0; i <= 8; i++) ink.append('@').append(w * i / 8).append('@').append(h / 2);
		app.pc.push(ink.append("@0@0@255@4").toString());
		// Waits for the first shape and copies its bounds, so later changes to the shape cannot
		// alter line.
		RectF line = app.await(() -> picture.getChildren().isEmpty() ? null : new RectF(picture.getChildren().get(0).bounds));
		assertEquals(h / 2f, line.centerY(), 4);
		// The line must reach past both w / 8 and 7w / 8, so it was not shrunk or clipped.
		assertTrue(line.toString(), line.left < w / 8f && line.right > w * 7 / 8f);
		// The rectangle goes from 0, 0 to 5w / 16, h in a w × h frame. 5w / 16 is past w / 4, so
		// every piece starting left of w / 4 must be gone.
		app.pc.push("#P#ANDROID_PC_TS_TeacherErasorRect@0@0@" + w * 5 / 16 + "@" + h + "@" + w + "@" + h);
		// Done only when no remaining piece starts left of w / 4 and something is left. An empty
		// list would mean the whole line was erased.
		assertNotNull(app.await(() -> {
			for (TransformShape part : picture.getChildren()) {
				if (part.bounds.left < w / 4f) return null;
			}
			return picture.getChildren().isEmpty() ? null : "";
		}));

		drag(view, 100, 100, 140, 120); // zoom mode: the picture moves
		// The expected text is built from the picture's fields after the drag: the view size,
		// height + endX and width + translateY cut to int, then alpha and zOrder.
		assertEquals("#P#ANDROID_T_PC_PicRect@" + view.getWidth() + "@" + view.getHeight() + "@" + (int) (picture.height + picture.endX)
				+ "@" + (int) (picture.width + picture.translateY) + "@" + picture.alpha + "@" + picture.zOrder,
				sent("PicRect"));
		mark.findViewById(R.id.btnMark_mark).performClick();
		// Starts 10 px right of and below the point height + endX, width + translateY, then moves
		// 50 px to the right.
		drag(view, picture.height + picture.endX + 10, picture.width + picture.translateY + 10,
				picture.height + picture.endX + 60, picture.width + picture.translateY + 10);
		String stroke = sent("StuPenDrawData");
		// The coordinates may be negative. The last four fields must be plain non-negative
		// numbers.
		assertTrue(stroke, stroke.matches("#P#ANDROID_S_PC_StuPenDrawData@\\d+@(-?\\d+@)+\\d+@\\d+@\\d+@\\d+"));

		app.pc.push("#P#ANDROID_PC_T_EndNotation");
		// EndNotation returns to the very same show screen instance, not a new one.
		assertEquals(show, app.await(PPTShowActivity.class));

		show.findViewById(R.id.btnEnterMark_ppt).performClick();
		assertNotNull(app.await(MarkActivity.class));
		// EndSpeech closes the mark screen and the show screen under it, right back to home.
		app.pc.push("#L#LINK_S_C_EndSpeech");
		assertNotNull(app.await(HomeActivity.class));
	}

	/** The first command the PC got that holds text, once the app has sent it. */
	private String sent(String text) throws Exception {
		// Returns the first match in recorded order. When an older match would hide a newer one,
		// tests clear the record first.
		return app.await(() -> {
			for (String command : app.pc.commands) {
				if (command.contains(text)) return command;
			}
			return null;
		});
	}

	/** The screen's page view gets its window surface, as Android hands it when the screen shows. */
	private <T extends Activity> T withSurface(T screen, int viewId) throws Exception {
		final SurfaceView view = app.await(() -> {
			View found = screen.findViewById(viewId);
			// A width of 0 means no layout yet, so the wait lasts until the view has a size.
			return found.getWidth() > 0 ? (SurfaceView) found : null;
		});
		// The window bitmap has the view's size. Each lockCanvas call wraps that same bitmap, so
		// every frame the view posts lands in it.
		final Bitmap window = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// The view must implement SurfaceHolder.Callback, or the casts below throw. surfaceCreated
		// comes before surfaceChanged, as Android calls them.
		SurfaceHolder surface = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(window);
			}

			@Override
			public Canvas lockCanvas(Rect dirty) {
				return new Canvas(window);
			}
		};
		((SurfaceHolder.Callback) view).surfaceCreated(surface);
		((SurfaceHolder.Callback) view).surfaceChanged(surface, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		return screen;
	}

	/** Colour at the middle of what the show screen's page view shows. */
	private static int shown(PPTShowActivity show) {
		Bitmap page = drawn(show.pageView.engine.currentItem);
		// 0 means nothing drawn yet. It equals none of the colour constants, whose alpha is FF, so
		// awaits keep waiting.
		return page == null ? 0 : page.getPixel(page.getWidth() / 2, page.getHeight() / 2);
	}

	/** Colours at the middles of the four quarters of what the page view shows. */
	private static List<Integer> quarters(PPTShowActivity show) {
		Bitmap page = drawn(show.pageView.engine.currentItem);
		List<Integer> colours = new ArrayList<Integer>();
		// x is at w / 4 for even i and 3w / 4 for odd i, and y is at h / 4 for i < 2 and 3h / 4
		// otherwise. So i = 3 reads (3w / 4, 3h / 4), bottom right. If there is no page the list
		// stays empty and never equals QUARTERS.
		for (int i = 0; page != null && i < 4; i++) colours.add(page.getPixel(page.getWidth() * (1 + i % 2 * 2) / 4, page.getHeight() * (1 + i / 2 * 2) / 4));
		return colours;
	}

	/**
	 * What the page draws into its area (the page view's size); null before it has one. Legacy
	 * graphics paints no bitmap drawn into a rectangle, so this canvas scales the bitmap there itself.
	 */
	private static Bitmap drawn(Page page) {
		// Bitmap.createBitmap rejects a zero or negative size, hence null until the page has both.
		if (page == null || page.alpha <= 0 || page.zOrder <= 0) return null;
		Bitmap area = Bitmap.createBitmap(page.alpha, page.zOrder, Bitmap.Config.ARGB_8888);
		page.drawTo(new Canvas(area) {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				// Only the Rect-to-Rect overload is replaced. The bitmap is scaled to dst's size
				// and drawn at its top-left corner.
				super.drawBitmap(Bitmap.createScaledBitmap(bitmap, dst.width(), dst.height(), true), dst.left, dst.top, paint);
			}
		});
		return area;
	}

	/** Colour at the middle of a thumbnail; 0 while its page image is not there (the cell is blank). */
	private static int thumb(GridView thumbs, int index) {
		// The cell must already be laid out: a missing child, or a drawable that is not a
		// BitmapDrawable, throws here. thumbsShown checks the child count first.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) thumbs.getChildAt(index)).getDrawable()).getBitmap();
		return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** True once the grid holds n thumbnails, each showing its page image (the pages download side by side). */
	private static boolean thumbsShown(GridView thumbs, int n) {
		// The count must equal n exactly: an extra cell fails too.
		if (thumbs.getChildCount() != n) return false;
		for (int i = 0; i < n; i++) {
			if (thumb(thumbs, i) == 0) return false;
		}
		return true;
	}

	/** Colours of the ink the page paints (legacy graphics records paths rather than rasterizing them). */
	private static List<Integer> inks(Page page) {
		// Colours come in draw order, so a line split by erasing shows as two entries of its
		// colour.
		Canvas canvas = new Canvas(Bitmap.createBitmap(page.alpha, page.zOrder, Bitmap.Config.ARGB_8888));
		page.drawTo(canvas);
		ShadowCanvas drawn = Shadow.extract(canvas);
		List<Integer> colours = new ArrayList<Integer>();
		for (int i = 0; i < drawn.getPathPaintHistoryCount(); i++) colours.add(drawn.getDrawnPathPaint(i).getColor());
		return colours;
	}

	/** A finger down at (x0,y0), moving in 10 px steps to (x1,y1), and up there. */
	private void drag(View view, float x0, float y0, float x1, float y1) throws Exception {
		long down = SystemClock.uptimeMillis();
		app.touch(view, down, MotionEvent.ACTION_DOWN, x0, y0);
		// The cast applies before the division, so this is integer division by 10. 20 → 80 gives 6
		// steps and 50 → 80 gives 3. Any move under 20 px gives 1.
		int steps = Math.max(1, (int) Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) / 10);
		for (int i = 1; i <= steps; i++) {
			// Every event carries the same down time, which keeps them one gesture. The last move
			// lands exactly on (x1, y1) before the up.
			app.touch(view, down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
		}
		app.touch(view, down, MotionEvent.ACTION_UP, x1, y1);
	}
}
