/*
 * Keeps one shared controller for the floating icon, the remove bar at the bottom of the screen
 * and the side menu, each added as its own window through the activity's WindowManager. Touch
 * events from the touch strategy arrive through the callback built in the constructor. A drag
 * moves the icon and shows the remove bar. A drop either snaps the icon to an edge or opens the
 * close dialog, and a long press hides the icon and opens the menu. The icon view, touch strategy
 * and animators are built lazily by createIconView, and all of them are handed the same cached
 * icon LayoutParams object. closeAllView removes the windows and drops the singleton, so the next
 * getInstance starts fresh.
 */
package app.icon2;

import app.floating.icon.touch.BubbleAnimator;
import app.floating.icon.touch.IconHost;
import app.floating.icon.touch.IconLifecycle;
import app.floating.icon.touch.IconListener;
import app.floating.icon.touch.IconTouchStrategy;
import app.floating.icon.touch.IconView;
import app.floating.icon.touch.IconViewFactory;
import app.floating.icon.touch.IconViewPrefs;
import app.floating.close.IconCloseDialog;
import app.floating.close.IconMoveAnimator;
import app.floating.close.IconSnapAnimator;
import app.bubble.view.BubbleView;
import floatmenu.FloatMenuView;
import floatmenu.RemoveBarView;
import floatmenu.IconState;
import floatmenu.MenuItem;
import app.report.PageType;
import app.report.ReportType;
import app.report.EventLogger;
import app.icon.util.IconViewUtils;
import app.user.UserApi;
import app.screen.ScreenUtils;
import app.thread.ThreadManager;
import app.storage.Logger2;
import app.util.DialogUtils;
import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.g.ConfigStore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.ysdk.module.msgbox.MsgItem;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 悬浮窗控制类，包括图标和图标菜单的管理
 */
public class IconWindowManager {

    /**
     * Built lazily by getInstance with double-checked locking, and set back to null by
     * closeAllView. It is volatile so another thread never sees a half-constructed instance.
     */
    private static volatile IconWindowManager instance = null;
    /**
     * Null until createIconView runs and again after closeAllView, so most methods check it before
     * use.
     */
    private IconHost iconView;
    private IconTouchStrategy iconController;   // touch & movement impl
    /**
     * This is the IconMoveAnimator built in createIconView. It is also set as the icon's listener
     * and is told of taps on long press.
     */
    private IconListener snapHelper;
    /**
     * Holds the position before the latest drag (onTouchDown) or message bubble (showMessage). The
     * close dialog's cancel path and resetIconPosition restore it, and the move report sends it as
     * the start position.
     */
    private Point lastPosition = new Point();
    private ThreadManager workExecutor;
    private FloatMenuView floatMenu;
    /**
     * Full-width remove bar that is shown only while dragging. showIconWindow sets its layout
     * params before attachView can add it.
     */
    private RemoveBarView bottomBar;
    private Context appContext;
    private IconTouchStrategy.TouchCallback iconListener;
    private static final String tag = "YSDK MyWindowManager";
    private WindowManager windowManager;
    /**
     * Guards createIconView so the icon, controller and animators are built once. closeAllView
     * clears it.
     */
    private boolean initialized;
    /**
     * Static, so it outlives closeAllView. Its default comes from the API level, and it can be
     * overridden by config in createIconView or by setNotchEnabled.
     */
    private static boolean notchEnabled;
    /**
     * Built once by getIconLayoutParams. moveIconTo, resizeIcon and resetIconPosition change this
     * same object in place.
     */
    private WindowManager.LayoutParams layoutParams;   // 图标布局参数
    private View rootView;
    private IconLifecycle noCloseListener;

