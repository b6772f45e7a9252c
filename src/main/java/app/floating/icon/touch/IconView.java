/*
 * Floating icon view that inflates its layout, sizes the icon, and drives fades, a spin and edge
 * badges. Callers queue work through a handler: scheduleEnter and scheduleReport end in
 * reportEdgeShown, which tells the callback the stored edge, and dismissIcon ends in hideIcon,
 * which tells the listener. Each touch is first reported to listener and callback. A press cancels
 * pending fade and dismiss messages, and a release resets the icon. The event then goes to the
 * touch strategy. setEdge should come before badge, report and dismiss calls, since all of them
 * read the stored edge.
 */
package app.floating.icon.touch;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import floatmenu.IconState;
import app.screen.ScreenUtils;
import app.screen.resource.ResourceIds;
import app.storage.Logger2;
import app.thread.ThreadManager;
import app.util.AnimatorUtils;
import com.tencent.ysdk.shell.framework.ShellContext;

/**
 * 图标
 */
public class IconView extends LinearLayout implements IconHost {
    private ImageView iconImage;
    //边缘
    private int edge = 0;
    /**
     * Handler codes: dismissIcon sends MESSAGE_SET_BITMAP, which leads to hideIcon, and
     * MESSAGE_ICON_SHOW leads to fadeIcon.
     */
    private static final int MESSAGE_SET_BITMAP = -1;
    private static final int MESSAGE_ICON_SHOW = 1;
    private static final int MESSAGE_ICON_ENTER = 1792;
    private static final int MESSAGE_ICON_EDGE_REPORT = 896;
    private static final int MESSAGE_ICON_FADE_TO_EDGE = 448;
    /**
     * Set by startFade and cleared only by stopFade, so a second startFade is ignored until
     * stopFade runs.
     */
    private boolean fadeRunning;

    /**
     * Filled by fadeOutToEdge with this view's position in the window.
     */
    private int[] windowLocation = new int[2];
    private ImageView redLeftBadge;
    private ImageView redRightBadge;
    private ImageView redUpBadge;
    private ImageView redDownBadge;
    private View iconLayout;
    private Bitmap iconBitmap;
    private Animation spinAnimation;
    private Animator fadeAnimator;

    /**
     * May be null, in which case touches are consumed without press or release handling.
     */
    private IconTouchStrategy touchHandler;
    private ThreadManager taskRunner = ThreadManager.getInstance();
    private IconListener listener;
    private int iconWidth;
    private int iconHeight;
    /**
     * When true, a press starts spinAnimation on the icon image.
     */
    private boolean spinning = false;
    private IconCallback callback;

