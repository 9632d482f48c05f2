/*
 * Encodes camera preview frames to H.264 or H.263 and queues them as timestamped frames for a
 * media session. onPreviewFrame stores the latest raw frame and a running counter in a shared
 * FrameBuffer. A capture thread polls that buffer, encodes each new frame and pushes it into the
 * InputSource's FrameSource, which the MediaSession created in initialize reads. The call order is
 * setCodec (or the codec constructor), initialize, then start. pause and stop end capture, and
 * stop also releases the source, session and native encoder.
 */
package app.res;

import android.hardware.Camera;
import android.os.SystemClock;
import android.util.Log;

import java.util.Random;
import java.util.Vector;

import app.res.MediaComponent.VideoRecorder;

/**
 * rtsp 视频录制器
 */
public final class RtspVideoRecorder extends VideoRecorder implements Camera.PreviewCallback {

	/**
	 * setCodec accepts only descriptors that RtpFormat.containsFormat matches against these two
	 * entries.
	 */
	private static CodecDescriptor[] CODECS = new CodecDescriptor[] {
			new RtpFormat("h264",               96,           "profile-level-id=42900B", 15, 1000000, 640, 480).descriptor,
			new RtpFormat("h263-2000",          97,      "profile=0;level=10",      12,  128000, 352, 288).descriptor,//352*288
			};
	
	/**
	 * rtp 编码格式
	 */
	public RtpFormat codec = null;

	/**
	 * 视频会话层
	 */
	private MediaSession session = null;

	/**
	 * 视频输入源
	 */
	private InputSource source = null;
	
	/**
	 * 视频帧缓存
	 */
	private FrameBuffer frameBuffer = null;
	
	/**
	 * 编码器
	 */
	private H263PayloadFormat encoder;
	
	/**
	 * 是否已初始化
	 */
	private boolean started = false;
	/**
	 * Written by start, pause and stop on the caller's thread and read on every pass of the
	 * capture loop, hence volatile.
	 */
	private volatile boolean running = false;

	/**
	 * 录制开始时间
	 */
	private long startTime = 0;
	
	/**
	 * 数据包侦听器集合
	 */
	private Vector<PacketListener> listeners = new Vector<PacketListener>();

