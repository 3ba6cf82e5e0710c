/*
 * Hosts the preferences screen. It sets the main layout and applies the orientation that
 * MyApplication.getDirect gives. It then adds the preferences fragment once and closes when the
 * action bar's Up button is pressed.
 */
package jp.co.norvefen.anki.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import jp.co.norvefen.anki.MyApplication;
import jp.co.norvefen.anki.R;

/**
 * Holds PreferencesFragment, a platform fragment, so it is added with the platform manager.
 */
public class SettingsFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);
        // The orientation is requested only when it differs from the current one, so a screen that
        // already has the right orientation is left alone.
        if (getRequestedOrientation() != MyApplication.getDirect(this)) {
            setRequestedOrientation(MyApplication.getDirect(this));
        }

        // On recreation the platform fragment manager restores the fragment by itself, so adding
        // it again would stack a second copy in R.id.fragment.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment, new PreferencesFragment(), "preferences").commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar Up button closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
