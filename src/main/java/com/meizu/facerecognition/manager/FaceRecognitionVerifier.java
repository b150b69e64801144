/*
 * Runs one face-presence check and reports it as an int through VerifyCallback. startVerify first
 * waits for CameraAvailabilityListener to find the front camera available. It then either sends a
 * detect broadcast or, on devices with the flyme.face.facerecognition feature, connects to the
 * face service binder, warms up the hardware and starts authentication. Camera callbacks and
 * warm-up results are handled on the given handler, and mResultSent lets only the first outcome of
 * each startVerify reach the caller. endVerify closes the hardware, cancels authentication and
 * drops the camera listener, and the static helpers open private state to the package's other
 * classes.
 */
package com.meizu.facerecognition.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.face.CameraPreviewProperty;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.UserHandle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.meizu.flyme.policy.sdk.Reflect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import rx.functions.Action1;

public class FaceRecognitionVerifier {

    static final String TAG = "AicyFaceRecognition";

    /**
     * Listener for the current front-camera check; non-null means a check is still waiting, and
     * CameraStateRunnable or endVerify clear it.
     */
    private CameraManager.AvailabilityCallback mAvailabilityCallback;
    private PackageManager mPackageManager;
    @NonNull
    private final Handler mHandler;
    @NonNull
    private final Context mAppContext;
    /**
     * Cancels the authentication started last; each new start cancels the old signal before making
     * another.
     */
    private CancellationSignal mCancellationSignal;
    /**
     * Null until connectFaceService finds and links the binder, and set back to null when that
     * binder dies, so the next warm-up or close reconnects.
     */
    private FlymeFaceRecognitionManager mFaceManager;
    @NonNull
    private final VerifyCallback mCallback;
    /**
     * True between a warm-up request and a close; endVerify closes the hardware only when it is
     * set.
     */
    private boolean mWarmedUp;
    /**
     * Authentication errors other than permanent lockout in this run; the first leads to one retry
     * and the second reports failure.
     */
    private int mVerifyFailedCounts = 0;
    /**
     * Count of face-detected callbacks that saw no face. Only startVerify resets it, so it carries
     * across an authentication retry.
     */
    private int mDetectCount = 0;
    /**
     * Set by whichever callback reports first, so each startVerify reaches mCallback at most once.
     */
    private boolean mResultSent = false;
    /**
     * Binder lookups since the last reset; startVerify does not reset it, only the death recipient
     * and setCreateAttempts do.
     */
    private int mCreateAttempts = 0;
    /**
     * User ID passed to authenticate.
     */
    private final int mUserId;

    public FaceRecognitionVerifier(Context context, @NonNull Handler mainHandler, @NonNull VerifyCallback callback) {
        Log.d(TAG,"AicyFaceRecognition: onCreate! ");
        mAppContext = context.getApplicationContext();
        mPackageManager = mAppContext.getPackageManager();
        mHandler = mainHandler;
        mCallback = callback;
        int userId = 0;
        try {
            // UserHandle.myUserId is called by reflection; any failure is logged and leaves userId
            // at 0.
            userId = (Integer) Reflect.forName(UserHandle.class.getName()).getMethod("myUserId").invoke(null);
            Log.i(TAG, "myUserId=" + userId);
        } catch (Exception e) {
            Log.i(TAG, "" + e.getMessage());
        }
        mUserId = userId;
    }

    /**
     * Only sends the broadcast; nothing here waits for or reports a reply.
     */
    private void sendFaceDetectBroadcast(Context context) {
        Intent intent = new Intent("com.flyme.start.face.detect");
        context.sendBroadcast(intent);
    }

