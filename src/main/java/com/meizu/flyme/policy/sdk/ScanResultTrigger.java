/*
 * Turns scan and camera activity events into delayed app-launch suggestions and withdraws them
 * when the user moves elsewhere. onCreate registers for four event codes, and onEvent routes each
 * one. A scan result is turned into a launch request off the caller's thread, and the request is
 * shown only if it names a package. The fields scanSubscription and pendingComponent are shared
 * across events, and every cancel path resets both.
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

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class ScanResultTrigger extends BaseTrigger {

    private static final String TAG = "ScanResultTrigger";
    /**
     * Passed as the delay argument to show() for every suggestion this trigger raises.
     */
    private static final int DELAY_FOR_APP = 10000;

    /**
     * Non-null only while a scan lookup is in flight; completion, error and every cancel path set
     * it back to null.
     */
    private Subscription scanSubscription;
    /**
     * Component of the event that raised the current suggestion; event 65536 compares the opened
     * component against it.
     */
    private ComponentName pendingComponent;

    @Override
    public String toString() {
        return TAG;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate() {
        // 64 | 65536 | 524288 | 1048576
        registerEvents(1638464, null);
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onEvent(int event, Object params) {
        switch (event) {
            // Acts only when params is Boolean.TRUE; any other value, including null, leaves the
            // state untouched.
            case 64: {
                // 取消待触发事件
                if (Boolean.TRUE.equals(params)) {
                    if (scanSubscription != null) {
                        scanSubscription.unsubscribe();
                        scanSubscription = null;
                    }
                    if (isShowing()) {
                        dismiss();
                    }
                    pendingComponent = null;
                }
                break;
            }

            case 524288: {
                // check scan result
                if (scanSubscription != null) {
                    scanSubscription.unsubscribe();
                    scanSubscription = null;
                }
                final ActivityEvent activityEvent = (ActivityEvent)params;
                handleScanResult(activityEvent);
                break;
            }

            case 1048576: {
                // 相机
                if (scanSubscription != null) {
                    scanSubscription.unsubscribe();
                    scanSubscription = null;
                }
                handleCameraResult((ActivityEvent)params);
                break;
            }

            case 65536: {
                // 若打开的组件不是待触发的组件，则主动取消扫描事件
                final ActivityEvent activityEvent = (ActivityEvent) params;
                // While nothing is pending this field is null, so any opened component takes the
                // cancel branch, which then only clears state that is already empty.
                if (!activityEvent.component.equals(pendingComponent)) {
                    if (scanSubscription != null) {
                        scanSubscription.unsubscribe();
                        scanSubscription = null;
                    }
                    if (isShowing()) {
                        dismiss();
                    }
                    pendingComponent = null;
                }
                break;
            }
        }
    }

    private static LaunchRequest buildRequest(Context context, ScanResult data) {
        // Currently only the Alipay builder is used, so null from it means no suggestion.
        return buildAlipayRequest(context, data);
    }

    private static LaunchRequest buildAlipayRequest(Context context, ScanResult data) {
        // A null result, or one without the alipayQrFallback flag, yields null, and
        // handleScanResult then shows nothing.
        if (data == null || !data.alipayQrFallback) {
            return null;
        }
        String targetPkg = "com.eg.android.AlipayGphone";
        String label = AppUtil.getAppName(context, targetPkg);
        // The scanned url travels in the "code" extra, and is_qr_code marks it as a QR payload.
        Intent intent = new Intent("com.meizu.mznfcpay.PAY_CODE_ACTION");
        intent.putExtra("code", data.url);
        intent.putExtra("is_qr_code", true);
        return new LaunchRequest()
                .setType(1)
                .setPackageName(targetPkg)
                .setAppName(label)
                .setIntent(intent)
                .setUrl(data.url);
    }

    /**
     * Both the mapping and the callbacks run on the worker scheduler; the returned subscription is
     * stored so that onEvent can cancel it.
     */
    private void handleScanResult (final ActivityEvent activityEvent) {
        // get final scan code
        scanSubscription = Observable.just(0).map(new Func1<Integer, LaunchRequest>() {
            @Override
            public LaunchRequest call(final Integer integer) {
                final ScanResult scanData = activityEvent.urlApp;
                Log.i(TAG, "data: " + scanData);
                return buildRequest(getContext(), scanData);
            }
        }).subscribeOn(WorkerScheduler.WorkHolder.workScheduler).observeOn(WorkerScheduler.WorkHolder.workScheduler).subscribe(new Action1<LaunchRequest>() {
            @Override
            public void call(LaunchRequest launchRequest) {
                Log.i(TAG, "final scan result : " + launchRequest);
                // Cleared before show so that later events do not unsubscribe a subscription that
                // has already finished.
                scanSubscription = null;
                if (launchRequest == null
                        || TextUtils.isEmpty(launchRequest.packageName)) {
                    return;
                }
                // Set before show so that a following 65536 event for this same component keeps
                // the suggestion.
                pendingComponent = activityEvent.component;
                show(launchRequest, DELAY_FOR_APP);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                scanSubscription = null;
                Log.e(TAG, "" + throwable.getMessage());
            }
        });
    }

    private void handleCameraResult (final ActivityEvent activityEvent) {
        // Needs no lookup: a fixed camera request of type 4 is shown directly, whereas scan
        // requests use type 1.
        pendingComponent = activityEvent.component;
        show(
                new LaunchRequest()
                        .setPackageName("com.meizu.media.camera")
                        .setAppName("\u76f8\u673a")
                        .setType(4),
                DELAY_FOR_APP
        );
    }
}
