/*
 * One shared instance watches the current activity's window layout between
 * startCheckKeyboardStatus and stopCheckKeyboardStatus. On each layout pass it compares the
 * visible frame with the root view height. It counts every change from hidden to shown and keeps
 * the height seen at the latest one.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 激励/全屏视频展示期间统计软键盘弹出次数（上报 show_keyboard_num）与最近一次键盘高度
 */
public class SoftKeyboardUtil {
    private static final SoftKeyboardUtil INSTANCE = new SoftKeyboardUtil();
    private int showKeyboardNum;
    private int showKeyboardNum2;
    private boolean keyboardShown;
    private View decorView;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            // Example: a root height of 2400 and a visible bottom of 1500 give 900, which is above
            // 2400 / 4 = 600, so the keyboard counts as shown.
            int keyboardHeight = decorView.getRootView().getHeight() - rect.bottom;
            boolean shown = keyboardHeight > decorView.getRootView().getHeight() / 4;
            // Only a change from hidden to shown is counted, so repeated layouts while the
            // keyboard stays open add nothing.
            if (shown && !keyboardShown) {
                showKeyboardNum++;
                showKeyboardNum2 = keyboardHeight;
            }
            keyboardShown = shown;
        }
    };

    public static SoftKeyboardUtil getInstance() {
        return INSTANCE;
    }

    public void startCheckKeyboardStatus() {
        // Detaches any earlier listener first, so only one window is watched at a time. With no
        // current activity it returns before the reset, which leaves the previous counts readable.
        stopCheckKeyboardStatus();
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        showKeyboardNum = 0;
        showKeyboardNum2 = 0;
        keyboardShown = false;
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void stopCheckKeyboardStatus() {
        if (decorView != null) {
            // The counts are kept after stopping, so they can be read once watching ends.
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            decorView = null;
        }
    }

    public int getShowKeyboardNum() {
        return showKeyboardNum;
    }

    public int getShowKeyboardNum2() {
        return showKeyboardNum2;
    }
}
