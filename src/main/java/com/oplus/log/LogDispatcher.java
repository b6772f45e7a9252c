/*
 * Filters one log line by level and sends it to a sink and, if append is set, to Android logcat.
 * Each output has its own threshold from the handler base class, compared with level using
 * greater-or-equal.
 */
package com.oplus.log;

import android.text.TextUtils;
import android.util.Log;

import com.oplus.log.sink.LogSink;
import com.oplus.log.handler.LogHandler;

/**
 * LogDispatcher is used to filter the log by level, then dispatch it to sink and android's logcat.
 */
public final class LogDispatcher extends LogHandler {
    private final LogSink sink;

    public LogDispatcher(LogSink sink) {
        this.sink = sink;
    }

    @Override
    public final void handle(String tag, String info, boolean append, byte level) {
        // TextUtils.isEmpty is true for null as well as "", so a null or empty tag or info drops
        // the message before either output.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(info)) {
            return;
        }
        // a level of -1 means the output is closed
        if (getSinkLevel() != -1 && level >= getSinkLevel() && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(info) && sink != null) {
            sink.write(tag, info, level, getProcessId());
        }
        // The append flag gates only logcat; the sink write above does not depend on it.
        if (append) {
            if (getLogcatLevel() != -1 && level >= getLogcatLevel()) {
                // Levels 1 to 5 map to verbose through error; any other level can pass the
                // threshold yet print nothing, e.g. level 6 with logcat level 3 matches no case.
                switch (level) {
                    case (byte) 0x01:
                        Log.v(tag, info);
                        break;
                    case (byte) 0x02:
                        Log.d(tag, info);
                        break;
                    case (byte) 0x03:
                        Log.i(tag, info);
                        break;
                    case (byte) 0x04:
                        Log.w(tag, info);
                        break;
                    case (byte) 0x05:
                        Log.e(tag, info);
                        break;
                }
            }
        }
    }
}
