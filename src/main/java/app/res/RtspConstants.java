/*
 * Holds the shared settings of an RTSP server as mutable statics: numeric codes for the RTSP
 * methods, RTP payload types and rtpmap strings for H.263 and H.264, the RTP port pair, the video
 * size and server identity. serverAddress is built once at class load from the first non-loopback
 * interface address, and rtpClient holds the RTP destination chosen at runtime.
 */
package app.res;

import android.util.Log;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class RtspConstants {

	// RTSP method types
	public static int methodOptions	    = 1;
	public static int methodDescribe	= 2;
	public static int methodSetup		= 3;
	public static int methodPlay		= 4;
	public static int methodPause		= 5;
	public static int methodTeardown	= 6;
	public static int methodGetParameter= 7;
	public static int methodAnnounce	= 8;
	
	/*
	 * H.263 1998(2000) MPEG-4
	 * H.264-AVC 
	 */
	public enum VideoCodec {
		H263_ENCODER,
		H264_ENCODER
	}
	
	// RTP Payload Number
	public static int h263PayloadType = 96;
	public static int h264PayloadType = 97;
	
	private static int basePort = 3000;
	// RTP port pair
	public static int[] rtpPortPair = { basePort, basePort+1};
	
	// RTPMap
	public static String h263RtpMap = "H263-2000/90000";
	/**
	 * 90000 is the 90 kHz RTP clock rate used for video.
	 */
	public static String h264RtpMap = "H264/90000";
	
	// Video Size WxH
	public static String videoWidth = "640";
	public static String videoHeight = "480";
	
	// Server Information
	public static int serverPort = 16283;
	/**
	 * Computed once at class load; when no address is found this becomes "null:16283".
	 */
	public static String serverAddress = getLocalIpAddress() + ":" + serverPort;
	public static String serverName = "Northwind RTSP Server";
	public static String serverVersion = "1.0";
	// RTP destination: the client of the last SETUP (null: none)
	public static InetSocketAddress rtpClient = null;

	// First non-loopback address of any network interface, or null
	private static String getLocalIpAddress() {        
	    try {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
	             en.hasMoreElements(); ) {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
	                 enumIpAddr.hasMoreElements(); ) {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                // The first non-loopback address found is returned, so it may be IPv4 or IPv6
	                // depending on interface order.
	                if (!inetAddress.isLoopbackAddress()) {
	                    return inetAddress.getHostAddress().toString();
	                }
	            }
	        }
	    } catch (SocketException ex) {
	        Log.i("RtspConstants",ex.toString());
	    }
	    return null;
	}
	
	
}
