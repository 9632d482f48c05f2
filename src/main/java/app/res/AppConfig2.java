/*
 * Shared, mutable drawing settings with their defaults, reached through one lazily created
 * instance.
 */
package app.res;

import android.graphics.Color;
import android.graphics.PointF;

public class AppConfig2 {
	public int strokeWidth = 2;
	/**绘制模式*/
	public int mode = 1;
	/**颜色*/
	public int color = Color.RED;
	/**样式*/
	public int style = 2;
	/**X偏移量*/
	private int offsetX = 0;
	/**Y偏移量*/
	private int offsetY = 0;

	/**半径*/
	public int radius = 5;

	public PointF anchor = new PointF(0.0f,0.0f);

	private static AppConfig2 instance = null;

	private AppConfig2(){

	}

	public static AppConfig2 getInstance(){
		if (instance == null){
			synchronized(AppConfig2.class){
				// The second null check inside the lock stops two threads that both saw null from
				// each creating an instance.
				if (instance == null){
					instance =  new AppConfig2();
				}
			}
		}
		return instance;
	}
}
