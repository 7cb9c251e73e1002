/*
 * Reads the pixel size of an activity's default display.
 */
package com.aldeto.chess;

import android.app.Activity;
import android.util.DisplayMetrics;

/** The display size in pixels. */
public class ScreenUtil {

    /**
     * Fills a new DisplayMetrics on each call, so each getter reads the display again.
     */
    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }
}
