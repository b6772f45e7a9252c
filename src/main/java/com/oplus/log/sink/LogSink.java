/*
 * Contract for a log destination that receives entries, flushes them and accepts a listener.
 */
package com.oplus.log.sink;

import com.oplus.log.core.CoreListeners;

/**
 * @Description 日志流入数据源
 */
public interface LogSink {

    void write(String tag, String message, byte level, int pid);

    void flush();

    void setListener(CoreListeners.Listener listener);
}
