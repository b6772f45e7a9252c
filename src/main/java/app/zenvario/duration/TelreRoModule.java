/*
 * Applies server-issued anti-addiction instructions at login and tracks play time for the
 * logged-in user. checkLoginRules turns rule JSON into instructions, and handleInstruction routes
 * each one by rule family, posting messages to a main-looper Handler that opens web pages, raises
 * login or time-limit notices, or fires the window-close callback. isDialogEnabled starts a timed
 * session by enqueuing a timing request and registering a GameDurationTask under the key
 * "YSDKGameDuration"; shouldShowDialog ends it by reading the task's elapsed seconds, removing it
 * and reporting the duration. While gameStarted stays set, setGameBackground stops and reports the
 * task and isCertificated registers a new one. Notices go to the registered AntiAddictListener or,
 * when the dialog switch is on, to a floating dialog. init2 must run before any method that posts
 * to the handler, because the handler is created there.
 */
package app.zenvario.duration;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.storage.Logger2;
import app.thread.ThreadManager;
import app.util.DialogUtils;
import app.module.ModuleBase;
import app.zenvario.TelreRoDelegate;
import app.telrero.TelreRoListener2;
import app.zenvario.model.JudgeResult;
import app.zenvario.model.LoginJudgeModel;
import app.zenvario.model.VisitorLoginModel;
import app.zenvario.params.CertificationParams;
import app.zenvario.params.JudgeTimingParams;
import app.zenvario.request.CertificationRequest;
import app.zenvario.request.JudgeTimingRequest;
import app.zenvario.request.ReportExecuteRequest;
import app.zenvario.response.CertificationResponse;
import app.zenvario.response.JudgeTimingResponse;
import app.report.EventLogger;
import app.user.UserApi;
import app.user.UserLoginListener;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.floatingwindow.AntiAddictDialog;
import com.tencent.ysdk.shell.framework.http.ResponseCallback;
import com.tencent.ysdk.shell.framework.http.RequestManager;
import com.tencent.ysdk.shell.framework.o.c.WebPageOpener;
import com.tencent.ysdk.shell.framework.web.browser.WebPageController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 防沉迷模块：登录规则处理、游戏时长上报与提示弹窗
 */
public class TelreRoModule extends ModuleBase implements UserLoginListener, TelreRoDelegate {

    // 指令处理结果回调
    private AntiAddictListener listener;

    // 实名窗口关闭回调
    private AntiRegisterWindowCloseListener windowCloseListener;

    /**
     * Created in init2 on the main looper, so web pages, dialogs and listener notices run on the
     * main thread whatever thread posts them; msg.what picks the action in handleMessage.
     */
    private Handler handler;

    // 悬浮窗提示只弹出一次
    private boolean notified = false;

    // 计时请求返回的时长
    private int remainingTime = 0;

    // 随计时请求上报的 visitorSwitch 标记
    private static boolean gameTimeLimited = false;

    // 游戏是否开始
    private static boolean gameStarted = false;

    // debug开关
    private static boolean debugEnabled = false;

    // 防沉迷开关
    private boolean telreRoSwitch = false;

    // 打开时以悬浮窗代替回调通知
    private boolean dialogSwitch = false;

    // 最近一次处理的登录指令
    private JudgeResult pendingInstruction;

    public TelreRoModule() {
        // Module name used by ModuleBase for this module.
        moduleName = "zenvaRio";
    }

