/*
 * A plain mutable holder; points starts empty, and the integer fields are 0 until set.
 */
package app.res;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * One pen stroke as sent to or received from the PC: its points, page, colour and width.
 */
public final class DrawData {
	public ArrayList<PointF> points = new ArrayList<PointF>();
	public int page;
	public int color;
	public int width;
}
