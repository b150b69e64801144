/*
 * Adapts a plain Intent to the Activity Result API, so a launcher starts it as given and hands
 * back the result code and data unchanged.
 */
package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class StartActivityContract extends ActivityResultContract<Intent, ActivityResult> {
    @Override
    public @NonNull
    ActivityResult parseResult(int resultCode, @Nullable Intent intent) {
        return new ActivityResult(resultCode, intent);
    }

    @Override
    public @NonNull
    Intent createIntent(@NonNull Context context, @NonNull Intent input) {
        // The input intent is returned as it is, not copied.
        return input;
    }
}
