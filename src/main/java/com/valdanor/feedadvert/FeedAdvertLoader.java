/*
 * Requests adverts for a slot, parses them into FeedAdverts and hands them to a RequestCallback.
 * requestAdverts asks AdConfigLoader for the slot, handles two key-refresh cases, checks the ret
 * code in the JSON body and passes its data object to deliverAdverts, which parses at most two
 * entries with parseAdverts. The two reward-video methods wrap requestAdverts with 3 retries and
 * copy the first advert's slot, info and price onto the RewardVideoAd; the listener variant also
 * downloads the video before reporting. The public request methods are synchronized on the loader
 * instance.
 */
package com.valdanor.feedadvert;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valdanor.adconfig.AdConfigLoader;
import com.valdanor.advert.FileCacheCleaner;
import com.valdanor.advert.FileDownloader;
import com.valdanor.amiibo.AdInfo2;
import com.valdanor.amiibo.AdSlot;
import com.valdanor.amiibo.rewardvideo.RewardVideoAd;
import com.valdanor.amiibo.rewardvideo.RewardVideoListener;
import com.valdanor.amiibo.detail.AppDetail;
import com.valdanor.config.ConfigsManager;
import com.valdanor.error.AdvertException;
import com.valdanor.network.Response;
import com.valdanor.report2.ReportManager;
import com.valdanor.track.model.IdentifierConfig;
import com.valdanor.crashplugin.CrashPlugin;
import com.valdanor.ulink.EncryptUtils;
import com.valdanor.ulink.LogUtils;
import com.valdanor.ulink.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FeedAdvertLoader {
    private final Context context;
    private final AdConfigLoader adConfig;

    /**
     * Building a loader also starts reporting and config updates for appId. ReportManager is
     * initialised before its pending data is flushed, and the slot configs are then updated with
     * the same context and appId.
     */
    public FeedAdvertLoader(Context context, String appId, String appVer) {
        this.adConfig = AdConfigLoader.getInstance(appId);
        this.context = context;
        ReportManager.getInstance().init(context, appId, appVer);
        ReportManager.getInstance().flushPending();//Running pending data
        ConfigsManager.getInstance().update(context,appId);
    }

    /**
     * Reads data[slotId].list into FeedAdverts. A missing slot id, slot object or list, or an
     * empty list, gives an empty list rather than null.
     */
    private List<FeedAdvert> parseAdverts(AdSlot slot, JSONObject data) {
        ///parse ad list no more than 2
        List<FeedAdvert> ret = new LinkedList<>();
        String slotId = slot.getSlotId();
        if (TextUtils.isEmpty(slotId)) return ret;
        JSONObject slotData = data.optJSONObject(slotId);
        if (slotData == null) return ret;
        JSONArray infos = slotData.optJSONArray("list");
        if (infos == null || infos.length() == 0) return ret;
        for (int i =0; i < infos.length(); i++) {
            JSONObject adInfo = infos.optJSONObject(i);
            // Parsing stops, rather than skips, at the first entry that is not a JSON object, and
            // also once two adverts are collected. For example, list [a, b, c] yields a and b,
            // while [a, 5, c] yields only a.
            if (adInfo == null || ret.size() >= 2) return ret;
            FeedAdvert advert = new FeedAdvert();
            AdInfo2 info = new AdInfo2();
            // optString and optInt give an empty string and 0 for missing keys, so an entry
            // without price gets price 0, which the reward-video paths treat as the info-price
            // case.
            info.setAdId(adInfo.optString("ad_id"));
            info.setTemplateId(adInfo.optString("template_id"));
            info.setImpId(adInfo.optString("imp_id"));
            info.setPrice(adInfo.optInt("price"));
            info.setTitle(adInfo.optString("title"));
            info.setLogoName(adInfo.optString("logo_name"));
            info.setLogoUrl(adInfo.optString("logo_url"));
            info.setDescription(adInfo.optString("description"));
            info.setVideoUrl(adInfo.optString("video_url"));
            info.setVideoBackgroundUrl(adInfo.optString("video_background_url"));
            info.setIconUrl(adInfo.optString("icon_url"));
            info.setPopupUrl(adInfo.optString("popup_url"));
            info.setDuration(adInfo.optInt("duration"));
            // app_detail is optional; without it setAppDetail is never called on the info.
            JSONObject appDetail = adInfo.optJSONObject("app_detail");
            if (appDetail != null) {
                AppDetail detail = new AppDetail();
                detail.setAppVersion(appDetail.optString("app_version"));
                detail.setDeveloper(appDetail.optString("developer"));
                detail.setAppName(appDetail.optString("app_name"));
                detail.setPermissionLink(appDetail.optString("permission_link"));
                detail.setPrivacyPolicyLink(appDetail.optString("privacy_policy_link"));
                info.setAppDetail(detail);
            }
            JSONArray imgList = adInfo.optJSONArray("img_list");
            List<String> images = new ArrayList<>();
            if (imgList != null) {
                for (int ii = 0; ii < imgList.length(); ii++) {
                    images.add(imgList.optString(ii));
                }
            }
            // setImgList is always called, with an empty list when img_list is absent.
            info.setImgList(images);
            info.setButton(adInfo.optString("button"));
            info.setBrand(adInfo.optString("brand"));
            advert.setInfo(info);
            // The advert is added before its links are built, but the list holds the same object,
            // so the setLinks call below still shows up in the result.
            ret.add(advert);
            // Each link array drops empty entries, and a missing array leaves that list unset on
            // ulinkBean: impression_link goes to setAllowedKeys, click_link to setExtraKeys and
            // notice_link to setBlockedKeys.
            IdentifierConfig ulinkBean = new IdentifierConfig();
            JSONArray impressions = adInfo.optJSONArray("impression_link");
            if (impressions != null) {
                List<String> full = new ArrayList<>();
                for (int j = 0; j < impressions.length(); j++) {
                    String link = impressions.optString(j);
                    if (!TextUtils.isEmpty(link)) {
                        full.add(link);
                    }
                }
                ulinkBean.setAllowedKeys(full);
            }
            JSONArray clicks = adInfo.optJSONArray("click_link");
            if (clicks != null) {
                List<String> full = new ArrayList<>();
                for (int j = 0; j < clicks.length(); j++) {
                    String link = clicks.optString(j);
                    if (!TextUtils.isEmpty(link)) {
                        full.add(link);
                    }
                }
                ulinkBean.setExtraKeys(full);
            }
            JSONArray notices = adInfo.optJSONArray("notice_link");
            if (notices != null) {
                List<String> full = new ArrayList<>();
                for (int j = 0; j < notices.length(); j++) {
                    String link = notices.optString(j);
                    if (!TextUtils.isEmpty(link)) {
                        full.add(link);
                    }
                }
                ulinkBean.setBlockedKeys(full);
            }
            String deepLink = adInfo.optString("deep_link");
            String webLink = adInfo.optString("landing_page_link");
            // landing_page_link is stored through setAppKey and deep_link through setAppId; both
            // are empty strings when absent.
            ulinkBean.setAppKey(webLink);
            ulinkBean.setAppId(deepLink);
            advert.setLinks(ulinkBean);
        }
        return ret;
    }
    /**
     * Turns an empty parse result into onFailure with "No advert resource", so onSuccess always
     * receives between one and two adverts and get(0) in the callers has an element.
     */
    private void deliverAdverts(AdSlot slot, RequestCallback<List<FeedAdvert>> callback, JSONObject data) {
        List<FeedAdvert> ret = parseAdverts(slot, data);
        if (ret == null || ret.size() == 0) {
            callback.onFailure(new AdvertException("No advert resource"));
        } else {
            callback.onSuccess(ret);
        }
    }
    /**
     * Clears the current key and registers a ResultCallback. On success the whole request runs
     * again with the same slot, timeout, retries and callback; otherwise the caller gets a timeout
     * failure.
     */
    private void retryAfterKeyRefresh(AdSlot slot, int timeout, int retries, RequestCallback<List<FeedAdvert>> callback) {
        EncryptUtils.getInstance().clearKey();
        EncryptUtils.getInstance().addCallback(new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    requestAdverts(slot, timeout, retries, callback);
                } else {
                    callback.onFailure(new AdvertException("request advert timeout"));
                }
            }
        });
    }

    /**
     * Loads the slot for a RewardVideoAd with 3 retries. A failure only releases the ad's loader
     * and does not pass the exception on.
     */
    public synchronized void prepareRewardVideo(RewardVideoAd ad, final AdSlot slot, final int timeout) {
        requestAdverts(slot, timeout, 3, new RequestCallback<List<FeedAdvert>>() {
            @Override
            public void onFailure(Exception e) {
                ad.getLoader().release();
            }
            @Override
            public void onSuccess(List<FeedAdvert> adverts) {
                ad.setSlot(slot);
                ad.setInfo(adverts.get(0));
                // A zero price switches the ad to reading its price from info; otherwise the price
                // is copied into the ad's own field. For example, info price 150 gives
                // useInfoPrice false and price 150.
                if (ad.getInfo().getPrice() == 0) {
                    ad.setUseInfoPrice(true);
                } else {
                    ad.setUseInfoPrice(false);
                    ad.setPrice(ad.getInfo().getPrice());
                }
                ad.notifyLoaded();
            }
        });
    }

    /**
     * Makes the same request as prepareRewardVideo, but errors go to the listener, and the ad is
     * reported only after its video file has downloaded.
     */
    public synchronized void prepareRewardVideoWithListener(RewardVideoAd ad,final AdSlot slot, final RewardVideoListener listener, int timeout) {
        requestAdverts(slot, timeout, 3, new RequestCallback<List<FeedAdvert>>() {
            @Override
            public void onFailure(Exception e) {
                listener.onError(e);
            }
            @Override
            public void onSuccess(List<FeedAdvert> adverts) {
                ad.setSlot(slot);
                ad.setInfo(adverts.get(0));
                // The file cache is cleaned before each new video download.
                FileCacheCleaner.clean();
                String url = ad.getInfo().getVideoUrl();
                FileDownloader.DownloadTask downloadTask = new FileDownloader.DownloadTask(url, new FileDownloader.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        // After the download, a zero price resets the price to 0 and calls
                        // onReady, while a non-zero price calls onPriceChanged with that price
                        // instead of onReady.
                        if (ad.getInfo().getPrice() == 0) {
                            ad.setUseInfoPrice(true);
                            ad.setPrice(0);
                            listener.onReady();
                        } else {
                            ad.setUseInfoPrice(false);
                            ad.setPrice(ad.getInfo().getPrice());
                            listener.onPriceChanged(ad.getInfo().getPrice());
                        }

                    }

                    @Override
                    public void onError(Exception e) {
                        listener.onError(e);
                    }
                });
                Log.i("ULinkFeedAdvert", url);
                downloadTask.run();

            }
        });
    }

    public synchronized void requestAdverts(AdSlot slot, int timeout, int retries, RequestCallback<List<FeedAdvert>> cb) {
        // A null callback makes the call a no-op, since every outcome is reported only through cb.
        if (cb == null) return;
        try {
            // A timeout of 0 is replaced by the configured value for this slot, with 0 passed as
            // that lookup's default.
            if (timeout == 0) timeout = ConfigsManager.getInstance().getRequestTimeout(slot.getSlotId(), timeout);

            Response response = adConfig.requestAdvert(context, slot, timeout, retries);
            int httpCode = response.getStatus();
            // Only one re-request follows a 40010 status; if it returns 40010 again, the status
            // falls through to the server-error branch.
            if (httpCode == 40010) {
                //refresh key and try again
                EncryptUtils.getInstance().refreshKey();
                response = adConfig.requestAdvert(context, slot, timeout, retries);
                httpCode = response.getStatus();
            }
            if (httpCode == 200) {
                String result = response.getResult();
                LogUtils.logDebug("ULinkFeedAdvert", result);
                JSONObject resultJson = new JSONObject(result);
                // ret defaults to -1 when absent, which lands in the generic exception-code
                // branch.
                int ret = resultJson.optInt("ret", -1);
                String requestId = resultJson.optString("request_id");
                LogUtils.logInfo("ULinkFeedAdvert","resultJson is : " + resultJson);
                LogUtils.logInfo("ULinkFeedAdvert","requestId is : " + requestId);
                JSONObject data = resultJson.optJSONObject("data");
                // A 40110 ret inside an HTTP 200 body takes the asynchronous path: the result
                // arrives later through retryAfterKeyRefresh, not from this call.
                if (ret == 40110) {
                    //refresh key and try again
                    retryAfterKeyRefresh(slot, timeout, retries, cb);
                } else if (ret == 0) {
                    // ret 0 without a data object fails here, while a data object with no usable
                    // entries fails in deliverAdverts; both report "No advert resource".
                    if (data == null) {
                        cb.onFailure(new AdvertException("No advert resource"));
                    } else {
                        deliverAdverts(slot, cb, data);
                    }
                } else {
                    cb.onFailure(new AdvertException("get advert resource exception code:" + ret));
                }
            } else {
                cb.onFailure(new AdvertException("server error status:" + httpCode));
            }
        } catch (Throwable e) {
            // Any Throwable, including a JSONException from a body that is not JSON, becomes
            // onFailure; its message may be null. The throwable is also passed to CrashPlugin.
            cb.onFailure(new AdvertException(e.getMessage()));
            e.printStackTrace();
            CrashPlugin.getInstance().logHandledThrowable(e);
        }

    }

}
