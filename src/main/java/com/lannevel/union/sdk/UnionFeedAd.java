/*
 * Wrapper contract for one loaded feed ad, either template-rendered through getFeedView or drawn
 * by the caller and then registered. The wrapper holds its interaction listener and dislike
 * callback through getter and setter pairs, so a caller can replace them after load; the load
 * listener returns a list of ads.
 */
package com.lannevel.union.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.lannevel.union.sdk.ad.AdRecord;

import java.util.List;

public interface UnionFeedAd {
    AdRecord getAdInfo();

    void setAdInfo(AdRecord adInfo);

    /** 信息流广告的 View（模板广告）或 null（自渲染广告由调用方用 getAdInfo 的素材绘制） */
    View getFeedView();

    /** 自渲染广告：调用方用素材绘制后交出容器与可点击的 View，展示与点击经 InteractionListener 回调并上报 */
    void registerInteraction(ViewGroup container, View clickView);

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    DislikeCallback getDislikeCallback();

    void setDislikeCallback(DislikeCallback callback);

    String getCacheTime();

    String getCpm();

    String getWfSort();

    boolean isValid();

    String source();

    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdClose();

        void onRenderFail(View view, String msg, int code);
    }

    interface DislikeCallback {
        /**
         * Reports the chosen dislike entry by its position and text, plus an enforce flag.
         */
        void onSelected(int position, String value, boolean enforce);
    }

    interface UnionFeedAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionFeedAd> ads);
    }
}
