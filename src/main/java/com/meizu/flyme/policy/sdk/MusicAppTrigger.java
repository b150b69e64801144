/*
 * Suggests a music app when a wired or Bluetooth headset connects, then tracks whether the
 * suggestion is taken. On a connect event, after a short delay on the worker scheduler, it checks
 * the foreground app, game mode and call state. It then picks a package from AlphameHelper's
 * predictions, or else from recent usage, and shows it for ten seconds. Each suggestion adds a
 * PendingHit with a 40-second timer. A click broadcast or a launch of that package counts as a
 * hit, and the timer firing counts as a miss; both outcomes go to AnalyticsTracker. Unlock, a
 * disconnect, a call-activity mismatch or opening a type "16" app clears a shown suggestion.
 */
package com.meizu.flyme.policy.sdk;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.ArrayMap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meizu.suggestion.BaseTrigger;
import com.meizu.suggestion.bean.ActivityEvent;
import com.meizu.suggestion.util.WorkerScheduler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 耳机音乐app预测推荐
 */
public class MusicAppTrigger extends BaseTrigger {

  private static final String TAG = "MusicAppTrigger";
  /**
   * Together with lastSuggestTime, used to drop an identical suggestion repeated within 2 seconds.
   * A reset sets them to null and 0.
   */
  private AppSuggestion lastSuggestion;
  private long lastSuggestTime;
  /**
   * The pending delayed lookup after a connect. It is cancelled before each new connect and on
   * disconnect, activity launch and unlock, so only the latest connect can produce a suggestion.
   */
  private Subscription headsetSubscription;
  /**
   * Suggestions still waiting for a hit or a timeout. An entry leaves through checkAlphameHit,
   * through its own timer, or through onStop.
   */
  private final List<PendingHit> pendingHits = new ArrayList<>();

  /**
   * The id lets a timer find its own entry after other removals have shifted indices. startTime
   * holds elapsedRealtime, used only to log how long the hit took.
   */
  private static class PendingHit {
    private static long lastId = 0;
    final long id;
    final String pkg;
    Subscription timeout;
    final long startTime;

    PendingHit(long id, String pkg, Subscription timeout) {
      this.id = id;
      this.pkg = pkg;
      this.timeout = timeout;
      startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Ids come from one static counter shared by all triggers in the process, starting at 1.
     */
    static long generateId() {
      return ++lastId;
    }
  }

