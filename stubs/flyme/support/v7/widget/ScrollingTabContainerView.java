// Stand-in for flyme.support.v7.widget.ScrollingTabContainerView (maker's support library): a
// HorizontalScrollView; x(boolean) sets whether the tabs may collapse.
package flyme.support.v7.widget;

import android.content.Context;
import android.widget.HorizontalScrollView;

public class ScrollingTabContainerView extends HorizontalScrollView {

    private boolean allowCollapse;

    public ScrollingTabContainerView(Context context) {
        super(context);
    }

    public void x(boolean allowCollapse) {
        this.allowCollapse = allowCollapse;
    }
}
