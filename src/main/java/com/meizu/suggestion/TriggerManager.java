/*
 * A single TriggerManager instance takes in system and in-app signals and forwards them to
 * BaseTrigger objects. The signals are activity resume and pause, settings, torch, rotation,
 * headset, Bluetooth, clipboard, game mode, packages, screen dim and notifications. Triggers call
 * registerEvent and unregisterEvent, and updateRegisterToSystem ORs every registration's mask
 * together to decide which receivers, listeners and observers stay attached. Triggers that
 * currently match sit in triggerMatches, sorted by a packed priority key; the last entry is the
 * top one, and UIManager is told when the top is created, pushed, updated, popped, exited or
 * rotated. Each activity resume also arms delayed deep-check and deep-pick tasks, which look for a
 * URL on the page, may resolve it through WebView fetchers and report it as an activity event.
 * Most handlers move their work onto the worker scheduler through runOnWorkThread before they
 * touch the shared lists.
 */
package com.meizu.suggestion;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.hardware.camera2.CameraAccessException;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.ArrayMap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meizu.common.alphame.AlphaMe;
import com.meizu.flyme.policy.sdk.AppBlacklist;
import com.meizu.flyme.policy.sdk.AppPropertiesUpdater;
import com.meizu.flyme.policy.sdk.ActivityRules;
import com.meizu.flyme.policy.sdk.ClipFilter;
import com.meizu.flyme.policy.sdk.ClipInfo;
import com.meizu.flyme.policy.sdk.ClipRecord;
import com.meizu.flyme.policy.sdk.ConfigInitializer;
import com.meizu.flyme.policy.sdk.DeepCheckEvent;
import com.meizu.flyme.policy.sdk.ExpressRuleUpdater;
import com.meizu.flyme.policy.sdk.FlashlightManager;
import com.meizu.flyme.policy.sdk.GameModeDetector;
import com.meizu.flyme.policy.sdk.NotificationListenerUtil;
import com.meizu.flyme.policy.sdk.NotificationRuleUpdater;
import com.meizu.flyme.policy.sdk.PackageChangeEvent;
import com.meizu.flyme.policy.sdk.PageVisit;
import com.meizu.flyme.policy.sdk.PermissionChecker;
import com.meizu.flyme.policy.sdk.PermissionConfigUpdater;
import com.meizu.flyme.policy.sdk.PickCandidate;
import com.meizu.flyme.policy.sdk.PrefsUtil;
import com.meizu.flyme.policy.sdk.ProductRuleUpdater;
import com.meizu.flyme.policy.sdk.RotateEvent;
import com.meizu.flyme.policy.sdk.ScanResult;
import com.meizu.flyme.policy.sdk.SettingChangeEvent;
import com.meizu.flyme.policy.sdk.TorchModeMonitor;
import com.meizu.flyme.policy.sdk.TriggerMatch;
import com.meizu.flyme.policy.sdk.UrlAppRuleUpdater;
import com.meizu.flyme.policy.sdk.UrlHostRules;
import com.meizu.flyme.policy.sdk.UrlToAppResolver;
import com.meizu.flyme.policy.sdk.AnalyticsTracker;
import com.meizu.suggestion.bean.ActivityEvent;
import com.meizu.suggestion.bean.ActivityTypeBean;
import com.meizu.suggestion.bean.NotificationEvent;
import com.meizu.suggestion.bean.PickActivityInfo;
import com.meizu.suggestion.bean.UrlHostPropertiesBean;
import com.meizu.suggestion.fetch.RealUrlFetch;
import com.meizu.suggestion.fetch.WebIntentFetcher;
import com.meizu.suggestion.fetch.WebViewFetcherApi;
import com.meizu.suggestion.util.ActivityInfoPicker;
import com.meizu.suggestion.util.ActivityInfoRulesLoader;
import com.meizu.suggestion.util.IntentUrlParser;
import com.meizu.suggestion.util.RangeArrayList;
import com.meizu.suggestion.util.RotationWatcher;
import com.meizu.suggestion.util.WorkerScheduler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Reached only through INSTANCE. The static entry points at the top of the class forward
 * broadcasts that arrive before, or shortly after, the dynamic receivers are set up. Everything
 * else is package-private and used by triggers and the dispatcher.
 */
@SuppressLint("UseSparseArrays")
class TriggerManager {
    static final String TAG = "TriggerManager";

    /**
     * Probe used only to build the lookup key for pageHistory.indexOf in onActivityEvent; it is
     * never stored in the history itself.
     */
    private static final PageVisit EMPTY_VISIT = new PageVisit("", 0L);
    /**
     * Sentinel returned by getCurrentActivity when no recent activity is known and the keyguard is
     * locked.
     */
    private static final ComponentName KEYGUARD_COMPONENT = new ComponentName("com.android.systemui", "com.android.systemui.UI");
    /**
     * Sentinel returned by getCurrentActivity when no recent activity is known and the screen is
     * not interactive; both of its names are the literal marker string.
     */
    private static final ComponentName SCREEN_OFF_COMPONENT = new ComponentName("SCREEN_OFF", "SCREEN_OFF");

    /**
     * Blank intent handed to IntentUrlParser.parseValue in buildIntentByUrl, which needs an intent
     * argument even when none is in play.
     */
    private static final Intent EMPTY_INTENT = new Intent();
    /**
     * Orders matches ascending by their packed key from packMatchKey, so the highest priority and,
     * within one priority, the latest match ends up last, on top.
     */
    private static final Comparator<TriggerMatch> ORDER_COMPARATOR = new Comparator<TriggerMatch>() {
        @Override
        public int compare(TriggerMatch a, TriggerMatch b) {
            return a.priority - b.priority;
        }
    };

    /**
     * The only setting keys that registerSettingsEvents can observe. Each entry gives the settings
     * table to read from and the default that readSettingValue returns while the key is unset.
     */
    private static final SettingSpec[] SETTING_SPECS = {
            new SettingSpec("show_rotation_suggestions", Integer.class, 0, Settings.Secure.class),
            new SettingSpec("adaptive_keep_bright_screen", Integer.class, 1, Settings.Global.class),
    };
    /**
     * Search order for findPickCandidate: the first type in this array whose bits pass the flag
     * test and that yields a non-empty URL wins.
     */
    private static final int[] PICK_TYPES = {ActivityTypeBean.T_SCAN_REAL_URL, ActivityTypeBean.T_SCAN_NO_URL,
            ActivityTypeBean.T_SCAN_WRAPPED_URL_NATIVE, ActivityTypeBean.T_UNREACHED_REAL_URL,
            ActivityTypeBean.T_UNREACHED_WRAPPED_URL_NATIVE, ActivityTypeBean.T_NORMAL_URL};
    /**
     * Reusable probe for the binary search in findInsertIndex. Its priority is overwritten on
     * every search, so two searches must never run at once.
     */
    private static final TriggerMatch SEARCH_KEY = new TriggerMatch();
    private static final TriggerManager INSTANCE = new TriggerManager();

    /**
     * Grows by one for every requestMatch, making each packed key unique and putting a newer match
     * above an older one of the same priority.
     */
    private static int sequence = 0;
    /**
     * Type list passed to ActivityRules for the match test and the URL picks.
     */
    private final List<ActivityTypeBean> activityTypes = new ArrayList<>();
    /**
     * One entry per attached trigger, in attach order. notifyEvent walks it in this order, and an
     * entry stays even after its mask drops to zero.
     */
    private final List<TriggerRegistration> triggerRegistrations = new ArrayList<>();
    /**
     * Matches kept sorted by ORDER_COMPARATOR; index size-1 is the top one that the dispatcher
     * shows.
     */
    private final List<TriggerMatch> triggerMatches = new ArrayList<>();
    /**
     * Observers that are registered now, keyed by setting key, so that a key is registered at most
     * once and can be unregistered later.
     */
    private final Map<String, ContentObserver> settingObservers = new ArrayMap<>();
    /**
     * Resumed activities, oldest first; the last element is the current activity for
     * getCurrentActivity. Capped by onActivityEvent.
     */
    private final RangeArrayList<RecentActivity> recentActivities = new RangeArrayList<>();
    /**
     * Set by stopMismatchTimer and cleared by startMismatchTimer; triggers read it through
     * isMismatchPaused.
     */
    private final AtomicBoolean mismatchPaused = new AtomicBoolean(false);
    /**
     * Packages visited, in visit order, with the latest timestamp of each; returned as-is by
     * getPageHistory.
     */
    private final RangeArrayList<PageVisit> pageHistory = new RangeArrayList<>();
    /**
     * Recent clipboard texts with elapsed-realtime stamps, checked by ClipFilter when a new clip
     * is flagged.
     */
    private final RangeArrayList<ClipRecord> clipHistory = new RangeArrayList<>();

    /**
     * Maps a wrapped URL to the http URL resolved by a WebView. Cleared on every resume, so
     * entries live for one page only.
     */
    private final HashMap<String, String> realUrlCache = new HashMap<>();
    /**
     * These flags gate broadcast handling. They are atomic because the receivers that read them
     * can run off the worker thread, while updateRegisterToSystem flips them.
     */
    private final AtomicBoolean rotateEnabled = new AtomicBoolean(true);
    private final AtomicBoolean lightEnabled = new AtomicBoolean(true);
    private final AtomicBoolean bluetoothEnabled = new AtomicBoolean(true);
    private final AtomicBoolean packageEnabled = new AtomicBoolean(true);
    private final AtomicBoolean screenDimEnabled = new AtomicBoolean(true);

    /**
     * Pending delayed tasks. Before cancelling, each is swapped to null, and every callback checks
     * its own field first, so a cancelled task that has already started does nothing.
     */
    private Subscription resumeTask;
    private Subscription pauseTask;
    private Subscription deepCheckTask;
    private Subscription deepPickTask1;
    private Subscription deepPickTask2;
    private Subscription deepPickTask3;
    /**
     * Set when a special trigger matches and cleared on resume. While it is true, the second and
     * third deep-pick passes are skipped.
     */
    private boolean matchedTrigger;
    /**
     * Set only by an onActivityDeepPick run that passed the event and rule checks; the later
     * deep-pick passes run only if it is set.
     */
    private boolean deepPickStarted;
    private Application application;
    /**
     * True once installTriggers has finished. registerEvent and unregisterEvent leave system
     * registration alone until then.
     */
    private boolean installed;
    /**
     * Guards installTriggers so a second install call does nothing, even while the first is still
     * running.
     */
    private boolean installStarted;
    private RotationWatcher rotationWatcher;
    /**
     * Subset of the registered events, masked with 0x3d0000, that covers the activity result
     * events; zero turns deep pick off.
     */
    private int eventMask;
    private AlphaMe.ActionReceiver activityReceiver;
    private ActivityManager activityManager;
    private KeyguardManager keyguardManager;
    private BroadcastReceiver headsetReceiver;
    /**
     * Elapsed time of the headset registration; the receiver drops anything within 2000 ms of it.
     */
    private long headsetPlugTime;
    private BroadcastReceiver bluetoothReceiver;
    private BroadcastReceiver packageReceiver;
    private BroadcastReceiver screenDimReceiver;
    private BroadcastReceiver notificationReceiver;
    private AlphaMe.ActionReceiver gameModeReceiver;
    /**
     * Last game-mode state pushed by the scene receiver; null means no receiver, so
     * isGameModeEnabled asks GameModeDetector.
     */
    private Boolean gameMode;
    /**
     * Zero means not yet loaded from prefs; otherwise the wall-clock time of the last successful
     * daily report.
     */
    private long stateReportTime;
    /**
     * Text and wall-clock time of the last accepted clip, used to drop the same text repeated
     * within one second.
     */
    private long lastClipTime;
    private String lastClipText = null;
    /**
     * Wall-clock time of the last config refresh from onActivityChanged; starting at zero lets the
     * first qualifying change refresh.
     */
    private long lastCtaCheckTime;
    private ClipboardManager.OnPrimaryClipChangedListener clipListener;
    /**
     * Last clip sent to triggers; getLastClipText and isLastClipFlagged read it.
     */
    private ClipInfo lastClip;
    /**
     * Set while some registration holds bit 0x20000; only then does a resume run the second
     * blacklist check and arm deepCheckTask.
     */
    private boolean delayActivityEnabled;
    /**
     * Elapsed-realtime stamp of the last resume, used by the clipboard ignore window and by the
     * fetch timing logs.
     */
    private long lastResumeTime;
    /**
     * The WebView fetch in flight, or null. A resume nulls and releases both, and the fetch
     * callbacks treat null as a page change and drop their result.
     */
    private WebViewFetcherApi intentFetcher;
    private WebViewFetcherApi realUrlFetcher;
    private UIManager dispatcher;
    /**
     * Elapsed-realtime stamp at the end of installTriggers; isStartupWindow measures from it.
     */
    private long installElapsedTime;
    private ActivityInfoPicker pickInfoProvider;