	private Thread captureThread = new Thread() {
		
		/**
		 * rtp 时间戳
		 */
		private long rtpTimestamp = 0;

		@Override
		public void run() {
			// With the default 15 fps: 1000/15 = 66 ms per frame, and 90000/15 = 6000 RTP ticks
			// per frame on a 90 kHz clock.
			int defaultFrameTime	= 1000 / codec.descriptor.getIntParameter("framerate",  15);
			int timestampIncrement	= 90000 / codec.descriptor.getIntParameter("framerate",  15);

			byte[] compressedFrame;
			long startTime;
			long timestamp = 0;
			boolean frameReady;
			long frame;
			long oldFrame = 0;
			long spentTime;
			
			int numberOfRepetition = 0;
			long previousTime = System.currentTimeMillis();
			
			/**
			 * 随机数
			 */
			Random rand3 = new Random(3L);
			Random rand5 = new Random(100L);
			
			while (running) {
				frameReady = false;
				
				final byte[] rawFrame = frameBuffer.data;
				frame = frameBuffer.timestamp;
				
				// A frame is treated as new only when onPreviewFrame has bumped the counter since
				// the last pass; the counter starts at 0, so nothing is encoded before the first
				// preview frame.
				if (oldFrame != frame) {
					oldFrame = frame;
					frameReady = true;
					numberOfRepetition = 0;
				}
				
				if (frameReady) {
					numberOfRepetition++;
					Log.i(TAG,"准备对第 [" + frame + "] 帧进行第 [" + numberOfRepetition + "] 次编码");
					
					startTime = System.currentTimeMillis();
					//编码时间间隔
					timestamp += startTime - previousTime;
					previousTime = startTime;
					
					int encodeResult = 0;
					
					if (codec.descriptor.name.equalsIgnoreCase("h264")) {
						compressedFrame = H264Encoder.encode(rawFrame);
						// For H.264, an output shorter than 2 bytes counts as failure; the H.263
						// path keeps encodeResult at 0 and relies on the length check below.
						if (compressedFrame.length < 2) {
							encodeResult = 1;
						}
					} else {
						compressedFrame = H263Encoder.encode(rawFrame, timestamp);
					}
					
					
					System.out.println("RtpVideoRecorder: captureThread: encodeResult == " + encodeResult);
					if(encodeResult == 0 && compressedFrame.length > 1) {
						InputSource input = source;
						// RTP time advances by exactly one frame interval per pushed frame,
						// independent of wall-clock time; the field lives on the first thread
						// object, so it keeps counting across restarts.
						long frameTimestamp = rtpTimestamp += timestampIncrement;
						// frames is cleared by InputSource.release, so after stop the encoded frame
						// is dropped instead of pushed.
						FrameSource frames = input.frames;
						if (frames != null) {
							frames.push(new Frame(compressedFrame, frameTimestamp));
						}
						Log.i(TAG, "captureThread 第 ["+frame+"] 帧编码完成！！！！！！！！！！！！！");
					}
					
					//编码时间
					spentTime = System.currentTimeMillis() -  startTime;
					Log.i(TAG, "captureThread 对 ["+frame+"] 帧编码共耗时 ["+spentTime+"] 毫秒");
					
				} else {
					// No new preview frame arrived, so the loop sleeps a full frame interval
					// before polling again.
					spentTime = 0;
					Log.i(TAG, "captureThread 对 ["+frame+"] 帧重复编码次数超限，因此不进行编码，编码时间为 "+spentTime);
				}
				
				// 根据帧率控制当前线程的睡眠时间
				if (spentTime < defaultFrameTime) {
					long remainingTime = defaultFrameTime - spentTime;
					// The sleep is remaining − remaining·10/100, about 90% of the remaining time,
					// and a sleep of 5 ms or less is skipped. Example: spent 20 of 66 gives
					// remaining 46, delta 460, and a sleep of 46 − 4 = 42 ms; spent 61 gives
					// remaining 5 and no sleep.
					long deltaTime = (defaultFrameTime - spentTime) * 10;
					try {
						long sleepTime;
						if ((sleepTime = remainingTime - deltaTime / 100) > 5) {
							Log.i(TAG, "captureThread---~~~~~~~~~~~~~~~~~~~~~~--->当前需要睡眠时间：" + sleepTime);
							Thread.sleep(sleepTime);
						}
					} catch (InterruptedException ignore) {
					}
				}
			}
		}
	};
	/**
	 * Keeps the first thread object as a Runnable, so start can wrap its run method in a fresh
	 * Thread after the old one has ended.
	 */
	private final Runnable capture = captureThread;
	private String TAG = "RtspVideoRecorder";
	
	/**
	 * Without a codec (no-arg constructor), initialize returns early until setCodec succeeds.
	 */
	public RtspVideoRecorder(RtpFormat codec) {
		setCodec(codec.descriptor);
	}
	
	public RtspVideoRecorder(){
		
	}

