/*
 * Checks dotted four-part IPv4 text and compares two such strings part by part, while toString
 * prints a class tag followed by a fixed id of 0.
 */
package app.res;

/**
 * 网络地址对象
 * */
public final class NetworkAddress<D>
{
    @Override
    public final String toString()
    {
        StringBuilder buf = new StringBuilder(64);
        ClassTag.appendTo(this,buf);
        return buf.append(" id=").append(0).append("}").toString();
    }

    public static boolean isValidAddress(String address) {
		if (address==null) {
			return false;
		}

		boolean result = true;
		// Dots become '#' before splitting because split takes a regular expression, in which a
		// bare dot would match every character.
		String noDotAddr = address.replace('.', '#');
		String[] nodeArray = noDotAddr.split("#");

		if (nodeArray.length != 4) {
			return false;
		}

		for (int i = 0; i < nodeArray.length; i++) {
			try {
				int address1 = Integer.parseInt(nodeArray[i]);
				if (address1 < 0 || address1 > 255) {
					return false;
				}
			} catch (NumberFormatException e) {
				result = false;
				e.fillInStackTrace();
			}
		}

		return result;
	}
    
    
    public static int compareAddresses(String address1, String address2) {
		if (!isValidAddress(address1) || !isValidAddress(address2)) {
			return -1;
		}

		String noDotAddr1 = address1.replace('.', '#');
		String noDotAddr2 = address2.replace('.', '#');
		String[] nodeArray1 = noDotAddr1.split("#");
		String[] nodeArray2 = noDotAddr2.split("#");

		if (nodeArray1.length != nodeArray2.length) {
			return -2;
		}
		for (int ip = 0; ip < 4; ip++) {
			if (ip != 3) {					
				if (nodeArray1[ip].compareTo(nodeArray2[ip]) != 0) {
					return ip;
				}
			}
		}
		return 100;
	}

}
