/*
 * Runs on the verifier's handler once camera reports settle. It logs the states and elapsed time.
 * Only if the verifier still holds an availability callback does it clear and unregister that
 * callback, then give the front camera's state to the result callback, false if the front camera
 * never reported.
 */
package com.meizu.facerecognition.manager;

import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.util.Log;

class CameraStateRunnable implements Runnable {

	final CameraAvailabilityListener listener;
	final int delay;

	CameraStateRunnable(final CameraAvailabilityListener listener, int delay) {
		this.listener = listener;
		this.delay = delay;
	}

	public void run() {
		Log.i(FaceRecognitionVerifier.TAG, "onCameraAvailableState: " + String.valueOf(this.listener.cameraStates) + ", cost=" + (SystemClock.uptimeMillis() - this.listener.startTime.get()) + ", delay=" + this.delay);
		CameraManager.AvailabilityCallback callback = FaceRecognitionVerifier.getAvailabilityCallback(this.listener.verifier);
		// Clearing the field first means a later runnable, or one running after endVerify, finds
		// null and reports nothing.
		FaceRecognitionVerifier.setAvailabilityCallback(this.listener.verifier, null);
		if (callback != null) {
			this.listener.cameraManager.unregisterAvailabilityCallback(callback);
			Boolean cameraIsAvailable = this.listener.cameraStates.get(this.listener.frontCameraId);
			this.listener.resultCallback.call(cameraIsAvailable != null ? cameraIsAvailable : false);
		}
	}
}
