/*
 * Pages a PageContainer through four TextView pages supplied by an RtspPagerAdapter. The pager is
 * laid out at a fixed 480 by 800, so page n sits at scrollX n × 480. Each test moves the pager
 * either by setCurrentItem or by synthetic touch sequences. After each move, settle runs the
 * scroll to its end and lays the pages out again. The test then checks currentItem, the positions
 * the listener reported, scrollX, and which pages are attached as children.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pager pages through its adapter's views, as the login screen's pager of RtspPagerAdapter pages. */
@RunWith(RobolectricTestRunner.class)
public class PageContainerTest {
	private static final int WIDTH = 480;
	private static final int HEIGHT = 800;

	private PageContainer pager;
	/**
	 * Adapter positions follow list order, so pages.get(n) is the view the pager shows at position
	 * n.
	 */
	private final LinkedList<View> pages = new LinkedList<View>();
	/**
	 * Each position the listener reports, in call order, so a gesture that changes nothing must
	 * leave this list unchanged.
	 */
	private final List<Integer> selected = new ArrayList<Integer>();

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		pager = new PageContainer(app);
		for (int i = 0; i < 4; i++) {
			TextView page = new TextView(app);
			page.setText("page " + i);
			pages.add(page);
		}
		pager.setAdapter(new RtspPagerAdapter(pages));
		pager.setOnPageChangeListener(position -> selected.add(position));
		// The first layout attaches the starting children, which is why the first test finds page
		// 1 attached and page 2 not yet.
		layout();
	}

	@Test
	public void setCurrentItemShowsThatPageAndKeepsOnlyItsNeighbours() {
		assertSame(pager, pages.get(1).getParent());
		assertNull(pages.get(2).getParent());

		pager.setCurrentItem(2);
		settle();

		assertEquals(2, pager.currentItem);
		assertEquals(List.of(2), selected);
		// Page 2 starts at 2 × 480 = 960 pixels.
		assertEquals(2 * WIDTH, pager.getScrollX());
		assertEquals(pager.getScrollX(), pages.get(2).getLeft());
		assertSame(pager, pages.get(3).getParent());
		assertNull(pages.get(0).getParent());

		// Nine lies past the last of the four pages; the pager is expected to clamp it to index 3
		// and report 3 once.
		pager.setCurrentItem(9);
		settle();
		assertEquals(3, pager.currentItem);
		assertEquals(List.of(2, 3), selected);
		assertEquals(3 * WIDTH, pager.getScrollX());
	}

	@Test
	public void swipePagesForwardAndBackButShortSlowDragSnapsBack() {
		// The finger travels 300 px to the left in 60 ms, more than half the 480 px page, and the
		// pager is expected to advance one page.
		swipe(400, 100);
		assertEquals(1, pager.currentItem);
		assertEquals(List.of(1), selected);
		assertEquals(WIDTH, pager.getScrollX());
		assertEquals(pager.getScrollX(), pages.get(1).getLeft());

		// The mirror swipe, 300 px to the right, is expected to bring the pager back to page 0 and
		// report 0.
		swipe(100, 400);
		assertEquals(0, pager.currentItem);
		assertEquals(List.of(1, 0), selected);
		assertEquals(0, pager.getScrollX());

		// A slow drag over less than half a page leaves the page where it was.
		long time = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, time, 400);
		// Only 100 px over a whole second, well under the 240 px half page.
		touch(MotionEvent.ACTION_MOVE, time + 500, 340);
		touch(MotionEvent.ACTION_MOVE, time + 1000, 300);
		touch(MotionEvent.ACTION_UP, time + 1500, 300);
		settle();
		assertEquals(0, pager.currentItem);
		assertEquals(List.of(1, 0), selected);
		assertEquals(0, pager.getScrollX());
	}

	private void swipe(float fromX, float toX) {
		long time = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, time, fromX);
		// Five moves 10 ms apart, each a fifth of the way; for 400 to 100 these fall at 340, 280,
		// 220, 160 and 100.
		for (int i = 1; i <= 5; i++) {
			touch(MotionEvent.ACTION_MOVE, time + 10 * i, fromX + (toX - fromX) * i / 5);
		}
		touch(MotionEvent.ACTION_UP, time + 60, toX);
		settle();
	}

	private void touch(int action, long time, float x) {
		// Every event sits at half the height, so only x varies; down time and event time are both
		// the given time.
		MotionEvent event = MotionEvent.obtain(time, time, action, x, HEIGHT / 2f, 0);
		pager.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Lets the settling scroll run to its end and lays the pages out, as the next frames would. */
	private void settle() {
		// Advances the main looper's clock by a second, running whatever the pager posted during
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// No frames are drawn in this environment, so computeScroll is called by hand to take the
		// scroll to its final position.
		pager.computeScroll();
		layout();
	}

	private void layout() {
		// EXACTLY specs pin the pager to 480 by 800 whatever its children ask for.
		pager.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, WIDTH, HEIGHT);
	}
}
