/*
 * Holds a string cache sized by string length with a limit of 0x19000, a shared 60-second timeout,
 * and the set of HTTP methods treated as safe, which holds only GET.
 */
package app.res;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public final class RequestCache {

	/** 缓存最大容量 */
	private int maxSize = 0x19000;
	/** 缓存超时60s */
	private static long longTimeoutTime = 0xea60L;

	private static final ConcurrentHashMap<String, Boolean> safeMethods = new ConcurrentHashMap<String, Boolean>(10);

	final SizedCache<String, String> cache;

	static {
		safeMethods.put(HttpRequest.HttpMethod.GET.toString(), true);
	}

	private RequestCache(byte unused) {
		maxSize = 0x19000;
		longTimeoutTime = 0xea60L;
		cache = new StringLengthCache(this, maxSize);
	}

	public RequestCache() {
		this((byte) 0);
	}

	public static long getTimeoutMs() {
		return longTimeoutTime;
	}

	public static boolean isSafeMethod(String method) {
		boolean flag = false;
		if (!TextUtils.isEmpty(method)) {
			// The lookup ignores case, so get becomes GET and matches; null, an empty string or
			// any other method gives false.
			Boolean flag1 = safeMethods.get(method.toUpperCase());
			flag = Boolean.TRUE.equals(flag1);
			if (flag1 == null)
				return false;
		}
		return flag;
	}

}
