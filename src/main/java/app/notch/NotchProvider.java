package app.notch;

import android.content.Context;

/**
 * Implemented per ROM; NotchManager picks which one applies.
 */
public interface NotchProvider {

    /**
     * 获取刘海屏信息
     *
     * @param context 上下文
     * @return 刘海屏信息
     */
    NotchInfo getNotchInfo(Context context);


}
