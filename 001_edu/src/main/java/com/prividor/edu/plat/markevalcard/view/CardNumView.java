/*
 * Shows a card title and an x-prefixed count over a scaled background, inflating its own layout in
 * the constructor. On each measure it pushes the inner content block in from the right by a fixed
 * share of the available width.
 */
package com.prividor.edu.plat.markevalcard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prividor.edu.core.work.view.BgScaleRelativeLayout;
import com.prividor.edu.plat.R;

public class CardNumView extends BgScaleRelativeLayout {
    private View       mContentLayout;
    private TextView mCardNameTextView;
    private TextView mCardNumTextView;


    public CardNumView(Context context) {
        this(context, null, 0);
    }

    public CardNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.markevalcard_view_card_num, this);

        mContentLayout = findViewById(R.id.content_layout);
        mCardNameTextView = findViewById(R.id.card_name_text);
        mCardNumTextView = findViewById(R.id.card_num_text);
    }

    public void setTitle(String title) {
        mCardNameTextView.setText(title);
    }

    /**
     * A null count shows as x0; a count of 3 shows as x3.
     */
    public void setNumber(Integer number) {
        if (number == null) {
            number = 0;
        }
        mCardNumTextView.setText("x" + number);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MarginLayoutParams layoutParams = (MarginLayoutParams) mContentLayout.getLayoutParams();
        // Set before super.onMeasure so the children are measured with the new margin; a 300 px
        // width gives (int)(300 * 0.467) = 140 px. The cast needs content_layout's params to be
        // MarginLayoutParams.
        layoutParams.rightMargin = (int)(MeasureSpec.getSize(widthMeasureSpec) * 0.467);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
