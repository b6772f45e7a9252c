/*
 * Callbacks the engine uses to reach its host. Through them it starts intents, animates, shows,
 * hides, closes or pauses, and configures elements from string arguments. It also loads or creates
 * bitmaps, fires named events carrying sizes, durations and parameter maps, forwards touch and
 * fling motion events, binds views and dispatches actions. Only the signatures are defined here,
 * so all behaviour lies in the implementing host.
 */
package com.obrenix.adengine.lk_interfaces;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

public interface ElementHost {
    void startIntent(Intent intent);

    void animateTo(String viewId, float value, boolean useFrame, boolean durationLimited);

    void show();

    void hide();

    void close();

    void setDuration(long milliseconds);

    void configure(String id, String[] imageArgs, String text, String[] textArgs, String effectName, String mask, String[] maskArgs, String[] touchArgs);

    void pauseHost();

    BitmapProvider loadImage(String resource, float density, int options);

    BitmapProvider createBitmapSource(int width, int height, Bitmap.Config config);

    void fireEvent(String event, int width, int height, int duration, Map params);

    void fireEventParams(String event, int width, int height, int duration, Map params);

    void fireEventLong(String event, int width, int height, int duration, Map params);

    void fireEventMap(String event, int width, int height, Map params);

    void dispatchDown(MotionEvent event, int width, int height);

    void dispatchMove(MotionEvent event, int width, int height);

    void dispatchUp(MotionEvent event, int width, int height);

    void dispatchFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY);

    void fireEventText(String viewName, int index, String text);

    void fireEventTextMap(String viewName, int index, String text, Map params);

    void bindView(View view, Map params);

    void dispatchAction(String action);

    void setArgs(String viewId, String[] args);
}
