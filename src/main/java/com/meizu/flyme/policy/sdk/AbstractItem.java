package com.meizu.flyme.policy.sdk;

/**
 * An item described by a name, a label, a description and an icon name.
 */
public abstract class AbstractItem {

    public abstract String getName();

    public abstract String getLabel();

    public abstract String getDescription();

    public abstract String getIconName();
}
