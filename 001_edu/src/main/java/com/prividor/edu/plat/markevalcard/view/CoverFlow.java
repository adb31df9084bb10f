package com.prividor.edu.plat.markevalcard.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Card gallery: the selected card sits in the middle at full size, and the cards beside it are
 * drawn smaller the farther they are from the middle. The zoom is a camera depth, so a negative
 * max zoom brings the middle card closer (larger).
 */
public class CoverFlow extends Gallery {
    private final Camera mCamera = new Camera();
    /**
     * Camera depth of the middle card; the side cards move back from it by their distance.
     */
    private int mMaxZoom = -120;

    public CoverFlow(Context context) {
        this(context, null);
    }

    public CoverFlow(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.galleryStyle);
    }

    public CoverFlow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setStaticTransformationsEnabled(true);
    }

    public void setMaxZoom(int maxZoom) {
        mMaxZoom = maxZoom;
    }

    /**
     * Only a card that is there can be selected: with no cards (before the list arrives) nothing is
     * selected and no listener is told.
     */
    @Override
    public void setSelection(int position) {
        if (getAdapter() != null && position < getAdapter().getCount()) {
            super.setSelection(position);
        }
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        int childCenter = child.getLeft() + child.getWidth() / 2;
        int width = Math.max(1, child.getWidth());
        // 0 for the middle card, 1 for a card one card-width away (capped there).
        float distance = Math.min(1f, Math.abs(center - childCenter) / (float) width);

        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        Matrix matrix = t.getMatrix();
        mCamera.save();
        // The middle card is at mMaxZoom; a card one width away is pushed back by |mMaxZoom|.
        mCamera.translate(0f, 0f, mMaxZoom + distance * Math.abs(mMaxZoom));
        mCamera.getMatrix(matrix);
        mCamera.restore();
        matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
        matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
        return true;
    }
}
