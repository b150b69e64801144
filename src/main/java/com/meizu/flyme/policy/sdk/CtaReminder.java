package com.meizu.flyme.policy.sdk;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;

import com.meizu.suggestion.R;

/**
 * Reminds the user, over the app in front, that suggestions run only after consent. The button
 * opens the settings screen, which asks for consent.
 */
public class CtaReminder {

    /** Shows the reminder when count is one of targets. */
    public static void remindIfNeeded(final Context context, int[] targets, int count) {
        for (int target : targets) {
            if (target == count) {
                show(context);
                return;
            }
        }
    }

    private static void show(final Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setMessage(R.string.cta_reminder_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.cta_reminder_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent intent = new Intent().setComponent(new ComponentName(context,
                                "com.meizu.suggestion.SuggestionSettingActivity"));
                        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                })
                .create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        dialog.show();
    }
}
