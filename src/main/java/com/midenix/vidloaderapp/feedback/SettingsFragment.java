/*
 * Inflates the settings page and wires its single button to clear every download through the
 * adapter shared in FeedbackState.
 */
package com.midenix.vidloaderapp.feedback;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midenix.vidloaderapp.R;

/**
 * Page 2: one action, "Clear all downloads".
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        view.findViewById(R.id.clear_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is read when the button is tapped, so FeedbackState.helper has to be
                // set before that tap.
                FeedbackState.helper.clearAll();
            }
        });
        return view;
    }
}
