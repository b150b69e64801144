package com.meizu.flyme.policy.sdk;

/**
 * Helper shared by every FlatBufferTable; getDefault gives the one instance.
 */
class FlatTableHelper {
    private static final FlatTableHelper DEFAULT = new FlatTableHelper();

    static FlatTableHelper getDefault() {
        return DEFAULT;
    }
}
