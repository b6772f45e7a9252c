package com.oplus.log.handler;

import com.oplus.log.message.LogMessage;

/**
 * Receives the messages of the crash and network monitors.
 */
public interface LogListener {
    void onLog(LogMessage message);

    void onCrash(LogMessage message);
}
