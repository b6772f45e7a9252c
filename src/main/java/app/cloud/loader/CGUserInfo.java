/*
 * Carries the result of a login. fromCgInfo copies the cloud user id, token, platform and login
 * mode out of a CGInfo and also keeps a reference to that CGInfo. fromCgInfo does not set
 * timeMillis, note or extra; callers fill them through the setters, and until then they are 0 and
 * empty strings.
 */
package app.cloud.loader;

import com.tencent.ysdk.framework.common.ePlatform;

public class CGUserInfo {
    private long timeMillis;
    private CGInfo cgInfo;
    private int loginMode;
    private ePlatform platform;
    private String cloudUserId;
    private String cloudToken;
    private String note = "";
    private String extra = "";

    /**
     * cgInfo must not be null, because its getters are called directly.
     */
    public static CGUserInfo fromCgInfo(CGInfo cgInfo) {
        CGUserInfo userInfo = new CGUserInfo();
        userInfo.cgInfo = cgInfo;
        
        String offerId = cgInfo.getOfferId();
        String payToken = cgInfo.getPayToken();
        
        userInfo.cloudUserId = cgInfo.getCloudUserId();
        userInfo.cloudToken = cgInfo.getCloudUserToken();
        userInfo.platform = cgInfo.getPlatform();
        userInfo.loginMode = cgInfo.getLoginMode();
        
        return userInfo;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public String getExtra() {
        return extra;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public String getCloudToken() {
        return cloudToken;
    }

    public CGInfo getCgInfo() {
        return cgInfo;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public ePlatform getPlatform() {
        return platform;
    }

    public String getCloudUserId() {
        return cloudUserId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getNote() {
        return note;
    }
}
