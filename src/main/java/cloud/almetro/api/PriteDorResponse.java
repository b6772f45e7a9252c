/*
 * Parses the CloudCheckLoginV2 reply into the base response codes plus the data block's ret,
 * message and pf fields.
 */
package cloud.almetro.api;

import app.util.SafeJsonObject;
import app.storage.Logger2;

import com.tencent.ysdk.shell.framework.http.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PriteDorResponse extends BaseResponse {
    public JSONObject dataJson;
    public int dataRet;
    public String dataErrMsg;
    public String pfKey;
    public String pf;


    @Override
    public void handleResponse(SafeJsonObject result) {
        Logger2.debug("YSDK_FREE_LOGIN", "parseJson:" + (result != null ? result.toString() : ""));

        if (result != null) {
            try {
                // getInt, getJSONObject and getString throw when a key is missing, and the catch
                // stops parsing there. Fields read before the missing key keep their values and
                // later ones stay at their defaults. For example, a reply with code but no data
                // still sets retCode, errorCode and errorMsg.
                retCode = result.getInt("code");
                // errorCode mirrors the top-level code, and toString prints it as flag.
                errorCode = retCode;
                errorMsg = result.optString("errmsg");

                dataJson = result.getJSONObject("data");
                dataRet = dataJson.getInt("ret");
                dataErrMsg = dataJson.getString("errmsg");

                pf = dataJson.getString("pf");
                pfKey = dataJson.getString("pfKey");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "CloudGamePritedorResponse{" +
                "dataRet=" + dataRet +
                ", dataErrMsg='" + dataErrMsg + '\'' +
                ", mDataJson=" + dataJson +
                ", ret=" + retCode +
                ", flag=" + errorCode +
                ", msg='" + errorMsg + '\'' +
                '}';
    }
}
