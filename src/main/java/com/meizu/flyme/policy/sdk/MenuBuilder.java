package com.meizu.flyme.policy.sdk;

import android.view.Menu;

/**
 * A menu of the support library's kind, given to MenuFactory to be wrapped as a platform Menu.
 */
public interface MenuBuilder extends Menu {
}
