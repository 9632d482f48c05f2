/*
 * Plain holder of a gallery cell's image, selection mark and mask layout views.
 */
package app.res;

import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * One cell of the gallery grid (PreviewImageAdapter); the image view's tag holds the image path.
 */
public final class ViewHolder2 {

	public ImageView imageView;
	public ImageView chooseView;
	public RelativeLayout maskLayout;
}
