/*
 * Runs one HTTP file download on a FutureTask and reports through a TaskCallback. The caller fills
 * worker.params, and may set timeout, before the future runs. Worker.call unpacks the params into
 * download. That method builds a fresh pooled client, follows redirects itself, checks the status,
 * decodes gzip and hands the entity to FileDownloader, with this object as the progress listener.
 * Cancellation is checked at each progress update and after the file is written.
 */
package app.res;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.ConnectionConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Downloads the response of an HTTP request into a file. worker.params holds the request, the
 * target path, whether to append to the file and whether to rename it to the name the (last,
 * redirected) URL gives; future runs it. A
 * gzip-encoded response is decoded, a redirect is followed, and the callback hears the progress,
 * the file or the failure. Cancelling (status CANCELLED, cancelled set, connection aborted) ends
 * the task without a callback.
 */
public final class DownloadTask<T> implements PageClickListener {

	/**
	 * The pool size, used both overall and per route.
	 */
	private final int maxConnections;
	private final int bufferSize;
	private final int retryCount;
	private final TaskCallback<T> callback;
	/**
	 * The connect and socket timeout in milliseconds; the default of 0 means HttpClient waits
	 * without limit.
	 */
	public int timeout;
	public boolean executed;
	public volatile Status status;
	/**
	 * The request in flight; it is replaced on each redirect, so another thread can reach the
	 * current one.
	 */
	public volatile HttpRequestBase connection;
	public final AtomicBoolean cancelled = new AtomicBoolean(false);
	public final Worker worker = new Worker();
	public final FutureTask<T> future = new FutureTask<T>(worker);

	public DownloadTask(int maxConnections, int bufferSize, int retryCount, TaskCallback<T> callback) {
		this.maxConnections = maxConnections;
		this.bufferSize = bufferSize;
		this.retryCount = retryCount;
		this.callback = callback;
	}

	@Override
	public boolean onItemClick(long total, long current, boolean force) {
		if (isCancelled()) {
			return false;
		}
		callback.onProgress(total, current, force);
		return true;
	}

	private boolean isCancelled() {
		return cancelled.get() || status == Status.CANCELLED;
	}

	@SuppressWarnings("unchecked")
	private T download(HttpRequestBase request, String target, boolean append, boolean rename) throws Exception {
		// Automatic redirects are off because the loop below follows them, adding Accept-Encoding
		// to each new request.
		RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(timeout)
				.setSocketTimeout(timeout).setRedirectsEnabled(false).build();
		// Plain http only: the platform's own org.apache.http.conn.ssl classes shadow httpclient's.
		PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		connections.setMaxTotal(maxConnections);
		connections.setDefaultMaxPerRoute(maxConnections);
		connections.setDefaultConnectionConfig(ConnectionConfig.custom().setBufferSize(bufferSize).build());
		// Content compression is disabled so the client leaves gzip bodies for the code below to
		// decode. Requests already sent are not retried.
		CloseableHttpClient client = HttpClients.custom().setConnectionManager(connections)
				.setDefaultRequestConfig(requestConfig)
				.setRetryHandler(new DefaultHttpRequestRetryHandler(retryCount, false))
				.disableContentCompression().build();
		try {
			HttpResponse response;
			while (true) {
				request.addHeader("Accept-Encoding", "gzip");
				connection = request;
				response = client.execute(request);
				int code = response.getStatusLine().getStatusCode();
				HttpRequestBase redirect = null;
				// Any 3xx asks RedirectRequestFactory for a follow-up request. A null result ends
				// the loop with the 3xx response itself, which then fails below.
				if (code >= 300 && code < 400) {
					redirect = new RedirectRequestFactory().createRedirectRequest(response);
				}
				if (redirect == null) {
					break;
				}
				request.releaseConnection();
				request = redirect;
			}
			int code = response.getStatusLine().getStatusCode();
			// Any status of 300 or more, including an unfollowed redirect, is reported with its
			// reason phrase, e.g. "404 Not Found".
			if (code >= 300) {
				callback.onFailure(code + " " + response.getStatusLine().getReasonPhrase());
				return null;
			}
			HttpEntity entity = response.getEntity();
			Header encoding = entity != null ? entity.getContentEncoding() : null;
			if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
				entity = new GzipDecodingEntity(entity);
			}
			// The name comes from the final URL's last path segment, so a redirect can change it;
			// /files/a.zip gives a.zip.
			String realName = rename ? new File(request.getURI().getPath()).getName() : null;
			File file = FileDownloader.download(entity, this, target, append, realName);
			// A cancel during the transfer suppresses onSuccess.
			if (isCancelled()) {
				return null;
			}
			callback.onSuccess(new HttpResult<T>(response, (T) file, true));
			return (T) file;
		} finally {
			client.close();
		}
	}

	/** The work the future runs, on the params set before execution. */
	public final class Worker implements Callable<T> {

		public Object[] params;

		@Override
		public T call() {
			try {
				// params must hold, in order, the request, the target path and two Booleans for
				// append and rename. A wrong type throws and is reported as a failure.
				return download((HttpRequestBase) params[0], (String) params[1], (Boolean) params[2], (Boolean) params[3]);
			} catch (Exception e) {
				// Exceptions after cancellation, such as from an aborted connection, go
				// unreported.
				if (!isCancelled()) {
					callback.onFailure(e.toString());
				}
				return null;
			}
		}
	}

	public enum Status {
		CANCELLED
	}
}
