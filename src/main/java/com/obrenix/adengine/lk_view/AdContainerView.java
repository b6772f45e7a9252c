/*
 * Wraps a single AdContentView: this view sizes and lays the child out to fill itself and passes
 * most calls through to it. Whenever the child's contentHidden flag is false, it also draws an
 * image file over the child. The image is decoded lazily on draw and kept until the child reports
 * a change through RefreshCallback, which recycles it and schedules a redraw. release() nulls the
 * child, so the pass-through methods rely on being called before it.
 */
package com.obrenix.adengine.lk_view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.view.ViewGroup;

import com.obrenix.adengine.lk_sdk.AdConfig2;
import com.obrenix.adengine.lk_sdk.interfaces.AdViewListener;

import org.xmlpull.v1.XmlPullParser;

public class AdContainerView extends ViewGroup implements AdViewListener {
	private AdConfig2 adConfig;
	private Bitmap cachedBitmap;
	private String imagePath;
	private AdContentView contentView;

	public AdContainerView(AdConfig2 adConfig) {
		super(adConfig.context);
		this.adConfig = adConfig;
		contentView = new AdContentView(adConfig, new RefreshCallback());
		addView(contentView);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the image below is painted on top of them.
		super.dispatchDraw(canvas);

		// Draws the placeholder image over the whole view while the content is not hidden
		if (!contentView.contentHidden) {
			if (imagePath != null) {
				if (cachedBitmap == null) {
					// Decoded only once per cache; if decoding fails it returns null and is tried
					// again on the next draw.
					cachedBitmap = BitmapFactory.decodeFile(imagePath);
				}

				if (cachedBitmap != null) {
					// A null source rect stretches the whole bitmap to the measured size.
					canvas.drawBitmap(cachedBitmap, null, new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()), null);
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		contentView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		contentView.measure(widthMeasureSpec, heightMeasureSpec);
		// This view always takes exactly the child's measured size.
		setMeasuredDimension(contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
	}

	public float getRatioX() {
		return contentView.getRatioX();
	}

	public float getRatioY() {
		return contentView.getRatioY();
	}

	@Override
	public String getSource() {
		return contentView.getSource();
	}

	@Override
	public void onImageUrlChanged(String imgUrl) {

	}

	@Override
	public void onSourceChanged(String source) {

	}

	public void release() {
		if (contentView != null) {
			contentView.destroy();
			contentView = null;
		}
	}

	public void setAlphaValue(float a) {
		contentView.setAlphaValue(a);
	}

	public void setContent(String content) {
		contentView.setContent(content);
	}

	@Override
	public void applySource(String source) {
		contentView.applySource(source);
	}

	public void configure(String pagePath, int imageWidth, String imageName, String savePath, String container) {
		contentView.configure(pagePath, imageWidth, imageName, savePath, container);
	}

	public void setEnabledFlag(boolean enabled) {
		contentView.setEnabledFlag(enabled);
	}

	public void setFlags(boolean onlyUseCache, boolean keepBitmap) {
		contentView.setFlags(onlyUseCache, keepBitmap);
	}

	public boolean parseXml(XmlPullParser parser, String text) {
		return contentView.parseXml(parser);
	}

	public float getRatio() {
		return contentView.getRatio();
	}

	public float getDensity() {
		return contentView.getDensity();
	}

	public void setImageName(String name) {
		// Joins adConfig.basePath and the name with no separator added. Any bitmap already cached
		// keeps being drawn until onContentChanged clears it.
		imagePath = (adConfig.basePath + name);
	}

	public void reset() {
		contentView.reset();
	}

	class RefreshCallback implements AdContentView.ContentCallback {

		@Override
		public void onContentChanged() {
			// The isRecycled check skips recycling a bitmap twice.
			if ((cachedBitmap != null) && !cachedBitmap.isRecycled()) {
				cachedBitmap.recycle();
				cachedBitmap = null;
			}
			// getHandler() is null while the view is detached, and then no redraw is scheduled.
			Handler h = getHandler();
			if (h != null) {
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						invalidate();
					}
				}, 0L);
			}
		}
	}

	public void recycle() {
		contentView.recycle();
	}
}
