package com.meizu.flyme.policy.sdk;

import com.meizu.suggestion.R;

/**
 * Keys of the view tags this package's library classes set.
 */
final class TagKeys {
    static final int POSITION = R.id.view_position;

    private TagKeys() {
    }
}
