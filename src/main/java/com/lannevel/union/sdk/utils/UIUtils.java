/*
 * Reads screen size and converts between pixels and dp using the context's display density.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.content.Context;

public class UIUtils {
    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        return px2dip(context, getScreenWidthInPx(context));
    }

    public static float px2dip(Context context, int px) {
        // Example: 1080 px at density 3.0 gives 360 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds the result: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 当前 Activity 内容区的高度（dp） */
    public static float getHeight(Activity activity) {
        // Measures the window's decor view, which reads 0 before its first layout pass.
        return px2dip(activity, activity.getWindow().getDecorView().getHeight());
    }
}