    private IconWindowManager() {
        ScreenUtils.dpToPx(ShellContext.getInstance().getWindowContext(), 44.0F);
        appContext = ShellContext.getInstance().getWindowContext();     // 获取Context
        ShellContext.getInstance().getContext();
        workExecutor = ThreadManager.getInstance();   // 用于下载图标图片的线程
        floatMenu = new FloatMenuView(appContext);
        bottomBar = new RemoveBarView(appContext);
        // 刘海屏支持的默认值
        notchEnabled = Build.VERSION.SDK_INT >= 28;

        // Touch callback passed to IconViewFactory.create. It turns press and drag events into
        // icon moves, remove-bar updates and opening the menu.
        iconListener = new IconTouchStrategy.TouchCallback() {
            @Override
            public void onTouchDown() {
                // 记录拖动前的位置
                if (iconView != null) {
                    // The start of the drag is saved so a cancelled close, resetIconPosition and
                    // the move report can refer back to it. The first getIconLayoutParams call
                    // needs iconView, which the check above ensures.
                    WindowManager.LayoutParams params = getIconLayoutParams();
                    lastPosition.x = params.x;
                    lastPosition.y = params.y;
                }
            }

            @Override
            public void onTouchMove(int x, int y) {
                if (iconView != null) iconView.stopFade();
                // Positions set during a drag are not persisted. In this code only the close
                // dialog's cancel path passes persist as true.
                updateIconPosition(x, y);
                // Shows the remove bar and highlights it while the icon overlaps it.
                onIconMoved(x, y);
            }

            @Override
            public void onTouchUp(int x, int y, int edge) {
                if (iconView == null) return;
                iconView.stopFade();
                iconView.resetIcon();
                // check if the icon is dropped over the remove area
                boolean isOver = bottomBar.isViewOverRemove(iconView.getView());
                // Overlap is checked before the final position is applied, so the decision uses
                // where the icon was last drawn during the drag.
                if (isOver) {
                    // hideIconWindow only fades the icon. Becoming GONE is left to the dialog's
                    // confirm, or happens at once when the dialog is turned off.
                    hideIconWindow();
                    showCloseDialog();
                } else {
                    // On a normal drop the final position is applied and the edge reported by the
                    // touch strategy is stored on the view.
                    updateIconPosition(x, y);
                    iconView.setEdge(edge);
                    iconView.dismissIcon(false, iconView);
                }
                // The move is reported for both outcomes, with the onTouchDown position as the
                // start.
                reportIconMove();
                // The remove bar is detached on every release, whichever branch ran.
                attachView(bottomBar, false);
            }

            @Override
            public void onLongPress(View iconChild) {   // 悬浮窗点击回调
                Logger2.d(tag,"onClick");
                //判断悬浮窗是否正在执行动画，如果是则不执行回调
                if(iconChild.getAnimation() != null && iconChild.getAnimation().hasStarted()) return;
                // Reached only when no animation has started on the pressed view, so a press
                // during an animation does not open the menu.
                if (iconView != null) snapHelper.onIconTap();
                // The icon is first returned to its default size, then hidden, and only then is
                // the menu opened.
                resizeIcon();   // 恢复图标大小
                hideIconWindow();   // 隐藏悬浮窗图标
                showFloatWindow();    // 弹出菜单
                if (iconView != null) {
                    Map map = new HashMap();
                    // 上报图标来源
                    map.put("icon_source", String.valueOf(IconState.getInstance().getIconSource()));
                    ReportHelper.reportEventWithMode("YSDK_Icon_CLICK_ICON", 0, "onClick",
                            map, ReportType.Click, "icon");  // 上报悬浮窗点击事件
                }
            }

            @Override
            public void onTouchCancel() {
                // A cancelled gesture leaves the icon where the last move put it. Nothing is
                // reported, no edge is stored and the bar is removed.
                if (iconView != null) iconView.resetIcon();
                attachView(bottomBar, false);
            }
        };

        // Lifecycle handed to IconCloseDialog by showCloseDialog, covering both the confirm and
        // the cancel choice.
        noCloseListener = new IconLifecycle() {
            @Override
            public void onStart() { // 确认关闭图标
                hideIconWindow();
                // GONE also makes moveIconTo ignore this icon until it is visible again.
                if (iconView != null) iconView.getView().setVisibility(View.GONE);
            }

            @Override
            public void onStop() { // 取消关闭，恢复图标
                Logger2.d(tag,"onNoCloseClick");
                if (iconView == null) return;
                iconView.clearSpin();
                iconView.resetIcon();
                // Visibility must be restored before moveIconTo, which returns early for an icon
                // that is not VISIBLE.
                iconView.getView().setVisibility(View.VISIBLE);
                // Puts the icon back where it was before the drag and persists that spot, so the
                // drop position over the remove bar is not kept.
                moveIconTo(lastPosition.x, lastPosition.y, true, false);
                iconView.dismissIcon(false, iconView);
            }
        };
    }

