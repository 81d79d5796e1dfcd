package com.midenix.vidloaderapp.settings;

import android.content.Context;

/**
 * Called once at start; the app's preferences are read where they are used, so there is nothing
 * to prepare.
 */
public class PreferenceKeys {
    public static void init(Context context) {
    }
}
