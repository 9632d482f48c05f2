/*
 * Background thread that joins a multicast group, repeatedly pulls ClassMessage records from a
 * MulticastClient and forwards each one to a MessageHandler. Records cross threads through an
 * Android Handler built in the constructor: run packs each record into a Bundle message, and
 * handleMessage calls the listener on the Handler's looper thread. The loop ends on requestStop or
 * interruption, and either way the socket leaves the group and is closed.
 */
package app.res;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

/**
 * 
* 接收PC端组播信息的子线程
* 
 */
public final class MulticastReceiverThread extends Thread {
	private boolean stopRequested = false;
	private boolean paused = false;
	MessageHandler listener = null;
	private MulticastClient multicastConfig;
	private Handler handler;
	@Override
	public final void run() {
		super.run();
		// 加入组播组
		if (multicastConfig != null) {
			MulticastClient receiver = multicastConfig;
			try {
				receiver.socket.joinGroup(receiver.group);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 循环线程
		try {
			while (!stopRequested) {
				// 中断处理
				if (isInterrupted()) {
					stopRequested = true;
					if (multicastConfig != null) {
						MulticastClient receiver = multicastConfig;
						if (receiver.socket != null) {
							try {
								receiver.socket.leaveGroup(receiver.group);
								receiver.socket.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					throw new InterruptedException();
				}

				// 获取数据
				if (multicastConfig != null) {
					// The stop flag is only checked between receives, so a stop request takes
					// effect after this call returns.
					ClassMessage imageId = multicastConfig.receive();
					if (imageId != null) {
						Message msg = handler.obtainMessage();
						Bundle b = new Bundle();
						// Keys follow the code, not the field comments: subject goes under "class"
						// and className under "subject".
						b.putString("ip", imageId.ip);
						b.putString("class", imageId.subject);
						b.putString("subject", imageId.className);
						b.putString("cloudID", imageId.cloudId);
						msg.setData(b);
						handler.sendMessage(msg); // 向Handler发送消息
					}
				}
			}
			
			// 完成操作
			if (multicastConfig != null) {
				MulticastClient receiver = multicastConfig;
				if (receiver.socket != null) {
					try {
						receiver.socket.leaveGroup(receiver.group);
						receiver.socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public MulticastReceiverThread(MessageHandler listener,
			MulticastClient configs) {
		stopRequested = false;
		paused = false;
		this.multicastConfig = configs;
		this.listener = listener;
		final MulticastReceiverThread receiver = this;
		// The no-argument Handler binds to the Looper of the constructing thread, so the
		// constructor must run on a thread that has one, such as the main thread.
		this.handler = new Handler(){
			@Override
		    public void handleMessage(Message msg) {
	           super.handleMessage(msg);
	           if (receiver.listener != null) {
	        	   receiver.listener.onMessage(msg.getData());
               }
           }
		};
		
	}

	public final synchronized void requestStop() {
		stopRequested = true;
	}

	public abstract interface MessageHandler {
         void onMessage(Bundle message);
    }
}