    /**
     * create & initialize associated objects
     */
    private void createIconView() {
        // Everything below runs once per manager, or again after closeAllView has cleared the
        // flag.
        if (initialized) return;
        // 创建悬浮图标的触摸处理类
        iconController = IconViewFactory.create(ShellContext.getInstance(), iconListener);
        // 检查是否支持刘海屏，异形屏 ,0：未明确支持非支持，1：已明确支持，2:已明确不支持
        String bangsSupported = ConfigStore.get("YSDK_ICON_NOTCH_SUPPORT_STATUS", "0");
        // A config value of "1" turns notch support on and "2" turns it off. Any other value keeps
        // the current static value.
        if ("1".equals(bangsSupported)) notchEnabled = true;
        else if ("2".equals(bangsSupported)) notchEnabled = false;
        // Applied before the icon view is built, because IconView receives this controller.
        iconController.setNotchSupported(notchEnabled);     // 设置是否支持异形屏
        // 创建悬浮窗图标视图
        iconView = new BubbleView(appContext, new IconView(appContext, iconController));
        // the default icon is half-transparent
        iconView.getView().setAlpha(0.35f);
        // bubble icons get their own animator
        if (iconView instanceof BubbleView) {
            // The icon view must already exist here, since this first getIconLayoutParams call
            // takes the width and height from it.
            BubbleAnimator bubbleAnimator = new BubbleAnimator(getIconLayoutParams());
            ((BubbleView)iconView).attachController(bubbleAnimator);
        }
        // initialize icon movement
        snapHelper = new IconMoveAnimator(iconController, getIconLayoutParams(), getWindowManager());
        // Each helper here receives the same cached params object, so all of them work on one icon
        // window layout.
        IconSnapAnimator snapAnimator = new IconSnapAnimator(getIconLayoutParams(), getWindowManager(), iconController);
        // link icon with movement
        iconView.setCallback(snapAnimator);
        iconView.setListener(snapHelper);
        iconController.setLayoutParams(getIconLayoutParams());
        // Set last, so an exception above leaves the flag false and the next call retries.
        initialized = true;
    }

    /**
     * 上报图标拖动事件
     */
    private void reportIconMove(){
        // Sent after every drop, with the start and end positions from getIconReportParams.
        long timestamp = System.currentTimeMillis();
        EventLogger.logUserEvent(
                "YSDK_Icon_Move_Icon",     // 事件类型
                0,                      // 事件状态码
                "icon move",            // 事件描述信息
                getIconReportParams(),  // 事件参数映射
                timestamp,              // 事件时间戳 startTimeStamp
                true                    // 是否为用户行为事件 isUserAction
        );
    }

    /**
     * 获取 IconWindowManager 实例
     * @return IconWindowManager
     */
    public static IconWindowManager getInstance() {
        // The second null check inside the lock stops two threads that both saw null from building
        // two instances.
        if (instance == null) {
            synchronized (IconWindowManager.class) {
                if (instance == null)
                    instance = new IconWindowManager();
            }
        }
        return instance;
    }

    /**
     * 获取 WindowManager
     * @return WindowManager
     */
    public WindowManager getWindowManager() {
        // Cached from the activity current at the first call. Later calls reuse it even if the
        // activity has changed.
        if (windowManager == null) {
            windowManager = ((WindowManager) ShellContext.getInstance().getActivity()
                    .getSystemService(Context.WINDOW_SERVICE));
        }
        return windowManager;
    }

