/*
 * Wraps a ToolbarWidget so that a MzCollapsingToolbarLayout mirrors its title and can host the tab
 * container, while most calls pass unchanged to the delegate. The wrapper keeps its own display
 * options, seeded from the delegate at construction, and its own navigation mode. setTitle and
 * setDisplayOptions push the title into the collapsing layout only while DISPLAY_SHOW_TITLE is
 * set. setEmbeddedTabView and setDisplayOptions together decide whether the tab container sits in
 * the collapsing layout, and both attach it only in NAVIGATION_MODE_TABS.
 */
package com.meizu.flyme.policy.sdk;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import androidx.core.view.ViewPropertyAnimatorCompat;

import flyme.support.v7.view.menu.d;
import flyme.support.v7.view.menu.h;
import flyme.support.v7.widget.MzActionBarTabContainer;
import flyme.support.v7.widget.MzCollapsingToolbarLayout;
import flyme.support.v7.widget.ScrollingTabContainerView;

public class CollapsingActionBarWrapper implements ToolbarWidget {

    /**
     * Receives every call this wrapper does not handle itself, and supplies the title that
     * setDisplayOptions copies into the collapsing layout.
     */
    private ToolbarWidget delegate;
    private MzCollapsingToolbarLayout collapsingToolbar;
    /**
     * Tab view last passed to setEmbeddedTabView. It is null until then, and in that case display
     * option changes always reach the delegate.
     */
    private ScrollingTabContainerView tabContainer;

    /**
     * Local copy of the options. getDisplayOptions returns this value rather than asking the
     * delegate, so it can differ from the delegate's own options when the delegate was not told of
     * a change.
     */
    private int displayOptions;

    /**
     * Kept locally so the tab logic can test for NAVIGATION_MODE_TABS without querying the
     * delegate.
     */
    private int navigationMode = ActionBar.NAVIGATION_MODE_STANDARD;

    public CollapsingActionBarWrapper(MzCollapsingToolbarLayout collapsingToolbar, ToolbarWidget delegate) {
        this.collapsingToolbar = collapsingToolbar;
        this.delegate = delegate;

        displayOptions = delegate.getDisplayOptions();
    }

    @Override
    public void setWindowCallback(Window.Callback cb) {
        delegate.setWindowCallback(cb);
    }

    @Override
    public Context getContext() {
        return delegate.getContext();
    }

