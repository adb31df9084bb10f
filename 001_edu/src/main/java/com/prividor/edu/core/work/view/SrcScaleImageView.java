/*
 * An ImageView whose measuring keeps the drawable's aspect ratio. When one dimension is sized
 * exactly, the other is derived from the image's intrinsic width and height, and both are then
 * passed on as exact specs. When the drawable is missing, has no intrinsic size, or neither spec
 * is exact, measuring is left to ImageView unchanged.
 */
package com.prividor.edu.core.work.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SrcScaleImageView extends ImageView {
	public SrcScaleImageView(Context context) {
		super(context);
	}

	public SrcScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SrcScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The image's intrinsic size gives the aspect ratio. When it is unknown, the specs go to the
		// superclass unchanged.
		Drawable drawable = this.getDrawable();
		int srcWidth = drawable != null ? drawable.getIntrinsicWidth() : 0;
		int srcHeight = drawable != null ? drawable.getIntrinsicHeight() : 0;

		// keep the image's aspect ratio along the exactly sized dimension
		if (srcWidth > 0 && srcHeight > 0) {
			int requestWidth = 0;
			int requestHeight = 0;

			int mode = View.MeasureSpec.getMode(widthMeasureSpec);
			int size = View.MeasureSpec.getSize(widthMeasureSpec);

			if (mode == View.MeasureSpec.EXACTLY) {
				requestWidth = size;
				// Width takes priority when both specs are exact. Integer division truncates: a
				// 300x200 image at width 100 gives a height of 200*100/300 = 66.
				requestHeight = srcHeight * requestWidth / srcWidth;
			} else {
				mode = View.MeasureSpec.getMode(heightMeasureSpec);
				size = View.MeasureSpec.getSize(heightMeasureSpec);

				if (mode == View.MeasureSpec.EXACTLY) {
					requestHeight = size;
					// Reached only when the width is not exact. A 200x100 image at height 50 gives
					// a width of 200*50/100 = 100.
					requestWidth = srcWidth * requestHeight / srcHeight;
				}
			}

			// Both values are zero when no dimension is exact or the exact size is 0, and the
			// original specs are then kept.
			if (requestWidth != 0 || requestHeight != 0) {
				widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(requestWidth,
						View.MeasureSpec.EXACTLY);
				heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(requestHeight,
						View.MeasureSpec.EXACTLY);
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
