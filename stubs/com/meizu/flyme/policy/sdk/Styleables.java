// Stand-in for the maker's support library styleable table: ActionBarLayout reads layout_gravity.
package com.meizu.flyme.policy.sdk;

public final class Styleables {

    public static final int[] ActionBarLayout = {android.R.attr.layout_gravity};

    public static final int ActionBarLayout_layout_gravity = 0;

    private Styleables() {
    }
}
