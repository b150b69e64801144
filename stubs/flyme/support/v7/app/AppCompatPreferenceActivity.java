// Stand-in for flyme.support.v7.app.AppCompatPreferenceActivity (maker's support library): the platform
// PreferenceActivity; b() gives its action bar.
package flyme.support.v7.app;

import android.preference.PreferenceActivity;

public class AppCompatPreferenceActivity extends PreferenceActivity {

    private ActionBar actionBar;

    public ActionBar b() {
        if (actionBar == null && getActionBar() != null) {
            actionBar = new WindowDecorActionBar(getActionBar());
        }
        return actionBar;
    }
}
