/*
 * Wraps the process-wide Universal Image Loader in static methods with three option sets: default
 * (cached, plain), round (cached, rounded corners) and no-cache (downsampled RGB_565, optionally
 * rounded). init configures the loader with library defaults, builds default options with
 * placeholder id 0 and turns the fade-in listener off; it must run before any display call. Round
 * options are built lazily on first use, while no-cache options exist only after
 * setNoCacheOptions. Display methods take an ImageView, a listener alone for view-less loading, or
 * both, and a caller-supplied listener replaces the fade-in one.
 */
package com.prividor.edu.core.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.prividor.edu.core.R;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageHelper {

	private static ImageLoader mImageLoader = null;
	private static DisplayImageOptions mDefaultOptions = null;
	private static DisplayImageOptions mRoundOptions = null;
	private static DisplayImageOptions mNoCacheOptions = null;

	private static SimpleImageLoadingListener mListener = null;

	public static int mDefaultRadius = 50;

	public static void init(Context context) {
		initImageLoader(context);
		setDefaultOptions(0);
		setFirstLoadAnimate(false);
	}

	public static void initImageLoader(Context context) {
		// The null check makes repeated calls no-ops, so this class configures the loader only
		// once.
		if (mImageLoader == null) {
			mImageLoader = ImageLoader.getInstance();
			mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	public static ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public static void setDefaultOptions(int loadingImage) {

		// Negative resource ids are clamped to 0, the same value init passes.
		if (loadingImage < 0) {
			loadingImage = 0;
		}

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(loadingImage)
				.showImageForEmptyUri(loadingImage).showImageOnFail(loadingImage);

		mDefaultOptions = builder.build();
	}

	/**
	 * Read only when round options are built lazily, so a change after the first round display has
	 * no effect unless setRoundOptions runs again.
	 */
	public static void setDefaultRadius(int radius) {
		mDefaultRadius = radius;
	}

	public static void setRoundOptions(int loadingImage, int radius) {

		if (loadingImage < 0) {
			loadingImage = 0;
		}

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(loadingImage)
				.showImageForEmptyUri(loadingImage).showImageOnFail(loadingImage);

		builder.displayer(new RoundedBitmapDisplayer(radius));

		mRoundOptions = builder.build();
	}

	public static void setNoCacheOptions(int loadingImage, int radius) {

		if (loadingImage < 0) {
			loadingImage = 0;
		}

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingImage)
				.showImageForEmptyUri(loadingImage)
				.showImageOnFail(loadingImage).cacheInMemory(false)
				.cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT);

		// A positive radius rounds the corners; zero or a negative value falls back to the
		// library's default displayer.
		if (radius > 0) {
			builder.displayer(new RoundedBitmapDisplayer(radius));
		} else {
			builder.displayer(DefaultConfigurationFactory.createBitmapDisplayer());
		}

		mNoCacheOptions = builder.build();
	}

	/**
	 * Animation is on exactly when a fade-in listener instance exists.
	 */
	public static boolean isFirstLoadAnimate() {
		return mListener != null;
	}

	public static void setFirstLoadAnimate(boolean animate) {
		if (animate) {
			// A new listener shares the static displayedImages list, so URIs that already faded in
			// stay recorded when animation is turned off and on again.
			mListener = new AnimateFirstDisplayListener();
		} else {
			mListener = null;
		}
	}

	public static void dispalyImageForGrideView(String url, ImageView view) {

		mImageLoader.cancelDisplayTask(view);

		// This overload passes no options, so the loader's configured default options apply. The
		// false argument tells ImageViewAware not to check the view's actual measured size.
		mImageLoader.displayImage(url, new ImageViewAware(view, false),
				mListener);

	}

	public static void displayImage(final String url, ImageView view) {
		mImageLoader.displayImage(url, view, mDefaultOptions, mListener);
	}

	public static void displayImage(final String url, ImageLoadingListener listener) {
		// Without a view, the bitmap is delivered only to the listener's callbacks.
		mImageLoader.loadImage(url, mDefaultOptions, listener);
	}

	public static void displayImage(final String url, ImageView view,
			ImageLoadingListener listener) {
		mImageLoader.displayImage(url, view, mDefaultOptions, listener);
	}

	/**
	 * 圆角图片
	 * 
	 * @param url
	 *            图片路径
	 * @param view
	 *            显示图片的控件
	 */
	public static void displayRoundImage(final String url, ImageView view) {

		// Built on first use with the sys_default drawable and mDefaultRadius, which is 50 unless
		// changed.
		if (mRoundOptions == null) {
			setRoundOptions(R.drawable.sys_default, mDefaultRadius);
		}

		mImageLoader.displayImage(url, view, mRoundOptions, mListener);
	}
	
	public static void displayRoundImage(final String url, ImageLoadingListener listener) {
		if (mRoundOptions == null) {
			setRoundOptions(R.drawable.sys_default, mDefaultRadius);
		}
		mImageLoader.loadImage(url, mRoundOptions, listener);
	}
	
	public static void displayRoundImage(final String url, ImageView view,
			ImageLoadingListener listener) {

		if (mRoundOptions == null) {
			setRoundOptions(R.drawable.sys_default, mDefaultRadius);
		}

		mImageLoader.displayImage(url, view, mRoundOptions, listener);
	}

	public static void displayNoCacheImage(final String url, ImageView view) {
		// Requires setNoCacheOptions to have been called first, because mNoCacheOptions starts as
		// null.
		mImageLoader.displayImage(url, view, mNoCacheOptions, mListener);
	}
	
	public static void displayNoCacheImage(final String url, ImageLoadingListener listener) {
		mImageLoader.loadImage(url, mNoCacheOptions, listener);
	}

	public static void displayNoCacheImage(final String url, ImageView view,
			ImageLoadingListener listener) {
		mImageLoader.displayImage(url, view, mNoCacheOptions, listener);
	}

	public static void cancelDisplayTask(ImageView view) {
		mImageLoader.cancelDisplayTask(view);
	}

	public static void clearMemoryCache() {
		mImageLoader.clearMemoryCache();
	}
	
	public static void clearDiskCache() {
		mImageLoader.clearDiskCache();
	}

	public static void clearCache() {
		mImageLoader.clearMemoryCache();
		mImageLoader.clearDiskCache();
		// The list is cleared only while animation is on; when it is off, any recorded URIs
		// remain.
		if (mListener != null) {
			AnimateFirstDisplayListener.displayedImages.clear();
		}
	}

	public static File getDiskCacheDirectory() {
		// Returns the directory of the disk cache chosen by the loader's configuration.
		return mImageLoader.getDiskCache().getDirectory();
	}
	
	public static MemoryCache getMemoryCache() {
		return mImageLoader.getMemoryCache();
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and shared by every listener instance; contains scans the list linearly.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// For example, the first completed load of URI A fades in over 500 ms and records
				// A, and later loads of A appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
