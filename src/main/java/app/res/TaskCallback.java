/*
 * Base callback for a task: subclasses implement onSuccess with an HttpResult<T> and onFailure
 * with a message, and timeoutMs defaults to 1000.
 */
package app.res;

public abstract class TaskCallback<T> {
    public String tag;
    public int timeoutMs;

    public TaskCallback() {
        this.timeoutMs = 1000;
    }

    public void onProgress(final long n, final long n2, final boolean b) {
    }

    public abstract void onSuccess(final HttpResult<T> p0);

    public abstract void onFailure(final String p0);
}