    @Override
    public void init2() {
        // Base setup runs first; registering as an inner login listener is what makes
        // OnLoginNotify fire after a login.
        super.init2();
        UserApi.addInnerListener(this);
        // Both switches default to false, so with no config entry the login rules and timing are
        // off and notices go to the listener instead of a dialog.
        telreRoSwitch = com.tencent.ysdk.shell.framework.g.ConfigStore.get("YSDK_ZENVARIO_SWITCH",
                false);
        dialogSwitch = com.tencent.ysdk.shell.framework.g.ConfigStore.get("YSDK_ZENVARIO_DIALOG_SWITCH", false);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Opens the real-name page for a JudgeResult; when the page closes, the judge
                    // listener receives the visitorSwitch value that was captured here.
                    case 1: {
                        if (msg.obj instanceof JudgeResult) {

                            Logger2.d("YSDK", "execute real name");
                            JudgeResult info = (JudgeResult) msg.obj;
                            AntiAddictRet ret = info.getRet();
                            final TelreRoListener2 judgeListener = info.getJudgeInfo();
                            // Captured before the page opens asynchronously, so the close callback
                            // reports the value from this message even if pendingInstruction
                            // changes later.
                            final int visitorCode = info.getVisitorLogin().visitorSwitch;
                            HashMap params = new HashMap();
                            params.put("webview_outer_close", "false");
                            params.put("webview_portrait_height", "95");
                            params.put("webview_portrait_width", "95");
                            params.put("webview_landscape_height", "95");
                            params.put("webview_landscape_width", "80");
                            params.put("pushId", "YSDKRealNameRegister");
                            String url = ret.url;
                            loadUrl(url, params, new WebPageController.Callback() {
                                @Override
                                public void onLoaded() {

                                }

                                @Override
                                public void onClosed(int code) {
                                    if (judgeListener != null) {
                                        judgeListener.onCode(visitorCode);
                                    }
                                }

                                @Override
                                public void onShown() {

                                }
                            });
                            // Runs right after the page is queued, not after it closes, and passes
                            // the current wall-clock time as the consume argument.
                            handleRet(ret, System.currentTimeMillis());
                        }
                        break;
                    }
                    // Time-limit notices from DurationQueryCallback; nothing happens without a
                    // listener, even when the dialog switch would show a dialog. Throwables are
                    // logged so the handler keeps running.
                    case 3: {
                        try {
                            if (msg.obj instanceof AntiAddictRet && listener != null) {
                                notifyTimeLimit((AntiAddictRet) msg.obj);
                            }
                        } catch (Throwable e) {
                            EventLogger.logError(null, e);
                        }
                        break;
                    }
                    // Login-limit notices posted by the default branch of handleInstruction.
                    case 2: {
                        try {
                            if (msg.obj instanceof AntiAddictRet && listener != null) {

                                notifyLoginLimit((AntiAddictRet) msg.obj);
                            }
                        } catch (Throwable e) {
                            EventLogger.logError(null, e);
                        }
                        break;
                    }
                    // Visitor path: if the visitor model carries its own judgeLogin with
                    // instructions and ret not -1, each instruction is shown as a login notice;
                    // otherwise the visitor loginUrl is opened. For example, judge.ret == -1 falls
                    // through to the URL branch.
                    case 4: {
                        try {
                            if (msg.obj instanceof JudgeResult) {
                                JudgeResult judgeResult = (JudgeResult) msg.obj;
                                String url = judgeResult.getVisitorLogin().loginUrl;
                                LoginJudgeModel judge = judgeResult.getVisitorLogin().judgeLogin;
                                if (judge != null && judge.ret != -1 && judge.instructions != null && judge.instructions.size() > 0) {
                                    for (SingleInstructionModel instruction : (List<SingleInstructionModel>) judge.instructions) {
                                        AntiAddictRet ret = new AntiAddictRet(instruction, judge.traceId);
                                        // Unlike case 2, the dialog switch alone is enough here,
                                        // because notifyLoginLimit only needs the listener when
                                        // the switch is off.
                                        if (dialogSwitch || listener != null) {
                                            notifyLoginLimit(ret);
                                        }
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(url)) {
                                        HashMap params = new HashMap();
                                        params.put("webview_outer_close", "false");
                                        params.put("pushId", "YSDKVisitorWindow");
                                        params.put("webview_showed_delay", "true");
                                        loadUrl(url, params, null);
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            EventLogger.logError(null, e);
                        }
                        break;
                    }
                    // Opens the visitor confirmUrl page, and only when that URL is non-empty.
                    case 6: {
                        if (msg.obj instanceof JudgeResult) {
                            JudgeResult judgeResult = (JudgeResult) msg.obj;
                            String url = judgeResult.getVisitorLogin().confirmUrl;
                            if (!TextUtils.isEmpty(url)) {
                                HashMap params = new HashMap();
                                params.put("webview_outer_close", "false");
                                params.put("pushId", "YSDKVisitorGuideWindow");
                                loadUrl(url, params, null);
                            }
                        }
                        break;
                    }
                    // Posted by notifyClose, so the close listener always runs on the main thread.
                    case 5: {
                        try {
                            if (windowCloseListener != null) {
                                windowCloseListener.onWindowClose();
                            }
                        } catch (Throwable e) {
                            EventLogger.logError(null, e);
                        }
                        break;
                    }
                }
            }
        };
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        // With the dialog switch on, each login starts a timed session automatically; the boolean
        // result is ignored.
        if (dialogSwitch) {
            isDialogEnabled();
        }
    }

