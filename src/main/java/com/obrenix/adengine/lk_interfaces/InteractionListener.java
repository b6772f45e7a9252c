/*
 * Receives user interaction from a created view: close and reset, touch and fling motion events,
 * and named triggers. Some triggers carry extra sizes, delays, durations, text arguments or
 * parameter maps.
 */
package com.obrenix.adengine.lk_interfaces;

import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

public interface InteractionListener {
    void onClose();

    void onReset();

    void onTouch(MotionEvent event, int width, int height);

    void onTouchEnd(MotionEvent event, int width, int height);

    void onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY);

    void onTrigger(String viewId);

    void onTriggerWithArg(String viewId, int width, String arg);

    void onTriggerWithArgMap(String viewId, int width, String arg, Map args);

    void onTriggerTimed(String viewId, int width, int height, int delay, Map args);

    void onTriggerMapped(String viewId, int width, int height, Map args);

    void onTriggerLong(String viewId, int width, int height, int duration, Map args);

    void onViewEvent(View view, Map arg);

    void notifyTimed(String name, int number, int height, int delay, Map args);
}
