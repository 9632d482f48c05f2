/*
 * Keeps keys whose Long value is an expiry time in epoch milliseconds, and treats an entry as
 * present only while the current time is before that value. get, put and remove all pass through
 * synchronized helpers. containsKey is the one expiry check, and it deletes any entry it finds
 * expired or absent, so stale keys are pruned lazily when they are read rather than on a schedule.
 */
package app.res;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 过期Map，值为Long类型的毫秒过期时间戳
 * @param <K> 键（Key）的类型
 * @param <V> 值（Value）的类型
 */
@SuppressWarnings("javadoc")
public final class ExpiringMap<K, V> extends ConcurrentHashMap
{
	public ExpiringMap()
	{
		super();
	}

	private synchronized Long getIfNotExpired(Object key)
	{
		if (this.containsKey(key))
			return (Long) super.get(key);
		else
			return null;
	}

	public synchronized final Long putEntry(K key, Long value)
	{
		if (this.containsKey(key))
			this.removeEntry(key);
		return (Long) super.put(key, value);
	}

	@Override
	public synchronized final boolean containsKey(Object key)
	{
		Long value = (Long) super.get(key);
		// The comparison is strict, so a value equal to the current millisecond already counts as
		// expired.
		if (value != null && System.currentTimeMillis() < value) {
			return true;
		}
		this.removeEntry(key);
		return false;
	}

	public synchronized final Long removeEntry(Object key)
	{
		return (Long) super.remove(key);
	}

	@Override
	public synchronized final void clear()
	{
		super.clear();
	}

	/**
	 * @param is_syn_call holder
	 */
	public ExpiringMap(byte is_syn_call)
	{
		super(0, 0.75F, 16);
	}

	/**
	 * @param key key
	 * @return value
	 */
	@Override
	public final Object get(Object key)
	{
		return this.getIfNotExpired(key);
	}

	/**
	 * @param key key
	 * @param value value
	 * @return 旧值
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final Object put(Object key, Object value)
	{
		return this.putEntry((K) key, (Long) value);
	}
	/**
	 * @param key key
	 * @return 旧值
	 */
	@Override
	public final Object remove(Object key)
	{
		return this.removeEntry(key);
	}

}
