package com.midenix.vidloaderapp.feedback;

import android.os.Bundle;
import android.support.v4.app.h;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midenix.vidloaderapp.R;

/**
 * Page 2: one action, "Clear all downloads".
 */
public class SettingsFragment extends h {

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        view.findViewById(R.id.clear_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackState.helper.clearAll();
            }
        });
        return view;
    }
}
