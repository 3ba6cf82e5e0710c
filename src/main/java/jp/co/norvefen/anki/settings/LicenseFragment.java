package jp.co.norvefen.anki.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the licence notices of the outside libraries that the app ships.
 */
public class LicenseFragment extends Fragment {

    static final String NOTICES =
            "Android Support Library\nCopyright (C) The Android Open Source Project\n"
            + "Crouton\nCopyright 2012 - 2014 Benjamin Weiss\n"
            + "Copyright 2012 Neofonie Mobile GmbH\n\n"
            + "Licensed under the Apache License, Version 2.0 (the \"License\"); you may not use "
            + "these files except in compliance with the License. You may obtain a copy of the "
            + "License at http://www.apache.org/licenses/LICENSE-2.0\n\n"
            + "Unless required by applicable law or agreed to in writing, software distributed "
            + "under the License is distributed on an \"AS IS\" BASIS, WITHOUT WARRANTIES OR "
            + "CONDITIONS OF ANY KIND, either express or implied. See the License for the "
            + "specific language governing permissions and limitations under the License.";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final TextView text = new TextView(getActivity());
        text.setText(NOTICES);
        final ScrollView view = new ScrollView(getActivity());
        view.addView(text);
        return view;
    }
}
