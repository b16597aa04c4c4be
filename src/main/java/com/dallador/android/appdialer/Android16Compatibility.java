package com.dallador.android.appdialer;

import android.view.View;

public class Android16Compatibility {

    /**
     * Disables scrollbar fading.
     * @param target The view to disable scrollbar fading on.
     */
    public static void disableScrollbarFading(View target) {
        // setScrollbarFadingEnabled is missing on older platforms, so callers wrap this call and
        // catch the resulting Throwable there.
        target.setScrollbarFadingEnabled(false);
    }
}
