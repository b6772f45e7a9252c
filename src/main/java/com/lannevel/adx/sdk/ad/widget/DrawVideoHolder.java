/*
 * Looks up the views of the draw video layout once, so a renderer can fill and wire them without
 * repeated searches. Each field holds a plain findViewById result: it is null if the view lacks
 * that id, and a view of another type fails the assignment with a ClassCastException.
 */
package com.lannevel.adx.sdk.ad.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;

/**
 * The views of layout ad_draw_video.
 */
public class DrawVideoHolder {
    public final DrawVideoPlayer videoPlayer;
    public final View coverView;
    public final View playerPanel;
    public final View detailPanel;
    public final View videoClickArea;
    public final View closeButton;
    public final ImageView iconView;
    public final ImageView iconView2;
    public final TextView titleTop;
    public final TextView descTop;
    public final TextView titleBottom;
    public final TextView descBottom;
    public final TextView activeButton;
    public final TextView activeButtonBottom;

    public DrawVideoHolder(View view) {
        // view must be, or contain, the inflated ad_draw_video layout; each lookup searches its
        // whole subtree.
        videoPlayer = view.findViewById(R.id.draw_video_player);
        coverView = view.findViewById(R.id.draw_video_cover);
        playerPanel = view.findViewById(R.id.draw_video_player_panel);
        detailPanel = view.findViewById(R.id.draw_video_detail_panel);
        videoClickArea = view.findViewById(R.id.draw_video_click_area);
        closeButton = view.findViewById(R.id.draw_video_close);
        iconView = view.findViewById(R.id.draw_video_icon);
        iconView2 = view.findViewById(R.id.draw_video_icon2);
        titleTop = view.findViewById(R.id.draw_video_title_top);
        descTop = view.findViewById(R.id.draw_video_desc_top);
        titleBottom = view.findViewById(R.id.draw_video_title_bottom);
        descBottom = view.findViewById(R.id.draw_video_desc_bottom);
        activeButton = view.findViewById(R.id.draw_video_active);
        activeButtonBottom = view.findViewById(R.id.draw_video_active_bottom);
    }
}
