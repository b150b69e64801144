package com.meizu.flyme.policy.sdk;

import androidx.annotation.NonNull;

/**
 * A package was installed (added) or removed; replacing is set during an update.
 */
public class PackageChangeEvent {
    public final String packageName;
    public final boolean added;
    public final boolean replacing;

    public PackageChangeEvent(String packageName, boolean added, boolean replacing) {
        this.packageName = packageName;
        this.added = added;
        this.replacing = replacing;
    }

    @NonNull
    @Override
    public String toString() {
        return "PackageChangeEvent{" + packageName + ", added=" + added + ", replacing=" + replacing + "}";
    }
}
