package com.meizu.flyme.policy.sdk;

import android.hardware.camera2.CameraManager;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Torch callback of one camera (any camera when cameraId is null) that hands torch on/off to its
 * listeners. A camera taken by an app turns the torch off, so unavailable is reported as off.
 */
public class TorchModeMonitor extends CameraManager.TorchCallback {
    public interface TorchModeListener {
        /** torchModeChanged: enabled differs from the state known before. */
        void onTorchModeChanged(boolean torchModeChanged, boolean enabled);
    }

    private final String cameraId;
    private final List<TorchModeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean enabled;

    public TorchModeMonitor(String cameraId) {
        this.cameraId = cameraId;
    }

    public void addListener(TorchModeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TorchModeListener listener) {
        listeners.remove(listener);
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onTorchModeChanged(@NonNull String cameraId, boolean enabled) {
        if (this.cameraId == null || this.cameraId.equals(cameraId)) {
            report(enabled);
        }
    }

    @Override
    public void onTorchModeUnavailable(@NonNull String cameraId) {
        if (this.cameraId == null || this.cameraId.equals(cameraId)) {
            report(false);
        }
    }

    private void report(boolean enabled) {
        boolean changed = this.enabled != enabled;
        this.enabled = enabled;
        for (TorchModeListener listener : listeners) {
            listener.onTorchModeChanged(changed, enabled);
        }
    }
}
