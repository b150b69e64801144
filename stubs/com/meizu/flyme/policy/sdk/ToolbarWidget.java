// Stand-in for the maker's support library toolbar interface (AppCompat's DecorToolbar): the members
// CollapsingActionBarWrapper implements.
package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.view.ViewPropertyAnimatorCompat;

import flyme.support.v7.view.menu.d;
import flyme.support.v7.view.menu.h;
import flyme.support.v7.widget.MzActionBarTabContainer;
import flyme.support.v7.widget.ScrollingTabContainerView;

public interface ToolbarWidget {
    void setWindowCallback(Window.Callback cb);

    Context getContext();

    void setIcon(int resId);

    void setIcon(Drawable icon);

    void setTitle(CharSequence title);

    CharSequence getTitle();

    void setMenuCallbacks(Menu menu, h.a menuCallback);

    boolean isTitleTruncated();

    void setNavigationMode(int mode);

    int getNavigationMode();

    void setDisplayOptions(int displayOptions);

    int getDisplayOptions();

    MzActionBarTabContainer getTabContainer();

    void setEmbeddedTabView(ScrollingTabContainerView tabView);

    void setProgressBarVisible(boolean visible);

    void setProgressBarIndeterminate(boolean indeterminate);

    boolean hasLogo();

    boolean hasIcon();

    boolean canShowOverflowMenu();

    void setCollapsible(boolean collapsible);

    void setCustomView(ViewGroup view);

    void setHomeAsUpEnabled(boolean enable);

    void setHomeButtonEnabled(boolean enable);

    void setWindowTitle(CharSequence title);

    Menu getMenu();

    boolean showOverflowMenu();

    boolean hideOverflowMenu();

    boolean hasExpandedActionView();

    void collapseActionView();

    ViewPropertyAnimatorCompat animateToVisibility(int visibility, long duration);

    boolean hasCustomView();

    ViewGroup getCustomViewContainer();

    boolean isSplit();

    boolean isOverflowMenuShowing();

    void preparePanelMenu(Menu menu, h.a menuCallback);

    void dismissPopupMenus();

    void saveState();

    void restoreState();

    void openMenu(h.a menuCallback, d.a subMenuCallback);

    void restoreHierarchyState();
}
