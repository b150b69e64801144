// Stand-in for flyme.support.v7.widget.MzActionBarTabContainer (maker's support library): a FrameLayout.
package flyme.support.v7.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MzActionBarTabContainer extends FrameLayout {

    public MzActionBarTabContainer(Context context) {
        super(context);
    }
}
