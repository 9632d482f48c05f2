/*
 * Groups four unrelated pieces under one outer class. UdpTarget, GestureDetector2 and
 * LayoutResources each hold a set of resource id constants next to their own small behavior, and
 * the outer class listens on a multicast port for class announcements. A MulticastClient opens its
 * socket and resolves the group host in the constructor. receive then polls that socket one
 * datagram at a time and parses the announcement frame into a ClassMessage carrying the sender's
 * ip. UdpTarget is the per-destination record UdpBroadcaster sends through, and GestureDetector2
 * turns raw touch events into scroll and fling calls on a GestureListener.
 */
package app.res;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.veldarel.imagecache.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

public final class MulticastClient {
	
	public static final class UdpTarget{
		
		public static final int EndSpeechwhenMark = 0x7f060003;
		public static final int ClassData = 0x7f060004;
		public static final int action_settings = R.string.action_settings;
		public static final int app_name = R.string.app_name;
		public static final int hello_world = R.string.hello_world;
		public static final int viewpager_indicator = 0x7f060010;

		public InetAddress address;
		public DatagramSocket socket;
		public DatagramPacket packet;
		public boolean paused;
		public int port;
		
		
		/**
		 * Connects a fresh datagram socket to the destination and starts unpaused. The one-byte
		 * packet is a reusable holder whose data, address and port UdpBroadcaster overwrites
		 * before every send.
		 */
		public UdpTarget(InetAddress address, int port) throws SocketException{
			
			this.paused = false;
			this.socket = new DatagramSocket();
			this.socket.connect(address, port);
			this.address = address;
			this.port = port;
			this.packet = new DatagramPacket(new byte[1], 1);
		}

		public UdpTarget() {
		}
	}

	public static class GestureDetector2 implements GestureHandler {
		
		public static final int MarkOperateMode = 0x7f0a0000;
		public static final int action_settings = R.id.action_settings;
		public static final int galleyItem = 0x7f0a0001;
		public static final int galleyItem_Index = 0x7f0a0002;
		public static final int image = 0x7f0a00ce;
		public static final int loading = 0x7f0a00cf;
		public static final int pager = 0x7f0a00d0;
		public static final int indicator = 0x7f0a00d1;
		public static final int iqclass_dialog_progressLinear = 0x7f0a00e7;
		public static final int iqclass_dialog_loading_name = 0x7f0a00e8;

		 protected GestureListener listener;
		 protected float lastX;
		 protected float lastY;
		
		 private float minimumFlingVelocity;
		 private float touchSlop;
		 private boolean dragging;
		 private VelocityTracker velocityTracker;
		

		 /**
		  * Reads the device's scaled touch slop and minimum fling velocity. With the no-argument
		  * constructor both stay 0, so any movement starts a drag and every finished drag flings.
		  */
		 public GestureDetector2(Context paramContext){  
			  ViewConfiguration localViewConfiguration = ViewConfiguration.get(paramContext);  
			  this.minimumFlingVelocity = localViewConfiguration.getScaledMinimumFlingVelocity();  
			  this.touchSlop = localViewConfiguration.getScaledTouchSlop();  
		}


		 public GestureDetector2(){  
		}

		public float getEventX(MotionEvent paramMotionEvent){  
		    return paramMotionEvent.getX();  
		}  
		  
		public float getEventY(MotionEvent paramMotionEvent){  
		    return paramMotionEvent.getY();  
		}  
		  
		@Override
		public final void onItemChosen(GestureListener paramGestureListener){
		      this.listener = paramGestureListener;  
		}  

		@Override
		public boolean isScaling(){
		    return false;
		}
		  
		@Override
		public boolean onTouch(MotionEvent paramMotionEvent){  
		    // Always returns true, consuming every event. Action 0 starts a gesture, 2 tracks
		    // movement, 1 ends it with a possible fling, and 3 ends it without one; both endings
		    // recycle the velocity tracker.
		    switch (paramMotionEvent.getAction())  
		    {  
		    default: 
		      break;  
		    case 0: 
		      velocityTracker = VelocityTracker.obtain();  
		      if (velocityTracker != null) {  
		    	  velocityTracker.addMovement(paramMotionEvent);  
		      }
		      else {  
		        Log.i("CupcakeGestureDetector", "Velocity tracker is null");  
		      }
		      this.lastX = getEventX(paramMotionEvent);  
		      this.lastY = getEventY(paramMotionEvent);  
		      this.dragging = false;  
		      break;  
		    case 2: 
		      float f1 = getEventX(paramMotionEvent);  
		      float f2 = getEventY(paramMotionEvent);  
		      float f3 = f1 - this.lastX;  
		      float f4 = f2 - this.lastY;  
		      // Until the drag starts, lastX and lastY stay at the down point, so the distance is
		      // measured from there. With a slop of 8, a move of 6 and 6 gives about 8.49 and
		      // starts the drag.
		      if (!this.dragging) {  
		    	  this.dragging = Math.sqrt(f3 * f3 + f4 * f4) >= this.touchSlop;  
		      }
		      // Once dragging, each move reports only the delta since the previous move, which is
		      // why lastX and lastY advance here. The listener must already be set through
		      // onItemChosen.
		      if (this.dragging) {  
		    	  this.listener.onScroll(f3, f4);  
		        this.lastX = f1;  
		        this.lastY = f2;  
		        if (this.velocityTracker != null) {  
		        	this.velocityTracker.addMovement(paramMotionEvent);  
		        }
		      }
		      break;  
		    case 1: 
		      if ((this.dragging) && (this.velocityTracker != null))  
		      {  
		        this.lastX = getEventX(paramMotionEvent);  
		        this.lastY = getEventY(paramMotionEvent);  
		        this.velocityTracker.addMovement(paramMotionEvent);  
		        // 1000 makes the velocities pixels per second, the same unit as
		        // minimumFlingVelocity.
		        this.velocityTracker.computeCurrentVelocity(1000);  
		        float xVelocity = this.velocityTracker.getXVelocity();  
		        float yVelocity = this.velocityTracker.getYVelocity();  
		        if (Math.max(Math.abs(xVelocity), Math.abs(yVelocity)) >= this.minimumFlingVelocity) {  
		        	 this.listener.onFling(this.lastX, this.lastY, -xVelocity, -yVelocity);  
		        }
		      }
		      if (this.velocityTracker != null) {  
		        this.velocityTracker.recycle();  
		        this.velocityTracker = null;  
		      }
		      break;
		    case 3: 
		      if (this.velocityTracker != null) {  
		        this.velocityTracker.recycle();  
		        this.velocityTracker = null;  
		      }
		      break;
		    }
		   
		    return true;  
		}  
		 
		}
	public static final class LayoutResources implements PageContainer.PageChangeSource {

