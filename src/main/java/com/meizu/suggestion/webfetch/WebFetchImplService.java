/*
 * Exposes the fetch binder through a bound service, taking WebFetchBinder from the code of the
 * package named in the source. Inside that package it uses its own class loader. From any other
 * package it first requires both packages to share a signature, then creates a package context
 * that includes that code, and calls the static create method by reflection. The binder is built
 * on the first bind and cached. A receiver registered alongside it clears the cache when that
 * package is removed, so the next onBind builds a new binder.
 */
package com.meizu.suggestion.webfetch;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.PatternMatcher;
import android.util.Log;

import java.lang.reflect.Method;

public class WebFetchImplService extends Service {
    private static final String TAG = "AS_WebFetchImplService";

    private IBinder mBinder;
    private BroadcastReceiver mReceiver;

    private IBinder createBinder() {
        Context context = null;
        if ("com.meizu.suggestion".equals(getPackageName())) {
            Log.i(TAG, "createBinder. use self class");
            context = getApplication();
        } else {
            Log.i(TAG, "createBinder. use load package class");
            // Code from the other package is loaded only when the signatures match; otherwise no
            // binder is built and onBind returns null.
            if (getPackageManager().checkSignatures(getPackageName(), "com.meizu.suggestion")
                    != PackageManager.SIGNATURE_MATCH) {
                Log.i(TAG, "createBinder failed. package signature does not match!");
                return null;
            }
            try {
                // CONTEXT_INCLUDE_CODE gives a class loader for that package's code. If creating
                // the context throws, context stays null and the method returns null below.
                context = createPackageContext("com.meizu.suggestion", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            } catch (Exception ex) {
                Log.e(TAG, "", ex);
                context = null;
            }
        }

        if (context == null) {
            Log.i(TAG, "createBinder failed. context=null!");
            return null;
        }
        try {
            Class<?> clazz = context.getClassLoader().loadClass("com.meizu.suggestion.webfetch.WebFetchBinder");

            Method method = clazz.getMethod("create", Context.class);
            // Called as a static method with a null receiver, and given this service's application
            // rather than the package context.
            IBinder binder = (IBinder) method.invoke(null, getApplication());

            Log.i(TAG, "Succeed createBinder:" + binder);
            return binder;
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
        }
        return null;
    }

    private void registerPackageReceiver() {
        // Registered at most once per service instance, even when onBind rebuilds the binder.
        if (mReceiver != null) {
            return;
        }

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "Pkg Removed: " + intent);
                mBinder = null;
            }
        };
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        intentFilter.addDataSchemeSpecificPart("com.meizu.suggestion", PatternMatcher.PATTERN_LITERAL);
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (mBinder == null) {
            mBinder = createBinder();
            // Registered even if createBinder returned null; in that case a later onBind sees the
            // null and tries again.
            registerPackageReceiver();
        }
        return mBinder;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        // Unregistered only if onBind registered it, since unregistering a receiver that was never
        // registered throws.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
