/*
 * Helpers for view ids and window stacking. getIdForChild picks a child id one above the largest
 * existing one. getZIndexInWindowManager finds a view among the root views the window manager
 * holds, listed by a source that depends on the API level, and counts its position from the end of
 * that list. isViewInWindowManagerFront checks for position 0.
 */
package com.ixtatec.assistant.josdk.core.plugin.utils;

import android.os.Build;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.inspector.WindowInspector;
import android.widget.RadioGroup;

import java.util.List;

public final class ViewUtil {

    public static int getIdForChild(RadioGroup radioGroup) {
        int size = radioGroup.getChildCount();
        // A group with no children uses its own id plus one.
        if (size <= 0) {
            return radioGroup.getId() + 1;
        }
        // Starting at 0 means children without ids (-1) still give 1. Example: child ids 5, 12 and
        // -1 give 13.
        int maxId = 0;
        for (int index = 0; index < size; index++) {
            int id = radioGroup.getChildAt(index).getId();
            maxId = Math.max(id, maxId);
        }
        return maxId + 1;
    }

    public static boolean isViewInWindowManagerFront(View view) {
        int zIndex = getZIndexInWindowManager(view);
        return zIndex == 0;
    }

    // 0 is the topmost window, -1 if the view is not found
    public static int getZIndexInWindowManager(View view) {
        List<View> views = getWindowManagerViews();
        // An empty window list gives -1, the same result as a view that is not found.
        if (CommonUtils.isEmpty(views)) {
            return -1;
        }
        int size = views.size();
        for (int index = 0; index < size; index++) {
            View targetView = views.get(index);
            // The view is matched through ObjectUtils.equals, so a null view never matches a
            // non-null entry.
            if (ObjectUtils.equals(view, targetView)) {
                // Counts from the end of the list: with 4 views, index 3 gives 0 and index 0 gives
                // 3.
                return size - (index + 1);
            }
        }
        return -1;
    }

    private static List<View> getWindowManagerViews() {
        // From API level 29 (Q) the WindowInspector API is used; older levels use
        // WindowManagerGlobal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getWindowManagerViewsVQ();
        } else {
            return getWindowManagerViewsVP();
        }
    }

    private static List<View> getWindowManagerViewsVQ() {
        return WindowInspector.getGlobalWindowViews();
    }

    private static List<View> getWindowManagerViewsVP() {
        return WindowManagerGlobal.getInstance().getWindowViews();
    }
}
