package app.res;

public final class PcmuFormat extends Payload {
	private PcmuFormat(final String codecName) {
		// 0 is the static RTP payload type for PCMU.
		super(codecName, 0);
	}
	
	public PcmuFormat() {
		this("pcmu");
	}
}
