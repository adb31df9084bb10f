/*
 * Shows one granted card as an image, a title, a tip and two label/value rows, inflating its
 * layout into this FrameLayout. The two labels come from the GrantedCardView styleable and can be
 * replaced later through the setters. Card images go through a FilterImageLoader that callers may
 * supply with setImageLoader, or that setCardImage creates on first use through newImageLoader.
 */
package com.prividor.edu.plat.markevalcard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;

public class GrantedCardView extends FrameLayout {
    private ViewGroup       mCardItemLayout;
    private ImageView       mCardImageView;
    private TextView        mTitleTextView;
    private TextView        mTipTextView;
    private TextView        mSub1TitleTextView;
    private TextView        mSub1TextView;

    private TextView        mSub2TitleTextView;
    private TextView        mSub2TextView;
    /**
     * Stays null until setImageLoader is called or setCardImage first needs a loader.
     */
    private FilterImageLoader mImageLoader;

    public GrantedCardView(Context context) {
        this(context, null, 0);
    }

    public GrantedCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrantedCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.markevalcard_view_granted_card, this);

        mCardItemLayout = findViewById(R.id.card_item_layout);
        mCardImageView = findViewById(R.id.card_image);
        mTitleTextView = findViewById(R.id.title_text);
        mTipTextView = findViewById(R.id.tip_text);
        mSub1TitleTextView = findViewById(R.id.sub1_title_text);
        mSub1TextView = findViewById(R.id.sub1_text);
        mSub2TitleTextView = findViewById(R.id.sub2_title_text);
        mSub2TextView = findViewById(R.id.sub2_text);

        // Reads the two label strings at indexes 0 and 1 and recycles the array right after. An
        // unset attribute gives null, which TextView shows as empty text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GrantedCardView, defStyleAttr, 0);
        String subTitle1 = typedArray.getString(0);
        String subTitle2 = typedArray.getString(1);
        typedArray.recycle();

        mSub1TitleTextView.setText(subTitle1);
        mSub2TitleTextView.setText(subTitle2);
    }

    /**
     * The listener goes on the inner card layout, not on this view, so taps on the frame outside
     * that layout do not reach it.
     */
    public void setOnLayoutClickListener(OnClickListener listener) {
        mCardItemLayout.setOnClickListener(listener);
    }

    public void setImageLoader(FilterImageLoader loader) {
        mImageLoader = loader;
    }

    public void setCardImage(String url) {
        // Builds a loader only on first need, so a loader passed to setImageLoader before this
        // call is used instead.
        if (mImageLoader == null) {
            mImageLoader = newImageLoader(getContext());
        }
        if (StringUtils.isEmpty(url)) {
            // An empty url is never requested; the loader gets a null bitmap for the image view
            // instead.
            mImageLoader.displayBitmap(null, mCardImageView);
        } else {
            mImageLoader.displayImage(url, mCardImageView);
        }
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    public void setTip(String tip) {
        mTipTextView.setText(tip);
    }

    public void setSub1Title(String title) {
        mSub1TitleTextView.setText(title);
    }

    public void setSub1Text(String text) {
        mSub1TextView.setText(text);
    }

    public void setSub2Title(String title) {
        mSub2TitleTextView.setText(title);
    }

    public void setSub2Text(String text) {
        mSub2TextView.setText(text);
    }

    /**
     * 创建卡片图片使用的ImageLoader
     */
    public static FilterImageLoader newImageLoader(Context context) {
        // Public and static, so callers can build one loader with this setup and hand it to
        // several views through setImageLoader.
        return FilterImageLoader.newInstance(context, true, 0, 64, 100, R.drawable.myapp_frame);
    }
}
