/*
 * Keeps a launch counter and two flags in the "rate_app" preferences. checkRatePrompt, run once
 * per launch, bumps the counter and shows the rate dialog from the third launch on, but only once,
 * because the asked flag stops it afterwards. isRateUnlocked reports whether "Rate now" was ever
 * pressed, whether or not the store page opened.
 */
package com.midenix.vidloaderapp.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.midenix.vidloaderapp.R;

/**
 * Counts launches in the "rate_app" preferences; at the LAUNCHES_UNTIL_PROMPT-th launch it asks
 * once to rate. "Rate now" opens the store page and is remembered as "rated".
 */
public class RateDialogHelper {
    public static final int LAUNCHES_UNTIL_PROMPT = 3;

    public static void checkRatePrompt(final Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
        // The count is saved before any check, so it keeps growing after the prompt; launches 1
        // and 2 return early and launch 3 shows the dialog.
        long launches = prefs.getLong("launch_count", 0) + 1;
        prefs.edit().putLong("launch_count", launches).commit();
        if (launches < LAUNCHES_UNTIL_PROMPT || prefs.getBoolean("rate_asked", false)) {
            return;
        }
        // The asked flag is written before the dialog is shown, so choosing "later" or dismissing
        // the dialog still ends the prompting.
        prefs.edit().putBoolean("rate_asked", true).commit();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The "rated" flag is stored before the store is opened, so it holds even
                        // when no app can handle the market link and the exception is swallowed.
                        prefs.edit().putBoolean("rated", true).commit();
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                        }
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .show();
    }

    public static boolean isRateUnlocked(Context context) {
        return context.getSharedPreferences("rate_app", Context.MODE_PRIVATE).getBoolean("rated", false);
    }
}
