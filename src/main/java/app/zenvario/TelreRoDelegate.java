package app.zenvario;

import app.telrero.TelreRoListener2;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.json.JSONObject;

/**
 * Contract for the module registered as "zenvaRio". TelreRoManager forwards to it, partly
 * under other names: its openDialog calls isCertificated (timing resumed), notifyClose calls
 * setGameBackground, shouldShowDialog calls isDialogEnabled (game start) and isCertificated calls
 * shouldShowDialog (game end).
 */
public interface TelreRoDelegate {

    void clearState();

    boolean isBlocked();

    void setGameBackground();

    boolean shouldShowDialog();

    void onResult(int errorCode, AntiAddictRet result);

    void setListener(AntiAddictListener listener);

    void setRegisterCloseListener(AntiRegisterWindowCloseListener listener);

    void setCertificationCallback(QueryCertificationCallback callback);

    void handleRet(AntiAddictRet result, long elapsedSeconds);

    void setAccountId(String openId);

    void setEnabled(boolean enabled);

    boolean checkLoginRules(JSONObject config, JSONObject userInfo,
            TelreRoListener2 listener, boolean immediate);

    void isCertificated();

    void resetSession();

    void setFloatVisible(boolean visible);

    boolean isDialogEnabled();

    void notifyClose();

    int getRemainingMinutes();
}
