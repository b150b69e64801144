package com.meizu.flyme.policy.sdk;

import android.os.Build;

/**
 * The device's model name, which CameraFlashChecker compares with the models it blocks.
 */
class DeviceModelInfo {
    static String model = Build.MODEL;
}
