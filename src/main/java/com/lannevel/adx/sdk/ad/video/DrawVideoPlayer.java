/*
 * Extends the JzvdStd player so a draw video ad learns of each playback state change. Each
 * override first lets the library handle the state, then maps it onto the listener's callbacks.
 */
package com.lannevel.adx.sdk.ad.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * Video player of the ADX draw-video ad; tells its listener each change of the play state.
 */
public class DrawVideoPlayer extends JzvdStd {
    private VideoStateListener listener;

    public DrawVideoPlayer(Context context) {
        super(context);
    }

    public DrawVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoUrl(String url) {
        // Normal (not full-screen) mode, with an empty title.
        setUp(url, "", SCREEN_NORMAL);
    }

    public void setVideoStateListenerListener(VideoStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        if (listener != null) {
            listener.onPrepare();
        }
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (listener != null) {
            // Runs on every entry into the playing state, so onStart and onShow may fire more than
            // once for one video.
            listener.onStart();
            listener.onShow();
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        if (listener != null) {
            listener.onHide();
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (listener != null) {
            // onHide comes before onComplete, as on the pause path.
            listener.onHide();
            listener.onComplete();
        }
    }

    @Override
    public void onStateError() {
        super.onStateError();
        if (listener != null) {
            listener.onError();
        }
    }

    public interface VideoStateListener {
        void onStart();

        void onShow();

        void onHide();

        void onComplete();

        void onError();

        void onPrepare();
    }
}