  private BroadcastReceiver clickReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      final String pkg = intent.getStringExtra("pkg");
      // Work moves to the worker scheduler, the same one the timeout timers use, before the
      // pending list is touched.
      Observable.just(0)
          .observeOn(WorkerScheduler.WorkHolder.workScheduler)
          .subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
              checkAlphameHit(pkg);
            }
          }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
              Log.e(TAG, "runOnWorkMain error: " + throwable.getMessage());
            }
          });
    }
  };


  private void unsubscribeHeadset() {
    if (headsetSubscription != null) {
      headsetSubscription.unsubscribe();
      headsetSubscription = null;
    }
  }

  /**
   * Walks backward so that removing index i does not skip the next entry. Every pending entry for
   * the package is removed, its timer cancelled and a hit reported, so two outstanding suggestions
   * of one package give two reports.
   */
  private void checkAlphameHit(String pkg) {
    List<PendingHit> hits = pendingHits;
    for (int i = hits.size() - 1; i >= 0; i--) {
      PendingHit hit = hits.get(i);
      if (hit == null) continue;
      if (!Objects.equals(hit.pkg, pkg)) continue;
      Log.i(TAG, "checkHitByAlphame: " + pkg + " hits after "
          + (SystemClock.elapsedRealtime() - hit.startTime)+"ms");
      hits.remove(i);
      Subscription timeout = hit.timeout;
      if (timeout != null) {
        timeout.unsubscribe();
        hit.timeout = null;
      }
      AnalyticsTracker.reportMusicAppForecast(true, pkg);
    }
  }


  /**
   * Clearing lastSuggestion and setting the time to 0 lets the same app be suggested again on the
   * very next connect.
   */
  private void resetLastSuggestion() {
    lastSuggestion = null;
    lastSuggestTime = 0;
    dismiss();
  }

  /**
   * Returns the first installed package in list order, or null for a null or empty list. The map
   * caches install checks across calls.
   */
  private static String findFirstAvailable(Context context, List<String> pkgs,
      Map<String, Boolean> map) {
    if (pkgs != null && pkgs.size() > 0) {
      for (String pkg : pkgs) {
        if (isPkgAvailable(context, pkg, map)) {
          return pkg;
        }
      }
    }
    return null;
  }

  /**
   * Reads from the end of the recent-apps list and examines at most 8 visits, stopping at the
   * first visit used at or before since. count rises for each visit examined, not each match.
   * Example: with 12 newer visits, only indices 11 down to 4 are checked.
   */
  private List<String> getRecentMusicPkgs(long since) {
    List<String> musicApps = new ArrayList<>();
    List<PageVisit> recentApps = getRecentApps();
    // 倒序
    int count = 0;
    for (int i = recentApps.size() - 1; i >= 0 && count < 8; i--,count++) {
      PageVisit event = recentApps.get(i);
      if (event.lastUsedTime <= since) {
        break;
      }
      if (AlphameHelper.isAppType(event.packageName, "16")) {
        musicApps.add(event.packageName);
      }
    }
    Log.i(TAG, "getRecentMusicPkgs. since=" + since + "(" + new Date(since).toLocaleString()
        + "), recent_apps = [" + JoinUtil.joinLimited(recentApps, 8, ", ")
        + "], recent_music_apps = [" + JoinUtil.join(musicApps, ", ") + "]");
    return musicApps;
  }

  /**
   * Takes up to 20 predictions in order and skips null or empty ones. An entry such as "a.b:c" is
   * cut at the first colon to "a.b". The first installed package of type "16" wins.
   */
  private static String findAlphameSuggestedApp(Context context) {
    long ts = SystemClock.elapsedRealtime();
    String[] predicted = AlphameHelper.getPredictedApps(20);
    final int size = Math.min(20, predicted.length);
    for (int i = 0; i < size; i++) {
      String pkg = predicted[i];
      if (pkg == null || pkg.length() <= 0) continue;
      if (pkg.contains(":")) {
        pkg = pkg.split(":")[0];
      }
      if (AlphameHelper.isAppType(pkg, "16")
          && AppUtil.isPackageInstalled(context, pkg)) {
        Log.i(TAG, "getSuggestedAppByAlphame: " + pkg + ", time=" + (SystemClock.elapsedRealtime() - ts));
        return pkg;
      }
    }

    Log.i(TAG, "getSuggestedAppByAlphame: null, time=" + (SystemClock.elapsedRealtime() - ts));
    return null;
  }

  /**
   * Tries recent visits since AppUsageDb.getQueryStartTime() first, then up to 10 type "16"
   * packages from AppUsageDb. The shared map saves rechecking a package already tested in the
   * first pass.
   */
  private String findLastUsedApp(Context context) {
    long ts = SystemClock.elapsedRealtime();
    List<String> pkgs = getRecentMusicPkgs(AppUsageDb.getQueryStartTime());

    ArrayMap<String, Boolean> map = new ArrayMap<>();
    String pkg = findFirstAvailable(context, pkgs, map);
    if (pkg == null) {
      List<String> dbPkgs = AppUsageDb.getRecentPackages("16", 10);
      pkg = findFirstAvailable(context, dbPkgs, map);
      Log.i(TAG, "getDbMusicPkg: " + pkg);
    }
    Log.i(TAG, "getSuggestedAppByLastUse: " + pkg + ", time="
        + (SystemClock.elapsedRealtime() - ts));

    return pkg;
  }

  /**
   * Returns -1 when the entry is already gone through a hit or onStop.
   */
  private static int indexOfHit(List<PendingHit> hits, long id) {
    for (int i = 0; i < hits.size(); i++) {
      PendingHit hit = hits.get(i);
      if (hit == null) continue;
      if (hit.id == id) return i;
    }
    return -1;
  }

  /**
   * Memoizes the install check in map, so each package is queried at most once per map.
   */
  private static boolean isPkgAvailable(Context context, String pkg, Map<String, Boolean> map) {
    final Boolean contained = map.get(pkg);
    if (contained != null) return contained;
    boolean installed = AppUtil.isPackageInstalled(context, pkg);
    map.put(pkg, installed);
    return installed;
  }

  private static boolean isNotCalling(Context context) {
    final TelephonyManager tm =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // A missing TelephonyManager counts as idle, so the user is treated as not in a call.
    int state = tm != null ? tm.getCallState() : TelephonyManager.CALL_STATE_IDLE;
    boolean result = state == TelephonyManager.CALL_STATE_IDLE;
    Log.i(TAG, "isNotCalling=" + result +", state="+state);
    return result;
  }

  /**
   * The timer is created before the entry is added. This is harmless because the callback cannot
   * run for 40 seconds. A miss is reported only if the entry is still in the list when the timer
   * fires.
   */
  private void startAlphameTimeout(final String pkg) {
    final List<PendingHit> hits = pendingHits;
    final long id = PendingHit.generateId();

    Subscription timeout = Observable.timer(40000L, TimeUnit.MILLISECONDS,
        WorkerScheduler.WorkHolder.workScheduler)
        .subscribe(new Action1<Long>() {
          @Override
          public void call(Long aLong) {
            int index = indexOfHit(hits, id);
            if (index >= 0 && index < hits.size()) {
              PendingHit hit = hits.remove(index);
              Log.i(TAG, "alphameStaticTimeout: " + pkg + " doesn't hit after "
                  + (SystemClock.elapsedRealtime() - hit.startTime) + "ms");
              AnalyticsTracker.reportMusicAppForecast(false, hit.pkg);
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            Log.e(TAG, "" + throwable.getMessage());
          }
        });
    hits.add(new PendingHit(id, pkg, timeout));
  }

  @Override
  @SuppressLint("WrongConstant")
  public void onCreate() {
    AlphameHelper.init(getContext());
    registerEvents(196696, null);
    // Registered through LocalBroadcastManager, so only in-process broadcasts arrive. It is
    // unregistered in onStop.
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(clickReceiver,
        new IntentFilter("com.meizu.suggestion.action.CLICK_MUSIC_APP"));
  }

  @Override
  public void onStop() {
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(clickReceiver);
    unsubscribeHeadset();
    // Timers are cancelled before the list is cleared, so no miss is reported after stop. Dropped
    // entries are reported neither as a hit nor as a miss.
    for (PendingHit hit : pendingHits) {
      if (hit.timeout != null) hit.timeout.unsubscribe();
    }
    pendingHits.clear();
    super.onStop();
  }

  @Override
  public void onStateChange(int state) {
    super.onStateChange(state);
  }

  @Override
  public void onEvent(int event, Object extra) {
    switch (event) {
      // headset connection events, 16 is bluetooth
      case 8:
      case 16: {
        // Only an extra equal to Integer 1 means connected. Null or any other value is handled as
        // a disconnect.
        final boolean headsetConnected = extra != null && extra.equals(1);
        final boolean isBluetooth = event == 16;
        Log.d(TAG, "headset connected=" + headsetConnected);
        if (headsetConnected) {
          // Cancels any earlier lookup, so rapid reconnects yield at most one suggestion, from the
          // latest event.
          unsubscribeHeadset();
          headsetSubscription = Observable.timer(50L, TimeUnit.MILLISECONDS, WorkerScheduler.WorkHolder.workScheduler)
              .map(new Func1<Long, AppSuggestion>() {
                @Override
                public AppSuggestion call(Long aLong) {
                  final long startTime = SystemClock.uptimeMillis();
                  boolean isCurrentMusic = AlphameHelper.isCurrentAppType(16);
                  ComponentName cn = getCurrentComponent();
                  boolean isMusicApp = false;
                  if (cn != null && AlphameHelper.isAppType(cn.getPackageName(), "16")) {
                    isMusicApp = true;
                  }
                  Log.i(TAG, "isCurrentMusic = " + isCurrentMusic + ", isGame="
                      + isGameMode() + ", isMusicApp=" + isMusicApp + ", cn=" + cn);
                  // Suggesting is blocked when either check finds a type "16" app in front, in
                  // game mode, or when the call state is not idle.
                  boolean allowSuggest = !(isCurrentMusic || isMusicApp || isGameMode() || !isNotCalling(getContext()));

                  if (!allowSuggest) {
                    Log.w(TAG, "Not allowed to suggest music app!");
                    return null;
                  }

                  // Predictions come first, with last use as the fallback. An empty string is
                  // treated like null.
                  String pkg = findAlphameSuggestedApp(getContext());
                  if (pkg == null || pkg.length() <= 0) {
                    pkg = findLastUsedApp(getContext());
                    Log.w(TAG, "SuggestedAppByAlphame pkg=null!  SuggestedAppByLastUse pkg=" + pkg);
                    if (pkg == null || pkg.length() <= 0) {
                      return null;
                    }
                  }

                  // Never suggests the app that is already in the foreground.
                  if (cn != null && pkg.equals(cn.getPackageName())) {
                    Log.w(TAG, "Target pkg is same as current: " + pkg);
                    return null;
                  }

                  Log.i(TAG, "query music app all time=" + (SystemClock.uptimeMillis() - startTime));

                  String label = AppUtil.getAppName(getContext(), pkg);
                  return new AppSuggestion(pkg, label, isBluetooth ? "bluetooth" : "wired");
                }
              })
              .subscribeOn(WorkerScheduler.WorkHolder.workScheduler)
              .observeOn(WorkerScheduler.WorkHolder.workScheduler)
              .subscribe(new Action1<AppSuggestion>() {
                @Override
                public void call(AppSuggestion suggestion) {
                  Log.i(TAG, "last music app: " + (suggestion != null ? suggestion.packageName : null));
                  if (suggestion == null || suggestion.packageName == null) {
                    return;
                  }

                  // Drops a suggestion equal to the last one if it comes within 2000 ms. Example:
                  // connects at t and t+1500 ms for the same app show it once. After a reset,
                  // lastSuggestTime is 0, so the gap is always large.
                  if ((SystemClock.elapsedRealtime() - lastSuggestTime) < 2000 && suggestion.equals(lastSuggestion)) {
                    Log.e(TAG, "Headset connect 2 times for short time");
                    return;
                  }

                  lastSuggestion = suggestion;
                  lastSuggestTime = SystemClock.elapsedRealtime();
                  // The hit timer starts before the suggestion is shown for 10000 ms, so a click
                  // during display can already match.
                  startAlphameTimeout(suggestion.packageName);
                  show(suggestion, 10000L);
                }
              }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                  Log.e(TAG, "onEvent error: " + throwable.getMessage());
                }
              });
        } else {
          unsubscribeHeadset();
          // 当耳机断开连接时需要将上一次提示的记录重置掉
          if (isShowing()) {
            resetLastSuggestion();
          }
        }
        break;
      }

      case 65536: {
        unsubscribeHeadset();
        // Any launched activity is checked against pending hits, even when nothing is showing. A
        // launch that skips the chooser into a type "16" app also dismisses a shown suggestion.
        ActivityEvent activityEvent = (ActivityEvent) extra;

        if (isShowing() && activityEvent.skipChooser
            && AlphameHelper.isAppType(activityEvent.component.getPackageName(), "16")) {
          Log.i(TAG, "on open audio app activity");
          resetLastSuggestion();
        }

        checkAlphameHit(activityEvent.component.getPackageName());
        break;
      }

      case 64: {
        boolean isUnlock = Boolean.TRUE.equals(extra);
        // Returns, rather than breaking, when the extra is not TRUE, which leaves any pending
        // lookup running.
        if (!isUnlock) return;

        unsubscribeHeadset();
        if (isShowing()) {
          resetLastSuggestion();
        }
        break;
      }

      case 131072: {
        DeepCheckEvent deepCheck = (DeepCheckEvent) extra;
        // When flag bit 2 is set, this does the same cancel-and-dismiss as unlock.
        if ((deepCheck.flags & 2) != 0) {
          Log.i(TAG, "mismatch for call activity.");
          unsubscribeHeadset();
          if (isShowing()) {
            resetLastSuggestion();
          }
        }
        break;
      }
    }
  }

  @Override
  @NonNull
  public String toString() {
    return TAG;
  }
}