    /**
     * Starts one face authentication and maps its callbacks onto resultCallback. Success or a
     * detected face gives true; permanent lockout, a second error or five no-face detections give
     * false. A callback can fire more than once, and the wrapper passed by startVerify keeps only
     * the first value.
     */
    private void startAuthentication(final Action1<Boolean> resultCallback) {
        Log.i(TAG, "startAuthentication, VerifyFailedCounts=" + mVerifyFailedCounts+
                ", FaceManager=" + (mFaceManager != null ? mFaceManager.hashCode(): null));
        FlymeFaceRecognitionManager.AuthenticationCallback authenticationCallback = new FlymeFaceRecognitionManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                Log.d(TAG, "onAuthenticationError, errorCode:" + errorCode + ", errString:" + errString);
                handleErrorCode(errorCode);
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                Log.d(TAG, "onAuthenticationHelp, helpCode:" + helpCode + ", helpString:" + helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FlymeFaceRecognitionManager.AuthenticationResult result) {
                Log.d(TAG, "onAuthenticationSucceeded.");
                resultCallback.call(true);
            }

            @Override
            public void onAuthenticationFailed(int errorCode) {
            }

            @Override
            public void onAuthenticationAcquired(int acquireInfo) {
                Log.d(TAG, "onAuthenticationAcquired, acquireInfo:" + acquireInfo);
            }

            @Override
            public void onScreenBrightnessOverride(int screenbrightnessvalue, float ambientluxvalue) {
                Log.d(TAG, "onScreenBrightnessOverride, screenbrightnessvalue:" + screenbrightnessvalue + ", ambientLux:" + ambientluxvalue);
            }

            @Override
            public void onAuthenticationTimeout() {
                Log.d(TAG, "onAuthenticationTimeout:");
            }

            @Override
            public void onAuthenticationFaceDetected(boolean isFaceDetected) {
                Log.d(TAG, "onAuthenticationFaceDetected: " + isFaceDetected + ", resultSent=" + mResultSent +
                        ", detectCount=" + mDetectCount);
                if (isFaceDetected){
                    resultCallback.call(true);
                }else{
                    mDetectCount++;
                    // Example: four no-face callbacks only count up, the fifth reaches 5 and
                    // reports false, and any later ones report false again.
                    if (mDetectCount >= 5) {
                        resultCallback.call(false);
                    }
                }
            }

            // Example from a fresh run: the first non-lockout error raises the count to 1 and
            // restarts authentication with the same resultCallback; a second raises it to 2 and
            // reports false. A missing face manager reports false at once instead of retrying.
            private void handleErrorCode(int errorCode) {
                Log.d(TAG, "onAuthenticationFailed. errorCode:" + errorCode +
                        ", mVerifyFailedCounts:" + mVerifyFailedCounts);
                if (FaceRecognitionManagerConst.FACERECONGNITION_ERROR_LOCKOUT_PERMANENT == errorCode) {
                    resultCallback.call(false);
                } else {
                    mVerifyFailedCounts++;
                    if ((mVerifyFailedCounts > 1)
                            || (mFaceManager == null)
                    ) {
                        resultCallback.call(false);
                    } else {
                        startAuthentication(resultCallback);
                    }
                }
            }
        };

