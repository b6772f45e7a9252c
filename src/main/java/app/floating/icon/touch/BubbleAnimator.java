/*
 * Animates a floating icon window between a small icon form and a wider bubble form. On every
 * animation frame it interpolates the window's LayoutParams and the sizes of the icon views, then
 * pushes the window params through the activity's WindowManager. Expanding first slides and
 * resizes the window to a target point picked from the edge and the screen orientation, then runs
 * a width step that reports each size to the callback. Collapsing runs the width step in reverse,
 * then slides back to the anchor saved when the last expansion started. The shared animating flag
 * blocks a new expand while either sequence runs.
 */
package app.floating.icon.touch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import app.bubble.view.BubbleView;
import app.network.DeviceUtils;
import app.screen.ScreenUtils;
import app.storage.Logger2;

import com.tencent.ysdk.shell.framework.ShellContext;

public class BubbleAnimator implements BubbleStrategy {
    private WindowManager.LayoutParams params;
    /**
     * Size of the icon's parent container in icon form (44 dp); the container grows from this to
     * iconSize when expanding and shrinks back when collapsing.
     */
    private int bubbleOffset;
    /**
     * Window height in bubble form, and the parent container's side length in that form.
     */
    private int iconSize;
    private BubbleCallback callback;
    /**
     * True from the start of an expand or collapse set until its end; expand returns early while
     * it is set.
     */
    private boolean animating = false;
    /**
     * Window position captured when the last expand started; the collapse slide ends here.
     */
    private Point anchor = new Point();
    /**
     * Gap kept between the bubble and the screen edge when a target point is computed.
     */
    private int edgeMargin;
    /**
     * Window width in bubble form; also used to pull the target x left so the whole bubble stays
     * on screen.
     */
    private int expandedWidth;
    /**
     * Icon image side length in icon form; the image grows from this to innerOffset in bubble
     * form.
     */
    private int innerPadding;
    private int innerOffset;


    /**
     * The params object is mutated in place on every frame and passed to updateViewLayout for the
     * host view, so it has to be the one the host view was added with.
     */
    public BubbleAnimator(WindowManager.LayoutParams layoutParams) {
        this.params = layoutParams;
        edgeMargin = ScreenUtils.dpToPx(ShellContext.getInstance().getContext(), 7f);
        iconSize = ScreenUtils.dpToPx(ShellContext.getInstance().getContext(), 52f);
        expandedWidth = ScreenUtils.dpToPx(ShellContext.getInstance().getContext(), (float) 139);
        innerOffset = ScreenUtils.dpToPx(ShellContext.getInstance().getContext(), 26);
        innerPadding = ScreenUtils.dpToPx(ShellContext.getInstance().getContext(), 20);
        bubbleOffset = ScreenUtils.dpToPx(ShellContext.getInstance().getContext(), 52 - 8);
    }

