/*
 * Shows a full-screen dialog that asks whether to close the floating icon, and records the answer
 * for the logged-in user. onCreate sets up the window, inflates the centred pop view and binds its
 * controls. The confirm button reports the choice and increments the user's stored close count.
 * The cancel button stops the icon lifecycle and resets the icon position. Both buttons store the
 * "no more tips" flag when it is ticked, and shouldShowCloseIcon reads that stored flag back. The
 * tick row is made visible once the close count reaches 3, and each path sends a user event built
 * by buildStatsParams.
 */
package app.floating.close;

import app.floating.icon.touch.IconLifecycle;
import app.floating.icon.touch.IconViewPrefs;
import app.icon2.IconWindowManager;
import app.report.EventLogger;
import app.screen.resource.ResourceIds;
import app.storage.Logger2;
import app.user.UserApi;
import com.tencent.ysdk.shell.framework.ShellContext;
import floatmenu.IconState;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unchecked", "rawtypes"})
public class IconCloseDialog extends Dialog {

    private View noTipsLayout;
    private TextView checkText;
    private ImageView checkIcon;
    private IconLifecycle closeCallback;
    // Starts false for every new dialog instance, is flipped by taps on the tick row, and is read
    // by both button paths and by buildStatsParams.
    private boolean noTipsChecked;// 用户选择不再提示
    // Resolved once in the constructor. updateCheckState uses the selected drawable and the white
    // colour when ticked, otherwise the normal drawable and the dim colour.
    private int selectedIconRes, normalIconRes, dimTextColor, whiteTextColor;

