/*
 * Implements the activity-result contract for asking for several runtime permissions at once.
 * createIntent puts the permission names into a request-permissions intent. getSynchronousResult
 * can skip launching when there is nothing to ask or everything is already granted. parseResult
 * turns the returned extras back into a map from permission to granted flag.
 */
package com.meizu.flyme.policy.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.ArrayMap;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {

    private static final String ACTION_REQUEST_PERMISSIONS =
            "androidx.activity.result.contract.action.REQUEST_PERMISSIONS";
    private static final String EXTRA_PERMISSIONS =
            "androidx.activity.result.contract.extra.PERMISSIONS";
    private static final String EXTRA_PERMISSION_GRANT_RESULTS =
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS";

    @NonNull
    static Intent buildIntent(@NonNull final String[] permissions) {
        return new Intent(ACTION_REQUEST_PERMISSIONS)
                .putExtra(EXTRA_PERMISSIONS, permissions);
    }

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, @NonNull String[] input) {
        return buildIntent(input);
    }

    @Nullable
    @Override
    public SynchronousResult<Map<String, Boolean>> getSynchronousResult(
            @NonNull final Context context,
            @Nullable final String[] input) {
        // A null or empty request returns an empty map at once, so nothing is launched.
        if (input == null || input.length == 0) {
            return new SynchronousResult<>(Collections.<String, Boolean>emptyMap());
        }
        boolean allGranted = true;
        final Map<String, Boolean> statusMap = new ArrayMap<>();
        // Each permission is checked, even after one is found denied, but the map is returned only
        // when all are granted.
        for (final String perm : input) {
            final boolean granted = ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
            statusMap.put(perm, granted);
            allGranted = allGranted && granted;
        }
        if (allGranted) {
            return new SynchronousResult<>(statusMap);
        }
        // Returning null tells the caller to launch the request intent and wait for parseResult.
        return null;
    }

    @Override
    @NonNull
    public Map<String, Boolean> parseResult(final int resultCode, @Nullable final Intent intent) {
        // A cancelled or failed result gives an empty map, the same as missing extras below.
        if (resultCode != Activity.RESULT_OK) {
            return Collections.emptyMap();
        }

        if (intent == null) {
            return Collections.emptyMap();
        }

        final String[] permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS);
        final int[] grantResults = intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS);
        if (grantResults == null || permissions == null) {
            return Collections.emptyMap();
        }

        final Map<String, Boolean> result = new HashMap<>();
        final int size = permissions.length;
        // Names and results are paired by index. For example, permissions {A,B} with results
        // {GRANTED,DENIED} gives A→true, B→false.
        for (int i = 0; i < size; i++) {
            result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }

        return result;
    }
}
