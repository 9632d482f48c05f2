package app.res;

import android.graphics.PointF;

import java.util.ArrayList;

// Receives updates about the points of a stroke
public interface StrokeListener {
	/**
	 * The parameter is typed Object, so implementations must check its runtime type before using
	 * it.
	 */
	void onResult(Object points);
    /**
     * New points start at the given index within capturedPoints, and newPointsCount gives how many
     * there are.
     */
    void onPointsUpdated(ArrayList<PointF> capturedPoints, int startPointnewStartIdx, int newPointsCount);
    void onStrokeFinished();
}
