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

import rx.Observable;
import rx.Subscription;

/**
 * 死链触发器，针对无法打开的链接进行简单的Intent处理，辅助用户正常打开
 */
public class UnreachedUrlTrigger extends BaseTrigger {

    /**
     * Lookup started by handleUrl; each branch unsubscribes it before replacing or dropping it, so
     * at most one lookup is pending.
     */
    private Subscription subscription;
    /**
     * Component whose launch request is shown; set only after a non-null result is shown, and
     * cleared on the dismiss paths.
     */
    private ComponentName component;

    @Override
    public String toString() {
        return "UnreachedUrlTrigger";
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate() {
        // 监听条件 64 | 65536 | 2097152
        registerEvents(2162752, null);
    }

    /**
     * Codes not listed in the switch are ignored.
     */
    @SuppressLint("SwitchIntDef")
    @Override
    public void onEvent(int condition, Object obj) {
        switch (condition) {
            case 2097152:
                if (subscription != null) {
                    subscription.unsubscribe();
                    subscription = null;
                }

                // Cast without a type check: for this code obj must be an ActivityEvent.
                ActivityEvent activityEvent = (ActivityEvent) obj;
                handleUrl(getContext(), activityEvent);
                break;
            case 64:
                // Only a TRUE payload resets; FALSE, null or any non-Boolean value is ignored.
                if (Boolean.TRUE.equals(obj)) {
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
            case 65536:
                ActivityEvent event = (ActivityEvent) obj;
                // An event from the shown component keeps the request. When component is null
                // every event differs, so the reset runs each time; event.component itself must
                // not be null.
                if (!event.component.equals(component)) {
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
        }
    }

    private void handleUrl(Context context, ActivityEvent event) {
        // Read before the lambda so it compares against the package of the activity that raised
        // the event.
        String componentPackage = event.component.getPackageName();

        // just(0) only seeds the chain: the map runs on the single IO scheduler and the result is
        // handled on the work scheduler. Errors are only logged, so nothing is shown and component
        // stays unchanged.
        subscription = Observable.just(0)
                .map(integer -> {
                    ScanResult app = event.urlApp;
                    Intent intent = event.intent;
                    Log.i("UnreachedUrlTrigger", "handleUrl mapApp=" + app + ", urlIntent=" + intent);
                    // First choice: if some package can handle the event's own intent, a type 1
                    // request carries that intent and its URI string.
                    String packageName = AppUtil.getIntentAvailablePackage(context, intent);
                    if (packageName != null) {
                        return new LaunchRequest()
                                .setPackageName(packageName)
                                .setAppName(AppUtil.getAppName(context, packageName))
                                .setType(1)
                                .setIntent(intent)
                                .setUrl(intent.toUri(0));
                    }

                    // Falls back to the browser with the raw event URL as type 3 in four cases: no
                    // mapped app, the mapped app is the one that raised the event, the app is
                    // disabled, or its view intent resolves to nothing. For example, a link raised
                    // from package X whose mapped app is also X goes to the browser.
                    if (app == null || TextUtils.equals(componentPackage, app.packageName) || app.disabled
                            || !AppUtil.isIntentAvailable(context, AppUtil.makeViewIntent(context, app.packageName, app.allType, app.url))) {
                        return new LaunchRequest()
                                .setUrl(event.url)
                                .setPackageName("com.android.browser")
                                .setAppName("浏览器")
                                .setType(3);
                    }

                    // Otherwise the mapped app opens its own URL as type 2, with allType passed
                    // along.
                    return new LaunchRequest()
                            .setUrl(app.url)
                            .setPackageName(app.packageName)
                            .setAppName(AppUtil.getAppName(context, app.packageName))
                            .setType(2)
                            .setAllType(app.allType);
                })
                .subscribeOn(WorkerScheduler.SingleIoHolder.ioSingleScheduler)
                .observeOn(WorkerScheduler.WorkHolder.workScheduler)
                .subscribe(data -> {
                    Log.i("UnreachedUrlTrigger", "handleUrl final data: " + data);
                    if (data != null) {
                        // Records the source component before showing, so later 65536 events for
                        // that same component leave the request on screen.
                        this.component = event.component;
                        show(data, -1L);
                    }
                }, throwable -> Log.e("UnreachedUrlTrigger", "handleUrl error: " + throwable.getMessage()));
    }
}
