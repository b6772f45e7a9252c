/*
 * Wraps one loaded draw-video ad from one of four sources, tagged "tt", "ks", "gdt" or "adx",
 * behind the UnionDrawVideoAd interface; the constructor used decides which source object is
 * stored. Callers set the video listener, then call setInteractionListener, which builds or
 * requests the source's view and wires the source's callbacks; after that getDrawView returns the
 * view and render starts playback or the detail card animation. Source callbacks are forwarded to
 * the shared interactionListener and videoListener and also reported through AdEventReporter2, and
 * each show asks WaterfallAdManager to preload the next draw ad for the same slot. playStartTime,
 * remainingVideoTime and countDownTimer are shared by all source callbacks to measure exposure
 * time and drive a seconds countdown in scene 1. release drops references and stops this ad's
 * timer and animator.
 */
package com.lannevel.union.sdk.ad;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.adapter.TtLoader;
import com.lannevel.union.sdk.cache.WaterfallAdManager;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class UnionDrawVideoAdImpl implements UnionDrawVideoAd {
    /**
     * Metadata for this ad: unit id, title, duration in milliseconds, validity window, eCPM, and
     * the payload passed to every AdEventReporter2 call; setAdInfo can replace it after
     * construction.
     */
    private AdRecord adInfo;
    /**
     * Source tag that every branch below switches on; it defaults to "tt", so both tt constructors
     * leave it untouched while the other constructors overwrite it.
     */
    private String adSource = "tt";
    private UnionAdSlot adSlot;
    /**
     * Display mode read by the view builders: 1 shows the reward text and countdown, 3 hides the
     * info container and slides it in later, 0 shows the gdt detail card, and a tt self-render ad
     * outside 1 to 3 uses the draw layout. The tt express and adx constructors never set it, so it
     * stays 0 for them.
     */
    private int scene;
    /**
     * Each constructor fills exactly one of these five source fields; the others stay null and
     * every source branch also checks its own field.
     */
    private TTNativeExpressAd ttExpressAd;
    private TTDrawFeedAd ttFeedAd;
    private KsDrawAd ksDrawAd;
    private NativeUnifiedADData gdtAdData;
    private LiquidDrawVideoAd liquidDrawVideoAd;
    private InteractionListener interactionListener;
    private VideoListener videoListener;
    /**
     * Holder for the tt draw layout built by createTtDrawView; showDetailCard and its delayed
     * runnables read it.
     */
    private DrawVideoAdViewHolder viewHolder;
    private GDTDrawVideoAdViewHolder gdtViewHolder;
    private TTDrawVideoAdViewHolder ttViewHolder;
    private KSDrawVideoAdViewHolder ksViewHolder;
    /**
     * Wall-clock millis of the last play start; each pause handler reports now minus this as
     * exposure time, then resets it to 0.
     */
    private long playStartTime = 0;
    /**
     * Kept so a second showDetailCard call or release can cancel a running detail animation.
     */
    private Animator detailAnimator;
    /**
     * View built synchronously for tt self-render and gdt ads inside setInteractionListener;
     * getDrawView returns it for those sources, so it is null until that call.
     */
    private View drawView;
    /**
     * Construction time in millis; getCacheTime and isValid measure the ad's age from it.
     */
    private long createTime = 0l;

    /**
     * Each instance keeps its own timer. Starting a countdown, or calling release, cancels only
     * this ad's countdown.
     */
    private CountDownTimer countDownTimer;

    /**
     * Milliseconds left on the scene-1 countdown. Play start sets it to the record's duration and
     * each one-second tick subtracts 1000, so a resume can start a fresh timer from the remainder;
     * with 15000 ms and three ticks, a resume creates a 12000 ms timer.
     */
    private long remainingVideoTime;

    /**
     * Receives title, cancel and download events from the download confirmation dialogs built for
     * tt and gdt download ads.
     */
    private CustomItemClickListener customItemClickListener;

    /**
     * tt self-render constructor; the only tt one that reads scene from the slot, and that scene
     * later chooses between the feed layout and the draw layout.
     */
    public UnionDrawVideoAdImpl(TTDrawFeedAd ttFeedAd, AdRecord adInfo, UnionAdSlot adSlot) {
        this.ttFeedAd = ttFeedAd;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
        scene = adSlot.getScene();
    }

    /**
     * tt express constructor: adSource keeps its default "tt" and scene stays 0, because the
     * express ad renders its own view.
     */
    public UnionDrawVideoAdImpl(TTNativeExpressAd ttExpressAd, AdRecord adInfo, UnionAdSlot adSlot) {
        this.ttExpressAd = ttExpressAd;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * ks constructor; scene comes from the caller rather than from the slot.
     */
    public UnionDrawVideoAdImpl(KsDrawAd ksDrawAd, AdRecord adInfo, int scene, UnionAdSlot adSlot) {
        this.adSource = "ks";
        this.ksDrawAd = ksDrawAd;
        this.adInfo = adInfo;
        this.scene = scene;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * adx constructor; the wrapped ad builds its own view, started by render.
     */
    public UnionDrawVideoAdImpl(LiquidDrawVideoAd liquidDrawVideoAd, AdRecord adInfo, UnionAdSlot adSlot) {
        this.adSource = "adx";
        this.liquidDrawVideoAd = liquidDrawVideoAd;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * gdt constructor; scene comes from the caller and picks the layout variant in createGdtView.
     */
    public UnionDrawVideoAdImpl(NativeUnifiedADData gdtAdData, AdRecord adInfo, int scene, UnionAdSlot adSlot) {
        this.adSource = "gdt";
        this.gdtAdData = gdtAdData;
        this.adInfo = adInfo;
        this.scene = scene;
        this.adSlot = adSlot;
        createTime = System.currentTimeMillis();
    }

    @Override
    public void setVideoListener(final VideoListener callback) {
        this.videoListener = callback;
    }

    @Override
    public void destroy() {
        if (null != gdtAdData) {
            gdtAdData.destroy();
        }
        if (null != ttFeedAd) {
            ttFeedAd.destroy();
        }
    }

    @Override
    public AdRecord getAdInfo() {
        return adInfo;
    }

    @Override
    public String getCacheTime() {
        // Age in whole seconds as a string; integer division truncates, so 2599 ms since
        // construction gives "2".
        return "" + (System.currentTimeMillis() - createTime) / 1000;
    }

    @Override
    public String getCpm() {
        // Falls back to "0" when there is no record, otherwise returns the record's eCPM string
        // unchanged.
        return adInfo == null ? "0" : adInfo.getEcpmValue();
    }

    @Override
    public View getDrawView() {
        if ("adx".equalsIgnoreCase(adSource) && null != liquidDrawVideoAd) {
            return liquidDrawVideoAd.getView();
        } else if ("tt".equalsIgnoreCase(adSource) && null != ttFeedAd) {
            return drawView;
        } else if ("tt".equalsIgnoreCase(adSource) && null != ttExpressAd) {
            return ttExpressAd.getExpressAdView();
        } else if ("ks".equalsIgnoreCase(adSource) && null != ksDrawAd) {
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        } else if ("gdt".equalsIgnoreCase(adSource) && null != gdtAdData) {
            return drawView;
        }
        return null;
    }

    @Override
    public String getId() {
        if ("adx".equalsIgnoreCase(adSource) && null != liquidDrawVideoAd) {
            return liquidDrawVideoAd.getId();
        } else if ("tt".equalsIgnoreCase(adSource) && null != adInfo) {
            return adInfo.getUnitId();
        } else if ("ks".equalsIgnoreCase(adSource) && null != adInfo) {
            return adInfo.getUnitId();
        } else if ("gdt".equalsIgnoreCase(adSource) && null != adInfo) {
            return adInfo.getUnitId();
        }
        return "";
    }

    @Override
    public int getProType() {
        return adInfo == null ? -1 : adInfo.getAdCount();
    }

    @Override
    public String getSource() {
        return adSource;
    }

    @Override
    public String getTitle() {
        if ("adx".equalsIgnoreCase(adSource) && null != liquidDrawVideoAd) {
            return liquidDrawVideoAd.getTitle();
        } else if ("tt".equalsIgnoreCase(adSource) && null != adInfo) {
            return adInfo.getTitle();
        } else if ("ks".equalsIgnoreCase(adSource) && null != adInfo) {
            return adInfo.getTitle();
        } else if ("gdt".equalsIgnoreCase(adSource) && null != adInfo) {
            return adInfo.getTitle();
        }
        return "";
    }

    @Override
    public double getVideoDuration() {
        if ("adx".equalsIgnoreCase(adSource) && null != liquidDrawVideoAd) {
            return liquidDrawVideoAd.getDuration();
        } else if ("tt".equalsIgnoreCase(adSource) && null != adInfo) {
            return adInfo.getVideoDuration() / 1000.0;
        } else if ("ks".equalsIgnoreCase(adSource) && null != adInfo) {
            return adInfo.getVideoDuration() / 1000.0;
        } else if ("gdt".equalsIgnoreCase(adSource) && null != adInfo) {
            return adInfo.getVideoDuration() / 1000.0;
        }
        return 0;
    }

    @Override
    public String getWfSort() {
        return adInfo == null ? "" : adInfo.getWfSort();
    }

    @Override
    public boolean isValid() {
        // Uses the record's validity window in millis when positive, else 20 minutes (1,200,000
        // ms). With no record, an ad built 19 minutes ago is valid and one built 21 minutes ago is
        // not.
        long validTime = ((null != adInfo) && (adInfo.getValidTime() > 0)) ? adInfo.getValidTime() : (1000 * 60 * 20);
        return System.currentTimeMillis() - createTime < validTime;
    }

    /**
     * Drops references and cancels the detail animator and this ad's countdown. Only the
     * adx and tt express ads are destroyed here; the others are just cleared.
     */
    @Override
    public void release() {
        if (null != liquidDrawVideoAd) {
            liquidDrawVideoAd.destroy();
            liquidDrawVideoAd = null;
        }
        if (null != ttFeedAd) {
            ttFeedAd = null;
        }
        if (null != ttExpressAd) {
            ttExpressAd.destroy();
        }
        if (null != ksDrawAd) {
            ksDrawAd = null;
        }
        // Clearing the holders matters because showDetailCard's delayed runnables check viewHolder
        // for null and then skip their work after release.
        viewHolder = null;
        gdtViewHolder = null;
        drawView = null;
        if (null != detailAnimator) {
            detailAnimator.cancel();
            detailAnimator = null;
        }
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Source callbacks check these listeners for null before forwarding, so once cleared, late
        // callbacks only reach AdEventReporter2.
        interactionListener = null;
        videoListener = null;
        customItemClickListener = null;
    }

    @Override
    public void render() {
        if ("adx".equalsIgnoreCase(adSource) && null != liquidDrawVideoAd) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    liquidDrawVideoAd.startVideo();
                }
            });
        } else if ("tt".equalsIgnoreCase(adSource) && null != ttFeedAd) {
            if (scene != 1 && scene != 2 && scene != 3) {
                showDetailCard();
            }
        }
    }

    @Override
    public void resume() {
        if (null != gdtAdData) {
            gdtAdData.resume();
        }
    }

    @Override
    public void setAdInfo(AdRecord adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void setCustomItemClickListener(CustomItemClickListener customItemClickListener) {
        this.customItemClickListener = customItemClickListener;
    }

    @Override
    public void setInteractionListener(final InteractionListener callback) {
        // Only the first listener is kept; later calls return before building anything, so each
        // instance builds its view and binds source listeners only once until release clears the
        // listener.
        if (null != interactionListener) return;
        interactionListener = callback;
        if ("adx".equalsIgnoreCase(adSource) && null != liquidDrawVideoAd) {
            // For adx only render success is forwarded; the click, show and fail callbacks are
            // empty, so no show or click reports or waterfall preload happen for this source here.
            liquidDrawVideoAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {

                }

                @Override
                public void onAdShow(View view, int type) {

                }

                @Override
                public void onRenderFail(View view, String msg, int code) {

                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    callback.onRenderSuccess(view, width, height);
                }
            });
            // Rendering is requested after the listener is set so the success callback has
            // somewhere to go.
            liquidDrawVideoAd.render();
        } else if ("tt".equalsIgnoreCase(adSource) && null != ttFeedAd) {
            // Scenes 1 to 3 use the feed layout and any other scene uses the draw layout; both are
            // built synchronously, so success is reported at once with width and height 0.
            if (scene == 1 || scene == 2 || scene == 3) {
                drawView = createTtFeedView(ttFeedAd);
            } else {
                drawView = createTtDrawView(ttFeedAd);
            }
            interactionListener.onRenderSuccess(drawView, 0, 0);
        } else if ("tt".equalsIgnoreCase(adSource) && null != ttExpressAd) {
            // Listeners are bound before render so the express ad's render callbacks already reach
            // interactionListener.
            bindExpressAdListeners();
            ttExpressAd.render();
        } else if ("ks".equalsIgnoreCase(adSource) && null != ksDrawAd) {
            // ks reports success immediately with the screen width in dp and UIUtils' height for
            // the current activity, then binds its callbacks; with a null callback the report is
            // skipped and only the binding runs.
            if (callback != null) {

                float width = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                interactionListener.onRenderSuccess(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()), width, height);
            }
            bindKsListener();
        } else if ("gdt".equalsIgnoreCase(adSource) && null != gdtAdData) {
            // gdt is built synchronously like the tt self-render path and reports a 0 by 0 size.
            drawView = createGdtView(gdtAdData);
            interactionListener.onRenderSuccess(drawView, 0, 0);
        }
    }

    @Override
    public String source() {
        return adInfo != null ? adInfo.getSource() : null;
    }

    private void bindExpressAdListeners() {
        // Forwards express interaction and video callbacks to the listeners and reports them. Each
        // show also triggers a waterfall preload for the slot, and download ads get a listener
        // that reports download and install start once each.
        ttExpressAd.setCanInterruptVideoPlay(true);
        ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                if (interactionListener != null)
                    interactionListener.onAdClick(view, i);
                AdEventReporter2.reportClick(adInfo);
            }

            @Override
            public void onAdShow(View view, int i) {
                if (interactionListener != null)
                    interactionListener.onAdShow(view, i);
                AdEventReporter2.reportShow(adInfo);
                AdEventReporter2.reportImpress(adInfo);

                // Each show queues a preload of the next draw ad for this slot, so the next one
                // can be ready before this one ends.
                WaterfallAdManager.getInstance().preloadDrawAdWf(adSlot);
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                if (interactionListener != null)
                    interactionListener.onRenderFail(view, s, i);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                if (interactionListener != null)
                    interactionListener.onRenderSuccess(view, v, v1);
            }
        });
        ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            @Override
            public void onVideoLoad() {
                if (videoListener != null)
                    videoListener.onVideoLoad();
            }

            @Override
            public void onVideoError(int i, int i1) {
                if (videoListener != null)
                    videoListener.onVideoError(i, i1);
                // Reported with code 60009 and a detail of the two SDK codes joined by a colon, so
                // codes 2 and 3 give "2:3".
                AdEventReporter2.reportAdErrorBySlotId(adInfo.getSlotId(), "tt", 60009, i + ":" + i1);
            }

            @Override
            public void onVideoAdStartPlay() {
                // Marks the start of a viewing segment that the next pause measures.
                playStartTime = System.currentTimeMillis();
                if (videoListener != null)
                    videoListener.onVideoAdStartPlay();
            }

            @Override
            public void onVideoAdPaused() {
                // Exposure is the time since the last start; resetting to 0 ends that segment.
                AdEventReporter2.reportExposure(adInfo, System.currentTimeMillis() - playStartTime);
                playStartTime = 0;
                if (videoListener != null)
                    videoListener.onVideoAdPaused();
            }

            @Override
            public void onVideoAdContinuePlay() {
                if (videoListener != null)
                    videoListener.onVideoAdContinuePlay();
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                if (videoListener != null)
                    videoListener.onProgressUpdate(current, duration);
            }

            @Override
            public void onVideoAdComplete() {
                AdEventReporter2.reportComplete(adInfo);
                if (videoListener != null)
                    videoListener.onVideoAdComplete();
            }

            @Override
            public void onClickRetry() {

            }

        });
        // Interaction type 4 is the value this code treats as a download ad (it also selects the
        // download button text), so only those ads get a download listener.
        if (ttExpressAd.getInteractionType() == 4) {
            ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                // Per-listener flags make the download-start and install-start reports fire at
                // most once each, however often their callbacks repeat.
                private boolean prepared = false;
                private boolean started = false;

                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long l, long l1, String s, String s1) {
                    if (started) {
                        return;
                    }
                    Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载开始");
                    AdEventReporter2.reportDownloadStart(adInfo);
                    started = true;
                }

                @Override
                public void onDownloadPaused(long l, long l1, String s, String s1) {
                }

                @Override
                public void onDownloadFailed(long l, long l1, String s, String s1) {
                    Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载出错");
                }

                @Override
                public void onDownloadFinished(long l, String s, String s1) {
                    if (prepared) {
                        return;
                    }
                    Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载完成");
                    // After the install-start report, the package name and record go to
                    // TtLoader.addInstallListener; with no record only the report is sent.
                    AdEventReporter2.reportInstallStart(adInfo);

                    if (null != adInfo) {
                        String pkg = adInfo.getPackageName();
                        Log.d("UAD_LOG", "准备安装头条Draw视频流广告(模版) " + pkg);
                        TtLoader.addInstallListener(pkg, adInfo);
                    }
                    prepared = true;
                }

                @Override
                public void onInstalled(String s, String s1) {
                }
            });
        }
    }

    private int dpToPx(Context context, float dp) {
        // Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating;
        // 28 dp at density 2.625 is 73.5, which becomes 74.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // 头条Draw信息流广告
    private View createTtFeedView(TTDrawFeedAd ttAd) {
        // Builds the feed layout used for scenes 1 to 3: it fills text, registers click views,
        // wires video and download callbacks, then places the ad's own video view into
        // video_layout. It returns null when there is no ad, and it sets ttViewHolder, which later
        // callbacks use.
        if (ttAd == null) {
            return null;
        }

        // 创建自定义的广告样式
        Context context = AdUnionTool.getAdTool().getContext();
        ttAd.setCanInterruptVideoPlay(true);
        View rootView = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
        ttViewHolder = new TTDrawVideoAdViewHolder(rootView);
        // Scene 3 starts with the info container hidden; showEntranceAnimation slides it in once
        // the ad is shown.
        if (scene == 3) {
            ttViewHolder.adInfoContainer.setVisibility(View.GONE);
        } else {
            ttViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
        }
        ttViewHolder.video_layout.setVisibility(View.VISIBLE);
        // The ad's video view is fetched here but added to video_layout only at the end, after all
        // listeners are attached.
        View feedView = ttAd.getAdView();
        ttAd.setCanInterruptVideoPlay(true);
        if (ttAd.getVideoCoverImage() != null && ttAd.getVideoCoverImage().getImageUrl() != null) {
            Glide.with(context).load(ttAd.getVideoCoverImage().getImageUrl()).into(ttViewHolder.img_thumb);
        }
        ttViewHolder.ad_title.setText(ttAd.getTitle());
        // Type 4 ads get the download label and every other type gets the landing label.
        ttViewHolder.ad_action.setText(ttAd.getInteractionType() == 4 ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);

        // Scene 1 shows the reward description and, when the record has a positive duration, the
        // countdown label that the start and continue callbacks update; other scenes hide the
        // label and repeat the title.
        if (scene == 1) {
            if (adInfo != null && adInfo.getVideoDuration() > 0) {
                ttViewHolder.ad_video_time.setVisibility(View.VISIBLE);
            } else {
                ttViewHolder.ad_video_time.setVisibility(View.GONE);
            }
            ttViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
        } else {
            ttViewHolder.ad_video_time.setVisibility(View.GONE);
            ttViewHolder.tv_ad_desc.setText(ttAd.getTitle());
        }

        //可点击View
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(ttViewHolder.layout_container_ad);
        //触发创意广告的View（点击下载或拨打电话）
        List<View> activeViewList = new ArrayList<>();
        // activeViewList stays empty in both branches. For a download ad the confirm button calls
        // performClick on layoutAction, which is registered as a click view below, so the download
        // goes through the ad's own click handling.
        if (ttAd.getInteractionType() != 4) {//非下载类型时，标题区域也作为可点击区域
            clickViewList.add(ttViewHolder.layoutTitle);
        } else {//如果是下载类型，则在标题区域显示下载提示弹框，待确定按钮监听回调到激活事件
            ttViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BLogger.d("UAD_LOG", "gdtAdViewHolder.layoutTitle click");
                    Dialog downloadDialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                        @Override
                        public void onCancel() {
                            if (customItemClickListener != null)
                                customItemClickListener.onCancel();
                        }

                        @Override
                        public void onDownload() {
                            ttViewHolder.layoutAction.performClick();
                            if (customItemClickListener != null)
                                customItemClickListener.onDownload();
                        }
                    }, adInfo);
                    if (customItemClickListener != null)
                        customItemClickListener.onTitleClick(ttAd.getInteractionType());
                    // The title-click callback fires whatever happens, but the dialog is shown
                    // only while the current activity exists and is neither destroyed nor
                    // finishing.
                    if (UnionActivityUtils.getInstance().getCurrentActivity() != null && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                        downloadDialog.show();
                    }
                }
            });
        }

        // Added in both branches; the dialog's performClick only reaches the ad's click handling
        // because of this.
        clickViewList.add(ttViewHolder.layoutAction);

        //注册广告交互类
        ttAd.registerViewForInteraction(ttViewHolder.layout_container_ad, clickViewList, activeViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd nativeAd) {

            }

            //创意点击
            @Override
            public void onAdCreativeClick(View view, TTNativeAd nativeAd) {
                // Clicks are reported and forwarded only from this creative-click callback;
                // onAdClicked above is empty.
                AdEventReporter2.reportClick(adInfo);
                if (interactionListener != null)
                    interactionListener.onAdClick(view, 0);
            }

            //广告展示回调
            @Override
            public void onAdShow(TTNativeAd ad) {
                if (interactionListener != null)
                    interactionListener.onAdShow(null, 0);
                AdEventReporter2.reportShow(adInfo);
                AdEventReporter2.reportImpress(adInfo);

                // Show, impress and preload happen together on each show callback, matching the
                // express path.
                WaterfallAdManager.getInstance().preloadDrawAdWf(adSlot);
                // Starts the scene-3 slide-in of the info container; in other scenes the call does
                // nothing.
                showEntranceAnimation(ttViewHolder != null ? ttViewHolder.adInfoContainer : null);
            }

        });

        ttAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ad) {
                if (videoListener != null)
                    videoListener.onVideoLoad();
            }

            @Override
            public void onVideoError(int i, int i1) {
                if (videoListener != null)
                    videoListener.onVideoError(i, i1);
                // Same 60009 error report as the express path, with the two codes joined as
                // "i:i1".
                AdEventReporter2.reportAdErrorBySlotId(adInfo.getSlotId(), "tt", 60009, i + ":" + i1);

            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
                playStartTime = System.currentTimeMillis();
                if (videoListener != null)
                    videoListener.onVideoAdStartPlay();
                // The countdown runs only in scene 1 with a positive duration. Any previous timer
                // of this ad is cancelled first.
                if (scene == 1 && adInfo != null && adInfo.getVideoDuration() > 0) {
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    // The record's duration in milliseconds seeds both the remainder and the timer
                    // length.
                    remainingVideoTime = (long) adInfo.getVideoDuration();
                    // Ticks every 1000 ms; the label shows whole seconds truncated, so 14999 ms
                    // left reads "14s". Exceptions from the label are swallowed so a missing view
                    // cannot break playback callbacks.
                    countDownTimer = new CountDownTimer(remainingVideoTime, 1000) {
                        @Override
                        public void onTick(long l) {
                            try {
                                remainingVideoTime -= 1000;
                                if (l < 0) {
                                    ttViewHolder.ad_video_time.setText("0s");
                                } else {
                                    ttViewHolder.ad_video_time.setText(l / 1000 + "s");
                                }
                            } catch (Exception e) {

                            }
                            BLogger.d("UAD_LOG", "downTime=" + l);
                        }

                        @Override
                        public void onFinish() {
                        }
                    };
                    countDownTimer.start();
                }

            }

            @Override
            public void onVideoAdPaused(TTFeedAd ad) {
                // Exposure is measured the same way as in the express path, then the segment is
                // reset.
                AdEventReporter2.reportExposure(adInfo, System.currentTimeMillis() - playStartTime);
                playStartTime = 0;
                if (videoListener != null)
                    videoListener.onVideoAdPaused();
                // Only cancels the timer; the field and remainingVideoTime are kept so continue
                // can build a new timer from the remainder.
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {
                if (videoListener != null)
                    videoListener.onVideoAdContinuePlay();
                // Continue does not resume the old timer but builds a new one of
                // remainingVideoTime; a 15000 ms ad paused after four ticks restarts with 11000
                // ms.
                if (scene == 1 && adInfo != null && remainingVideoTime > 0) {
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    countDownTimer = new CountDownTimer(remainingVideoTime, 1000) {
                        @Override
                        public void onTick(long l) {
                            try {
                                remainingVideoTime -= 1000;
                                if (l < 0) {
                                    ttViewHolder.ad_video_time.setText("0s");
                                } else {
                                    ttViewHolder.ad_video_time.setText(l / 1000 + "s");
                                }
                            } catch (Exception e) {

                            }
                            BLogger.d("UAD_LOG", "downTime=" + l);
                        }

                        @Override
                        public void onFinish() {
                        }
                    };
                    countDownTimer.start();
                }
            }

            @Override
            public void onProgressUpdate(long l, long l1) {
                if (videoListener != null)
                    videoListener.onProgressUpdate(l, l1);
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ad) {
                AdEventReporter2.reportComplete(adInfo);
                if (videoListener != null)
                    videoListener.onVideoAdComplete();

            }
        });
        //下载状态回调
        if (ttAd.getInteractionType() == 4) {
            ttAd.setDownloadListener(new TTAppDownloadListener() {
                private boolean started = false;
                private boolean prepared = false;

                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long l, long l1, String s, String s1) {
                    if (started) {
                        return;
                    }
                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
                    AdEventReporter2.reportDownloadStart(adInfo);
                    started = true;
                }

                @Override
                public void onDownloadPaused(long l, long l1, String s, String s1) {
                }

                @Override
                public void onDownloadFailed(long l, long l1, String s, String s1) {
                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
                }

                @Override
                public void onDownloadFinished(long l, String s, String s1) {
                    if (prepared) {
                        return;
                    }
                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
                    AdEventReporter2.reportInstallStart(adInfo);

                    if (null != adInfo) {
                        String pkg = adInfo.getPackageName();
                        Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + pkg);
                        TtLoader.addInstallListener(pkg, adInfo);
                    }
                    prepared = true;
                }

                @Override
                public void onInstalled(String s, String s1) {
                }
            });
        }

        // Clearing first leaves the ad's view as the only child of video_layout.
        ttViewHolder.video_layout.removeAllViews();
        ttViewHolder.video_layout.addView(feedView);
        return rootView;
    }

    // 广点通Draw广告
    private View createGdtView(NativeUnifiedADData gdtAd) {
        // Builds the gdt layout: scene chooses the info container or the detail card, the
        // container is bound with two click lists, a media view is bound only for pattern type 2,
        // and status changes rewrite the action labels. Returns null when there is no ad, and sets
        // gdtViewHolder for later callbacks.
        if (gdtAd == null) {
            return null;
        }

        // 创建自定义的广告样式
        Context context = AdUnionTool.getAdTool().getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        gdtViewHolder = new GDTDrawVideoAdViewHolder(rootView);
        // Filling and binding failures are only logged; the media and event listeners below are
        // still attached and the root view is still returned.
        try {
            // Scenes 3 and 1 set the info container, every scene other than 1 shows the title as
            // description, and scene 0 then hides the container again in favour of the detail
            // card.
            if (scene == 3) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
            }
            if (scene == 1) {
                gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                if (adInfo != null && adInfo.getVideoDuration() > 0) {
                    gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtViewHolder.tv_ad_desc.setText(gdtAd.getTitle());
            }
            List<View> clickableViews = new ArrayList<>();
            List<View> customClickableViews = new ArrayList<>();
            if (scene == 0) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                // App name comes from the ad's app info when present; if that is empty and a
                // record exists, the record's app name is used.
                String appName = "";
                if (gdtAd.getAppMiitInfo() != null) {
                    appName = gdtAd.getAppMiitInfo().getAppName();
                }
                if (TextUtils.isEmpty(appName) && adInfo != null) {
                    appName = adInfo.getAppName();
                }
                gdtViewHolder.tv_app_name.setText(appName);
                gdtViewHolder.tv_app_desc.setText(gdtAd.getTitle());
                gdtViewHolder.tv_video_ad_action.setText(gdtAd.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);

                //可点击view
                customClickableViews.add(gdtViewHolder.iv_app_icon);
                clickableViews.add(gdtViewHolder.tv_video_ad_action);
                Glide.with(context)
                        .load(gdtAd.getIconUrl())
                        .into(gdtViewHolder.iv_app_icon);
                // Close hides only the detail card; the video and its binding stay in place.
                gdtViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            } else {
                gdtViewHolder.ad_title.setText(gdtAd.getTitle());
                gdtViewHolder.ad_action.setText(gdtAd.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // Outside scene 0 the ad's icon URL is written into the record as its source tag;
                // the record must be non-null here, and if it is not, the surrounding catch logs
                // the error.
                adInfo.setSourceTag(gdtAd.getIconUrl());
                //可点击view
                if (!gdtAd.isAppAd()) {
                    customClickableViews.add(gdtViewHolder.layoutTitle);
                } else {
                    gdtViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog downloadDialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onCancel() {
                                    if (customItemClickListener != null)
                                        customItemClickListener.onCancel();
                                }

                                @Override
                                public void onDownload() {
                                    gdtViewHolder.layoutAction.performClick();
                                    if (customItemClickListener != null)
                                        customItemClickListener.onDownload();
                                }
                            }, adInfo);
                            // Here the title-click callback receives the ad's pattern type, while
                            // the tt path passes its interaction type.
                            if (customItemClickListener != null)
                                customItemClickListener.onTitleClick(gdtAd.getAdPatternType());
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                downloadDialog.show();
                            }
                        }
                    });
                }

                clickableViews.add(gdtViewHolder.layoutAction);
            }

            // Both click lists end up in one binding; in scene 0 they hold the icon and action
            // text, otherwise the action layout and possibly the title.
            gdtAd.bindAdToView(context, gdtViewHolder.layout_container_ad, null, clickableViews, customClickableViews);
        } catch (Exception e) {
            Log.d("uad", "gdtAdViewHolder.exception=" + e.getMessage());
        }
        // Only pattern type 2 gets a media view, which always autoplays with sound, stays muted on
        // the detail page and shows no progress bar; other patterns report no video events.
        if (gdtAd.getAdPatternType() == 2) {
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);
            builder.setAutoPlayMuted(false);
            builder.setDetailPageMuted(true);
            builder.setNeedProgressBar(false);

            gdtAd.bindMediaView(gdtViewHolder.video_layout, builder.build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {
                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    if (videoListener != null)
                        videoListener.onVideoLoad();
                }

                @Override
                public void onVideoStart() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null)
                        videoListener.onVideoAdStartPlay();
                    // Same scene-1 countdown as the tt feed path, writing to the gdt holder's
                    // label.
                    if (scene == 1 && adInfo != null && adInfo.getVideoDuration() > 0) {
                        if (null != countDownTimer) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        remainingVideoTime = (long) (adInfo.getVideoDuration());
                        BLogger.d("UAD_LOG", "onVideoStart");
                        countDownTimer = new CountDownTimer(remainingVideoTime, 1000) {
                            @Override
                            public void onTick(long l) {
                                try {
                                    remainingVideoTime -= 1000;
                                    if (l < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText(l / 1000 + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d("UAD_LOG", "downTime=" + l);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoPause() {
                    AdEventReporter2.reportExposure(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null)
                        videoListener.onVideoAdPaused();
                    BLogger.d("UAD_LOG", "onVideoPause");
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                    }
                }

                @Override
                public void onVideoResume() {
                    if (videoListener != null)
                        videoListener.onVideoAdContinuePlay();
                    BLogger.d("UAD_LOG", "onVideoResume");
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    if (remainingVideoTime > 0) {
                        countDownTimer = new CountDownTimer(remainingVideoTime, 1000) {
                            @Override
                            public void onTick(long l) {
                                try {
                                    remainingVideoTime -= 1000;
                                    if (l < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText(l / 1000 + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d("UAD_LOG", "downTime=" + l);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoCompleted() {
                    // Completion is reported before the listener is told.
                    AdEventReporter2.reportComplete(adInfo);
                    if (videoListener != null)
                        videoListener.onVideoAdComplete();
                    // The label is set to "0s" directly on completion instead of waiting for a
                    // final tick.
                    if (gdtViewHolder.ad_video_time != null) {
                        gdtViewHolder.ad_video_time.setText("0s");
                    }
                }

                @Override
                public void onVideoError(AdError error) {
                    // The single SDK error code is passed as both arguments, and the report joins
                    // code and message as "code:message".
                    if (videoListener != null)
                        videoListener.onVideoError(error.getErrorCode(), error.getErrorCode());
                    AdEventReporter2.reportAdErrorBySlotId(adInfo.getSlotId(), "gdt", 60009, error.getErrorCode() + ":" + error.getErrorMsg());
                }

                @Override
                public void onVideoStop() {

                }
            });
        }
        gdtAd.setNativeAdEventListener(new NativeADEventListener() {
            // Exposure drives show, impress, preload and the scene-3 entrance animation, the same
            // set as the tt feed show callback.
            @Override
            public void onADExposed() {
                if (interactionListener != null)
                    interactionListener.onAdShow(null, 0);
                AdEventReporter2.reportShow(adInfo);
                AdEventReporter2.reportImpress(adInfo);
                WaterfallAdManager.getInstance().preloadDrawAdWf(adSlot);
                showEntranceAnimation(gdtViewHolder != null ? gdtViewHolder.adInfoContainer : null);
            }

            @Override
            public void onADStatusChanged() {
                try {
                    if (!gdtAd.isAppAd()) {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                        return;
                    }
                    switch (gdtAd.getAppStatus()) {
                        case 0:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                            break;
                        case 1:
                            gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                            break;
                        case 2:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                            break;
                        case 4:
                            // Shows the current download percentage, so progress 37 gives a label
                            // ending in "37%".
                            gdtViewHolder.ad_action.setText("下载" + gdtAd.getProgress() + "%");
                            gdtViewHolder.tv_video_ad_action.setText("下载" + gdtAd.getProgress() + "%");
                            break;
                        case 8:
                            gdtViewHolder.ad_action.setText("安装");
                            gdtViewHolder.tv_video_ad_action.setText("安装");
                            break;
                        case 16:
                            gdtViewHolder.ad_action.setText("下载失败，重新下载");
                            gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                            break;
                        case 32:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                            break;
                        default:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                            break;

                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onADError(com.qq.e.comm.util.AdError error) {
                if (interactionListener != null)
                    interactionListener.onRenderFail(null, error.getErrorMsg(), error.getErrorCode());
            }

            @Override
            public void onADClicked() {
                if (interactionListener != null)
                    interactionListener.onAdClick(null, 0);
                AdEventReporter2.reportClick(adInfo);
            }
        });
        return rootView;
    }

    private void showEntranceAnimation(final RelativeLayout container) {
        // In scene 3 the hidden info container appears 3500 ms after show (3000 ms then a further
        // 500 ms) and slides up from one own height below its place over 400 ms. Any other scene
        // or a null container does nothing.
        if (container == null)
            return;
        try {
            if (scene == 3) {
                container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (container != null) {
                            // The Y offset goes from 1.0 of the view's own height to 0, so the
                            // container rises into its final position.
                            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
                            animation.setDuration(400);
                            container.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    container.setVisibility(View.VISIBLE);
                                    container.startAnimation(animation);
                                }
                            }, 500);
                        }
                    }
                }, 3000);
            }
        } catch (Exception e) {

        }
    }

    private void showDetailCard() {
        // Used by render for tt draw-layout ads. It resets the card off to the left at -1000 px
        // with the button hidden and unselected, then plays the detail animator on ll_ad_detail;
        // when that ends, the card becomes visible and slides to 0 over 300 ms.
        if (null != detailAnimator) {
            detailAnimator.cancel();
            detailAnimator = null;
        }
        viewHolder.btn_video_ad_action.setVisibility(View.GONE);
        viewHolder.rl_ad_detail_card.setVisibility(View.GONE);
        viewHolder.rl_ad_detail_card.setTranslationX(-1000f);
        viewHolder.rl_ad_detail_card.clearAnimation();
        viewHolder.ll_ad_detail.setTranslationX(0f);
        viewHolder.ll_ad_detail.clearAnimation();
        viewHolder.btn_video_ad_action.setSelected(false);
        // The animator comes from the draw_video_detail_anim resource and is loaded fresh on each
        // call, after any previous one is cancelled above.
        detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
        detailAnimator.setTarget(viewHolder.ll_ad_detail);
        detailAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Counted from animation start: the button appears after 3000 ms and becomes
                // selected after 5000 ms. Each runnable checks viewHolder because release may have
                // cleared it in the meantime.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (viewHolder != null)
                            viewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
                    }
                }, 3000);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (viewHolder != null)
                            viewHolder.btn_video_ad_action.setSelected(true);
                    }
                }, 5000);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // After release the holder is null, so the card slide-in is skipped.
                if (viewHolder == null) return;
                viewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                viewHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
            }


            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        detailAnimator.start();
    }

    // 头条Draw广告
    private View createTtDrawView(TTDrawFeedAd ttAd) {
        // Builds the full draw layout for tt self-render ads outside scenes 1 to 3: icons, cover,
        // titles, description with an ad-logo span, action labels, close behaviour, click
        // registration and video and download callbacks. It has no countdown, and it sets
        // viewHolder, which showDetailCard needs. Returns null when there is no ad.
        if (ttAd == null) {
            return null;
        }

        // 创建自定义的广告样式
        Context context = AdUnionTool.getAdTool().getContext();
        ttAd.setCanInterruptVideoPlay(true);
        View rootView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
        viewHolder = new DrawVideoAdViewHolder(rootView);
        viewHolder.video_layout.setVisibility(View.VISIBLE);

        View feedView = ttAd.getAdView();
        ttAd.setCanInterruptVideoPlay(true);

        // With an icon URL, both the head and app icons load it; otherwise both show the ad's logo
        // bitmap.
        if (ttAd.getIcon() != null && ttAd.getIcon().getImageUrl() != null) {
            Glide.with(context).load(ttAd.getIcon().getImageUrl()).into(viewHolder.iv_head_icon);
            Glide.with(context).load(ttAd.getIcon().getImageUrl()).into(viewHolder.iv_app_icon);
        } else {
            viewHolder.iv_head_icon.setImageBitmap(ttAd.getAdLogo());
            viewHolder.iv_app_icon.setImageBitmap(ttAd.getAdLogo());
        }
        if (ttAd.getVideoCoverImage() != null && ttAd.getVideoCoverImage().getImageUrl() != null) {
            Glide.with(context).load(ttAd.getVideoCoverImage().getImageUrl()).into(viewHolder.img_thumb);
        }
        viewHolder.user_nick_name.setText(ttAd.getTitle());
        viewHolder.tv_app_name.setText(ttAd.getTitle());
        viewHolder.tv_desc.setText(ttAd.getDescription());
        viewHolder.tv_app_desc.setText(ttAd.getDescription());

        // 在描述末尾追加广告标识图标
        Drawable drawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
        // The logo is sized to 28 by 16 dp in pixels, for example 74 by 42 at density 2.625.
        drawable.setBounds(0, 0, dpToPx(context, 28), dpToPx(context, 16));
        ImageSpan span = new ImageSpan(drawable);
        // The span covers indices 1 to 3, so the image replaces "ad" and the leading space stays
        // as a gap after the description; 17 is the value of Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
        SpannableString ss = new SpannableString(" ad");
        ss.setSpan(span, 1, 3, 17);
        viewHolder.tv_desc.append(ss);

        viewHolder.video_layout.removeAllViews();
        viewHolder.video_layout.addView(feedView);

        // The ad's duration is treated as seconds and turned into milliseconds for the progress
        // bar maximum, so 15.5 gives 15500.
        int totalDuration = (int) (ttAd.getVideoDuration() * 1000);
        viewHolder.pb_ad.setMax(totalDuration);

        viewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close slides the card back to -1000 over 300 ms. The end check reads the final
                // position, so ll_ad_detail returns to 0 only when the card actually finished
                // off-screen.
                viewHolder.rl_ad_detail_card.animate().translationX(-1000f).setDuration(300).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (viewHolder.rl_ad_detail_card.getTranslationX() == -1000f) {
                            viewHolder.ll_ad_detail.animate().translationX(0).setDuration(300).start();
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
        viewHolder.tv_video_ad_action.setSelected(true);
        // When the button text equals the view_detail string, " >" is appended to both action
        // labels; any other text is used as is.
        if (context.getResources().getString(R.string.view_detail).equals(ttAd.getButtonText())) {
            viewHolder.btn_video_ad_action.setText(ttAd.getButtonText() + " >");
            viewHolder.tv_video_ad_action.setText(ttAd.getButtonText() + " >");
        } else {
            viewHolder.btn_video_ad_action.setText(ttAd.getButtonText());
            viewHolder.tv_video_ad_action.setText(ttAd.getButtonText());
        }


        //可点击View
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(viewHolder.layout_container_ad);
        //触发创意广告的View（点击下载或拨打电话）
        List<View> activeViewList = new ArrayList<>();

        // Both action views and the container are click views; activeViewList stays empty.
        clickViewList.add(viewHolder.btn_video_ad_action);
        clickViewList.add(viewHolder.tv_video_ad_action);

        //注册广告交互类
        ttAd.registerViewForInteraction(viewHolder.layout_container_ad, clickViewList, activeViewList, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd nativeAd) {

            }

            //创意点击
            @Override
            public void onAdCreativeClick(View view, TTNativeAd nativeAd) {
                AdEventReporter2.reportClick(adInfo);
                if (interactionListener != null)
                    interactionListener.onAdClick(view, 0);
            }

            //广告展示回调
            @Override
            public void onAdShow(TTNativeAd ad) {
                if (interactionListener != null)
                    interactionListener.onAdShow(null, 0);
                AdEventReporter2.reportShow(adInfo);
                AdEventReporter2.reportImpress(adInfo);
                WaterfallAdManager.getInstance().preloadDrawAdWf(adSlot);
            }

        });

        // Same forwarding and reporting as the feed path, but without any countdown handling.
        ttAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ad) {
                if (videoListener != null)
                    videoListener.onVideoLoad();
            }

            @Override
            public void onVideoError(int i, int i1) {
                if (videoListener != null)
                    videoListener.onVideoError(i, i1);
                AdEventReporter2.reportAdErrorBySlotId(adInfo.getSlotId(), "tt", 60009, i + ":" + i1);

            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
                playStartTime = System.currentTimeMillis();
                if (videoListener != null)
                    videoListener.onVideoAdStartPlay();
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ad) {
                AdEventReporter2.reportExposure(adInfo, System.currentTimeMillis() - playStartTime);
                playStartTime = 0;
                if (videoListener != null)
                    videoListener.onVideoAdPaused();
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {
                if (videoListener != null)
                    videoListener.onVideoAdContinuePlay();
            }

            @Override
            public void onProgressUpdate(long l, long l1) {
                if (videoListener != null)
                    videoListener.onProgressUpdate(l, l1);
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ad) {
                AdEventReporter2.reportComplete(adInfo);
                if (videoListener != null)
                    videoListener.onVideoAdComplete();
            }
        });
        //下载状态回调
        if (ttAd.getInteractionType() == 4) {
            // Download tracking for type 4 ads matches the feed path: start and install reports
            // fire once each through the two flags.
            ttAd.setDownloadListener(new TTAppDownloadListener() {
                private boolean started = false;
                private boolean prepared = false;

                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long l, long l1, String s, String s1) {
                    if (started) {
                        return;
                    }
                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");
                    AdEventReporter2.reportDownloadStart(adInfo);
                    started = true;
                }

                @Override
                public void onDownloadPaused(long l, long l1, String s, String s1) {
                }

                @Override
                public void onDownloadFailed(long l, long l1, String s, String s1) {
                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
                }

                @Override
                public void onDownloadFinished(long l, String s, String s1) {
                    if (prepared) {
                        return;
                    }
                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
                    AdEventReporter2.reportInstallStart(adInfo);

                    if (null != adInfo) {
                        String pkg = adInfo.getPackageName();
                        Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + pkg);
                        TtLoader.addInstallListener(pkg, adInfo);
                    }
                    prepared = true;
                }

                @Override
                public void onInstalled(String s, String s1) {
                }
            });
        }
        return rootView;
    }

    // Ks Draw广告
    private void bindKsListener() {
        // Forwards ks interaction and playback events and reports them, with the same show,
        // impress and preload step as the other sources. This source has no load or progress
        // events, and play errors use the fixed code 403, reported as "403:403".
        ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (interactionListener != null)
                    interactionListener.onAdClick(null, 0);
                AdEventReporter2.reportClick(adInfo);
            }

            @Override
            public void onAdShow() {
                if (interactionListener != null)
                    interactionListener.onAdShow(null, 0);
                AdEventReporter2.reportShow(adInfo);
                AdEventReporter2.reportImpress(adInfo);
                WaterfallAdManager.getInstance().preloadDrawAdWf(adSlot);
            }

            @Override
            public void onVideoPlayEnd() {
                AdEventReporter2.reportComplete(adInfo);
                if (videoListener != null)
                    videoListener.onVideoAdComplete();

            }

            @Override
            public void onVideoPlayError() {
                if (videoListener != null)
                    videoListener.onVideoError(403, 403);
                AdEventReporter2.reportAdErrorBySlotId(adInfo.getSlotId(), "ks", 60009, 403 + ":" + 403);

            }

            @Override
            public void onVideoPlayPause() {
                BLogger.d("UAD_LOG", "onVideoPlayPause");
                // Exposure is the time since the last play start, as in the other sources.
                AdEventReporter2.reportExposure(adInfo, System.currentTimeMillis() - playStartTime);
                playStartTime = 0;
                if (videoListener != null)
                    videoListener.onVideoAdPaused();
                // Pause keeps remainingVideoTime so onVideoPlayResume can rebuild the timer from
                // the remainder.
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onVideoPlayResume() {
                BLogger.d("UAD_LOG", "onVideoPlayResume");
                if (videoListener != null)
                    videoListener.onVideoAdContinuePlay();
                // In scene 1 with time left, resume replaces any timer with a new one of
                // remainingVideoTime; the label writes go through ksViewHolder inside the try
                // block.
                if (scene == 1 && adInfo != null && remainingVideoTime > 0) {
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    countDownTimer = new CountDownTimer(remainingVideoTime, 1000) {
                        @Override
                        public void onTick(long l) {
                            try {
                                remainingVideoTime -= 1000;
                                if (l < 0) {
                                    ksViewHolder.ad_video_time.setText("0s");
                                } else {
                                    ksViewHolder.ad_video_time.setText(l / 1000 + "s");
                                }
                            } catch (Exception e) {

                            }
                            BLogger.d("UAD_LOG", "downTime=" + l);
                        }

                        @Override
                        public void onFinish() {
                        }
                    };
                    countDownTimer.start();
                }
            }

            @Override
            public void onVideoPlayStart() {
                playStartTime = System.currentTimeMillis();
                if (videoListener != null)
                    videoListener.onVideoAdStartPlay();
                BLogger.d("UAD_LOG", "onVideoPlayStart");
                // Start reseeds the countdown from the record's duration, cancelling any earlier
                // timer of this ad first.
                if (scene == 1 && adInfo != null && adInfo.getVideoDuration() > 0) {
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    remainingVideoTime = (long) (adInfo.getVideoDuration());
                    countDownTimer = new CountDownTimer(remainingVideoTime, 1000) {
                        @Override
                        public void onTick(long l) {
                            try {
                                remainingVideoTime -= 1000;
                                if (l < 0) {
                                    ksViewHolder.ad_video_time.setText("0s");
                                } else {
                                    ksViewHolder.ad_video_time.setText(l / 1000 + "s");
                                }
                            } catch (Exception e) {

                            }
                            BLogger.d("UAD_LOG", "downTime=" + l);
                        }

                        @Override
                        public void onFinish() {
                        }
                    };
                    countDownTimer.start();
                }
            }
        });
    }
}