    /**
     * 图标被推动事件
     * @param x x坐标
     * @param y y坐标
     */
    private void onIconMoved(int x, int y) {
        if (bottomBar == null) return;
        attachView(bottomBar, true);    // 显示底部操作栏
        getIconLayoutParams();
        // Highlighting the remove area while the icon overlaps it shows before release whether a
        // drop would close the icon.
        bottomBar.setRemoveFocus(bottomBar.isViewOverRemove(iconView.getView()));   // 更新底部移除区域的状态
        attachView(rootView, true);
    }

    /**
     * 移动图标
     * @param x x坐标
     * @param y y坐标
     * @param persist 是否持久化坐标点
     * @param noLimits 是否允许悬浮窗超出屏幕边界
     */
    private void moveIconTo(int x, int y, boolean persist, boolean noLimits) {
        // check if view is initialized & visible
        if (iconView == null || iconView.getView().getVisibility() != View.VISIBLE)
            return;
        // update layout param
        WindowManager.LayoutParams params = getIconLayoutParams();
        // The shared cached params are changed in place, so every holder of that object sees the
        // new coordinates.
        params.x = x;
        params.y = y;
        // With noLimits false the FLAG_LAYOUT_NO_LIMITS set by getIconLayoutParams is dropped, so
        // the window is kept on screen. Every call in this code passes false.
        params.flags = noLimits ? WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE :
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The edge is recomputed from the new coordinates against the controller's rect on each
        // move. When persist is set, the position is then saved under the login open_id.
        int edge = IconViewUtils.getIconEdge(iconView.getView(), params.x, params.y, iconController.getRect());

        // apply layout param
        getWindowManager().updateViewLayout(iconView.getView(), params);
        // update edge & store
        iconView.setEdge(edge);
        // save last x/y position
        if (persist)
            IconViewPrefs.setViewPosition(UserApi.getInstance().getLoginRecord().open_id, params.x, params.y);
    }

    /**
     * 按图标贴靠的边校正初始位置
     * @param point 要校正的位置
     */
    private void iconViewLocationInitCorrect(Point point) {
        // Snaps the saved point to the edge found from it, then pushes it half an icon past that
        // edge. Only the coordinate across that edge changes.
        int screenWidth = ScreenUtils.getScreenWidth(ShellContext.getInstance().getActivity());
        int screenHeight = ScreenUtils.getScreenHeight(ShellContext.getInstance().getActivity());
        int navigationBarHeight = ScreenUtils.getNavigationBarHeight(ShellContext.getInstance().getActivity());
        int edge = iconView.getEdge();
        Logger2.d(tag, "iconViewLocationInitCorrect edge = " + edge);
        switch (edge){
            case 1: // 右边
                // Right edge example: a screen width of 1080, an icon width of 120 and a
                // navigation bar of 0 give x = 960. The half-width shift then makes it 1020, if
                // the notch step leaves x unchanged.
                point.x = screenWidth - iconView.getIconWidth() - navigationBarHeight;
                // Notch correction runs before the half-icon shift, so the shift starts from the
                // notch-adjusted edge.
                adjustViewPosition(iconView.getView(), point);
                point.x = (int)(point.x + iconView.getIconWidth() / 2f);
                break;
            case 2: // 上边
                // Top edge: y becomes 0, then minus half the icon height, for example -60 for a
                // 120-pixel icon.
                point.y = 0;
                adjustViewPosition(iconView.getView(), point);
                point.y = (int)(point.y - iconView.getIconHeight() / 2f);
                break;
            case 3: // 下边
                // Bottom edge example: a screen height of 1920 and an icon height of 120 give
                // 1800, and then 1860 after the shift.
                point.y = screenHeight - iconView.getIconHeight();
                adjustViewPosition(iconView.getView(), point);
                point.y = (int)(point.y + iconView.getIconHeight() / 2f);
                break;
            default: // 左边
                // Any edge value other than 1, 2 or 3 is treated as left: x becomes 0, then minus
                // half the width, for example -60 for a 120-pixel icon.
                point.x = 0;
                adjustViewPosition(iconView.getView(), point);
                point.x = (int)(point.x - iconView.getIconWidth() / 2f);
        }
        Logger2.d(tag, "iconViewLocationInitCorrect location = " + point.toString());
    }

