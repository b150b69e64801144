/*
 * Holds a name, label, description and icon name for an AbstractItem subclass and returns them
 * from the overridden getters. All four are set once in the constructor and have no setters.
 */
package com.meizu.flyme.policy.sdk;

public abstract class NamedItem extends AbstractItem {

    private String name;
    private String label;
    private String description;
    private String iconName;

    /**
     * Only name is required; label, description and iconName may be null, and their getters then
     * return null.
     */
    public NamedItem(String name, String label, String description, String iconName) {
        if (name == null) {
            throw new IllegalArgumentException("Name must not be null");
        }
        this.name = name;
        this.label = label;
        this.description = description;
        this.iconName = iconName;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIconName() {
        return iconName;
    }
}
