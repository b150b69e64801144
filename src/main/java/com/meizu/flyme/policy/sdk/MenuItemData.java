package com.meizu.flyme.policy.sdk;

import android.view.MenuItem;

/**
 * A menu item of the support library's kind, given to MenuFactory to be wrapped as a platform
 * MenuItem.
 */
public interface MenuItemData extends MenuItem {
}
