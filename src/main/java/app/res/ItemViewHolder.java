/*
 * Holds an icon view and a label view, both null until assigned.
 */
package app.res;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {

  public ImageView icon;
  public TextView label;

  public ItemViewHolder() {
  }

}
