/*
 * Holds the launch parameters for a cloud game session and builds them through CGInfoBuilder. The
 * builder writes into one private CGInfo, and build() marks that same object valid and returns it,
 * so a builder should be used only once. An instance that never went through build(), including
 * the shared EMPTY, reports isValid false. setData hex-decodes the extra payload and derives
 * cgExtra and the YybInfo from the decoded JSON, and setLoginChannel derives the platform. Until a
 * setter runs, loginMode is 6, platform is None, source and the four host fields are null, and
 * most other strings are empty.
 */
package app.cloud.loader;

import android.text.TextUtils;

import app.crypto.HexUtils2;
import app.storage.Logger2;
import com.tencent.ysdk.framework.common.ePlatform;
import org.json.JSONObject;

public class CGInfo {
    /**
     * Shared invalid instance returned by empty(); its valid flag stays false because it never
     * goes through build().
     */
    private static final CGInfo EMPTY = new CGInfo();
    private String source;
    private String hostAppid;
    private String hostUserId;
    private String hostUserToken;
    private String cloudUserId = "";
    private String cloudUserToken = "";
    private String data = "";
    /**
     * Applies only when no builder sets a mode; CGInfoParser always sets one.
     */
    private int loginMode = 6;
    private String offerId = "";
    private String payToken = "";
    private int hostUserType;
    private String cgExtra = "";
    private int loginChannel;
    private ePlatform platform = ePlatform.None;
    /**
     * Only build() sets this to true.
     */
    private boolean valid;
    private String proxyCode = "";
    private String refreshToken = "";
    private YybInfo yybInfo = YybInfo.EMPTY;

    public static CGInfo empty() {
        return EMPTY;
    }

    /**
     * Accepts null, so a caller can test a parse result directly without a separate null check.
     */
    public static boolean isValid(CGInfo info) {
        return info != null && info.isValid();
    }

    @Override
    public String toString() {
        return "CGInfo{source='" + this.source + "', hostAppid='" + this.hostAppid + "', hostUserId='" + this.hostUserId + "', hostUserToken='" + this.hostUserToken + "', loginMode=" + this.loginMode + ", offerId='" + this.offerId + "', payToken='" + this.payToken + "', hostUserType=" + this.hostUserType + ", cloudUserId='" + this.cloudUserId + "', cloudUserToken='" + this.cloudUserToken + "', data='" + this.data + "', cgExtra='" + this.cgExtra + "', yybInfo=" + this.yybInfo + ", loginChannel=" + this.loginChannel + ", isValid=" + this.valid + ", platform=" + this.platform + ", proxyCode='" + this.proxyCode + "', refreshToken='" + this.refreshToken + "'}";
    }

    public String getCloudUserId() {
        return cloudUserId;
    }

    public ePlatform getPlatform() {
        return platform;
    }

    public String getPayToken() {
        return payToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public String getHostAppid() {
        return hostAppid;
    }

    public String getProxyCode() {
        return proxyCode;
    }

    public String getHostUserId() {
        return hostUserId;
    }

    public String getCloudUserToken() {
        return cloudUserToken;
    }

    public String getSource() {
        return source;
    }

    public String getOfferId() {
        return offerId;
    }

    public boolean isValid() {
        return valid;
    }

    public static class CGInfoBuilder {
        /**
         * The single target instance: each setter writes into it and build() returns it, so any
         * setter called after build() changes the object that was already returned.
         */
        private CGInfo info = new CGInfo();

        /**
         * Never returns null: empty input or text that is not JSON yields an empty object, and
         * lookups on it find no keys.
         */
        private JSONObject parseJson(String json) {
            if (TextUtils.isEmpty(json)) {
                return new JSONObject();
            }
            try {
                return new JSONObject(json);
            } catch (Exception e) {
                Logger2.debug("YSDK", e.getMessage());
                return new JSONObject();
            }
        }

        private String extractOthersExtra(JSONObject json) {
            String extra = json.optString("others_extra");
            // A missing or empty key becomes "none", the same marker that setData and
            // CGDebugInfo.parse treat as absent.
            return TextUtils.isEmpty(extra) ? "none" : extra;
        }

        private ePlatform platformFromCode(int code) {
            // Channel 0 maps to QQ and 1 to WX; CGInfoParser reads an absent loginChannel as 0, so
            // an input with no channel maps to QQ.
            switch (code) {
                case 0:
                    return ePlatform.QQ;
                case 1:
                    return ePlatform.WX;
                default:
                    return ePlatform.None;
            }
        }

        public CGInfo.CGInfoBuilder setOfferId(String offerId) {
            info.offerId = offerId;
            return this;
        }

        public CGInfo.CGInfoBuilder setPayToken(String payToken) {
            info.payToken = payToken;
            return this;
        }

        public CGInfo.CGInfoBuilder setCloudUserId(String cloudUserId) {
            info.cloudUserId = cloudUserId;
            return this;
        }

        public CGInfo.CGInfoBuilder setLoginChannel(int loginChannel) {
            info.loginChannel = loginChannel;
            // Keeps platform in step with the channel; no other setter changes platform.
            info.platform = this.platformFromCode(loginChannel);
            return this;
        }

        public CGInfo.CGInfoBuilder setHostUserId(String hostUserId) {
            info.hostUserId = hostUserId;
            return this;
        }

        public CGInfo.CGInfoBuilder setHostUserType(int hostUserType) {
            info.hostUserType = hostUserType;
            return this;
        }

        public CGInfo.CGInfoBuilder setSource(String source) {
            info.source = source;
            return this;
        }

        public CGInfo build() {
            // Marks the object valid without checking any field, so validity only means the
            // builder reached build().
            info.valid = true;
            return info;
        }

        public CGInfo.CGInfoBuilder setHostUserToken(String hostUserToken) {
            info.hostUserToken = hostUserToken;
            return this;
        }

        public CGInfo.CGInfoBuilder setProxyCode(String proxyCode) {
            info.proxyCode = proxyCode;
            return this;
        }

        public CGInfo.CGInfoBuilder setHostAppid(String hostAppid) {
            info.hostAppid = hostAppid;
            return this;
        }

        public CGInfo.CGInfoBuilder setLoginMode(int loginMode) {
            info.loginMode = loginMode;
            return this;
        }

        public CGInfo.CGInfoBuilder setCloudUserToken(String cloudUserToken) {
            info.cloudUserToken = cloudUserToken;
            return this;
        }

        public CGInfo.CGInfoBuilder setData(String data) {
            // The raw value is hex text; empty input or "none" counts as absent and leaves cgExtra
            // and yybInfo at their defaults.
            if (!TextUtils.isEmpty(data) && !"none".equals(data)) {
                data = HexUtils2.hexToString(data);
                info.data = data;
                // If the decoded text is not JSON, parseJson returns an empty object, so cgExtra
                // becomes "none" and yybInfo becomes YybInfo.EMPTY.
                JSONObject jsonObject = this.parseJson(data);
                info.cgExtra = this.extractOthersExtra(jsonObject);
                info.yybInfo = YybInfo.parse(jsonObject);
            } else {
                info.data = "";
            }
            return this;
        }
    }
}
