/*
 * Contract between a floating icon and its touch handling. Raw events go in through onTouchEvent,
 * notch fitting adjusts a Point, and results come back through TouchCallback as window coordinates
 * plus an edge code.
 */
package app.floating.icon.touch;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public interface IconTouchStrategy {
    void fitToNotch(View target, Point pos);

    void onTouchEvent(View target, MotionEvent event);

    void setLayoutParams(WindowManager.LayoutParams layoutParams);

    void setNotchSupported(boolean supported);

    void fitToNotchMove(View target, Point pos);

    Rect getRect();

    interface TouchCallback {
        void onTouchDown();

        void onTouchMove(int x, int y);

        void onTouchCancel();

        void onLongPress(View icon);

        void onTouchUp(int x, int y, int edge);
    }
}
