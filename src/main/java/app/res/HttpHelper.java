package app.res;

import android.view.View;
import android.widget.ImageView;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Shows a previewed image fitted whole in its view; a tap on it is handed to the callback, which
 * closes the preview.
 */
public final class HttpHelper implements View.OnClickListener {

	private final ImageView imageView;
	public Callback callback;

	public HttpHelper(ImageView imageView) {
		this.imageView = imageView;
		imageView.setOnClickListener(this);
	}

	/** Called once the bitmap is set: it is scaled to fit the view and centred. */
	public void onImageReady() {
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	@Override
	public void onClick(View view) {
		callback.finishActivity();
	}

	public interface Callback {
		void finishActivity();
	}

	/** Builds the request that follows a redirect response, or null when there is none. */
	public interface RedirectResolver {
		HttpRequestBase createRedirectRequest(HttpResponse response);
	}
}
