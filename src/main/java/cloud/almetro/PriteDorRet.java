/*
 * Converts a cloud-game login result into the login result type the YSDK user module works with.
 * fromLoginResult is the only builder here. A null CGUserInfo gives a failure with ret -1.
 * Otherwise it copies the user id, token, pf fields and platform, and for QQ it appends two
 * UserToken entries. accessToken is an extra field outside the base class and is printed by
 * toString.
 */
package cloud.almetro;

import app.cloud.loader.CGUserInfo;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserToken;

public class PriteDorRet extends UserLoginRet {
    /**
     * Starts as an empty string, so a failure result built from null user info prints
     * access_token='' rather than null.
     */
    public String accessToken = "";

    public PriteDorRet() {
        // Default platform for every instance. fromLoginResult overwrites it on success, while
        // failure and placeholder results keep it.
        platform = 8;
    }

    public static PriteDorRet fromLoginResult(CGUserInfo userInfo) {
        PriteDorRet priteDorRet = new PriteDorRet();
        if(userInfo == null){
            priteDorRet.ret = -1;
            priteDorRet.flag = 103104;
            return priteDorRet;
        }
        priteDorRet.ret = 0;
        priteDorRet.flag = 0;
        priteDorRet.open_id = userInfo.getCloudUserId();
        priteDorRet.accessToken = userInfo.getCloudToken();
        priteDorRet.pf = userInfo.getNote();
        priteDorRet.pf_key = userInfo.getExtra();
        priteDorRet.msg = "free login succ!";
        // Replaces the constructor default with the platform reported by userInfo, which also
        // decides the QQ branch below.
        priteDorRet.platform = userInfo.getPlatform().val();

        // Tokens are attached only for QQ. Type 2 takes its value from PriteDorManager rather
        // than from userInfo, and type 6 carries the access token that notifyLogin later re-tags.
        if (priteDorRet.platform == ePlatform.QQ.val()) {
            UserToken tokenOpenId = new UserToken();
            tokenOpenId.type = 2;
            tokenOpenId.value = PriteDorManager.getInstance().getCloudUserId();
            priteDorRet.token.add(tokenOpenId);

            UserToken tokenAccess = new UserToken();
            tokenAccess.type = 6;
            tokenAccess.value = priteDorRet.accessToken;
            priteDorRet.token.add(tokenAccess);
        }

        return priteDorRet;
    }

    @Override
    public String toString() {
        return "PriteDorRet{" +
                "access_token='" + accessToken + '\'' +
                ", platform=" + platform +
                ", open_id='" + open_id + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", pf='" + pf + '\'' +
                ", pf_key='" + pf_key + '\'' +
                ", create_timestamp=" + create_timestamp +
                ", update_timestamp=" + update_timestamp +
                ", token=" + token +
                ", ret=" + ret +
                ", flag=" + flag +
                ", msg='" + msg + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }
}
