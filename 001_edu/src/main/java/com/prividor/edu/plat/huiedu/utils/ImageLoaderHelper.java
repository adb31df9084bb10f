/*
 * Acts as a Universal Image Loader listener that shows a placeholder drawable while an image
 * loads, then swaps in the bitmap and resizes the view to full width at the bitmap's aspect ratio.
 * The static factories choose the placeholder. newInstanceWithUser picks it from the user's sex
 * stored in Configuration. displayImage and displayRoundImage hand the URL and view to ImageHelper
 * with this instance as the listener, so the loader's callbacks come back to the methods below.
 */
package com.prividor.edu.plat.huiedu.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prividor.edu.core.common.image.ImageHelper;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.plat.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderHelper implements ImageLoadingListener {

    private int mDefaultResourceId;

    /**
     * Shared by all instances and assigned only by newInstance(int, Context).
     */
    private static Context cxt;
    public static ImageLoaderHelper newInstance(int resource,Context context) {

        cxt = context;
        return new ImageLoaderHelper(resource);
    }

    public static ImageLoaderHelper newInstanceWithDefault() {

        return new ImageLoaderHelper(R.drawable.sys_default);
    }

    public static ImageLoaderHelper newInstanceWithHead() {

        return new ImageLoaderHelper(R.drawable.head_default);
    }

    public static ImageLoaderHelper newInstanceWithUser() {
        int sexInt = R.drawable.head_default;
        int sex = Configuration.getUserSex();
        if (sex == 0) {
            sexInt = R.drawable.head_man_default;
        } else if (sex == 1) {
            sexInt = R.drawable.head_woman_default;
        }

        return new ImageLoaderHelper(sexInt);
    }

    /**
     * The argument replaces sys_default straight away, so the result shows r as its placeholder,
     * just as new ImageLoaderHelper(r) would.
     */
    public static ImageLoaderHelper newInstanceWithDefaultRound(int  r) {
        ImageLoaderHelper imageLoader = new ImageLoaderHelper(R.drawable.sys_default);
        imageLoader.setDefaultResourceId(r);
        return imageLoader;
    }

    public ImageLoaderHelper(int resource) {
        mDefaultResourceId = resource;
    }

    public void setDefaultResourceId(int resource) {
        mDefaultResourceId = resource;
    }

    /**
     * Uses the same mapping as newInstanceWithUser: 0 gives the man head and 1 the woman head. Any
     * other value, such as 2, falls back to head_default.
     */
    public void setSex(int sex) {
        switch (sex) {
            case 0:
                mDefaultResourceId = R.drawable.head_man_default;
                break;
            case 1:
                mDefaultResourceId = R.drawable.head_woman_default;
                break;
            default:
                mDefaultResourceId = R.drawable.head_default;
                break;
        }
    }

    public void displayImage(String url, ImageView imageView) {
        ImageHelper.displayImage(url, imageView, this);
    }

    public void displayRoundImage(String url, ImageView imageView) {
        ImageHelper.displayRoundImage(url, imageView, this);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // The callback receives a plain View, so the placeholder is set only when that view is an
        // ImageView.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(mDefaultResourceId);
        }
    }

    /**
     * Leaves the view unchanged, so a failed load keeps the placeholder set in onLoadingStarted.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (view instanceof ImageView) {
            // A completed load with no bitmap shows the placeholder again.
            if (loadedImage != null) {
                Resources resources = view.getContext().getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                float density = dm.density;
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                // Sets the width to match the parent and scales the height to the screen width.
                // For example, a 1080-pixel screen and an 800x600 bitmap give 1080*600/800 = 810
                // pixels.
                LinearLayout.LayoutParams mImgViewLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,  get_Image_heigth(screenWidth, loadedImage));
                ((ImageView) view).setImageBitmap(loadedImage);
                ((ImageView) view).setLayoutParams(mImgViewLayoutParams);
            } else {
                ((ImageView) view).setImageResource(mDefaultResourceId);
            }
        }
    }
    /**
     * 根据手机屏幕宽度和Bitmap宽高比例得出对应Bitmap的控件高度
     * */
    public static int get_Image_heigth(int screen_width,Bitmap bitmap){

        int image_width=bitmap.getWidth();
        int image_height=bitmap.getHeight();

        // Multiplies before dividing so integer division keeps precision, e.g. 720*300/400 = 540.
        // A bitmap of width 0 makes this throw ArithmeticException.
        return screen_width*image_height/image_width;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }


}
