/*
 * An event carrying a message plus either a text detail with code 0 (first constructor) or a
 * numeric code with a null detail (second); isTextual records which constructor built it.
 */
package app.res;

import java.util.EventObject;

public final class RtspEvent extends EventObject
{
	
	private final String message;
	private final int code;
	private final boolean isTextual;
	private final String detail;
	
	/**
	 * RtspEvent Constructor
	 */
	public RtspEvent(Object source, String detail, String message)
	{
		super( source );
		this.code = 0;
		this.message = message;
		isTextual = true;
		this.detail = detail;
	}
	
	public RtspEvent(Object source, int code, String message)
	{
		super( source );
		this.code = code;
		this.message = message;
		isTextual = false;
		detail = null;

	}

}
