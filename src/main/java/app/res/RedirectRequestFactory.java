/*
 * Builds a GET for a response's Location target, forwarding the first Set-Cookie value as Cookie,
 * or returns null without Location.
 */
package app.res;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public final class RedirectRequestFactory implements HttpHelper.RedirectResolver {
	@Override
	public final HttpRequestBase createRedirectRequest(HttpResponse httpResponse) {
		// if a HTTP response contains a "Location" header, it represents a redirect to somewhere.
		if(httpResponse.containsHeader("Location")) {
			String location = httpResponse.getFirstHeader("Location").getValue();
			HttpGet httpGetRequest = new HttpGet(location);

			if(httpResponse.containsHeader("Set-Cookie")) {
				// The raw header value is sent, attributes included.
				httpGetRequest.addHeader("Cookie", httpResponse.getFirstHeader("Set-Cookie").getValue());
			}
			return httpGetRequest;
		}
		return null;
	}
}
