/*
 * Reads and writes floating icon settings through ObjectStorageHelper. Each storage key is a fixed
 * prefix followed by the caller's prefKey, so different prefKeys keep separate values. Positions
 * and the no-more-tips value read back as -1 when absent or not an Integer, while the close count
 * reads back as 0. The x and y positions are written as two separate entries.
 */
package app.floating.icon.touch;

import app.msgbox2.ObjectStorageHelper;

public class IconViewPrefs {

    private static int readInt(String key) {
        Object o = ObjectStorageHelper.getObject(key);
        // Any stored value that is not an Integer is treated the same as a missing one.
        return o instanceof Integer ? (int) o : -1;
    }


    public static int getCloseCount(String prefKey) {
        Object o = ObjectStorageHelper.getObject("YSDK_ICON_CLOSE_COUNT" + prefKey);
        return o instanceof Integer ? (int) o : 0;
    }

    private static void writeInt(String key, int i) {
        ObjectStorageHelper.putObject(key, i);
    }

    public static int getViewX(String prefKey) {
        return readInt("YSDK_ICON_VIEW_X" + prefKey);
    }

    public static void setCloseCount(String prefKey, int count) {
        ObjectStorageHelper.putObject("YSDK_ICON_CLOSE_COUNT" + prefKey, count);
    }

    public static void setViewPosition(String prefKey, int x, int y) {
        writeInt("YSDK_ICON_VIEW_X" + prefKey, x);
        writeInt("YSDK_ICON_VIEW_Y" + prefKey, y);
    }

    public static int getCloseNoMoreTips(String prefKey) {
        Object o = ObjectStorageHelper.getObject("YSDK_ICON_CLOSE_NO_MORE_TIPS" + prefKey);
        return o instanceof Integer ? (int) o : -1;
    }

    public static int getViewY(String prefKey) {
        return readInt("YSDK_ICON_VIEW_Y" + prefKey);
    }

    public static void setCloseNoMoreTips(String prefKey, int i) {
        ObjectStorageHelper.putObject("YSDK_ICON_CLOSE_NO_MORE_TIPS" + prefKey, i);
    }
}
