/*
 * Sets up the process-wide Universal Image Loader with a disk cache in the app's own cache
 * directory, a frequency-limited memory cache and 5 s connect / 30 s read timeouts. It then shows
 * images with rounded corners and one placeholder used for the loading, empty and failed states.
 * newInstance runs init, which must happen before any display call. Each display first cancels the
 * view's earlier task, and clearCache empties both caches along with the record of URIs that have
 * already faded in.
 */
package com.prividor.edu.core.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CustomImageHelper {

	// 缓存内存
	private static final int MEMORY_CACHE = 5 * 1024 * 1024;

	// 缓存文件路径
	private static final String CACHE_DIR = "image-loader/cache";

	// 圆角
	private static final int CORNER_RADIUS_PIXELS = 20;

	// 缓存内存
	private static final int MEMORY_MAX_CACHE = 5 * 1024 * 1024;

	// 连接超时
	private static final int CONNECT_TIME_OUT = 5 * 1000;

	// 读写超时
	private static final int READ_TIME_OUT = 30 * 1000;

	// 缓存尺寸
	private static final int IMAGE_MAX_WIDHT = 128;
	private static final int IMAGE_MAX_HEIGHT = 128;

	private static CustomImageHelper helper = null;

	private ImageLoader mImageLoader;

	private DisplayImageOptions mOptions;
	private SimpleImageLoadingListener mListener;

	/**
	 * Static, so the cache directory is resolved once per process and reused by every later
	 * instance.
	 */
	private static File mCacheFile = null;

	public static CustomImageHelper newInstance(Context context,
			int loadingImage) {
		CustomImageHelper helper = new CustomImageHelper();
		helper.init(context, loadingImage, false);
		return helper;
	}

	public void init(Context context, int loadingImage, boolean first) {
		mImageLoader = ImageLoader.getInstance();

		// The fade-in listener is attached only when first is true; otherwise mListener stays null
		// and images appear without the extra fade.
		if (first) {
			mListener = new AnimateFirstDisplayListener();
		}

		if (mCacheFile == null) {
			mCacheFile = StorageUtils.getOwnCacheDirectory(context, CACHE_DIR);
		}

		// Bitmaps kept in memory are decoded to at most 128 x 128. Three loader threads run at
		// Thread.NORM_PRIORITY - 2, which is 3.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(IMAGE_MAX_WIDHT, IMAGE_MAX_HEIGHT)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.diskCache(new UnlimitedDiskCache(mCacheFile))
				.memoryCache(new UsingFreqLimitedMemoryCache(MEMORY_CACHE))
				.memoryCacheSize(MEMORY_MAX_CACHE)
				.denyCacheImageMultipleSizesInMemory()
				.imageDownloader(
						new BaseImageDownloader(context, CONNECT_TIME_OUT,
								READ_TIME_OUT)).build();

		// RGB_565 uses 2 bytes per pixel instead of 4, EXACTLY scales to the target size, and each
		// load starts after a 50 ms delay.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingImage)
				.showImageForEmptyUri(loadingImage)
				.showImageOnFail(loadingImage).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(50)
				.displayer(new RoundedBitmapDisplayer(CORNER_RADIUS_PIXELS))
				.build();

		mImageLoader.init(config);
	}

	public void displayImage(String url, ImageView view) {

		// Cancelling first drops any pending load for this view, so a view reused for another URL
		// receives only the latest image.
		mImageLoader.cancelDisplayTask(view);

		mImageLoader.displayImage(url, view, mOptions, mListener);

	}

	public void cancelDisplayTask(ImageView view) {
		mImageLoader.cancelDisplayTask(view);
	}

	public void clearCache() {
		mImageLoader.clearMemoryCache();
		mImageLoader.clearDiskCache();
		// Clearing the record makes every URI fade in again on its next load.
		AnimateFirstDisplayListener.displayedImages.clear();
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so all listener instances share it for the life of the process; contains scans
		 * the list linearly.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// For example, the first completed load of URI A fades in over 500 ms and records
				// A, and a later load of A shows without animation. A null bitmap records nothing.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