    @Override
    public void clearState() {
        // Reports the last instruction's visitorSwitch to its listener. pendingInstruction is left
        // in place, so repeated calls report again.
        if (pendingInstruction != null) {
            TelreRoListener2 listener2 = pendingInstruction.getJudgeInfo();
            int visitorCode = pendingInstruction.getVisitorLogin().visitorSwitch;
            if (listener2 != null) {
                listener2.onCode(visitorCode);
            }
        }
    }

    private void showFloatingWindow(AntiAddictRet ret) {
        // notified is never reset in this class, so only the first notice per module instance
        // shows a dialog and later ones are dropped.
        if (notified) {
            return;
        }
        notified = true;
        Activity activity = ShellContext.getInstance().getActivity();
        AntiAddictDialog window = new AntiAddictDialog(activity, ret);
        DialogUtils.showSelf(window);
    }

    private void reportWebviewCost(final long cost, final String url, final HashMap params) {
        // Logging runs on the thread pool so the caller, usually the main thread, is not blocked.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map map = new HashMap();
                map.put("url", url);
                map.put("duration", String.valueOf(cost));
                // The pushId goes into the event as "id" only when present; null params simply
                // omit it.
                if (params != null && params.containsKey("pushId")) {
                    map.put("id", params.get("pushId"));
                }
                EventLogger.logUserEvent("ysdkAntiWebviewBuildCost", 0, "webview build cost", map, System.currentTimeMillis(), true);
            }
        });
    }

    /**
     * When the dialog switch is off, listener must be non-null; the handler cases and onResult
     * check it before calling.
     */
    private void notifyLoginLimit(AntiAddictRet ret) {
        if (dialogSwitch) {
            showFloatingWindow(ret);
        } else {
            listener.onLoginLimitNotify(ret);
        }
    }

    private void notifyTimeLimit(AntiAddictRet ret) {
        if (dialogSwitch) {
            showFloatingWindow(ret);
        } else {
            listener.onTimeLimitNotify(ret);
        }
    }

    /**
     * Logs one event per instruction; opportunity is "login" from handleInstruction and "time"
     * from the duration callback.
     */
    private void reportInstruction(AntiAddictRet ret, String opportunity) {
        if (ret == null) {
            return;
        }
        Map map = new HashMap();
        map.put("Instruction_type", String.valueOf(ret.type));
        map.put("Instruction_name", ret.getTraceRuleName());
        map.put("Instruction_rulefamily", ret.ruleFamily);
        map.put("Instruction_opportunity", opportunity);
        map.put("Instruction_title", ret.title);
        map.put("Instruction_content", ret.content);
        map.put("Instruction_url", ret.url);
        EventLogger.logUserEvent("YSDK_Instruction_Request",
                0, "anti addiction instruction", map, System.currentTimeMillis(), true);
    }

    private void runWhenActivityResumed(final Runnable runnable) {
        Activity activity = ShellContext.getInstance().getActivity();
        // An activity that is missing, finishing or without a window or decor view drops the
        // runnable with only a log, so any page callback for it never fires.
        if (activity == null || activity.isFinishing() || activity.getWindow() == null ||
                activity.getWindow().getDecorView() == null) {
            Logger2.i("YSDK", "show real name window fail" +
                    " because cur activity is invalid");
            return;
        }
        Logger2.d("YSDK", "loadUrlWhenActivityResumed= " + activity.toString());
        // Posting to the decor view runs the runnable later on the UI thread.
        activity.getWindow().getDecorView().post(runnable);
    }

    private void loadUrl(final String url, final HashMap params,
                         final WebPageController.Callback callback) {
        Logger2.d("YSDK", "TelreRoModule loadUrl");
        // The measured span ends once the runnable is posted; the page itself opens later, when
        // the posted runnable runs.
        long start = System.currentTimeMillis();
        runWhenActivityResumed(new Runnable() {
            @Override
            public void run() {
                Logger2.d("YSDK", "loadUrlWhenActivityResumed");
                WebPageOpener.open(ShellContext.getInstance().getWindowContext(),
                        url, null, 2, params, callback);
            }
        });
        // Reported even when runWhenActivityResumed dropped the runnable.
        reportWebviewCost(System.currentTimeMillis() - start, url, params);
    }

    @Override
    public void onResult(int retCode, AntiAddictRet ret) {
        // Nothing is shown without a listener. retCode 1 raises a login notice and 2 a time
        // notice; other codes are ignored.
        if (listener == null) {
            return;
        }
        if (retCode == 1) {
            notifyLoginLimit(ret);
        }
        if (retCode == 2) {
            notifyTimeLimit(ret);
        }
    }

    @Override
    public void setListener(AntiAddictListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRegisterCloseListener(AntiRegisterWindowCloseListener l) {
        this.windowCloseListener = l;
    }

    @Override
    public void setCertificationCallback(final QueryCertificationCallback callback) {
        // A null callback skips the query entirely.
        if (callback == null) {
            return;
        }
        UserLoginRet ret = new UserLoginRet();
        // The fresh UserLoginRet is filled from the stored login record, which supplies the login
        // type, platform, open id and token for the query.
        UserApi.getInstance().fillLoginRecord(ret);
        CertificationRequest req = new CertificationRequest(ret.getLoginType(), ret.platform,
                ret.open_id, ret.getAccessToken(), new ResponseCallback() {
            @Override
            public void onResponse(Object object) {
                // The response is cast directly to CertificationResponse and its certification
                // value handed to the caller's callback.
                onCertification((CertificationResponse) object);
            }

            /**
             * 将实名查询结果交给回调
             */
            public void onCertification(CertificationResponse response) {
                callback.onQueryCertification(response.getCertification());
            }
        });
        getDispatcher().enqueue(req);
    }

    @Override
    public void handleRet(AntiAddictRet ret, long consume) {
        // Reports execution of an instruction to the server and logs a matching event; null is
        // ignored.
        if (ret == null) {
            return;
        }
        CertificationParams params = new CertificationParams();
        params.instrTraceId = ret.getTraceId();
        // consume is taken as milliseconds and truncated to whole seconds, e.g. 125400 ms gives
        // 125.
        params.execTime = (int) (consume / 1000);
        params.ruleName = ret.getTraceRuleName();
        // 登录信息
        UserLoginRet userLoginRet = UserApi.getInstance().getLoginRecord();
        // The stored login's open_id serves as signKey, as in the timing requests.
        params.signKey = userLoginRet.open_id;
        params.platform = ePlatform.getEnum(userLoginRet.platform);
        ReportExecuteRequest req = new ReportExecuteRequest(params);
        getDispatcher().enqueue(req);

        Map map = new HashMap();
        map.put("antiAddcitRuleFamily", ret.ruleFamily);
        map.put("antiAddcitRuleName", ret.getTraceRuleName());
        map.put("antiAddcitTraceId", ret.getTraceId());
        // consume fills the argument that other logUserEvent calls here fill with
        // System.currentTimeMillis().
        EventLogger.logUserEvent("YSDK_Anti_Addiction", 0,
                "execute antiaddic instruction", map, consume, true);
    }

    void handleInstruction(AntiAddictRet ret, VisitorLoginModel visitor,
                           TelreRoListener2 listener, boolean onlyInvoke2) {
        // Every instruction replaces pendingInstruction, so with several instructions clearState
        // and resetSession act on the last one only.
        final JudgeResult info = new JudgeResult(ret, visitor, listener);
        pendingInstruction = info;
        // A string switch throws on a null ruleFamily, so callers must pass instructions with a
        // rule family set.
        switch (ret.ruleFamily) {
            case "xg_smrz": {
                Message msg;
                // With onlyInvoke2 only the visitor decision runs and the method returns without
                // reportInstruction.
                if (onlyInvoke2) {
                    // visitorSwitch 1 with loginState 0 marks play as limited, reports failure and
                    // shows the visitor flow (message 4); any other combination fires the close
                    // callback and cancels.
                    if (visitor.visitorSwitch == 1 && visitor.loginState == 0) {
                        setFloatVisible(true);
                        listener.onFailure();
                        msg = Message.obtain();
                        msg.what = 4;
                        msg.obj = info;
                        handler.sendMessage(msg);
                    } else {
                        notifyClose();
                        listener.onCancel();
                    }
                    return;
                }
                // The listener hears onComplete before the real-name page opens, since message 1
                // is handled later on the main thread.
                listener.onComplete();
                setAccountId("user need register real name");
                msg = Message.obtain();
                msg.what = 1;
                msg.obj = info;
                handler.sendMessage(msg);
                reportInstruction(ret, "login");
                break;
            }
            default: {
                // Other families hand the instruction to the listener and then post it as a login
                // notice (message 2).
                listener.onResult(ret);
                setAccountId("user has login anti-addict limit");
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = ret;
                handler.sendMessage(msg);
                reportInstruction(ret, "login");
                break;
            }
        }
    }

    @Override
    public void setAccountId(String accountId) {
        // Writes the message to Logcat only when debug output is on; nothing else uses the
        // argument.
        if (debugEnabled) {
            Log.d("YSDK_ZenvaRio", accountId);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // debugEnabled is static, so this setting covers every instance.
        debugEnabled = enabled;
    }

    @Override
    public boolean checkLoginRules(JSONObject rules, JSONObject visitorLogin,
                                   TelreRoListener2 listener, boolean onlyInvoke2) {
        // With the switch off or no usable instructions, gameTimeLimited is cleared and false is
        // returned, telling the caller no rule was applied.
        if (!telreRoSwitch) {
            setFloatVisible(false);
            return false;
        }
        LoginJudgeModel loginJudge = new LoginJudgeModel(rules);
        if (loginJudge.ret == -1 || loginJudge.instructions == null
                || loginJudge.instructions.size() <= 0) {
            setFloatVisible(false);
            return false;
        }
        VisitorLoginModel visitorLoginModel = new VisitorLoginModel(visitorLogin);
        // Each instruction is handled in turn, so the listener may be called once per instruction.
        for (SingleInstructionModel instruction : (List<SingleInstructionModel>) loginJudge.instructions) {
            AntiAddictRet ret = new AntiAddictRet(instruction, loginJudge.traceId);
            handleInstruction(ret, visitorLoginModel, listener, onlyInvoke2);
        }

        return true;
    }

    /**
     * 获取任务调度器
     *
     */
    RequestManager getDispatcher() {
        return RequestManager.getInstance();
    }

    @Override
    public void isCertificated() {
        // 游戏已经开始
        if (gameStarted) {
            setAccountId("resetGameStartFromBackground");
            UserLoginRet lastRet = UserApi.getInstance().getLoginRecord();
            // 计时任务已存在时不再重复开始
            if (hasGameDuration()) {
                return;
            }
            JudgeTimingParams params = new JudgeTimingParams();
            params.factType = 11;
            params.platform = ePlatform.getEnum(lastRet.platform);
            params.signKey = lastRet.open_id;
            params.visitorSwitch = gameTimeLimited ? 1 : 0;
            DurationQueryCallback durationCallback = new DurationQueryCallback();
            // This timing request has no callback; only the GameDurationTask receives
            // durationCallback.
            JudgeTimingRequest request = new JudgeTimingRequest(params, null);
            getDispatcher().enqueue(request);
            GameDurationTask task = new GameDurationTask(durationCallback, gameTimeLimited);
            getTaskTimer().add(task);
        }
    }

    @Override
    public void resetSession() {
        // Resends the last instruction as message 1, which reopens the real-name page and reports
        // execution again, whatever that instruction's rule family was.
        if (pendingInstruction != null) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = pendingInstruction;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void setFloatVisible(boolean visible) {
        // Sets the static gameTimeLimited, which becomes visitorSwitch 1 or 0 in every timing
        // request, is passed to new tasks and is what isBlocked returns.
        this.gameTimeLimited = visible;
    }

    com.tencent.ysdk.shell.framework.m.TaskTimer getTaskTimer() {
        return com.tencent.ysdk.shell.framework.m.TaskTimer.getInstance();
    }

    @Override
    public void setGameBackground() {
        // Stops the running task and reports its duration but leaves gameStarted set, so
        // isCertificated can start a new task later.
        if (gameStarted) {
            setAccountId("setGameBackground");
            if (hasGameDuration()) {
                // 结束当前计时并上报时长
                GameDurationTask task = (GameDurationTask) getTaskTimer().get("YSDKGameDuration");
                // Elapsed seconds must be read before the task is removed; e.g. 300 s of play is
                // sent as duration 300.
                int duration = task.getElapsedSeconds();
                getTaskTimer().remove("YSDKGameDuration");
                UserLoginRet userLoginRet = UserApi.getInstance().getLoginRecord();
                JudgeTimingParams params = new JudgeTimingParams();
                params.factType = 13;
                params.platform = ePlatform.getEnum(userLoginRet.platform);
                params.signKey = userLoginRet.open_id;
                params.duration = duration;
                params.visitorSwitch = gameTimeLimited ? 1 : 0;
                // No callback, so instructions in the reply to this report are not acted on.
                JudgeTimingRequest request = new JudgeTimingRequest(params, null);
                getDispatcher().enqueue(request);
            }
        }
    }

    @Override
    public boolean shouldShowDialog() {
        // Ends the session; it needs a started session and a logged-in user.
        if (!gameStarted) {
            setAccountId("setGameEnd false: 未设置游戏开始，无法设置游戏结束");
            return false;
        }
        UserLoginRet userLoginRet = getLoginRet();
        if (TextUtils.isEmpty(userLoginRet.open_id)) {
            setAccountId("setGameEnd false: 用户未登录，无法设置游戏结束");
            return false;
        }
        // gameStarted is cleared before the task check, so a session whose task was already
        // stopped in the background still ends and will not be restarted.
        gameStarted = false;
        if (!hasGameDuration()) {
            setAccountId("setGameEnd false: 任务未开始，无需设置游戏结束");
            setAccountId("setGameEnd false: 设置游戏结束失败");
            return false;
        }
        GameDurationTask task = (GameDurationTask) getTaskTimer().get(
                "YSDKGameDuration");
        // 获取计时时间
        int duration = task.getElapsedSeconds();
        // Removing the task makes hasGameDuration false, letting the next isDialogEnabled register
        // a new one.
        getTaskTimer().remove("YSDKGameDuration");

        JudgeTimingParams params = new JudgeTimingParams();
        params.factType = 13;
        params.platform = ePlatform.getEnum(userLoginRet.platform);
        params.signKey = userLoginRet.open_id;
        params.duration = duration;
        params.visitorSwitch = gameTimeLimited ? 1 : 0;
        DurationQueryCallback endCallback = new DurationQueryCallback();
        // Unlike the background report, the end report has a callback, so time-limit instructions
        // in the reply are shown.
        JudgeTimingRequest endRequest = new JudgeTimingRequest(params, endCallback);
        getDispatcher().enqueue(endRequest);
        setAccountId("setGameEnd: success");
        return true;
    }

    @Override
    public boolean isDialogEnabled() {
        // Starts a session only with the switch on, a logged-in user with open id and token, and
        // the app in the foreground; each failure logs its reason and returns false.
        if (!telreRoSwitch) {
            setAccountId("setGameStart false: 未开启实名认证开关");
            return false;
        }
        UserLoginRet userLoginRet = getLoginRet();
        if (TextUtils.isEmpty(userLoginRet.open_id)) {
            setAccountId("setGameStart false: 用户未登录，游戏时长统计需要用户登录后使用");
            return false;
        }
        if (TextUtils.isEmpty(userLoginRet.getAccessToken())) {
            setAccountId("setGameStart false: 用户未登录，游戏时长统计需要用户登录后使用");
            return false;
        }
        if (!com.tencent.ysdk.shell.framework.AppProcess.isForeground()) {
            setAccountId("setGameStart false: 当前应用不在前台，无法设置游戏开始");
            return false;
        }
        // Set before the duplicate check, so a repeated call returns false yet keeps the session
        // marked as started.
        gameStarted = true;
        // 计时任务已存在
        if (hasGameDuration()) {
            setAccountId("setGameStart false: 游戏已调用开始，无需再次调用，如果想结束时长统计，请调用setGameEnd()");
            return false;
        }
        setAccountId("setGameStart: success");
        JudgeTimingParams params = new JudgeTimingParams();
        params.factType = 11;
        params.platform = ePlatform.getEnum(userLoginRet.platform);
        params.signKey = userLoginRet.open_id;
        params.visitorSwitch = gameTimeLimited ? 1 : 0;
        // One callback instance serves both the start request and the task, so both update
        // remainingTime.
        DurationQueryCallback durationCallback = new DurationQueryCallback();
        JudgeTimingRequest request = new JudgeTimingRequest(params, durationCallback);
        getDispatcher().enqueue(request);
        GameDurationTask task = new GameDurationTask(durationCallback, gameTimeLimited);
        // Registered under "YSDKGameDuration", the key that hasGameDuration, setGameBackground and
        // shouldShowDialog look up.
        getTaskTimer().add(task);
        return true;
    }

    UserLoginRet getLoginRet() {
        return UserApi.getInstance().getLoginRecord();
    }

    boolean hasGameDuration() {
        Object value = getTaskTimer().get("YSDKGameDuration");
        // Something else stored under the same key does not count as a running task.
        if (value instanceof GameDurationTask) {
            return true;
        }
        return false;
    }

    @Override
    public void notifyClose() {
        // Routed through the handler so the close callback runs on the main thread.
        Message msg = Message.obtain();
        msg.what = 5;
        handler.sendMessage(msg);
    }

    @Override
    public boolean isBlocked() {
        // Returns the static flag set by setFloatVisible and checkLoginRules.
        return gameTimeLimited;
    }

    /**
     * 计时请求回调，下发的时长限制指令交给 handler 处理
     */
    class DurationQueryCallback implements ResponseCallback {
        @Override
        public void onResponse(Object object) {
            onDurationResult((JudgeTimingResponse) object);
        }

        public void onDurationResult(JudgeTimingResponse response) {
            // A non-zero retCode is ignored and leaves remainingTime unchanged.
            if (response.retCode != 0) {
                return;
            }
            // Stored even when no instructions follow, so getRemainingMinutes reflects the latest
            // successful reply.
            remainingTime = response.getDuration();
            // 没有指令下发
            if (response.getInstructions() == null || response.getInstructions().size() <= 0) {
                return;
            }
            // 存在指令下发
            for (SingleInstructionModel instruction : (List<SingleInstructionModel>) response.getInstructions()) {
                setAccountId("user has time anti-addict limit");
                AntiAddictRet ret = new AntiAddictRet(instruction, response.getTraceId());
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = ret;
                handler.sendMessage(msg);
                reportInstruction(ret, "time");
            }
        }
    }

    @Override
    public int getRemainingMinutes() {
        // Returns the duration from the last successful timing reply as is, with no unit
        // conversion, and 0 before any reply.
        return remainingTime;
    }

}
