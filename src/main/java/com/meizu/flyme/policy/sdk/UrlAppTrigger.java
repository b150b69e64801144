/*
 * Finds an app to open the URL behind an activity event and shows it. Event 262144 cancels any
 * pending lookup and resolves its ActivityEvent on the worker scheduler. A non-null result for a
 * package other than the event's own is shown, and its component is remembered. Event 65536 from
 * another component, or event 64 with TRUE, cancels pending work, dismisses the result and forgets
 * the component.
 */
package com.meizu.flyme.policy.sdk;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.suggestion.BaseTrigger;
import com.meizu.suggestion.bean.ActivityEvent;
import com.meizu.suggestion.util.WorkerScheduler;

import java.util.Objects;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class UrlAppTrigger extends BaseTrigger {
    private static final String TAG = "UrlAppTrigger";

    /**
     * Pending lookup, or null; both callbacks and every cancel path clear it.
     */
    private Subscription subscription;

    /**
     * Component whose result is showing; event 65536 for this same component is ignored.
     */
    private ComponentName component;

    private void resolveUrlIntent(final ActivityEvent event) {
        // Read before scheduling; both the worker and the result callback compare against it.
        final String pkg = event.component.getPackageName();
        // just(0) only starts the chain; the seed is ignored, and both the lookup and the callback
        // run on the worker scheduler.
        subscription = Observable.just(0)
                .map(new Func1<Integer, LaunchRequest>() {
                    @Override
                    public LaunchRequest call(Integer seed) {
                        Context context = UrlAppTrigger.this.getContext();
                        ScanResult data = event.urlApp;
                        Intent urlIntent = event.intent;
                        Log.i(TAG, "currentPkg=" + pkg + ", data=" + data + ", urlIntent=" + urlIntent);
                        String resolvedPkg = AppUtil.getIntentAvailablePackage(context, urlIntent);
                        // An app that handles the event's intent gives a type-1 request carrying
                        // the intent and its URI string. Otherwise the scanned app gives type 2
                        // only if it is not the current package, is not disabled, and can open its
                        // URL through a view intent. Null means neither worked.
                        if (resolvedPkg != null) {
                            return new LaunchRequest()
                                    .setPackageName(resolvedPkg)
                                    .setAppName(AppUtil.getAppName(context, resolvedPkg))
                                    .setType(1)
                                    .setIntent(urlIntent)
                                    .setUrl(urlIntent.toUri(0));
                        } else if (data != null && !TextUtils.equals(pkg, data.packageName) && !data.disabled) {
                            Intent viewIntent = AppUtil.makeViewIntent(context, data.packageName, data.allType, data.url);
                            if (AppUtil.isIntentAvailable(context, viewIntent)) {
                                return new LaunchRequest()
                                        .setType(2)
                                        .setUrl(data.url)
                                        .setPackageName(data.packageName)
                                        .setAppName(AppUtil.getAppName(context, data.packageName))
                                        .setAllType(data.allType);
                            }
                        }
                        return null;
                    }
                })
                .subscribeOn(WorkerScheduler.WorkHolder.workScheduler)
                .observeOn(WorkerScheduler.WorkHolder.workScheduler)
                .subscribe(new Action1<LaunchRequest>() {
                    @Override
                    public void call(LaunchRequest result) {
                        Log.i(TAG, "final result : " + result);
                        subscription = null;
                        // A type-1 package may still be the current app, so it is rejected here.
                        // The component is recorded before show so that event 65536 for it is
                        // skipped.
                        if (result != null
                                && !TextUtils.isEmpty(result.packageName)
                                && !isSameApp(result.packageName, pkg)) {
                            component = event.component;
                            show(result, -1L);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Errors only clear the pending handle and log; nothing is shown.
                        subscription = null;
                        Log.e(TAG, "" + e.getMessage());
                    }
                });
    }

    private boolean isSameApp(String pkg, String comparePkg) {
        boolean same = Objects.equals(pkg, comparePkg);
        Log.i(TAG, "isSameApp=" + same);
        return same;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {
        // Subscribes to the three event ids that onEvent handles, combined as a bitmask.
        registerEvents(64 | 65536 | 262144, null);
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onEvent(int event, Object data) {
        switch (event) {
            case 65536:
                // Same component as the shown result, so nothing is cancelled or dismissed.
                if (((ActivityEvent) data).component.equals(component)) {
                    return;
                }
                if (subscription != null) {
                    subscription.unsubscribe();
                    subscription = null;
                }
                if (isShowing()) {
                    dismiss();
                }
                component = null;
                break;
            case 262144:
                if (subscription != null) {
                    subscription.unsubscribe();
                    subscription = null;
                }
                // Cancelling first means only the latest event's result can be shown.
                resolveUrlIntent((ActivityEvent) data);
                break;

            case 64:
                // Only a TRUE payload resets; FALSE or any other value leaves the state as it is.
                if (Boolean.TRUE.equals(data)) {
                    if (subscription != null) {
                        subscription.unsubscribe();
                        subscription = null;
                    }
                    if (isShowing()) {
                        dismiss();
                    }
                    component = null;
                }
                break;
            default:
        }
    }

    @Override
    public String toString() {
        return TAG;
    }
}
