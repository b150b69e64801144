/*
 * Stand-in for the Meizu usage statistics SDK (com.meizu.statsapp.v3): its start options.
 */
package com.meizu.statsapp.v3;

public class StatsConfig {
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
