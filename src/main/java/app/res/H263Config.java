package app.res;

/**
 * A plain holder of default values. Only the public fields can be changed from outside, because
 * the private ones have no accessors here.
 */
public final class H263Config {
	private int threadCount = 2;
	
	private int bufferSize = 1024;
	private int retryCount = 3;
	private boolean useCache = false;
	private int offset = 0;
	private int mode = 1;
	public int timeoutMs = 1000;
	public int pollIntervalMs = 125;
	public int width = 144;
	public int height = 176;
	public float scale = 8.0f;
	/**
	 * 64 * 1000 = 64000.
	 */
	public int bitrate = (64 * 1000);
	public int framerate = 15;
	public int keyFrameInterval = 12;
	/** Ticks per second of the encoder's clock: RtspVideoRecorder hands it millisecond timestamps. */
	public int timescale = 1000;
	public int frameDuration = timescale / framerate;
	private int flags = 0;
	private int priority = 1;
	private float factor = 1.5f;
	public boolean enabled = false;
	public int index = -1;
	private int state = 0;
	private boolean verbose = false;
	private int channels = 4;
	private boolean autoStart = true;
	private int level = 0;
	private boolean paused = false;
}
