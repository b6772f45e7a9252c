package com.valdanor.amiibo;

/**
 * How a reward video was closed: after it played to the end, or skipped before.
 */
public enum CloseType {
    COMPLETE,
    SKIP
}
