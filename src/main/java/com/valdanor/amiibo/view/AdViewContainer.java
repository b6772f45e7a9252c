package com.valdanor.amiibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The space in the host's layout a feed advert is shown in.
 */
public class AdViewContainer extends FrameLayout {
    public AdViewContainer(Context context) {
        super(context);
    }

    public AdViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
