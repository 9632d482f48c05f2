/*
 * Parses a query string into name-value pairs with the HttpCore header parser and percent-encodes
 * text for queries, paths and fragments. A static block fills the character BitSets once.
 * encodeWith walks the charset-encoded bytes and keeps any byte whose bit is set, so the public
 * encoders differ only in the set they pass and in whether spaces become '+'.
 */
package app.res;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeaderValueParser;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.message.ParserCursor;
import org.apache.http.util.CharArrayBuffer;

/**
 * Routines for extracting query parameters and encoding query components.
 */
public final class UrlQueryCodec {

    private static final char[] SEPARATORS;

    static {
        // The pair separator handed to the parser, the same character that buildQuery writes
        // between pairs.
        SEPARATORS = new char[]{(char) 38};
    }

    private static final BitSet unreserved;
    private static final BitSet subDelims;
    private static final BitSet uriSafe;
    private static final BitSet pathSafe;
    private static final BitSet fragmentSafe;
    private static final BitSet segmentSafe;
    private static final BitSet formSafe;

    
    static {

        // Sized 256 because encodeWith looks bytes up after masking them to the range 0 to 255.
        unreserved = new BitSet(256);
        subDelims = new BitSet(256);
        uriSafe = new BitSet(256);
        pathSafe = new BitSet(256);
        fragmentSafe = new BitSet(256);
        segmentSafe = new BitSet(256);
        formSafe = new BitSet(256);

        // unreserved
        for (int i = 97; i <= 122; i++) {
            unreserved.set(i);
        }
        for (int i = 65; i <= 90; i++) {
            unreserved.set(i);
        }
        for (int i = 48; i <= 57; i++) {
            unreserved.set(i);
        }
        
        unreserved.set(95); // _
        unreserved.set(45); // -
        unreserved.set(46); // .
        
        
        // Asterisks are also safe as part of unreserved.
        unreserved.set(42); // *
        // Copied before the punctuation below is added, so form encoding keeps only letters,
        // digits and _ - . * literal and escapes ! ~ ' ( ). Moving this line further down would
        // change form output.
        formSafe.or(unreserved);

        // punct
        unreserved.set(33); // !
        unreserved.set(126); // ~
        unreserved.set(39); // '
        unreserved.set(40); // (
        unreserved.set(41); // )

        // sub-delims
        subDelims.set(44); // ,
        subDelims.set(59); // ;
        subDelims.set(58); // :
        subDelims.set(36); // $
        subDelims.set(38); // &
        subDelims.set(43); // +
        subDelims.set(61); // =

        // unreserved and sub-delims
        uriSafe.or(unreserved);
        uriSafe.or(subDelims);

        // path segment
        pathSafe.or(unreserved);
        pathSafe.set(47); // /
        pathSafe.set(59); // ;
        pathSafe.set(58); // :
        pathSafe.set(64); // @
        pathSafe.set(38); // &
        pathSafe.set(61); // =
        pathSafe.set(43); // +
        pathSafe.set(36); // $
        pathSafe.set(44); // ,

        // reserved
        segmentSafe.set(59); // ;
        segmentSafe.set(47); // '/'
        segmentSafe.set(63); // ?
        segmentSafe.set(58); // :
        segmentSafe.set(64); // @
        segmentSafe.set(38); // &
        segmentSafe.set(61); // =
        segmentSafe.set(43); // +
        segmentSafe.set(36); // $
        segmentSafe.set(44); // ,
        segmentSafe.set(91); // [
        segmentSafe.set(93); // ]

        // reserved and unreserved
        fragmentSafe.or(segmentSafe);
        fragmentSafe.or(unreserved);
    }

    /**
     * 
     * @param query null value is permitted.
     * @return The list of parameters, in the order they were found.
     */
    public static List<NameValuePair> parseQuery(final String query) {
        // Null input yields the shared immutable empty list, so callers must not add to it.
        if (query==null) return Collections.emptyList();
        final BasicHeaderValueParser parser = BasicHeaderValueParser.DEFAULT;
        final CharArrayBuffer buffer = new CharArrayBuffer(query.length());
        buffer.append(query);
        final ParserCursor cursor = new ParserCursor(0, buffer.length());
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Each parseNameValuePair call consumes one pair and moves the cursor past the separator,
        // so the loop ends when the input is used up. Pairs with an empty name are dropped:
        // "a=1&&=2&b" gives a=1 and b with a null value. Values are copied as found, without
        // percent-decoding.
        while (!cursor.atEnd()) {
            NameValuePair param = parser.parseNameValuePair(buffer, cursor, SEPARATORS);
            if (param.getName().length() > 0) {
                params.add(new BasicNameValuePair(param.getName(), param.getValue()));
            }
        }
        return params;
    }

    /**
     * Builds a query string from a list of name-value pairs.
     */
    public static String buildQuery(final Iterable<? extends NameValuePair> pars, final Charset charset) {
        StringBuilder result = new StringBuilder();
        for (NameValuePair param: pars) {
            final String encodedName = encodeFormValue(param.getName(), charset);
            final String encodedValue = encodeFormValue(param.getValue(), charset);
            // The separator is added only once something has been written, and a null value writes
            // the bare name: [("a b", "x&y"), ("c", null)] gives "a+b=x%26y&c".
            if (result.length() > 0) result.append("&");
            result.append(encodedName);
            if (encodedValue != null) {
                result.append("=");
                result.append(encodedValue);
            }
        }
        return result.toString();
    }

    private static String encodeWith(String content, Charset charset, BitSet safechars, boolean blankAsPlus) {

        if (content == null) {
            return null;
        }
        StringBuilder buffer = new StringBuilder();
        ByteBuffer bb = charset.encode(content);
        while (bb.hasRemaining()) {
            // Masking turns bytes above 0x7F into positive indexes. In UTF-8, 'é' becomes the
            // bytes 0xC3 0xA9 and is written as %C3%A9.
            int b = bb.get() & 0xFF;
            if (safechars.get(b)) {
                buffer.append((char) b);
            } else if (blankAsPlus && b == ' ') {
                buffer.append('+');
            } else {
                buffer.append("%");
                // Character.forDigit yields lowercase hex letters, so both nibbles are uppercased;
                // byte 0x2F gives "%2F".
                char hex1 = Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16));
                char hex2 = Character.toUpperCase(Character.forDigit(b & 0xF, 16));
                buffer.append(hex1);
                buffer.append(hex2);
            }
        }
        return buffer.toString();
    }

    private static String encodeFormValue(String content, Charset charset) {
        if (content==null) return null;
        // Only this path defaults a null charset to UTF-8. The public encoders pass charset to
        // encodeWith unchanged, where it must be non-null.
        return encodeWith(content, charset == null ? Charset.forName("UTF-8") : charset, formSafe, true);
    }

    public static String encodeQueryComponent(String content, Charset charset) {
        // uriSafe keeps sub-delimiters such as & and = literal, and spaces become %20 here because
        // blankAsPlus is false.
        return encodeWith(content, charset, uriSafe, false);
    }

    public static String encodePathComponent(String pathSegment, Charset charset) {
        return encodeWith(pathSegment, charset, pathSafe, false);
    }

    public static String encodeFragment(String fragment, Charset charset) {
        return encodeWith(fragment, charset, pathSafe, false);
    }

}
