/*
 * Holds one mutable reference to an Android Button and nothing else.
 */
package app.res;

import android.widget.Button;

public final class ButtonHolder {
    public Button button;
}
