/*
 * Shows a debug panel as a window through the WindowManager that DebugConfigManager supplies. The
 * constructor inflates the layout, finds each control by resource name and sends every click to
 * one onClick, which matches the clicked view by reference. The environment buttons only store or
 * clear a domain through DebugConfigManager and toast that a restart is needed. The eight
 * anti-addiction buttons build an instruction JSON and feed it to TelreRoManager.onResult, as if
 * it came from the server. hide does nothing until show has fetched a window manager.
 */
package app.floatview;

import app.zenvario.TelreRoManager;
import app.screen.resource.ResourceIds;
import app.storage.Logger2;
import debug.config.DebugConfigManager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调试配置页面视图
 */
public class DebugConfigView extends LinearLayout implements View.OnClickListener {

    /**
     * Fetched from DebugConfigManager on each show and kept so that hide removes the view from
     * that same manager. It is null before the first show.
     */
    private WindowManager windowManager;

    /**
     * Used for inflation and for every Toast the buttons raise.
     */
    private Context context;
    /**
     * Each control here is matched by reference in onClick. A new control does something only if
     * it is stored in a field and registered with this listener.
     */
    private Button closeButton;
    private Button formalButton;
    private Button testButton;
    private Button clearButton;
    private TextView infoText;
    private Button copyButton;
    private TextView removeIcon;
    /**
     * The login buttons send mode 1 and the time buttons mode 2. In each group Tips sends type 1,
     * Logout type 2, and both OpenUrl buttons type 3.
     */
    private Button loginTipsButton;
    private Button loginLogoutButton;
    private Button loginOpenUrlOneButton;
    private Button loginOpenUrlTwoButton;
    private Button timeTipsButton;
    private Button timeLogoutButton;
    private Button timeOpenUrlOneButton;
    private Button timeOpenUrlTwoButton;

    public DebugConfigView(Context context) {
        super(context);
        this.context = context;
        // Inflates into this LinearLayout with this as the attached root, so the layout's views
        // become its children and the findViewById calls below can reach them. Ids are resolved by
        // name at run time through ResourceIds.
        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("com_tencent_ysdk_debug_config_view"), this);
        // Each lookup is cast to a widget type. A view of another type under that name would throw
        // ClassCastException here.
        closeButton = (Button) findViewById(ResourceIds.getId("com_tencent_ysdk_debug_config_close_button"));
        formalButton = (Button) findViewById(ResourceIds.getId("com_tencent_ysdk_debug_config_formal_button"));
        testButton = (Button) findViewById(ResourceIds.getId("com_tencent_ysdk_debug_config_test_button"));
        clearButton = (Button) findViewById(ResourceIds.getId("com_tencent_ysdk_debug_config_clear_button"));
        infoText = (TextView) findViewById(ResourceIds.getId("com_tencent_ysdk_debug_config_info_text"));
        copyButton = (Button) findViewById(ResourceIds.getId("com_tencent_ysdk_debug_config_copy_button"));
        removeIcon = (TextView) findViewById(ResourceIds.getId("com_tencent_ysdk_debug_config_remove_icon"));
        loginTipsButton = (Button) findViewById(ResourceIds.getId("com_tencent_ysdk_debug_loginantiaddictuon_tips_button"));
        loginLogoutButton = (Button) findViewById(ResourceIds.getId("com_tencent_ysdk_debug_loginantiaddictuon_logout_halfhours_button"));
        loginOpenUrlOneButton = (Button) findViewById(ResourceIds.getId("com_tencent_ysdk_debug_loginantiaddictuon_openurl_one_button"));
        loginOpenUrlTwoButton = (Button) findViewById(ResourceIds.getId("com_tencent_ysdk_debug_loginantiaddictuon_openurl_two_button"));
        timeTipsButton = (Button) findViewById(ResourceIds.getId("com_tencent_ysdk_debug_timeantiaddictuon_tips_button"));
        timeLogoutButton = (Button) findViewById(ResourceIds.getId("com_tencent_ysdk_debug_timeantiaddictuon_logout_button"));
        timeOpenUrlOneButton = (Button) findViewById(ResourceIds.getId("com_tencent_ysdk_debug_timeantiaddictuon_openurl_one_button"));
        timeOpenUrlTwoButton = (Button) findViewById(ResourceIds.getId("com_tencent_ysdk_debug_timeantiaddictuon_openyrl_two_button"));
        // Taps on the panel background also reach onClick, but no branch matches this view, so
        // they are consumed and do nothing.
        setOnClickListener(this);
        closeButton.setOnClickListener(this);
        formalButton.setOnClickListener(this);
        testButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        removeIcon.setOnClickListener(this);

