package app.res;

/**
 * Thread of a MediaSession: reads the capture stream request by request and runs each through the
 * codec chain (HttpResult.ViewIds) that ends in the RTP output, until the stream ends or the
 * session stops it. RtspVideoRecorder.start clears stopped and lastTimestamp before starting it.
 */
public final class MediaProcessor extends Thread {
	public volatile boolean stopped = true;
	/** Timestamp of the last frame handed to the chain. */
	public long lastTimestamp = 0;
	public Logger logger = Logger.getLogger(getClass().getName());

	private final CameraIdsSource stream;
	private final HttpResult.ViewIds chain;

	public MediaProcessor(CameraIdsSource stream, HttpResult.ViewIds chain) {
		this.stream = stream;
		this.chain = chain;
	}

	@Override
	public final void run() {
		try {
			while (!stopped) {
				PendingRequest request = stream.nextRequest();
				if (request == null) {
					break;
				}
				lastTimestamp = request.timestamp;
				if (chain.processFrom(0, request) == 1 && Logger.isEnabled()) {
					logger.error("Media processor: frame " + request.deadline + " not sent");
				}
			}
		} catch (MediaException e) {
			if (!stopped && Logger.isEnabled()) {
				logger.error("Media processor error: " + e.getMessage());
			}
		}
		stopped = true;
		if (Logger.isEnabled()) {
			logger.print("Media processor stopped", 0);
		}
	}
}
