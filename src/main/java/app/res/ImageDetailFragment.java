/*
 * Shows one image whose location comes from the "url" argument. Once the activity exists, a
 * DecodeImageTask is started: in the background it checks that the location is an existing file,
 * fits the image's aspect ratio to the screen, decodes a sampled bitmap, and stores it in
 * IQLruCache. It then returns "key@width@height". On the UI thread that string is parsed, the
 * bitmap is loaded back from the cache, and it is placed in the ImageView, after which the
 * HttpHelper is told that the image is ready. Tasks still running are cancelled in onDestroy.
 */
package app.res;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.veldarel.imagecache.IQLruCache;

import java.io.File;
import java.util.ArrayList;

/**
 * The fragment that displays one image file
 * 
 */
public final class ImageDetailFragment extends Fragment implements
        HttpHelper.Callback {

    private String imageUrl;
    private ImageView imageView;
    private ProgressBar progressBar;
    private HttpHelper imageLoader;
    
    private String cacheKey = "";
    /**
     * Holds every task this fragment started, so that onDestroy can cancel them.
     */
    private ArrayList<DecodeImageTask> runningTasks = new ArrayList<DecodeImageTask>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays null when the fragment has no arguments; the task then finds no file and returns
		// null.
		imageUrl = arguments != null ? arguments.getString("url") : null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        final View v = inflater.inflate(
                R.layout.image_detail_fragment, container, false);
        imageView = (ImageView) v.findViewById(R.id.image);
        imageLoader = new HttpHelper(imageView);
        // The helper calls back into this fragment, for example through finishActivity.
        imageLoader.callback = this;
        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        return v;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DecodeImageTask task = new DecodeImageTask(cacheKey, imageView, imageLoader, activity.getWindowManager());
		runningTasks.add(task);
		task.execute(imageUrl);
    }
    
	@Override
	public final void onDestroy() {
		// Each task is cancelled with interruption allowed before it is removed from the list.
		while (runningTasks.size() > 0) {
			runningTasks.get(0).cancel(true);
			runningTasks.remove(0);
		}

		runningTasks.clear();
		super.onDestroy();
	}

	@Override
	public final void finishActivity() {
		activity.finish();
	}

	public final class DecodeImageTask extends AsyncTask<String, Void, String> {
		private String path;
		private WindowManager windowManager;
		private ImageView imageView;
		private HttpHelper imageLoader;

		@Override
		protected final String doInBackground(String... target) {
			// Returns null unless a path is given and names an existing file.
			if (target != null && target.length > 0) {
				final File file = new File(target[0]);
				if (file.exists()) {
					Point point = BitmapLoader.getImageSize(target[0]);
					DisplayMetrics dm = new DisplayMetrics();
					windowManager.getDefaultDisplay().getMetrics(dm);
					int sw = dm.widthPixels;
					int sh = dm.heightPixels;
					float scale = 1.0f;
					if (point.y > 0) {
						scale = point.x / ((float)point.y + 0.0f);
					}
					// Example: a 2000x1000 image has scale 2.0, and a 1080x1920 screen has 0.5625.
					// The image is wider, so it becomes 1080x540. A 1000x2000 image has scale 0.5,
					// which is below 0.5625, so it becomes 960x1920. A height of 0 leaves scale at
					// 1.0.
					float screentScale = 1.0f;
					if (sh > 0) {
						screentScale = sw / ((float)sh + 0.0f);
					}
					// fit to the screen width when the image is wider than the screen, else to its height
					if (scale - screentScale > 0.000001f) {
						point.x = sw;
						point.y = (int) (point.x / scale);
					} else {
						point.y = sh;
						point.x = (int) (point.y * scale);
					}
					// The fitted size is the target passed to the sampled decode.
					Bitmap bitmap = BitmapLoader.decodeSampledBitmap(target[0], point.x, point.y);
					String code = IQLruCache.getInstance().addBitmap(bitmap);
					StringBuilder buffer = new StringBuilder();
					buffer.append(code).append("@");
					buffer.append(point.x).append("@").append(point.y);
					// The cache key and fitted size are joined with "@" because the task returns a
					// single String, which onPostExecute splits apart again.
					return buffer.toString();
				}
			}
			return null;
		}

		@Override
		protected final void onPostExecute(String data) {
			if (data != null) {
				String[] target = data.split("@");
				// At least three parts and a non-empty key are required before parseInt reads the
				// width and height.
				if (target != null && target.length > 2 && target[0] != null && !"".equals(target[0])) {
					int width = Integer.parseInt(target[1]);
					int height = Integer.parseInt(target[2]);
					path = target[0];
					Bitmap bitmap = IQLruCache.getInstance().loadBitmaps(target[0], width, height);
					// A missing or recycled bitmap is not shown, and the HttpHelper is then not
					// told that the image is ready.
					if (bitmap != null && !bitmap.isRecycled()) {
						imageView.setImageBitmap(bitmap);
						imageLoader.onImageReady();
					}
				}
			}
			super.onPostExecute(data);
		}

		public DecodeImageTask(String path,
				ImageView imageView, HttpHelper loader, WindowManager manager) {
			super();
			this.path = path;
			this.imageView = imageView;
			this.imageLoader = loader;
			this.windowManager = manager;
		}
	}
}
