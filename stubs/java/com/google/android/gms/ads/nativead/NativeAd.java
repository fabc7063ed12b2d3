// Stand-in for the Google Mobile Ads SDK (not served here): a native ad's assets. Only a test hands
// one in (NativeAd.fill), for the next AdLoader load to deliver.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public class NativeAd {
    public static NativeAd fill;

    private final String headline, body, callToAction, advertiser;
    private final Double starRating;
    private final Image icon;
    private final MediaContent mediaContent = new MediaContent();

    /**
     * The real NativeAd is abstract and built by the SDK; this public constructor lets tests build
     * one with fixed assets.
     */
    public NativeAd(String headline, String body, String callToAction, String advertiser, Double starRating, Image icon) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.starRating = starRating;
        this.icon = icon;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public Double getStarRating() {
        return starRating;
    }

    public Image getIcon() {
        return icon;
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