	/**
	 * Runs once per start/stop cycle; started is set only at the end, so any failed step leaves
	 * the recorder uninitialised and the call can be retried.
	 */
	public final void initialize() {
		if (started) {
			return;
		}
		if (codec == null) {
			if (Logger.isEnabled()) {
				log.print("Player error: Video Codec not selected", 0);
			}
			return;
		}
		try {
			if (codec.descriptor.name.equalsIgnoreCase("h264")) {
				
				int codecWidth = codec.descriptor.getIntParameter("codecWidth", 176); 
				int codecHeight = codec.descriptor.getIntParameter("codecHeight", 144); 
				int framerate = codec.descriptor.getIntParameter("framerate", 15);
				int bitrate = codec.descriptor.getIntParameter("bitrate", 0);
				// The H.264 init result is only logged; unlike H.263, a failure does not stop
				// initialisation.
				int initH264 = H264Encoder.init(codecWidth,codecHeight,framerate,bitrate);
				Log.e(TAG, "初始化结果： " + initH264);
			} else if (codec.descriptor.name.equalsIgnoreCase("h263-2000")) {
				
				H263Config config = new H263Config();
				
				config.framerate = codec.descriptor.getIntParameter("framerate",  15);
				config.bitrate = codec.descriptor.getIntParameter("bitrate", 0);
				config.height = codec.descriptor.getIntParameter("codecHeight",144);
				config.width = codec.descriptor.getIntParameter("codecWidth", 176);
				config.frameDuration = config.timescale/ codec.descriptor.getIntParameter("framerate",  15);
				config.keyFrameInterval = -1;
				config.enabled = false;
				int resultOfInit;
				
				// H.263 init must return 1, otherwise initialisation stops before the source and
				// session exist.
				if ((resultOfInit = H263Encoder.init(config)) != 1) {
					if (Logger.isEnabled()) {
						log.print("Player error: Encoder init failed with error code " + resultOfInit, 0);
					}
					return;
				}
			}
		} catch (UnsatisfiedLinkError e) {
			if (Logger.isEnabled()) {
				log.error("Player error: " + e.getMessage());
			}
			return;
		}
		try {
			// 输入源
			source = new InputSource();
			/**
			 * 开辟 FrameSource
			 */
			source.open();
			// 会话层
			session = new MediaSession(encoder);
			// The session is bound to the source whose FrameSource the capture thread fills.
			session.attach(source);
			
			
		} catch (Exception e) {
			if (Logger.isEnabled()) {
				log.error("Player error: " + e.getMessage());
			}
			return;
		}
		started = true;
	}

