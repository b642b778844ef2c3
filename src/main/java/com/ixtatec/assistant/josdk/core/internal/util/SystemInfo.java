package com.ixtatec.assistant.josdk.core.internal.util;

import android.content.Context;

public final class SystemInfo {

    private SystemInfo() {
    }

    /**
     * dp 转 px. The 0.5 is added so that callers casting the result to int get it rounded, e.g.
     * 6dp at density 1.5 gives 9.5 and casts to 9, 6dp at 2.75 gives 17.0 and casts to 17.
     */
    public static float dip2px(Context context, float dpValue) {
        // density is pixels per dp, e.g. 1.0 at 160 dpi.
        float scale = context.getResources().getDisplayMetrics().density;
        // Callers that keep the float get a value 0.5 above the exact product.
        return dpValue * scale + 0.5f;
    }
}