    // 异形屏调整位置
    private void adjustViewPosition(View view, Point point) {
        // Skipped when the touch strategy has not been built yet.
        if (iconController != null)
            iconController.fitToNotchMove(view, point);
    }

    /**
     * 判断当前 Activity 是否为竖屏
     */
    private boolean canShowOn(final Activity context) {
        // Returns only the menu view's portrait check, which showFloatWindow passes to
        // showSidebar.
        return floatMenu.isPortrait(context);
    }

    /**
     * 获取图标上报参数（图标移动）
     * @return Map<String, String>
     */
    private Map getIconReportParams() {
        HashMap<String, String> extraData = new HashMap<>();
        // Positions are formatted as "{x,y}", for example "{0,276}".
        String lastPositionStr = "{" + lastPosition.x + "," + lastPosition.y + "}";
        extraData.put("iconPrePosition", lastPositionStr);
        WindowManager.LayoutParams params = getIconLayoutParams();
        String afterPosition = "{" + params.x + "," + params.y + "}";
        extraData.put("iconAftPosition", afterPosition);
        // 上报图标来源
        extraData.put("icon_source", String.valueOf(IconState.getInstance().getIconSource()));
        return extraData;
    }

    /**
     * The first call builds the params and reads iconView for its size, so it must not run before
     * iconView is set. Later calls return the same object.
     */
    private WindowManager.LayoutParams getIconLayoutParams() {
        if (layoutParams != null) return layoutParams;
        // 创建图标布局类
        layoutParams = createIconLayoutParams();
        layoutParams.width = iconView.getIconWidth();
        layoutParams.height = iconView.getIconHeight();
        // restore current point
        int vx = IconViewPrefs.getViewX(UserApi.getInstance().getLoginRecord().open_id);
        int vy = IconViewPrefs.getViewY(UserApi.getInstance().getLoginRecord().open_id);
        // 没有保存过的纵坐标时使用默认值
        if (vy <= 0) {
            // A stored y of 0 or less counts as unset and becomes 92dp. The stored x is used as it
            // is.
            vy = ScreenUtils.dpToPx(ShellContext.getInstance().getWindowContext(), 92.0F);
        }
        Point point = new Point(vx, vy);
        layoutParams.x = point.x;
        layoutParams.y = point.y;
        Logger2.d(tag, "init x : " + point.x + " , y : " + point.y + " , locationXFromStorage : " + vx + " , locationYFromStorage : " + vy);

        // FLAG_LAYOUT_NO_LIMITS lets the half-off-screen positions from
        // iconViewLocationInitCorrect be used. The first moveIconTo replaces these flags.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return layoutParams;
    }

    /**
     * 创建悬浮窗通用的布局参数
     */
    public WindowManager.LayoutParams createIconLayoutParams() {
        // Returns a new object on each call, so the menu and the bottom bar each change their own
        // copy.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        // Cutout mode is only set on API level P and above. Gravity LEFT|TOP makes x and y offsets
        // from the top-left corner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // set a transparent background.
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // set gravity
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        return layoutParams;
    }

    /**
     * 更新图标位置
     * @param x x坐标
     * @param y y坐标
     */
    private void updateIconPosition(int x, int y) {
        // Drag updates are never persisted and keep the window on screen.
        moveIconTo(x, y, false, false);
    }

