// Stand-in for flyme.support.v7.widget.MzCollapsingToolbarLayout (maker's support library): a
// FrameLayout that keeps a title and holds the tab view as its child.
package flyme.support.v7.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MzCollapsingToolbarLayout extends FrameLayout {

    private CharSequence title;
    private ScrollingTabContainerView tabLayout;

    public MzCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setTabLayout(ScrollingTabContainerView tabs) {
        if (tabLayout != null) {
            removeView(tabLayout);
        }
        tabLayout = tabs;
        if (tabs != null) {
            addView(tabs);
        }
    }
}
