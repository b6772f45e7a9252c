/*
 * Turns raw touch events on a floating icon into down, drag, release and long-press callbacks. It
 * computes window positions from raw-coordinate deltas added to the shared
 * WindowManager.LayoutParams, which must be set before any move or up event arrives. A down event
 * arms two delayed main-looper messages. One clears the pressed state after the tap timeout; the
 * other lifts a one-second throttle, during which further downs only reset the delta origin. An up
 * while pressed is still set, meaning before the timeout and without a qualifying move, goes to
 * onLongPress. Otherwise the final position is snapped to an edge and clamped to the screen.
 */
package app.floating.icon.touch;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import app.icon.util.IconViewUtils;
import app.notch.icon.ViewInterceptor;
import app.screen.ScreenUtils;
import app.storage.Logger2;

import java.util.ArrayList;
import java.util.List;

public class CommonIconTouchStrategy implements IconTouchStrategy {

    /**
     * Static, so setNotchSupported on any instance changes notch handling for all instances.
     */
    private static boolean notchSupported;
    private final static long tapTimeout = ViewConfiguration.getTapTimeout();
    /**
     * Message codes for the handler; they only need to differ from each other.
     */
    private static final int MSG_LOGIC_LONG_PRESS = 21504;
    private static final int MSG_THROTTLE = 43008;
    /**
     * Raw pixels measured from the down point, not from the previous event.
     */
    private static final float MOVE_THRESHOLD = 12.0F;

    /**
     * ViewInterceptor objects, tried in insertion order.
     */
    private List notchStrategies = new ArrayList();
    private Context context;
    private boolean pressed;
    private WindowManager.LayoutParams layoutParams;
    private Point dragPoint = new Point();
    private TouchCallback callback;
    /**
     * Replaced by the rectangle of the first interceptor that intercepts, then used for edge
     * detection on release.
     */
    private Rect touchRect = new Rect();
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOGIC_LONG_PRESS:
                    pressed = false;
                    break;
                case MSG_THROTTLE:
                    throttled = false;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Origin of the current delta, moved forward on every handled move and on throttled downs.
     */
    private float lastRawX;
    private float lastRawY;
    private float rawX;
    private float rawY;
    /**
     * Down point used only for the move threshold.
     */
    private float downRawX;
    private float downRawY;
    private boolean longPressTriggered;
    private boolean throttled;

