/*
 * Stand-in for the Flyme platform's AlphaMe service, the source of app events (an activity
 * resumed or paused, an app died) and scene events (game mode). It keeps the registered receivers;
 * the host side (the platform, or a test) posts an event through postAction.
 */
package com.meizu.common.alphame;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class AlphaMe {
    private static final AlphaMe INSTANCE = new AlphaMe();

    private final List<ActionReceiver> receivers = new CopyOnWriteArrayList<>();

    public static AlphaMe getInstance() {
        return INSTANCE;
    }

    public void registerActionReceiver(ActionReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterActionReceiver(ActionReceiver receiver) {
        receivers.remove(receiver);
    }

    /**
     * The host side posts an event: "APP_EVENT" with String[]{package, "resume"|"pause", class,
     * ..., pid at index 7}, "APP_DIED" with the Integer pid, "SCENE_CHANGED" with String[]{scene}.
     * Every receiver that added the action gets it on the calling thread.
     */
    public void postAction(String action, Object data) {
        for (ActionReceiver receiver : receivers) {
            if (receiver.actions.contains(action)) {
                receiver.onReceiver(action, data);
            }
        }
    }

    public abstract static class ActionReceiver {
        private final Set<String> actions = new CopyOnWriteArraySet<>();

        public void addAction(String action) {
            actions.add(action);
        }

        public abstract void onReceiver(String action, Object data);
    }
}
