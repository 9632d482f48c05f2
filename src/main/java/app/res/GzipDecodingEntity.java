/*
 * Reads the wrapped entity's body as gzip, decompressing it through GZIPInputStream, and reports
 * no content encoding because the bytes it hands out are already decompressed.
 */
package app.res;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Entity wrapper that reads the wrapped content as gzip.
 */
public final class GzipDecodingEntity extends DecodingEntity {

    public GzipDecodingEntity(final HttpEntity wrapped) {
        super(wrapped);
    }

    @Override
    final InputStream wrapStream(final InputStream wrapped) throws IOException {
        return new GZIPInputStream(wrapped);
    }

    @Override
    public final Header getContentEncoding() {
        return null;
    }
}
