/*
 * Adds the reward tips text view to the current activity's window.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

public class ViewUtils {
    /** 激励视频曝光时在广告页顶部加一行奖励提示 */
    public static void addRewardViewTips() {
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        // Without a current activity nothing is added.
        if (activity == null) {
            return;
        }
        TextView tips = new TextView(activity);
        tips.setText(R.string.reward_view_tips);
        // The view spans the full width at the top of the decor view. Each call adds another view,
        // and nothing here removes it.
        tips.setGravity(Gravity.CENTER);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(tips, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }
}
