/*
 * Immutable snapshot of the stored last wake timestamp and count, which WakeUpParams reads back to
 * enforce the daily limit.
 */
package ysdk.cloud.wakeup.model;

public class WakeUpRecord {

    private long timeStamp;
    private int count;

    public WakeUpRecord(long timeStamp, int count) {
        this.timeStamp = timeStamp;
        this.count = count;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getCount() {
        return count;
    }

}
