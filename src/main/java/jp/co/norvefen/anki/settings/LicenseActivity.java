/*
 * Hosts LicenseFragment in the shared main_activity layout, with the same orientation fix as the
 * other screens. The action bar's home button closes the screen.
 */
package jp.co.norvefen.anki.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import jp.co.norvefen.anki.MyApplication;
import jp.co.norvefen.anki.R;

public class LicenseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);
        // orientationのレイアウト切り替えがあるので、すぐに切り替えて
        // onCreate しなおしてもらうようにする
        if (getRequestedOrientation() != MyApplication.getDirect(this)) {
            setRequestedOrientation(MyApplication.getDirect(this));
        }

        // A restored instance already has the "licence" fragment re-attached by the fragment
        // manager, so it is only added on a fresh create.
        if (savedInstanceState == null) {
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            LicenseFragment licenceFragment = new LicenseFragment();
            tx.add(R.id.fragment, licenceFragment, "licence");
            tx.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The home/up button ends this activity and returns to whatever started it, and the
            // event counts as handled.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
