/*
 * Loads Drawables from uris by scheme. android.resource uris go through resolveResource to another
 * package's Resources and an id. Content and file uris are decoded from a ContentResolver stream,
 * and the app-icon prefix loads a package's icon. Anything else is read as a file path.
 * buildAppIconUri produces the prefix form loadDrawable recognises, and expected lookup failures
 * are logged and give null.
 */
package com.meizu.flyme.policy.sdk;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class UriDrawableLoader {

    /**
     * Returns null when the uri has no authority, and throws FileNotFoundException when no package
     * matches it. A single path segment is parsed as a numeric id, and two segments are type then
     * name, as in drawable/icon, looked up by getIdentifier. Any other count or a non-numeric
     * segment yields id 0.
     */
    @SuppressLint("DiscouragedApi")
    public static ResourceInfo resolveResource(Context context, Uri uri)
            throws FileNotFoundException {
        String authority = uri.getAuthority();
        if (TextUtils.isEmpty(authority)) {
            return null;
        }
        Resources res;
        try {
            res = context.getPackageManager().getResourcesForApplication(authority);
        } catch (PackageManager.NameNotFoundException e) {
            throw new FileNotFoundException("No package found for authority: " + uri);
        }
        List<String> path = uri.getPathSegments();
        if (path == null) {
            throw new FileNotFoundException("No path: " + uri);
        }
        int len = path.size();
        int id;
        if (len == 1) {
            try {
                id = Integer.parseInt(path.get(0));
            } catch (NumberFormatException e) {
                id = 0;
            }
        } else if (len == 2) {
            id = res.getIdentifier(path.get(1), path.get(0), authority);
        } else {
            id = 0;
        }
        ResourceInfo resourceInfo = new ResourceInfo();
        resourceInfo.resources = res;
        resourceInfo.resourceId = id;
        return resourceInfo;
    }

    /**
     * Loads a drawable from an android.resource, content or file uri, from an app icon uri,
     * or otherwise from the uri taken as a file path.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public static Drawable loadDrawable(Context context, Uri uri) {
        context.getResources();
        String scheme = uri.getScheme();
        Drawable drawable = null;
        if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            try {
                ResourceInfo resourceInfo = resolveResource(context, uri);
                if (resourceInfo != null) {
                    // An unresolved id of 0 makes getDrawable throw Resources.NotFoundException,
                    // which the catch below logs, leaving drawable null.
                    drawable = resourceInfo.resources.getDrawable(resourceInfo.resourceId, context.getTheme());
                }
            } catch (FileNotFoundException | Resources.NotFoundException e) {
                Log.w("DrawableUtil", "Unable to open content: " + uri + e.getMessage());
            }
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)) {
            // The stream is closed in finally whether decoding succeeded or threw; a failed close
            // is only logged.
            InputStream stream = null;
            try {
                stream = context.getContentResolver().openInputStream(uri);
                drawable = Drawable.createFromStream(stream, null);
            } catch (Exception e) {
                Log.w("DrawableUtil", "Unable to open content: " + uri, e);
            } finally {
                if (stream != null) {

                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.w("DrawableUtil", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if (uri.toString().startsWith("assistant.icon.app://")) {
            // Everything after the prefix is taken as the package name, so a uri from
            // buildAppIconUri(pkgName) gives back pkgName here.
            String pkgName = uri.toString().substring("assistant.icon.app://".length());
            try {
                drawable = context.getPackageManager().getApplicationIcon(pkgName);
            } catch (Exception e) {
                Log.w("DrawableUtil", "", e);
            }
        } else {
            // The whole uri string is treated as a file path; createFromPath returns null if
            // nothing can be decoded from it.
            drawable = Drawable.createFromPath(uri.toString());
        }

        if (drawable == null) {
            Log.w("DrawableUtil", "loadUri failed on bad bitmap uri: " + uri);
        }
        return drawable;
    }

    /**
     * Null or empty names return null; otherwise the name is prefixed so loadDrawable's app-icon
     * branch handles it.
     */
    public static Uri buildAppIconUri(String pkgName) {
        if (TextUtils.isEmpty(pkgName)){
            return null;
        }
        return Uri.parse("assistant.icon.app://" + pkgName);
    }

    /**
     * Pairs a package's Resources with a resource id; id 0 means the path could not be resolved to
     * a resource.
     */
    public static class ResourceInfo {
        public Resources resources;
        public int resourceId;
    }

}
