/*
 * Builds a scrollable text screen in code, with no layout file. It holds the Android Support
 * Library notice followed by the licence text that the Crouton library supplies.
 */
package jp.co.norvefen.anki.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * Shows the licence notices of the outside libraries that the app ships.
 */
public class LicenseFragment extends Fragment {

    /**
     * The closing line breaks leave a blank gap between this notice and Crouton's text, which is
     * appended after it.
     */
    static final String SUPPORT_LIBRARY_NOTICE = "This application uses the Android Support Library.\n\n"
            + "Copyright (C) The Android Open Source Project\n\n"
            + "Licensed under the Apache License, Version 2.0.\n\n\n";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final TextView text = new TextView(getActivity());
        text.setText(SUPPORT_LIBRARY_NOTICE + Crouton.getLicenseText());
        // The combined text is long, so it sits as the only child of a ScrollView.
        final ScrollView view = new ScrollView(getActivity());
        view.addView(text);
        return view;
    }
}
