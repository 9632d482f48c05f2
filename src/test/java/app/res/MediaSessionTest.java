/*
 * Feeds one H.264 frame through an RtspVideoRecorder input source into a MediaSession, as the
 * recorder does. It reads the RTP packets sent to a loopback UDP client and checks their headers,
 * the FU-A fragmentation and the end-of-frame marker.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J19: the video booth's media session sends the recorder's encoded frames to the RTSP client as RTP. */
@RunWith(RobolectricTestRunner.class)
public class MediaSessionTest {

	@Test
	public void largeH264FrameLeavesAsFuAFragmentsOfOneRtpFrame() throws Exception {
		DatagramSocket client = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		client.setSoTimeout(5000);
		DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		// The sender's port pair: a port found free by binding probe and closing it, plus the next
		// port, which is not checked.
		RtspConstants.rtpPortPair = new int[] { probe.getLocalPort(), probe.getLocalPort() + 1 };
		probe.close();
		// Packets go to the client socket's port on loopback.
		RtspConstants.rtpClient = new InetSocketAddress(InetAddress.getLoopbackAddress(), client.getLocalPort());
		// the recorder's path: its input source, a session of its h264 format, the processor started
		RtspVideoRecorder.InputSource source = new RtspVideoRecorder.InputSource();
		source.open();
		MediaSession session = new MediaSession(new H264Format());
		session.attach(source);
		// The processor is made runnable and started by hand.
		session.processor.stopped = false;
		session.processor.start();

		byte[] frame = new byte[4 + 1 + 3000]; // start code, IDR NAL header 0x65, 3000 bytes
		// Bytes 0-3 become the start code 00 00 00 01. Byte 4 is the NAL header: its NRI bits
		// (0x60) must reappear in the FU indicator and its type 5 in the FU header.
		frame[3] = 1;
		frame[4] = 0x65;
		for (int i = 5; i < frame.length; i++) {
			// (i | 1) makes every payload byte odd, so no zero byte can form another start code
			// inside the frame.
			frame[i] = (byte) (i | 1);
		}
		// 6000 is the frame's timestamp, which every packet must carry.
		source.frames.push(new Frame(frame, 6000));

		byte[] buffer = new byte[2000];
		int payloadBytes = 0;
		int packets = 0;
		boolean marker = false;
		int sequence = -1;
		// Reads packets until the RTP marker bit ends the frame.
		while (!marker) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			client.receive(packet);
			assertEquals(0x80, buffer[0] & 0xff); // RTP version 2
			assertEquals(96, buffer[1] & 0x7f);
			// Sequence numbers must go up by one, wrapping at 16 bits.
			int seq = ((buffer[2] & 0xff) << 8) | (buffer[3] & 0xff);
			if (sequence >= 0) {
				assertEquals((sequence + 1) & 0xffff, seq);
			}
			sequence = seq;
			assertEquals(6000, ((buffer[4] & 0xff) << 24) | ((buffer[5] & 0xff) << 16) | ((buffer[6] & 0xff) << 8) | (buffer[7] & 0xff));
			assertEquals(0x60 | 28, buffer[12] & 0xff); // FU-A indicator keeps the NAL's NRI
			int fuHeader = buffer[13] & 0xff;
			assertEquals(5, fuHeader & 0x1f);
			// The start bit is set only on the first fragment, the end bit only on the packet that
			// carries the marker.
			assertEquals(packets == 0, (fuHeader & 0x80) != 0);
			marker = (buffer[1] & 0x80) != 0;
			assertEquals(marker, (fuHeader & 0x40) != 0);
			// 14 bytes are subtracted: the 12-byte RTP header plus the FU indicator and the FU
			// header.
			payloadBytes += packet.getLength() - 14;
			packets++;
		}
		// The NAL header byte is not counted, since its bits travel in the FU bytes. The 3000
		// bytes after it arrive split over three packets.
		assertEquals(3000, payloadBytes);
		assertEquals(3, packets);

		session.release();
		source.release();
		// The processor thread must end within 2 seconds of release.
		session.processor.join(2000);
		assertFalse(session.processor.isAlive());
		// The static client address is cleared so later tests do not inherit it.
		RtspConstants.rtpClient = null;
		client.close();
	}
}
