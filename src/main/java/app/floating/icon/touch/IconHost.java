/*
 * Contract for a floating icon view: storing its edge, bitmap and badges, fade and spin
 * animations, delayed enter, report and dismiss steps, callback and listener registration, and
 * access to its views, size and touch strategy.
 */
package app.floating.icon.touch;

import android.graphics.Bitmap;
import android.view.View;

public interface IconHost {
    void setEdge(int edge);

    int getEdge();

    void resetIcon();

    void clearSpin();

    void setCallback(IconCallback callback);

    void setListener(IconListener listener);

    void setBitmap(Bitmap bitmap);

    void setBadgeVisible(boolean visible);

    IconTouchStrategy getTouchHandler();

    void scheduleEnter();

    View getIconImageView();

    void stopFade();

    int getStyle();

    void startFade();

    void dismissIcon(boolean rtl, IconHost iconHost);

    void fadeToEdge();

    View getView();

    int getIconWidth();

    int getIconHeight();

    void scheduleReport();
}
