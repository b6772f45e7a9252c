/*
 * Caches the views of the tt self-rendered vertical video item, so binding code reads fields
 * instead of searching the view tree each time.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/** tt 自渲染竖版视频广告 listitem_tt_ad_draw_video 的控件 */
public class TTDrawVideoAdViewHolder {
    public RelativeLayout adInfoContainer;
    public ViewGroup video_layout;
    public ImageView img_thumb;
    public TextView ad_title;
    public TextView ad_action;
    public TextView ad_video_time;
    public TextView tv_ad_desc;
    public ViewGroup layout_container_ad;
    public View layoutTitle;
    public View layoutAction;

    /**
     * An id absent from itemView leaves its field null. adInfoContainer must be a RelativeLayout
     * and the other views must match their cast types, or construction throws ClassCastException.
     */
    public TTDrawVideoAdViewHolder(View itemView) {
        adInfoContainer = (RelativeLayout) itemView.findViewById(R.id.adInfoContainer);
        video_layout = (ViewGroup) itemView.findViewById(R.id.video_layout);
        img_thumb = (ImageView) itemView.findViewById(R.id.img_thumb);
        ad_title = (TextView) itemView.findViewById(R.id.ad_title);
        ad_action = (TextView) itemView.findViewById(R.id.ad_action);
        ad_video_time = (TextView) itemView.findViewById(R.id.ad_video_time);
        tv_ad_desc = (TextView) itemView.findViewById(R.id.tv_ad_desc);
        layout_container_ad = (ViewGroup) itemView.findViewById(R.id.layout_container_ad);
        // layoutTitle and layoutAction are plain View references, so any view class works for
        // them.
        layoutTitle = itemView.findViewById(R.id.layoutTitle);
        layoutAction = itemView.findViewById(R.id.layoutAction);
    }
}
