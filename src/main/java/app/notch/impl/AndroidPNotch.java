/*
 * Reads the display cutout from the window insets of an Activity's decor view on API 28 and above.
 * Results are cached only in the below-28 case; on the insets path each call reads the insets
 * again, and any failure or unusable context gives an empty NotchInfo.
 */
package app.notch.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import app.notch.NotchInfo;
import app.notch.NotchProvider;
import app.storage.Logger2;

import java.util.List;

/**
 * Android P 限定的刘海屏幕适配
 */
public class AndroidPNotch implements NotchProvider {


    private NotchInfo cachedInfo;

    @Override
    public NotchInfo getNotchInfo(Context context) {
        if (this.cachedInfo != null) {
            return cachedInfo;
        } else if (Build.VERSION.SDK_INT < 28) {
            return cachedInfo = new NotchInfo();
        } else {
            try {
                NotchInfo info = readDisplayCutout(context);
                if (info == null) {
                    return new NotchInfo();
                } else {
                    // The info returned here reports a notch only when the insets held a cutout.
                    return info;
                }
            } catch (Exception e) {
                Logger2.log("AndroidPNotch", e);
                return new NotchInfo();
            }
        }
    }

    private NotchInfo readDisplayCutout(Context context) {
        // Only an Activity has a window whose decor view carries the insets; other contexts get
        // null, which the caller turns into an empty NotchInfo.
        if (!(context instanceof Activity)) {
            return null;
        } else {
            View decorView = ((Activity) context).getWindow().getDecorView();
            // A width of zero means the decor view has not been laid out yet, so no insets are
            // read.
            if (decorView.getWidth() == 0) {
                return null;
            } else {
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets == null) {
                    return new NotchInfo();
                } else {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout == null) {
                        return new NotchInfo();
                    } else {
                        // Only the first bounding rect is kept; a cutout that reports several
                        // areas loses the others.
                        List<Rect> rects = displayCutout.getBoundingRects();
                        if (rects.isEmpty()) {
                            return new NotchInfo();
                        }
                        NotchInfo notchInfo = new NotchInfo(rects.get(0));
                        notchInfo.setHasNotch(true);
                        return notchInfo;
                    }
                }
            }
        }
    }

}
