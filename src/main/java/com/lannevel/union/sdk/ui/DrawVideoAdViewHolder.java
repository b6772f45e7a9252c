/*
 * Looks up the views of a vertical video ad item once, in the constructor, and keeps them in
 * public fields for the code that binds ad data.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/** 竖版视频广告 listitem_ad_draw_video 的控件 */
public class DrawVideoAdViewHolder {
    public ViewGroup video_layout;
    public ImageView iv_head_icon;
    public ImageView iv_app_icon;
    public ImageView img_thumb;
    public TextView user_nick_name;
    public TextView tv_app_name;
    public TextView tv_desc;
    public TextView tv_app_desc;
    public ProgressBar pb_ad;
    public View iv_close;
    public View rl_ad_detail_card;
    public View ll_ad_detail;
    public TextView btn_video_ad_action;
    public TextView tv_video_ad_action;
    public ViewGroup layout_container_ad;

    /**
     * The itemView must already be inflated from the matching layout. Any id it lacks leaves that
     * field null, and a view whose class does not match the cast throws ClassCastException here
     * rather than later during binding.
     */
    public DrawVideoAdViewHolder(View itemView) {
        video_layout = (ViewGroup) itemView.findViewById(R.id.video_layout);
        iv_head_icon = (ImageView) itemView.findViewById(R.id.iv_head_icon);
        iv_app_icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
        img_thumb = (ImageView) itemView.findViewById(R.id.img_thumb);
        user_nick_name = (TextView) itemView.findViewById(R.id.user_nick_name);
        tv_app_name = (TextView) itemView.findViewById(R.id.tv_app_name);
        tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
        tv_app_desc = (TextView) itemView.findViewById(R.id.tv_app_desc);
        pb_ad = (ProgressBar) itemView.findViewById(R.id.pb_ad);
        // iv_close, rl_ad_detail_card and ll_ad_detail are kept as plain View, so the layout may
        // use any view class for them.
        iv_close = itemView.findViewById(R.id.iv_close);
        rl_ad_detail_card = itemView.findViewById(R.id.rl_ad_detail_card);
        ll_ad_detail = itemView.findViewById(R.id.ll_ad_detail);
        btn_video_ad_action = (TextView) itemView.findViewById(R.id.btn_video_ad_action);
        tv_video_ad_action = (TextView) itemView.findViewById(R.id.tv_video_ad_action);
        layout_container_ad = (ViewGroup) itemView.findViewById(R.id.layout_container_ad);
    }
}
