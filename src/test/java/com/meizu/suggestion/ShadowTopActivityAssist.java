package com.meizu.suggestion;

import android.app.IActivityTaskManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

/**
 * Plays the system's part for ActivityInfoPicker: ActivityTaskManager's service answers
 * getAssistContextExtras with the page the test puts in front, everything else as Robolectric's.
 */
@Implements(className = "android.app.ActivityTaskManager", isInAndroidSdk = false)
public class ShadowTopActivityAssist {
    private static volatile Bundle extras;

    /** The activity pkg/cls is in front showing a web page at url, and text on screen (or null). */
    static void show(String pkg, String cls, String url, String text) {
        Bundle context = new Bundle();
        context.putString("picker.webview.url", url);
        context.putString("picker.activity.name", cls);
        if (text != null) {
            AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
            node.setText(text);
            ArrayList<AccessibilityNodeInfo> nodes = new ArrayList<>();
            nodes.add(node);
            context.putParcelableArrayList("picker.activity.accessibility", nodes);
        }
        Bundle bundle = new Bundle();
        bundle.putString(Intent.EXTRA_ASSIST_PACKAGE, pkg);
        bundle.putBundle(Intent.EXTRA_ASSIST_CONTEXT, context);
        extras = bundle;
    }

    @Implementation
    protected static IActivityTaskManager getService() {
        final Object service = ReflectionHelpers.createDeepProxy(IActivityTaskManager.class);
        return (IActivityTaskManager) Proxy.newProxyInstance(IActivityTaskManager.class.getClassLoader(),
                new Class<?>[]{IActivityTaskManager.class}, (proxy, method, args) ->
                        "getAssistContextExtras".equals(method.getName()) ? extras : method.invoke(service, args));
    }
}
