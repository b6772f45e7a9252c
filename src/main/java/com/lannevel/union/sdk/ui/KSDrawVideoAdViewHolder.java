/*
 * Wraps the single countdown text view of a ks vertical video item, found once from the item view.
 */
package com.lannevel.union.sdk.ui;

import android.widget.TextView;
import android.view.View;

import com.lannevel.union.sdk.R;

/** ks 竖版视频广告的控件（倒计时） */
public class KSDrawVideoAdViewHolder {
    public TextView ad_video_time;

    public KSDrawVideoAdViewHolder(View itemView) {
        ad_video_time = (TextView) itemView.findViewById(R.id.ad_video_time);
    }
}
