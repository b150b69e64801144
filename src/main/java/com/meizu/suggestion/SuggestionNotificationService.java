/*
 * Turns each posted status-bar notification into a Parcelable NotificationEvent and sends it to
 * receivers registered for that action inside this process, using LocalBroadcastManager.
 */
package com.meizu.suggestion;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meizu.suggestion.bean.NotificationEvent;

/**
 * Hands each posted notification to TriggerManager as a local NOTIFICATION_POST broadcast with
 * the NotificationEvent in extra "event".
 */
public class SuggestionNotificationService extends NotificationListenerService {
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Without a notification there are no extras to read, so nothing is sent.
        if (sbn == null || sbn.getNotification() == null) {
            return;
        }
        Bundle extras = sbn.getNotification().extras;
        // With null extras the title and text stay null, and CharSequence values, which may be
        // styled, are turned into plain strings that fit in the Parcel.
        CharSequence title = extras != null ? extras.getCharSequence(Notification.EXTRA_TITLE) : null;
        CharSequence text = extras != null ? extras.getCharSequence(Notification.EXTRA_TEXT) : null;
        NotificationEvent event = new NotificationEvent(sbn.getPackageName(), sbn.getKey(),
                title != null ? title.toString() : null, text != null ? text.toString() : null, sbn.getPostTime());
        Intent intent = new Intent("com.meizu.suggestion.action.NOTIFICATION_POST").putExtra("event", event);
        // A local broadcast keeps the notification text inside this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
