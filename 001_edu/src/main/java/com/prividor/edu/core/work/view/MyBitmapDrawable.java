/*
 * A BitmapDrawable that logs its new bounds (left, top, right, bottom) at error level under the
 * tag "TAG" whenever they change. Drawing is passed straight to BitmapDrawable.
 */
package com.prividor.edu.core.work.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

public class MyBitmapDrawable extends BitmapDrawable {

	public MyBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		Log.e("TAG", "================" + bounds.left + "," + bounds.top + ","
				+ bounds.right + "," + bounds.bottom);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}
}
