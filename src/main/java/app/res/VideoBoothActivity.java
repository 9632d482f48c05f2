/*
 * Turns the activity into a camera booth. onCreate builds the recorder with its first supported
 * codec and starts the RTSP server thread. surfaceCreated opens the camera, sizes the preview from
 * the codec and feeds the preview frames to the recorder. The PC's RTSP requests then drive the
 * recorder through SETUP, PLAY, PAUSE and TEARDOWN, and SETUP stores the PC's RTP address in
 * RtspConstants.rtpClient. onDestroy closes the server, stops the recorder and calls the
 * application's releaseCamera.
 */
package app.res;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Video booth (HomeActivity's btnVideoBooth): shows the camera preview and serves it to the
 * classroom PC as an RTSP stream. The preview frames go to an RtspVideoRecorder; an RTSP server on
 * RtspConstants.serverPort answers the PC and starts, pauses and stops the recorder.
 */
public class VideoBoothActivity extends Activity implements SurfaceHolder.Callback {
	/**
	 * True from onCreate until onDestroy.
	 */
	public static boolean isActive = false;

	private RtspVideoRecorder recorder;
	private RtspServer server;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_booth);
		SurfaceView previewSurface = (SurfaceView) findViewById(R.id.srfvPreview_VB);
		previewSurface.getHolder().addCallback(this);

		recorder = new RtspVideoRecorder();
		// The codec must be set before the server starts, since both DESCRIBE and surfaceCreated
		// read it.
		recorder.setCodec(recorder.getSupportedCodecs()[0]);
		server = new RtspServer(recorder);
		server.start();
		isActive = true;
		((IqApplication) getApplication()).activityRefs.put(this.toString(), new SoftReference<Activity>(this));
	}

	@Override
	protected void onDestroy() {
		// Closing sets the closed flag and closes the server socket, so accept fails and the
		// server thread ends without logging an error.
		server.close();
		recorder.stop();
		((IqApplication) getApplication()).releaseCamera();
		((IqApplication) getApplication()).unregisterActivity(this);
		isActive = false;
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			Camera camera = Camera.open();
			((IqApplication) getApplication()).camera = camera;
			Camera.Parameters params = camera.getParameters();
			CodecDescriptor codec = recorder.getCodec();
			// The preview size comes from the codec's codecWidth and codecHeight, or 176 × 144
			// when they are absent. NV21 is the format in which the frames reach the recorder.
			params.setPreviewSize(codec.getIntParameter("codecWidth", 176), codec.getIntParameter("codecHeight", 144));
			params.setPreviewFormat(ImageFormat.NV21);
			camera.setParameters(params);
			camera.setDisplayOrientation(DisplayUtil.getDisplayRotation(this));
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(recorder);
			camera.startPreview();
		} catch (Exception e) {
			// Any failure leaves the booth without a preview or frames, while the server keeps
			// running; the failure is only logged.
			Log.e("VideoBoothActivity", "camera preview failed: " + e.getMessage());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		((IqApplication) getApplication()).releaseCamera();
	}

	/**
	 * RTSP server of the booth: one client at a time, each request answered with an RtspResponse
	 * (OPTIONS with RtspPublicHeader, DESCRIBE with the SDP of the recorder's codec). SETUP sends
	 * the RTP stream to the client's port, PLAY/PAUSE/TEARDOWN start, pause and stop the recorder.
	 */
	static final class RtspServer extends Thread {
		private final RtspVideoRecorder recorder;
		private ServerSocket serverSocket;
		/**
		 * Set by close before the socket closes, so run can tell a requested stop from a failure.
		 */
		private volatile boolean closed = false;

		RtspServer(RtspVideoRecorder recorder) {
			super("RtspServer");
			this.recorder = recorder;
		}

		final void close() {
			closed = true;
			try {
				if (serverSocket != null) {
					serverSocket.close();
				}
			} catch (IOException e) {
			}
		}

		@Override
		public final void run() {
			try {
				serverSocket = new ServerSocket(RtspConstants.serverPort);
				// One client at a time: serve returns only when the client closes its connection
				// or an IO error occurs, and only then does the next accept wait.
				while (!closed) {
					Socket client = serverSocket.accept();
					try {
						serve(client);
					} catch (IOException e) {
						Log.i("RtspServer", "client left: " + e.getMessage());
					} finally {
						client.close();
					}
				}
			} catch (IOException e) {
				if (!closed) {
					Log.e("RtspServer", "RTSP server stopped: " + e.getMessage());
				}
			} finally {
				// Also runs when the ServerSocket could not be opened, which leaves the server
				// marked closed.
				close();
			}
		}

		private void serve(Socket client) throws IOException {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
			OutputStream out = client.getOutputStream();
			String line;
			// Requests on one connection are handled in turn, and blank lines between them are
			// skipped.
			while ((line = in.readLine()) != null) {
				if (line.length() == 0) {
					continue;
				}
				// The request line splits into method, URL and version; request[1] is the URL that
				// DESCRIBE returns as Content-Base.
				String[] request = line.split(" ");
				int cseq = 0;
				String transport = null;
				// Headers run up to the first blank line. Only CSeq and Transport are kept, and a
				// request without CSeq is answered with 0.
				while ((line = in.readLine()) != null && line.length() > 0) {
					int colon = line.indexOf(':');
					if (colon < 0) {
						continue;
					}
					String name = line.substring(0, colon).trim();
					String value = line.substring(colon + 1).trim();
					if ("CSeq".equalsIgnoreCase(name)) {
						cseq = Integer.parseInt(value);
					} else if ("Transport".equalsIgnoreCase(name)) {
						transport = value;
					}
				}
				// Only DESCRIBE fills body, which is written right after the response text.
				String body = "";
				RtspResponse response;
				switch (method(request[0])) {
					case 1:
						response = new RtspPublicHeader(cseq);
						break;
					case 2:
						body = describe(client);
						response = new Reply(cseq, "Content-Base: " + request[1] + "/\r\nContent-Type: application/sdp\r\nContent-Length: " + body.length());
						break;
					case 3:
						recorder.initialize();
						response = new Reply(cseq, setup(client, transport));
						break;
					case 4:
						recorder.start();
						// PLAY, PAUSE and TEARDOWN repeat the session number that the last SETUP
						// gave, without raising it.
						response = new Reply(cseq, "Session: " + RtspResponse.sessionCounter);
						break;
					case 5:
						recorder.pause();
						response = new Reply(cseq, "Session: " + RtspResponse.sessionCounter);
						break;
					case 6:
						recorder.stop();
						// Forgets the PC's RTP address; the next SETUP sets it again.
						RtspConstants.rtpClient = null;
						response = new Reply(cseq, "Session: " + RtspResponse.sessionCounter);
						break;
					default:
						response = new Reply(cseq, "Content-Length: 0");
						break;
				}
				out.write((response.toString() + body).getBytes("UTF-8"));
				out.flush();
			}
		}

		private static int method(String name) {
			if ("OPTIONS".equals(name)) {
				return RtspConstants.methodOptions;
			} else if ("DESCRIBE".equals(name)) {
				return RtspConstants.methodDescribe;
			} else if ("SETUP".equals(name)) {
				return RtspConstants.methodSetup;
			} else if ("PLAY".equals(name)) {
				return RtspConstants.methodPlay;
			} else if ("PAUSE".equals(name)) {
				return RtspConstants.methodPause;
			} else if ("TEARDOWN".equals(name)) {
				return RtspConstants.methodTeardown;
			}
			// Any unknown method gives 0, which none of the cases matches, so it gets the default
			// reply.
			return 0;
		}

		/** SDP of the recorder's codec: payload type, RTP map, codec parameters and frame size. */
		private String describe(Socket client) {
			CodecDescriptor codec = recorder.getCodec();
			int payload = codec.getIntParameter("payload", 96);
			// Any codec name other than h264, in any letter case, gets the H.263 map.
			String rtpMap = "h264".equalsIgnoreCase(codec.name) ? RtspConstants.h264RtpMap : RtspConstants.h263RtpMap;
			String host = client.getLocalAddress().getHostAddress();
			return "v=0\r\n"
					+ "o=- 0 0 IN IP4 " + host + "\r\n"
					+ "s=" + RtspConstants.serverName + "\r\n"
					+ "c=IN IP4 0.0.0.0\r\n"
					+ "t=0 0\r\n"
					+ "m=video 0 RTP/AVP " + payload + "\r\n"
					+ "a=rtpmap:" + payload + " " + rtpMap + "\r\n"
					+ "a=fmtp:" + payload + " " + codec.params.get("codecParams") + "\r\n"
					+ "a=framesize:" + payload + " " + RtspConstants.videoWidth + "-" + RtspConstants.videoHeight + "\r\n";
		}

		/** Sends the stream to the client's RTP port and gives the Transport and Session headers. */
		private static String setup(Socket client, String transport) {
			int clientPort = 0;
			String clientPorts = "";
			if (transport != null) {
				// For example, the Transport value RTP/AVP;unicast;client_port=5000-5001 gives
				// clientPorts 5000-5001 and RTP port 5000 on the PC's address; the reply echoes
				// both ports together with the server's pair.
				for (String part : transport.split(";")) {
					if (part.startsWith("client_port=")) {
						clientPorts = part.substring("client_port=".length());
						clientPort = Integer.parseInt(clientPorts.split("-")[0]);
					}
				}
			}
			// Without client_port, the port stays 0 and the echoed range is empty.
			RtspConstants.rtpClient = new InetSocketAddress(client.getInetAddress(), clientPort);
			// Each SETUP raises the shared session counter before the number is sent.
			return "Transport: RTP/AVP;unicast;client_port=" + clientPorts + ";server_port=" + RtspConstants.rtpPortPair[0] + "-" + RtspConstants.rtpPortPair[1]
					+ "\r\nSession: " + (++RtspResponse.sessionCounter);
		}
	}

	/** A 200 answer whose extra headers are given (each but the last ending in CRLF). */
	static final class Reply extends RtspResponse {
		private final String headers;

		Reply(int cseq, String headers) {
			super(cseq);
			this.headers = headers;
		}

		@Override
		protected final void prepare() {
			// Hands the headers that serve built, such as the CRLF-joined DESCRIBE headers, to
			// RtspResponse's extraHeaders.
			extraHeaders = headers;
		}
	}
}
