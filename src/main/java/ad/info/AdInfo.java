/*
 * Holds one ad entry from the ad-info reply: picture URL, action text, and start and end times.
 * The two times can be set but have no getters.
 */
package ad.info;

public class AdInfo {
    private String picUrl;

    private String action;

    private long startTime;

    private long endTime;

    public String getPicUrl() {
        return picUrl;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getAction() {
        return action;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
