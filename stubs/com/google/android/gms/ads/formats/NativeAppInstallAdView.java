/*
 * Stand-in for the mobile ads NativeAppInstallAdView: a FrameLayout that only remembers which
 * child shows which asset. No ad is ever bound.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {
    private View headline, body, callToAction, icon, price, stars, store;

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here; the library keeps it to show the ad's media.
     */
    public void setMediaView(MediaView v) { }
    public void setHeadlineView(View v) { headline = v; }
    public void setBodyView(View v) { body = v; }
    public void setCallToActionView(View v) { callToAction = v; }
    public void setIconView(View v) { icon = v; }
    public void setPriceView(View v) { price = v; }
    public void setStarRatingView(View v) { stars = v; }
    public void setStoreView(View v) { store = v; }

    public View getHeadlineView() { return headline; }
    public View getBodyView() { return body; }
    public View getCallToActionView() { return callToAction; }
    public View getIconView() { return icon; }
    public View getPriceView() { return price; }
    public View getStarRatingView() { return stars; }
    public View getStoreView() { return store; }

    /**
     * Does nothing; the library binds the ad to this view.
     */
    public void setNativeAd(NativeAppInstallAd ad) {
    }
}
