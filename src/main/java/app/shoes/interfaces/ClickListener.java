/*
 * Callbacks a list reports for taps, long presses and popular-item taps, by position.
 */
package app.shoes.interfaces;

import android.view.View;

public interface ClickListener {
    void onPositionClicked(int position, View view);
    void onLongClicked(int position);
    void onPositionClickedPopular(int position, View v);
}
