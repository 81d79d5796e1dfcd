/*
 * Binds the parts of a native content ad layout to their roles, so the ad SDK knows which child
 * view shows the headline, image, body, call to action, logo and advertiser.
 */
package com.midenix.vidloaderapp.ads;

import android.view.View;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.midenix.vidloaderapp.R;

public class ContentAdViewHolder {

    public NativeContentAdView contentAdView;

    /**
     * The given view must itself be a NativeContentAdView, otherwise the cast throws a
     * ClassCastException.
     */
    public ContentAdViewHolder(View view) {
        NativeContentAdView contentAdView = (NativeContentAdView) view;
        contentAdView.setHeadlineView(contentAdView.findViewById(R.id.contentad_headline));
        contentAdView.setImageView(contentAdView.findViewById(R.id.contentad_image));
        contentAdView.setBodyView(contentAdView.findViewById(R.id.contentad_body));
        contentAdView.setCallToActionView(
                contentAdView.findViewById(R.id.contentad_call_to_action));
        contentAdView.setLogoView(contentAdView.findViewById(R.id.contentad_logo));
        contentAdView.setAdvertiserView(contentAdView.findViewById(R.id.contentad_advertiser));

        this.contentAdView = contentAdView;

    }
}
