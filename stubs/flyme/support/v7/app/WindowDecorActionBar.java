// Stand-in for the maker's support library action bar that AppCompatPreferenceActivity.b() returns:
// hands every call on to the platform android.app.ActionBar.
package flyme.support.v7.app;

import android.content.Context;

/**
 * Wraps the platform action bar handed in by AppCompatPreferenceActivity.b() and forwards each
 * call to it, except that setShowHideAnimationEnabled does nothing and setWindowTitle sets the
 * bar's title.
 */
public class WindowDecorActionBar extends ActionBar {

    private final android.app.ActionBar bar;

    WindowDecorActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    @Override
    public boolean isShowing() {
        return bar.isShowing();
    }

    @Override
    public void setDisplayUseLogoEnabled(boolean showLogo) {
        bar.setDisplayUseLogoEnabled(showLogo);
    }

    @Override
    public void setHomeButtonEnabled(boolean showHome) {
        bar.setHomeButtonEnabled(showHome);
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    @Override
    public void setDisplayShowTitleEnabled(boolean showTitle) {
        bar.setDisplayShowTitleEnabled(showTitle);
    }

    @Override
    public void setDisplayShowCustomEnabled(boolean showCustom) {
        bar.setDisplayShowCustomEnabled(showCustom);
    }

    @Override
    public int getDisplayOptions() {
        return bar.getDisplayOptions();
    }

    @Override
    public void setTitle(int resId) {
        bar.setTitle(resId);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        bar.setSubtitle(subtitle);
    }

    @Override
    public Context getThemedContext() {
        return bar.getThemedContext();
    }

    @Override
    public void setShowHideAnimationEnabled(boolean enabled) {
        // the platform bar keeps its own animation
    }

    @Override
    public void setWindowTitle(CharSequence title) {
        bar.setTitle(title);
    }
}
