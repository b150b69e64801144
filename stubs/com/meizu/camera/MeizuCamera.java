package com.meizu.camera;

/**
 * Stand-in for Flyme's camera extension, whose torch level call CameraFlashChecker looks up by
 * reflection: its presence marks a device where the torch suggestion is offered.
 */
public class MeizuCamera {
    public static void setFlashLightLevel(int cameraId, int level) {
    }
}