    /**
     * 加载图标图片
     * @param iconUrl 图标图片url
     */
    private void loadIconImage(final String iconUrl) {
        // A null or empty URL stops here, so no download runs. resetIconPosition reaches this
        // through showIconWindow(null).
        if (TextUtils.isEmpty(iconUrl)) {
            Logger2.e(tag, "Icon URL is Empty can`t update");
            return;
        }
        // Building the icon first makes sure there is a view for the worker to give the bitmap to.
        this.createIconView();  // 创建悬浮图标
        if (!TextUtils.isEmpty(iconUrl)) { // 加载图标图片
            // Download and decoding run on the ThreadManager worker, and the bitmap is given to
            // iconView from that thread.
            workExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL logo = new URL(iconUrl);
                        InputStream logoStream = logo.openStream();
                        Bitmap logoBitmap;
                        try {
                            // decodeStream returns null for data it cannot decode, and that result
                            // is skipped below.
                            logoBitmap = BitmapFactory.decodeStream(logoStream);
                        } finally {
                            // The stream is closed whether or not decoding throws.
                            logoStream.close();
                        }
                        // iconView is read again here because closeAllView may have cleared it
                        // while the download ran.
                        if (logoBitmap != null && iconView != null)
                            iconView.setBitmap(logoBitmap);
                    } catch (Exception e) {
                        // Network and decoding failures are only logged, and the icon keeps its
                        // current image.
                        Logger2.e(tag, e);
                    }
                }
            });
        }
    }

    /**
     * 恢复悬浮窗大小
     */
    private boolean resizeIcon() {
        boolean resized = false;
        // Style 0 is taken as already the default size. Any other style resets both the window
        // params and the view's own params to the default icon size.
        if (iconView.getStyle() != 0) {
            WindowManager.LayoutParams params = getIconLayoutParams();
            params.width = iconView.getIconWidth();    // 图标默认宽度
            params.height = iconView.getIconHeight();  // 图标默认高度
            ViewGroup.LayoutParams iconParam = iconView.getView().getLayoutParams();
            iconParam.width = iconView.getIconWidth();
            iconParam.height = iconView.getIconHeight();
            iconView.getView().setLayoutParams(iconParam);
            // The window only takes the new size once updateViewLayout is called with the changed
            // params.
            getWindowManager().updateViewLayout(iconView.getView(), params);
            resized = true;
        }
        return resized;
    }

    /**
     * 弹出关闭图标的确认对话框
     */
    private void showCloseDialog() {
        // When the dialog is turned off, the icon is set GONE at once as if closing were
        // confirmed, and it stays attached.
        if (!IconCloseDialog.shouldShowCloseIcon()) {
            if (iconView != null) iconView.getView().setVisibility(View.GONE);
            return ;
        }
        // The dialog reports the user's choice back through noCloseListener.
        DialogUtils.showSelf(new IconCloseDialog(ShellContext.getInstance().getActivity(), noCloseListener));
    }

    /**
     * 关闭所有悬浮窗口
     */
    public void closeAllView() {
        Logger2.d(tag,"closeAllView");
        // remove dummy icon view
        if (iconView != null) {
            iconView.getView().setVisibility(View.GONE);
            iconView.resetIcon();
            // removeView failures, such as for a view that was never added, are ignored so the
            // rest of the teardown still runs.
            try {
                getWindowManager().removeView(iconView.getView());
            } catch (Exception e) { }
            iconView = null;
            // Cleared together with iconView so a later createIconView builds a new icon.
            initialized = false;
        }
        // hide & remove floatMenu
        if (floatMenu != null) {
            floatMenu.setVisibility(View.GONE);
            // The menu is released before its window is removed.
            floatMenu.release();
            try {
                getWindowManager().removeView(floatMenu);
            } catch (Exception e) { }
            floatMenu = null;
        }
        // remove bottom bar if necessary.
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
            try {
                getWindowManager().removeView(bottomBar);
            } catch (Exception e) { }
            bottomBar = null;
        }
        // Dropping the singleton makes the next getInstance build new menu and bar views.
        // layoutParams and lastPosition are left behind with the old object.
        instance = null;
    }

    /**
     * 打开菜单
     */
    public void showFloatWindow() {
        String tag = "YSDK MyWindowManager";
        Logger2.d(tag, "showFloatWindow");
        // Two gates are checked in order: the icon config first, then the sandbox tab check.
        // Either one blocks the menu.
        if (!IconState.getInstance().isIconCanBeShowed()){
            Logger2.d(tag, "float menu can't be showed by config ");
        } else if (!IconState.getInstance().isTabValid()){
            Logger2.d(tag, "float menu can't be showed by sandbox config ");
        } else {
            // Makes sure iconController exists, since fitToNotch below uses it.
            createIconView();
            floatMenu.refresh();
            // prepare layout params
            WindowManager.LayoutParams layoutParams = createIconLayoutParams();
            Point point = new Point(0, 0);

            // The point starts at 0,0 and is moved by the notch logic. adjustSize then sizes the
            // menu params from that point.
            iconController.fitToNotch(floatMenu, point);
            Logger2.d(tag, point.toString());
            floatMenu.adjustSize(layoutParams, point);
            // set gravity flag
            layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            // The menu is placed at the left centre of the screen, unlike the icon's top-left
            // gravity. It also lacks FLAG_NOT_FOCUSABLE, so its window can take input focus.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            floatMenu.setLayoutParams(layoutParams);
            floatMenu.showSidebar(canShowOn(ShellContext.getInstance().getActivity()));    // 展示侧边栏
            System.currentTimeMillis();
            // The animating flag is set before the menu is attached.
            floatMenu.animating = true;
            // The menu is added only if it is not attached already, so repeated opens do not add
            // it twice.
            this.attachView(floatMenu, true);
            // 上报菜单展示事件
            String uuid = UUID.randomUUID().toString().replace("-","");
            ReportHelper.ReportParams reportParams = new ReportHelper.ReportParams();
            reportParams.setEventId("YSDK_Icon_FLOAT_SHOW");
            reportParams.setEventType(0);
            reportParams.setEventName("showFloatWindow");
            reportParams.setPlatform(PageType.FloatWindow);
            reportParams.setOpenId("1");
            reportParams.setChannel(uuid);
            reportParams.setReportMode(ReportType.Show);
            reportParams.setSdkVersion("floatWindow");
            // extension map
            List<MenuItem> menuItemList = IconState.getInstance().getMenuItems();
            // Only the first menu item is described in the report, and an empty or null list sends
            // it without extra params.
            if (menuItemList != null && menuItemList.size() > 0){
                MenuItem menuItem = menuItemList.get(0);
                Map map = new HashMap();
                map.put("iconName", menuItem.getTitle());
                map.put("tab_source", String.valueOf(menuItem.getPicUrlSource()));
                reportParams.setParams(map);
            }
            ReportHelper.reportWithIconVersion(reportParams);
        }
    }

    /**
     * Builds the icon if needed, then shows the badge only when IconState reports a valid menu
     * item.
     */
    public void notifyStateChange() {
        createIconView();
        if(iconView != null) {
            Log.d(RedPointManager.logTag, "Icon notifyStateChange updateViewRed point");
            boolean needShow = IconState.getInstance().hasValidMenuItem();
            this.iconView.setBadgeVisible(needShow);
        } else {
            Log.d(RedPointManager.logTag, "Icon notifyStateChange has no Icon to be show");
        }
    }

    /**
     * 显示/关闭一个 View
     * @param view View
     * @param shouldShow 是否需要展示
     */
    public void attachView(View view, boolean shouldShow) {
        // Uses the view's own layout params, so callers must set them first. An add is skipped for
        // a view that already has a parent and a remove for one that has none, so repeated calls
        // change nothing.
        if (view == null) return;
        try {
            if (shouldShow) {
                if (view.getParent() == null)
                    getWindowManager().addView(view, view.getLayoutParams());
            } else if (view.getParent() != null) {
                getWindowManager().removeView(view);
            }
        } catch (Exception e) {
            Logger2.e(tag, e);
        }
    }

    /**
     * 展示自定义气泡图标
     * @param msgItem 消息
     */
    public void showMessage(MsgItem msgItem) {
        // Saves the current icon position before the bubble takes a message, so resetIconPosition
        // can put it back. It reads the cached layoutParams directly, so getIconLayoutParams must
        // have run before.
        if (iconView instanceof BubbleView) {
            lastPosition.x = layoutParams.x;
            lastPosition.y = layoutParams.y;
            ((BubbleView)iconView).bindMessage(msgItem);
        }
    }

    /**
     * 悬浮窗显示
     * @param url 图片地址
     */
    public synchronized void showIconWindow(final String url) {
        Logger2.d(tag, "showIconWindow");
        // the icon view is already attached to the window
        if (iconView != null && iconView.getView().getParent() != null) {
            // An icon that is already attached only schedules its report and is not laid out
            // again.
            iconView.scheduleReport();
            return;
        }
        // Runs before the config gates, so the icon is built even when it will not be shown.
        createIconView();
        if (!IconState.getInstance().isIconCanBeShowed()){
            Logger2.d(tag, "icon can't be showed by config ");
            return;
        } else if (!IconState.getInstance().isTabValid()){
            Logger2.d(tag, "icon can't be showed by sandbox config ");
            return;
        }
        // floatMenu.show is called before the icon is placed.
        floatMenu.show();
        WindowManager.LayoutParams layoutParams = createIconLayoutParams();
        // The bottom bar params are prepared here, but the bar is only added during a drag by
        // onIconMoved.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        bottomBar.setLayoutParams(layoutParams);
        bottomBar.animating = true;
        WindowManager.LayoutParams params = getIconLayoutParams();
        // 根据坐标，获取边界
        int edge = IconViewUtils.getIconEdge(iconView.getView(), params.x, params.y, iconController.getRect());
        iconView.setEdge(edge);
        Point point = new Point(params.x, params.y);
        iconViewLocationInitCorrect(point);
        params.x = point.x;
        params.y = point.y;
        // The view also carries the params itself, matching what attachView expects for views it
        // adds.
        iconView.getView().setLayoutParams(params);
        if (iconView.getView().getParent() != null) {   // 判断是否已添加到窗口
            getWindowManager().updateViewLayout(iconView.getView(), params);
        } else {
            getWindowManager().addView(iconView.getView(), params);
        }
        // try load image.
        loadIconImage(url);
        boolean hasValid =  IconState.getInstance().hasValidMenuItem();
        this.iconView.setBadgeVisible(hasValid);

        // Made VISIBLE in case a close had set it GONE, which moveIconTo needs before it will move
        // the icon.
        iconView.getView().setVisibility(View.VISIBLE);
        iconView.scheduleEnter();

        Map map = new HashMap();
        // 上报图标来源
        map.put("icon_source", String.valueOf(IconState.getInstance().getIconSource()));
        ReportHelper.reportEventWithMode("YSDK_Icon_SHOW_ICON", 0, "showIconWindow",
                map, ReportType.Show, "icon");  // 上报出现事件
    }

    /**
     * 将状态传给菜单
     * @param isVisible boolean
     */
    public void setMenuRedPoint(boolean isVisible){
        // Ensures the icon is built, then passes the flag to floatMenu.setWebEnabled.
        createIconView();
        floatMenu.setWebEnabled(isVisible);
    }

    public void hideIconWindow() {
        Logger2.d(tag,"hideIconWindow");
        // The icon is faded here, not removed. The remove event is reported even when there is no
        // icon.
        if (iconView != null) iconView.fadeToEdge();
        Map map = new HashMap();
        // 上报图标来源
        map.put("icon_source", String.valueOf(IconState.getInstance().getIconSource()));
        ReportHelper.reportEventWithMode("YSDK_Icon_REMOVE_ICON", 0, "removeGameAssistantAsync",
                map, ReportType.Click, "icon");  // 上报移除图标事件
    }

    /**
     * Needs layoutParams to be built already. It restores the position saved in lastPosition, then
     * calls showIconWindow with no URL, so no image is loaded.
     */
    public void resetIconPosition() {
        layoutParams.x = lastPosition.x;
        layoutParams.y = lastPosition.y;
        if (iconView != null && iconView.getView().getParent() != null)
            getWindowManager().updateViewLayout(iconView.getView(), layoutParams);
        showIconWindow(null);
    }

    /**
     * Stored statically. If the strategy is not built yet, createIconView applies the value later,
     * unless the config value overrides it.
     */
    public void setNotchEnabled(boolean enabled) {
        notchEnabled = enabled;
        if (iconController != null)
            iconController.setNotchSupported(notchEnabled);
    }

    /**
     * Detaches the menu window but keeps the view for the next showFloatWindow.
     */
    public void hideFloatWindow() {
        Logger2.d(tag,"hideFloatWindow");
        if (floatMenu != null) {
            attachView(floatMenu, false);
        }
    }

}
