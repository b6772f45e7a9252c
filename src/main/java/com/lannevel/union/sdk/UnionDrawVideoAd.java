/*
 * Wrapper contract for one loaded draw video ad. The caller takes the view from getDrawView and
 * attaches three separate listeners: interaction events tagged with an int type, playback events
 * including progress as current position and duration, and custom item clicks for cancel, download
 * and title. The load listener returns a list, so one request can deliver several ads.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.ad.AdRecord;

import java.util.List;

public interface UnionDrawVideoAd {
    AdRecord getAdInfo();

    void setAdInfo(AdRecord adInfo);

    View getDrawView();

    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener listener);

    void setCustomItemClickListener(CustomItemClickListener listener);

    String getCacheTime();

    String getCpm();

    String getId();

    int getProType();

    String getSource();

    String getTitle();

    double getVideoDuration();

    String getWfSort();

    boolean isValid();

    void destroy();

    void release();

    void render();

    void resume();

    String source();

    interface InteractionListener {
        void onAdClick(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();
    }

    interface CustomItemClickListener {
        void onCancel();

        void onDownload();

        void onTitleClick(int type);
    }

    interface UnionDrawVideoAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionDrawVideoAd> ads);
    }
}