    /**
     * Messages run on a looper taken from ShellContext; fadeToEdge skips the queue by calling
     * dispatchMessage.
     */
    private Handler handler = new Handler(ShellContext.getInstance().getLooper(0)) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ICON_SHOW:
                    fadeIcon();
                    break;
                case MESSAGE_SET_BITMAP:
                    Object object = msg.obj;
                    // A null or non-IconHost obj is dropped, so dismissing with a null host does
                    // nothing.
                    if (object instanceof IconHost) {
                        hideIcon((IconHost) object);
                    }
                    break;
                case MESSAGE_ICON_EDGE_REPORT:
                    reportEdgeShown();
                    break;
                case MESSAGE_ICON_FADE_TO_EDGE:
                    fadeOutToEdge();
                    break;
                case MESSAGE_ICON_ENTER:
                    handleShowTimeout();
                    break;
            }
        }
    };

    public IconView(Context context, IconTouchStrategy handler) {
        super(context);
        this.touchHandler = handler;
        // Inflates the icon layout into this LinearLayout; the lookups below need those ids to be
        // present in it.
        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("com_tencent_ysdk_icon_icon_view"), this);
        iconLayout = findViewById(ResourceIds.getId("com_tencent_ysdk_icon_icon_layout"));
        iconImage = (ImageView) findViewById(ResourceIds.getId("com_tencent_ysdk_icon_icon"));
        redLeftBadge = (ImageView) findViewById(ResourceIds.getId("com_tencent_ysdk_icon_icon_redl"));
        redRightBadge = (ImageView) findViewById(ResourceIds.getId("com_tencent_ysdk_icon_icon_redr"));
        redUpBadge = (ImageView) findViewById(ResourceIds.getId("com_tencent_ysdk_icon_icon_redu"));
        redDownBadge = (ImageView) findViewById(ResourceIds.getId("com_tencent_ysdk_icon_icon_redd"));
        // Starts from the layout's declared size. If IconState gives two positive values, they are
        // read as dp and replace it, e.g. 40 and 40 each become dpToPx(40). A zero or negative
        // value keeps the declared size.
        iconWidth = iconLayout.getLayoutParams().width;
        iconHeight  = iconLayout.getLayoutParams().height;
        int checkedTab = IconState.getInstance().getTabStatus();
        int tabBadge = IconState.getInstance().getPrimaryCount();
        if(checkedTab > 0 && tabBadge > 0) {
            iconWidth = ScreenUtils.dpToPx(getContext(), checkedTab);
            iconHeight = ScreenUtils.dpToPx(getContext(),tabBadge);
        }
        // The same size goes into the outer layout and the image params, so the image matches its
        // container.
        ViewGroup.LayoutParams params = iconLayout.getLayoutParams();
        params.width = iconWidth;
        params.height = iconHeight;
        ViewGroup.LayoutParams iconImageParams = iconImage.getLayoutParams();
        iconImageParams.width = iconWidth;
        iconImageParams.height = iconHeight;
        initSpinAnimation();
    }

    /**
     * 报告到达边缘
     */
    private void reportEdgeShown() {
        // If onIconShow throws IllegalArgumentException, the callback gets onIconTouched instead.
        try{
            if(callback != null) {
                callback.onIconShow(edge, this);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if(callback != null) {
                callback.onIconTouched();
            }
        }
    }

    private void fadeIcon() {
        // Dims the image from full to half opacity over 300 ms; fill-after holds it at 0.5 once
        // the animation ends.
        Animation fadeAnimation = new AlphaAnimation(1f, 0.5f);
        fadeAnimation.setDuration(300L);
        fadeAnimation.setFillAfter(true);
        iconImage.startAnimation(fadeAnimation);
    }

    private void updateIconImage() {
        try {
            // On the main thread the bitmap is set directly, otherwise the update is posted there.
            // The posted runnable reads iconBitmap when it runs, so a later setBitmap made before
            // then is the one shown.
            if(Looper.myLooper() == Looper.getMainLooper()) {
                iconImage.setImageBitmap(iconBitmap);
            } else {
                taskRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        iconImage.setImageBitmap(iconBitmap);
                    }
                });
            }
        } catch(Exception ex) {
            Logger2.exception("YSDK_ICON_VIEW", ex);
        }
    }

    private void fadeOutToEdge() {
        this.getLocationInWindow(windowLocation);
        // Fades the whole root view from 0.35 to transparent over 300 ms. This animator is a
        // local, so stopFade, which cancels only the field, does not stop it.
        ValueAnimator fadeAnimator = ObjectAnimator.ofFloat(getRootView(),
                View.ALPHA, 0.35f, 0f);
        fadeAnimator.setDuration(300L);
        fadeAnimator.start();
    }

    private void hideIcon(IconHost iconHost) {
        // Restores full image opacity before the listener learns the icon hid at the current edge.
        iconImage.setAlpha(1f);
        Logger2.debug("YSDK_ICON_VIEW","hideIcon edge : " + edge);
        if(listener != null) {
            listener.onStateChanged(edge, iconHost);
        }
    }

    private void showEdgeBadge() {
        // Exactly one badge is left visible: edge 2 shows the down badge, 3 the up badge, 0 the
        // right badge, and any other value the left badge.
        if (edge == 2
                || edge == 3) {
            redRightBadge.setVisibility(View.INVISIBLE);
            redLeftBadge.setVisibility(View.INVISIBLE);
            if (edge == 2) {
                redUpBadge.setVisibility(View.INVISIBLE);
                redDownBadge.setVisibility(View.VISIBLE);
            } else {
                redDownBadge.setVisibility(View.INVISIBLE);
                redUpBadge.setVisibility(View.VISIBLE);
            }
        } else {
            redUpBadge.setVisibility(View.INVISIBLE);
            if (edge == 0) {
                redLeftBadge.setVisibility(View.INVISIBLE);
                redDownBadge.setVisibility(View.INVISIBLE);
                redRightBadge.setVisibility(View.VISIBLE);
            } else {
                redRightBadge.setVisibility(View.INVISIBLE);
                redDownBadge.setVisibility(View.INVISIBLE);
                redLeftBadge.setVisibility(View.VISIBLE);
            }
        }
    }

    private void handleShowTimeout() {
        // Reached through MESSAGE_ICON_ENTER, 500 ms after scheduleEnter.
        reportEdgeShown();
    }

    private void initSpinAnimation() {
        if(spinAnimation == null) {
            // Turns from 359 to 0 degrees about the image centre, one linear turn every 800 ms,
            // repeating until cleared.
            spinAnimation = new RotateAnimation(359, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            spinAnimation.setInterpolator(new LinearInterpolator());
            spinAnimation.setDuration(800l);
            spinAnimation.setRepeatCount(Animation.INFINITE);
        }
    }

    @Override
    public void setEdge(int edge) {
        this.edge = edge;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs for every event, moves included: the listener gets this view and the root view is
        // made opaque again, undoing any fade.
        if(listener != null) {
            listener.onIconViewReady(this);
            getRootView().setAlpha(1f);
        }
        // onIconTouched fires on every event, and on release or cancel it fires a second time
        // through resetIcon.
        if(callback != null) {
            callback.onIconTouched();
        }
        if(touchHandler == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(spinning) {
                    iconImage.startAnimation(spinAnimation);
                }
                // A press cancels any pending fadeIcon and hideIcon messages, so neither runs
                // during the gesture.
                handler.removeMessages(MESSAGE_ICON_SHOW);
                handler.removeMessages(MESSAGE_SET_BITMAP);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetIcon();
                break;
        }
        // The strategy receives iconLayout as the target view, after the press or release handling
        // above.
        touchHandler.onTouchEvent(iconLayout, event);
        // Always true, so this view keeps the whole gesture.
        return true;
    }

    @Override
    public int getEdge() {
        return edge;
    }

    @Override
    public void resetIcon() {
        // Stops the spin or any other image animation, then notifies the listener and then the
        // callback.
        iconImage.clearAnimation();
        if(listener != null) {
            listener.onIconTap();
        }
        if(callback != null) {
            callback.onIconTouched();
        }
    }

    @Override
    public void clearSpin() {
        // Clears the image animation only once it has started; one that is set but not yet begun
        // stays in place.
        if(iconImage.getAnimation() != null && iconImage.getAnimation().hasStarted()) {
            iconImage.clearAnimation();
        }
    }

    @Override
    public IconTouchStrategy getTouchHandler() {
        return this.touchHandler;
    }

    @Override
    public void scheduleEnter() {
        Logger2.debug("YSDK_ICON_VIEW", "enter");
        Message msg = Message.obtain();
        msg.what = MESSAGE_ICON_ENTER;
        // After 500 ms the handler reports whatever edge is stored at that time.
        handler.sendMessageDelayed(msg, 500L);
    }

    @Override
    public View getIconImageView() {
        return this.iconImage;
    }

    @Override
    public void stopFade() {
        fadeRunning = false;
        // Cancels only the animator from startFade; the flag is cleared even if nothing was
        // running.
        if(fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }
    }

    @Override
    public int getIconHeight() {
        return iconHeight;
    }

    @Override
    public void setListener(IconListener listener) {
        this.listener = listener;
    }

    @Override
    public void setCallback(IconCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // Null is logged and ignored. The same instance passed again is skipped by reference, so a
        // bitmap changed in place is not applied again.
        if(bitmap == null) {
            Logger2.error("YSDK_ICON_VIEW", "Icon bitmap is Empty can`t update");
            return;
        }
        if(iconBitmap != null && iconBitmap == bitmap){
            return;
        }
        this.iconBitmap = bitmap;
        updateIconImage();
    }

    @Override
    public void setBadgeVisible(boolean visible) {
        // Showing picks one badge from the current edge; hiding clears all four.
        if(visible) {
            showEdgeBadge();
        } else {
            redRightBadge.setVisibility(View.INVISIBLE);
            redLeftBadge.setVisibility(View.INVISIBLE);
            redUpBadge.setVisibility(View.INVISIBLE);
            redDownBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void dismissIcon(boolean visibilityChanged, IconHost icon) {
        Message msg = Message.obtain();
        msg.what = MESSAGE_SET_BITMAP;
        msg.obj = icon;
        // true waits 300 ms before hideIcon and false queues it at once; a press cancels either
        // while it is pending.
        if (visibilityChanged) {
            handler.sendMessageDelayed(msg,
                    300L);
        } else {
            handler.sendMessage(msg);
        }
    }

    @Override
    public void startFade() {
        // Returns early while a fade is flagged. If animateAlpha throws IllegalArgumentException,
        // the flag stays set.
        if(fadeRunning) return;
        try {
            fadeRunning = true;
            // Fades this view from 0.35 up to full opacity over 300 ms.
            fadeAnimator = AnimatorUtils.animateAlpha(this, 0.35f, 1f);
            fadeAnimator.setDuration(300L);
            fadeAnimator.start();
        } catch(IllegalArgumentException e) {}
    }

    @Override
    public void fadeToEdge() {
        Message msg = Message.obtain();
        msg.what = MESSAGE_ICON_FADE_TO_EDGE;
        // dispatchMessage handles the message at once on the calling thread, not through the
        // handler's looper.
        handler.dispatchMessage(msg);
    }

    @Override
    public int getIconWidth() {
        return iconWidth;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getStyle() {
        return 0;
    }

    @Override
    public void scheduleReport() {
        Message msg = Message.obtain();
        msg.what = MESSAGE_ICON_EDGE_REPORT;
        // After 200 ms the callback receives onIconShow with the edge stored at that time.
        handler.sendMessageDelayed(msg, 200L);
    }
}
