/*
 * Wraps an HTTP entity so that its body is read through a transform a subclass supplies in
 * wrapStream. Both getContent and writeTo go through openContent, which opens the wrapped entity's
 * stream and passes it to wrapStream. For a streaming wrapped entity the transformed stream is
 * opened once and kept in content, so later calls return that same stream.
 */
package app.res;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Entity wrapper whose content is read through {@link #wrapStream(InputStream)}.
 */
abstract class DecodingEntity extends HttpEntityWrapper {

    private InputStream content;
	private long bytesWritten = 0;
	private PageClickListener listener = null;
    private long contentLength;

	public DecodingEntity(final HttpEntity wrapped) {
        super(wrapped);        
        this.contentLength = wrapped.getContentLength();
    }

    abstract InputStream wrapStream(final InputStream wrapped) throws IOException;

    /**
     * If wrapStream fails, the raw stream already opened is closed before the IOException is
     * rethrown, so it is not left open.
     */
    private InputStream openContent() throws IOException {
        InputStream x = null; 
        try {
        	x = wrappedEntity.getContent();
            return wrapStream(x);
        } catch (final IOException ex) {
            if (x != null) {
                try {
                    x.close();
                } catch (final Exception ignore) {
                }
            }
            throw ex;
        }
    }
    
	@Override
	public InputStream getContent() throws IOException {
        // A streaming entity can be read only once, so its transformed stream is cached; a
        // repeatable entity gets a fresh stream on each call.
        if (this.wrappedEntity.isStreaming()) {
            if (this.content == null) {
            	this.content = openContent();
            }
            return this.content;
        } else {
        	return openContent();
        }
	}

    @Override
    public long getContentLength() {
        // Reports -1, HttpEntity's value for an unknown length, because the transformed bytes need
        // not match the wrapped entity's length.
        return -1;
    }

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {

		if (outstream == null) {
			throw new IllegalArgumentException("Output stream may not be null");
		}

		InputStream instream = null;
		try {
			instream = getContent();
			final byte[] tmp = new byte[4096];
			int l;
			// Copies in 4096-byte chunks until read returns -1, adding each chunk's size to
			// bytesWritten, then closes the input even if a write fails.
			while ((l = instream.read(tmp)) != -1) {
				outstream.write(tmp, 0, l);
				bytesWritten += l;

			}
			outstream.flush();
		} finally {
			if (instream != null) {
				try {
					instream.close();
				} catch (final Exception ignore) {
				}
			}
		}
	}

}
