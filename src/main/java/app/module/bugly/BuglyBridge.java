/*
 * Interface that BuglyApi casts the "bugly" module to when forwarding listeners.
 */
package app.module.bugly;

import com.tencent.ysdk.module.bugly.BuglyListener;

public interface BuglyBridge {

    /**
     * 设置Bugly回调监听器
     */
    void setListener(BuglyListener listener);
}
