package com.valdanor.policy;

import java.util.List;

/**
 * The host's crash policy. Types: 1 crash, 2 anr, 3 handled, 4 xlog.
 */
public interface Policy {

    /**
     * True drops the crash whose stack lines are given.
     */
    boolean onFilter(List<String> backtrace);

    default void onStart() {
    }

    /**
     * Uploads allowed per day for a type.
     */
    default int getLimit(int type) {
        return 20;
    }

    /**
     * Least time in ms between two uploads of one stack for a type.
     */
    default long getDelay(int type) {
        return 10 * 60 * 1000L;
    }
}
