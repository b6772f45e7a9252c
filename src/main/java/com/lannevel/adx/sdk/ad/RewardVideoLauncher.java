/*
 * Plays a loaded reward video in its own activity, found by the uuid that launch passes in the map
 * AdLoader fills. onCreate builds a full-screen VideoView with a close label, starts playback and
 * reports show and impression. A click goes to AdChecker.handleClick, completion grants the
 * reward, and destroying the activity reports close.
 */
package com.lannevel.adx.sdk.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.adview.RewardVideoAd2;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

/**
 * Full-screen player of an ADX reward video: shows it, rewards a full play, closes on the close button.
 */
public class RewardVideoLauncher extends Activity implements MediaPlayer.OnCompletionListener {
    private RewardVideoAd2 ad;
    private VideoView videoView;

    /**
     * Only the uuid crosses the intent; the ad object itself is taken from AdLoader.REWARD_ADS in
     * onCreate.
     */
    public static void launch(Activity activity, int orientation, String uuid, boolean preload) {
        Intent intent = new Intent(activity, RewardVideoLauncher.class);
        intent.putExtra("orientation", orientation);
        intent.putExtra("uuid", uuid);
        intent.putExtra("preload", preload);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uuid = getIntent().getStringExtra("uuid");
        // Removing the entry means each uuid plays at most once; a second launch with the same
        // uuid finds nothing and finishes.
        ad = uuid == null ? null : AdLoader.REWARD_ADS.remove(uuid);
        // An ad that was removed but is not ready still reaches onDestroy with ad set, so its
        // listener gets onAdClose without onAdShow.
        if (ad == null || !AdChecker.isReady(ad.bid)) {
            finish();
            return;
        }
        // Extra value 2 means landscape; any other value, including the default 1, means portrait.
        setRequestedOrientation(getIntent().getIntExtra("orientation", 1) == 2
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FrameLayout root = new FrameLayout(this);
        videoView = new VideoView(this);
        // -1 is MATCH_PARENT here, and -2 below is WRAP_CONTENT.
        root.addView(videoView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        TextView closeButton = new TextView(this);
        closeButton.setText(R.string.reward_video_close);
        root.addView(closeButton, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        setContentView(root);

        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and does not call onCompletion; a failed video therefore grants no reward.
                return true;
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdChecker.handleClick(view, ad.bid, 0, ad.getDownloadListener());
                if (ad.getInteractionListener() != null) {
                    // Playback position in whole seconds; for example, 4500 ms gives 4.
                    ad.getInteractionListener().onAdClick(videoView.getCurrentPosition() / 1000);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // isReady has checked that the asset list is not empty, so element 0 exists.
        videoView.setVideoPath(ad.bid.getAdmnative().getAssets().get(0).getVideoUrl());
        videoView.start();
        // Show and impression are tracked as soon as playback is started, before the first frame
        // is drawn.
        LiquidAdTracker.show(ad.bid);
        LiquidAdTracker.impress(ad.bid);
        if (ad.getInteractionListener() != null) {
            ad.getInteractionListener().onAdShow();
        }
    }

    /** A full play earns the reward. */
    @Override
    public void onCompletion(MediaPlayer player) {
        LiquidAdTracker.complete(ad.bid);
        LiquidRewardVideoAd.InteractionListener listener = ad.getInteractionListener();
        if (listener != null) {
            // onVideoComplete always comes before onRewardVerify.
            listener.onVideoComplete();
            listener.onRewardVerify();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fires on every destroy, whether through the close label, the back key or the system.
        if (ad != null && ad.getInteractionListener() != null) {
            ad.getInteractionListener().onAdClose();
        }
    }
}
