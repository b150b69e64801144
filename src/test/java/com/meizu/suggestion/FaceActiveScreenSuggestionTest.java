package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.provider.Settings;

import com.meizu.facerecognition.manager.FlymeFaceRecognitionManager;
import com.meizu.facerecognition.manager.IFaceRecognitionManagerService;
import com.meizu.flyme.policy.sdk.FaceSettingsHolder;
import com.meizu.flyme.policy.sdk.ScreenOnCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;

/**
 * Adaptive keep-bright: the screen about to dim, the face device sees the user, the screen is kept
 * bright and the ball says so; a tap opens the display settings. Switching the setting off drops
 * the face trigger.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceActiveScreenSuggestionTest.DyingFaceService.class)
public class FaceActiveScreenSuggestionTest {

    /** While dying is set, the face service's process dies between its lookup and the link to it. */
    @Implements(className = "android.os.ServiceManager", isInAndroidSdk = false)
    public static class DyingFaceService extends ShadowServiceManager {
        static volatile boolean dying;

        @Implementation
        protected static IBinder getService(String name) {
            if (dying && "face_recognition_server".equals(name)) {
                dying = false;
                return (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[]{IBinder.class},
                        (proxy, method, args) -> {
                            throw new DeadObjectException();
                        });
            }
            return ShadowServiceManager.getService(name);
        }
    }

    @Test
    public void faceKeepsScreenBright() throws Exception {
        Application app = started();
        shadowOf(app.getPackageManager()).setSystemFeature("flyme.face.facerecognition", true);
        installApp("com.meizu.facerecognition", ApplicationInfo.CATEGORY_UNDEFINED);
        ShadowServiceManager.addBinderService("face_recognition_server", IFaceRecognitionManagerService.class,
                new IFaceRecognitionManagerService.Stub() {});
        FlymeFaceRecognitionManager.faceDetected = true;
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(cameras).addCamera("1", front);
        settingsChanged();

        // The face service dies as the verifier links to it: no face this time, no crash.
        DyingFaceService.dying = true;
        app.sendBroadcast(new Intent("com.flyme.pre.dim").putExtra("preTime", 5000));
        waitFor("pre-dim handled", () -> holder() instanceof ScreenOnCard);
        settle();
        shadowOf(cameras).removeCamera("1");
        shadowOf(cameras).addCamera("1", front);
        waitFor("link failed", () -> !DyingFaceService.dying);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor("ball gone", () -> holder() == null);

        app.sendBroadcast(new Intent("com.flyme.pre.dim").putExtra("preTime", 5000));
        // Keep-screen-on answers the same broadcast, so its ball marks the verifier started.
        waitFor("pre-dim handled", () -> holder() instanceof ScreenOnCard);
        settle();
        // The front camera comes free (an app releases it), which the verifier waits for.
        shadowOf(cameras).removeCamera("1");
        shadowOf(cameras).addCamera("1", front);
        waitFor("face ball", () -> holder() instanceof FaceSettingsHolder);
        assertEquals("注视屏幕，已保持亮屏", holder().getDescription().toString());
        assertEquals("Aicy:FaceActiveScreen", shadowOf(ShadowPowerManager.getLatestWakeLock()).getTag());
        tap();
        waitFor("display settings", () -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            return started != null && Settings.ACTION_DISPLAY_SETTINGS.equals(started.getAction());
        });

        Settings.Global.putInt(app.getContentResolver(), "adaptive_keep_bright_screen", 0);
        waitFor("face trigger dropped", () -> !triggers().contains("FaceActiveScreenTrigger"));
        assertTrue(triggers().contains("AdaptiveScreenTrigger"));
    }
}
