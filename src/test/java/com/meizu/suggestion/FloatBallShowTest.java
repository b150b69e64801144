/*
 * Gives the started app a camera and switches its torch on, which makes the flashlight trigger
 * match. The test then checks the overlay window UIManager adds, its layout parameters, and the
 * FlashlightHolder bound to the first match. All checks run only after the scale-in ends, so they
 * see the resting values.
 */
package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.meizu.flyme.policy.sdk.FlashlightHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The torch switched on makes FlashlightTrigger match, and UIManager shows its ball. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallShowTest {

    @Test
    public void torchOnShowsTheBallWithTheFlashlightHolder() throws Exception {
        CameraManager cameras = started().getSystemService(CameraManager.class);
        // Plain characteristics are enough here: only the torch callback for camera "0" is needed.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        cameras.setTorchMode("0", true);
        // Alpha reaches 1 only when the scale-in animation ends; any check before that would read
        // values in mid-animation.
        waitFor("ball scaled in", () -> ball() != null && ball().getAlpha() == 1f);

        View ball = ball();
        ShadowWindowManagerImpl wm = Shadow.extract(app().getSystemService(WindowManager.class));
        assertTrue(wm.getViews().contains(ball));
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, lp.type);
        assertEquals(Gravity.START | Gravity.BOTTOM, lp.gravity);
        // With no tip open, the window is exactly the padded ball size.
        assertEquals(app().getResources().getDimensionPixelSize(R.dimen.float_ball_size_with_padding), lp.width);
        assertEquals(1f, ball.getScaleX(), 0f);

        assertTrue(holder() instanceof FlashlightHolder);
        // assertSame requires the holder's info to be the very match object at the head of the
        // list.
        assertSame(matches().get(0), holder().info);
        ViewGroup icons = ball.findViewById(R.id.icon_container);
        // One match means one icon in the container, and that icon must have a drawable set.
        assertEquals(1, icons.getChildCount());
        assertNotNull(((ImageView) icons.getChildAt(0).findViewById(R.id.icon)).getDrawable());
    }
}
