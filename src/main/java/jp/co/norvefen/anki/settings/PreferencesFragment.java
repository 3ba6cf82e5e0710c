/*
 * Builds the settings screen from R.xml.pref and makes three direction checkboxes keyed
 * "DIR_LAND", "DIR_PORT" and "DIR_USER" behave like a radio group. Each checkbox gets a click
 * listener, and when its new state is checked the other two are cleared. Unchecking a box touches
 * nothing else, so all three can end up off at once.
 */
package jp.co.norvefen.anki.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.norvefen.anki.R;

public class PreferencesFragment extends PreferenceFragment {

    private CheckBoxPreference mCbDirLand;
    private CheckBoxPreference mCbDirPort;
    private CheckBoxPreference mCbDirUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(R.xml.pref);
        // それぞれのオブジェクトを取得
        mCbDirLand = (CheckBoxPreference) this.findPreference("DIR_LAND");
        mCbDirPort = (CheckBoxPreference) this.findPreference("DIR_PORT");
        mCbDirUser = (CheckBoxPreference) this.findPreference("DIR_USER");
        mCbDirLand.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The preference has already toggled itself before this listener runs, so
                // isChecked is the state the user just chose. Example: tapping an unchecked
                // DIR_LAND gives true and clears the other two.
                boolean setval = ((TwoStatePreference) preference).isChecked();
                if (setval) {
                    // ラジオボタンのような動作にする
                    mCbDirPort.setChecked(false);
                    mCbDirUser.setChecked(false);
                }
                // Returning false leaves the click unhandled, so the preference's normal handling,
                // including saving its value, still goes ahead.
                return false;
            }
        });

        mCbDirPort.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                boolean setval = ((TwoStatePreference) preference).isChecked();
                if (setval) {
                    // ラジオボタンのような動作にする
                    mCbDirLand.setChecked(false);
                    mCbDirUser.setChecked(false);
                }
                return false;
            }
        });

        mCbDirUser.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                boolean setval = ((TwoStatePreference) preference).isChecked();
                if (setval) {
                    // ラジオボタンのような動作にする
                    mCbDirLand.setChecked(false);
                    mCbDirPort.setChecked(false);

                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only passes the inflated preference list through; the layout comes from
        // PreferenceFragment unchanged.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }
}
