/*
 * Reports whether the system display width is at least the given dp value; for example, 1080 px at
 * density 2.625 is about 411 dp.
 */
package com.lanmeno.kidsvideo.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtils {
    public static boolean isScreenWidthAtLeast(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        float screenWidthInDp = displayMetrics.widthPixels / displayMetrics.density;
        return screenWidthInDp >= dp;
    }
}
