/*
 * Turns the camera service's availability reports into one delayed check of the front camera. Each
 * report updates the shared state map, removes the CameraStateRunnable still waiting on the
 * verifier's handler and posts a new one, so at most one is pending at a time.
 */
package com.meizu.facerecognition.manager;

import android.hardware.camera2.CameraManager;

import androidx.annotation.NonNull;

import rx.functions.Action1;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

class CameraAvailabilityListener extends CameraManager.AvailabilityCallback {

	/**
	 * Last reported availability per camera ID, shared with CameraStateRunnable; a repeated report
	 * overwrites its entry without growing the count.
	 */
	final HashMap<String, Boolean> cameraStates;

	/**
	 * The runnable now waiting on the handler, so the next report can remove it before posting its
	 * own.
	 */
	final AtomicReference<Runnable> pendingRunnable;

	final String[] cameraIds;

	final String frontCameraId;

	final AtomicLong startTime;

	final CameraManager cameraManager;

	final Action1<Boolean> resultCallback;
	final FaceRecognitionVerifier verifier;

	CameraAvailabilityListener(final FaceRecognitionVerifier verifier, HashMap<String, Boolean> cameraStates, AtomicReference<Runnable> pendingRunnable, String[] cameraIds, String frontCameraId, AtomicLong startTime, CameraManager cameraManager, Action1<Boolean> callback) {
		this.verifier = verifier;
		this.cameraStates = cameraStates;
		this.pendingRunnable = pendingRunnable;
		this.cameraIds = cameraIds;
		this.frontCameraId = frontCameraId;
		this.startTime = startTime;
		this.cameraManager = cameraManager;
		this.resultCallback = callback;
	}

	private void postCameraResult(String cameraId, boolean available) {
		this.cameraStates.put(cameraId, available);
		Runnable previous = this.pendingRunnable.getAndSet(null);
		if (previous != null) {
			FaceRecognitionVerifier.getHandler(this.verifier).removeCallbacks(previous);
		}
		int delay;
		Runnable stateRunnable;

		// report at once when every camera or the front camera has reported, otherwise wait a little
		if (this.cameraStates.size() == this.cameraIds.length || this.cameraStates.containsKey(this.frontCameraId)) {
			delay = 0;
		} else {
			// Example: IDs 0, 1 and 2 with front camera 1. A report for 0 leaves one entry and no
			// front ID, so the runnable waits 200 ms. A report for 1 within that time replaces it
			// with one that runs at once.
			delay = 200;
		}
		stateRunnable = new CameraStateRunnable(this, delay);
		this.pendingRunnable.set(stateRunnable);
		FaceRecognitionVerifier.getHandler(this.verifier).postDelayed(this.pendingRunnable.get(), (long) delay);
	}

	public void onCameraAvailable(@NonNull String cameraId) {
		postCameraResult(cameraId, true);
	}

	public void onCameraUnavailable(@NonNull String cameraId) {
		postCameraResult(cameraId, false);
	}
}
