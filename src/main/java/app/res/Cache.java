package app.res;

import org.apache.commons.net.util.ListenerList;

/**
 * The listener list of a ResourceHolder (which keeps the source object and its listeners): the
 * list of commons-net.
 */
public final class Cache extends ListenerList {
	private static final long serialVersionUID = 1L;
}
