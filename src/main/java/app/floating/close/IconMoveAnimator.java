/*
 * Slides the floating icon's window half past a screen edge while fading it, whenever the icon
 * host reports a state change. onStateChanged builds a 300 ms set made of an alpha animator and a
 * position animator. computePosition chooses the target edge from the state (1 right, 2 top, 3
 * bottom, anything else left) and lets the touch strategy adjust the point for a notch. It then
 * pushes the point half an icon beyond that edge. Each frame writes the animated value into the
 * shared window params and updates the window, and the final position is saved per user.
 */
package app.floating.close;

import app.floating.icon.touch.IconHost;
import app.floating.icon.touch.IconListener;
import app.floating.icon.touch.IconTouchStrategy;
import app.floating.icon.touch.IconViewPrefs;
import app.screen.ScreenUtils;
import app.user.UserApi;
import com.tencent.ysdk.shell.framework.ShellContext;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

public class IconMoveAnimator implements IconListener {

    private boolean isAnimating;
    /**
     * Reused by every computePosition call. Its values are copied into the animator at once, so no
     * caller keeps the point.
     */
    private Point tempPoint = new Point();
    private AnimatorSet animatorSet;
    /**
     * Shared with the window manager: the animator changes x, y and flags in place and passes this
     * object to updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private IconTouchStrategy dragListener;

    public IconMoveAnimator(IconTouchStrategy dragListener,
                            WindowManager.LayoutParams layoutParams, WindowManager windowManager) {
        this.dragListener = dragListener;
        this.layoutParams = layoutParams;
        this.windowManager = windowManager;
    }

    @Override
    public void onIconViewReady(View anchor) {
    }


    @Override
    public void onStateChanged(int state, IconHost iconHost) {
        // A set still running is cancelled before the new one replaces the field.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(createAlphaAnimator(iconHost.getView()),
                createPositionAnimator(iconHost.getView(), state));
        // The set's duration applies to both child animators and overrides their own defaults.
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    @Override
    public void onIconTap() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * 水平或者垂直方向判断
     */
    private boolean isHorizontalAxis(int side) {
        // Sides 0 and 1 animate x; any other side animates y.
        return side == 0 || side == 1;
    }

    /**
     * 创建透明度动画
     */
    private Animator createAlphaAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.35f);
    }

    /**
     * 计算边界点
     */
    private Point computePosition(View view, int side) {
        // Screen metrics are read from the current activity on every call rather than cached.
        int w = ScreenUtils.getScreenWidth(ShellContext.getInstance().getActivity());
        int h = ScreenUtils.getScreenHeight(ShellContext.getInstance().getActivity());
        int nbh = ScreenUtils.getNavigationBarHeight(ShellContext.getInstance().getActivity());
        tempPoint.x = layoutParams.x;
        tempPoint.y = layoutParams.y;

        // Example for side 1, with a 1080 px screen, a 100 px icon and no navigation bar: x
        // becomes 980, the notch adjustment may move it, and adding 50 gives 1030, which leaves
        // half the icon past the edge.
        if (side == 1) {
            tempPoint.x = w - view.getWidth() - nbh;
            // The notch adjustment runs on the fully visible position, before the half-icon offset
            // is applied.
            notifyPositionChanged(view, tempPoint);
            tempPoint.x += view.getMeasuredWidth() / 2f;
        } else if (side == 2) {
            // Top and left targets become negative by half the icon's size, which relies on the
            // NO_LIMITS flag set when the animation starts.
            tempPoint.y = 0;
            notifyPositionChanged(view, tempPoint);
            tempPoint.y -= view.getMeasuredHeight() / 2f;
        } else if (side == 3) {
            tempPoint.y = h - view.getMeasuredHeight();
            notifyPositionChanged(view, tempPoint);
            tempPoint.y += view.getMeasuredHeight() / 2f;
        } else {
            tempPoint.x = 0;
            notifyPositionChanged(view, tempPoint);
            tempPoint.x -= view.getMeasuredWidth() / 2f;
        }
        return tempPoint;
    }

    /**
     * 边界点变更通知
     */
    private void notifyPositionChanged(View view, Point point) {
        if (dragListener != null) {
            dragListener.fitToNotchMove(view, point);
        }
    }

    /**
     * 创建移动动画
     */
    private Animator createPositionAnimator(final View view, final int side) {
        Point point = computePosition(view, side);
        ValueAnimator valueAnimator;
        if (isHorizontalAxis(side)) {
            // The start value is the window's coordinate when this animator is built, not when the
            // set starts.
            valueAnimator = ValueAnimator.ofFloat(layoutParams.x, point.x);
        } else {
            valueAnimator = ValueAnimator.ofFloat(layoutParams.y, point.y);
        }
        valueAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
                // The flags are replaced, not combined with earlier ones. FLAG_LAYOUT_NO_LIMITS
                // lets the window sit partly off screen, and the flags take effect at the next
                // updateViewLayout.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                // Android also calls onAnimationEnd after a cancel, so a slide stopped by a tap or
                // by a new state still saves the position it reached.
                IconViewPrefs.setViewPosition(UserApi.getInstance().getLoginRecord().open_id,
                        layoutParams.x, layoutParams.y);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Object value = valueAnimator.getAnimatedValue();
                // ofFloat produces Float values; the check only guards the cast.
                if (value instanceof Float) {
                    updatePosition(side, view, (float) value);
                }
            }
        });
        return valueAnimator;
    }

    private void updatePosition(int side, View targetView, float position) {
        try {
            if (isHorizontalAxis(side)) {
                // The float is truncated toward zero, so 1029.7 becomes 1029.
                layoutParams.x = (int) position;
                windowManager.updateViewLayout(targetView, layoutParams);
            } else {
                layoutParams.y = (int) position;
                windowManager.updateViewLayout(targetView, layoutParams);
            }
        } catch (Exception e) {
            // A failed update skips only that frame; later frames still try again.
            e.printStackTrace();
        }
    }
}
