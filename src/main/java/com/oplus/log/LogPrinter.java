/*
 * Declares level-specific logging calls taking a tag and message. Verbose and warn exist only with
 * the extra boolean flag, while debug, error and info also have forms without it.
 */
package com.oplus.log;

public interface LogPrinter {
    void debug(String tag, String message);

    void debug(String tag, String message, boolean flag);

    void error(String tag, String message);

    void error(String tag, String message, boolean flag);

    void info(String tag, String message);

    void info(String tag, String message, boolean flag);

    void verbose(String tag, String message, boolean flag);

    void warn(String tag, String message, boolean flag);
}
