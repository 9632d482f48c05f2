/*
 * Single-method callback; any exception from accept passes on to its caller.
 */
package app.res;

/**
 * End of the codec chain in HttpResult.ViewIds: takes each finished request.
 */
public interface FrameSink {
	void accept(PendingRequest request) throws Exception;
}
