/*
 * An IOException subtype for network failures, with or without a message.
 */
package app.res;

import java.io.IOException;

public final class NetworkException extends IOException
{
	public NetworkException() {}
	
	public NetworkException(String msg)
	{
	    super(msg);
	}
}
