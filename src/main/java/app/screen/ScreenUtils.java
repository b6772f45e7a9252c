/*
 * Helpers for screen and window sizes, dp conversion, navigation bar height and loading images
 * from URLs. loadImage hands the download to ThreadManager, decodes off the UI thread and posts
 * the bitmap back to the ImageView. downloadBitmap does the same download synchronously on the
 * caller's thread and reports through BitmapCallback. getNavigationBarHeight combines the
 * hasNavigationBar check with the platform navigation_bar_height dimension and yields 0 on any
 * failure.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import app.storage.IoUtils;
import app.thread.ThreadManager;
import app.report.EventLogger;

import java.io.InputStream;
import java.net.URL;

public class ScreenUtils {

    /**
     * Called on whatever thread ran downloadBitmap. onFailure covers undecodable data, a recycled
     * bitmap and any exception.
     */
    public interface BitmapCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure();
    }

    public static void loadImage(final ImageView iv, final String url){
        // A null or empty URL schedules nothing and leaves the view untouched.
        if(TextUtils.isEmpty(url)){
            return;
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadBitmapInto(iv, url);
            }
        });
    }

    /**
     * Blocking network I/O. On Android's main thread the network call throws, which lands in the
     * catch and reports onFailure.
     */
    public static void downloadBitmap(String url, BitmapCallback callback) {
        InputStream in = null;
        try {
            URL url1 = new URL(url);
            in = url1.openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null when the bytes are not a decodable image.
            if (bitmap == null || bitmap.isRecycled()) {
                if (callback != null) {
                    callback.onFailure();
                }
            } else {
                if (callback != null) {
                    callback.onSuccess(bitmap);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure();
            }
        } finally {
            IoUtils.close(in);
        }
    }

    public static int getNavigationBarHeight(Activity activity){
        int navHeight = 0 ;
        try {
            // Exceptions from the decor-view scan or the resource lookups are logged through
            // EventLogger, and the result stays 0.
            boolean hasNavigationBar = hasNavigationBar(activity);
            if(hasNavigationBar){
                navHeight = readNavigationBarHeight(activity) ;
            }
        }catch(Exception e){
            EventLogger.logError(null,e);
        }
        return navHeight ;
    }

    public static int dpToPx(Context context, float value) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: at density
        // 2.75, 10 dp gives 27.5 + 0.5 = 28.0, so the result is 28.
        return (int) (context.getResources().getDisplayMetrics().density * value + 0.5F);
    }

    public static int getScreenWidth(Context context){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getActivityWidth(Activity activity){
        if(null!=activity){
            // The decor view reports 0 until it has been laid out.
            return activity.getWindow().getDecorView().getWidth();
        }
        return 0;
    }

    public static int getScreenHeight(Context context){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getActivityHeight(Activity activity){
        if(null!=activity){
            return activity.getWindow().getDecorView().getHeight();
        }
        return 0;
    }

    private static int readNavigationBarHeight(Activity activity) {
        Resources s = activity.getResources() ;
        // The dimension is looked up by name in the android package. A result of 0 means it was
        // not found, so the height stays 0.
        int resourceId = s.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int navBarHeight = 0;
        if (resourceId > 0) {
            navBarHeight = s.getDimensionPixelSize(resourceId);
        }
        return navBarHeight;
    }

    private static boolean hasNavigationBar(Activity activity) {
        // getRealMetrics exists only from API 17, so older devices always report no bar and a
        // height of 0.
        if (Build.VERSION.SDK_INT < 17) {
            return false;
        }

        WindowManager windowManager = activity.getWindowManager();
        Display d = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;

        // 只比较宽度差，并要求 DecorView 中存在 navigationBarBackground 子视图
        ViewGroup group = (ViewGroup) activity.getWindow().getDecorView();
        int count = group.getChildCount();
        boolean isHasNavigation = false;
        for (int i = 0; i < count; i++) {
            View child = group.getChildAt(i);

            // The NO_ID check matters because getResourceEntryName throws for ids without a
            // resource entry. Any throw still ends in getNavigationBarHeight's catch.
            if (null != child && child.getId() != View.NO_ID
                    && "navigationBarBackground".equals(activity
                        .getResources().getResourceEntryName(child.getId()))) {
                isHasNavigation = true;
                break;
            }
        }

        // Both conditions must hold. With real width 2340 and display width 2214 the difference is
        // 126 > 0, so this returns true; with a bottom bar the widths match, so it returns false
        // and the height reported is 0.
        return isHasNavigation && realWidth - displayWidth > 0;

    }

    /**
     * Runs on a ThreadManager thread. Only setImageBitmap is posted to the view's UI thread, and
     * any failure leaves the image unchanged after printing the stack trace.
     */
    private static void loadBitmapInto(final ImageView iv, String url) {
        InputStream in = null;
        try {
            URL url1 = new URL(url);
            in = url1.openStream();
            final Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            } else {
                iv.post(new Runnable() {
                    @Override
                    public void run() {
                        iv.setImageBitmap(bitmap);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(in);
        }

    }
}
