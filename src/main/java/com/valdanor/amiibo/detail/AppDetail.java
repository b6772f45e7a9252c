/*
 * Holds the promoted app's version, developer, name, permission link and privacy-policy link.
 * Every field starts null and is set only through its setter, so a reader sees null for any setter
 * that has not been called.
 */
package com.valdanor.amiibo.detail;

/**
 * The app an advert promotes, as the ad server describes it.
 */
public class AppDetail {
    /**
     * The setters store whatever reference they are given, null included, without checking it.
     */
    private String appVersion;
    private String developer;
    private String appName;
    private String permissionLink;
    private String privacyPolicyLink;

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPermissionLink(String permissionLink) {
        this.permissionLink = permissionLink;
    }

    public void setPrivacyPolicyLink(String privacyPolicyLink) {
        this.privacyPolicyLink = privacyPolicyLink;
    }
}
