/*
 * Declares a log output that is wired with a listener and a record sink, started, and then given
 * tagged messages with a level byte and an int code.
 */
package com.oplus.log;

import com.oplus.log.core.CoreListeners;
import com.oplus.log.core.LogRecord;

public interface LogWriter {
    void setListener(CoreListeners.Listener listener);

    void setRecordSink(LogRecord logRecord);

    void start();

    void write(String tag, String message, byte level, int code);
}
