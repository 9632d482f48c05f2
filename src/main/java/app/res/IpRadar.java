/*
 * Finds servers over multicast. restart starts a heartbeat sender and a receiver on the configured
 * group, and registers this object as the receiver's MessageHandler, so incoming data arrives at
 * onMessage as a Bundle. A well-formed "ip" that is not yet in servers is rebroadcast to the app
 * as an Intent through the stored Context.
 */
package app.res;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

// 通过组播发现服务器；
public final class IpRadar implements MulticastReceiverThread.MessageHandler {
	/**
	 * Sending and listening share one multicast port, so heartbeats and server replies use the
	 * same group and port. These are settings: runs and tests on one machine point the group at
	 * 127.0.0.1 and give the two directions their own ports.
	 */
	public static String multicastAddress = "224.0.0.211";
	public static int sendPort = 60003;
	public static int listenPort = 60003;
	
	public MulticastReceiverThread receiveThread = null;//接收服务器广播的心跳：找到服务器
	public HeartbeatThread sendThread = null;//发送广播；
	/**
	 * Known servers; getServerIps and isNewServer read only the ip field of each entry.
	 */
	public ArrayList<ClassMessage> servers = null;
	
	private Context context = null;

	public IpRadar(Context context) {
		this.context = context;
		servers = new ArrayList<ClassMessage>();
	}

	/**
	 * Signals any earlier threads with notifyAll and interrupt before replacing them; notifyAll
	 * needs the thread's monitor, hence the synchronized blocks. Each call opens new
	 * MulticastClients from the current static address and ports.
	 */
	public final void restart() {
		if (receiveThread != null) {
			synchronized (receiveThread) {
				receiveThread.notifyAll();
				receiveThread.interrupt();
			}
		}
		receiveThread = new MulticastReceiverThread(this,
				new MulticastClient(multicastAddress, listenPort));
		
		if (sendThread != null) {
			synchronized (sendThread) {
				sendThread.notifyAll();
				sendThread.interrupt();
			}
		}
		sendThread = new HeartbeatThread(
				new MulticastClient(multicastAddress, sendPort));
		
		sendThread.start();
		receiveThread.start();
	}

	public final ArrayList<String> getServerIps(){
		ArrayList<String> serverIps = new ArrayList<String>();
		for (int i = 0; i < servers.size(); i++) {
			serverIps.add(servers.get(i).ip);
		}
		return serverIps;
	}
	
	/**
	 * False for a badly formed address; otherwise true unless some entry in servers has an exactly
	 * equal ip string.
	 */
	public final boolean isNewServer(String ip) {
		boolean isNew = false;
		if (!IpUtils.isValidFormat(ip))
			return isNew;
		int serverSize = this.servers.size();
		
		isNew = true;
		for (int i = 0; i < serverSize; i++) {
			if (servers.get(i).ip.equals(ip)) {
				isNew = false;
				break;
			}
		}
		return isNew;
	}

	private final String tag = "IPRadar";
	
	
	@Override
	public final void onMessage(Bundle b) {
		//收到新服务器的广播数据，再发出通知；
		String ip = b.getString("ip");
		// The broadcast Intent carries every extra of the received bundle, not only the ip.
		if (IpUtils.isValidFormat(ip) && isNewServer(ip)) {
			Intent intent = new Intent();
			intent.putExtras(b);
			intent.setAction("com.veldarel.network.IPRadar.ServerFounnd");
			context.sendBroadcast(intent);
		}
	}

}
