/*
 * A single callback taking two long values and a flag; its boolean result goes back to the caller.
 */
package app.res;

/**
 * Progress callback of the HTTP helpers (FileDownloader, EntityStringReader, DecodingEntity): the
 * total length, the count so far and a flag for the first and last call; returning false stops
 * the transfer. PaintBoxView4 takes one too.
 */
public interface PageClickListener {
	boolean onItemClick(long pageId, long itemId, boolean isTouched);
}