	@Override
	public final void stop() {
		if (!started) {
			return;
		}
		// Order matters: clear the loop flag, interrupt any sleep, then join, so the thread has
		// finished before the source's frames are disposed and the encoder is closed.
		running = false;
		captureThread.interrupt();
		try {
			captureThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		source.release();
		session.release();
		try {
			if (codec.descriptor.name.equalsIgnoreCase("h264")) {
				H264Encoder.close();
			} else if (codec.descriptor.name.equalsIgnoreCase("h263-2000")) {
				H263Encoder.close();
			}
		} catch (UnsatisfiedLinkError e) {
			if (Logger.isEnabled()) {
				log.print("Can't close correctly the video encoder",
						Logger.ERROR_LEVEL);
				e.printStackTrace();
			}
		}
		started = false;
	}

	/**
	 * start start the recorder
	 */
	@Override
	public final synchronized void start() {
		Log.d(TAG,"start");
		
		// Acts only after initialize and when not already running. A Java thread can start only
		// once, so a thread that has already run is joined and replaced.
		if (started && !running) {
			if (!captureThread.getState().equals(Thread.State.NEW)) {
				try {
					captureThread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				captureThread = new Thread(capture);
			}
			running = true;
			MediaSession currentSession = session;
			if (Logger.isEnabled()) {
				currentSession.logger.print("Start the session", 0);
			}
			if (currentSession.processor != null) {
				MediaProcessor processor = currentSession.processor;
				if (Logger.isEnabled()) {
					processor.logger.print("Start media processor", 0);
				}
				// Resets the processor's state before a restart; the processor thread is started
				// only the first time, while it is still NEW.
				processor.stopped = false;
				processor.lastTimestamp = 0;
				if (Thread.State.NEW.equals(processor.getState())) {
					processor.start();
				}
			}
			if (captureThread.getState().equals(Thread.State.NEW)) {
				captureThread.start();
			}
			startTime = SystemClock.uptimeMillis();
		} else {
			return;
		}
	}

	/**
	 * pause 停止
	 */
	@Override
	public final void pause() {
		// Unlike stop, this does not join the capture thread or close the encoder; start later
		// joins the old thread before replacing it.
		if (started && running) {
			try {
				captureThread.interrupt();
			} catch (Exception e) {
			}
			session.release();
			startTime = 0;
			running = false;
		} else {
			return;
		}
	}

	/**
	 * add a new packet listener to the packets listeners list
	 * 
	 * @param listener
	 *            packet listener
	 */
	@Override
	public final void addListener(PacketListener listener) {
		listeners.addElement((PacketListener) listener);
	}

	/**
	 * clear the packet listeners list
	 */
	@Override
	public final void clearListeners() {
		listeners.removeAllElements();
	}

	@Override
	public final CodecDescriptor[] getSupportedCodecs() {
		return CODECS;
	}

	/**
	 * 当前编码格式的描述，未设置时为 null
	 */
	@Override
	public final CodecDescriptor getCodec() {
		return this.codec == null ? null : codec.descriptor;
	}

	/**
	 * Set codec
	 */
	@Override
	public final void setCodec(CodecDescriptor desc) {
		// Two RtpFormat instances are built from the same descriptor: one for the membership check
		// and one stored as the codec.
		if (RtpFormat.containsFormat(CODECS, new RtpFormat(desc))) {
			// 编码器的设置
			codec = new RtpFormat(desc);
			// 编码
			encoder = (H263PayloadFormat) ObjectFactory.create(desc.name);
			
			
			// Publishes the frame size as strings in shared constants, defaulting to 176×144 when
			// the descriptor has no size.
			RtspConstants.videoWidth = new StringBuilder(String.valueOf(codec.descriptor.getIntParameter("codecWidth", 176))).toString();
			RtspConstants.videoHeight = new StringBuilder(String.valueOf(codec.descriptor.getIntParameter("codecHeight", 144))).toString();
			
			// Created only after codec is assigned, because FrameBuffer sizes its array from the
			// owner's codec; the buffer is then kept across later codec changes.
			if (frameBuffer == null) {
				frameBuffer = new FrameBuffer();
			}
		} else if (Logger.isEnabled()) {
			log.error("Player error: Codec not supported");
		}
	}

	/**
	 * Instance initialisers run before any constructor body, so this logger is already set when
	 * the constructor calls setCodec.
	 */
	private Logger log = Logger.getLogger(getClass().getName());

	
	private long frameCount = 0;
	/**
	 * 接收摄像头预览帧，交由 captureThread 编码
	 */
	@Override
	public final void onPreviewFrame(byte[] data, Camera camera) {
		
		// The counter starts at 1 for the first frame, so it always differs from the capture
		// loop's initial 0.
		frameCount++;
		if(data != null && data.length > 0) {
			Log.i(TAG,"onPreviewFrame---------------------第 ["+frameCount + "] 帧到来............");
		} else {
			Log.e(TAG,"onPreviewFrame---------------------------空数据");
		}
		// Preview frames are dropped until a codec has been accepted and the buffer exists.
		if(null != frameBuffer) {
			// 1.得到视频数据
			FrameBuffer buffer = frameBuffer;
			// Only the newest frame is kept; frames that arrive faster than the loop polls are
			// overwritten without being encoded.
			buffer.data = data;
			buffer.timestamp = frameCount;
		}
		// 2.交由 captureThread 编码
	}

	/**
	 * 视频帧缓存
	 */
	final class FrameBuffer {
		
		private RtspVideoRecorder owner = RtspVideoRecorder.this;
		
		/**
		 * 原始 视频帧
		 */
		byte[] data = new byte[owner.codec.descriptor.getIntParameter("codecWidth", 176) * owner.codec.descriptor.getIntParameter("codecHeight", 144) * 3 / 2];
		/**
		 * Holds one and a half bytes per pixel, for example 176·144·3/2 = 38016 bytes at the
		 * default size; onPreviewFrame then replaces the array with the camera's own.
		 */
		long timestamp = 0;
	}

	/**
	 * 编码后的视频帧输入源
	 */
	static final class InputSource implements FrameSource2 {
		/**
		 * FrameSource
		 */
		FrameSource frames = null;
		
		public InputSource() {
			
		}
		
		@Override
		public final void open() {
			// Must be called before nextFrame, which fails while frames is null.
			this.frames = new FrameSource();
		}

		@Override
		public final void release() {
			if (frames != null) {
				frames.dispose();
				// Nulling the field is what makes the capture thread drop, rather than push,
				// frames encoded after release.
				frames = null;
			}
		}

		/**
		 * 提取下一帧数据，其中有 FrameSource.read
		 */
		@Override
		public final Frame nextFrame() throws MediaException {
			// Every failure, including the not-opened case, reaches the caller as "Can't read
			// media sample".
			try {
				if (frames == null)
					throw new MediaException("Media input not opened");
				return (Frame) frames.read();
			} catch (Exception e) {
				throw new MediaException("Can't read media sample");
			}
		}
		
	}
}
