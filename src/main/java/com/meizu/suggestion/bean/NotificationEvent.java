/*
 * Immutable record of one posted notification, sent inside a broadcast as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order (package, key,
 * title, text, post time), or the values read back shift into the wrong fields. Android rebuilds
 * instances through CREATOR.
 */
package com.meizu.suggestion.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * A notification another app posted, as SuggestionNotificationService hands it on: the posting
 * package, the notification's key, its title and text, and when it was posted.
 */
public class NotificationEvent implements Parcelable {
    public final String packageName;
    public final String key;
    public final String title;
    public final String text;
    public final long postTime;

    public NotificationEvent(String packageName, String key, String title, String text, long postTime) {
        this.packageName = packageName;
        this.key = key;
        this.title = title;
        this.text = text;
        this.postTime = postTime;
    }

    protected NotificationEvent(Parcel in) {
        // Reads in the order writeToParcel writes. readString gives back null where writeString
        // wrote null, so a missing title or text survives the round trip.
        packageName = in.readString();
        key = in.readString();
        title = in.readString();
        text = in.readString();
        postTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(key);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeLong(postTime);
    }

    @Override
    public int describeContents() {
        // None of the fields holds a file descriptor.
        return 0;
    }

    public static final Creator<NotificationEvent> CREATOR = new Creator<NotificationEvent>() {
        @Override
        public NotificationEvent createFromParcel(Parcel in) {
            return new NotificationEvent(in);
        }

        @Override
        public NotificationEvent[] newArray(int size) {
            return new NotificationEvent[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        // Leaves out key and postTime.
        return "NotificationEvent{" + packageName + ", title=" + title + ", text=" + text + "}";
    }
}
