package com.prividor.edu.core.work.view;

import android.content.Context;
import android.graphics.Bitmap;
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
		// The current drawing cache gives the aspect ratio. When it is null, the specs go to the
		// superclass unchanged.
		this.setDrawingCacheEnabled(true);
		Bitmap bitmap = this.getDrawingCache();
		this.setDrawingCacheEnabled(false);

		// keep the bitmap's aspect ratio along the exactly sized dimension
		if (bitmap != null) {
			int requestWidth = 0;
			int requestHeight = 0;

			int mode = View.MeasureSpec.getMode(widthMeasureSpec);
			int size = View.MeasureSpec.getSize(widthMeasureSpec);

			if (mode == View.MeasureSpec.EXACTLY) {
				requestWidth = size;
				// Example: a 200x100 bitmap given an exact width of 400 asks for a height of 200.
				requestHeight = bitmap.getHeight() * requestWidth / bitmap.getWidth();
			} else {
				mode = View.MeasureSpec.getMode(heightMeasureSpec);
				size = View.MeasureSpec.getSize(heightMeasureSpec);

				if (mode == View.MeasureSpec.EXACTLY) {
					requestHeight = size;
					requestWidth = bitmap.getWidth() * requestHeight / bitmap.getHeight();
				}
			}

			// If neither dimension is exact, both stay 0 and the original specs are kept.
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
