/*
 * Checks that system broadcasts arriving through the app's manifest receiver reach a recording
 * trigger during the startup window, and are no longer passed on by that receiver afterwards. A
 * trigger subscribed to the EVENTS bits records each payload per bit. deliver plays Android's part
 * by finding the manifest receiver for an intent and calling it directly. The test then advances
 * the main looper two seconds and shows that a late package broadcast is counted once, through the
 * receiver registered in code.
 */
package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.recorder;
import static com.meizu.suggestion.AppTestSupport.started;
import static com.meizu.suggestion.AppTestSupport.waitFor;
import static com.meizu.suggestion.AppTestSupport.workDone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.meizu.flyme.policy.sdk.PackageChangeEvent;
import com.meizu.flyme.policy.sdk.RotateEvent;
import com.meizu.suggestion.AppTestSupport.RecordingTrigger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/**
 * The system broadcasts the manifest's receiver gets reach the triggers through the
 * handle*Static methods, but only in the startup window; after it the receivers TriggerManager
 * registered in code deliver them, so the manifest's copy is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemBroadcastTest {
    /**
     * The union of the event bits the recording trigger subscribes to; trigger.data(bit) below
     * returns what arrived for one bit, in arrival order.
     */
    private static final int EVENTS = 0x2 | 0x4 | 0x10 | 0x80 | 0x100 | 0x200;

    @Test
    public void manifestBroadcastsReachTriggersInTheStartupWindow() throws Exception {
        Application app = started();
        RecordingTrigger trigger = recorder(EVENTS);

        deliver(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        deliver(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added")));
        deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.old"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        deliver(new Intent(SystemEventReceiver.ACTION_FLASHLIGHT).putExtra("message", 0));
        deliver(new Intent("com.meizu.suggestion.action.ROTATE_SUGGESTION").putExtra("rotation", 1));
        deliver(new Intent("com.flyme.dim.state.changed").putExtra("state", 1));
        deliver(new Intent("com.flyme.pre.dim").putExtra("preTime", 3000));
        deliver(new Intent("com.meizu.suggestion.action.UPDATE_ALL_CONFIGS"));
        // The wait ends once 0x200 holds its single entry; the checks of the other bits that
        // follow rely on their broadcasts having been handled by then.
        waitFor("the broadcasts", () -> trigger.data(0x200).size() == 1);

        assertEquals(List.of(1, 0), trigger.data(0x10));
        List<Object> packages = trigger.data(0x80);
        assertEquals(2, packages.size());
        PackageChangeEvent added = (PackageChangeEvent) packages.get(0);
        PackageChangeEvent removed = (PackageChangeEvent) packages.get(1);
        // The added event carries no EXTRA_REPLACING extra, so replacing is expected to be false;
        // each event's package name is the part of the package: URI after the scheme.
        assertTrue(added.added && !added.replacing && "com.example.added".equals(added.packageName));
        assertTrue(!removed.added && removed.replacing && "com.example.old".equals(removed.packageName));
        assertEquals(List.of(1), trigger.data(0x2));
        RotateEvent rotate = (RotateEvent) trigger.data(0x4).get(0);
        assertTrue(rotate.show);
        assertEquals(1, rotate.rotation);
        assertEquals(List.of(1), trigger.data(0x100));
        assertEquals(List.of(3000), trigger.data(0x200));
        // The forced config update is observed only through TriggerManager's log line.
        waitFor("the config update", () -> ShadowLog.getLogsForTag(TriggerManager.TAG).stream()
                .anyMatch(log -> log.msg.equals("update all config force=true")));

        // after the window only the receiver registered in code passes a package broadcast on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of main-looper time closes the startup window, so this manifest delivery
        // adds nothing and the package count stays at 2.
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.late")));
        workDone();
        assertEquals(2, trigger.data(0x80).size());
        // The same intent sent through the application reaches the receiver TriggerManager
        // registered in code, raising the count to 3.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.late")));
        waitFor("the package receiver", () -> trigger.data(0x80).size() == 3);
        // Draining work again and re-checking shows the broadcast was recorded once and not a
        // second time through another path.
        workDone();
        assertEquals(3, trigger.data(0x80).size());
    }

    /** Hands the intent to the receiver the manifest names for it, as Android does. */
    private static void deliver(Intent intent) throws Exception {
        // Setting the app's package on the intent limits the query to receivers this manifest
        // declares; exactly one must take each action, and a new instance is made per call, with
        // onReceive run on the test's thread.
        Application app = AppTestSupport.app();
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent.setPackage(app.getPackageName()), 0);
        assertEquals(intent.getAction(), 1, found.size());
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(found.get(0).activityInfo.name)
                .getDeclaredConstructor().newInstance();
        receiver.onReceive(app, intent);
    }
}
