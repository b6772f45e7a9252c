/*
 * A floating debug icon placed in a window through the WindowManager that DebugConfigManager
 * supplies. A tap opens the debug config view, and dragging moves the window. onTouchEvent records
 * the press point and spins the icon while it is held. Once the finger has gone more than 12
 * pixels from the press point, the window follows it. On release it either performs a click or
 * sets x back to 0. show() must run before any touch moves the window, because the position
 * updates use the window manager it stores.
 */
package app.floatview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.screen.resource.ResourceIds;
import debug.config.DebugConfigManager;

public class DebugIconView extends LinearLayout implements View.OnClickListener {

    /**
     * Shared by all instances; 0 means not yet found, so the lookup is repeated on each call while
     * the resource is missing.
     */
    private static int statusBarHeight = 0;

    private Animation rotateAnimation;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private ImageView iconImage;

    // 坐标
    private float currentRawX;
    /**
     * Latest finger position on screen, with the status bar height taken off Y so it matches
     * startRawY.
     */
    private float currentRawY;

    private float startRawX;
    private float startRawY;

    /**
     * Touch point inside the view at press time; subtracting it keeps the grabbed spot under the
     * finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;

    /**
     * Set once a move passes the threshold; on release it decides between a click and a return to
     * x = 0.
     */
    private boolean dragging;

    public DebugIconView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("com_tencent_ysdk_debug_icon_view"), this);
        iconImage = (ImageView) findViewById(ResourceIds.getId("com_tencent_ysdk_debug_icon_image"));
        layoutParams = new WindowManager.LayoutParams(1000);
        layoutParams.height = -2;
        layoutParams.width = -2;
        layoutParams.format = -3;
        layoutParams.gravity = 8388659;
        // 不获取焦点，窗口外的触摸事件交给下层窗口
        layoutParams.flags = 40;
        // Clicks arrive only through performClick() in onTouchEvent, when a release ends a gesture
        // that never dragged.
        setOnClickListener(this);
        initAnimation();
    }

    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier gives 0 when the resource is not found, which leaves the cached value
            // at 0.
            if (id > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(id);
            }
        }
        return statusBarHeight;
    }

    private boolean hasMoved() {
        // Compares against the press point, not the previous event: a start X of 100 with a
        // current X of 110 is not a move, but 113 is.
        return Math.abs(currentRawX - startRawX) > 12 || Math.abs(currentRawY - startRawY) > 12;
    }

    private void initAnimation() {
        if (rotateAnimation == null) {
            // Goes from 359 to 0 degrees around the view's centre, one turn per 800 ms, repeating
            // until clearAnimation() is called.
            rotateAnimation = new RotateAnimation(359, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(800);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
    }

    private void snapToLeft() {
        layoutParams.x = 0;
        // Uses the window manager stored by show().
        windowManager.updateViewLayout(this, layoutParams);
        this.setAlpha(1f);
    }

    private void updatePosition() {
        // X takes no status bar adjustment; only Y is shifted.
        layoutParams.x = (int) (currentRawX - touchOffsetX);
        // Subtracting the in-view touch offset keeps the grabbed point under the finger. Example:
        // raw Y 500, status bar 60 and offset 20 give y = 500 - 60 - 20 = 420.
        layoutParams.y = (int) (currentRawY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    @Override
    public void onClick(View view) {
        DebugConfigManager.getInstance().showConfigView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        currentRawX = event.getRawX();
        // Both current and start Y subtract the same height, so hasMoved() compares values in one
        // frame.
        currentRawY = event.getRawY() - getStatusBarHeight();
        int action = event.getAction();
        if (action != 0) {
            if (action == 1) {
                iconImage.clearAnimation();
                // No drag in this gesture, so it counts as a tap.
                if (!dragging) {
                    performClick();
                } else {
                    snapToLeft();
                    // Reset so the next gesture starts as a possible tap.
                    dragging = false;
                }
            } else if (action == 2) {
                if (hasMoved()) {
                    updatePosition();
                    dragging = true;
                }
            } else {
                // Any action other than 0, 1 or 2 stops the spin and drops the drag without moving
                // the window.
                iconImage.clearAnimation();
                dragging = false;
            }
        } else {
            iconImage.startAnimation(rotateAnimation);
            touchOffsetX = event.getX();
            touchOffsetY = event.getY();
            startRawX = event.getRawX();
            startRawY = event.getRawY() - getStatusBarHeight();
        }
        return super.onInterceptTouchEvent(event);
    }

    public void show() {
        windowManager = DebugConfigManager.getInstance().getWindowManager();
        setVisibility(View.VISIBLE);
        // With no parent the view is added to the window; otherwise only its layout is refreshed,
        // so a second show() does not add it twice.
        if (getParent() == null) {
            windowManager.addView(this, layoutParams);
        } else {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    public void hide() {
        // Hidden first, then removed, and the stored manager is cleared, so show() fetches it
        // again.
        setVisibility(View.GONE);
        if (windowManager != null) {
            windowManager.removeView(this);
        }
        windowManager = null;
    }
}
