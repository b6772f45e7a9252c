package com.oplus.log.message;

import com.oplus.log.sink.base.AbstractSink;

import java.util.HashMap;

/**
 * an entity class which include base parameter of one log message,
 * such as log content, log tag, and so on.
 */
public final class LogMessage {
    public Object payload;
    public String tag;
    public byte level;
    public long timestamp;
    public String threadName;
    public HashMap<String, String> extras;
    private AbstractSink filter = null;
    private Boolean cachedFlag = null;

    /**
     * @param payload log content
     * @param tag log tag
     * @param threadName log thread name
     * @param level log level
     * @param extras extra parameters
     * */
    public LogMessage(String tag, Object payload, byte level, String threadName, HashMap<String, String> extras) {
        this.payload = payload;
        this.tag = tag;
        this.level = level;
        // Time is taken at construction, not when a sink later writes the message.
        this.timestamp = System.currentTimeMillis();
        this.threadName = threadName;
        this.extras = extras;
        this.filter = null;
    }
}
