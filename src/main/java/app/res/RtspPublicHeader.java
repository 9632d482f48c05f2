/*
 * RTSP response whose extra header lists the supported methods in a Public line.
 */
package app.res;

public final class RtspPublicHeader extends RtspResponse {

	public RtspPublicHeader(int seqno) {
		super(seqno);
	}

	@Override
	protected final void prepare() {
		extraHeaders = "Public:DESCRIBE,SETUP,TEARDOWN,PLAY,PAUSE";
	}

}
