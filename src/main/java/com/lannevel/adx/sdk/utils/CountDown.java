package com.lannevel.adx.sdk.utils;

import android.os.CountDownTimer;

/**
 * Countdown with a tick each interval (the splash skip button).
 */
public abstract class CountDown extends CountDownTimer {

    public CountDown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
