/*
 * Abstract action-bar API for an activity: subclasses handle display options, titles, tabs and
 * window title, while a few calls such as navigation mode, configuration changes, key shortcuts
 * and support action modes have no-op bodies that return false or null. Nested types define tab
 * and callback contracts, marker interfaces, and layout params that carry a gravity for children
 * placed in the bar.
 */
package flyme.support.v7.app;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.meizu.flyme.policy.sdk.ActionMode;
import com.meizu.flyme.policy.sdk.Styleables;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class ActionBar {

    public interface OnNavigationListener {
        void onNavigationItemSelected(int itemPosition);
    }

    /**
     * Each member is abstract, so every tab field and the select and padding behaviour come from
     * the concrete subclass.
     */
    public static abstract class Tab
    {
        public abstract int getPosition();

        public abstract int getIndex();

        public abstract Drawable getIcon();

        public abstract int getIconResId();

        public abstract CharSequence getText();

        public abstract CharSequence getContentDescription();

        public abstract ColorStateList getTextColors();

        public abstract int getTabCount();

        public abstract View getCustomView();

        public abstract void select();

        public abstract void setSelected(boolean selected);

        public abstract boolean isSelected();

        public abstract void setIconResource(int resId);

        public abstract void setPadding(int startPadding, int endPadding);
    }

    public interface ModeCallback {

        /**
         * Passes the clicked item's resource id along with the bar tag it came from.
         */
        void onActionItemClicked(int resId, ActionBarTag actionBarTag);
    }

    public interface ActionBarCallbacks {
        void onStarted();

        void onResumed();

        void onPaused();

        void onStopped();

    }

    public interface OnStateChangeListener {
        void onStateChanged(boolean state);
    }

    /**
     * Margin layout params with a gravity; the constructor used decides the default, as traced in
     * each.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * Standard gravity constant that a child supplies to its parent.
         */
        public int gravity = Gravity.NO_GRAVITY;

        public LayoutParams(@NonNull Context context, AttributeSet attrs) {
            super(context, attrs);

            // Reads layout_gravity from the ActionBarLayout styleable, keeping NO_GRAVITY when it
            // is absent; the array is recycled at once.
            final TypedArray array = context.obtainStyledAttributes(attrs, Styleables.ActionBarLayout);
            gravity = array.getInt(Styleables.ActionBarLayout_layout_gravity, Gravity.NO_GRAVITY);
            array.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
            // Code-built params start at the leading edge and vertically centred, unlike the XML
            // default.
            this.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            this.gravity = source.gravity;
        }

        /**
         * Copying from a generic ViewGroup.LayoutParams has no gravity to copy, so it stays
         * NO_GRAVITY.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Empty interfaces; they only tag types and carry no behaviour.
     */
    public static interface ActionBarMarker {
    }

    public static interface ActionBarTag {

    }

    public abstract boolean isShowing();

    public abstract void setDisplayUseLogoEnabled(boolean showLogo);

    public abstract void setHomeButtonEnabled(boolean showHome);

    public abstract void setDisplayHomeAsUpEnabled(boolean showHomeAsUp);

    public abstract void setDisplayShowTitleEnabled(boolean showTitle);

    public abstract void setDisplayShowCustomEnabled(boolean showCustom);

    public abstract int getDisplayOptions();

    /**
     * No-op by default; the NavigationMode annotation declares no constants, so any int is
     * accepted.
     */
    public void setNavigationMode(@NavigationMode int mode) {
    }

    public abstract void setTitle(@StringRes int resId);

    public abstract void setSubtitle(CharSequence subtitle);

    /**
     * Source-retained and empty, so it documents intent without limiting values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DisplayOptions {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NavigationMode {
    }

    public abstract Context getThemedContext();

    public abstract void setShowHideAnimationEnabled(boolean enabled);

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public boolean hasExpandedActionView() {
        // Defaults report nothing expanded and the key shortcut not consumed.
        return false;
    }

    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Package-private no-op hook for subclasses.
     */
    void onDetachedFromWindowHook() {

    }

    public ActionMode startSupportActionMode(ActionMode.Callback callback) {
        // A null return means this base class starts no action mode.
        return null;
    }

    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    public abstract void setWindowTitle(CharSequence title);
}