		public static final int activity_main = R.layout.activity_main;
		public static final int image_detail_fragment = 0x7f030019;
		public static final int image_detail_pager = 0x7f03001a;
		public static final int loading_dialog = 0x7f030020;
		private ViewfinderView owner;
		

		public LayoutResources(){
			
		}


		/**
		 * addListener works only on an instance made with this constructor; it appends each point
		 * to the viewfinder's possibleResultPoints.
		 */
		public LayoutResources(ViewfinderView viewfinderview){
			
			this.owner = viewfinderview;
		}


		@Override
		public final void addListener(ResultPoint onpagechangelistener){
			
			this.owner.possibleResultPoints.add(onpagechangelistener);
		}
	}

	
	public  MulticastSocket socket = null;
	public InetAddress group;
	public int port;
	private String host;
	
	public MulticastClient(String host, int port){

		this.host = host;
		this.port = port;

		try {

			socket = new MulticastSocket(this.port);

			group =  InetAddress.getByName(this.host);

		} catch (IOException e) {

			e.printStackTrace();
			if (socket != null) {
				socket.close();
				socket = null;
			}
			// Any failure closes a half-opened socket and surfaces as an unchecked exception, so a
			// client built by this constructor always has both socket and group set.
			throw new IllegalStateException("Cannot open multicast socket on port " + this.port, e);
		}
	}
	
	
	public MulticastClient() {
	}

	/**
	 * The command a PC announces its class with. The announcement is framed like
	 * HeartbeatThread's packet (marker, type byte 1, 4-byte big-endian length, the command text
	 * in UTF-8, zero padding, marker) and its text is
	 * "#P#AndroidPad_PC_T_TheClassIn@<cloudId>@<class name>@<subject>", the fields in the order
	 * of the login reply. The PC's ip is the packet's sender.
	 */
	public static final String ANNOUNCEMENT = "#P#AndroidPad_PC_T_TheClassIn";

	/**
	 * Waits up to a second for one packet and returns the announcement in it, or null for a
	 * timeout or any other packet (the heartbeats themselves come back on the group). As its
	 * comments say, ClassMessage keeps the class name in subject and the subject in className.
	 */
	public final ClassMessage receive() {
		byte[] buffer = new byte[256];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		try {
			// The timeout is set on every call. A silent second ends in a SocketTimeoutException,
			// which the catch turns into null like any other I/O error.
			socket.setSoTimeout(1000);
			socket.receive(packet);
		} catch (IOException e) {
			return null;
		}
		// The 4-byte length follows the marker and the type byte, which is skipped here. With a
		// 2-byte marker, the length sits at bytes 3 to 6 and the text starts at 7.
		int start = CommandPorts.marker.length + 1;
		if (packet.getLength() < start + 4) return null;
		// Big-endian: bytes 00 00 00 2A give a text length of 42.
		int length = ((buffer[start] & 0xff) << 24) | ((buffer[start + 1] & 0xff) << 16)
				| ((buffer[start + 2] & 0xff) << 8) | (buffer[start + 3] & 0xff);
		// A negative length, or one running past the bytes actually received, rejects the packet.
		// A datagram longer than the 256-byte buffer is cut to 256 bytes, so a length that claims
		// more also fails here.
		if (length < 0 || length > packet.getLength() - start - 4) return null;
		String[] fields = new String(buffer, start + 4, length, StandardCharsets.UTF_8).split("@");
		// Needs the command and three fields; any "@" fields beyond the fourth are ignored.
		if (fields.length < 4 || !ANNOUNCEMENT.equals(fields[0])) return null;
		ClassMessage message = new ClassMessage();
		message.ip = packet.getAddress().getHostAddress();
		message.cloudId = fields[1];
		message.subject = fields[2];
		message.className = fields[3];
		return message;
	}
}
