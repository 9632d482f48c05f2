/*
 * Reads the Wi-Fi address through WifiManager and holds the teacher id in a mutable static field.
 */
package app.res;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * 连接设置: this phone's address on the Wi-Fi network, and the teacher id sent after connecting.
 */
public final class ConnectConfig {

	// 教师登录ID, 为空则不发送教师登录命令
	public static String teacherId = "";

	private ConnectConfig() {
	}

	/**
	 * This phone's Wi-Fi address as "a.b.c.d"; "" when it has none.
	 */
	public static String getSubnet(Context context) {
		WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = manager.getConnectionInfo().getIpAddress();
		if (ip == 0) {
			return "";
		}
		return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	public static String getTeacherId() {
		return teacherId;
	}
}
