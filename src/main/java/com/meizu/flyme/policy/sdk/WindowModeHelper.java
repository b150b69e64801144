/*
 * Puts a task into a floating pinned window by calling WindowManagerExt through reflection, and
 * reports whether that class's VERSION_CODE exceeds 9000. Reflection runs on the first
 * enterFloatWindowMode call, and its results stay in static fields that both methods read.
 */
package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;

import java.lang.reflect.Method;

public class WindowModeHelper {
    private static final String TAG = "AS_FloatWindowMode";
    private static final String WINDOW_MANAGER_EXT_CLASS = "flyme.view.WindowManagerExt";

    /**
     * Set to true before any reflection, so a failed lookup is never retried. Later calls find
     * null fields and skip the invocation.
     */
    private static boolean initialized;

    private static Object windowManagerExt;

    private static Method enterWindowModeMethod;

    private static int versionCode;

    private static int pinnedWindowingMode;
    private static int undefinedWindowingMode;

    public static void enterFloatWindowMode(Context context, int taskId) {
        Log.i(TAG, "enterFloatWindowMode. taskId="+taskId);
        if (!initialized) {
            initialized = true;
            Log.i(TAG, "WindowMode Reflect Init");
            try {
                windowManagerExt = Reflect.forName(WINDOW_MANAGER_EXT_CLASS)
                        .getMethod("getInstance", Context.class).invoke(null, context);
                versionCode = (int) Reflect.forName(WINDOW_MANAGER_EXT_CLASS)
                        .getField("VERSION_CODE").get(null);
                enterWindowModeMethod = windowManagerExt.getClass()
                        .getMethod("enterWindowMode", int.class, int.class, int.class, Rect.class);
            } catch (Exception e) {
                Log.e(TAG, "WindowManagerExt Reflect init error: " + e.toString());
            }
            // The windowing modes are read from WindowConfiguration. If either field cannot be
            // read, both fall back to the fixed values 12 and 0.
            try {
                pinnedWindowingMode = (int) Reflect.forName("android.app.WindowConfiguration").getField("WINDOWING_MODE_PINNED_WINDOW").get(null);
                undefinedWindowingMode = (int) Reflect.forName("android.app.WindowConfiguration").getField("WINDOWING_MODE_UNDEFINED").get(null);
            } catch (Exception e) {
                Log.e(TAG, "WINDOWING_MODE_PINNED_WINDOW get error: " + e.toString());
                pinnedWindowingMode = 12;
                undefinedWindowingMode = 0;
            }
        }
        if (windowManagerExt != null && enterWindowModeMethod != null) {
            try {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // The bounds span the whole display in pixels.
                Rect floatBackwardRect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
                // The arguments follow the looked-up signature (int, int, int, Rect): task id,
                // then the undefined mode, then the pinned mode, then the bounds.
                enterWindowModeMethod.invoke(windowManagerExt,
                        taskId,
                        undefinedWindowingMode,
                        pinnedWindowingMode,
                        floatBackwardRect);
            } catch (Exception e) {
                Log.e(TAG, "enterWindowMode error: " + e.getMessage());
            }
        }
    }

    public static boolean isWindowModeSupported() {
        // 0 means not yet read; it also stays 0 if init failed before VERSION_CODE. A failure here
        // stores -1, so the lookup is not repeated and the result is false.
        if (versionCode == 0) {
            int value;
            try {
                value = (int) Reflect.forName(WINDOW_MANAGER_EXT_CLASS)
                        .getField("VERSION_CODE").get(null);
            } catch (Exception e) {
                Log.e(TAG, "WindowManagerExt VERSION_CODE get error: " + e.toString());
                value = -1;
            }
            versionCode = value;
        }
        return versionCode > 9000;
    }
}
