package com.midenix.vidloaderapp.ggld;

import android.content.Context;
import android.content.SharedPreferences;

import com.midenix.vidloaderapp.R;

/**
 * Ad unit ids (string resources) and the ad flags and turns, kept in one preferences file
 * ("ad_prefs") with defaults: ads on, not ad-free, YouTube not allowed, an interstitial every 3rd
 * counted action (every 4th on the secondary counter) from the 2nd on.
 */
public class AdPreferences {
    private final Context context;
    private final SharedPreferences prefs;

    private AdPreferences(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("ad_prefs", Context.MODE_PRIVATE);
    }

    public static AdPreferences getInstance(Context context) {
        return new AdPreferences(context.getApplicationContext());
    }

    public String getAdUnitId() {
        return context.getString(R.string.ad_unit_rewarded);
    }

    public String getBannerAdUnitId() {
        return context.getString(R.string.ad_unit_banner);
    }

    public String getInterstitialId() {
        return context.getString(R.string.ad_unit_interstitial);
    }

    public String getNativeContent() {
        return context.getString(R.string.ad_unit_native);
    }

    public boolean isAdEnabled() {
        return prefs.getBoolean("ad_enabled", true);
    }

    public boolean isAdFree() {
        return prefs.getBoolean("ad_free", false);
    }

    public boolean isNativeAdsDisabled() {
        return prefs.getBoolean("native_disabled", false);
    }

    public boolean isInterstitialDisabled() {
        return prefs.getBoolean("interstitial_disabled", false);
    }

    public boolean isYoutubeAllowed() {
        return prefs.getBoolean("youtube_allowed", false);
    }

    public boolean isAdTurn(long counter) {
        return counter % prefs.getInt("ad_turn", 3) == 0;
    }

    public boolean isSecondaryAdTurn(long counter) {
        return counter % prefs.getInt("secondary_ad_turn", 4) == 0;
    }

    public boolean isAdAllowed(long counter) {
        return counter >= prefs.getInt("ad_start", 2);
    }
}
