package com.valdanor.policy;

import com.valdanor.crash.ExceptionBean;

import java.util.Map;

/**
 * A host source of extra crash parameters, told of each crash.
 */
public interface ConfigSource {
    Map<String, String> getParams();

    void onCrash(ExceptionBean bean);
}
