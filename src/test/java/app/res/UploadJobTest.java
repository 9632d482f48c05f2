/*
 * Drives the upload screen end to end through a started app and the PC side it talks to. Files are
 * created on the phone's storage or in the PC's root folder, the screen is opened from the home
 * activity's upload button, and each test checks both the commands the PC recorded and the bytes
 * of the files that arrived. Each test starts its own app in a fresh temporary folder and the
 * After method stops it. Conditions settled on other threads are polled through app.await, handed
 * lambdas that return a value when the condition holds and null while it does not.
 */
package app.res;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/** J13-J15 from the app's start: upload files to the stand-in PC, receive the files it pushes, preview an image. */
@RunWith(RobolectricTestRunner.class)
public class UploadJobTest {

	/**
	 * TemporaryFolder deletes its folders after each test, so each test's PC root starts out
	 * empty.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StartedApp app;

	@After
	public void stop() {
		app.stop();
	}

	/** J13: each tab lists its files; a row's send, the gallery's multi-select + commit and the file chooser upload them. */
	@Test
	public void tabsListTheirFilesAndSendThemToThePc() throws Exception {
		app = StartedApp.start(tmp.newFolder("pc"));
		HomeActivity home = app.logIn().get();
		// One file for each source the screen lists: the receive folder feeds the received tab,
		// DCIM/Camera (through the media store) and the camera folder feed the gallery, and the
		// storage root is browsed by the file chooser.
		File received = file(AppConfig.receiveFolder, "notes13.txt");
		File dcim = image(Environment.getExternalStorageDirectory() + "/DCIM/Camera/", "IMG_13.jpg");
		File taken = image(AppConfig.cameraFolder, "IMG_13b.jpg");
		File local = file(Environment.getExternalStorageDirectory() + "/", "报告13.pdf");
		// Registered before the screen opens, so the gallery's media query already finds the DCIM
		// picture.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		home.findViewById(R.id.btnUploadFile).performClick();
		UploadActivity upload = app.await(UploadActivity.class);

		ListView receivedList = (ListView) upload.findViewById(R.id.lstvRecive_upload);
		app.tap(itemOf(receivedList, received).findViewById(R.id.btnSend));
		// Commands are found by their ending; the file name is carried without its extension, so
		// notes13.txt is announced as notes13.
		assertEquals("#P#ANDROID_S_PC_StuPushContent@2@notes13", sent("@notes13"));
		assertUploaded(received);

		app.tap(upload.findViewById(R.id.rltTabGalley_upload));
		GridView gallery = (GridView) upload.findViewById(R.id.grdvGalley_upload);
		app.tap(itemOf(gallery, dcim).findViewById(R.id.imgvChoose));
		app.tap(itemOf(gallery, taken).findViewById(R.id.imgvChoose));
		PreviewImageAdapter cells = (PreviewImageAdapter) gallery.getAdapter();
		// Waits until the adapter has recorded a thumbnail key for the camera picture, then checks
		// that the bitmap cached under that key is still usable and not recycled.
		String thumbnail = app.await(() -> cells.thumbnailPaths.get(taken.getPath()));
		assertFalse(IQLruCache.getInstance().getBitmapFromMemoryCache(thumbnail).isRecycled());
		Button commit = (Button) upload.findViewById(R.id.btnCommit_upload);
		// Two cells were ticked, so the commit button's text is the localized pattern filled with
		// 2.
		assertEquals(String.format(LocaleStrings.get("btnUpload"), 2), commit.getText().toString());
		// Counted before committing: once the uploads finish, the count must fall back to no more
		// than this, so no thread from the uploads is left waiting in a queue.
		long idleWorkers = idlePoolWorkers();
		commit.performClick();
		assertEquals("#P#ANDROID_S_PC_StuPushContent@2@IMG_13", sent("@IMG_13"));
		assertEquals("#P#ANDROID_S_PC_StuPushContent@2@IMG_13b", sent("@IMG_13b"));
		assertUploaded(dcim);
		assertUploaded(taken);
		assertNotNull(app.await(() -> idlePoolWorkers() <= idleWorkers ? "" : null)); // each upload's executor ends

		app.tap(upload.findViewById(R.id.rltTabLocal_upload));
		PopupWindow chooser = shadowOf(app.app).getLatestPopupWindow();
		// Confirming before any file is chosen only shows a toast and sends nothing.
		chooser.getContentView().findViewById(R.id.btnConfirm_FileDlg).performClick();
		assertEquals(LocaleStrings.get("choosefiletosend"), ShadowToast.getTextOfLatestToast());
		ListView paths = (ListView) chooser.getContentView().findViewById(R.id.lstvPaths_FileDlg);
		int at = -1;
		// The row is found by file name; if none matches, at stays -1.
		for (int i = 0; i < paths.getCount(); i++) if (local.getName().equals(paths.getItemAtPosition(i))) at = i;
		paths.performItemClick(null, at, at);
		chooser.getContentView().findViewById(R.id.btnConfirm_FileDlg).performClick();
		assertEquals("#P#ANDROID_S_PC_StuPushContent@2@报告13", sent("@报告13"));
		assertUploaded(local);
		upload.findViewById(R.id.btnBack_upload).performClick();
		// Leaving the screen must both destroy the activity and end its fileSender thread.
		assertNotNull(app.await(() -> upload.isDestroyed() && !upload.fileSender.isAlive() ? "" : null));
	}

