/*
 * Wraps one bid as a full-screen vertical video ad: the getters read the bid's first native asset,
 * and render() inflates the layout once and fills it. render() also wires player state callbacks
 * to tracking, animations and the caller's listeners. The caller sets listeners, calls render(),
 * then getView() to place the view, and startVideo() or a tap on the video area starts playback on
 * the main thread. onPrepare runs a detail-panel animation whose end slides in the player panel,
 * while destroy() nulls the shared bid, view, holder and listeners and cancels the animator.
 */
package com.lannevel.adx.sdk.adview;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdChecker;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;
import com.lannevel.adx.sdk.ad.widget.DrawVideoHolder;
import com.lannevel.adx.sdk.entity.AdItem.Bid;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

public final class DrawVideoAd implements LiquidDrawVideoAd {
    private Bid bid;
    private View view;
    private LiquidAdDownloadListener downloadListener;
    private InteractionListener interactionListener;
    private VideoCallbackListener videoCallbackListener;
    /**
     * Created together with view in render() and nulled in destroy(); callbacks posted for later
     * check it for null so they do nothing after destroy().
     */
    DrawVideoHolder holder;
    /**
     * The detail-panel animator from the most recent onPrepare, kept so a new prepare or destroy()
     * can cancel it before another starts.
     */
    private Animator animator;
    private boolean canInterruptVideoPlay;
    /**
     * Wall-clock ms of the last onShow; onHide subtracts it to get the exposure duration and then
     * resets it to 0.
     */
    private long lastShowTime = 0L;

    public DrawVideoAd(Bid bid) {
        this.bid = bid;
    }

    @Override
    public final String getId() {
        String id = "";
        // Without a bid carrying native content the id stays the empty string rather than null.
        if (bid != null && AdChecker.hasAdmnative(bid)) {
            id = String.valueOf(bid.getAdmnative().getAdId());
        }
        return id;
    }

    @Override
    public final int getType() {
        int type = 0;
        if (bid != null && AdChecker.hasAdmnative(bid)) {
            type = bid.getAction();
        }
        return type;
    }

    @Override
    public View getView() {
        // Detaching from any current parent lets the caller add the view to a new container
        // without it already having a parent; before render() this returns null.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        return view;
    }

    @Override
    public final String getActiveText() {
        String activityText = "立即查看 >";
        if (bid != null && AdChecker.hasAdmnative(bid)) {
            final int action = bid.getAction();
            // The bid's action picks the button label: 3 to 5, 9, 10 and 12, and 11 each have
            // their own text, and any other value keeps the default label.
            switch (action) {
                case 3:
                case 4:
                case 5:
                    activityText = "立即下载 >";
                    break;

                case 9:
                    activityText = "立即添加 >";
                    break;

                case 10:
                case 12:
                    activityText = "立即关注 >";
                    break;

                case 11:
                    activityText = "直接开聊 >";
                    break;
                default:
                    break;
            }
        }
        return activityText;
    }

