/*
 * Adapts a LogWriterImpl to the LogSink interface: the constructor binds the given record to it,
 * and write, flush and setListener forward to it, with flush mapped to the writer's start.
 */
package com.oplus.log.sink;

import com.oplus.log.core.CoreListeners;
import com.oplus.log.core.LogRecord;
import com.oplus.log.LogWriter;
import com.oplus.log.LogWriterImpl;

/**
 * @Description 日志流入数据源管道事件代理
 */
public class LogProxy implements LogSink {

    /**
     * Created at field initialisation, so it is already set when the constructor runs.
     */
    private LogWriter delegate = new LogWriterImpl();

    public LogProxy(LogRecord logRecord) {
        delegate.setRecordSink(logRecord);
    }

    @Override
    public final void flush() {
        if (delegate != null) {
            delegate.start();
        }
    }

    @Override
    public final void setListener(CoreListeners.Listener listener) {
        if (delegate != null) {
            delegate.setListener(listener);
        }
    }

    @Override
    public final void write(String tag, String message, byte level, int pid) {
        if (delegate != null) {
            delegate.write(tag, message, level, pid);
        }
    }
}
