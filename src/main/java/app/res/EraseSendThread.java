/*
 * Sends one local eraser stroke on a background thread as the command
 * command@pageWidth@count@x@y@...@half. Unlike drawn strokes, its points go out in view pixels,
 * only truncated to int, with no conversion to image coordinates.
 */
package app.res;

import android.graphics.PointF;

import java.util.ArrayList;

final class EraseSendThread extends Thread{
	private MarkActivity activity;
	private final PointStroke stroke;
	private final String command;
	private final int half;
	private final int pageWidth;
	
	EraseSendThread(final MarkActivity act, final PointStroke pdata, final String cim, final int w, final int mw) {
		activity = act;
		stroke = pdata;
		command = cim;
		pageWidth = w;
		half = mw;
	}
	
	@Override
	public void run() {
		super.run();
		if (!AppConfig.connected) {
			return;
		}
		
		ArrayList<PointF> list = stroke.points;
		int pointCount = list.size();
		StringBuffer szbuf = new StringBuffer();
		szbuf.append(command);
		szbuf.append("@");
		szbuf.append(pageWidth);
		szbuf.append("@");
		szbuf.append(pointCount);
		szbuf.append("@");
		for(int i=0; i<pointCount; ++i){
			int x = (int)(list.get(i).x);
			int y = (int)(list.get(i).y);
			szbuf.append(x);
			szbuf.append("@");
			szbuf.append(y);
			szbuf.append("@");
		}
		
		szbuf.append(half);
		// The connection flag is read again just before sending, because it can change while the
		// message is being built.
		if(AppConfig.connected) {
			ServerConnection serverConnection = AppSession.getInstance().connection;
			if(null != serverConnection)
				serverConnection.sendCmd(szbuf.toString());
		}
	}
}