    public CommonIconTouchStrategy(Context context, TouchCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int TOP = 2;
    private static final int BOTTOM = 3;
    /**
     * TOP clamps both axes and then falls through into LEFT, which clamps y and only the low side
     * of x. RIGHT clamps only y, and BOTTOM only x. Example: scrHeight 1920, measured height 150,
     * y 1850 becomes 1770.
     */
    private void adjustToBounds(int edge, View icon, Point point) {
        int scrWidth = ScreenUtils.getScreenWidth(context);
        int scrHeight = ScreenUtils.getScreenHeight(context);
        switch (edge) {
            case TOP:
                if (point.x < 0) {
                    point.x = 0;
                } else if (point.x > scrWidth - icon.getMeasuredWidth()) {
                    point.x = scrWidth - icon.getMeasuredWidth();
                }
                if (point.y < 0) {
                    point.y = 0;
                } else if (point.y > scrHeight - icon.getMeasuredHeight()) {
                    point.y = scrHeight - icon.getMeasuredHeight();
                }
                // falls through
            case LEFT:
            default:
                if (point.y < 0) {
                    point.y = 0;
                } else if (point.y > scrHeight - icon.getMeasuredHeight()) {
                    point.y = scrHeight - icon.getMeasuredHeight();
                }
                if (point.x < 0) {
                    point.x = 0;
                }
                break;
            case RIGHT:
                if (point.y < 0) {
                    point.y = 0;
                } else if (point.y > scrHeight - icon.getMeasuredHeight()) {
                    point.y = scrHeight - icon.getMeasuredHeight();
                }
                break;
            case BOTTOM:
                if (point.x > scrWidth - icon.getMeasuredWidth()) {
                    point.x = scrWidth - icon.getMeasuredWidth();
                } else if (point.x < 0) {
                    point.x = 0;
                }
                break;
        }
    }

    /**
     * The throttle is raised immediately, so any down within one second takes the throttled branch
     * in onTouchEvent instead of re-arming the timers.
     */
    private void handleTouchDown(MotionEvent event) {
        throttled = true;
        longPressTriggered = false;
        pressed = true;
        handler.sendEmptyMessageDelayed(MSG_LOGIC_LONG_PRESS, tapTimeout);
        handler.sendEmptyMessageDelayed(MSG_THROTTLE, 1000L);
        if (callback != null) {
            callback.onTouchDown();
        }
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        downRawX = event.getRawX();
        downRawY = event.getRawY();
    }

    /**
     * The first interceptor that returns true adjusts the point and supplies its rectangle; later
     * ones are not tried. showScrn is true for fitToNotch and false for drag moves.
     */
    private void applyNotch(View target, Point pos, boolean showScrn) {
        if (!notchSupported) {
            Logger2.log("IconViewCommonTouchStrategy", "app not support notch");
            return;
        }
        for (Object o : notchStrategies) {
            ViewInterceptor strategy = (ViewInterceptor) o;
            if (strategy.intercept(target, pos, showScrn)) {
                touchRect = strategy.getNotchRect();
                break;
            }
        }
    }

    /**
     * Returns true to consume the up event. longPressTriggered stops a second report until the
     * next non-throttled down clears it.
     */
    private boolean handleLongPress(View icon) {
        if (!pressed) {
            return false;
        }
        if (longPressTriggered) {
            return true;
        }
        longPressTriggered = true;
        handler.removeMessages(MSG_LOGIC_LONG_PRESS);
        if (callback != null) {
            callback.onLongPress(icon);
        }
        return true;
    }

    private void handleTouchUp(View view) {
        if (callback == null) {
            return;
        }
        // Delta since the last handled move, added to the current window position. Example:
        // params.x 100, lastRawX 500, rawX 530 gives 130.
        int offsetX = (int) (rawX - lastRawX);
        int offsetY = (int) (rawY - lastRawY);
        dragPoint.x = layoutParams.x + offsetX;
        dragPoint.y = layoutParams.y + offsetY;
        fitToNotchMove(view, dragPoint);
        int edge = IconViewUtils.getIconEdge(view, dragPoint.x, dragPoint.y, getRect());
        Logger2.log("IconViewCommonTouchStrategy", "edge : " + edge);
        // must after getIconEdge
        adjustToBounds(edge, view, dragPoint);
        callback.onTouchUp(dragPoint.x, dragPoint.y, edge);
    }

    /**
     * The first qualifying move cancels both timers, so a later up is never treated as a long
     * press and the next down is not throttled.
     */
    private void handleTouchMove(View view, MotionEvent event) {
        if (pressed) {
            pressed = false;
            throttled = false;
            handler.removeMessages(MSG_LOGIC_LONG_PRESS);
            handler.removeMessages(MSG_THROTTLE);
        }
        if (callback == null) {
            return;
        }
        // Only the delta since the previous move is added, so dragging accumulates only if the
        // callback writes the reported point back into the shared layoutParams.
        int offsetX = (int) (rawX - lastRawX);
        int offsetY = (int) (rawY - lastRawY);
        dragPoint.x = layoutParams.x + offsetX;
        dragPoint.y = layoutParams.y + offsetY;
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        fitToNotchMove(view, dragPoint);
        callback.onTouchMove(dragPoint.x, dragPoint.y);
    }

    /**
     * Compared against the down point, so once the finger has passed 12 px every later move
     * qualifies, however small.
     */
    private boolean isMoving() {
        return Math.abs(rawX - downRawX) > MOVE_THRESHOLD ||
                Math.abs(rawY - downRawY) > MOVE_THRESHOLD;
    }

    @Override
    public Rect getRect() {
        return touchRect;
    }

    public void addNotchStrategy(ViewInterceptor strategy) {
        notchStrategies.add(strategy);
    }

    @Override
    public void fitToNotch(View target, Point pos) {
        applyNotch(target, pos, true);
    }

    @Override
    public void onTouchEvent(View target, MotionEvent event) {
        // Stored before the switch because the move and up handlers read these fields rather than
        // the event.
        rawX = event.getRawX();
        rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (throttled) {
                    Logger2.log("IconViewCommonTouchStrategy", "isThrottle");
                    // A throttled down keeps downRaw and the pressed state, and only moves the
                    // delta origin so the next move does not jump.
                    lastRawX = rawX;
                    lastRawY = rawY;
                    break;
                }
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isMoving()) {
                    handleTouchMove(target, event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (handleLongPress(target)) {
                    break;
                }
                handleTouchUp(target);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Only notifies; pending timer messages are left to expire.
                if (callback != null) {
                    callback.onTouchCancel();
                }
                break;
        }
    }

    @Override
    public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    @Override
    public void setNotchSupported(boolean supported) {
        notchSupported = supported;
    }

    @Override
    public void fitToNotchMove(View target, Point pos) {
        applyNotch(target, pos, false);
    }
}
