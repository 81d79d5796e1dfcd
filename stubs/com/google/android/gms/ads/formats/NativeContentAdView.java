/*
 * Stand-in for the mobile ads NativeContentAdView: a FrameLayout that only remembers which child
 * shows which asset. No ad is ever bound.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeContentAdView extends FrameLayout {
    private View headline, image, body, callToAction, logo, advertiser;

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View v) { headline = v; }
    public void setImageView(View v) { image = v; }
    public void setBodyView(View v) { body = v; }
    public void setCallToActionView(View v) { callToAction = v; }
    public void setLogoView(View v) { logo = v; }
    public void setAdvertiserView(View v) { advertiser = v; }

    public View getHeadlineView() { return headline; }
    public View getImageView() { return image; }
    public View getBodyView() { return body; }
    public View getCallToActionView() { return callToAction; }
    public View getLogoView() { return logo; }
    public View getAdvertiserView() { return advertiser; }

    /**
     * Does nothing; the library binds the ad to this view, tracking its clicks and impressions.
     */
    public void setNativeAd(NativeContentAd ad) {
    }
}
