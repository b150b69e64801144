package com.meizu.flyme.policy.sdk;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * One app in the history of apps brought to front, newest last. Two visits are equal when they
 * name the same package, so a list lookup finds a package whatever its time.
 */
public class PageVisit {
    public String packageName;
    public long lastUsedTime;

    public PageVisit(String packageName, long lastUsedTime) {
        this.packageName = packageName;
        this.lastUsedTime = lastUsedTime;
    }

    /** A visit of the given package at the given time. */
    public PageVisit with(String packageName, long time) {
        return new PageVisit(packageName, time);
    }

    public void touch(long time) {
        lastUsedTime = time;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PageVisit && Objects.equals(packageName, ((PageVisit) o).packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(packageName);
    }

    @NonNull
    @Override
    public String toString() {
        return packageName + "@" + lastUsedTime;
    }
}
