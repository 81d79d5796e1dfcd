/*
 * Registers each child of a native app-install ad layout with the ad view under its asset role
 * (media, headline, body, call to action, icon, price, star rating and store) and keeps the ad
 * view for later binding.
 */
package com.midenix.vidloaderapp.ads;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.midenix.vidloaderapp.R;

public class NativeAdViewHolder {

    public NativeAppInstallAdView nativeAdView;

    /**
     * The view passed in must be the NativeAppInstallAdView root itself, because it is cast
     * directly before the child lookups.
     */
    public NativeAdViewHolder(View view) {
        NativeAppInstallAdView nativeAdView = (NativeAppInstallAdView) view;
        nativeAdView.setMediaView(nativeAdView.findViewById(R.id.appinstall_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.appinstall_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.appinstall_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.appinstall_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.appinstall_app_icon));
        nativeAdView.setPriceView(nativeAdView.findViewById(R.id.appinstall_price));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.appinstall_stars));
        nativeAdView.setStoreView(nativeAdView.findViewById(R.id.appinstall_store));

        this.nativeAdView = nativeAdView;
    }
}
