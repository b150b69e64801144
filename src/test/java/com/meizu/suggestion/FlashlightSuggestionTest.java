package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.meizu.flyme.policy.sdk.FlashlightHolder;
import com.meizu.flyme.policy.sdk.FlashlightManager;
import com.meizu.flyme.policy.sdk.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** The torch going on (camera torch callback) offers to turn it off; a tap does; torch off takes it away. */
@RunWith(RobolectricTestRunner.class)
public class FlashlightSuggestionTest {

    @Test
    public void torchOnOffersTurningItOff() throws Exception {
        Application app = started();
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);
        // The kind looks for the flash camera when it is switched on; the test device got its
        // camera only now, so the kind is switched off and on again.
        PrefsUtil.putBoolean("suggestion_flash_light", false);
        settingsChanged();
        waitFor("torch kind off", () -> !FlashlightManager.getInstance().isAvailable());
        PrefsUtil.putBoolean("suggestion_flash_light", true);
        settingsChanged();
        waitFor("torch kind on", () -> FlashlightManager.getInstance().isAvailable());

        cameras.setTorchMode("0", true);
        waitFor("torch ball", () -> holder() instanceof FlashlightHolder);
        assertEquals("关闭手电筒", holder().getDescription().toString());
        tap();
        waitFor("torch off", () -> !shadowOf(cameras).getTorchMode("0"));

        cameras.setTorchMode("0", true);
        waitFor("shown again", () -> "FlashlightTrigger".equals(top()));
        cameras.setTorchMode("0", false);
        waitFor("taken away", () -> top() == null);
    }
}
