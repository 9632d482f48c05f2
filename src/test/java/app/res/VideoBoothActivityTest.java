/*
 * Drives the app from login to the video booth screen, then speaks RTSP to it over a plain
 * loopback socket. It checks the OPTIONS reply headers and the SDP body of the DESCRIBE reply. The
 * static RtspConstants.serverPort is pointed at a free port before the app starts, so the booth's
 * server listens there.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import com.veldarel.home.HomeActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J19: the video booth, opened from the home screen, answers an RTSP client on RtspConstants.serverPort. */
@RunWith(RobolectricTestRunner.class)
public class VideoBoothActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StartedApp app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void rtspServerAnswersOptionsAndDescribe() throws Exception {
		// Port 0 lets the OS pick a free loopback port. The probe is closed at once so the booth's
		// server can bind the same number.
		ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		RtspConstants.serverPort = probe.getLocalPort();
		probe.close();
		app = StartedApp.start(tmp.newFolder("pc"));
		HomeActivity home = app.logIn().get();
		home.findViewById(R.id.btnVideoBooth).performClick(); // the button the code hides
		assertNotNull(app.await(VideoBoothActivity.class));
		// connect retries because the server may not be listening yet when the screen appears.
		try (Socket socket = connect(RtspConstants.serverPort)) {
			// A 10 s read timeout makes a silent server fail the test with SocketTimeoutException
			// instead of hanging it.
			socket.setSoTimeout(10000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			OutputStream out = socket.getOutputStream();
			String url = "rtsp://127.0.0.1:" + RtspConstants.serverPort + "/booth";

			out.write(("OPTIONS " + url + " RTSP/1.0\r\nCSeq: 1\r\n\r\n").getBytes("UTF-8"));
			// readHeaders stops at the blank line after the headers, so any body is left unread in
			// the reader.
			List<String> options = readHeaders(in);
			assertEquals("RTSP/1.0 200 OK", options.get(0));
			assertTrue(options.contains("CSeq: 1"));
			assertTrue(options.contains("Server: Northwind RTSP Server/1.0"));
			assertTrue(options.contains("Public:DESCRIBE,SETUP,TEARDOWN,PLAY,PAUSE"));

			out.write(("DESCRIBE " + url + " RTSP/1.0\r\nCSeq: 2\r\nAccept: application/sdp\r\n\r\n").getBytes("UTF-8"));
			List<String> describe = readHeaders(in);
			assertEquals("RTSP/1.0 200 OK", describe.get(0));
			assertTrue(describe.contains("CSeq: 2"));
			assertTrue(describe.contains("Content-Type: application/sdp"));
			int length = 0;
			for (String header : describe) {
				if (header.startsWith("Content-Length: ")) {
					// 16 is the length of "Content-Length: ". If the header is missing, length
					// stays 0 and no body is read.
					length = Integer.parseInt(header.substring(16));
				}
			}
			char[] body = new char[length];
			// read may return fewer chars than asked for, so the loop keeps going until length
			// chars have arrived. Content-Length counts bytes, so this equals the char count only
			// while the SDP is ASCII.
			for (int read = 0; read < length; ) {
				read += in.read(body, read, length - read);
			}
			String sdp = new String(body);
			// the first codec of RtspVideoRecorder: h264, payload type 96, 640x480
			assertTrue(sdp, sdp.contains("m=video 0 RTP/AVP 96\r\n"));
			assertTrue(sdp, sdp.contains("a=rtpmap:96 H264/90000\r\n"));
			assertTrue(sdp, sdp.contains("a=fmtp:96 profile-level-id=42900B\r\n"));
			assertTrue(sdp, sdp.contains("a=framesize:96 640-480\r\n"));
		}
	}

	private static Socket connect(int port) throws Exception {
		// Tries 51 times (attempts 0 to 50), 100 ms apart, which is about 5 s, then rethrows the
		// last IOException.
		for (int attempt = 0; ; attempt++) {
			try {
				return new Socket(InetAddress.getLoopbackAddress(), port);
			} catch (IOException e) {
				if (attempt == 50) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	private static List<String> readHeaders(BufferedReader in) throws IOException {
		List<String> lines = new ArrayList<String>();
		String line;
		while ((line = in.readLine()) != null && line.length() > 0) {
			lines.add(line);
		}
		return lines;
	}
}
