/*
 * Joins the MenuBuilder type with the platform SubMenu interface and adds no members of its own.
 */
package com.meizu.flyme.policy.sdk;

import android.view.SubMenu;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface CompatSubMenu extends MenuBuilder, SubMenu {

}
