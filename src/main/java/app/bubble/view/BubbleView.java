/*
 * Wraps a floating icon in a rounded pill that can expand to show one line of message text beside
 * the icon, and forwards every IconHost call it does not handle itself to the wrapped icon. A
 * BubbleStrategy controller runs the expand, shrink and collapse animations and reports each phase
 * through the callback methods here, which set `state` and the text width that onDraw and touch
 * handling read. attachController must run before bindMessage, or binding only stores the message.
 * After an expand ends, a handler message collapses the pill after two seconds, and any touch
 * cancels it. A tap outside the children collapses the pill and logs a close event.
 */
package app.bubble.view;

import app.device.info.PackageUtils;
import app.floating.icon.touch.BubbleStrategy;
import app.floating.icon.touch.IconCallback;
import app.floating.icon.touch.IconHost;
import app.floating.icon.touch.IconListener;
import app.floating.icon.touch.IconTouchStrategy;
import app.report.EventLogger;
import app.screen.ScreenUtils;
import app.user.UserApi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.ShellContext;

import java.util.HashMap;
import java.util.Map;

public class BubbleView extends FrameLayout
        implements BubbleStrategy.BubbleCallback, IconHost {
    /**
     * Drives the animations; stays null until attachController, and each use of it here is guarded
     * against that except the reset on ACTION_UP.
     */
    private BubbleStrategy controller;
    private TextView textView;
    private static final int IDLE_DISMISS_TIMEOUT_MS = 2_000;
    private Handler handler;
    private Paint borderPaint;
    private Paint fillPaint;
    private RectF bounds;
    private IconHost delegate;
    private int cachedWidth;
    /**
     * Animation phase: 0 after collapse ends, 1 when bound or fully expanded, 2 while shrinking, 3
     * while expanding or moving; exposed through getStyle.
     */
    private int state;
    /**
     * Icon width taken at construction; serves as the text's left margin and as both reported icon
     * dimensions.
     */
    private int offset;
    /**
     * One dp in pixels, used both as the border stroke width and as the inset of the drawn pill.
     */
    private int inset;
    private MsgItem msgItem;

    /**
     * Does nothing without a bound message; otherwise logs the close event with app and shell
     * metadata, the message type, and the platform and open id from the login record.
     */
    private void reportBubbleClose() {
        if (null == msgItem) {
            return;
        }
        Map<String, String> dict = new HashMap<>();
        dict.put("app_name", PackageUtils.getAppLabel(ShellContext.getInstance().getContext()));
        dict.put("media_type", ShellContext.getInstance().getPackageName());
        dict.put("media_version", PackageUtils.getOwnVersionName(ShellContext.getInstance().getContext()));
        dict.put("media_channel", ShellContext.getInstance().getChannelId());
        dict.put("log_version", ShellContext.getInstance().getSdkVersion());
        dict.put("bubbleType", Integer.toString(msgItem.getMessageType()));
        UserLoginRet user = UserApi.getInstance().getLoginRecord();
        EventLogger.logEvent("YSDK_Bubble_Click_For_Close", 0, "bubble show", user.platform,
                user.open_id, dict, System.currentTimeMillis(), true);
    }

    @Override
    public void setEdge(int edge) {
        delegate.setEdge(edge);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the controller animates, the event is left unconsumed so the gesture is not acted
        // on mid-animation.
        if (controller != null && controller.isAnimating()) {
            return false;
        }

        // Children get the event first, and every event that reaches this point removes the
        // pending auto-collapse.
        boolean handled = super.dispatchTouchEvent(ev);
        // 12288: pending auto-collapse message
        handler.removeMessages(12288);

        if (handled) {
            // A child consumed the gesture: on release, with the bubble not collapsed, the
            // controller restores the view size.
            if (state != 0 && ev.getAction() == MotionEvent.ACTION_UP) {
                controller.resetViewSize(BubbleView.this);
            }
            return true;
        }

        // No child took the event, so the touch landed on the pill itself; releasing it collapses
        // the bubble and logs the close.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            dismissFromController();
            reportBubbleClose();
        }
        return true;
    }

    @Override
    public int getEdge() {
        return delegate.getEdge();
    }

    @Override
    public void resetIcon() {
        delegate.resetIcon();
    }

    @Override
    public void clearSpin() {
        delegate.clearSpin();
    }

    /**
     * Pill geometry comes from the layout params; while shrinking (state 2) the width stored by
     * onSizeChanged is used, so the controller's animated width drives the drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getLayoutParams().height;
        int w;
        if (state != 2) {
            w = getLayoutParams().width;
            cachedWidth = w;
        } else {
            w = cachedWidth;
        }
        // Insetting by the stroke width keeps the border inside the view bounds, so it is not
        // clipped.
        bounds.top = (float) inset;
        bounds.left = (float) inset;
        bounds.right = (float) (w - inset);
        bounds.bottom = (float) (h - inset);
        // A corner radius of half the height, rounded up, gives semicircular ends; for example, h
        // = 41 gives r = ceil(20.5) = 21.
        float r = (float) Math.ceil(h / 2f);
        // The fill is drawn first and the white border over it.
        canvas.drawRoundRect(bounds, r, r, fillPaint);
        canvas.drawRoundRect(bounds, r, r, borderPaint);
    }

    @Override
    public void onShrinkStart() {
        // The text width is set to zero so the text does not spill past the narrowing pill.
        state = 2;
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        lp.width = 0;
        textView.setLayoutParams(lp);
    }

    @Override
    public void onMoveStart() {
        state = 3;
    }

    @Override
    public IconTouchStrategy getTouchHandler() {
        return delegate.getTouchHandler();
    }

    @Override
    public void scheduleEnter() {
        delegate.scheduleEnter();
    }

    @Override
    public View getIconImageView() {
        return delegate.getIconImageView();
    }

    @Override
    public void stopFade() {
        delegate.stopFade();
    }

    @Override
    public void onCollapseEnd() {
        state = 0;
        textView.setText("");
    }

    @Override
    public int getIconHeight() {
        // Returns the icon width for the height as well, as does getIconWidth.
        return offset;
    }

    @Override
    public void onExpandStart() {
        state = 3;
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        lp.width = 0;
        textView.setLayoutParams(lp);
    }

    /**
     * Called by the controller during animation; it stores the width for onDraw and requests a
     * redraw.
     */
    @Override
    public void onSizeChanged(int newWidth) {
        cachedWidth = newWidth;
        invalidate();
    }

    public void attachController(BubbleStrategy strategy) {
        controller = strategy;
        // Registers this view as the strategy's callback, so the animation phases reach the
        // methods here.
        strategy.setCallback(this);
    }

    @Override
    public void setListener(IconListener listener) {
        delegate.setListener(listener);
    }

    @Override
    public void setCallback(IconCallback callback) {
        delegate.setCallback(callback);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        delegate.setBitmap(bitmap);
    }

    public void bindMessage(MsgItem item) {
        msgItem = item;
        // State 1 is set before the expand request so the view counts as active while the
        // controller starts the animation.
        if (controller != null) {
            state = 1;
            controller.expand(BubbleView.this, item.getMsgAction().getText());
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public void setBadgeVisible(boolean visible) {
        delegate.setBadgeVisible(visible);
    }

    @Override
    public void dismissIcon(boolean immediate, IconHost next) {
        delegate.dismissIcon(immediate, next);
    }

    @Override
    public void startFade() {
        delegate.startFade();
    }

    @Override
    public void onExpandEnd() {
        state = 1;
        // If an auto-collapse is already pending, returns without widening the text again or
        // posting a second timer.
        if (handler.hasMessages(12288)) {
            return;
        }
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        // The text gets its natural width again only once the pill has fully expanded.
        lp.width = LayoutParams.WRAP_CONTENT;
        textView.setLayoutParams(lp);
        handler.sendEmptyMessageDelayed(12288, IDLE_DISMISS_TIMEOUT_MS);
    }

    public void dismissFromController() {
        if (controller != null) {
            controller.collapse(BubbleView.this);
        }
    }

    @Override
    public void fadeToEdge() {
        delegate.fadeToEdge();
    }

    @Override
    public int getIconWidth() {
        return offset;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getStyle() {
        return state;
    }

    protected BubbleView() {
        super(null);
    }

    /**
     * Wraps the icon: it sits at the start, the message text beside it, both inside the pill.
     */
    public BubbleView(Context context, IconHost icon) {
        super(context);
        delegate = icon;
        offset = icon.getIconWidth();
        // Converts 1 dp to pixels.
        inset = ScreenUtils.dpToPx(context, 1f);
        // Every message this handler receives collapses the bubble, so the delayed message posted
        // in onExpandEnd acts as the idle timeout.
        handler = new Handler(ShellContext.getInstance().getLooper(0)) {
            @Override
            public void handleMessage(Message msg) {
                dismissFromController();
            }
        };
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#CC202127"));
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(inset);
        borderPaint.setColor(Color.WHITE);
        bounds = new RectF();
        // FrameLayout skips onDraw by default, and the pill background is painted there.
        setWillNotDraw(false);
        addView(icon.getView(), new LayoutParams(offset, icon.getIconHeight()));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setSingleLine(true);
        // The text starts zero-wide and offset by the icon width, so it sits right of the icon and
        // shows only after an expand completes.
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
        lp.leftMargin = offset;
        textView.setGravity(Gravity.CENTER_VERTICAL);
        addView(textView, lp);
    }

    @Override
    public void scheduleReport() {
        delegate.scheduleReport();
    }
}
