/*
 * Parcelable record of a picked activity: url, title, webview class, text, intent, package,
 * activity and task id, plus two booleans set after construction. writeToParcel and the Parcel
 * constructor must handle the same eleven fields in the same order. CREATOR rebuilds an instance
 * from a Parcel through that constructor.
 */
package com.meizu.suggestion.bean;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class PickActivityInfo implements Parcelable {
    public final String url;
    public final String title;
    public final boolean hasExactTitle;
    public final String webViewClass;
    public final Intent intent;
    public final String packageName;
    public final String activityName;
    public final String text;
    /**
     * Not final, so it can be reassigned after construction; the current value is what gets
     * parceled.
     */
    public int taskId;

    /**
     * The public constructor never sets this, so it starts false unless assigned directly or read
     * from a Parcel.
     */
    public boolean isForceOCR;


    /**
     * Leaves isForceOCR and isThirdWebView false; they can be set only afterwards through their
     * public fields.
     */
    public PickActivityInfo(String url, String title, boolean hasExactTitle, String webViewClass, String text, Intent intent, String packageName, String activityName, int taskId) {
        this.url = url;
        this.title = title;
        this.webViewClass = webViewClass;
        this.hasExactTitle = hasExactTitle;
        this.text = text;
        this.intent = intent;
        this.packageName = packageName;
        this.activityName = activityName;
        this.taskId = taskId;
    }

    /**
     * Declared after the constructor but written last to the Parcel, after isForceOCR.
     */
    public boolean isThirdWebView;

    @Override
    public String toString() {
        return "PickActivityInfo{" +
                "taskId=" + taskId +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", hasExactTitle=" + hasExactTitle +
                ", webViewClass='" + webViewClass + '\'' +
                ", intent=" + intent +
                ", packageName='" + packageName + '\'' +
                ", activityName='" + activityName + '\'' +
                ", isForceOCR=" + isForceOCR +
                ", isThirdWebView=" + isThirdWebView +
                ", text='" + text + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        // Returns 0, reporting no special objects such as file descriptors in the marshalled
        // content.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.title);
        // Each boolean travels as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.hasExactTitle ? (byte) 1 : (byte) 0);
        dest.writeString(this.webViewClass);
        dest.writeString(this.text);
        // Written as a nested Parcelable with the same flags; its slot between text and
        // packageName must match the read side.
        dest.writeParcelable(this.intent, flags);
        dest.writeString(this.packageName);
        dest.writeString(this.activityName);
        dest.writeInt(this.taskId);
        dest.writeByte(this.isForceOCR ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isThirdWebView ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; moving one read would shift
     * every field after it.
     */
    protected PickActivityInfo(Parcel in) {
        this.url = in.readString();
        this.title = in.readString();
        this.hasExactTitle = in.readByte() != 0;
        this.webViewClass = in.readString();
        this.text = in.readString();
        // Uses Intent's class loader to unmarshal the nested object; a null intent that was
        // written comes back as null.
        this.intent = in.readParcelable(Intent.class.getClassLoader());
        this.packageName = in.readString();
        this.activityName = in.readString();
        this.taskId = in.readInt();
        this.isForceOCR = in.readByte() != 0;
        this.isThirdWebView = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PickActivityInfo> CREATOR = new Parcelable.Creator<PickActivityInfo>() {
        @Override
        public PickActivityInfo createFromParcel(Parcel source) {
            return new PickActivityInfo(source);
        }

        @Override
        public PickActivityInfo[] newArray(int size) {
            return new PickActivityInfo[size];
        }
    };
}
