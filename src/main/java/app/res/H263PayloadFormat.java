/*
 * Payload preset whose defaults are group "h263-2000" and type 97.
 */
package app.res;

public class H263PayloadFormat extends Payload {
    public H263PayloadFormat(String group, int type) {
        super(group, type);
    }

    public H263PayloadFormat() {
        this("h263-2000", 97);
    }
}
