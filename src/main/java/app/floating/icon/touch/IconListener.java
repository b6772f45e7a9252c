/*
 * Callbacks for when the icon view is ready, tapped, or changes edge.
 */
package app.floating.icon.touch;

import android.view.View;

public interface IconListener {
    void onIconViewReady(View view);

    void onIconTap();

    void onStateChanged(int edge, IconHost host);

}
