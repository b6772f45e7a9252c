/*
 * Moves a floating view's proposed position off a display notch reported by the NotchProvider that
 * a subclass supplies. intercept checks that there is a provider, that a notch is present, and
 * that the target and location are non-null, then takes the landscape or portrait path and changes
 * the given Point in place. Each path also fills the shared `notchRect` field with the usable
 * area, which is the screen minus the notch's width or height, and getNotchRect exposes it.
 * isFullScreenMode switches between clamping only when the view overlaps the notch band and always
 * keeping the view off the notch-sized strips.
 */
package app.notch.icon;

import app.floating.icon.touch.IconHost;
import app.network.DeviceUtils;
import app.notch.NotchInfo;
import app.notch.NotchProvider;
import app.screen.ScreenUtils;
import app.storage.Logger2;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.tencent.ysdk.shell.framework.ShellContext;

public abstract class AbstractIconViewInterceptor
        implements ViewInterceptor {
    private ShellContext sdk;
    /**
     * Usable area, overwritten on each adjustment; it stays at its initial values until the first
     * adjustment runs.
     */
    private Rect notchRect;

    public AbstractIconViewInterceptor(ShellContext sdk) {
        notchRect = new Rect();
        this.sdk = sdk;
    }

    /**
     * Landscape path: notch width is subtracted from the right of the usable area whichever side
     * the notch is on; in full-screen mode with a visible icon, a notch at x = 0 is handled by
     * clampHorizontal, any other by clampToNotchLeft.
     */
    private void adjustHorizontal(int screenWidth, int screenHeight, Rect notchRect,
                                  View target, Point location, boolean hiddenIcon) {
        int width = notchRect.right - notchRect.left;

        this.notchRect.left = 0;
        this.notchRect.top = 0;
        this.notchRect.right = screenWidth - width;
        this.notchRect.bottom = screenHeight;

        if (isFullScreenMode() && !hiddenIcon) {
            if (notchRect.left == 0) {
                clampHorizontal(screenWidth, notchRect, target, location, width);
            } else {
                clampToNotchLeft(notchRect, target, location);
            }
        } else {
            modifyLocationX(screenWidth, target, location, width);
        }
    }

    /**
     * Overlapping the notch band pushes x right of the notch and keeps the view on screen; without
     * overlap, only the right edge is clamped.
     */
    private void clampHorizontal(int screenWidth, Rect notchRect,
                                        View target, Point location, int width) {
        if (isVerticalOverlap(location, notchRect, target)) {
            if (location.x < width) {
                location.x = width;
            } else if (location.x > screenWidth - target.getWidth()) {
                location.x = screenWidth - target.getWidth();
            }
        } else if (location.x > screenWidth - target.getWidth()) {
            location.x = screenWidth - target.getWidth();
        }
    }

    /**
     * Reserves a notch-width strip on both sides; e.g. screen 2000, notch 80, view 100: x = 50
     * becomes 80, and x = 1900 becomes 1820.
     */
    private void modifyLocationX(int screenWidth, View target, Point location, int width) {
        Logger2.log("AbstractIconViewInterceptor", "modifyLocationX width = " + width);
        if (location.x <= width) {
            location.x = width;
        } else if (location.x > screenWidth - width - target.getWidth()) {
            location.x = screenWidth - width - target.getWidth();
        }
    }

    /**
     * With a notch not at the left edge, an overlapping view must end left of it: notch.left 1900
     * with view width 100 caps x at 1800; x is never allowed below 0.
     */
    private void clampToNotchLeft(Rect notchRect, View target, Point location) {
        if (isVerticalOverlap(location, notchRect, target)) {
            if (location.x > notchRect.left - target.getWidth())
                location.x = notchRect.left - target.getWidth();
            else if (location.x <= 0)
                location.x = 0;
        } else if (location.x <= 0) {
            location.x = 0;
        }
    }

    /**
     * Orientations other than landscape or portrait leave the location unchanged, although
     * intercept still reports true.
     */
    private void adjustLocation(View target, int orientation, NotchInfo notchInfo,
                                                          Point location, boolean hiddenIcon) {
        Rect notchRect = notchInfo.getRect();
        int screenWidth = ScreenUtils.getScreenWidth(sdk.getActivity());
        int screenHeight = ScreenUtils.getScreenHeight(sdk.getActivity());
        Logger2.log("AbstractIconViewInterceptor", "ori = " + orientation);

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adjustHorizontal(screenWidth, screenHeight, notchRect,
                    target, location, hiddenIcon);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            adjustVertical(screenWidth, screenHeight, notchRect,
                    target, location, hiddenIcon);
        }
    }

    /**
     * IconHost targets are measured by their icon height rather than the measured view height, so
     * a wider bubble does not enlarge the test; the open interval (top − h, bottom) means notch
     * 0–80 with h = 100 matches y from −99 to 79.
     */
    private boolean isVerticalOverlap(Point location, Rect notchRect,
                                              View target) {
        int viewActualHeight = target.getMeasuredHeight();

        viewActualHeight = target instanceof IconHost
                ? ((IconHost) target).getIconHeight() : viewActualHeight;

        return location.y > notchRect.top - viewActualHeight &&
                location.y < notchRect.bottom;
    }

    /**
     * Portrait path: subtracts the notch height from the bottom of the usable area and, in
     * full-screen mode, clamps the top only for views horizontally overlapping the notch.
     */
    private void adjustVertical(int screenWidth, int screenHeight, Rect notchRect,
                                          View target, Point location,
                                          boolean hiddenIcon) {
        this.notchRect.left = 0;
        this.notchRect.top = 0;
        this.notchRect.right = screenWidth;
        int height = notchRect.bottom - notchRect.top;
        this.notchRect.bottom = screenHeight - height;

        if (isFullScreenMode() && !hiddenIcon) {
            if (isHorizontalOverlap(location, notchRect, target)) {
                modifyLocationY(screenHeight, target, location, height);
            } else if (location.y > screenHeight - target.getHeight()) {
                location.y = screenHeight - target.getHeight();
            }
        } else {
            modifyLocationY(screenHeight, target, location, height);
        }
    }

    /**
     * Unlike the horizontal version, the bottom limit does not subtract the notch height.
     */
    private void modifyLocationY(int screenHeight, View target,
                                         Point location, int height) {
        if (location.y <= height) {
            location.y = height;
        } else if (location.y > screenHeight - target.getHeight()) {
            location.y = screenHeight - target.getHeight();
        }
    }

    /**
     * Horizontal counterpart of isVerticalOverlap, using the icon width for IconHost targets.
     */
    private boolean isHorizontalOverlap(Point location, Rect notchRect,
                                                View target) {
        int viewActualWidth = target.getMeasuredWidth();

        viewActualWidth = target instanceof IconHost
                ? ((IconHost) target).getIconWidth() : viewActualWidth;

        return location.x > notchRect.left - viewActualWidth &&
                location.x < notchRect.right;
    }

    /**
     * Defaults to always reserving the notch strips; subclasses return true to clamp only on
     * overlap.
     */
    protected boolean isFullScreenMode() {
        return false;
    }

    protected abstract NotchProvider getNotchProvider();


    /**
     * Returns true only when a notch exists and both target and location are present; otherwise
     * nothing is changed.
     */
    @Override
    public boolean intercept(View target, Point location, boolean hiddenIcon) {
        NotchProvider provider = getNotchProvider();

        if (provider == null) {
            Logger2.log("AbstractIconViewInterceptor", "iNotch null");
        } else {
            NotchInfo notchInfo = provider.getNotchInfo(sdk.getActivity());
            if (notchInfo.getHasNotch()) {
                if (target == null) {
                    Logger2.log("AbstractIconViewInterceptor", "target null");
                } else {
                    if (location == null) {
                        Logger2.log("AbstractIconViewInterceptor", "location null");
                    } else {
                        int deviceOrientation = DeviceUtils.getOrientation(sdk.getActivity());
                        adjustLocation(target, deviceOrientation, notchInfo,
                                location, hiddenIcon);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public Rect getNotchRect() {
        return notchRect;
    }
}
