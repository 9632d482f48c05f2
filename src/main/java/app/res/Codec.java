/*
 * Declares one chain stage; the flag bits in its result can be set together.
 */
package app.res;

/**
 * One stage of the codec chain in HttpResult.ViewIds: reads the input request and fills the
 * output. The result is 0 when done, 1 on failure; bit 2 asks to be called again with the same
 * input, bit 4 means no output was made.
 */
public interface Codec {
	int process(PendingRequest input, PendingRequest output);
}
