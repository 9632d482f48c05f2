/*
 * Converts one locally drawn stroke from screen coordinates back to pixels of the page's original
 * image and sends it over the session connection as one "@"-separated command:
 * command@count@x1@y1@...@red@green@blue@width. It runs on its own thread, so the send stays off
 * the UI thread, and does nothing when not connected.
 */
package app.res;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;

final class DrawSendThread extends Thread{
	private MarkActivity activity;
	private final DrawData data;
	private final String command;
	
	DrawSendThread(final MarkActivity act, final DrawData pdata, final String cim) {
		activity = act;
		data = pdata;
		command = cim;
	}
	
	@Override
	public void run() {
		super.run();
		
		if (!AppConfig.connected) {
			return;
		}
		
		ArrayList<PointF> list = data.points;
		int pointCount = list.size();
		// Red and width 2 are used only when no renderer controller config can be reached.
		int colorV = Color.RED;
		int penWidth = 2;
		AppConfig2 config = null;
		if(activity.pageView.renderer != null 
				&& activity.pageView.renderer.controller != null) {
			config = activity.pageView.renderer.controller.config;
		}
		
		if(config != null) {
			colorV = config.color;
			penWidth = config.strokeWidth;
		}
		
		//获取原始图片大小
		Page pageInfor = (Page)activity.pageList.get(0);
		// The original image size is read from the path held in the page's text field.
		Point pt = BitmapLoader.getImageSize(pageInfor.text);

		StringBuffer szbuf = new StringBuffer();
		//计算新坐标
		szbuf.append(command);
		szbuf.append("@");
		szbuf.append(pointCount);
		szbuf.append("@");
		
		int ix = 0;
		int iy = 0;
		for(int i=0; i<pointCount; ++i){
			// Subtracts the page's on-screen left offset, then scales by image width over
			// displayed width; e.g. x 300, offset 200, an image 800 px wide shown 1200 px wide
			// gives (100*800)/1200 = 66.
			ix = (int) (((list.get(i).x - pageInfor.height - pageInfor.endX) * pt.x) / pageInfor.alpha );
			iy = (int) (((list.get(i).y - pageInfor.width - pageInfor.translateY) * pt.y) / pageInfor.zOrder );
			szbuf.append(ix);
			szbuf.append("@");
			szbuf.append(iy);
			szbuf.append("@");
		}

		szbuf.append(Color.red(colorV));
		szbuf.append("@");
		szbuf.append(Color.green(colorV));
		szbuf.append("@");
		szbuf.append(Color.blue(colorV));
		szbuf.append("@");
		szbuf.append(penWidth);
		ServerConnection serverConnection = AppSession.getInstance().connection;
		if(null != serverConnection)
			serverConnection.sendCmd(szbuf.toString());
	}
}
