/*
 * Tracks the default display's rotation through a DisplayManager listener that runs on a
 * main-looper Handler. onRotation is called only when the value differs from the last one stored
 * in rotation. start and stop are synchronized and guarded by started, so repeated calls register
 * or unregister the listener at most once.
 */
package com.meizu.suggestion.util;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;

/**
 * Reports rotation changes of the default display between start and stop, on the main thread.
 */
public abstract class RotationWatcher {
    private final DisplayManager displayManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int rotation;
    private boolean started;

    private final DisplayManager.DisplayListener listener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
        }

        @Override
        public void onDisplayRemoved(int displayId) {
        }

        @Override
        public void onDisplayChanged(int displayId) {
            // Changes on other displays are ignored.
            if (displayId != Display.DEFAULT_DISPLAY) {
                return;
            }
            int current = current();
            if (current != rotation) {
                rotation = current;
                onRotation(current);
            }
        }
    };

    public RotationWatcher(Context context) {
        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        rotation = current();
    }

    /** The rotation of the default display now, a Surface.ROTATION_* value. */
    public int current() {
        Display display = displayManager != null ? displayManager.getDisplay(Display.DEFAULT_DISPLAY) : null;
        // With no display service or no default display, the rotation reads as 0, which is
        // Surface.ROTATION_0.
        return display != null ? display.getRotation() : 0;
    }

    public synchronized void start() {
        if (!started && displayManager != null) {
            started = true;
            // Resyncs before listening. If the display was at 0 when stopped and turned to 1
            // meanwhile, start stores 1, so a change event that still reads 1 fires nothing.
            rotation = current();
            displayManager.registerDisplayListener(listener, handler);
        }
    }

    public synchronized void stop() {
        if (started) {
            started = false;
            // No null check is needed here, since started only becomes true when displayManager is
            // non-null.
            displayManager.unregisterDisplayListener(listener);
        }
    }

    protected abstract void onRotation(int rotation);
}
