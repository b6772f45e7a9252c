/*
 * Holds the fields of a guest verification reply and the two optional nested JSON objects.
 * handleResponse first runs parseCommon, which sets retCode. It calls parse only when retCode is
 * 0, so on any other code every public field keeps its default and both getters return null. parse
 * reads the plain fields first and then turns nested JSON text into JSONObject instances.
 */
package app.guest.login;

import android.text.TextUtils;

import app.storage.Logger2;
import app.util.SafeJsonObject;

import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.http.BaseResponse;

import org.json.JSONObject;

public class GuestVerifyResponse extends BaseResponse {
    public String msg = "";
    public String openId = "";
    public String openKey = "";
    public String pf = "";
    public String pfKey = "";
    public String regChannel = "";
    /**
     * Read from the "first" key; it stays 0 when parse is not reached or fails before this read.
     */
    public int firstFlag;
    /**
     * Null unless the reply carried non-empty text for judgeLoginData that is not the word null.
     */
    private JSONObject judgeLoginData;
    private JSONObject visitorLoginData;

    /**
     * Fields are set in the order below; if any read throws, the catch stops parsing there, so
     * fields before that point keep their parsed values and later ones keep their defaults.
     */
    private void parse(SafeJsonObject data) {
        try {
            firstFlag = data.getInt("first");
            msg = data.getString("msg");

            openId = data.getString("openid");
            openKey = data.getString("openkey");
            pf = data.getString("pf");
            pfKey = data.getString("pfKey");
            regChannel = data.getString("regChannel");

            if(data.has("judgeLoginData")){
                String judgeLoginDataStr = data.getString("judgeLoginData");
                // Empty text and the literal text "null" (in any case) are skipped, so the field
                // stays null instead of new JSONObject throwing on them.
                if(!TextUtils.isEmpty(judgeLoginDataStr) && !"null".equalsIgnoreCase(judgeLoginDataStr))
                    judgeLoginData = new JSONObject(judgeLoginDataStr);
            }

            if (data.has("visitorLoginData")) {
                // Uses optString where judgeLoginData uses getString; both results pass the same
                // empty and "null" checks.
                String visitorStr = data.optString("visitorLoginData");
                if(!TextUtils.isEmpty(visitorStr) && !"null".equalsIgnoreCase(visitorStr))
                    visitorLoginData = new JSONObject(visitorStr);
            }

            // The whole reply body is logged only in debug mode.
            if (ShellContext.getInstance().isDebugMode()) {
                Logger2.info("YSDK_RSP", "parseQQUserCheckSuccRespones: " + data.toString());
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void handleResponse(SafeJsonObject jsonData) {
        super.parseCommon(jsonData);
        // Fields are parsed only when retCode is 0; otherwise the body is just logged and every field
        // keeps its default.
        if (retCode == 0) {
            parse(jsonData);
        } else {
            Logger2.debug("YSDK_USER_GUEST", jsonData.toString());
        }
    }

    public JSONObject getJudgeLoginData(){
        return judgeLoginData;
    }

    public JSONObject getVisitorLoginData(){
        return visitorLoginData;
    }
}
