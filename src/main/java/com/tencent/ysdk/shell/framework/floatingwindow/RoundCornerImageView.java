/*
 * Clips the view to a rounded rectangle on every draw, then lets ImageView paint the image inside
 * that clip.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image clipped to a round shape (the float menu's avatar). */
public class RoundCornerImageView extends ImageView {
	private final Path clip = new Path();

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The one Path is reused across draws, so it is reset first to drop the previous frame's
		// shape.
		clip.reset();
		// Half the shorter side: a square view clips to a circle, a 100x60 view gets semicircular
		// ends of radius 30.
		float r = Math.min(getWidth(), getHeight()) / 2f;
		clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
		canvas.clipPath(clip);
		super.onDraw(canvas);
	}
}
