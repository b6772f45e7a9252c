/*
 * Shows one reward video full screen and turns player and button events into listener callbacks
 * and server reports. onCreate takes the request out of RequestStore by the posId extra, so a
 * saved request can be shown by one activity only. It then picks the cached file if one exists,
 * wires up the player and the close button, starts playback and reports the exposure with the
 * screen size. The completed flag, set when playback ends, decides whether a close counts as a
 * skip and which CloseType onDestroy reports along with the close event.
 */
package com.valdanor.amiibo.rewardvideo;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.huix.game.R;
import com.valdanor.amiibo.CloseType;
import com.valdanor.advert.FileCacheCleaner;
import com.valdanor.rewardvideo.AdManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the reward video of the request saved under the "posId" extra, from the cache when it was
 * downloaded, and reports its exposure when shown and its close when left. Its listener hears of the
 * show, a tap, the end (with the reward), a skip and the close.
 */
public class RewardVideoAdActivity extends Activity {

    /**
     * The reward videos waiting to be shown, by posId; the activity takes its own out.
     */
    public static class RequestStore {
        /**
         * The map is static and shared by every activity instance, so all access goes through the
         * two synchronized methods.
         */
        private static final Map<String, RewardVideoRequest> requests = new HashMap<>();

        public static synchronized void save(String posId, RewardVideoRequest request) {
            requests.put(posId, request);
        }

        /**
         * This removes the entry as it returns it, so a second take for the same posId gets null.
         */
        static synchronized RewardVideoRequest take(String posId) {
            return requests.remove(posId);
        }
    }

    private RewardVideoRequest request;
    private boolean completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = RequestStore.take(getIntent().getStringExtra("posId"));
        // Without a stored request, for example when the activity is recreated after its request
        // was already taken, the activity ends before any view is built or any report is sent.
        if (request == null) {
            finish();
            return;
        }
        String url = request.getInfo().getVideoUrl();
        // The cache file is named by the part of the URL after its last slash, so "a/b/clip.mp4"
        // looks up "clip.mp4". With no slash, lastIndexOf returns -1 and the whole URL is used.
        File cached = FileCacheCleaner.getCacheFile(url.substring(url.lastIndexOf('/') + 1));
        VideoView video = new VideoView(this);
        video.setVideoURI(cached.exists() ? Uri.fromFile(cached) : Uri.parse(url));
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completed = true;
                request.getAdListener().onVideoComplete();
                request.getAdListener().onReward();
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so the player does not call the
                // completion listener, completed stays false and the close is reported as a skip.
                return true;
            }
        });
        Button close = new Button(this);
        close.setText(R.string.rvad_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the end counts as a skip; after completion the button only closes
                // the activity.
                if (!completed) request.getAdListener().onSkippedVideo();
                finish();
            }
        });
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request.getAdListener().onAdClick();
            }
        });
        FrameLayout root = new FrameLayout(this);
        root.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        video.start();
        request.getAdListener().onAdShow();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        AdManager.getInstance().reportEvent(request, metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (request != null) {
            // request is null only when onCreate finished early, so close events are sent only for
            // a video that was shown.
            request.getAdListener().onAdClose(completed ? CloseType.COMPLETE : CloseType.SKIP);
            AdManager.getInstance().reportClose(request);
        }
    }
}
