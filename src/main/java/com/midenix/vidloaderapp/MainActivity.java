/*
 * Activity that adds nothing of its own and takes all its behavior from the download package's
 * MainActivity.
 */
package com.midenix.vidloaderapp;

import android.os.Bundle;

public class MainActivity extends com.midenix.vidloaderapp.download.MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