    private TriggerManager() {
    }

    /**
     * Linear search that returns the first entry whose package and class both equal the arguments,
     * or -1; null entries are skipped.
     */
    private int indexOfActivity(String packageName, String className) {
        for (int i = 0; i < recentActivities.size(); i++) {
            RecentActivity ra = recentActivities.get(i);
            if (ra != null
                    && ra.component.getPackageName().equals(packageName)
                    && ra.component.getClassName().equals(className)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets the flag before the early return, so a re-enable takes effect even when nothing new is
     * registered. init and the listener run only while isAvailable() reports false.
     */
    private void registerLightEvent() throws CameraAccessException {
        lightEnabled.set(true);

        Log.i(TAG, "register light event.");

        FlashlightManager flashlightManager = FlashlightManager.getInstance();
        if(flashlightManager.isAvailable()) {
            return;
        }
        flashlightManager.init(application);
        flashlightManager
                .addListener(new TorchModeMonitor.TorchModeListener() {
                    @Override
                    public void onTorchModeChanged(boolean torchModeChanged, final boolean enabled) {
                        Log.e(TAG, "onTorchModeChanged " + enabled);
                        runOnWorkThread(new Action1<Integer>() {
                            @Override
                            public void call(Integer integer) {
                                // The flag is read again on the worker thread, so a torch change
                                // that arrives after stopLightSensor is dropped.
                                if (!lightEnabled.get()) {
                                    Log.i(TAG, "onLightBroadcastReceive. Bluetooth trigger is disable");
                                    return;
                                }
                                notifyLightState(enabled ? 1 : 0);
                            }
                        });

                    }
                });
    }

    /**
     * Compares by identity, so the trigger instance must be the same object that requestMatch
     * stored.
     */
    private int indexOfTrigger(BaseTrigger trigger) {
        for (int i = 0; i < triggerMatches.size(); i++) {
            if (triggerMatches.get(i).trigger == trigger) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The receiver field doubles as the registered marker, so a second call returns at once.
     */
    private void registerNotificationEvent() {
        if (notificationReceiver != null) {
            return;
        }

        Log.i(TAG, "register notification event.");

        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                runOnWorkThread(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // The event comes from the "event" parcelable extra; a null intent or a
                        // missing extra sends nothing.
                        NotificationEvent event = intent == null ? null :
                                intent.getParcelableExtra("event");
                        if (event != null) {
                            notifyNotification(event);
                        }
                    }
                });
            }
        };
        LocalBroadcastManager.getInstance(application)
                .registerReceiver(notificationReceiver,
                        new IntentFilter("com.meizu.suggestion.action.NOTIFICATION_POST"));
        // Local receiver first, then the listener service is switched on;
        // unregisterNotificationEvent undoes this in the opposite order.
        NotificationListenerUtil.setNotificationServiceEnabled(application, true);
    }

    /**
     * Stores the Application on the caller's thread, then does all setup on the worker thread. Any
     * field read before installTriggers finishes, such as dispatcher or rotationWatcher, can still
     * be null.
     */
    static void install(final Application application) {
        INSTANCE.application = application;
        runOnWorkThread(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                INSTANCE.installTriggers();
            }
        });
    }

    /**
     * The flag is set before the early return so a re-enable works even when the receiver is still
     * attached.
     */
    private void registerPackageEvent() {
        packageEnabled.set(true);
        if (packageReceiver != null) {
            return;
        }

        Log.i(TAG, "register package event.");

        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent != null ? intent.getAction() : null;
                Log.i(TAG, "onReceive: " + intent);
                if (action != null) {
                    onPackageBroadcast(intent, action);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        application.registerReceiver(packageReceiver, filter);
    }

    /**
     * Runs analytics init and the forced trigger setting only when the stored "cta_allowed" flag
     * is true; otherwise nothing happens.
     */
    private void initCtaFeatures() {
        if (PrefsUtil.getBoolean("cta_allowed", false)) {
            AnalyticsTracker.init(application);
            TriggerConfigs.forceOnAfterCta(application);
        }
    }

    /**
     * No receiver is attached here; rotation broadcasts come in through handleRotateStatic, which
     * only checks this flag.
     */
    private void registerRotateEvent() {
        boolean old = rotateEnabled.getAndSet(true);
        if (!old) {
            Log.i(TAG, "register rotate event.");
        }
    }

    /**
     * 10485760 bytes is 10 MiB on disk and 5242880 is 5 MiB in memory, with two loader threads.
     */
    private void initCache() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(application)
                .diskCacheSize(10485760)
                .memoryCacheSize(5242880)
                .threadPoolSize(2)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Besides the two dim actions, the filter takes ACTION_SCREEN_OFF, so screen-off events reach
     * triggers only while bit 0x100 or 0x200 is registered.
     */
    private void registerScreenDimEvent() {
        screenDimEnabled.set(true);
        if (screenDimReceiver != null) {
            return;
        }

        Log.i(TAG, "register screen dim event.");

        screenDimReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent != null ? intent.getAction() : null;
                Log.i(TAG, "onReceive: " + intent);
                if (action != null) {
                    onScreenDimBroadcast(intent, action);
                }
            }
        };
        IntentFilter filter = new IntentFilter("com.flyme.dim.state.changed");
        filter.addAction("com.flyme.pre.dim");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        application.registerReceiver(screenDimReceiver, filter);
    }

    /**
     * Must run before updateTriggerList and updateRotationWatcher, which call start, stop and
     * current on this watcher.
     */
    private void createRotationWatcher() {
        rotationWatcher = new RotationWatcher(application) {
            @Override
            protected void onRotation(int rotation) {
                onRotationChanged(rotation);
            }
        };
    }

    /**
     * Adds observers only for keys that are not yet observed and have a SettingSpec; unknown keys
     * are skipped quietly. needsRegister only decides whether to log.
     */
    private void registerSettingsEvents(List<String> needed) {
        boolean needsRegister = false;
        if (needed != null && needed.size() > 0) {
            for (Object object : needed) {
                // The list is generic, but entries are still type-checked, so a non-String slipped
                // into it is skipped instead of throwing ClassCastException.
                if (!(object instanceof String)) {
                    continue;
                }
                String key = (String) object;
                if (settingObservers.containsKey(key)) {
                    continue;
                }
                ContentResolver resolver = application.getContentResolver();
                // A null Handler makes onChange run on a binder thread, which is why
                // SettingObserver moves the read to the worker thread.
                SettingObserver observer = new SettingObserver(null, key, resolver);
                SettingSpec spec = findSettingSpec(key);
                // The observer is put in the map only after it is registered, so the map never
                // holds an observer that needs no unregistering.
                if (spec != null) {
                    resolver.registerContentObserver(settingUri(spec), true, observer);
                    settingObservers.put(key, observer);
                    needsRegister = true;
                }
            }
        }

        if (needsRegister) {
            Log.i(TAG, "register settings event.");
        }
    }

    /**
     * Returns the insertion point for a key. Keys are unique in practice, so binarySearch returns
     * -(point)-1. Example: keys [10, 20] and key 15 give -2, which turns into 1.
     */
    private int findInsertIndex(int priority) {
        SEARCH_KEY.priority = priority;
        int searchIndex = Collections.binarySearch(triggerMatches, SEARCH_KEY, ORDER_COMPARATOR);
        // An equal key already in the list would make binarySearch non-negative and this result
        // negative; both callers reject a negative index.
        return -searchIndex - 1;
    }

    /**
     * Called on each activity change and on each time tick. It reports at most once per day and
     * saves the time only if the report succeeds, so a failed report is retried on the next call.
     */
    private void reportDailyState(long now) {
        if (stateReportTime == 0) {
            //first
            stateReportTime = PrefsUtil.getLong("report_state_time", -1);
        }

        // abs also covers a clock moved backward. With the stored default of -1, any current time
        // is over a day away, so the first call always reports.
        if (Math.abs(stateReportTime - now) > DateUtils.DAY_IN_MILLIS) {
            if (AnalyticsTracker.reportSuggestionState()) {
                stateReportTime = now;
                PrefsUtil.putLong("report_state_time", now);
            }
        }
    }

    private void installTriggers() {
        // Checked and set without a lock, so this relies on every install call going through the
        // worker scheduler.
        if (installStarted) {
            return;
        }

        long time = SystemClock.uptimeMillis();
        installStarted = true;
        // Config init comes first; the rule loaders and the trigger setting reads below depend on
        // it.
        ConfigInitializer.init(application);

        pickInfoProvider = ActivityInfoPicker.getInstance(application);
        ActivityInfoRulesLoader.readPickUrlRules(application, pickInfoProvider);
        ActivityRules.init(application);

        // The dispatcher must exist before updateTriggerList, which may call onCreate or onExit on
        // it.
        dispatcher = new UIManager(application, this);

        TriggerConfigs.initDefaultKeys(application);
        createRotationWatcher();
        initCtaFeatures();
        initCache();
        // Triggers are attached first. Because installed is still false, their registrations only
        // touch the list, and the single updateRegisterToSystem after it applies them all at once.
        updateTriggerList();
        updateRegisterToSystem();
        updateRotationWatcher();
        registerSettingReceivers();

        AnalyticsTracker.reportColdStart();
        installElapsedTime = SystemClock.elapsedRealtime();
        // Set last, so isStartupWindow keeps forwarding static broadcasts until setup is complete,
        // then for 2000 ms more.
        installed = true;

        Log.i(TAG, "install done. time=" + (SystemClock.uptimeMillis() - time));
    }

    /**
     * Runs the callback once on the worker scheduler with a dummy value of 0. Exceptions are
     * logged and swallowed, so a failing handler never reaches the caller.
     */
    private static void runOnWorkThread(Action1<Integer> callback) {
        Observable.just(0)
                .subscribeOn(WorkerScheduler.WorkHolder.workScheduler)
                .subscribe(callback, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "runOnWorkMain error: " + throwable.getMessage());
                    }
                });
    }

    /**
     * True before install finishes and for 2000 ms after it. Example: install ends at elapsed
     * 10000 and a broadcast at 11500 gives 1500 < 2000, so it is forwarded.
     */
    private boolean isStartupWindow() {
        return !installed
                || SystemClock.elapsedRealtime() - installElapsedTime < 2000L;
    }

    /**
     * Like runOnWorkThread but delayed; the returned Subscription lets callers cancel it before it
     * fires.
     */
    private static Subscription runOnWorkThreadDelayed(Action1<Long> callback, long delayMillis) {
        return Observable.timer(delayMillis, TimeUnit.MILLISECONDS, WorkerScheduler.WorkHolder.workScheduler)
                .subscribeOn(WorkerScheduler.WorkHolder.workScheduler)
                .subscribe(callback, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "runOnWorkMainDelayed error: " + throwable.getMessage());
                    }
                });
    }

    /**
     * The intent and action are not read; each tick only gives reportDailyState a chance to run on
     * the worker thread.
     */
    static void onTimeTick(final Intent intent, final String action) {
        runOnWorkThread(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                INSTANCE.reportDailyState(System.currentTimeMillis());
            }
        });
    }

    /**
     * With no TelephonyManager, the state counts as idle, so the check passes.
     */
    private static boolean isNotInCall(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int callState = manager != null ? manager.getCallState() :
                TelephonyManager.CALL_STATE_IDLE;
        boolean notInCall = callState == TelephonyManager.CALL_STATE_IDLE;
        Log.i(TAG, "isNotCalling=" + notInCall + ", state=" + callState);
        return notInCall;
    }

    /**
     * These static handlers forward only inside the startup window. After that the same broadcast
     * also reaches the dynamic receiver, and forwarding it here too would deliver it twice.
     */
    static void handleBluetoothStatic(final Intent intent, final String action) {
        final TriggerManager inst = INSTANCE;
        if (inst.isStartupWindow()) {
            inst.onBluetoothBroadcast(intent, action);
        } else {
            Log.w(TAG, "staticBluetoothBroadcastReceive. already registered in code~~");
        }
    }

    /**
     * No startup check here; handleUpdateAllConfigs itself drops any intent whose action is not
     * the update-all action.
     */
    static void handleUpdateAllConfigsStatic(final Intent intent) {
        runOnWorkThread(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                INSTANCE.handleUpdateAllConfigs(intent);
            }
        });
    }

    static void handleInstallStatic(final Intent intent, final String action) {
        final TriggerManager inst = INSTANCE;
        if (inst.isStartupWindow()) {
            inst.onPackageBroadcast(intent, action);
        } else {
            Log.w(TAG, "staticInstallBroadcastReceive. already registered in code~~");
        }
    }

    static void handleLightStatic(Intent lightIntent) {
        final TriggerManager inst = INSTANCE;
        if (inst.isStartupWindow()) {
            inst.onLightBroadcast(lightIntent);
        } else {
            Log.w(TAG, "staticLightBroadcastReceive. already registered in code~~");
        }
    }

    /**
     * Forwarded at any time, since registerRotateEvent attaches no receiver and this is the only
     * way rotation broadcasts arrive.
     */
    static void handleRotateStatic(final Intent intent, final String action) {
        INSTANCE.onRotateBroadcast(intent, action);
    }

    static void handleScreenDimStatic(final Intent intent, final String action) {
        final TriggerManager inst = INSTANCE;
        if (inst.isStartupWindow()) {
            inst.onScreenDimBroadcast(intent, action);
        } else {
            Log.w(TAG, "staticScreenDimBroadcastReceive. already registered in code~~");
        }
    }

    /**
     * The same two checks onActivityDeepPick makes first, used here to decide whether the
     * deep-pick timers are armed at all.
     */
    private boolean isDeepPickAllowed(String pkg, String cls) {
        if (eventMask == 0) {
            return false;
        }
        if (!ActivityRules.isMatch(application, pkg, cls, activityTypes)) {
            return false;
        }
        return true;
    }

    boolean isGameModeEnabled() {
        return gameMode != null ? gameMode : GameModeDetector.isGameMode();
    }

    /**
     * The flag changes at once; the per-trigger timers start later on the worker thread, in match
     * order.
     */
    void startMismatchTimer() {
        Log.i(TAG, "startMismatchTimer");
        mismatchPaused.set(false);
        runOnWorkThread(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                for (TriggerMatch tm : triggerMatches) {
                    tm.trigger.startTimer();
                }
            }
        });
    }

    boolean isKeyguardLocked() {
        KeyguardManager manager = getKeyguardManager();
        return manager != null && manager.isKeyguardLocked();
    }

    boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) application.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isInteractive();
    }

    boolean isMismatchPaused() {
        return mismatchPaused.get();
    }

    /**
     * Returns false only when the trigger class is switched off in settings. Otherwise it records
     * or refreshes the match, snapshotting the current activity and rotation, and returns true
     * even when the insert index is rejected.
     */
    boolean requestMatch(BaseTrigger trigger, Object args) {
        boolean enabled = TriggerConfigs.isTriggerEnabled(application, trigger.getClass());
        if (!enabled) {
            Log.w(TAG, "request match, but setting is off");
            return false;
        }

        TriggerMatch tm = new TriggerMatch(trigger, args, getCurrentActivity(), getRotation());
        Log.i(TAG, "match: " + trigger + ", " + tm);

        // Marks that a special trigger matched, which stops the retry deep-pick passes on this
        // page.
        if (TriggerConfigs.isSpecialTrigger(trigger.getClass())) {
            matchedTrigger = true;
        }

        final int oldCount = triggerMatches.size();
        int index = indexOfTrigger(trigger);
        // A re-match takes a fresh sequence number and so rises above other matches of the same
        // priority. The dispatcher hears onUpdate only if the entry lands on top again.
        if (index >= 0) {
            triggerMatches.remove(index);
            int key = tm.priority = packMatchKey(trigger.getPriority(), ++sequence);
            int newIndex = findInsertIndex(key);
            if (newIndex < 0 || newIndex > triggerMatches.size()) {
                Log.e(TAG, "match, insert index invalid: " + newIndex);
            } else {
                triggerMatches.add(newIndex, tm);
                // After the remove and the insert the size is back to oldCount, so oldCount-1 is
                // the top slot.
                if (newIndex == oldCount - 1) {
                    dispatcher.onUpdate(tm);
                }
            }
        } else {
            int key = tm.priority = packMatchKey(trigger.getPriority(), ++sequence);
            int newIndex = findInsertIndex(key);
            if (newIndex < 0 || newIndex > triggerMatches.size()) {
                Log.e(TAG, "match, new insert index invalid: " + newIndex);
            } else {
                triggerMatches.add(newIndex, tm);
                trigger.onRegistered();
                // onCreate when the list was empty, onPush with the old top when the new entry
                // lands above it. An entry inserted below the top is stored without any dispatcher
                // call.
                if (oldCount == 0) {
                    dispatcher.onCreate(tm);
                } else if (newIndex == oldCount) {
                    TriggerMatch top = triggerMatches.get(oldCount - 1);
                    dispatcher.onPush(top, tm);
                }
            }
        }
        updateRotationWatcher();
        return true;
    }

    void onTriggerMismatch(BaseTrigger trigger) {
        final int oldCount = triggerMatches.size();
        int index = indexOfTrigger(trigger);
        if (index < 0 || index >= oldCount) {
            Log.w(TAG, "misMatch without match first");
            return;
        }
        TriggerMatch tm = triggerMatches.remove(index);
        trigger.setState(BaseTrigger.STATE_IDLE);
        // The last match leaving gives onExit. Removing the top gives onPop with the entry now on
        // top. Removing a lower entry stays silent.
        if (oldCount == 1) {
            dispatcher.onExit(tm);
        } else if (index == oldCount - 1) {
            dispatcher.onPop(tm, triggerMatches.get(index - 1));
        }
        updateRotationWatcher();
    }

    void stopMismatchTimer() {
        Log.i(TAG, "stopMismatchTimer");
        mismatchPaused.set(true);
        runOnWorkThread(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                for (TriggerMatch tm : triggerMatches) {
                    tm.trigger.stopTimer();
                }
            }
        });
    }

    /**
     * Clears only the given bits. When no bits are left and args exist, all args are dropped;
     * otherwise only the arg keys that BaseTrigger.argKeys maps to these bits are removed. The
     * registration stays in the list.
     */
    @SuppressLint("WrongConstant")
    void unregisterEvent(BaseTrigger trigger, int event) {
        boolean shouldUpdate = false;
        TriggerRegistration target = null;
        for (TriggerRegistration rt : triggerRegistrations) {
            if (rt.trigger == trigger) {
                target = rt;
                break;
            }
        }
        // Nothing changes when the trigger is not registered or holds none of these bits, so the
        // system registration is left alone.
        if (target != null && (target.eventMask & event) != 0) {
            shouldUpdate = true;
            target.eventMask = target.eventMask & ~event;
            List<Integer> keys = BaseTrigger.argKeys(event);
            String eventNames = BaseTrigger.describeKeys(keys);
            if (target.eventArgs != null) {
                if (target.eventMask == 0) {
                    Log.i(TAG, "unRegisterEvent.(has args). For " + eventNames + ", To empty event. trigger=" + trigger);
                    target.eventArgs.clear();
                } else {
                    Log.i(TAG, "unRegisterEvent.(has args). For " + eventNames + ", trigger=" + trigger);
                    for (Integer key : keys) {
                        target.eventArgs.remove(key);
                    }
                }
            } else {
                Log.i(TAG, "unRegisterEvent.(no args). For " + eventNames + ", trigger=" + trigger);
            }
        }
        // Before install finishes, only the mask changes; installTriggers applies the combined
        // state later.
        if (shouldUpdate && installed) {
            updateRegisterToSystem();
        }
    }

    /**
     * Reads the watcher directly, so it needs createRotationWatcher to have run.
     */
    int getRotation() {
        return rotationWatcher.current();
    }

    /**
     * Marks every match with state 3 if immediately is true, else 2, then empties the list without
     * telling the dispatcher and stops the rotation watcher.
     */
    void clearTriggers(final boolean immediately) {
        runOnWorkThread(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                for (TriggerMatch tm : triggerMatches) {
                    tm.trigger.setState(immediately ? 3 : 2);
                }
                triggerMatches.clear();
                updateRotationWatcher();
            }
        });
    }

    /**
     * Order of sources: the last recorded resume, then the keyguard sentinel while locked, then
     * the screen-off sentinel while not interactive, then the first non-blacklisted top activity
     * among at most two running tasks, and null when all of these fail.
     */
    @SuppressLint("NewApi")
    @Nullable
    ComponentName getCurrentActivity() {
        if (recentActivities.size() > 0) {
            RecentActivity ra = recentActivities.get(recentActivities.size() - 1);
            if (ra != null) {
                return ra.component;
            }
        }

        KeyguardManager manager = getKeyguardManager();
        if (manager != null && manager.isKeyguardLocked()) {
            return KEYGUARD_COMPONENT;
        }

        if (!isScreenOn()) {
            return SCREEN_OFF_COMPONENT;
        }

        ActivityManager activityManager = getActivityManager();
        if (activityManager != null) {
            // Only reached when no resume has been recorded, for example after every recent
            // activity paused; getRunningTasks is asked for two tasks.
            List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(2);
            if (taskList != null && taskList.size() > 0) {
                for (ActivityManager.RunningTaskInfo ri : taskList) {
                    if (ri != null && ri.topActivity != null
                            && AppBlacklist.check(application, ri.topActivity.getPackageName(),
                            ri.topActivity.getClassName(), 1) == 0) {
                        Log.w(TAG, "Activity unknown! Get it from ams.runningTasks");
                        return ri.topActivity;
                    }
                }
            }
        } else {
            Log.e(TAG, "getCurrentActivity activity manager is null");
        }
        return null;
    }

    boolean isLastClipFlagged() {
        return lastClip != null && lastClip.flagged;
    }

    String getLastClipText() {
        return lastClip != null ? lastClip.text : null;
    }

    @NonNull
    List<PageVisit> getPageHistory() {
        return pageHistory;
    }

    /**
     * A new trigger gets a registration holding the args map as passed. An existing one ORs the
     * bits in and merges args. Only a change in the mask causes a system update, so args merged
     * alone are applied on the next updateRegisterToSystem.
     */
    void registerEvent(BaseTrigger trigger, int event, Map<Integer, Object> args) {
        TriggerRegistration tr = null;
        for (TriggerRegistration rt : triggerRegistrations) {
            if (rt.trigger == trigger) {
                tr = rt;
                break;
            }
        }
        boolean changed = false;
        if (tr == null) {
            changed = true;
            tr = new TriggerRegistration(trigger, event, args);
            triggerRegistrations.add(tr);
        } else {
            int oldMask = tr.eventMask;
            tr.eventMask |= event;
            // Example: old mask 0x3, new bits 0x2 give 0x3 again, so changed is false and nothing
            // is re-registered.
            changed = oldMask != tr.eventMask;
            Log.i(TAG, String.format(Locale.US, "Register for exist trigger=%s, event=%s, changed=%s",
                    trigger.toString(), BaseTrigger.describeEvents(event), changed));
            if (args != null && args.size() > 0) {
                if (tr.eventArgs == null) {
                    tr.eventArgs = new HashMap<>(args);
                } else {
                    tr.eventArgs.putAll(args);
                }
            }
        }
        if (changed && installed) {
            updateRegisterToSystem();
        }
    }

    /**
     * A registration receives the event when its mask shares any bit with it. Calls happen
     * synchronously in registration order on the caller's thread.
     */
    private void notifyEvent(int event, Object arg) {
        Log.i(TAG, "notifyEvent:" + BaseTrigger.eventName(event) + ", obj=" + arg);
        for (TriggerRegistration tr : triggerRegistrations) {
            if ((tr.eventMask & event) != 0) {
                tr.trigger.onEvent(event, arg);
            }
        }
    }

    /**
     * The flag is cleared before the receiver is dropped, so a broadcast already in flight is
     * ignored in onBluetoothBroadcast.
     */
    private void unregisterBluetoothEvent() {
        bluetoothEnabled.set(false);

        if (bluetoothReceiver == null) {
            return;
        }

        Log.i(TAG, "not register bluetooth event.");

        application.unregisterReceiver(bluetoothReceiver);
        bluetoothReceiver = null;
    }

    private void onActivityDeepPick(final String pkg, final String cls) {
        final long startTime = SystemClock.uptimeMillis();
        // The mask is read once, so a registration change during this run does not mix two states.
        final int event = TriggerManager.this.eventMask;
        if (event == 0) {
            return;
        }

        // Each flag tells whether a result event is registered. 0x40000 (262144) is the event for
        // type 21. 0x180000 covers 524288 and 1048576, used for types 1, 3 and 4. 0x200000 (2097152)
        // is used for 11 and 13. With none of them registered there is nothing to report, so the
        // pick is skipped.
        boolean wantsUrlPage = (event & 0x40000) != 0;
        boolean wantsScanResult = (event & 0x180000) != 0;
        boolean wantsUnreachedUrl = (event & 0x200000) != 0;
        if (!wantsUrlPage && !wantsScanResult && !wantsUnreachedUrl) {
            return;
        }

        // Checked again when the timer fires, against the rules as they are then, not only when
        // the timer was armed.
        final List<ActivityTypeBean> typeList = TriggerManager.this.activityTypes;
        boolean matched = ActivityRules.isMatch(application, pkg, cls, typeList);
        if (!matched) {
            return;
        }

        // each byte of a flag holds one pick type
        int fetchTypeFlag = (wantsScanResult ? ActivityTypeBean.T_SCAN_WRAPPED_URL_NATIVE : 0)
                | (wantsUnreachedUrl ? ActivityTypeBean.T_UNREACHED_WRAPPED_URL_NATIVE : 0) << 8;
        // Shift binds tighter than |. With both flags set, fetchTypeFlag is 4 | 13 << 8 = 0x0D04.
        // With all three set, fallbackTypeFlag is 11 << 8 | 3 | 21 << 16 = 0x150B03. fetchTypeFlag
        // holds the types whose URL goes through fetchRealUrlByWebView (4 and 13). fallbackTypeFlag
        // holds the fallbacks (3, 11 and 21), plus whatever the subset test in findPickCandidate
        // lets in.
        final int fallbackTypeFlag = (wantsUnreachedUrl ? ActivityTypeBean.T_UNREACHED_REAL_URL : 0) << 8
                | (wantsScanResult ? ActivityTypeBean.T_SCAN_NO_URL : 0)
                | (wantsUrlPage ? ActivityTypeBean.T_NORMAL_URL : 0) << 16;

        // Marks that a real pick ran on this page, which lets the 2500 ms and 6000 ms passes
        // repeat it.
        deepPickStarted = true;
        final PickActivityInfo info = pickInfoProvider.getTopActivityInfo();
        // The first search covers only the fetchTypeFlag types. If one of them has a URL, its real
        // URL is fetched. Type 13 is then reported as it is, and type 4 only if an app resolves for
        // it. Otherwise type 1 with a resolved app is tried, and last the fallbackTypeFlag types. A
        // null real URL ends the pass with nothing reported.
        final PickCandidate candidate = findPickCandidate(info, typeList, fetchTypeFlag);
        if (candidate != null && candidate.url.length() > 0) {
            // Only the T_SCAN_REAL_URL type goes into byte 0 for the second search, and only when
            // scan results are registered.
            final int scanTypeFlag = wantsScanResult ? ActivityTypeBean.T_SCAN_REAL_URL : 0;
            fetchRealUrlByWebView(candidate.url, new Action1<String>() {
                @Override
                public void call(String realUrl) {
                    // A null real URL, from any skip path in fetchRealUrlByWebView or a failed
                    // fetch, ends this pass without the later fallbacks.
                    if (realUrl == null) {
                        return;
                    }
                    int realType = candidate.type;
                    if (realType == ActivityTypeBean.T_UNREACHED_WRAPPED_URL_NATIVE) {
                        notifyActivityResult(new ActivityEvent(pkg, cls, info, realUrl, realType));
                    } else {
                        ScanResult result;
                        if (realType == ActivityTypeBean.T_SCAN_WRAPPED_URL_NATIVE
                                && (result = UrlToAppResolver.findAppForUrl(application, realUrl)) != null
                                && result.matched) {
                            notifyActivityResult(new ActivityEvent(pkg, cls, info, realUrl,
                                    candidate.type, result));
                        } else {
                            PickCandidate scanCandidate = findPickCandidate(info, typeList, scanTypeFlag);
                            ScanResult scanCandidateResult;
                            if (scanCandidate != null
                                    && (scanCandidateResult = UrlToAppResolver.findAppForUrl(application, scanCandidate.url)) != null
                                    && scanCandidateResult.matched) {
                                notifyActivityResult(new ActivityEvent(pkg, cls, info, scanCandidate, scanCandidateResult));
                            } else {
                                PickCandidate fallbackCandidate = findPickCandidate(info, typeList, fallbackTypeFlag);
                                if (fallbackCandidate != null) {
                                    notifyActivityResult(new ActivityEvent(pkg, cls, info, fallbackCandidate));
                                }
                            }
                        }
                    }

                    Log.i(TAG, "onActivityDeepPickEvent. online. time=" + (SystemClock.uptimeMillis() - startTime));
                }
            });
        } else {
            // Without a candidate URL the fetch is skipped. Type 1 with a resolved app is tried
            // first, then the fallbackTypeFlag types.
            PickCandidate scanCandidate = findPickCandidate(info, typeList, wantsScanResult ? ActivityTypeBean.T_SCAN_REAL_URL : 0);
            ScanResult result;
            if (scanCandidate != null && (result = UrlToAppResolver.findAppForUrl(application, scanCandidate.url)) != null
                    && result.matched) {
                notifyActivityResult(new ActivityEvent(pkg, cls, info, scanCandidate, result));
            } else {
                PickCandidate fallbackCandidate = findPickCandidate(info, typeList, fallbackTypeFlag);
                if (fallbackCandidate != null) {
                    notifyActivityResult(new ActivityEvent(pkg, cls, info, fallbackCandidate));
                }
            }
        }
        // The callback above may run synchronously on a cache hit or later from the WebView, so
        // this time covers only the synchronous part.
        Log.i(TAG, "onActivityDeepPickEvent. offline. time=" + (SystemClock.uptimeMillis() - startTime));
    }

    private void unregisterClipboardEvent() {
        if (clipListener == null) {
            return;
        }

        Log.i(TAG, "not register clipboard event.");

        ClipboardManager manager = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.removePrimaryClipChangedListener(clipListener);
        }

        clipListener = null;
    }

    /**
     * 131072 is 0x20000, the same bit that turns on delayActivityEnabled in
     * updateRegisterToSystem.
     */
    private void notifyDeepCheck(@NonNull ComponentName component, int mode) {
        notifyEvent(131072, new DeepCheckEvent(component, mode));
    }

    private void unregisterDelayActivityEvent() {
        if (delayActivityEnabled) {
            Log.i(TAG, "not register delay activity event.");
        }
        delayActivityEnabled = false;
    }

    /**
     * Handles one resume or pause from the APP_EVENT feed. A resume updates recentActivities and
     * pageHistory, notifies an activity change when the top changed, cancels all per-page work and
     * arms the deep-check and deep-pick timers. Any other type except "pause" is ignored.
     */
    private void onActivityEvent(final String pkg, final String cls, final int pid, final String type) {
        // Blacklist mode 1 filters the event entirely, so a blacklisted activity never becomes the
        // current one.
        int checkBlack = AppBlacklist.check(application, pkg, cls, 1);
        if (checkBlack != 0) {
            Log.w(TAG, "onActivityEvent activity is in black! " + pkg + "/" + cls);
            return;
        }

        if ("resume".equals(type)) {
            boolean activityChanged = true;
            final int activityIndex = indexOfActivity(pkg, cls);
            RecentActivity ra;
            // New activity: append it and, once the list passes 15 entries, drop the 8 oldest.
            // Example: 16 entries become 8.
            if (activityIndex < 0) {
                ra = new RecentActivity(new ComponentName(pkg, cls), pid);
                recentActivities.add(ra);
                if (recentActivities.size() > 15) {
                    recentActivities.removeRange(0, 8);
                }
            } else if (activityIndex < recentActivities.size() - 1) {
                ra = recentActivities.remove(activityIndex);
                recentActivities.add(ra);
            } else {
                ra = recentActivities.get(activityIndex);
                activityChanged = false;
            }

            // Guards against a null entry so the code below can always read ra.component.
            if (ra == null) {
                ra = new RecentActivity(new ComponentName("", ""), 0);
            }

            final long timestamp = System.currentTimeMillis();
            // Stamped before any work that measures from it, such as the clip ignore window and
            // the fetch logs.
            lastResumeTime = SystemClock.elapsedRealtime();

            final RangeArrayList<PageVisit> history = pageHistory;
            final int size = history.size();
            int visitIndex = history.indexOf(EMPTY_VISIT.with(pkg, timestamp));
            // An existing visit not at the end is moved to the end with the new timestamp. A
            // missing one is appended. The last one is only touched.
            if (visitIndex >= 0 && visitIndex < size - 1) {
                PageVisit old = history.remove(visitIndex);
                history.add(old.with(pkg, timestamp));
            } else if (visitIndex < 0) {
                history.add(new PageVisit(pkg, timestamp));
            } else if (visitIndex == size - 1) {
                PageVisit old = history.get(visitIndex);
                old.touch(timestamp);
            }
            // Example: 16 visits drop the first 8, leaving 8.
            if (history.size() >= 16) {
                history.removeRange(0, 8);
            }

            if (activityChanged) {
                onActivityChanged(ra.component, true);
            }

            // after a long resume keep only this package's activities
            Subscription task = resumeTask;
            // The old timer is cancelled first, so only the latest resume prunes recentActivities,
            // 3000 ms later, to entries of its own package.
            resumeTask = null;
            if (task != null) {
                task.unsubscribe();
            }
            resumeTask = runOnWorkThreadDelayed(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    if (resumeTask != null) {
                        resumeTask = null;
                        int oldCount = recentActivities.size();
                        for (int i = recentActivities.size() - 1; i >= 0; i--) {
                            RecentActivity other = recentActivities.get(i);
                            if (other != null && !Objects.equals(other.component.getPackageName(), pkg)) {
                                recentActivities.remove(i);
                            }
                        }
                        int newCount = recentActivities.size();
                        Log.i(TAG, "App resume for long time: " + pkg + ", reset " + oldCount + "->" + newCount);
                    }
                }
            }, 3000L);

            // Starts the page with no special match and no pick run, so the retry passes below
            // depend only on what happens on this page.
            matchedTrigger = false;
            deepPickStarted = false;

            // A cached real URL belongs to the previous page and must not be reused here.
            realUrlCache.clear();

            // Pending pause recalculation, deep-check and deep-pick tasks from the previous page
            // are cancelled, and both WebView fetchers are released. Nulling the fields also makes
            // any late fetch result see an activity change and be dropped.
            Subscription recalcTask = pauseTask;
            pauseTask = null;
            if (recalcTask != null) {
                recalcTask.unsubscribe();
            }
            Subscription checkTask = deepCheckTask;
            deepCheckTask = null;
            if (checkTask != null) {
                checkTask.unsubscribe();
            }
            Subscription pickTask1 = deepPickTask1;
            deepPickTask1 = null;
            if (pickTask1 != null) {
                pickTask1.unsubscribe();
            }
            Subscription pickTask2 = deepPickTask2;
            deepPickTask2 = null;
            if (pickTask2 != null) {
                pickTask2.unsubscribe();
            }
            Subscription pickTask3 = deepPickTask3;
            deepPickTask3 = null;
            if (pickTask3 != null) {
                pickTask3.unsubscribe();
            }
            WebViewFetcherApi intentTask = intentFetcher;
            intentFetcher = null;
            if (intentTask != null) {
                intentTask.release();
            }
            WebViewFetcherApi realUrlTask = realUrlFetcher;
            realUrlFetcher = null;
            if (realUrlTask != null) {
                realUrlTask.release();
            }

            final RecentActivity resumed = ra;
            // Runs the second blacklist check, mode 2, only while the delay-activity event is
            // registered; a non-zero result is passed to triggers as the deep-check mode.
            int checkResult = delayActivityEnabled
                    ? AppBlacklist.check(application, pkg, cls, 2)
                    : 0;
            if (checkResult != 0) {
                // The delay comes from prefs with a default of 1200 ms; the resumed component is
                // kept so the event names the page that armed it.
                long checkTimeout = PrefsUtil.getLong("deep_check_timeout", 1200L);
                deepCheckTask = runOnWorkThreadDelayed(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (deepCheckTask != null) {
                            deepCheckTask = null;
                            notifyDeepCheck(resumed.component, checkResult);
                        }
                    }
                }, checkTimeout);
            }

            if (isDeepPickAllowed(pkg, cls)) {
                // Three passes at 1000, 2500 and 6000 ms by default, all measured from this
                // resume. The first always picks; the later two repeat only if a pick ran and no
                // special trigger matched since.
                long timeout1 = PrefsUtil.getLong("deep_pick_timeout_1", 1000L);
                long timeout2 = PrefsUtil.getLong("deep_pick_timeout_2", 2500L);
                long timeout3 = PrefsUtil.getLong("deep_pick_timeout_3", 6000L);
                deepPickTask1 = runOnWorkThreadDelayed(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (deepPickTask1 != null) {
                            deepPickTask1 = null;
                            Log.i(TAG, "deep pick activity info 0 !~~");
                            onActivityDeepPick(pkg, cls);
                        }
                    }
                }, timeout1);
                deepPickTask2 = runOnWorkThreadDelayed(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (deepPickTask2 != null) {
                            deepPickTask2 = null;
                            if (deepPickStarted && !matchedTrigger) {
                                Log.w(TAG, "deep pick activity info again 1 !~~");
                                onActivityDeepPick(pkg, cls);
                            }
                        }
                    }
                }, timeout2);
                deepPickTask3 = runOnWorkThreadDelayed(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (deepPickTask3 != null) {
                            deepPickTask3 = null;
                            if (deepPickStarted && !matchedTrigger) {
                                Log.w(TAG, "deep pick activity info again 2 !~~");
                                onActivityDeepPick(pkg, cls);
                            }
                        }
                    }
                }, timeout3);
            }
        } else if ("pause".equals(type)) {
            // The paused activity is removed. If it was the top entry, the current activity is
            // worked out again 800 ms later, which allows a following resume to come in and cancel
            // the task.
            final int oldCount = recentActivities.size();
            final int activityIndex = indexOfActivity(pkg, cls);
            if (activityIndex >= 0) {
                recentActivities.remove(activityIndex);
            }
            if (activityIndex >= 0 && activityIndex == oldCount - 1) {
                //re-calc current activity
                Subscription task = pauseTask;
                pauseTask = null;
                if (task != null) {
                    task.unsubscribe();
                }
                pauseTask = runOnWorkThreadDelayed(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (pauseTask != null) {
                            pauseTask = null;
                            // May fall back to the keyguard or screen-off sentinel, or to running
                            // tasks, and is then reported as a non-resume change.
                            ComponentName current = getCurrentActivity();
                            if (current != null) {
                                Log.i(TAG, "Activity re-calc by paused");
                                onActivityChanged(current, false);
                            } else {
                                Log.e(TAG, "Activity no current activity!!!!!");
                            }
                        }
                    }
                }, 800L);
            }

            // A pause cancels the long-resume pruning, since the package is no longer in front.
            Subscription task = resumeTask;
            resumeTask = null;
            if (task != null) {
                task.unsubscribe();
            }
        }
    }

    /**
     * Walks from the end, keeping the newest record of the dead pid and removing older ones.
     * Removing below the kept index does not shift it. The kept record is then run through the
     * pause path, which removes it and may recalculate the top.
     */
    private void onAppDied(int pid) {
        int lastFoundIndex = -1;
        RecentActivity lastRa = null;
        for (int i = recentActivities.size() - 1; i >= 0; i--) {
            RecentActivity ra = recentActivities.get(i);
            if (ra == null || ra.pid != pid) {
                continue;
            }
            if (lastFoundIndex == -1) {
                lastFoundIndex = i;
                lastRa = ra;
            } else {
                recentActivities.remove(i);
            }
        }
        if (lastRa != null) {
            Log.i(TAG, "app died: " + lastRa.component.getPackageName() + ", pid=" + pid);
            onActivityEvent(lastRa.component.getPackageName(), lastRa.component.getClassName(), pid, "pause");
        }
    }

    private void unregisterGameModeEvent() {
        if (gameModeReceiver == null) {
            return;
        }
        Log.i(TAG, "not register game mode event.");

        AlphaMe.getInstance().unregisterActionReceiver(gameModeReceiver);
        gameModeReceiver = null;
        gameMode = null;
    }

    /**
     * Event 16 carries 1 for on or connected and 0 for off or disconnected.
     */
    private void notifyBluetoothState(boolean statusOn) {
        notifyEvent(16, statusOn ? 1 : 0);
    }

    private void unregisterHeadsetEvent() {
        if (headsetReceiver == null) {
            return;
        }

        Log.i(TAG, "not register headset event.");

        application.unregisterReceiver(headsetReceiver);
        headsetReceiver = null;
    }

    /**
     * Action must not be null, because switching on a null String throws; every caller shown
     * checks it.
     */
    private void onBluetoothBroadcast(final Intent intent, final String action) {
        if (!bluetoothEnabled.get()) {
            Log.i(TAG, "onBluetoothBroadcast. Bluetooth trigger is disable");
            return;
        }

        runOnWorkThread(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {

                switch (action) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        int blueToothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);

                        Log.i(TAG, "Bluetooth intent: " + action + ", state=" + blueToothState);
                        // For adapter state only STATE_OFF is reported. A missing extra defaults
                        // to STATE_DISCONNECTED, which is not STATE_OFF, so nothing is sent.
                        if (BluetoothAdapter.STATE_OFF == blueToothState) {
                            notifyBluetoothState(false);
                        }

                        break;
                    case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                        int connectionState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                        Log.i(TAG, "Bluetooth intent: " + action + ", state=" + connectionState);

                        // Only the connected and disconnected A2DP states are reported; connecting
                        // and disconnecting are ignored.
                        if (connectionState == BluetoothProfile.STATE_CONNECTED) {
                            notifyBluetoothState(true);
                        } else if (connectionState == BluetoothProfile.STATE_DISCONNECTED) {
                            notifyBluetoothState(false);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Unlike the other unregister methods there is no guard here, so release is called on every
     * update without bit 0x2.
     */
    private void stopLightSensor() {
        lightEnabled.set(false);

        FlashlightManager.getInstance().release();
    }

    /**
     * Reads only the last item of the clip as text. The same text within 1000 ms of the last
     * accepted clip is dropped. Otherwise it records history, works out the flag and sends event
     * 32 with a new ClipInfo.
     */
    private void onClipChanged(ClipData clip) {
        if (clip == null
                || clip.getItemCount() <= 0) {
            return;
        }
        boolean flagged = false;
        String text = clip.getItemAt(clip.getItemCount() - 1).coerceToText(application).toString();
        if (TextUtils.equals(lastClipText, text) && (System.currentTimeMillis() - lastClipTime) < 1000) {
            // ignore repeat by fast
            return;
        } else {
            lastClipText = text;
            lastClipTime = System.currentTimeMillis();
            final RangeArrayList<ClipRecord> history = clipHistory;
            history.add(new ClipRecord(text, SystemClock.elapsedRealtime()));
            // Example: the 13th record drops the oldest 6, leaving 7.
            if (history.size() > 12) {
                history.removeRange(0, 6);
            }

            ClipDescription description = clip.getDescription();
            String label = description != null ? String.valueOf(description.getLabel()) : null;
            // Either of these two labels flags the clip at once, with no current-activity lookup.
            boolean labelFlagged = "as_tkl_set".equals(label)
                    || "picker.copy".equals(label);

            ComponentName current;
            if (!labelFlagged) {
                current = getCurrentActivity();
                // Flagged when the current package is not the one excluded here and ClipFilter
                // finds a recent copy in the history, which already holds this clip.
                flagged = !"com.tencent.mm".equals(current != null ? current.getPackageName() : null)
                        && ClipFilter.isRecentCopy(history, 0);
                if (!flagged) {
                    // The window comes from prefs with a default of 3000 ms. Example: resume at
                    // 50000 and clip at 51200 gives 1200 < 3000, so a non-zero permission check
                    // flags it.
                    final long ignoreTimeout = PrefsUtil.getLong("time_ignore_clip_board_since_resume", 3000L);
                    final long sinceResume = SystemClock.elapsedRealtime() - lastResumeTime;
                    if (sinceResume < ignoreTimeout
                            && current != null
                            && PermissionChecker.check(application, current.getPackageName(), 32) != 0) {
                        flagged = true;
                        Log.w(TAG, "Ignore clip board. " + sinceResume + "(since_start)<=" + ignoreTimeout + "(config) for: " + current.getPackageName());
                    }
                }
            } else {
                flagged = true;
            }

            // lastClip is replaced before triggers are told, so getLastClipText inside onEvent
            // sees this clip.
            lastClip = new ClipInfo(text, label, flagged);
            notifyEvent(32, lastClip);
        }
    }

    private void unregisterNotificationEvent() {
        if (notificationReceiver == null) {
            return;
        }
        Log.i(TAG, "not register notification event.");
        // The listener service is switched off before the local receiver goes, mirroring
        // registerNotificationEvent.
        NotificationListenerUtil.setNotificationServiceEnabled(application, false);
        LocalBroadcastManager.getInstance(application)
                .unregisterReceiver(notificationReceiver);
        notificationReceiver = null;
    }

    /**
     * Sends event 65536 first, then the daily report check and, at most every 1200000 ms (20
     * minutes), a non-forced config refresh while consent is stored, the screen is on and no call
     * is active.
     */
    private void onActivityChanged(@NonNull ComponentName component, boolean resume) {
        notifyEvent(65536, new ActivityEvent(component, resume));

        final long currentTime = System.currentTimeMillis();
        reportDailyState(currentTime);

        final long timeDiffFromLastCta = Math.abs(currentTime - lastCtaCheckTime);
        if (timeDiffFromLastCta > 1200000L
                && PrefsUtil.getBoolean("cta_allowed", false)
                && isScreenOn()
                && isNotInCall(application)) {
            lastCtaCheckTime = currentTime;
            updateAllConfigs(false);
        }
    }

    /**
     * The flag is cleared before unregistering, so broadcasts routed by handleInstallStatic are
     * also dropped.
     */
    private void unregisterPackageEvent() {
        packageEnabled.set(false);
        if (packageReceiver == null) {
            return;
        }

        Log.i(TAG, "not register package event.");

        application.unregisterReceiver(packageReceiver);
        packageReceiver = null;
    }

    /**
     * Only the exact update-all action passes, and then every updater runs with force true.
     */
    private void handleUpdateAllConfigs(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null || !action.equals("com.meizu.suggestion.action.UPDATE_ALL_CONFIGS")) {
            return;
        }
        updateAllConfigs(true);
    }

    private void unregisterRotateEvent() {
        boolean old = rotateEnabled.getAndSet(false);
        if (old) {
            Log.i(TAG, "not register rotate event.");
        }
    }

    /**
     * The state is cached first, so isGameModeEnabled called from a trigger's onEvent already
     * returns the new value.
     */
    private void notifyGameMode(boolean gameModeEnable) {
        this.gameMode = gameModeEnable;
        notifyEvent(64, gameModeEnable);
    }

    private void unregisterScreenDimEvent() {
        screenDimEnabled.set(false);
        if (screenDimReceiver == null) {
            return;
        }

        Log.i(TAG, "not register screen dim event.");

        application.unregisterReceiver(screenDimReceiver);
        screenDimReceiver = null;
    }

    /**
     * The plug "state" extra is passed through unchanged as event 8.
     */
    private void notifyHeadsetPlug(int pluggedAndState) {
        notifyEvent(8, pluggedAndState);
    }

    /**
     * Removes observers whose key is no longer wanted. needed must not be null while any observer
     * exists.
     */
    private void unregisterSettingsEvents(List<String> needed) {
        if (settingObservers.size() <= 0) {
            return;
        }
        // Keys are collected first and removed in a second loop, since removing from the map while
        // walking its entry set would fail.
        List<String> shouldRemove = new ArrayList<>();
        for (Map.Entry<String, ContentObserver> item : settingObservers.entrySet()) {
            String key = item.getKey();
            if (!needed.contains(key)) {
                shouldRemove.add(key);
            }
        }
        if (shouldRemove.size() > 0) {
            Log.i(TAG, "not register settings event.");

            ContentResolver resolver = application.getContentResolver();
            for (String key : shouldRemove) {
                ContentObserver observer = settingObservers.remove(key);
                if (observer != null) {
                    resolver.unregisterContentObserver(observer);
                }
            }
        }
    }

    /**
     * Only ADDED and REMOVED are reported; ACTION_PACKAGE_FULLY_REMOVED is in the receiver's
     * filter but lands in default and is ignored.
     */
    private void onPackageBroadcast(Intent intent, final String action) {
        if (!packageEnabled.get()) {
            Log.i(TAG, "onInstallBroadcast package func is disable~~");
            return;
        }

        final String pkg;
        final boolean replacing;
        switch (action) {
            case Intent.ACTION_PACKAGE_REMOVED:
                // The package name is the scheme-specific part of the package: URI, or null when
                // the intent carries no data.
                pkg = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
                replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                runOnWorkThread(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        notifyPackageChange(pkg, false, replacing);
                    }
                });
                break;
            case Intent.ACTION_PACKAGE_ADDED:
                pkg = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
                replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                runOnWorkThread(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        notifyPackageChange(pkg, true, replacing);
                    }
                });
                break;
            default:
        }
    }

    /**
     * Runs every rule and config updater in sequence; force is passed straight to each, and the
     * rules they produce are used by later picks and checks.
     */
    private void updateAllConfigs(boolean force) {
        Log.w(TAG, "update all config force=" + force);
        ActivityInfoRulesLoader.updateIfNeeded(application, pickInfoProvider, force);
        PermissionConfigUpdater.update(application, force);
        ExpressRuleUpdater.update(application, force);
        ActivityRules.update(application, force);
        UrlAppRuleUpdater.updateRules(application, force);
        ProductRuleUpdater.update(application, force);
        AppPropertiesUpdater.updateAppProperties(application, force);
        NotificationRuleUpdater.update(application, force);
    }

    /**
     * Maps the "message" extra to a state: 0 sends 1 (on), 1 sends 0 (off), and a missing extra,
     * read as -1, or any other value sends nothing.
     */
    private void onLightBroadcast(Intent lightIntent) {
        if (!lightEnabled.get()) {
            Log.i(TAG, "onLightBroadcastReceive. Bluetooth trigger is disable");
            return;
        }

        Log.d(TAG, "onReceive light, intent" + lightIntent);

        Boolean lightStatusOn = null;

        if (lightIntent != null && lightIntent.getIntExtra("message", -1) == 0) {
            lightStatusOn = true;
        } else if (lightIntent != null && lightIntent.getIntExtra("message", -1) == 1) {
            lightStatusOn = false;
        }

        Log.i(TAG, "onReceive light on: " + lightStatusOn);
        if (lightStatusOn != null) {
            final int finalStatus = lightStatusOn ? 1 : 0;
            runOnWorkThread(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    notifyLightState(finalStatus);
                }
            });
        }
    }

    /**
     * Combines every registration's mask and, bit by bit, attaches or detaches one source per
     * group: 0x1 settings, 0x2 torch, 0x4 rotation, 0x8 headset, 0x10 Bluetooth, 0x20 clipboard,
     * 0x40 game mode, 0x80 packages, 0x300 screen dim, 0x20000 delay activity, 0x1000000
     * notifications.
     */
    private void updateRegisterToSystem() {

        long time = SystemClock.uptimeMillis();

        List<String> observeList = new ArrayList<>();
        int allEvent = 0x0;
        for (TriggerRegistration tr : triggerRegistrations) {
            allEvent |= tr.eventMask;
            Map<Integer, Object> args = tr.eventArgs;
            // The setting key to observe is arg 1 of a registration holding bit 0x1; duplicates
            // across triggers collapse to one entry.
            String observeKey = args != null ? (String) args.get(1) : null;
            if ((tr.eventMask & 0x1) != 0
                    && observeKey != null && !observeList.contains(observeKey)) {
                observeList.add(observeKey);
            }
        }
        Log.i(TAG, "updateRegisterToSystem allEvent=" + BaseTrigger.describeEvents(allEvent));

        // Stale observers are dropped before new ones are added, so a key that is still wanted
        // keeps its existing observer.
        if ((allEvent & 0x1) != 0) {
            unregisterSettingsEvents(observeList);
            registerSettingsEvents(observeList);
        } else {
            unregisterSettingsEvents(observeList);
        }

        // A CameraAccessException is only printed, which leaves the flag on but possibly no
        // listener attached.
        if ((allEvent & 0x2) != 0) {
            try {
                registerLightEvent();
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        } else {
            stopLightSensor();
        }

        if ((allEvent & 0x4) != 0) {
            registerRotateEvent();
        } else {
            unregisterRotateEvent();
        }

        if ((allEvent & 0x8) != 0) {
            registerHeadsetEvent();
        } else {
            unregisterHeadsetEvent();
        }

        if ((allEvent & 0x10) != 0) {
            registerBluetoothEvent();
        } else {
            unregisterBluetoothEvent();
        }

        if ((allEvent & 0x20) != 0) {
            registerClipboardEvent();
        } else {
            unregisterClipboardEvent();
        }

        if ((allEvent & 0x40) != 0) {
            registerGameModeEvent();
        } else {
            unregisterGameModeEvent();
        }

        if ((allEvent & 0x80) != 0) {
            registerPackageEvent();
        } else {
            unregisterPackageEvent();
        }

        // Either dim bit, 0x100 or 0x200, attaches the one shared receiver.
        if ((allEvent & 0x300) != 0) {
            registerScreenDimEvent();
        } else {
            unregisterScreenDimEvent();
        }

        // 0x3d0000 keeps bits 0x10000, 0x40000, 0x80000, 0x100000 and 0x200000 and leaves out
        // 0x20000. Example: a mask of 0x60000 gives 0x40000.
        this.eventMask = allEvent & 0x3d0000;
        // Runs on every update whatever the mask, so the activity receiver is never detached; it
        // returns early once attached.
        registerActivityEvent();

        if ((allEvent & 0x20000) != 0) {
            registerDelayActivityEvent();
        } else {
            unregisterDelayActivityEvent();
        }

        if ((allEvent & 0x1000000) != 0) {
            registerNotificationEvent();
        } else {
            unregisterNotificationEvent();
        }

        Log.i(TAG, "updateRegisterToSystem time=" + (SystemClock.uptimeMillis() - time));
    }

    private void notifyLightState(int on) {
        notifyEvent(2, on);
    }

    /**
     * Starts when the list holds exactly one match and stops when it is empty; larger sizes leave
     * the watcher as it is.
     */
    private void updateRotationWatcher() {
        int size = triggerMatches.size();
        if (size == 1) {
            rotationWatcher.start();
        } else if (size == 0) {
            rotationWatcher.stop();
        }
    }

    private void notifyNotification(NotificationEvent event) {
        notifyEvent(16777216, event);
    }

    /**
     * Brings the attached triggers in line with their settings: disabled classes are destroyed and
     * their matches removed, enabled classes without a registration are created and attached. The
     * dispatcher then sees one net change of the top entry.
     */
    private void updateTriggerList() {
        long time = SystemClock.uptimeMillis();
        List<TriggerConfigs.TriggerEntry> needCreate = new ArrayList<>();
        List<BaseTrigger> needDestroy = new ArrayList<>();
        // The top is taken before any change so the net effect can be dispatched once at the end.
        TriggerMatch oldTop = triggerMatches.size() > 0 ? triggerMatches.get(triggerMatches.size() - 1) : null;
        for (TriggerConfigs.TriggerEntry item : TriggerConfigs.triggerEntries) {
            int index = indexOfTriggerClass(item.triggerClass);
            boolean state = TriggerConfigs.isTriggerEnabled(application, item.triggerClass);
            // index comes from the registration list, so the trigger to destroy is read from
            // triggerRegistrations at that index.
            if (state && index < 0) {
                needCreate.add(item);
            } else if (!state && index >= 0) {
                needDestroy.add(triggerRegistrations.get(index).trigger);
            }
        }

        // Goes from the end, and indices are looked up again because removals shift them. A
        // destroyed trigger's match is removed without a dispatcher call here; the comparison of
        // old and new top entries below reports the change.
        for (int i = needDestroy.size() - 1; i >= 0; i--) {
            BaseTrigger trigger = needDestroy.get(i);
            int index = indexOfTriggerClass(trigger.getClass());
            if (index >= 0) {
                Log.i(TAG, "destroy trigger: " + trigger);
                triggerRegistrations.remove(index);
                trigger.destroy();
                // remove its match as well
                index = indexOfTrigger(trigger);
                if (index >= 0) {
                    triggerMatches.remove(index);
                }
            }
        }

        for (TriggerConfigs.TriggerEntry item : needCreate) {
            try {
                BaseTrigger trigger = item.triggerClass.newInstance();
                Log.i(TAG, "create trigger: " + trigger.toString());
                // A trigger that fails to construct or attach is logged and skipped; the others
                // are still created.
                trigger.attach(application, this, item.mode);
            } catch (Exception ex) {
                Log.e(TAG, "" + ex.getMessage());
            }
        }

        TriggerMatch newTop = triggerMatches.size() > 0 ? triggerMatches.get(triggerMatches.size() - 1) : null;
        // Dispatches only when the top (last) entry changed. A list that stays empty, or an
        // unchanged top entry, sends nothing.
        if (newTop != null && oldTop != null && newTop != oldTop) {
            if (newTop.trigger.getClass() == oldTop.trigger.getClass()) {
                // same trigger class on top
                dispatcher.onUpdate(newTop);
            } else {
                // top trigger changed
                dispatcher.onPop(oldTop, newTop);
            }
        } else if (newTop == null || oldTop == null) {
            if (newTop != null) {
                // no match before
                dispatcher.onCreate(newTop);
            } else if (oldTop != null) {
                // no match left
                dispatcher.onExit(oldTop);
            }
        }
        Log.d(TAG, "updateTriggerList new create trigger count = " + needCreate.size()
                + ", delete trigger count = " + needDestroy.size() + ", time = " + (SystemClock.uptimeMillis() - time));
    }

    private void notifyPackageChange(String pkg, boolean add, boolean replace) {
        notifyEvent(128, new PackageChangeEvent(pkg, add, replace));
    }

    /**
     * Matches the exact runtime class, so a subclass counts as a different trigger.
     */
    private int indexOfTriggerClass(Class<? extends BaseTrigger> clazz) {
        for (int i = 0; i < triggerRegistrations.size(); i++) {
            TriggerRegistration tr = triggerRegistrations.get(i);
            if (tr.trigger.getClass() == clazz) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds a launch intent from the host's intent template for this URL. It returns null when
     * the pref is off, the URL is 4 characters or shorter, no template exists, or parsing fails.
     */
    private Intent buildIntentByUrl(ActivityEvent event) {
        if (!PrefsUtil.getBoolean("build_intent_by_url", true)) {
            Log.i(TAG, "build_intent_by_url is not opened");
            return null;
        }
        if (event.url.length() <= 4) {
            return null;
        }
        UrlHostPropertiesBean properties = UrlHostRules.getProperties(application, event.url, 2);
        if (properties == null || properties.intent == null || properties.intent.length() <= 0) {
            return null;
        }
        // The boolean array is a required output argument whose value is not read here.
        final String uri = IntentUrlParser.parseValue(properties.intent, EMPTY_INTENT, event.url, new boolean[1]);
        try {
            // Flag 0 makes parseUri read the intent: URI syntax only.
            return Intent.parseUri(uri, 0);
        } catch (Exception ex) {
            Log.w(TAG, "buildIntentByUrl error: " + ex.getMessage());
        }
        return null;
    }

    /**
     * Extras are read on the receiving thread and only the notify is moved to the worker; action
     * must not be null.
     */
    private void onRotateBroadcast(final Intent intent, final String action) {
        if (!rotateEnabled.get()) {
            Log.i(TAG, "onRotateBroadcastReceive. Rotate proposal is disable");
            return;
        }

        switch (action) {
            case "com.meizu.suggestion.action.ROTATE_SUGGESTION":
                // A show event carries the target rotation, defaulting to 0, and the
                // "click_action" PendingIntent; a hide event sends false, 0 and null.
                final PendingIntent clickAction = intent.getParcelableExtra("click_action");
                final int rotation = intent.getIntExtra("rotation", 0);
                runOnWorkThread(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        onRotateEvent(true, rotation, clickAction);
                    }
                });
                break;
            case "com.meizu.suggestion.action.HIDE_ROTATE_SUGGESTION":
                runOnWorkThread(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        onRotateEvent(false, 0, null);
                    }
                });
                break;
            default:
                break;
        }
    }

    private void onRotateEvent(boolean show, int rotation, PendingIntent clickAction) {
        Log.i(TAG, "onRotateEvent: " + show + ", rotation=" + rotation);
        notifyEvent(4, new RotateEvent(show, rotation, clickAction));
    }

    /**
     * Only the top match is updated, and only when its rotation differs, so equal rotations send
     * nothing.
     */
    private void onRotationChanged(int rotation) {
        Log.i(TAG, "onRotationChanged: " + rotation + ", showing_count=" + triggerMatches.size());
        if (triggerMatches.size() > 0) {
            TriggerMatch tm = triggerMatches.get(triggerMatches.size() - 1);
            if (tm.screenRotation != rotation) {
                tm.screenRotation = rotation;
                dispatcher.onRotate(tm);
            }
        }
    }

    /**
     * Returns on an empty URL, resolves the app lazily, then sends an event by type. Scan types go
     * out once. For unreached or normal URLs the event can go out twice on the same object: first
     * without an intent when a usable app was found, then again once an intent is attached.
     */
    private void notifyActivityResult(final ActivityEvent ae) {
        if (ae == null || ae.url.length() <= 0) {
            return;
        }
        if (ae.urlApp == null) {
            ae.urlApp = UrlToAppResolver.findAppForUrl(application, ae.url);
        }
        switch (ae.urlType) {
            case ActivityTypeBean.T_SCAN_REAL_URL:
            case ActivityTypeBean.T_SCAN_NO_URL:
            case ActivityTypeBean.T_SCAN_WRAPPED_URL_NATIVE:
                // T_SCAN_NO_URL uses 1048576 (0x100000); the other two scan types use 524288
                // (0x80000).
                notifyEvent(ActivityTypeBean.T_SCAN_NO_URL == ae.urlType ? 1048576 : 524288,
                        ae);
                break;
            case ActivityTypeBean.T_UNREACHED_REAL_URL:
            case ActivityTypeBean.T_UNREACHED_WRAPPED_URL_NATIVE:
            case ActivityTypeBean.T_NORMAL_URL:
                final ScanResult result = ae.urlApp;
                final int event = ActivityTypeBean.T_NORMAL_URL == ae.urlType
                        ? 262144 : 2097152;
                // The first send happens only for a resolved app that is not disabled; the intent
                // steps below run either way.
                if (result != null && !result.disabled) {
                    notifyEvent(event, ae);
                }
                Intent intent = buildIntentByUrl(ae);
                if (intent != null) {
                    ae.intent = intent;
                    notifyEvent(event,
                            ae);
                } else {
                    // On the early returns for a short non-http URL or a fetch already running for
                    // this URL, the callback never runs and no second event is sent. The other
                    // skip paths call back with null.
                    fetchIntentByWebView(ae, new Action1<Intent>() {
                        @Override
                        public void call(Intent fetchedIntent) {
                            ae.intent = fetchedIntent;
                            notifyEvent(event,
                                    ae);
                        }
                    });
                }
                break;
            default:
        }
    }

    /**
     * action must not be null. A dim change sends true only for "state" 1, the pre-dim action
     * passes "preTime" (default 0), and screen off sends a fixed 0.
     */
    private void onScreenDimBroadcast(final Intent intent, final String action) {
        if (!screenDimEnabled.get()) {
            Log.i(TAG, "onScreenDimBroadcast ScreenDim func is disable~~");
            return;
        }
        switch (action) {
            case "com.flyme.dim.state.changed":
                final int state = intent.getIntExtra("state", 0);
                runOnWorkThread(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        notifyScreenDimState(state == 1);
                    }
                });
                break;
            case "com.flyme.pre.dim":
                final int preTime = intent.getIntExtra("preTime", 0);
                runOnWorkThread(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        notifyScreenPre(preTime);
                    }
                });
                break;
            case Intent.ACTION_SCREEN_OFF:
                runOnWorkThread(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        notifyScreenOff();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * At most one intent fetch runs. A fetch for the same URL is left alone, while a different URL
     * releases the old fetcher and starts a new one. The result is delivered only if no resume has
     * cleared intentFetcher meanwhile.
     */
    private void fetchIntentByWebView(final ActivityEvent ae, final Action1<Intent> callback) {
        // Returns only when both hold: 4 characters or fewer and no http prefix.
        if (ae.url.length() <= 4 && !ae.url.startsWith("http")) {
            return;
        }
        WebViewFetcherApi intentApi = intentFetcher;
        if (intentApi != null && ae.url.equals(intentApi.getUrl())) {
            Log.i(TAG, "A same WebViewFetcher is running");
            return;
        }

        if (intentFetcher != null) {
            Log.w(TAG, "Release old WebViewFetcher: " + intentFetcher.getUrl());
            intentFetcher.release();
        }
        if (!PrefsUtil.getBoolean("fetch_intent_by_webview", true)) {
            Log.i(TAG, "fetch_intent_by_webview is not opened");
            callback.call(null);
            return;
        }
        // Only hosts with properties for mode 1 are fetched; any other host calls back with null.
        UrlHostPropertiesBean properties = UrlHostRules.getProperties(application, ae.url, 1);
        if (properties == null) {
            Log.i(TAG, "This host is not in WebViewFetcher list");
            callback.call(null);
            return;
        }
        final long startMills = SystemClock.uptimeMillis();
        WebViewFetcherApi fetcher = intentFetcher = new WebViewFetcherApi(application, ae.url, "AS_WebIntentFetch", new WebIntentFetcher(application, properties) {
            @Override
            public void publishIntent(Intent intent) {
                // A resume nulls intentFetcher, so a result that arrives after a page change is
                // logged and dropped.
                if (intentFetcher == null) {
                    Log.w("AS_WebIntentFetch", "onIntentFetched. But activity changed. cost=" + (SystemClock.uptimeMillis() - startMills));
                } else {
                    intentFetcher = null;
                    Log.i("AS_WebIntentFetch",
                            "fetchDeepUrlIntentByWebView cost=" + (SystemClock.uptimeMillis() - startMills)
                                    + ", cost since activity=" + (SystemClock.elapsedRealtime() - lastResumeTime)
                                    + ", onIntentFetched: " + intent);
                    callback.call(intent);
                }
            }
        });
        try {
            fetcher.fetch();
        } catch (Exception ex) {
            Log.e(TAG, "WebViewFetcher fetch error: " + ex.getMessage());
        }
        Log.i(TAG, "start WebViewFetcher: " + ae.url);
    }

    private void notifyScreenDimState(boolean on) {
        notifyEvent(256, on ? 1 : 0);
    }

    /**
     * Delivers the real URL for a wrapped one: synchronously from the cache, synchronously with
     * null on each skip path, or later from a WebView fetch.
     */
    private void fetchRealUrlByWebView(final String url, final Action1<String> callback) {
        String realUrl = realUrlCache.get(url);
        if (realUrl != null) {
            callback.call(realUrl);
            return;
        }
        if (url.length() <= 4 && !url.startsWith("http")) {
            callback.call(null);
            return;
        }
        WebViewFetcherApi urlApi = realUrlFetcher;
        // A duplicate request for the URL already being fetched gets null at once; only the first
        // caller receives the later result.
        if (urlApi != null && url.equals(urlApi.getUrl())) {
            Log.i(TAG, "A same RealUrlFetcher is running");
            callback.call(null);
            return;
        }

        if (realUrlFetcher != null) {
            Log.w(TAG, "Release old RealUrlFetcher: " + realUrlFetcher.getUrl());
            realUrlFetcher.release();
        }
        if (!PrefsUtil.getBoolean("fetch_real_url_by_webview", true)) {
            Log.i(TAG, "fetch_real_url_by_webview is not opened");
            callback.call(null);
            return;
        }
        // Only hosts with properties for mode 4 are fetched.
        UrlHostPropertiesBean properties = UrlHostRules.getProperties(application, url, 4);
        if (properties == null) {
            Log.i(TAG, "This host is not in RealUrlFetcher list");
            callback.call(null);
            return;
        }
        final long startMills = SystemClock.uptimeMillis();
        WebViewFetcherApi fetcher = realUrlFetcher = new WebViewFetcherApi(application, url, "AS_RealUrlFetch", new RealUrlFetch(application, properties) {
            @Override
            public void publishResult(UrlHostPropertiesBean bean, String realUrl) {
                // The cache takes only http results and is filled even when the result itself is
                // dropped, so a later request for the same URL on this page hits it.
                if (realUrl != null && realUrl.startsWith("http")) {
                    realUrlCache.put(url, realUrl);
                }
                // A null field means a resume released this fetch, so the callback is skipped.
                if (realUrlFetcher == null) {
                    Log.w("AS_RealUrlFetch", "onRealUrlFetched. But activity changed. cost=" + (SystemClock.uptimeMillis() - startMills));
                } else {
                    realUrlFetcher = null;
                    Log.i("AS_RealUrlFetch",
                            "fetchRealUrlByWebView cost=" + (SystemClock.uptimeMillis() - startMills)
                                    + ", cost since activity=" + (SystemClock.elapsedRealtime() - lastResumeTime)
                                    + ", onRealUrlFetched: " + realUrl);
                    callback.call(realUrl);
                }
            }
        });
        try {
            fetcher.fetch();
        } catch (Exception ex) {
            Log.e(TAG, "RealUrlFetcher fetch error: " + ex.getMessage());
        }
        Log.i(TAG, "start RealUrlFetcher: " + url);
    }

    /**
     * Event 1024 carries a fixed 0; its source is the screen-dim receiver.
     */
    private void notifyScreenOff() {
        notifyEvent(1024, 0);
    }

    /**
     * Looked up once and cached; a null result is looked up again on the next call.
     */
    private ActivityManager getActivityManager() {
        if (this.activityManager != null) {
            return activityManager;
        }
        this.activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        return this.activityManager;
    }

    private void notifyScreenPre(int pre) {
        notifyEvent(512, pre);
    }

    /**
     * Event 1 carries the key and the value read by readSettingValue.
     */
    private void notifySettingChanged(String key, Object value) {
        notifyEvent(1, new SettingChangeEvent(key, value));
    }

    /**
     * Returns 0 for null or non-numeric text, since every parse exception is caught.
     */
    private static int parseIntSafe(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Attached once and never detached. APP_EVENT and APP_DIED callbacks are moved to the worker
     * thread, where all recentActivities changes happen.
     */
    private void registerActivityEvent() {
        if (activityReceiver != null) {
            return;
        }

        Log.i(TAG, "register activity event.");

        activityReceiver = new AlphaMe.ActionReceiver() {
            @Override
            public void onReceiver(String action, Object data) {
                if (action == null || action.length() <= 0) {
                    return;
                }
                switch (action) {
                    case "APP_EVENT":
                        // Needs at least three fields: package, event type and class. The pid is
                        // read from index 7 only when present, and 0 otherwise.
                        final String[] ps = data instanceof String[] ? (String[]) data : null;
                        if (ps != null && ps.length > 2) {
                            final String pkg = ps[0];
                            final String type = ps[1];
                            final String cls = ps[2];
                            final int pid = ps.length > 7 ? parseIntSafe(ps[7]) : 0;
                            Log.d(TAG, type + " activity: " + pkg + "/" + cls + ", pid=" + pid);

                            runOnWorkThread(new Action1<Integer>() {
                                @Override
                                public void call(Integer integer) {
                                    onActivityEvent(pkg, cls, pid, type);
                                }
                            });
                        } else {
                            Log.e(TAG, "ActivityEvent.onReceiver data invalid: " + data);
                        }
                        break;
                    case "APP_DIED":
                        // Non-Integer data is ignored without logging.
                        if (data instanceof Integer) {
                            final int pid = (Integer) data;
                            runOnWorkThread(new Action1<Integer>() {
                                @Override
                                public void call(Integer integer) {
                                    onAppDied(pid);
                                }
                            });
                        }
                        break;
                    default:
                }
            }
        };
        activityReceiver.addAction("APP_EVENT");
        activityReceiver.addAction("APP_DIED");
        AlphaMe.getInstance().registerActionReceiver(activityReceiver);
    }

    private KeyguardManager getKeyguardManager() {
        if (this.keyguardManager != null) {
            return keyguardManager;
        }
        this.keyguardManager = (KeyguardManager) application.getSystemService(Context.KEYGUARD_SERVICE);
        return this.keyguardManager;
    }

    /**
     * The flag is set before the early return so a re-enable works while the receiver is still
     * attached.
     */
    private void registerBluetoothEvent() {
        bluetoothEnabled.set(true);

        if (bluetoothReceiver != null) {
            return;
        }

        Log.i(TAG, "register bluetooth event.");

        bluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                final String action = intent != null ? intent.getAction() : null;
                if (action == null) {
                    return;
                }
                onBluetoothBroadcast(intent, action);
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        application.registerReceiver(bluetoothReceiver, filter);
    }

    /**
     * Returns the first PICK_TYPES entry that passes the byte test and for which
     * ActivityRules.findPick returns a non-empty URL, or null. A zero flag returns null at once.
     */
    private PickCandidate findPickCandidate(PickActivityInfo info, List<ActivityTypeBean> typeList, int typeFlag) {
        if (typeFlag == 0) {
            return null;
        }
        for (int type : PICK_TYPES) {
            boolean foundType = false;
            for (int j = 0; j < 32; j += 8) {
                // A type passes when all of its bits lie inside one byte of the flag. Example: a
                // byte holding 13 (binary 1101) lets in 1, 4, 5, 8, 9, 12 or 13, while 2 fails.
                if ((((typeFlag >> j) & type) & type) == type) {
                    foundType = true;
                    break;
                }
            }

            if (foundType) {
                String url = ActivityRules.findPick(info, typeList, type);
                if (url != null && url.length() > 0) {
                    return new PickCandidate(url, type);
                }
            }
        }
        return null;
    }

    private void registerClipboardEvent() {
        if (clipListener != null) {
            return;
        }

        Log.i(TAG, "register clipboard event.");

        clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                // The listener only signals a change; the clip is read later on the worker thread,
                // so a fast second change is read twice and then dropped by onClipChanged's repeat
                // check.
                runOnWorkThread(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        ClipboardManager manager = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (manager != null) {
                            onClipChanged(manager.getPrimaryClip());
                        }
                    }
                });
            }
        };
        ClipboardManager manager = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.addPrimaryClipChangedListener(clipListener);
        }
    }

    /**
     * Called once during install and never undone. Both actions arrive as local broadcasts and the
     * boot action as a system broadcast, and each rebuilds triggers and registrations.
     */
    private void registerSettingReceivers() {
        BroadcastReceiver configChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "onReceive: " + intent);
                runOnWorkThread(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Before install completes, the change is ignored, since installTriggers
                        // already reads the current settings.
                        if (installed) {
                            Log.w(TAG, "updateTriggers");
                            updateTriggerList();
                            updateRegisterToSystem();
                            updateRotationWatcher();
                        }
                    }
                });
            }
        };
        IntentFilter filter = new IntentFilter("com.meizu.suggestion.action.SUGGESTION_SETTING_CHANGED");
        filter.addAction("com.meizu.suggestion.action.RELATIVE_SYSTEM_SETTING_CHANGED");
        LocalBroadcastManager.getInstance(application).registerReceiver(configChangeReceiver, filter);
        // The same receiver object is registered with both the local and the system broadcast
        // manager.
        application.registerReceiver(configChangeReceiver, new IntentFilter("ACTION_ALPHAME_BOOT_BROADCAST"));
    }

    /**
     * Linear search over SETTING_SPECS by exact key; an unknown key gives null.
     */
    private static SettingSpec findSettingSpec(String key) {
        for (SettingSpec spec : SETTING_SPECS) {
            if (spec.settingKey.equals(key)) {
                return spec;
            }
        }
        return null;
    }

    private void registerDelayActivityEvent() {
        if (!delayActivityEnabled) {
            Log.i(TAG, "register delay activity event.");
        }
        delayActivityEnabled = true;
    }

    /**
     * Packs priority into bits 27 and up, and the sequence modulo 2^26 into the low bits, so
     * priority decides first and the newer match wins a tie. Example: priority 2 and sequence 5
     * give 268435456 + 5 = 268435461.
     */
    private int packMatchKey(int priority, int seq) {
        return (priority << 27) + (seq % (1 << 26));
    }

    /**
     * Chooses the content URI by the spec's table class; any other class falls back to the System
     * table.
     */
    @NonNull
    private static Uri settingUri(@NonNull SettingSpec item) {
        if (item.scopeClass == Settings.System.class) {
            return Settings.System.getUriFor(item.settingKey);
        }
        if (item.scopeClass == Settings.Secure.class) {
            return Settings.Secure.getUriFor(item.settingKey);
        }
        if (item.scopeClass == Settings.Global.class) {
            return Settings.Global.getUriFor(item.settingKey);
        }
        return Settings.System.getUriFor(item.settingKey);
    }

    /**
     * Reads the value with the spec's default; only Integer specs are read, and any other type
     * gives null, which the observer skips.
     */
    @Nullable
    private static Object readSettingValue(ContentResolver resolver, @NonNull SettingSpec item) {
        if (item.scopeClass == Settings.System.class) {
            if (item.valueType == Integer.class) {
                return Settings.System.getInt(resolver, item.settingKey, (Integer) item.defaultValue);
            }
        } else if (item.scopeClass == Settings.Secure.class) {
            if (item.valueType == Integer.class) {
                return Settings.Secure.getInt(resolver, item.settingKey, (Integer) item.defaultValue);
            }
        } else if (item.scopeClass == Settings.Global.class) {
            if (item.valueType == Integer.class) {
                return Settings.Global.getInt(resolver, item.settingKey, (Integer) item.defaultValue);
            }
        }
        return null;
    }

    /**
     * The current state is read straight away, so isGameModeEnabled has a value before the first
     * SCENE_CHANGED arrives.
     */
    private void registerGameModeEvent() {
        if (gameModeReceiver != null) {
            return;
        }
        Log.i(TAG, "register game mode event.");

        gameModeReceiver = new AlphaMe.ActionReceiver() {
            @Override
            public void onReceiver(String action, Object data) {
                // Any SCENE_CHANGED whose first data element is not "game", or with no usable
                // data, counts as leaving game mode.
                boolean isGame = data instanceof String[] && ((String[]) data).length > 0
                        && "game".equals(((String[]) data)[0]);
                runOnWorkThread(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        notifyGameMode(isGame);
                    }
                });
            }
        };
        gameModeReceiver.addAction("SCENE_CHANGED");
        AlphaMe.getInstance().registerActionReceiver(gameModeReceiver);
        this.gameMode = GameModeDetector.isGameMode();
    }

    private void registerHeadsetEvent() {
        if (headsetReceiver != null) {
            return;
        }

        Log.i(TAG, "register headset event.");

        headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                // The plug action is sticky, so registering delivers the last state at once.
                // Anything within 2000 ms of registering is treated as that replay and dropped.
                if (SystemClock.elapsedRealtime() - headsetPlugTime < 2000L) {
                    Log.w(TAG, "onReceive for sticky broadcast. " + intent);
                    return;
                }
                final String action = intent != null ? intent.getAction() : null;
                if (action == null
                        || !(action.equals(Intent.ACTION_HEADSET_PLUG)
                        || action.equals("android.media.action.USB_AUDIO_DEVICE_PLUG"))) {
                    return;
                }
                final int state = intent.getIntExtra("state", 0);

                runOnWorkThread(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        notifyHeadsetPlug(state);
                    }
                });
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // The USB audio plug action is added only below API 26; from then on only the wired
        // headset action is received.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            filter.addAction("android.media.action.USB_AUDIO_DEVICE_PLUG");
        }
        headsetPlugTime = SystemClock.elapsedRealtime();
        application.registerReceiver(headsetReceiver, filter);
    }

    /**
     * Immutable description of one observable setting: its key, value type, default and Settings
     * table class.
     */
    static class SettingSpec {
        @NonNull
        final String settingKey;
        @NonNull
        final Class<?> valueType;
        @NonNull
        final Object defaultValue;
        @NonNull
        final Class<?> scopeClass;

        SettingSpec(@NonNull String settingKey, @NonNull Class<?> valueType, @NonNull Object defaultValue,
                    @NonNull Class<?> scopeClass) {
            this.settingKey = settingKey;
            this.valueType = valueType;
            this.defaultValue = defaultValue;
            this.scopeClass = scopeClass;
        }
    }

    /**
     * One per attached trigger; the fields change in place as registerEvent and unregisterEvent
     * run.
     */
    private static class TriggerRegistration {
        final BaseTrigger trigger;
        /**
         * Bit set of the events this trigger receives; zero means none, but the entry stays.
         */
        int eventMask;
        /**
         * Per-event arguments keyed by arg id; null until a registration brings args. Key 1 holds
         * the setting key for event bit 0x1.
         */
        Map<Integer, Object> eventArgs;

        TriggerRegistration(BaseTrigger trigger, int eventMask,
                            Map<Integer, Object> eventArgs) {
            this.trigger = trigger;
            this.eventMask = eventMask;
            this.eventArgs = eventArgs;
        }
    }

    /**
     * A resumed activity and the pid from its APP_EVENT, so onAppDied can find every record of a
     * dead process.
     */
    private static class RecentActivity {
        @NonNull
        final ComponentName component;
        final int pid;

        RecentActivity(@NonNull ComponentName component, int pid) {
            this.component = component;
            this.pid = pid;
        }
    }

    /**
     * One per observed key. onChange ignores its Uri and re-reads the value for its own key on the
     * worker thread.
     */
    private class SettingObserver extends ContentObserver {
        final String key;
        final ContentResolver resolver;

        SettingObserver(Handler handler, String key, ContentResolver resolver) {
            super(handler);
            this.key = key;
            this.resolver = resolver;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            runOnWorkThread(new SettingChangeCallback());
        }

        /**
         * Sends nothing when the key has lost its spec or the value cannot be read, so only
         * Integer settings reach triggers.
         */
        private class SettingChangeCallback implements Action1<Integer> {
            @Override
            public void call(Integer integer) {
                SettingSpec item = findSettingSpec(key);
                if (item != null) {
                    Object setting = readSettingValue(resolver, item);
                    if (setting != null) {
                        notifySettingChanged(key, setting);
                    }
                }
            }
        }
    }


}