    @Override
    public void setIcon(int resId) {
        delegate.setIcon(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        delegate.setTitle(title);
        // The delegate always gets the title, but the collapsing layout gets it only while the
        // title flag is set in the locally held options.
        if ((displayOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
            collapsingToolbar.setTitle(title);
        }
    }

    @Override
    public void setMenuCallbacks(Menu menu, h.a menuCallback) {
        delegate.setMenuCallbacks(menu, menuCallback);
    }

    @Override
    public boolean isTitleTruncated() {
        return delegate.isTitleTruncated();
    }

    @Override
    public void setNavigationMode(int mode) {
        // Only the mode is recorded here. Changing the mode does not attach or detach tabs; that
        // happens at the next setEmbeddedTabView or setDisplayOptions call.
        navigationMode = mode;
        delegate.setNavigationMode(mode);
    }

    @Override
    public void setDisplayOptions(int displayOptions) {
        int oldOpts = this.displayOptions;
        // XOR keeps only the bits that differ. For example, old 0x08 and new 0x28 give 0x20, which
        // takes the tab branch; an identical value gives 0, and the call then does nothing.
        final int flagsChanged = oldOpts ^ displayOptions;
        this.displayOptions = displayOptions;
        if (flagsChanged != 0) {
            // Flag 0x20 decides whether the tabs live in the collapsing toolbar.
            if ((flagsChanged & 0x20) != 0) {
                // When the tab bit changes and a tab container exists, the wrapper handles the
                // change itself and the new options are not passed to the delegate. In every other
                // case they are.
                if (tabContainer != null) {
                    if ((displayOptions & 0x20) != 0) {
                        if (navigationMode == ActionBar.NAVIGATION_MODE_TABS) {
                            collapsingToolbar.setTabLayout(tabContainer);
                        }
                    } else {
                        // Clearing the bit detaches the tabs from the collapsing layout whatever
                        // the navigation mode is.
                        collapsingToolbar.setTabLayout(null);
                    }
                } else {
                    delegate.setDisplayOptions(displayOptions);
                }
            } else {
                delegate.setDisplayOptions(displayOptions);
            }
            // The title is re-synced on every real change, so turning the title flag on copies the
            // delegate's current title and turning it off blanks the collapsing title.
            if ((displayOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                collapsingToolbar.setTitle(delegate.getTitle());
            } else {
                collapsingToolbar.setTitle(null);
            }
        }
    }

    @Override
    public int getNavigationMode() {
        return navigationMode;
    }

    @Override
    public int getDisplayOptions() {
        return displayOptions;
    }

    @Override
    public MzActionBarTabContainer getTabContainer() {
        // Returns null rather than the delegate's container or tabContainer.
        return null;
    }

    @Override
    public void setEmbeddedTabView(ScrollingTabContainerView tabView) {
        // A previous container is removed only if the collapsing layout is its parent, so a
        // container held by some other parent is left in place.
        if (tabContainer != null) {
            ViewParent parent = tabContainer.getParent();
            if (parent == collapsingToolbar) {
                collapsingToolbar.removeView(tabContainer);
            }
        }
        tabContainer = tabView;
        if (tabView != null) {
            tabContainer.x(true);
            // This attach is decided by the navigation mode alone, regardless of the 0x20 display
            // bit.
            if (navigationMode == ActionBar.NAVIGATION_MODE_TABS) {
                collapsingToolbar.setTabLayout(tabContainer);
            }
        }
    }

    @Override
    public void setProgressBarVisible(boolean visible) {
        delegate.setProgressBarVisible(visible);
    }

    @Override
    public void setProgressBarIndeterminate(boolean indeterminate) {
        delegate.setProgressBarIndeterminate(indeterminate);
    }

    @Override
    public void setIcon(Drawable icon) {
        delegate.setIcon(icon);
    }

    @Override
    public CharSequence getTitle() {
        return delegate.getTitle();
    }

    @Override
    public boolean hasLogo() {
        return delegate.hasLogo();
    }

    @Override
    public boolean hasIcon() {
        return delegate.hasIcon();
    }

    @Override
    public boolean canShowOverflowMenu() {
        return delegate.canShowOverflowMenu();
    }

    @Override
    public void setCollapsible(boolean collapsible) {
        delegate.setCollapsible(collapsible);
    }

    @Override
    public void setCustomView(ViewGroup view) {
        delegate.setCustomView(view);
    }

    @Override
    public void setHomeAsUpEnabled(boolean enable) {
        delegate.setHomeAsUpEnabled(enable);
    }

    @Override
    public void setHomeButtonEnabled(boolean enable) {
        delegate.setHomeButtonEnabled(enable);
    }

    @Override
    public void setWindowTitle(CharSequence title) {
        delegate.setWindowTitle(title);
    }

    @Override
    public Menu getMenu() {
        return delegate.getMenu();
    }

    @Override
    public boolean showOverflowMenu() {
        return delegate.showOverflowMenu();
    }

    @Override
    public boolean hideOverflowMenu() {
        return delegate.hideOverflowMenu();
    }

    @Override
    public boolean hasExpandedActionView() {
        return delegate.hasExpandedActionView();
    }

    @Override
    public void collapseActionView() {
        delegate.collapseActionView();
    }

    @Override
    public ViewPropertyAnimatorCompat animateToVisibility(int visibility, long duration) {
        return delegate.animateToVisibility(visibility, duration);
    }

    @Override
    public boolean hasCustomView() {
        return delegate.hasCustomView();
    }

    @Override
    public ViewGroup getCustomViewContainer() {
        return delegate.getCustomViewContainer();
    }

    @Override
    public boolean isSplit() {
        return delegate.isSplit();
    }

    @Override
    public boolean isOverflowMenuShowing() {
        return delegate.isOverflowMenuShowing();
    }

    @Override
    public void preparePanelMenu(Menu menu, h.a menuCallback) {
        delegate.preparePanelMenu(menu, menuCallback);
    }

    @Override
    public void dismissPopupMenus() {
        delegate.dismissPopupMenus();
    }

    @Override
    public void saveState() {
        delegate.saveState();
    }

    @Override
    public void restoreState() {
        delegate.restoreState();
    }

    @Override
    public void openMenu(h.a menuCallback, d.a subMenuCallback) {
        delegate.openMenu(menuCallback, subMenuCallback);
    }

    @Override
    public void restoreHierarchyState() {
        delegate.restoreHierarchyState();
    }
}
