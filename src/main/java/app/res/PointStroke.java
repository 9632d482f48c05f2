/*
 * Holds one drawn stroke as a growing list of points with a style, width and id; a new stroke
 * starts with width 32, style 6 and no points.
 */
package app.res;

import android.graphics.PointF;

import java.util.ArrayList;

public final class PointStroke {

	public ArrayList<PointF> points;
	public int style;
	public int width;

	public int id;
	
	public PointStroke (){
		width=32;
		style =6;
		points=new ArrayList<PointF>();
	}
	
}
