/*
 * Holds one shared torch state behind synchronized methods. init finds the flash camera and
 * registers a TorchModeMonitor on the main looper, addListener hands listeners to that monitor,
 * and release unregisters it. turnOff uses the camera id that init found and does not need the
 * monitor.
 */
package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

/**
 * The torch of the first camera with a flash unit: watches it through a TorchModeMonitor from
 * init until release, and turns it off.
 */
public class FlashlightManager {
    private static final FlashlightManager INSTANCE = new FlashlightManager();

    private CameraManager cameraManager;
    private String cameraId;
    private TorchModeMonitor monitor;

    private FlashlightManager() {
    }

    public static FlashlightManager getInstance() {
        return INSTANCE;
    }

    /** True from init to release. */
    public synchronized boolean isAvailable() {
        return monitor != null;
    }

    public synchronized void init(Context context) throws CameraAccessException {
        // A second init while registered does nothing, so listeners that were already added stay
        // with the one monitor.
        if (monitor != null) {
            return;
        }
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            // Without a camera service no monitor is made, so isAvailable stays false and a later
            // init tries again.
            return;
        }
        // Null when no camera reports a flash; turnOff then does nothing.
        cameraId = findFlashCamera(cameraManager);
        monitor = new TorchModeMonitor(cameraId);
        cameraManager.registerTorchCallback(monitor, new Handler(Looper.getMainLooper()));
    }

    public synchronized void addListener(TorchModeMonitor.TorchModeListener listener) {
        if (monitor != null) {
            monitor.addListener(listener);
        }
    }

    public synchronized void release() {
        if (monitor != null) {
            cameraManager.unregisterTorchCallback(monitor);
            // cameraManager and cameraId are kept, so turnOff still works after release and a
            // later init makes a fresh monitor.
            monitor = null;
        }
    }

    public synchronized void turnOff() throws CameraAccessException {
        if (cameraManager != null && cameraId != null) {
            cameraManager.setTorchMode(cameraId, false);
        }
    }

    private static String findFlashCamera(CameraManager manager) throws CameraAccessException {
        for (String id : manager.getCameraIdList()) {
            Boolean flash = manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if (Boolean.TRUE.equals(flash)) {
                return id;
            }
        }
        return null;
    }
}
