/*
 * Process-wide sender that pushes one byte array to every registered UdpTarget that is not paused,
 * reusing each target's own packet and socket.
 */
package app.res;

import app.res.MulticastClient.UdpTarget;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.Iterator;
import java.util.Vector;

public final class UdpBroadcaster
{
	 private static UdpBroadcaster instance = new UdpBroadcaster();
	 
	 public Vector<UdpTarget> targets = new Vector<>();
	 
	 public static UdpBroadcaster getInstance(){  
		  if (instance == null) {  
		      instance = new UdpBroadcaster();  
		  }
		  return instance;  
	 }
	 
	 private UdpBroadcaster(){  
	}
	 
	 /**
	  * Synchronized so two senders cannot rewrite a target's packet at the same time. An
	  * IOException from one target ends the call, so targets after it get nothing in that round.
	  */
	 public final synchronized void send(byte[] paramArrayOfByte) throws IOException{
		
		  Iterator<UdpTarget> localIterator = this.targets.iterator();  
		    while (true){
		      if (!localIterator.hasNext()) {
		        return;  
		      }
		     
		      UdpTarget localUdpTarget = localIterator.next();  
		      if (!localUdpTarget.paused)
		      {  
		        DatagramPacket localDatagramPacket = localUdpTarget.packet;  
		        localDatagramPacket.setData(paramArrayOfByte);  
		        localDatagramPacket.setLength(paramArrayOfByte.length);  
		        localDatagramPacket.setAddress(localUdpTarget.address);  
		        localDatagramPacket.setPort(localUdpTarget.port);  
		        localUdpTarget.socket.send(localDatagramPacket);  
		     }
		    }
	 }
}
