/*
 * Reads an HTTP entity body into a String line by line while reporting progress to a
 * PageClickListener that can cancel the read. The listener is called first with (length, 0, true),
 * then after each line with the running count and false, and last with true. A false answer before
 * reading yields null; a false answer mid-read stops the loop but still returns the text read so
 * far.
 */
package app.res;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;

public final class EntityStringReader {
    public static String readEntityString(HttpEntity entityIn, PageClickListener pageClickListener, String encoding) {
        try {
            InputStream entityInputStream;
            String entityLine;
            if ((entityIn != null)) {
                long entityLength = entityIn.getContentLength();

                StringBuilder entityStringBuilder = new StringBuilder();
                if (!pageClickListener.onItemClick(entityLength, 0, true))
                    return null;
                entityInputStream = null;
                long readLength = 0;
                try {
                    entityInputStream = entityIn.getContent();
                    final BufferedReader entityReader = new BufferedReader(new InputStreamReader(entityInputStream, encoding));
                    while ((entityLine = entityReader.readLine())!=null) {
                        // readLine strips line terminators, so every line, CRLF or LF, ends with a
                        // single '\n' here.
                        entityStringBuilder.append(entityLine).append('\n');
                        // Only the line itself is counted; the stripped terminator never adds to
                        // readLength.
                        readLength += CharsetUtil.byteLength(entityLine, encoding);
                        if (!pageClickListener.onItemClick(entityLength, readLength, false)) {
                            break;
                        }
                    }
                    // This last call is made whether the loop finished or was cancelled, and its
                    // answer is ignored.
                    pageClickListener.onItemClick(entityLength, readLength, true);
                } finally {
                    // Close failures are swallowed so they cannot hide the text or an exception
                    // already in flight.
                    if ((entityInputStream != null)) {
                        try {
                            entityInputStream.close();
                        }
                        catch (Throwable t) {
                        }
                    }

                }
                // Trimming drops the '\n' appended to the last line along with any outer
                // whitespace.
                return entityStringBuilder.toString().trim();
            }
            return null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
