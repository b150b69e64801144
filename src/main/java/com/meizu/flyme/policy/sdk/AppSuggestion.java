/*
 * Immutable value for an offered app, compared by all three fields; any field may be null.
 */
package com.meizu.flyme.policy.sdk;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * An app offered to the user: its package, its label and the headset that led to it ("bluetooth"
 * or "wired").
 */
public class AppSuggestion {
    public final String packageName;
    public final String label;
    public final String headset;

    public AppSuggestion(String packageName, String label, String headset) {
        this.packageName = packageName;
        this.label = label;
        this.headset = headset;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppSuggestion)) {
            return false;
        }
        AppSuggestion other = (AppSuggestion) o;
        // Objects.equals lets nulls match each other, so two suggestions with no label and no
        // headset are equal when their packages are.
        return Objects.equals(packageName, other.packageName) && Objects.equals(label, other.label)
                && Objects.equals(headset, other.headset);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal suggestions hash alike.
        return Objects.hash(packageName, label, headset);
    }

    @NonNull
    @Override
    public String toString() {
        return "AppSuggestion{" + packageName + ", " + label + ", " + headset + "}";
    }
}
