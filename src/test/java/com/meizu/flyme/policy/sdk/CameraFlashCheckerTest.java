/*
 * Checks CameraFlashChecker.isFlashLightSupported for several model strings by overwriting the
 * static DeviceModelInfo.model, restoring it in finally so later tests see the real value.
 */
package com.meizu.flyme.policy.sdk;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The torch suggestion is offered where Flyme's torch level call exists, except on the blocked models. */
@RunWith(RobolectricTestRunner.class)
public class CameraFlashCheckerTest {

    @Test
    public void blockedModelsGetNoTorchSuggestion() {
        String model = DeviceModelInfo.model;
        try {
            DeviceModelInfo.model = "M2381";
            assertFalse(CameraFlashChecker.isFlashLightSupported());
            // Lower-case m2392 must also be refused, so the model match cannot depend on letter
            // case.
            DeviceModelInfo.model = "m2392";
            assertFalse(CameraFlashChecker.isFlashLightSupported());
            // A neighbouring number must stay supported, so the block does not match by prefix.
            DeviceModelInfo.model = "M2382";
            assertTrue(CameraFlashChecker.isFlashLightSupported());
        } finally {
            DeviceModelInfo.model = model;
        }
    }
}
