/*
 * Reports flashlight level support only when the camera class named in hasFlashLevelApi exposes
 * setFlashLightLevel(int, int) and the device model is not on a block list.
 */
package com.meizu.flyme.policy.sdk;

class CameraFlashChecker {
    private static final String[] blockedModels = new String[]{"m2381", "m2391", "m2392"};

    private static boolean isBlockedModel() {
        String model;
        try {
            // If reading the model throws, an empty model is used; it matches no blocked entry, so
            // the device is treated as not blocked.
            model = DeviceModelInfo.model;
        } catch (Exception e) {
            e.printStackTrace();
            model = "";
        }
        for (String blockedModel : blockedModels) {
            if (blockedModel.equalsIgnoreCase(model)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasFlashLevelApi() {
        boolean exist = false;
        try {
            if (Reflect.forName("com.meizu.camera.MeizuCamera").getMethod("setFlashLightLevel", int.class, int.class) != null) {
                exist = true;
            }
        } catch (Exception ignored) {
        }
        return exist;
    }

    public static boolean isFlashLightSupported() {
        return hasFlashLevelApi() && !isBlockedModel();
    }
}
