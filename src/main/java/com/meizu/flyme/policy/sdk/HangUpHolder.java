/*
 * Suggestion holder that offers to switch the app named in the bound trigger data into a floating
 * small window. On click it finds a running task whose top activity matches the trigger's
 * component and, if that task's id is positive, passes the id to
 * WindowModeHelper.enterFloatWindowMode. Binding stores the app name used by getDescription and
 * reports an exposure.
 */
package com.meizu.flyme.policy.sdk;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.meizu.suggestion.R;
import com.meizu.suggestion.SuggestionHolder;

import java.util.List;

public class HangUpHolder extends SuggestionHolder {
    private String appName;

    @SuppressLint("NewApi")
    private ActivityManager.RunningTaskInfo findRunningTask(ComponentName cn) {
        if (cn == null) return null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return null;

        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(4);
        if (tasks != null && tasks.size() > 0) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (cn.equals(task.topActivity)) {
                    return task;
                }
            }
        }
        return null;
    }

    @NonNull
    @Override
    protected CharSequence getDescription() {
        // If onBind has not run yet, appName is null and Java string concatenation puts the text
        // "null" into the description.
        return "将" + appName + "切换为悬浮小窗";
    }

    @NonNull
    @Override
    protected View createView(ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.holder_icon, parent, false);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_setting_hang_up);
        return view;
    }

    @Override
    protected void handleClick() {
        ComponentName component = info.componentName;
        ActivityManager.RunningTaskInfo task = findRunningTask(component);
        // A missing task is only logged, so the click has no visible effect.
        if (task == null) {
            Log.i("AS_HangUpHolder", "onClickOnWorkerThread. Can't find task for: " + component);
            return;
        }

        int taskId = task.id;
        Log.i("AS_HangUpHolder", "onClickOnWorkerThread. taskId=" + taskId);
        // A task id of zero or less is logged but never passed to the float window helper.
        if (taskId > 0) {
            WindowModeHelper.enterFloatWindowMode(context, taskId);
        }
    }

    @Override
    protected void onBind() {
        // The trigger's data is the app name, a String, or the cast throws. It is set before the
        // base class binds, so appName is filled in first.
        appName = (String) info.data;
        super.onBind();
        AnalyticsTracker.reportSmartBallExpose(getHolderName(), getPackageName(), null, null, null);
    }
}
