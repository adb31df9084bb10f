/*
 * A TextView that can paint a filled red dot over its normal content, in the top-right corner.
 * setTipVisibility switches the dot on or off and forces a redraw. The radius is given in dp and
 * stored in pixels, and every constructor sets it to DOT_RADIUS.
 */
package com.prividor.edu.core.work.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prividor.edu.core.common.util.ScreenUtils;

public class RedTipTextView extends TextView {
	/**
	 * Default dot radius in dp, converted to pixels by setDotRadius.
	 */
	public static final int DOT_RADIUS = 4;

	private int mDotRadius;

	private boolean mTipVisibility = false;

	public RedTipTextView(Context context) {
		super(context);
		setDotRadius(DOT_RADIUS);
	}

	public RedTipTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDotRadius(DOT_RADIUS);
	}

	public RedTipTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setDotRadius(DOT_RADIUS);
	}

	public boolean isTipVisibility() {
		return mTipVisibility;
	}

	public void setTipVisibility(boolean visibility) {
		mTipVisibility = visibility;
		invalidate();
	}

	public int getDotRadius() {
		return mDotRadius;
	}

	/**
	 * Converts dp to pixels through ScreenUtils, so getDotRadius returns pixels rather than the
	 * value passed here. It does not request a redraw itself.
	 */
	public void setDotRadius(int radius) {
		mDotRadius = ScreenUtils.dpToPx(getContext(), radius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The centre is (width - r, r), so the dot touches the top and right edges; with r = 8 px
		// on a view 100 px wide it is centred at (92, 8).
		if (mTipVisibility) {
			Paint paint = new Paint();
			paint.setColor(Color.RED);

			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);

			// red dot in the top right corner
			canvas.drawCircle(getWidth() - mDotRadius, mDotRadius, mDotRadius,
					paint);
		}
	}
}
