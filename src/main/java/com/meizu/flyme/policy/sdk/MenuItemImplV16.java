package com.meizu.flyme.policy.sdk;

import android.content.Context;

/**
 * The MenuItem wrapper MenuFactory gives from API 16 on.
 */
class MenuItemImplV16 extends MenuItemImpl {

    MenuItemImplV16(Context context, MenuItemData item) {
        super(context, item);
    }
}
