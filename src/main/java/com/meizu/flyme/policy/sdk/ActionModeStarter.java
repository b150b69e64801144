/*
 * Contract for starting an action mode from a callback and being told when a mode starts or
 * finishes.
 */
package com.meizu.flyme.policy.sdk;

import androidx.annotation.Nullable;

public interface ActionModeStarter {

    /**
     * The result may be null, so callers must check it before using the mode.
     */
    @Nullable
    ActionMode startActionMode(ActionMode.Callback callback);

    void onActionModeStarted(ActionMode mode);

    void onActionModeFinished(ActionMode mode);

}
