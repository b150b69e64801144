package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Reads a raw resource as UTF-8 text, and writes bytes to a file. */
public final class RawResourceUtil {
    private static final String TAG = "RawResourceUtil";

    private RawResourceUtil() {
    }

    /** The raw resource's text, or null when it can't be read. */
    public static String readText(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            Log.e(TAG, "readText " + rawId, e);
            return null;
        }
    }

    /** Writes the bytes to the file at path, creating its folder; false when that fails. */
    public static boolean writeFile(byte[] bytes, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "writeFile " + path, e);
            return false;
        }
    }
}
