/*
 * Fakes the face device without hardware: the constructor drops both arguments, warm-up answers at
 * once with a fixed open 640 by 480 preview, and closing does nothing.
 */
package com.meizu.facerecognition.manager;

import android.content.Context;
import android.hardware.face.CameraPreviewProperty;
import android.os.CancellationSignal;
import android.os.Handler;

/**
 * Stand-in for the Flyme face recognition manager, a device: its camera always opens, and an
 * authentication reports a face when the host side has set {@link #faceDetected}, otherwise a
 * timeout error.
 */
public class FlymeFaceRecognitionManager {
    /** Host side: whether the device's front camera sees a face. */
    public static volatile boolean faceDetected;

    public FlymeFaceRecognitionManager(Context context, IFaceRecognitionManagerService service) {
    }

    public void authenticate(Object crypto, final CancellationSignal cancel, int flags,
                             final AuthenticationCallback callback, Handler handler, int userId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Cancellation is checked only when the posted task runs, not when authenticate is
                // called.
                if (cancel.isCanceled()) {
                    return;
                }
                if (faceDetected) {
                    callback.onAuthenticationFaceDetected(true);
                } else {
                    callback.onAuthenticationError(3, "timeout");
                }
            }
        });
    }

    public void warmUpHardwareDevice(WarmUpHardwareDeviceCallback callback) {
        callback.onWarmUpHardwareDeviceResult(new CameraPreviewProperty(640, 480, true));
    }

    public void closeHardwareDevice() {
    }

    public static class AuthenticationResult {
    }

    public abstract static class AuthenticationCallback {
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }

        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }

        public void onAuthenticationFailed(int errorCode) {
        }

        public void onAuthenticationAcquired(int acquireInfo) {
        }

        public void onScreenBrightnessOverride(int screenBrightnessValue, float ambientLuxValue) {
        }

        public void onAuthenticationTimeout() {
        }

        public void onAuthenticationFaceDetected(boolean isFaceDetected) {
        }
    }

    public interface WarmUpHardwareDeviceCallback {
        void onWarmUpHardwareDeviceResult(CameraPreviewProperty property);
    }
}
