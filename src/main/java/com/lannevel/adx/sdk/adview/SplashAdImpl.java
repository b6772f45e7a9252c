/*
 * Builds the splash view for one bid. It inflates the layout, loads the first asset's image with
 * Glide, reports fill and show to LiquidAdTracker, and runs a countdown on the skip label. The ad
 * ends in one of three ways: the countdown finishes and a skip is posted one second later, the
 * user taps the image, or the user taps the skip label. Either tap cancels the countdown and any
 * posted skip, so the listener hears one outcome. The listener is read when each event fires, so
 * it may be set after getView, except for onAdShow.
 */
package com.lannevel.adx.sdk.adview;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdChecker;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.utils.CountDown;

import java.util.concurrent.TimeUnit;

public final class SplashAdImpl implements LiquidSplashAd {
    private static final String TAG = "SplashAdImpl";

    /**
     * May be null; getView then returns null and getType returns 0.
     */
    private AdItem.Bid bid;
    private InteractionListener interactionListener;
    private LiquidAdDownloadListener downloadListener;

    public SplashAdImpl(AdItem.Bid bid) {
        this.bid = bid;
    }

    @Override
    public View getView() {
        if (bid == null) {
            return null;
        }

        // The wait time is in milliseconds. The first label uses TimeUnit.toSeconds, which
        // truncates, so 4500 shows 4 while 5000 shows 5.
        final long slotWaitTime = bid.getSlotWaitTime();

        final View view = LayoutInflater.from(AdTool.getAdTool().getContext()).inflate(
                R.layout.ad_view_type_splash, null);

        final ImageView splashImage = (ImageView) view.findViewById(R.id.splash_image);

        final TextView jumpButton = (TextView) view.findViewById(R.id.splash_jump_button);

        final Resources resources = AdTool.getAdTool().getContext().getResources();

        final String jumpText = resources.getString(R.string.splash_ad_jump);

        String htmlText = "";
        if (!TextUtils.isEmpty(jumpText)) {
            htmlText = String.format(jumpText, TimeUnit.MILLISECONDS.toSeconds(slotWaitTime));
        }
        jumpButton.setText(Html.fromHtml(htmlText));
        //广告填充
        LiquidAdTracker.fill(bid);
        //广告show出来
        LiquidAdTracker.show(bid);

        // Prefers getImg of the first asset and falls back to getImg2. If both are null, no load
        // starts and the image view keeps its layout content.
        final AdItem.Bid.Admnative.Assets.Img img;
        AdItem.Bid.Admnative.Assets.Img imgTmp = bid.getAdmnative().getAssets().get(0).getImg();
        if (imgTmp != null) {
            img = imgTmp;
        } else {
            img = bid.getAdmnative().getAssets().get(0).getImg2();
        }

        if (img != null) {
            // Placeholder and error use the same default background, so a slow or failed load
            // still shows it.
            Glide.with(splashImage.getContext())
                    .load(img.getUrl())
                    .placeholder(R.drawable.ad_splash_default_bg)
                    .error(R.drawable.ad_splash_default_bg)
                    .into(splashImage);
        }

        final Handler skipHandler = new Handler(Looper.getMainLooper());
        // The countdown is built with one second less than the wait time and a 1000 step. The +1
        // in onTick and the 1000 ms delay in onFinish give back that second.
        final CountDown countDown = new CountDown(slotWaitTime - 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick reporting 3000 ms left gives round(3.0)+1 = 4, and 2600 ms gives
                // round(2.6)+1 = 4.
                int SecondTime = (int) Math.round(millisUntilFinished / 1000.0) + 1;
                Log.d(TAG, "waitTime:" + slotWaitTime + " Second=" + SecondTime + "millisUntilFinished:" + millisUntilFinished);
                String htmlText = "";
                if (!TextUtils.isEmpty(jumpText)) {
                    htmlText = String.format(jumpText, SecondTime);
                }
                jumpButton.setText(Html.fromHtml(htmlText));
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "waitTime:" + slotWaitTime + "Second=" + "1" + "CountDownTimer onFinish");
                // The label is pinned at 1 and a timeover is tracked before the delayed skip is
                // posted.
                jumpButton.setText(Html.fromHtml(String.format(jumpText, 1)));
                LiquidAdTracker.timeover(bid);

                skipHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (interactionListener != null) {
                            interactionListener.onAdSkip();
                        }
                    }
                }, 1000);
            }
        };
        countDown.start();

        splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown and pending skip are stopped before the click is reported, so no
                // automatic skip can follow a click.
                countDown.cancel();
                skipHandler.removeCallbacksAndMessages(null);
                if (interactionListener != null) {
                    interactionListener.onAdClick(view);
                }
                AdChecker.handleClick(splashImage, bid, 0, downloadListener);
            }
        });

        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip is tracked first. Clearing the handler drops a skip already posted by
                // onFinish, so onAdSkip is raised only once.
                LiquidAdTracker.skip(bid);
                countDown.cancel();
                skipHandler.removeCallbacksAndMessages(null);
                if (interactionListener != null) {
                    interactionListener.onAdSkip();
                }
            }
        });

        // Fires synchronously inside getView, before the caller gets the view, so only a listener
        // set beforehand receives it.
        if (interactionListener != null) {
            interactionListener.onAdShow(view);
        }

        Log.d(TAG, "Show ADX splash ad(slotId=" + bid.getSlotId() + ")");

        return view;
    }

    @Override
    public int getType() {
        // Returns the bid's action only for a non-null bid that AdChecker accepts, otherwise 0.
        if (bid != null && AdChecker.isValid(bid)) {
            return bid.getAction();
        }
        return 0;
    }

    @Override
    public String getUuid() {
        // The uuid and extra info are returned only when AdChecker reports the bid ready,
        // otherwise null.
        if (AdChecker.isReady(bid)) {
            return bid.getUuid();
        }
        return null;
    }

    @Override
    public String getExtraInfo() {
        if (AdChecker.isReady(bid)) {
            return bid.getExtraInfo();
        }
        return null;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public void setDownloadListener(LiquidAdDownloadListener listener) {
        downloadListener = listener;
    }
}