    public IconCloseDialog(Context context, IconLifecycle callback) {
        super(context);
        
        // 设置OwnerActivity
        if (context instanceof Activity) {
            // Any other kind of context leaves the dialog without an owner activity.
            setOwnerActivity((Activity) context);
        }
        
        closeCallback = callback;
        selectedIconRes = ResourceIds.getDrawableId("com_tencent_ysdk_icon_close_check_box_selected");
        normalIconRes = ResourceIds.getDrawableId("com_tencent_ysdk_icon_close_check_box_normal");
        dimTextColor = Color.parseColor("#a6ffffff");
        whiteTextColor = Color.parseColor("#ffffffff");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupWindow must run before setContentView because it calls requestFeature, which
        // Android rejects once content has been added.
        setupWindow();

        // The view is inflated with a null parent, so its root layout attributes are dropped; the
        // explicit WRAP_CONTENT params below size it and centre it inside the full-screen window.
        View view = LayoutInflater.from(ShellContext.getInstance().getWindowContext())
                .inflate(ResourceIds.getLayoutId("com_tencent_ysdk_icon_close_pop_view"), null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        setContentView(view, layoutParams);

        setupFullscreen();
        // bindViews must follow setContentView, because its findViewById lookups need the content
        // just set.
        bindViews();
    }

    /**
     * 设置窗口属性
     */
    private void setupWindow() {
        // Back presses and outside taps dismiss the dialog without running either button handler,
        // so nothing is reported or stored on those paths.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // The MATCH_PARENT size together with this background makes the dialog cover the whole
            // screen around the centred content.
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.parseColor("#d9000000")));
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setAttributes(layoutParams);
            window.setGravity(17);
        }
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        findViewById(ResourceIds.getId("com_tencent_ysdk_icon_confirm_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count and the flag are written before dismissing, and onStart runs only
                // after the dialog is gone.
                reportConfirmClose();
                dismiss();
                if (closeCallback != null) {
                    // On a cancel tap, onStop is called once, from reportCancelClose.
                    closeCallback.onStart();
                }
            }
        });
        findViewById(ResourceIds.getId("com_tencent_ysdk_icon_cancel_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel never increments the close count, so repeated cancels do not bring the
                // tick row any closer to showing.
                reportCancelClose();
                dismiss();
            }
        });

        checkIcon = (ImageView) findViewById(ResourceIds.getId("com_tencent_ysdk_close_icon"));
        checkText = (TextView) findViewById(ResourceIds.getId("com_tencent_ysdk_close_icon_text"));
        noTipsLayout = findViewById(ResourceIds.getId("com_tencent_ysdk_ll_close_floating_ball_not_tips"));
        noTipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the choice and repaints the box; the choice is persisted only
                // when one of the two buttons is pressed.
                noTipsChecked = !noTipsChecked;
                updateCheckState(noTipsChecked);
                try {
                    int openTimes = IconViewPrefs.getCloseCount(UserApi.getInstance().getLoginRecord().open_id);
                    Map<String, String> statsParams = buildStatsParams(openTimes);

                    statsParams.put("chooseNoTips", String.valueOf(noTipsChecked));
                } catch (Exception e) {
                    EventLogger.logError(null, e);
                    Logger2.logError("YSDK.IconCloseDialog", e);
                }
            }
        });
        // 关闭次数达到三次才显示勾选“不再提示”的框，否则不展示
        int closeTime = IconViewPrefs.getCloseCount(UserApi.getInstance().getLoginRecord().open_id);
        // Uses the same threshold of 3 as buildStatsParams, so the showNoTipsBox value in the
        // reports matches whether this row was made visible.
        if (closeTime >= 3) {
            noTipsLayout.setVisibility(View.VISIBLE);
        }

        // The exposure event is sent on every onCreate and carries only the icon source.
        reportExposure();
    }

    /**
     * @return true：未勾选不再提示，false：已勾选不再提示
     */
    public static boolean shouldShowCloseIcon() {
        // Any stored value other than 1 counts as not ticked.
        return IconViewPrefs.getCloseNoMoreTips(UserApi.getInstance().getLoginRecord().open_id) != 1;
    }

    /**
     * 勾选不提示
     */
    private void updateCheckState(boolean isChecked) {
        if(isChecked) {
            checkIcon.setImageResource(selectedIconRes);
            checkText.setTextColor(whiteTextColor);
        } else {
            checkIcon.setImageResource(normalIconRes);
            checkText.setTextColor(dimTextColor);
        }
    }

    /**
     * 上报确定关闭事件
     */
    private void reportConfirmClose() {
        // The count is read before it is incremented, so the report describes the dialog as it was
        // shown. With a stored count of 2, the event says showNoTipsBox false and 3 is saved, so
        // the next dialog shows the tick row.
        int closeTime = IconViewPrefs.getCloseCount(UserApi.getInstance().getLoginRecord().open_id);

        Map statsParams = buildStatsParams(closeTime);
        statsParams.put("closeResult", "close");

        IconViewPrefs.setCloseCount(UserApi.getInstance().getLoginRecord().open_id, ++closeTime);
        if (noTipsChecked) {
            // Once this flag is 1, shouldShowCloseIcon returns false for this open_id.
            IconViewPrefs.setCloseNoMoreTips(UserApi.getInstance().getLoginRecord().open_id, 1);

        }
        EventLogger.logUserEvent("YSDK_Icon_Close_Window_Close", 0,
                "icon close window close", statsParams, System.currentTimeMillis(), true);
    }

    /**
     * 上报取消关闭事件
     */
    private void reportCancelClose() {
        try {
            if (closeCallback != null) {
                // onStop runs before any preference read, so it has already happened if a later
                // step throws into the catch below.
                closeCallback.onStop();
            }

            int closeTime = IconViewPrefs.getCloseCount(UserApi.getInstance().getLoginRecord().open_id);

            Map statsParams = buildStatsParams(closeTime);
            statsParams.put("closeResult", "stillUse");
            // Only the cancel path resets the icon position.
            IconWindowManager.getInstance().resetIconPosition();

            if (noTipsChecked) {
                IconViewPrefs.setCloseNoMoreTips(UserApi.getInstance().getLoginRecord().open_id, 1);
            }
            EventLogger.logUserEvent("YSDK_Icon_Close_Window_Close", 0,
                    "icon close window close", statsParams, System.currentTimeMillis(), true);
        } catch (Exception e) {
            // A failure anywhere above skips the remaining steps, including the flag write and the
            // event.
            Logger2.logError("YSDK.IconCloseDialog", e.getLocalizedMessage());
        }
    }

    /**
     * 上报页面曝光
     */
    private void reportExposure() {
        Map statsParams = new HashMap();
        statsParams.put("icon_source", String.valueOf(IconState.getInstance().getIconSource()));
        EventLogger.logUserEvent("YSDK_Icon_Close_Window_Exposure", 0,
                "icon close window show", statsParams, System.currentTimeMillis(), true);
    }

    /**
     * 设置全屏
     */
    private void setupFullscreen() {
        // Failures here are swallowed, which leaves the window as setupWindow configured it.
        try {
            Window window = getWindow();
            if (window != null) {
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
                // Clearing the decor padding leaves no inset around the full-screen content.
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                
                // 适配Android 9以上的刘海屏
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    layoutParams = window.getAttributes();
                    // From Android 9 on, the window may extend into the display cutout on short
                    // edges. The flags below lay out the content as if the status bar were hidden.
                    layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(layoutParams);
                    
                    // 设置系统UI可见性，适配刘海屏
                    window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | 
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    );
                }
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }

    // Returns a new map each call. chooseNoTips is the current choice when the box is shown and
    // the literal string "null" when it is hidden.
    private Map buildStatsParams(int showCloseTimes) {
        Map statsParams = new HashMap();
        // 展示“勾选不再提醒”的框
        if (showCloseTimes >= 3) {
            statsParams.put("showNoTipsBox", "true");
            statsParams.put("chooseNoTips", String.valueOf(noTipsChecked));
        } else {
            statsParams.put("showNoTipsBox", "false");
            statsParams.put("chooseNoTips", "null");
        }
        // icon_source is added on both branches, in the same way as the exposure event.
        statsParams.put("icon_source", String.valueOf(IconState.getInstance().getIconSource()));
        return statsParams;
    }
}
