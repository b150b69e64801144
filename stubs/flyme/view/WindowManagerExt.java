package flyme.view;

import android.content.Context;
import android.graphics.Rect;

/**
 * Stand-in for Flyme's hidden WindowManagerExt, which WindowModeHelper reaches by reflection. It
 * keeps the last task put into a window mode, for the host side to read.
 */
public class WindowManagerExt {
    public static final int VERSION_CODE = 10000;
    private static final WindowManagerExt INSTANCE = new WindowManagerExt();

    public static volatile int lastTaskId = -1;
    public static volatile int lastWindowingMode = -1;

    public static WindowManagerExt getInstance(Context context) {
        return INSTANCE;
    }

    public void enterWindowMode(int taskId, int fromWindowingMode, int toWindowingMode, Rect bounds) {
        lastTaskId = taskId;
        lastWindowingMode = toWindowingMode;
    }
}
