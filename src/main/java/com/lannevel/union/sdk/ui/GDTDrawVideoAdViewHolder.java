/*
 * Holds the views of the gdt vertical video ad item, found once when the holder is built so that
 * each bind reuses the references.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/** gdt 竖版视频广告 listitem_gdt_ad_draw_video 的控件 */
public class GDTDrawVideoAdViewHolder {
    public RelativeLayout adInfoContainer;
    public TextView ad_video_time;
    public TextView tv_ad_desc;
    public View rl_ad_detail_card;
    public TextView tv_app_name;
    public TextView tv_app_desc;
    public TextView tv_video_ad_action;
    public ImageView iv_app_icon;
    public View iv_close;
    public TextView ad_title;
    public TextView ad_action;
    public View layoutTitle;
    public View layoutAction;
    public ViewGroup layout_container_ad;
    public ViewGroup video_layout;

    /**
     * Lookups run against itemView only. An id missing from its layout leaves the field null, and
     * a view of a class other than the cast type throws ClassCastException during construction.
     */
    public GDTDrawVideoAdViewHolder(View itemView) {
        // adInfoContainer is cast to RelativeLayout, so the layout must declare that class or a
        // subclass of it.
        adInfoContainer = (RelativeLayout) itemView.findViewById(R.id.adInfoContainer);
        ad_video_time = (TextView) itemView.findViewById(R.id.ad_video_time);
        tv_ad_desc = (TextView) itemView.findViewById(R.id.tv_ad_desc);
        rl_ad_detail_card = itemView.findViewById(R.id.rl_ad_detail_card);
        tv_app_name = (TextView) itemView.findViewById(R.id.tv_app_name);
        tv_app_desc = (TextView) itemView.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = (TextView) itemView.findViewById(R.id.tv_video_ad_action);
        iv_app_icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
        iv_close = itemView.findViewById(R.id.iv_close);
        ad_title = (TextView) itemView.findViewById(R.id.ad_title);
        ad_action = (TextView) itemView.findViewById(R.id.ad_action);
        // layoutTitle, layoutAction, rl_ad_detail_card and iv_close stay plain View references, so
        // their layout classes can change without touching this code.
        layoutTitle = itemView.findViewById(R.id.layoutTitle);
        layoutAction = itemView.findViewById(R.id.layoutAction);
        layout_container_ad = (ViewGroup) itemView.findViewById(R.id.layout_container_ad);
        video_layout = (ViewGroup) itemView.findViewById(R.id.video_layout);
    }
}
