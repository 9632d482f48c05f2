package app.res;

/**
 * IP地址的校验: the one check the login screen, the IP input dialog and IpRadar use.
 */
public final class IpUtils {

	private IpUtils() {
	}

	/**
	 * True for four dot-separated decimal numbers of 0 to 255, for example "192.168.1.20".
	 */
	public static boolean isValidFormat(String ip) {
		if (ip == null || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
			return false;
		}
		for (String segment : ip.split("\\.")) {
			if (Integer.parseInt(segment) > 255) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks an address against this phone's own address: 100 when it is in the same network (its
	 * first three segments equal), -2 when its length can not be an address, -1 when its format is
	 * wrong, otherwise the index (0 to 2) of the first segment that differs. With no valid own
	 * address nothing is compared.
	 */
	public static int checkSegments(String ip, String subnet) {
		if (ip == null || ip.length() < 7 || ip.length() > 15) {
			return -2;
		}
		if (!isValidFormat(ip)) {
			return -1;
		}
		if (isValidFormat(subnet)) {
			String[] segments = ip.split("\\.");
			String[] own = subnet.split("\\.");
			for (int i = 0; i < 3; i++) {
				if (Integer.parseInt(segments[i]) != Integer.parseInt(own[i])) {
					return i;
				}
			}
		}
		return 100;
	}
}
