/*
 * Checks the path from a posted notification to a trigger. First, a RecordingTrigger asks for the
 * NOTIFICATION bit. Next, the test confirms that the manifest declares
 * SuggestionNotificationService as this package's listener and that listener access is granted.
 * Then it builds a StatusBarNotification and hands it to a service instance directly. Last, it
 * waits until the trigger has recorded exactly one NotificationEvent, whose fields must match the
 * posted values.
 */
package com.meizu.suggestion;

import static com.meizu.suggestion.AppTestSupport.recorder;
import static com.meizu.suggestion.AppTestSupport.started;
import static com.meizu.suggestion.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.meizu.suggestion.AppTestSupport.RecordingTrigger;
import com.meizu.suggestion.bean.NotificationEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A trigger registered for NOTIFICATION (0x1000000) switches the manifest's notification
 * listener on; a notification it is told of reaches the trigger as a NotificationEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPostTest {

    @Test
    public void postedNotificationReachesTheTrigger() throws Exception {
        Application app = started();
        // The recorder is made before the service is queried; the file comment says that
        // registering for this bit is what switches the listener on.
        RecordingTrigger trigger = recorder(0x1000000);

        // The query is limited to this app's own package, and the first result must be the
        // listener class.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0);
        assertEquals(SuggestionNotificationService.class.getName(), services.get(0).serviceInfo.name);
        assertTrue(app.getSystemService(NotificationManager.class).isNotificationListenerAccessGranted(
                new ComponentName(app, SuggestionNotificationService.class)));

        Notification notification = new Notification.Builder(app, "orders")
                .setContentTitle("Order shipped").setContentText("Parcel 42 is on its way").build();
        // The arguments are package and op package, id 7, no tag, uid 1000, initial pid 0, the
        // notification, the current user, no group key, and post time 1234.
        StatusBarNotification posted = new StatusBarNotification("com.example.shop", "com.example.shop", 7, null,
                1000, 0, notification, Process.myUserHandle(), null, 1234L);
        // Robolectric builds the service and onNotificationPosted is called by hand, standing in
        // for the system's delivery.
        Robolectric.setupService(SuggestionNotificationService.class).onNotificationPosted(posted);

        // The count must reach exactly one, so a duplicate delivery would keep this wait from
        // passing.
        waitFor("the notification event", () -> trigger.data(0x1000000).size() == 1);
        NotificationEvent event = (NotificationEvent) trigger.data(0x1000000).get(0);
        assertEquals("com.example.shop", event.packageName);
        assertEquals("Order shipped", event.title);
        assertEquals("Parcel 42 is on its way", event.text);
        // The post time set at construction comes through unchanged.
        assertEquals(1234L, event.postTime);
    }
}
