/*
 * Shows a full-screen dialog of diagnostic values and test actions. onCreate fixes the order of
 * steps: setupWindow configures the window before any content is set, the layout is inflated from
 * the shell's window context and installed, setupFullScreen then adjusts the window, and bindViews
 * fills the labels and attaches click handlers. Each label's final text is the text from the
 * layout followed by a live value, so running bindViews a second time would append each value
 * again. The CGDebugInfo given at construction supplies the four per-user lines, and when it is
 * null those lines show only the text from the layout.
 */
package app.cloud.loader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.screen.resource.ResourceIds;
import app.storage.Logger2;
import cloud.almetro.PriteDorManager;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.shell.framework.ShellContext;
import debug.config.DebugConfigManager;

public class CGDebugDialog extends Dialog {
    /**
     * May be null, in which case bindViews leaves the guid, device id, open id and extra-data
     * labels without a value.
     */
    private CGDebugInfo debugInfo;

    public CGDebugDialog(Context context, CGDebugInfo debugInfo) {
        super(context);
        // The dialog is tied to an owner activity only when the context is an Activity; other
        // contexts are accepted with no owner.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.debugInfo = debugInfo;
    }

    /**
     * Must run before setContentView, because requestFeature is only accepted before content is
     * added and throws if it is called afterwards.
     */
    private void setupWindow() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // -1 is MATCH_PARENT, so the window fills the screen in both directions.
            lp.width = -1;
            lp.height = -1;
            Drawable background = new ColorDrawable(Color.parseColor("#FFAAAAAA"));
            window.setBackgroundDrawable(background);
            // Feature 1 is the no-title feature, so the dialog shows no title bar.
            window.requestFeature(1);
            window.setLayout(-1, -1);
            window.setAttributes(lp);
            // 17 is Gravity.CENTER.
            window.setGravity(17);
        }
    }

    /**
     * Each label's current text is read and a value is appended to it, so a label reading "SDK:"
     * ends up as "SDK:" followed by the shell's SDK version. A lookup that finds no view throws on
     * first use, and the single catch logs the error; every binding after that point is skipped,
     * so the order of these steps decides which labels and buttons still get set up.
     */
    private void bindViews() {
        try {
            int versionId = ResourceIds.getId("com_tencent_ysdk_plugin_version");
            TextView versionText = (TextView) findViewById(versionId);
            String version = versionText.getText().toString();
            versionText.setText(version + PluginManager.getInstance().getLoadedPluginVersion());

            TextView yybGuidView = (TextView) findViewById(ResourceIds.getId("com_tencent_ysdk_yyb_guid"));
            TextView cdIdView = (TextView) findViewById(ResourceIds.getId("com_tencent_ysdk_device_id"));
            TextView openIdView = (TextView) findViewById(ResourceIds.getId("com_tencent_ysdk_open_id"));
            TextView cgExtraView = (TextView) findViewById(ResourceIds.getId("com_tencent_ysdk_extra_data"));

            TextView sdkVerView = (TextView) findViewById(ResourceIds.getId("com_tencent_ysdk_version"));
            sdkVerView.setText(sdkVerView.getText().toString() + ShellContext.getInstance().getSdkVersion());

            OkhttpDexLoader.checkOkhttp();
            TextView okhttpView = (TextView) findViewById(ResourceIds.getId("com_tencent_game_okhttp"));
            okhttpView.setText(okhttpView.getText().toString() + OkhttpDexLoader.okhttpExists);

            TextView okioView = (TextView) findViewById(ResourceIds.getId("com_tencent_game_okio"));
            okioView.setText(okioView.getText().toString() + OkhttpDexLoader.okioExists);

            if (debugInfo != null) {
                yybGuidView.setText(yybGuidView.getText().toString() + debugInfo.getGuid());
                cdIdView.setText(cdIdView.getText().toString() + debugInfo.getDeviceId());
                openIdView.setText(openIdView.getText().toString() + debugInfo.getOpenId());
                cgExtraView.setText(cgExtraView.getText().toString() + debugInfo.getExtraData());
            }

            View exitButton = findViewById(ResourceIds.getId("com_tencent_ysdk_exit_game"));
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ends the whole process, not just the dialog.
                    System.exit(0);
                }
            });

            View closeView = findViewById(ResourceIds.getId("com_tencent_ysdk_icon_confirm_close"));
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only hides this dialog; the process keeps running.
                    CGDebugDialog.this.dismiss();
                }
            });

            View debugBall = findViewById(ResourceIds.getId("com_tencent_ysdk_open_debug_ball"));
            debugBall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugConfigManager.getInstance().showConfigView();
                }
            });

            View sendMsgView = findViewById(ResourceIds.getId("com_tencent_send_msg_2_yyb"));
            sendMsgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PriteDorManager.getInstance().sendGameEvent("testGameEvent");
                }
            });

            View v2Dynamic = findViewById(ResourceIds.getId("com_tencent_dynamic_load_okhhtp"));
            v2Dynamic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Loads the library on demand, but the okhttp and okio labels are not
                    // refreshed, since bindViews set them once when the dialog was created.
                    OkhttpDexLoader.prepareOkhttpIfNeed();
                }
            });
        } catch (Exception e) {
            Logger2.debug("YSDK", e.getMessage());
        }
    }

    /**
     * Any exception here is swallowed, so a window that rejects these settings still shows the
     * dialog.
     */
    private void setupFullScreen() {
        try {
            Window window = getWindow();
            if (window != null) {
                // 1024 is FLAG_FULLSCREEN, passed as both the value and the mask so that only that
                // bit changes.
                window.setFlags(1024, 1024);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = -1;
                lp.height = -1;
                // From API 28, cutout mode 1 lets content extend into the short-edge display
                // cutout, and 1280 combines the layout-stable and layout-fullscreen system UI
                // flags.
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowManager.LayoutParams lp2 = window.getAttributes();
                    lp2.layoutInDisplayCutoutMode = 1;
                    window.setAttributes(lp2);
                    window.getDecorView().setSystemUiVisibility(1280);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        // The layout is inflated with the shell's window context rather than the dialog's own
        // context, and ResourceIds resolves the layout by name at runtime.
        LayoutInflater inflater = LayoutInflater.from(ShellContext.getInstance().getWindowContext());
        View layout = inflater.inflate(ResourceIds.getLayoutId("com_tencent_ysdk_cg_debug_view"), null);
        // -2 is WRAP_CONTENT, so the content keeps its natural size and is centred inside the
        // full-screen window.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.gravity = 17;
        setContentView(layout, lp);
        setupFullScreen();
        bindViews();
    }
}
