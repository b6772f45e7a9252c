/*
 * Plays a peek animation when the floating icon is shown. The icon's window fades in while it
 * slides to a point just inside a screen edge, stays there for 500 ms, then slides back while
 * fading to 35% opacity. onIconShow chooses the start and end coordinates from the edge code and
 * the current window params. buildSnapAnimator chains the three stages on the icon's root view. A
 * new show or a touch cancels the running sequence.
 */
package app.floating.close;

import app.floating.icon.touch.IconCallback;
import app.floating.icon.touch.IconHost;
import app.floating.icon.touch.IconTouchStrategy;
import app.screen.ScreenUtils;
import app.util.AnimatorUtils;
import com.tencent.ysdk.shell.framework.ShellContext;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

public class IconSnapAnimator implements IconCallback {

    private int margin;
    /**
     * Read once in the constructor, so onIconShow never sees later changes to the screen size.
     */
    private final int screenWidth, screenHeight;
    private AnimatorSet animatorSet;
    private Point lastPoint = new Point();
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private IconTouchStrategy dragListener;

    public IconSnapAnimator(WindowManager.LayoutParams layoutParams, WindowManager windowManager,
                            IconTouchStrategy dragListener) {
        this.layoutParams = layoutParams;
        this.windowManager = windowManager;
        this.dragListener = dragListener;

        // Gap kept between the icon and the screen edge at the peek position.
        margin = ScreenUtils.dpToPx(ShellContext.getInstance().getWindowContext(), 8f);
        screenWidth = ScreenUtils.getScreenWidth(ShellContext.getInstance().getActivity());
        screenHeight = ScreenUtils.getScreenHeight(ShellContext.getInstance().getActivity());
    }

    @Override
    public void onIconShow(int size, IconHost iconHost) {
        int axisX = 0;
        int axisY = 0;

        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // Edge codes other than 0 to 3 leave the set null, so nothing starts.
        animatorSet = null;
        // 图标显示到贴边
        if (size == 0) {
            lastPoint.x = layoutParams.x;
            lastPoint.y = layoutParams.y;
            // The notch adjustment may move the point. A negative x is then clamped to 0 before
            // the margin is added.
            if (dragListener != null) {
                dragListener.fitToNotchMove(iconHost.getView(), lastPoint);
            }
            if (lastPoint.x < 0) {
                lastPoint.x = 0;
            }
            // The slide runs from the current x to the adjusted x plus the margin. For example,
            // with an 8 px margin, an adjusted x of -50 is clamped to 0 and gives an end of 8.
            axisX = lastPoint.x + margin;// 靠左贴边
            animatorSet = buildSnapAnimator(layoutParams.x, axisX, true, iconHost.getView());
        } else if (size == 2) {
            // 顶部贴边
            axisX = layoutParams.y;
            axisY = margin;
            animatorSet = buildSnapAnimator(axisX, axisY, false, iconHost.getView());
        } else if (size == 1) {
            // 右侧显示一半
            axisX = screenWidth - iconHost.getIconWidth() / 2;
            axisY = axisX - iconHost.getIconWidth() / 2 - margin;
            animatorSet = buildSnapAnimator(axisX, axisY, true, iconHost.getView());
        } else if (size == 3) {
            // 底部显示一半
            axisX = screenHeight - iconHost.getIconHeight() / 2;
            axisY = axisX - iconHost.getIconHeight() / 2 - margin;
            animatorSet = buildSnapAnimator(axisX, axisY, false, iconHost.getView());
        }
        if (animatorSet != null) {
            animatorSet.start();
        }
    }

    @Override
    public void onIconTouched() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * 生成贴边动画
     */
    private AnimatorSet buildSnapAnimator(int start, int end, boolean isHorizontal, View view) {
        view = view.getRootView(); // the icon's window (a BubbleView wraps the IconView)
        // 第一段：从隐藏到显示到目标位置的动画
        Animator windowPositionAnimator = AnimatorUtils.animateWindowPosition(
                view, layoutParams, windowManager, isHorizontal, start, end);
        // Alpha starts at 0, so the icon appears from invisible at the start point.
        Animator alphaAnimator = AnimatorUtils.animateAlpha(view, 0f, 1f);
        AnimatorSet enterAnimatorSet = new AnimatorSet();
        enterAnimatorSet.setDuration(300);
        enterAnimatorSet.playTogether(windowPositionAnimator, alphaAnimator);
        
        // 创建停留时间动画（500ms）
        Animator durationAnimator = AnimatorUtils.createDurationAnimator(500);
        
        // 第三段：数值反过来，透明度35%
        Animator fadeAlphaAnimator = AnimatorUtils.animateAlpha(view, 1f, 0.35f);
        // The exit stage swaps the positions, so the window ends back at the start coordinate.
        Animator reverseWindowPositionAnimator = AnimatorUtils.animateWindowPosition(
                view, layoutParams, windowManager, isHorizontal, end, start);
        AnimatorSet exitAnimatorSet = new AnimatorSet();
        exitAnimatorSet.setDuration(300);
        exitAnimatorSet.playTogether(reverseWindowPositionAnimator, fadeAlphaAnimator);
        
        // 将三段动画连接
        AnimatorSet finalAnimatorSet = new AnimatorSet();
        // The total length is 300 + 500 + 300 = 1100 ms, and cancelling this set stops whichever
        // stage is running.
        finalAnimatorSet.playSequentially(enterAnimatorSet, durationAnimator, exitAnimatorSet);
        
        return finalAnimatorSet;
    }


}