    /**
     * Position is captured when the collapse set is built, before the width step, which does not
     * move the window. Only the animated fraction is read, so the int range itself does not drive
     * any size. Example: previous (20, 280), anchor (0, 300), fraction 0.5 gives x 10, y 290.
     */
    private Animator createCollapseAnimator(final IconHost host) {
        final int previousX = params.x;
        final int previousY = params.y;
        ValueAnimator t3 = ValueAnimator.ofInt(iconSize, host.getIconWidth());
        t3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                resizeView(host.getIconImageView(), animation, innerOffset, innerOffset, innerPadding, innerPadding);
                if (host.getIconImageView().getParent() instanceof View) {
                    resizeView(((View) (host.getIconImageView().getParent())), animation, iconSize, iconSize, bubbleOffset, bubbleOffset);
                }
                // Window shrinks from iconSize square to bubbleOffset square, the mirror of the
                // move step in expand.
                interpolateSize(host, animation, iconSize, iconSize, bubbleOffset, bubbleOffset, params);
                interpolateToAnchor(animation, previousX, previousY, params);
                getWindowManager2().updateViewLayout(host.getView(), params);
            }
        });
        t3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Reset to the bubble dimensions before the first frame, then each frame
                // overwrites them with the interpolated icon size.
                params.width = expandedWidth;
                params.height = iconSize;
                getWindowManager2().updateViewLayout(host.getView(), params);
                if (callback != null) {
                    callback.onMoveStart();
                }
            }
        });
        t3.setDuration(400);
        return t3;

    }

    private WindowManager getWindowManager2() {
        return getActivity().getWindowManager();
    }

    /**
     * Landscape placement of the bubble target for edges 0 to 2; any other edge leaves the point
     * unchanged. The rootWidth argument receives the window height, and the y shift centres the
     * bubble on the old window. Example: height 130, iconSize 104 adds 13 to y.
     */
    private void layoutAlongX(int edge, IconHost host, Point point, int width, int rootWidth, int scrWidth) {
        switch (edge) {
            case 0: {
                // Without a touch handler the point stays at the current position, so the move
                // step only resizes.
                if (host.getTouchHandler() == null) {
                    return;
                }
                host.getTouchHandler().fitToNotch(host.getView(), point);
                // Notch fitting can push x negative; clamp it before adding the margin.
                if (point.x < 0) {
                    point.x = 0;
                }
                point.x += edgeMargin;
                point.y = (int) (point.y + (rootWidth / 2.0f - iconSize / 2.0f));
            }
            break;
            case 1: {
                // Pinned so the bubble's right side sits edgeMargin from the screen edge.
                point.x = scrWidth - edgeMargin - expandedWidth;
                point.y = (int) (point.y + (rootWidth / 2.0f - iconSize / 2.0f));
            }
            break;
            case 2: {
                // Example: scrWidth 1080, expandedWidth 417, margin 21, x 700 gives 1138 > 1080,
                // so x becomes 642; otherwise the bubble is centred under the old window.
                if (point.x + expandedWidth + edgeMargin > scrWidth) {
                    point.x = scrWidth - edgeMargin - expandedWidth;
                } else {
                    point.x = (int) (point.x + (width / 2.0f - iconSize / 2.0f));
                }
                point.y = edgeMargin;
            }
            break;
        }
    }

    /**
     * The pre-move position is captured here and stored as the anchor only when the set actually
     * starts, so collapse returns to where the icon sat before this expansion.
     */
    private void animateExpand(final IconHost host) {

        final int edge = host.getEdge();

        final int x;
        final int y;
        x = params.x;
        y = params.y;


        Animator t1 = createMoveAnimator(host, edge, x, y, params.width, params.height);

        ValueAnimator t2 = createSizeAnimator(host, iconSize, expandedWidth, true);


        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (callback != null) {
                    callback.onExpandEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                anchor.x = x;
                anchor.y = y;
                animating = true;
                if (callback != null) {
                    callback.onExpandStart();
                }
            }
        });

        // The move must finish before the width step, because the width step's start resizes the
        // window to the full bubble size.
        set.playSequentially(t1, t2);
        set.start();
    }

    /**
     * The target point is computed once, from the size and position at build time; each frame then
     * interpolates from (x, y) to it. Only the fraction of the float animator is used.
     */
    private Animator createMoveAnimator(final IconHost host, final int edge, final int x, final int y, final int width, final int height) {
        final Point point = new Point(x, y);
        layoutPosition(edge, host, point, width, height, ScreenUtils.getScreenWidth(getActivity()));

        ValueAnimator t1 = ValueAnimator.ofFloat((float) width, (float) iconSize);
        t1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                interpolateSize(host, animation, width, height, iconSize, iconSize, params);
                if (host.getIconImageView().getParent() instanceof View) {
                    resizeView(((View) (host.getIconImageView().getParent())), animation, bubbleOffset, bubbleOffset, iconSize, iconSize);
                }
                resizeView(host.getIconImageView(), animation, innerPadding, innerPadding, innerOffset, innerOffset);
                // Position interpolation is skipped for edges other than 0 to 2, so the window
                // then resizes in place.
                interpolatePosition(animation, point.x, point.y, edge, x, y, params);
                getWindowManager2().updateViewLayout(host.getView(), params);
            }
        });
        t1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                host.resetIcon();
                host.clearSpin();
            }
        });
        t1.setDuration(400);
        return t1;
    }

    /**
     * Each int from start to end is handed to onSizeChanged; for example 104 to 417 over 500 ms.
     * The window itself is changed only at the start of an expand, so any visible widening comes
     * from the callback side.
     */
    private ValueAnimator createSizeAnimator(final IconHost host, int start, int end, final boolean expand) {
        ValueAnimator t2 = ValueAnimator.ofInt(start, end);
        t2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (callback != null) {
                    callback.onSizeChanged(value);
                }
            }
        });
        t2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (expand) {
                    params.width = expandedWidth;
                    params.height = iconSize;
                    getWindowManager2().updateViewLayout(host.getView(), params);
                }
            }
        });
        t2.setDuration(500);
        return t2;
    }

    /**
     * Orientation picks the layout rules; with an undefined orientation neither runs and the point
     * keeps the current position.
     */
    private void layoutPosition(int edge, IconHost host, Point point, int width, int rootHeight, int scrWidth) {
        int orientation = DeviceUtils.getOrientation(getActivity());
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutAlongY(edge, host, point, width, rootHeight, scrWidth);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutAlongX(edge, host, point, width, rootHeight, scrWidth);
        }
    }

    /**
     * Linear interpolation, truncated to int: old + (new - old) * fraction. Example: width 200 to
     * 104 at fraction 0.25 gives 200 - 24 = 176.
     */
    private void interpolateSize(IconHost host, ValueAnimator animation, int oldWidth, int oldHeight, int width, int height, WindowManager.LayoutParams params) {
        float factorWidth = (width - oldWidth) * animation.getAnimatedFraction();
        float factorHeight = (height - oldHeight) * animation.getAnimatedFraction();
        params.width = (int) (oldWidth + factorWidth);
        params.height = (int) (oldHeight + factorHeight);
    }

    private void interpolatePosition(ValueAnimator animation, int toX, int toY, int edge, int fromX, int fromY, WindowManager.LayoutParams params) {
        if (edge == 0 || edge == 1 || edge == 2) {
            float factorX = (toX - fromX) * animation.getAnimatedFraction();
            float factorY = (toY - fromY) * animation.getAnimatedFraction();
            params.x = (int) (fromX + factorX);
            params.y = (int) (fromY + factorY);
        }
    }

    /**
     * Same linear step as interpolatePosition, but the target is the shared anchor rather than a
     * computed point.
     */
    private void interpolateToAnchor(ValueAnimator animation, int oldX, int oldY, WindowManager.LayoutParams params) {
        float factorX = (anchor.x - oldX) * animation.getAnimatedFraction();
        float factorY = (anchor.y - oldY) * animation.getAnimatedFraction();
        params.x = (int) (oldX + factorX);
        params.y = (int) (oldY + factorY);
    }

    /**
     * Writes into the view's existing LayoutParams and reapplies them with setLayoutParams so a
     * new layout pass is requested.
     */
    private void resizeView(View view, ValueAnimator animation, int oldWidth, int oldHeight, int width, int height) {
        float factorWidth = (width - oldWidth) * animation.getAnimatedFraction();
        float factorHeight = (height - oldHeight) * animation.getAnimatedFraction();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) (oldWidth + factorWidth);
        layoutParams.height = (int) (oldHeight + factorHeight);
        Logger2.log("ShowIconBubbleAnimatorImpl", "width : " + layoutParams.width + " , height : " + layoutParams.height);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Width step first, then shrink and slide back; unlike expand, no animating check guards this
     * path.
     */
    private void animateCollapse(final IconHost host) {
        ValueAnimator t3 = createSizeAnimator(host, expandedWidth, iconSize, false);
        Animator t = createCollapseAnimator(host);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        set.playSequentially(t3, t);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (callback != null) {
                    callback.onCollapseEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                if (callback != null) {
                    callback.onShrinkStart();
                }
            }
        });
        set.start();
    }

    private Activity getActivity() {
        return ShellContext.getInstance().getActivity();
    }

    /**
     * Portrait placement: edge 0 pins the bubble to the left margin, edge 1 keeps x unless the
     * bubble would run off the right side, and edge 2 fits the notch and drops it by the margin.
     * Edges 0 and 1 centre it vertically on the old window height.
     */
    private void layoutAlongY(int edge, IconHost host, Point point, int width, int rootHeight, int scrWidth) {
        switch (edge) {
            case 0:
                point.x = edgeMargin;
                point.y = (int) (point.y + (rootHeight / 2.0f - iconSize / 2.0f));
                break;
            case 1:
                if (point.x + expandedWidth + edgeMargin > scrWidth) {
                    point.x = scrWidth - edgeMargin - expandedWidth;
                }
                point.y = (int) (point.y + (rootHeight / 2.0f - iconSize / 2.0f));
                break;
            case 2:
                if (host.getTouchHandler() == null) {
                    return;
                }
                host.getTouchHandler().fitToNotch(host.getView(), point);
                point.y += edgeMargin;

                if (point.x + expandedWidth + edgeMargin > scrWidth) {
                    point.x = scrWidth - edgeMargin - expandedWidth;
                } else {
                    // Centres the bubble horizontally on the old window width when it fits.
                    point.x = (int) (point.x + (width / 2.0f - iconSize / 2.0f));
                }
                break;
        }
    }

    @Override
    public boolean isAnimating() {
        return animating;
    }

    /**
     * Sets the icon-form sizes directly on the existing LayoutParams without calling
     * setLayoutParams, so no relayout is requested here.
     */
    @Override
    public void resetViewSize(IconHost host) {
        ViewParent parent = host.getIconImageView().getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup.LayoutParams params = ((ViewGroup) parent).getLayoutParams();
            params.height = params.width = bubbleOffset;
        }
        ViewGroup.LayoutParams params = host.getIconImageView().getLayoutParams();
        params.height = params.width = innerPadding;
    }

    @Override
    public void setCallback(BubbleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void collapse(IconHost host) {
        animateCollapse(host);
    }

    /**
     * Ignored while a sequence is running, or when the host view is missing, not visible or
     * detached from a parent.
     */
    @Override
    public void expand(final IconHost host, String word) {
        if (animating) {
            return;
        }
        if (host == null || host.getView() == null || host.getView().getVisibility() != View.VISIBLE || host.getView().getParent() == null) {
            return;
        }
        // Only a BubbleView gets the text; other hosts animate with whatever they already show.
        if (host instanceof BubbleView) {
            BubbleView view = (BubbleView) host;
            view.setText(word);
        }
        animateExpand(host);
    }
}