        loginTipsButton.setOnClickListener(this);
        loginLogoutButton.setOnClickListener(this);
        loginOpenUrlOneButton.setOnClickListener(this);
        loginOpenUrlTwoButton.setOnClickListener(this);

        timeTipsButton.setOnClickListener(this);
        timeLogoutButton.setOnClickListener(this);
        timeOpenUrlOneButton.setOnClickListener(this);
        timeOpenUrlTwoButton.setOnClickListener(this);

        setGravity(Gravity.START);
    }

    /**
     * 获取当前游戏时长（秒）
     */
    private int getPlayTime() {
        // Returns whatever TelreRoManager.getRemainingMinutes reports. The value only feeds the
        // simulated message text; for example, 300 yields "您今天的游戏时长为300秒...".
        return TelreRoManager.getInstance().getRemainingMinutes();
    }

    /**
     * 模拟指令下发
     */
    private void simulateTelreRoInstruction(int mode, int type, String title, String message, int modal, String ruleFamily, String url) {
        // Key names are written exactly as type, title, msg, modal, ruleFamily and url, and the
        // model is built from this object, so renaming a key here changes what reaches the model.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("title", title);
            jsonObject.put("msg", message);
            jsonObject.put("modal", modal);
            jsonObject.put("ruleFamily", ruleFamily);
            jsonObject.put("url", url);
            SingleInstructionModel model = new SingleInstructionModel(jsonObject);
            // The model is wrapped in an AntiAddictRet with an empty string as the second
            // argument.
            AntiAddictRet ret = new AntiAddictRet(model, "");
            // Delivers the built result through TelreRoManager.onResult with mode passed
            // unchanged, so the manager's own handling runs on it.
            TelreRoManager.getInstance().onResult(mode, ret);
        } catch (JSONException e) {
            Logger2.log("DebugConfigView", "模拟防沉迷指令下发异常");
            Logger2.log("DebugConfigView", e.getLocalizedMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Branches compare view references, not ids, so only the exact instances stored by the
        // constructor match. A click from any other view falls through every branch.
        if (v == closeButton) {
            hide();
        } else if (v == testButton) {
            // Only the stored sandbox domain changes. Nothing here alters the domain in use, which
            // is why the toast asks for a restart.
            DebugConfigManager.getInstance().useTestDomain();
            Toast.makeText(context, "已切换至沙箱环境，重启应用生效", Toast.LENGTH_LONG).show();
        } else if (v == formalButton) {
            DebugConfigManager.getInstance().useFormalDomain();
            Toast.makeText(context, "已切换至正式环境，重启应用生效", Toast.LENGTH_LONG).show();
        } else if (v == clearButton) {
            // Removes the stored domain key entirely, so no debug domain override remains.
            DebugConfigManager.getInstance().resetDomain();
            Toast.makeText(context, "已清除环境配置，以ysdkconf中配置生效，重启应用生效", Toast.LENGTH_LONG).show();
        } else if (v == copyButton) {
            // The multi-line debug info is flattened to one line before copying. For example,
            // "pkgName: a\nappid: b" becomes "pkgName: a,appid: b".
            DebugConfigManager.getInstance().copyToClipboard(DebugConfigManager.getInstance().getDebugInfo().replace("\n", ","));
            Toast.makeText(context, "已复制进剪切板", Toast.LENGTH_LONG).show();
        } else if (v == removeIcon) {
            // Only the floating icon is hidden; this panel stays on screen.
            DebugConfigManager.getInstance().hideFloatWindow();
            Toast.makeText(context, "已移除调试页面的悬浮球，重启应用仍会展现", Toast.LENGTH_LONG).show();
        } else if (v == timeTipsButton) {
            // Time group, mode 2. This is the tip: type 1, modal 0, ruleFamily
            // xg_alltime_noplaytime, with getPlayTime() read at click time.
            simulateTelreRoInstruction(2,
                    1,
                    "时长-游戏温馨提示",
                    "您今天的游戏时长为" + getPlayTime() + "秒(后台返回时长，每5分钟刷新一次)，为了您的健康着想，建议您适当休息，适度游戏。",
                    0,
                    "xg_alltime_noplaytime",
                    "https://guardian.example///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=OPEN_ID_PLACEHOLDER\\u0026hpappid=APP_ID_PLACEHOLDER\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");
        } else if (v == timeLogoutButton) {
            // Same as the time tip except type 2, modal 1 and the restriction message.
            simulateTelreRoInstruction(2,
                    2,
                    "时长-游戏温馨提示",
                    "您今天的游戏时长为" + getPlayTime() + "秒(后台返回时长，每5分钟刷新一次)，根据国家防沉迷通知的相关要求和示例公司最新强化的防沉迷策略，由于您是未成年人，仅能在周五、周六、周日及法定节假日20时至21时进入游戏。",
                    1,
                    "xg_alltime_noplaytime",
                    "https://guardian.example///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=OPEN_ID_PLACEHOLDER\\u0026hpappid=APP_ID_PLACEHOLDER\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");
        } else if (v == timeOpenUrlOneButton) {
            // Both time OpenUrl buttons send type 3 with the same URL and ruleFamily. They differ
            // only in message and modal: 0 here, 1 for the next button.
            simulateTelreRoInstruction(2,
                    3,
                    "时长-游戏温馨提示",
                    "登录时长OPENURl==1",
                    0,
                    "xg_alltime_noplaytime",
                    "https://guardian.example///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=OPEN_ID_PLACEHOLDER\\u0026hpappid=APP_ID_PLACEHOLDER\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");
        } else if (v == timeOpenUrlTwoButton) {
            simulateTelreRoInstruction(2,
                    3,
                    "时长-游戏温馨提示",
                    "登录时长OPENURl != 1",
                    1,
                    "xg_alltime_noplaytime",
                    "https://guardian.example///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=OPEN_ID_PLACEHOLDER\\u0026hpappid=APP_ID_PLACEHOLDER\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");
        } else if (v == loginTipsButton) {
            // The login group, mode 1, mirrors the time group. However, each button carries its
            // own ruleFamily: xg_work_tip, xg_work_noplay, xg_holiday_tip and xg_holiday_noplay.
            simulateTelreRoInstruction(1,
                    1,
                    "登录-游戏温馨提示",
                    "您今天的游戏时长为" + getPlayTime() + "秒(后台返回时长，每5分钟刷新一次)，为了您的健康着想，建议您适当休息，适度游戏。",
                    0,
                    "xg_work_tip",
                    "https://guardian.example///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=OPEN_ID_PLACEHOLDER\\u0026hpappid=APP_ID_PLACEHOLDER\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");
        } else if (v == loginLogoutButton) {
            simulateTelreRoInstruction(1,
                    2,
                    "登录-游戏温馨提示",
                    "您今天的游戏时长为" + getPlayTime() + "秒(后台返回时长，每5分钟刷新一次)，根据国家防沉迷通知的相关要求和示例公司最新强化的防沉迷策略，由于您是未成年人，仅能在周五、周六、周日及法定节假日20时至21时进入游戏。",
                    1,
                    "xg_work_noplay",
                    "https://guardian.example///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=OPEN_ID_PLACEHOLDER\\u0026hpappid=APP_ID_PLACEHOLDER\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");
        } else if (v == loginOpenUrlOneButton) {
            simulateTelreRoInstruction(1,
                    3,
                    "登录-游戏温馨提示",
                    "登录时长OPENURl==1",
                    0,
                    "xg_holiday_tip",
                    "https://guardian.example///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=OPEN_ID_PLACEHOLDER\\u0026hpappid=APP_ID_PLACEHOLDER\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");
        } else if (v == loginOpenUrlTwoButton) {
            simulateTelreRoInstruction(1,
                    3,
                    "登录-游戏温馨提示",
                    "登录时长OPENURl != 1",
                    1,
                    "xg_holiday_noplay",
                    "https://guardian.example///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=OPEN_ID_PLACEHOLDER\\u0026hpappid=APP_ID_PLACEHOLDER\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\");
        }
    }

    /**
     * Both text fields are refreshed on every call, so reopening the panel shows the current
     * domain and debug info.
     */
    public void show() {
        ((TextView) findViewById(ResourceIds.getId("com_tencent_ysdk_debug_config_current_domain_text")))
                .setText(DebugConfigManager.getInstance().getCurrentDomain());
        infoText.setText(DebugConfigManager.getInstance().getDebugInfo());

        // Uses the manager's shared WindowManager. showFloatWindow may have set it from an
        // Activity; otherwise it is looked up from ShellContext's activity on first use.
        windowManager = DebugConfigManager.getInstance().getWindowManager();
        // The int 1000 is passed as the window type. The size wraps the content, and TRANSLUCENT
        // allows a see-through background.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(1000);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        // addView throws for a view that is already attached, so a panel that is already showing
        // only has its layout updated.
        if (getParent() == null) {
            windowManager.addView(this, params);
        } else {
            windowManager.updateViewLayout(this, params);
        }
    }

    public void hide() {
        // The null check covers hide being called before any show. After a show, the view is
        // removed from the manager stored then.
        if (windowManager != null) {
            windowManager.removeView(this);
        }
    }
}
