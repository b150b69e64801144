// Stand-in for the maker's support library ActionMode: the platform android.view.ActionMode (its
// Callback is the platform's ActionMode.Callback).
package com.meizu.flyme.policy.sdk;

public abstract class ActionMode extends android.view.ActionMode {
}
