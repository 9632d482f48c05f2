/*
 * Abstract checked exception, subclassed only within this package, that records no stack trace.
 */
package app.res;

public abstract class NotFoundException extends Exception {

    NotFoundException() {
    }

    @Override
    public final Throwable fillInStackTrace() {
        return null;
    }
}
