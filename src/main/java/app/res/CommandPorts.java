package app.res;

public final class CommandPorts {
	
	/**
	 * Encoded with the platform default charset.
	 */
	public static final byte[] tildeBytes = "~".getBytes();
	
	public static int codeA = 16187;
	public static int codeB = 16189;
	public static int codeC = 12248;
}
