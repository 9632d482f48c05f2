/*
 * Mutable holder that carries one Button reference between callers.
 */
package app.res;

import android.widget.Button;

public final class ButtonHolder2{
	 public Button button;
}
