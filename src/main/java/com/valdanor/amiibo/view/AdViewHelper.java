/*
 * Puts a feed advert's first image into a container and reports an exposure once that image has
 * loaded. canShow guards showAdView, which removes any earlier view from the container before
 * adding the new ImageView.
 */
package com.valdanor.amiibo.view;

import android.app.Application;
import android.widget.ImageView;

import com.valdanor.advert.ImageCallback;
import com.valdanor.advert.ImageLoader;
import com.valdanor.feedadvert.FeedAdvert;
import com.valdanor.rewardvideo.AdManager;

/**
 * Shows a feed advert's picture in its container and reports its exposure once it is shown.
 */
public class AdViewHelper {

    public static boolean canShow(FeedAdvert advert) {
        // At least one image is required, because showAdView always shows image 0.
        return advert != null && advert.getInfo() != null && !advert.getInfo().getImgList().isEmpty();
    }

    public static boolean showAdView(Application application, String tagName, final FeedAdvert advert, final AdViewContainer container) {
        if (!canShow(advert)) return false;
        ImageView view = new ImageView(application);
        view.setTag(tagName);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        container.removeAllViews();
        container.addView(view);
        ImageLoader.getInstance().load(advert.getInfo().getImgList().get(0), view, new ImageCallback() {
            @Override
            public void onSuccess(long coldBootEndTime) {
                // The exposure carries the container's size at load time, which is 0 by 0 if the
                // container has not been laid out yet.
                AdManager.getInstance().reportEvent(advert, container.getWidth(), container.getHeight());
            }

            @Override
            public void onFail() {
            }
        });
        // True means the view was placed, not that the image loaded; a failed load reports
        // nothing.
        return true;
    }
}
