package com.meizu.flyme.policy.sdk;

import com.meizu.common.alphame.AlphaMe;

/**
 * Whether a game is in front: the last scene AlphaMe reported is "game". Watches the scene from
 * its first use on; before any scene event it answers false.
 */
public class GameModeDetector {
    private static volatile boolean gameMode;

    static {
        AlphaMe.ActionReceiver receiver = new AlphaMe.ActionReceiver() {
            @Override
            public void onReceiver(String action, Object data) {
                gameMode = data instanceof String[] && ((String[]) data).length > 0
                        && "game".equals(((String[]) data)[0]);
            }
        };
        receiver.addAction("SCENE_CHANGED");
        AlphaMe.getInstance().registerActionReceiver(receiver);
    }

    public static boolean isGameMode() {
        return gameMode;
    }
}
