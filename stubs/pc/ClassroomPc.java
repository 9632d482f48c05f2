/*
 * Stand-in for the classroom PC's whiteboard software, the host program the app remote-controls
 * (it cannot be had). Plain Java, started in-process by the tests and the start command. It binds
 * 127.0.0.1 only and every port is a setting. It answers what the app sends, from the files it
 * serves, and records what it receives so a test can read it:
 * - the two TCP command links (lines of '@' fields, UTF-8, one per line): the app reads the PC's
 *   lines on receivePort and writes its commands to sendPort;
 * - the touchpad's UDP datagrams on touchPort;
 * - discovery: a heartbeat on discoveryPort is answered with the class announcement (the format
 *   app.res.MulticastClient.receive defines) sent to announceAddress:announcePort;
 * - an FTP server (Apache FtpServer) over the folder root: page images, pushed files, uploads;
 * - an HTTP server over the same folder, for the update check, when httpPort is not -1.
 * Slide shows are the .ppt/.pptx files in root; the page images of "x.pptx" are the files of the
 * folder root/x, in name order; the whiteboard's pages are those of the folder root/IQPage. At
 * start it makes the shows named in slideShows: one PNG per colour of pageColors for each. Once it
 * has pushed RSWBInActivity, a bare EnterPPT joins the whiteboard; Notation@1 (the app's mark
 * screen) gets the current page, copied to root, pushed as the picture to mark (type 4).
 */
package pc;