        // Cancelling first keeps a single authentication live; the retry from handleErrorCode also
        // goes through here.
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
        }
        // With no face manager nothing starts, so no callback and no result come from this call.
        if (mFaceManager != null) {
            mCancellationSignal = new CancellationSignal();
            Log.i(TAG, "start face authenticate. mUserId=" + mUserId);
            mFaceManager.authenticate(null, mCancellationSignal, 0, authenticationCallback, mHandler, mUserId);
        }
    }

    /**
     * Starts the boot service by explicit component, passing this app's package name as start_app;
     * connectFaceService calls it on its first failed lookup and later retries look for the binder
     * again.
     */
    private void startFaceBootReceiverService() {
        Log.i(TAG, "startFaceBootReceiverService");
        Context context = mAppContext;
        Intent startIntent = new Intent();
        startIntent.setComponent(new ComponentName("com.meizu.facerecognition",
                "com.meizu.facerecognition.server.BootFaceRecognitionService"));
        startIntent.putExtra("start_app", context.getPackageName());
        context.startService(startIntent);
    }

    /**
     * Asks the face service to prepare the camera hardware and reports true only when the result
     * shows the camera open. If no manager exists it connects first, and if connecting gives up
     * the runnable never runs and resultCallback is never called.
     */
    private void warmUpHardwareDevice(final Action1<Boolean> resultCallback) {
        final FlymeFaceRecognitionManager.WarmUpHardwareDeviceCallback callback = new FlymeFaceRecognitionManager.WarmUpHardwareDeviceCallback() {
            @Override
            public void onWarmUpHardwareDeviceResult(final CameraPreviewProperty property) {
                final String propertyText;
                if (property == null) {
                    propertyText = null;
                    Log.w(TAG, "onWarmUpHardwareDeviceResult null");
                } else {
                    propertyText = "(" + property.getCameraWidth() + ", " + property.getCameraHeight() + ", " + property.getCameraIsOpen() + ")";
                    Log.d(TAG, "onWarmUpHardwareDeviceResult " + propertyText + ". FlymeManager="+(mFaceManager != null? mFaceManager.hashCode(): null));
                }

                // The result is posted to mHandler, so the checks, the close and the callback run
                // on that handler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A lost manager, a null property or a closed camera all close the
                        // hardware and report false, which startVerify turns into -1.
                        if (mFaceManager == null || property == null || !property.getCameraIsOpen()) {
                            Log.w(TAG, "onWarmUpHardwareDeviceResult failed: " + propertyText + ", FlymeManager=" + mFaceManager);
                            closeHardwareDevice();
                            resultCallback.call(false);
                            return;
                        } else {
                            resultCallback.call(true);
                        }
                    }
                });
            }
        };
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "warmUpHardwareDevice");
                // Set before the request, so endVerify closes the hardware even if no result has
                // come back yet.
                mWarmedUp = true;
                mFaceManager.warmUpHardwareDevice(callback);
            }
        };
        if (mFaceManager == null) {
            connectFaceService(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Finds the front-facing camera and, through CameraAvailabilityListener, reports whether it is
     * available. A missing camera service, a lookup exception or no front camera reports false at
     * once without registering anything.
     */
    private void checkFrontCamera(final Action1<Boolean> resultCallback) {
        final CameraManager cameraManager = (CameraManager) mAppContext.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            resultCallback.call(false);
            return;
        }
        final AtomicLong startTime = new AtomicLong();
        startTime.set(SystemClock.uptimeMillis());
        String[] cameraList;
        String frontCameraId;
        try {
            cameraList = cameraManager.getCameraIdList();
            List<String> sortCameraList = new ArrayList<>();
            // Camera ID 1 moves to the head of the search order and the rest keep theirs. Example:
            // IDs 0, 1, 2 are searched as 1, 0, 2, and if 1 faces front the loop stops without
            // reading 0 or 2.
            for (String cameraId : cameraList) {
                if ("1".equals(cameraId)) {
                    sortCameraList.add(0, cameraId);
                } else {
                    sortCameraList.add(cameraId);
                }
            }
            // -1 marks no match during the loop and becomes null afterward.
            frontCameraId = "-1";
            for (String cameraId : sortCameraList) {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraMetadata.LENS_FACING_FRONT) {
                    frontCameraId = cameraId;
                    break;
                }
            }
            if ("-1".equals(frontCameraId)) {
                frontCameraId = null;
            }
            Log.i(TAG, "cameraList=" + Arrays.toString(cameraList) + ", sortCameraList=" + sortCameraList.toString() + ", frontId="
                    + frontCameraId + ", cost=" + (SystemClock.uptimeMillis() - startTime.get()));
        } catch (Exception e) {
            Log.i(TAG, "" + e.getMessage());
            resultCallback.call(false);
            return;
        }
        if (frontCameraId == null) {
            Log.w(TAG, "No font camera!");
            resultCallback.call(false);
            return;
        }

        // A listener left from an earlier check is dropped, so only the new one can deliver a
        // result.
        if (mAvailabilityCallback != null) {
            Log.w(TAG, "unregisterAvailabilityCallback " + "pre one");
            cameraManager.unregisterAvailabilityCallback(mAvailabilityCallback);
            mAvailabilityCallback = null;
        }
        final HashMap<String, Boolean> cameraStates = new HashMap<>();
        final AtomicReference<Runnable> pendingRunnable = new AtomicReference<>();
        // cameraList is the unsorted array; the listener uses only its length.
        mAvailabilityCallback = new CameraAvailabilityListener(this, cameraStates, pendingRunnable, cameraList, frontCameraId, startTime, cameraManager, resultCallback);
        // Availability callbacks arrive on mHandler, the same handler the listener posts
        // CameraStateRunnable to.
        cameraManager.registerAvailabilityCallback(mAvailabilityCallback, mHandler);
    }

    /**
     * Like warm-up, connects to the service first when no manager exists; if connecting gives up,
     * nothing is closed and mWarmedUp stays as it was.
     */
    private void closeHardwareDevice() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "closeHardwareDevice");
                mWarmedUp = false;
                mFaceManager.closeHardwareDevice();
            }
        };
        if (mFaceManager == null) {
            connectFaceService(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Looks up the face service binder, retrying every 300 ms on mHandler. The first miss also
     * asks the boot service to start. Misses 1 to 10 reschedule, and the 11th gives up without
     * running runnable, as does a failed link to a found binder.
     */
    private void connectFaceService(final Runnable runnable) {
        mCreateAttempts++;
        IBinder serviceBinder = null;
        try {
            // ServiceManager.getService is called by reflection; a failure is logged and treated
            // like a missing service.
            serviceBinder = (IBinder) Reflect.forName("android.os.ServiceManager").getMethod("getService", String.class).invoke(null, "face_recognition_server");
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        if (serviceBinder == null) {
            // The counter carries over between calls, so once it passes 10 a later lookup gives up
            // at its first miss until it is reset to 0.
            if (mCreateAttempts <= 10) {
                Log.d(TAG, "face_recognition_server is null. try create times = " + mCreateAttempts);
                if (mCreateAttempts == 1) {
                    // 尝试启动service
                    startFaceBootReceiverService();
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectFaceService(runnable);
                    }
                }, 300);

            } else {
                Log.w(TAG, "createFlymeFaceRecognitionManager reaches max create times: " + mCreateAttempts);
            }
        } else {
            try {
                // The death link comes before the manager is built, so if it throws, mFaceManager
                // stays unchanged.
                serviceBinder.linkToDeath(mDeathRecipient, 0);
                IFaceRecognitionManagerService service = IFaceRecognitionManagerService.Stub.asInterface(serviceBinder);
                Log.d(TAG, "createFlymeFaceRecognitionManager service: " + service);
                mFaceManager = new FlymeFaceRecognitionManager(mAppContext, service);
            } catch (Exception e) {
                Log.w(TAG, "", e);
                return;
            }
            if (runnable != null)
                runnable.run();
        }

    }

    /**
     * Runs when the face service's binder dies. The reset is posted so the fields change on
     * mHandler's thread, and the zeroed count gives the next connect its full set of retries.
     */
    private android.os.IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.d(TAG, "binderDied");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mFaceManager = null;
                    mCreateAttempts = 0;
                }
            });
        }
    };

    /**
     * Resets the per-run counters and result guard, then chains camera check, warm-up and
     * authentication through three callbacks, each started by the one before.
     */
    public void startVerify() {
        Log.i(TAG, "startVerify");
        mVerifyFailedCounts = 0;
        mResultSent = false;
        mDetectCount = 0;

        final Action1<Boolean> verifyCallback = new Action1<Boolean>() {

            @Override
            public void call(Boolean success) {
                if (!mResultSent) {
                    mResultSent = true;
                    // Authentication success maps to 1 and failure to 0.
                    mCallback.onResult(success ? 1 : 0);
                }
            }
        };
        Action1<Boolean> warmUpResultCallback = new Action1<Boolean>() {
            @Override
            public void call(Boolean warmedUp) {
                // A failed warm-up reports -1 and authentication never starts.
                if (warmedUp) {
                    startAuthentication(verifyCallback);
                } else {
                    if (!mResultSent) {
                        mResultSent = true;
                        mCallback.onResult(-1);
                    }
                }
            }
        };
        checkFrontCamera(new Action1<Boolean>() {
            @Override
            public void call(Boolean available) {
                if (available) {
                    // With the standard face feature only the detect broadcast is sent, and this
                    // branch reports nothing to mCallback; with neither feature nothing further
                    // happens.
                    if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_FACE)) {
                        sendFaceDetectBroadcast(mAppContext);
                    } else if (mPackageManager.hasSystemFeature("flyme.face.facerecognition")) {
                        warmUpHardwareDevice(warmUpResultCallback);
                    }
                } else {
                    Log.w(TAG, "Front camera is unAvailable!!!");
                    if (!mResultSent) {
                        mResultSent = true;
                        // A front camera that is unavailable or never reported gives -2.
                        mCallback.onResult(-2);
                    }
                }
            }
        });
    }
    /**
     * Receives at most one result per startVerify: 1 verified, 0 not verified, -1 warm-up failed,
     * -2 front camera unavailable.
     */
    public interface VerifyCallback {
        void onResult(int result);
    }
    /**
     * Each step checks its own state, so it can be called at any stage. The hardware close depends
     * on mWarmedUp and may reconnect to the service if the manager was lost.
     */
    public void endVerify() {
        Log.i(TAG, "end verify. mWarmedUp=" + mWarmedUp+", mCancellationSignal:" + mCancellationSignal);
        if (mWarmedUp) {
            closeHardwareDevice();
        }
        // Moved to a local and cleared first, so the field no longer points at the cancelled
        // signal.
        CancellationSignal signal = mCancellationSignal;
        mCancellationSignal = null;
        if (signal != null) {
            signal.cancel();
        }
        // After this, a CameraStateRunnable still queued finds null and reports nothing; if the
        // camera service is missing, the field is kept.
        if (mAvailabilityCallback != null) {
            CameraManager cameraManager = (CameraManager) mAppContext.getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager != null) {
                Log.w(TAG, "unregisterAvailabilityCallback on endVerify");
                cameraManager.unregisterAvailabilityCallback(mAvailabilityCallback);
                mAvailabilityCallback = null;
            }
        }
    }

    /**
     * These static helpers let the listener, the runnable and other package classes read and
     * change private state; writes through them bypass the resets that startVerify does.
     */
    static CameraManager.AvailabilityCallback getAvailabilityCallback(FaceRecognitionVerifier aicyFaceRecognition) {
        return aicyFaceRecognition.mAvailabilityCallback;
    }

    /**
     * CameraStateRunnable passes null here to claim the pending check before reporting.
     */
    static void setAvailabilityCallback(FaceRecognitionVerifier aicyFaceRecognition, CameraManager.AvailabilityCallback callback) {
        aicyFaceRecognition.mAvailabilityCallback = callback;
    }

    static Context getAppContext(FaceRecognitionVerifier aicyFaceRecognition) {
        return aicyFaceRecognition.mAppContext;
    }

    static void callCloseHardwareDevice(FaceRecognitionVerifier aicyFaceRecognition) {
        aicyFaceRecognition.closeHardwareDevice();
    }

    static int getDetectCount(FaceRecognitionVerifier aicyFaceRecognition) {
        return aicyFaceRecognition.mDetectCount;
    }

    static void setDetectCount(FaceRecognitionVerifier aicyFaceRecognition, int value) {
        aicyFaceRecognition.mDetectCount = value;
    }

    static void callStartAuthentication(FaceRecognitionVerifier aicyFaceRecognition, Action1 callback) {
        aicyFaceRecognition.startAuthentication(callback);
    }

    static PackageManager getPackageManager(FaceRecognitionVerifier aicyFaceRecognition) {
        return aicyFaceRecognition.mPackageManager;
    }

    static void callSendFaceDetectBroadcast(FaceRecognitionVerifier aicyFaceRecognition, Context context) {
        aicyFaceRecognition.sendFaceDetectBroadcast(context);
    }

    /**
     * Handler on which CameraAvailabilityListener posts and removes its runnables.
     */
    static Handler getHandler(FaceRecognitionVerifier aicyFaceRecognition) {
        return aicyFaceRecognition.mHandler;
    }

    static void callWarmUpHardwareDevice(FaceRecognitionVerifier aicyFaceRecognition, Action1 callback) {
        aicyFaceRecognition.warmUpHardwareDevice(callback);
    }

    static boolean isResultSent(FaceRecognitionVerifier aicyFaceRecognition) {
        return aicyFaceRecognition.mResultSent;
    }

    static VerifyCallback getCallback(FaceRecognitionVerifier aicyFaceRecognition) {
        return aicyFaceRecognition.mCallback;
    }

    /**
     * Setting the guard back to false lets one more result reach mCallback in the current run.
     */
    static void setResultSent(FaceRecognitionVerifier aicyFaceRecognition, boolean value) {
        aicyFaceRecognition.mResultSent = value;
    }

    static int getVerifyFailedCounts(FaceRecognitionVerifier aicyFaceRecognition) {
        return aicyFaceRecognition.mVerifyFailedCounts;
    }

    static void setVerifyFailedCounts(FaceRecognitionVerifier aicyFaceRecognition, int value) {
        aicyFaceRecognition.mVerifyFailedCounts = value;
    }

    static FlymeFaceRecognitionManager getFaceManager(FaceRecognitionVerifier aicyFaceRecognition) {
        return aicyFaceRecognition.mFaceManager;
    }

    static void callConnectFaceService(FaceRecognitionVerifier aicyFaceRecognition, Runnable runnable) {
        aicyFaceRecognition.connectFaceService(runnable);
    }

    /**
     * Setting 0 restores the full set of connect retries, as the death recipient does.
     */
    static void setCreateAttempts(FaceRecognitionVerifier aicyFaceRecognition, int value) {
        aicyFaceRecognition.mCreateAttempts = value;
    }

    /**
     * A manager set here skips the binder lookup and death link done by connectFaceService.
     */
    static void setFaceManager(FaceRecognitionVerifier aicyFaceRecognition, FlymeFaceRecognitionManager flymeFaceRecognitionManager) {
        aicyFaceRecognition.mFaceManager = flymeFaceRecognitionManager;
    }

    static void setWarmedUp(FaceRecognitionVerifier aicyFaceRecognition, boolean value) {
        aicyFaceRecognition.mWarmedUp = value;
    }
}
