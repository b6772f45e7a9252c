/*
 * Holds whether a notch was found and its bounds as a Rect, starting empty with no notch.
 */
package app.notch;

import android.graphics.Rect;

/**
 * 刘海信息类
 */
public class NotchInfo {

    /**
     * 是否有刘海
     */
    private boolean hasNotch;
    /**
     * 刘海坐标
     */
    private Rect rect = new Rect();

    public NotchInfo() {
    }

    public boolean getHasNotch() {
        return hasNotch;
    }

    public void setHasNotch(boolean hasNotch) {
        this.hasNotch = hasNotch;
    }

    public Rect getRect() {
        return rect;
    }

    /**
     * Copies the four edges into its own rect, so later changes to the argument don't reach it;
     * null leaves no notch and an empty rect.
     */
    public NotchInfo(Rect rect) {
        if (rect == null) {
            return;
        }
        this.hasNotch = true;
        this.rect.left = rect.left;
        this.rect.top = rect.top;
        this.rect.right = rect.right;
        this.rect.bottom = rect.bottom;
    }

    @Override
    public String toString() {
        return "NotchInfo{" + "mHasNotch=" + hasNotch + ", mRect=" + rect + '}';
    }
}
