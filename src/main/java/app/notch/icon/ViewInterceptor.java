/*
 * Adjusts a view's location in place around a notch and exposes the computed usable area.
 */
package app.notch.icon;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public interface ViewInterceptor {

    boolean intercept(View target, Point location, boolean hiddenIcon);

    Rect getNotchRect();
}
