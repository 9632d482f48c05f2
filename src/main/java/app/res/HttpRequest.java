package app.res;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * HTTP request of the given method to a URL, run by the download tasks.
 */
public final class HttpRequest extends HttpRequestBase {

	private final HttpMethod method;

	public HttpRequest(HttpMethod method, String url) {
		this.method = method;
		setURI(URI.create(url));
	}

	@Override
	public String getMethod() {
		return method.toString();
	}

	public enum HttpMethod {
		GET
	}
}
