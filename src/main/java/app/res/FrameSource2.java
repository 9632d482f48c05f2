/*
 * Contract for a frame source that is opened, yields frames one at a time through nextFrame (which
 * may throw MediaException), and is released.
 */
package app.res;

public interface FrameSource2 {

	void open();
	
	void release();
	
	Frame nextFrame() throws MediaException;
	
}