	/** Threads of fixed-size pools waiting for a task that no one will give them. */
	private static long idlePoolWorkers() {
		// Counts every thread in the JVM whose stack has a take frame in a class ending in
		// LinkedBlockingQueue, whichever pool it belongs to.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(
				frame -> "take".equals(frame.getMethodName()) && frame.getClassName().endsWith("LinkedBlockingQueue"))).count();
	}

	/** An upload the PC refuses is told as not sent, and not announced to the PC. */
	@Test
	public void aRefusedUploadIsNotReportedAsSent() throws Exception {
		app = StartedApp.start(tmp.newFolder("pc"));
		HomeActivity home = app.logIn().get();
		File received = file(AppConfig.receiveFolder, "full13.txt");
		// The PC now refuses uploads, so the send below must fail.
		app.pc.acceptUploads = false;
		home.findViewById(R.id.btnUploadFile).performClick();
		UploadActivity upload = app.await(UploadActivity.class);
		ListView receivedList = (ListView) upload.findViewById(R.id.lstvRecive_upload);
		itemOf(receivedList, received).findViewById(R.id.btnSend).performClick();
		String failed = LocaleStrings.get("FileSendFailed");
		// Waits for the latest toast to become the localized failure text.
		assertEquals(failed, app.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()) ? failed : null));
		// No StuPushContent announcement may reach the PC for a file that was not stored there.
		assertTrue(app.pc.commands.toString(), app.pc.commands.stream().noneMatch(c -> c.contains("StuPushContent")));
	}

	/** J14: files the PC pushes land in the receive folder (@5, StuPushContent@3, shown in the received tab) and the PPT folder (@9). */
	@Test
	public void filesThePcPushesLandAndTheReceivedTabShowsThem() throws Exception {
		app = StartedApp.start(tmp.newFolder("pc"));
		HomeActivity home = app.logIn().get();
		File homework = file(app.pc.root.getPath(), "河流笔记14.txt");
		File slide = image(app.pc.root.getPath(), "slide14.png");
		File lesson = file(app.pc.root.getPath(), "lesson14.pdf");
		// The PC names the file to fetch from its root; code 3 of StuPushContent puts it in the
		// receive folder, and code 9 of PushContent puts it in the PPT folder.
		app.pc.push("#P#ANDROID_S_PC_StuPushContent@3@河流笔记14.txt@1@2@3");
		assertSameFile(homework, new File(AppConfig.receiveFolder, homework.getName()));
		app.pc.push("#P#ANDROID_PC_S_PushContent@slide14.png@9");
		assertSameFile(slide, new File(AppConfig.pptFolder, slide.getName()));

		home.findViewById(R.id.btnUploadFile).performClick();
		UploadActivity upload = app.await(UploadActivity.class);
		ListView receivedList = (ListView) upload.findViewById(R.id.lstvRecive_upload);
		assertNotNull(itemOf(receivedList, new File(AppConfig.receiveFolder, homework.getName())));
		// Pushed while the screen is open, so the received list must pick up the new file without
		// the screen being reopened.
		app.pc.push("#P#ANDROID_PC_S_PushContent@lesson14.pdf@5");
		assertNotNull(itemOf(receivedList, new File(AppConfig.receiveFolder, lesson.getName())));
		assertSameFile(lesson, new File(AppConfig.receiveFolder, lesson.getName()));
	}

	/**
	 * J14's receives that cannot finish: files that cannot be written (a folder stands in the place
	 * of each one's temporary file) give way to the next, and a receive waiting for a file the PC
	 * lacks ends with the other download threads at log out.
	 */
	@Test
	public void receivesThatCannotFinishGiveWayAndEndAtLogOut() throws Exception {
		app = StartedApp.start(tmp.newFolder("pc"));
		// Taken before logging in, so that removing these later leaves only the download threads
		// this login started.
		Set<Thread> earlier = downloadThreads();
		HomeActivity home = app.logIn().get();
		// A folder at each name.tmp blocks that file from being written, so each of the three
		// download threads receives one file it cannot finish.
		for (String name : new String[] {"a14", "b14", "c14"}) { // one for each of the 3 download threads
			image(app.pc.root.getPath(), name + ".png");
			new File(AppConfig.pptFolder, name + ".tmp").mkdirs();
			app.pc.push("#P#ANDROID_PC_S_PushContent@" + name + ".png@9");
		}
		File slide = image(app.pc.root.getPath(), "d14.png");
		app.pc.push("#P#ANDROID_PC_S_PushContent@d14.png@9");
		// d14 arriving shows the blocked receives gave way to the next push.
		assertSameFile(slide, new File(AppConfig.pptFolder, slide.getName()));
		// Deleting the .tmp folders afterwards succeeds because they are empty.
		for (String name : new String[] {"a14", "b14", "c14"}) new File(AppConfig.pptFolder, name + ".tmp").delete();

		app.pc.push("#P#ANDROID_PC_S_PushContent@e14.png@9"); // not on the PC: its thread looks again for 2 s
		long looking = System.currentTimeMillis() + 500;
		// Waits half a second so the thread looking for e14 is still inside its 2 s of looking
		// when counted.
		app.await(() -> System.currentTimeMillis() > looking ? "" : null);
		Set<Thread> threads = downloadThreads();
		threads.removeAll(earlier);
		// Exactly three new download threads are alive, the one looking for e14 among them.
		assertEquals(3, threads.size());
		home.findViewById(R.id.btnDisconnect).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the disconnect dialog logs out, which must end all three threads.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNotNull(app.await(() -> threads.stream().noneMatch(Thread::isAlive) ? "" : null));
	}

	private static Set<Thread> downloadThreads() {
		Set<Thread> threads = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof FtpDownloadThread && thread.isAlive()) threads.add(thread);
		}
		return threads;
	}

	private void assertSameFile(File expected, File actual) throws Exception {
		// Waits for equal lengths first, so a file still being written is not compared byte by
		// byte.
		assertNotNull(actual.getPath(), app.await(() -> actual.length() == expected.length() ? "" : null));
		assertArrayEquals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(actual.toPath()));
	}

	/**
	 * J15: a received picture's preview button, on a row with its wide thumbnail, shows the picture
	 * fitted to the whole screen (the list it pages through holds that picture alone).
	 */
	@Test
	public void previewShowsThePictureFullScreen() throws Exception {
		app = StartedApp.start(tmp.newFolder("pc"));
		HomeActivity home = app.logIn().get();
		File picture = new File(AppConfig.receiveFolder, "board15.png");
		// A 900 by 300 picture, three times as wide as it is tall.
		ImageIO.write(new BufferedImage(900, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
		home.findViewById(R.id.btnUploadFile).performClick();
		UploadActivity upload = app.await(UploadActivity.class);
		ListView receivedList = (ListView) upload.findViewById(R.id.lstvRecive_upload);
		app.tap(itemOf(receivedList, picture).findViewById(R.id.btnPreview));
		ImageDetailActivity detail = app.await(ImageDetailActivity.class);

		assertEquals(picture.getPath(), detail.getIntent().getStringArrayExtra("image_urls")[0]);
		TextView indicator = (TextView) detail.findViewById(MulticastClient.GestureDetector2.indicator);
		// The pager's list holds this one picture, so the indicator reads 1/1.
		assertEquals("1/1", indicator.getText().toString());
		PagerView pager = (PagerView) detail.findViewById(MulticastClient.GestureDetector2.pager);
		ImageView shown = app.await(() -> {
			// The first page's fragment is tagged pager:, the pager's id, and :0; polling goes on
			// until that fragment has a view and its image has a drawable.
			Fragment page = detail.fragmentManager.findFragmentByTag("pager:" + pager.getId() + ":0");
			ImageView image = page == null || page.view == null ? null : (ImageView) page.view.findViewById(R.id.image);
			return image != null && image.getDrawable() != null ? image : null;
		});
		assertNotNull(shown);
		// Sizes are compared as one string so a failure shows both width and height.
		assertEquals(pager.getWidth() + "x" + pager.getHeight(), shown.getWidth() + "x" + shown.getHeight());
	}

	/** The row or cell of a file list that shows the file, scrolled into view. */
	private View itemOf(AbsListView list, File file) throws Exception {
		return app.await(() -> {
			for (int i = 0; i < list.getCount(); i++) {
				Object item = list.getItemAtPosition(i);
				// Gallery items are compared by their path field; items of other lists are
				// compared as the path itself.
				if (!file.getPath().equals(item instanceof GalleryItem ? ((GalleryItem) item).path : item)) continue;
				int first = list.getFirstVisiblePosition();
				// Only rows on screen have a view; their index among the children is the position
				// minus the first visible one.
				if (i >= first && i < first + list.getChildCount()) return list.getChildAt(i - first);
				// An item off screen is scrolled to and null returned, so a later poll finds its
				// row once laid out.
				list.setSelection(i);
			}
			return null;
		});
	}

	private String sent(String text) throws Exception {
		return app.await(() -> {
			for (String command : app.pc.commands) if (command.endsWith(text)) return command;
			return null;
		});
	}

	private void assertUploaded(File file) throws Exception {
		File copy = new File(app.pc.root, file.getName());
		assertNotNull(app.await(() -> app.pc.uploads.contains(file.getName()) ? "" : null));
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(copy.toPath()));
	}

	private static File file(String folder, String name) throws Exception {
		File file = new File(folder, name);
		file.getParentFile().mkdirs();
		// The content includes the name, so each file's bytes differ and a copy of the wrong file
		// cannot match.
		Files.write(file.toPath(), ("content of " + name).getBytes("UTF-8"));
		return file;
	}

	private static File image(String folder, String name) throws Exception {
		File file = new File(folder, name);
		file.getParentFile().mkdirs();
		// Writes a 40 by 30 image encoded as JPEG, whatever the extension in the name.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/** Android's media store, as the phone's host gives it: the pictures in DCIM/Camera. */
	public static final class MediaStoreProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Each row holds two values, an id counting from 1 and the file's path, so the
			// projection asked for must name two columns; any other URI gets an empty cursor.
			MatrixCursor cursor = new MatrixCursor(projection);
			File[] pictures = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
			if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && pictures != null) {
				for (int i = 0; i < pictures.length; i++) cursor.addRow(new Object[] {i + 1, pictures[i].getPath()});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes to this media store change nothing and report nothing done.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
