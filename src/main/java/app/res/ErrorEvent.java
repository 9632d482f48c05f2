/*
 * Holds an error from some source in one of two forms: message text with a URL, or a numeric code
 * with detail text.
 */
package app.res;

import java.util.EventObject;

public final class ErrorEvent extends EventObject {
    private final int code;
    private final String detail;
    /**
     * True only for the text form; the code form sets code from its argument and leaves text null.
     */
    private final boolean hasText;
    private final String text;

    public ErrorEvent(Object source, String text, String url) {
        super(source);
        this.code = 0;
        this.detail = url;
        this.hasText = true;
        this.text = text;
    }

    public ErrorEvent(Object source, int code, String text) {
        super(source);
        this.code = code;
        this.detail = text;
        this.hasText = false;
        this.text = null;
    }
}
