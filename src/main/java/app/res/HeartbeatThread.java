/*
 * Builds one fixed 256-byte datagram at construction. While running, it joins the target's
 * multicast group and sends that datagram to the group and port every three seconds. The loop ends
 * when requestStop sets the flag or the thread is interrupted. The group is left and the socket
 * closed only on the interrupt path, or when a stop was requested before run began.
 */
package app.res;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.UnknownHostException;

/**
 * 连接心跳线程类
 *
 */
@SuppressWarnings("javadoc")
public final class HeartbeatThread extends Thread {

	private MulticastClient target;
	private byte[] payload;
	private boolean stopped = false;

	public HeartbeatThread(MulticastClient target) {
		stopped = false;
		this.target = target;
		// #P#AndroidPad_PC_S_TheTeacherIn
		byte typeFlag1 = 1;
		byte[] cmd = "#P#AndroidPad_PC_S_TheTeacherIn".getBytes();

		int cmdLength = cmd.length;

		// Big-endian length prefix: the command is 31 ASCII bytes, which gives 0, 0, 0, 31.
		byte[] bytes00To04 = new byte[4];
		bytes00To04[0] = (byte) (cmdLength >>> 24);
		bytes00To04[1] = (byte) (cmdLength >> 16);
		bytes00To04[2] = (byte) (cmdLength >> 8);
		bytes00To04[3] = (byte) (cmdLength);

		// Layout is marker, type byte, length, command, zero padding, then the marker again ending
		// at byte 255, so all parts must fit in 256 bytes.
		payload = new byte[256];
		int sourcePos = 0;
		int copyLength = 0;

		sourcePos = 0;
		copyLength = CommandPorts.marker.length;
		System.arraycopy(CommandPorts.marker, 0, payload, sourcePos,
				copyLength);

		sourcePos += copyLength;
		copyLength = 1;
		System.arraycopy(new byte[] { typeFlag1 }, 0, payload,
				sourcePos, copyLength);

		sourcePos += copyLength;
		copyLength = bytes00To04.length;
		System.arraycopy(bytes00To04, 0, payload, sourcePos, copyLength);

		sourcePos += copyLength;
		copyLength = cmd.length;
		System.arraycopy(cmd, 0, payload, sourcePos, copyLength);

		sourcePos = payload.length - CommandPorts.marker.length;
		copyLength = CommandPorts.marker.length;

		System.arraycopy(CommandPorts.marker, 0, payload, sourcePos,
				copyLength);
	}

	@Override
	public final void run() {
		super.run();
		if (stopped) {
			if (target != null) {
				socket_leaveGroup_Close();
			}
			return;
		}
		if (target != null)
			socket_joinGroup();
		while (!stopped) {
			try {
				if (this.isInterrupted()) {
					stopped = true;
					if (target != null)
						socket_leaveGroup_Close();
					throw new InterruptedException();
				} else {
					if (target != null)
						socket_send();
					Thread.sleep(3000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Sleep clears the interrupt flag when it throws. Setting it again lets the next
				// pass see isInterrupted, set stopped and close the socket.
				Thread.currentThread().interrupt();
			}
		}
	}

	private void socket_joinGroup() {
		try {
			target.socket.joinGroup(target.group);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void socket_send() {
		if (!target.socket.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(payload,
						payload.length, target.group, target.port);
				target.socket.send(packet);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void socket_leaveGroup_Close() {
		if (target.socket == null)
			return;
		try {
			target.socket.leaveGroup(target.group);
			target.socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final synchronized void requestStop() {
		this.stopped = true;
	}
}