import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public final class ClassroomPc {

	public static final String HOST = "127.0.0.1";

	// Settings: set before start. A port of 0 takes a free one (read it back after start).
	public int receivePort = 16187;
	public int sendPort = 16189;
	/** The login screen sets the app's touchpad port (AppConfig.serverPort) to CommandPorts.PRIMARY. */
	public int touchPort = 12248;
	public int discoveryPort = 60003;
	public String announceAddress = HOST;
	public int announcePort = 60003;
	public int ftpPort = 11088;
	public int httpPort = -1;
	public String ftpUser = "rs";
	/** The FTP account: the app's user and password as ServerConnection gives them. */
	public String ftpPassword = "<FTP_PASSWORD>";
	public File root;
	public String cloudId = "cloud1";
	public String className = "Class 1";
	public String subject = "Maths";
	public boolean iqPad = false;
	/** Teacher id the login accepts; null accepts any. */
	public String teacherId = null;
	public boolean refuseLogin = false;
	/** The app sends no login command without a teacher id: the PC then logs it in unprompted. */
	public boolean loginOnConnect = true;
	/** False: the PC's disk takes no more files (each upload is refused with 552). */
	public volatile boolean acceptUploads = true;
	/** Shows made at start ("x.pptx", or "IQPage" for the whiteboard): page i is a PNG of pageColors[i]. */
	public List<String> slideShows = new ArrayList<String>();
	public int[] pageColors = {0xFF0000, 0x00FF00, 0x0000FF};
	/** Students as {name, id, status}. */
	public List<String[]> students = new ArrayList<String[]>(Arrays.asList(
			new String[] {"Ann", "5", "1"}, new String[] {"Bob", "7", "0"}));

	// What the PC received.
	public final List<String> commands = new CopyOnWriteArrayList<String>();
	public final List<String> touches = new CopyOnWriteArrayList<String>();
	public final List<String> heartbeats = new CopyOnWriteArrayList<String>();
	public final List<String> uploads = new CopyOnWriteArrayList<String>();
	public final List<String> httpRequests = new CopyOnWriteArrayList<String>();

	private final List<Socket> pushLinks = new CopyOnWriteArrayList<Socket>();
	private final List<Socket> commandLinks = new CopyOnWriteArrayList<Socket>();
	private final List<AutoCloseable> closeables = new CopyOnWriteArrayList<AutoCloseable>();
	private FtpServer ftpServer;
	private HttpServer httpServer;
	private String showName;
	private String showFolder;
	private boolean whiteboardOn;
	private List<String> showPages = new ArrayList<String>();
	private int currentPage = 1;
	private final List<Socket> greeted = new CopyOnWriteArrayList<Socket>();

	public void start() throws Exception {
		root.mkdirs();
		for (String show : slideShows) makePages(show);
		final ServerSocket receive = bindTcp(receivePort);
		receivePort = receive.getLocalPort();
		final ServerSocket send = bindTcp(sendPort);
		sendPort = send.getLocalPort();
		acceptLoop(receive, pushLinks);
		acceptLoop(send, commandLinks);
		DatagramSocket touch = bindUdp(touchPort);
		touchPort = touch.getLocalPort();
		udpLoop(touch, false);
		DatagramSocket discovery = bindUdp(discoveryPort);
		discoveryPort = discovery.getLocalPort();
		udpLoop(discovery, true);
		startFtp();
		if (httpPort != -1) startHttp();
	}

	public void stop() {
		for (AutoCloseable c : closeables) {
			try {
				c.close();
			} catch (Exception e) {
				// closing anyway
			}
		}
		if (ftpServer != null) ftpServer.stop();
		if (httpServer != null) httpServer.stop(0);
	}

	/** Sends a line to the app on every receive link. */
	public void push(String line) {
		// the whiteboard in activity: a bare EnterPPT then joins it
		if (line.contains("#R#ANDROIDR_PC_T_RSWBInActivity")) whiteboardOn = true;
		byte[] bytes = (line + "\n").getBytes(StandardCharsets.UTF_8);
		for (Socket s : pushLinks) {
			try {
				OutputStream out = s.getOutputStream();
				synchronized (s) {
					out.write(bytes);
					out.flush();
				}
			} catch (IOException e) {
				pushLinks.remove(s);
			}
		}
	}

	/** The app's command links that are open. */
	public int links() {
		return pushLinks.size() + commandLinks.size();
	}

	/** Waits until a received command contains text and returns it, or null after timeoutMs. */
	public String awaitCommand(String text, long timeoutMs) throws InterruptedException {
		return await(commands, text, timeoutMs);
	}

	public static String await(List<String> records, String text, long timeoutMs)
			throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		do {
			for (String r : records) {
				if (r.contains(text)) return r;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	// ---- command links

	private void onCommand(String line) {
		commands.add(line);
		String[] f = line.split("@");
		if (line.contains("#R#ANDROIDR_T_PC_TeacherLogin")) {
			String id = f.length > 1 ? f[1] : "";
			login(teacherId == null || teacherId.equals(id));
		} else if (line.contains("#R#ANDROIDR_T_PC_GetStuLoginInfo")) {
			StringBuilder b = new StringBuilder("#R#ANDROIDR_PC_T_StuLoginInfo@").append(students.size());
			for (String[] s : students) b.append('@').append(s[1]).append('@').append(s[2]);
			push(b.toString());
		} else if (line.contains("#P#ANDROID_T_PC_SerachPPT")) {
			List<String> shows = shows();
			if (shows.isEmpty()) {
				push("#P#ANDROID_PC_T_NoHavePPT");
			} else {
				push("#P#ANDROID_PC_T_PPTName@" + shows.size() + "@" + String.join("@", shows));
			}
		} else if (line.contains("#P#ANDROID_T_PC_EnterPPT") && f.length == 1 && whiteboardOn) {
			open("IQPage", "IQPage");
		} else if (line.contains("#P#ANDROID_T_PC_EnterPPT")) {
			List<String> shows = shows();
			String name = f.length > 1 ? f[1] : (shows.isEmpty() ? null : shows.get(0));
			if (name != null && shows.contains(name)) open(name, name.replaceFirst("\\.[^.]*$", ""));
		} else if (line.contains("#P#ANDROID_T_PC_EnterRSWB") || line.contains("#L#LINK_C_S_BeginBroadCastTeach")) {
			open("IQPage", "IQPage");
		} else if (line.contains("#L#LINK_C_S_NextStep") && f.length > 1 && showName != null) {
			int page = currentPage + ("1".equals(f[1]) ? 1 : -1);
			if (page >= 1 && page <= showPages.size()) {
				currentPage = page;
				push("#L#LINK_S_C_ChangePage@" + currentPage);
			}
		} else if (line.contains("#L#LINK_S_C_ChangePage") && f.length > 1) {
			currentPage = Integer.parseInt(f[1].trim());
		} else if (line.contains("#P#ANDROID_T_PC_OutPPT")) {
			showName = null;
			whiteboardOn = false;
		} else if (line.contains("#P#ANDROID_T_PC_Notation@1") && showName != null && !showPages.isEmpty()) {
			// the screen to annotate: the current page, put in the FTP root and pushed as a picture
			String page = showPages.get(currentPage - 1);
			try {
				Files.copy(new File(root, showFolder + "/" + page).toPath(), new File(root, page).toPath(),
						StandardCopyOption.REPLACE_EXISTING);
				push("#P#ANDROID_PC_S_PushContent@" + page + "@4");
			} catch (IOException e) {
				// no picture to push
			}
		}
	}

	private void login(boolean accepted) {
		if (!accepted || refuseLogin) {
			push("#R#ANDROIDR_PC_TS_LoginFail");
			return;
		}
		push("#R#ANDROIDR_PC_TS_LoginOK@" + cloudId + "@" + className + "@" + subject + (iqPad ? "@1" : ""));
		StringBuilder b = new StringBuilder("#R#ANDROIDR_PC_T_ClassInfo@").append(students.size());
		for (String[] s : students) b.append('@').append(s[0]).append('@').append(s[1]);
		push(b.toString());
	}

	private List<String> shows() {
		List<String> shows = new ArrayList<String>();
		String[] names = root.list();
		if (names != null) {
			for (String n : names) {
				if (n.endsWith(".ppt") || n.endsWith(".pptx")) shows.add(n);
			}
		}
		Collections.sort(shows);
		return shows;
	}

	/** Announces the page count of a show and pushes the name of each page image it serves. */
	private void open(String name, String folder) {
		List<String> pages = new ArrayList<String>();
		String[] names = new File(root, folder).list();
		if (names != null) pages.addAll(Arrays.asList(names));
		Collections.sort(pages);
		showName = name;
		showFolder = folder;
		showPages = pages;
		currentPage = 1;
		push("#L#LINK_S_C_FilePageCount@" + pages.size() + "@" + name);
		for (int i = 0; i < pages.size(); i++) {
			push("#P#ANDROID_PC_S_PushContent@" + pages.get(i) + "@1@" + (i + 1));
		}
	}

	private void makePages(String show) throws IOException {
		String folder = show.replaceFirst("\\.[^.]*$", "");
		if (!show.equals(folder)) new File(root, show).createNewFile();
		new File(root, folder).mkdirs();
		for (int i = 0; i < pageColors.length; i++) {
			BufferedImage page = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 160; x++) {
				for (int y = 0; y < 120; y++) page.setRGB(x, y, pageColors[i]);
			}
			ImageIO.write(page, "png", new File(root, folder + "/" + folder + "_" + (i + 1) + ".png"));
		}
	}

	private ServerSocket bindTcp(int port) throws IOException {
		ServerSocket s = new ServerSocket();
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(HOST, port));
		closeables.add(s);
		return s;
	}

	private void acceptLoop(final ServerSocket server, final List<Socket> links) {
		thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						Socket s = server.accept();
						closeables.add(s);
						links.add(s);
						readLoop(s);
						// Both links of a client are up: log it in once, unprompted.
						if (loginOnConnect && !commandLinks.isEmpty() && !pushLinks.isEmpty()) {
							Socket link = pushLinks.get(pushLinks.size() - 1);
							if (!greeted.contains(link)) {
								greeted.add(link);
								login(true);
							}
						}
					}
				} catch (IOException e) {
					// stopped
				}
			}
		});
	}

	private void readLoop(final Socket s) {
		thread(new Runnable() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(
							new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						line = line.replace("\r", "");
						if (!line.isEmpty()) onCommand(line);
					}
				} catch (IOException e) {
					// link closed
				}
				pushLinks.remove(s);
				commandLinks.remove(s);
			}
		});
	}

	// ---- UDP: touchpad and discovery

	private DatagramSocket bindUdp(int port) throws IOException {
		DatagramSocket s = new DatagramSocket(null);
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(HOST, port));
		closeables.add(s);
		return s;
	}

	private void udpLoop(final DatagramSocket socket, final boolean discovery) {
		thread(new Runnable() {
			public void run() {
				byte[] buffer = new byte[4096];
				try {
					while (true) {
						DatagramPacket p = new DatagramPacket(buffer, buffer.length);
						socket.receive(p);
						if (!discovery) {
							touches.add(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
							continue;
						}
						String text = unframe(p.getData(), p.getLength());
						if (text != null && text.contains("TheTeacherIn")) {
							heartbeats.add(text);
							byte[] reply = frame("#P#AndroidPad_PC_T_TheClassIn@" + cloudId + "@" + className + "@" + subject);
							socket.send(new DatagramPacket(reply, reply.length,
									InetAddress.getByName(announceAddress), announcePort));
						}
					}
				} catch (IOException e) {
					// stopped
				}
			}
		});
	}

	/** The discovery framing: "~", type 1, 4-byte big-endian length, text, zero padding, "~". */
	static byte[] frame(String text) {
		byte[] t = text.getBytes(StandardCharsets.UTF_8);
		byte[] packet = new byte[256];
		packet[0] = '~';
		packet[1] = 1;
		packet[2] = (byte) (t.length >>> 24);
		packet[3] = (byte) (t.length >> 16);
		packet[4] = (byte) (t.length >> 8);
		packet[5] = (byte) t.length;
		System.arraycopy(t, 0, packet, 6, t.length);
		packet[255] = '~';
		return packet;
	}

	static String unframe(byte[] p, int length) {
		if (length < 6) return null;
		int n = ((p[2] & 0xff) << 24) | ((p[3] & 0xff) << 16) | ((p[4] & 0xff) << 8) | (p[5] & 0xff);
		if (n < 0 || n > length - 6) return null;
		return new String(p, 6, n, StandardCharsets.UTF_8);
	}

	// ---- FTP and HTTP

	private void startFtp() throws Exception {
		if (ftpPort == 0) {
			ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName(HOST));
			ftpPort = probe.getLocalPort();
			probe.close();
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(HOST);
		listener.setPort(ftpPort);
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		data.setPassiveAddress(HOST);
		data.setActiveLocalAddress(HOST);
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName(ftpUser);
		user.setPassword(ftpPassword);
		user.setHomeDirectory(root.getAbsolutePath());
		List<Authority> rights = new ArrayList<Authority>();
		rights.add(new WritePermission());
		rights.add(new ConcurrentLoginPermission(0, 0));
		user.setAuthorities(rights);
		users.save(user);
		factory.setUserManager(users);
		Map<String, Ftplet> ftplets = factory.getFtplets();
		ftplets.put("record", new DefaultFtplet() {
			@Override
			public FtpletResult onUploadStart(FtpSession session, FtpRequest request)
					throws FtpException, IOException {
				if (acceptUploads) return FtpletResult.DEFAULT;
				session.write(new DefaultFtpReply(FtpReply.REPLY_552_REQUESTED_FILE_ACTION_ABORTED_EXCEEDED_STORAGE, "Disk full"));
				return FtpletResult.SKIP;
			}

			@Override
			public FtpletResult onUploadEnd(FtpSession session, FtpRequest request)
					throws FtpException, IOException {
				uploads.add(request.getArgument());
				return FtpletResult.DEFAULT;
			}
		});
		ftpServer = factory.createServer();
		ftpServer.start();
	}

	private void startHttp() throws IOException {
		httpServer = HttpServer.create(new InetSocketAddress(HOST, httpPort), 0);
		httpPort = httpServer.getAddress().getPort();
		httpServer.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			httpRequests.add(path);
			File file = new File(root, path).getCanonicalFile();
			if (!file.getPath().startsWith(root.getCanonicalPath()) || !file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		httpServer.start();
	}

	private static void thread(Runnable r) {
		Thread t = new Thread(r, "ClassroomPc");
		t.setDaemon(true);
		t.start();
	}
}
