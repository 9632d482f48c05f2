/*
 * Declares a frame source: each nextRequest call yields one frame's request.
 */
package app.res;

/**
 * A media source that hands out one PendingRequest per captured frame; CameraIds implements it.
 */
public interface CameraIdsSource {

	void close();

	PendingRequest nextRequest() throws MediaException;
}
