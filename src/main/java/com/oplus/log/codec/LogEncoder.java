package com.oplus.log.codec;

/**
 * The encoder LogConfig carries for log files.
 */
public interface LogEncoder {
}