    @Override
    public final void startVideo() {
        // Playback is posted to the main looper so startVideo() can be called from any thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (holder != null) {
                    // Releasing every Jzvd player first stops any other playing video, so only
                    // this ad's player runs.
                    Jzvd.releaseAllVideos();
                    holder.videoPlayer.startVideo();
                }
            }
        });
    }


    @Override
    public final String getTitle() {
        String title = "";
        if (bid != null && AdChecker.hasAdmnative(bid)) {
            // Only the first asset of the native content is read, as in the other getters.
            title = bid.getAdmnative().getAssets().get(0).getTitle();
            if (AdTool.getAdTool().isDebug()) {
                // In debug mode the ad system is appended for identification, e.g. title "Sale"
                // from system "x" becomes "Sale(x)".
                title = title + "(" + bid.getAdSystem() + ")";
            }
        }
        return title;
    }

    @Override
    public final String getDescription() {
        String description = "";
        if (bid != null && AdChecker.hasAdmnative(bid)) {
            description = bid.getAdmnative().getAssets().get(0).getData();
        }
        return description;
    }

    @Override
    public final double getDuration() {
        double duration = 0.0;
        if (bid != null && AdChecker.hasAdmnative(bid)) {
            duration = bid.getAdmnative().getAssets().get(0).getDuration();
        }
        return duration;
    }

    @Override
    public final String getIconUrl() {
        String url = "";
        if (bid != null && AdChecker.hasAdmnative(bid)) {
            url = bid.getAdmnative().getAssets().get(0).getLogoUrl();
        }
        return url;
    }

    @Override
    public final String getVideoUrl() {
        String videoUrl = "";
        if (bid != null && AdChecker.hasAdmnative(bid)) {
            videoUrl = bid.getAdmnative().getAssets().get(0).getVideoUrl();
        }
        return videoUrl;
    }

    @Override
    public final String getPayload() {
        if (AdChecker.isValid(bid)) {
            return bid.getAdSystem();
        }
        return null;
    }

    @Override
    public final String getUuid() {
        String uuid = null;
        if (AdChecker.isValid(bid)) {
            uuid = bid.getUuid();
        }
        return uuid;
    }

    @Override
    public final String getExtraInfo() {
        String extras = null;
        if (AdChecker.isValid(bid)) {
            extras = bid.getExtraInfo();
        }
        return extras;
    }

    @Override
    public final void render() {
        // The layout is inflated at most once; a second call returns early, so listeners and
        // onRenderSuccess are not set or fired again.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(AdTool.getAdTool().getContext());
            view = inflater.inflate(R.layout.ad_draw_video, null);
            holder = new DrawVideoHolder(view);
        } else {
            // don't render the holder view again.
            return;
        }

        String videoUrl = getVideoUrl();
        Log.d("LAD_UAD", "生成Draw视频流广告控件 video_url = " + videoUrl);

        holder.videoPlayer.setVisibility(View.VISIBLE);
        // This is a static field, so setting it here affects every DrawVideoPlayer, not only this
        // ad's.
        DrawVideoPlayer.NORMAL_ORIENTATION = 1;
        holder.videoPlayer.setVideoUrl(videoUrl);
        holder.videoPlayer.setVideoStateListenerListener(new DrawVideoPlayer.VideoStateListener() {
            @Override
            public void onStart() {
                Log.d("LAD_UAD", "Draw视频流广告开始播放");
                if (videoCallbackListener != null) {
                    videoCallbackListener.onVideoAdStartPlay();
                }
            }

            @Override
            public void onShow() {
                // Recorded so onHide can compute how long the ad stayed visible.
                lastShowTime = System.currentTimeMillis();
                if (holder != null) {
                    holder.coverView.setVisibility(View.GONE);
                    holder.playerPanel.setVisibility(View.GONE);
                }

                if(bid != null){
                    // Show and impression tracking fire on every onShow, not just the first.
                    LiquidAdTracker.show(bid);
                    LiquidAdTracker.impress(bid);
                }
            }

            @Override
            public void onHide() {
                // Exposure time is the gap since onShow, e.g. shown at 10,000 ms and hidden at
                // 13,500 ms reports 3,500 ms.
                LiquidAdTracker.exposure(bid, System.currentTimeMillis() - lastShowTime);
                lastShowTime = 0;
            }

            @Override
            public void onComplete() {
                Log.d("LAD_UAD", "Draw视频流广告完成播放");
                LiquidAdTracker.complete(bid);
                // 完全播放结束，显示封面
                if (holder != null) {
                    // After a full play the cover is shown again over the finished video.
                    holder.coverView.setVisibility(View.VISIBLE);
                }
                if (videoCallbackListener != null) {
                    videoCallbackListener.onVideoAdComplete();
                }
            }

            @Override
            public void onError() {
                Log.d("LAD_UAD", "Draw视频流广告播放错误");
                if (videoCallbackListener != null) {
                    videoCallbackListener.onVideoError(60009, -1);
                }
            }

            @Override
            public void onPrepare() {
                Log.d("LAD_UAD", "Draw视频流广告准备播放");
                // Cancelling the previous animator keeps a re-prepare from running two detail
                // animations or their end listeners on the same panels.
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }

                holder.coverView.setVisibility(View.GONE);
                holder.playerPanel.setVisibility(View.GONE);
                // The player panel is parked off screen to the left so onAnimationEnd can slide it
                // in from -1000 to 0.
                holder.playerPanel.setTranslationX(-1000);
                holder.detailPanel.setTranslationX(0);
                holder.activeButton.setVisibility(View.GONE);
                holder.activeButton.setSelected(false);
                holder.detailPanel.setVisibility(View.VISIBLE);
                animator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
                animator.setTarget(holder.detailPanel);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // new Handler() binds to the looper of the thread running the animator
                        // callback; the button appears 3 s after the animation starts and is
                        // selected at 5 s.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (holder != null) {
                                    holder.activeButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 3000);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (holder != null) {
                                    holder.activeButton.setSelected(true);
                                }
                            }
                        }, 5000);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // When the detail animation ends the player panel becomes visible and
                        // slides in over 300 ms.
                        if (holder != null) {
                            holder.playerPanel.setVisibility(View.VISIBLE);
                            holder.playerPanel.animate().translationX(0).setDuration(300).start();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }
        });
        String iconUrl = getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            // The same icon is loaded into both icon views, which are hidden when there is no icon
            // URL.
            Glide.with(AdTool.getAdTool().getContext())
                    .load(iconUrl).into(holder.iconView);
            Glide.with(AdTool.getAdTool().getContext())
                    .load(iconUrl).into(holder.iconView2);
        } else {
            holder.iconView.setVisibility(View.GONE);
            holder.iconView2.setVisibility(View.GONE);
        }

        holder.titleTop.setText(getTitle());
        holder.descTop.setText(getDescription());
        holder.activeButton.setText(getActiveText());
        holder.titleBottom.setText(getTitle());
        holder.descBottom.setText(getDescription());
        holder.activeButtonBottom.setText(getActiveText());

        // set ad logo
        Drawable drawable = AdTool.getAdTool().getContext().getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
        // Bounds of 28 by 16 dp, e.g. at density 2.75 dpToPx gives 77 by 44 px.
        drawable.setBounds(0, 0, dpToPx(AdTool.getAdTool().getContext(), 28), dpToPx(AdTool.getAdTool().getContext(), 16));
        ImageSpan span = new ImageSpan(drawable);

        SpannableString str = new SpannableString(" " + "ad");
        // The span covers indices 1 to 3, so the text "ad" is drawn as the logo image and the
        // leading space separates it from the description.
        str.setSpan(span, 1, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.descTop.append(str);

        holder.activeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The top button passes 0 and the bottom one passes 1 to AdChecker.handleClick,
                // which receives the bid and download listener.
                AdChecker.handleClick(holder.activeButton, bid, 0, downloadListener);
                if (interactionListener != null) {
                    interactionListener.onAdClicked(view, getType());
                }
            }
        });

        holder.videoClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startVideo();
            }
        });

        holder.activeButtonBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdChecker.handleClick(holder.activeButtonBottom, bid, 1, downloadListener);
                if (interactionListener != null) {
                    interactionListener.onAdClicked(view, getType());
                }
            }
        });
        // Unlike the top button, which is selected only 5 s after the detail animation starts, the
        // bottom button is selected from the start.
        holder.activeButtonBottom.setSelected(true);

        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing slides the player panel back off screen; the detail panel returns only
                // if the panel really ended at -1000, so an interrupted slide does not move it.
                holder.playerPanel.animate().translationX(-1000).setDuration(300)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (holder.playerPanel.getTranslationX() == -1000) {
                                    holder.detailPanel.animate().translationX(0).setDuration(300).start();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).start();
            }
        });

        if (interactionListener != null) {
            interactionListener.onRenderSuccess(view, view.getWidth(), view.getHeight());
        }
    }

    @Override
    public final void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public final void setDownloadListener(LiquidAdDownloadListener listener) {
        this.downloadListener = listener;
    }

    @Override
    public final void setVideoCallbackListener(VideoCallbackListener listener) {
        this.videoCallbackListener = listener;
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
        this.canInterruptVideoPlay = canInterruptVideoPlay;
    }

    @Override
    public void destroy() {
        // Callbacks created in render() that check holder or bid for null become no-ops after
        // this.
        bid = null;
        view = null;
        holder = null;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        this.interactionListener = null;
        this.downloadListener = null;
        this.videoCallbackListener = null;
    }

    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for positive values, e.g. 16 dp at density
        // 2.75 is 44.5, giving 44.
        return (int) (dpValue * scale + 0.5f);
    }
}
