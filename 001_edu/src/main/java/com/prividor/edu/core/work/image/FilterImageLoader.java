/*
 * Displays images inside a frame: each picture, downloaded or local, is clipped against
 * mFilterImage, a frame bitmap built once in the constructor from the display type, and then set
 * on an ImageView. The display type, fixed at construction, picks both the frame and the clipping
 * method used by displayBitmap. When no image is available, a placeholder is decoded, clipped once
 * and cached: the system default for default types, a sex-specific head for head types. As an
 * ImageLoadingListener it shows that placeholder when loading starts and the clipped download when
 * loading completes; freeImages releases the frame and every cached bitmap.
 */
package com.prividor.edu.core.work.image;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.image.ImageHelper;
import com.prividor.edu.core.common.util.FileUtils;
import com.prividor.edu.core.work.conf.Configuration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.InputStream;

public class FilterImageLoader implements ImageLoadingListener {
	
	/**
	 * Types 1 and 2 take their frame drawable and size from the caller; the rest use fixed frames
	 * chosen in createFilterImage.
	 */
	public static final int DISPLAY_TYPE_DEFAULT_CUSTOM = 1;
	public static final int DISPLAY_TYPE_HEAD_CUSTOM = 2;
	public static final int DISPLAY_TYPE_DEFAULT_LIST = 3;
	public static final int DISPLAY_TYPE_DEFAULT_INFO = 4;
	public static final int DISPLAY_TYPE_DEFAULT_MYAPP = 5;
	public static final int DISPLAY_TYPE_HEAD_HOME = 6;
	public static final int DISPLAY_TYPE_HEAD_LIST = 7;
	public static final int DISPLAY_TYPE_HEAD_INFO = 8;
	public static final int DISPLAY_TYPE_HEAD_PAGE = 9;
	
	public static FilterImageLoader newInstance(Context context, boolean defaultImage, int sex, int frame_width, int frame_height, int resource) {
		// A true defaultImage selects the system placeholder and loadDefaultImage; false selects
		// sex-based head placeholders and loadHeadImage.
		int type = defaultImage ? DISPLAY_TYPE_DEFAULT_CUSTOM : DISPLAY_TYPE_HEAD_CUSTOM;
		return new FilterImageLoader(context, type, sex, frame_width, frame_height, resource);
	}
	
	public static FilterImageLoader newInstance(Context context, boolean defaultImage, int frame_width, int frame_height, int resource) {
		int type = defaultImage ? DISPLAY_TYPE_DEFAULT_CUSTOM : DISPLAY_TYPE_HEAD_CUSTOM;
		// This overload and the two-argument one read the sex from the stored user info at
		// creation time.
		int sex = Configuration.getUserInfo().sex;
		return new FilterImageLoader(context, type, sex, frame_width, frame_height, resource);
	}
	
	public static FilterImageLoader newInstance(Context context, int type, int sex) {
		// Types 3 to 9 ignore these zero frame values.
		return new FilterImageLoader(context, type, sex, 0, 0, 0);
	}
	
	public static FilterImageLoader newInstance(Context context, int type) {
		int sex = Configuration.getUserInfo().sex;
		return new FilterImageLoader(context, type, sex, 0, 0, 0);
	}

	private Context mContext = null;
	private Resources mResources = null;
	
	private int mDisplayType = 0;
	private int mSex;
	
	/**
	 * Frame that every clip is done against; null after freeImages, or for a type with no case in
	 * createFilterImage.
	 */
	private Bitmap mFilterImage = null;
	/**
	 * Per-sex placeholder caches, filled on first need and then reused; mDefaultImage plays the
	 * same role for default types and local files.
	 */
	private Bitmap mManImage = null;
	private Bitmap mWomanImage = null;
	private Bitmap mHeadImage = null;
	private Bitmap mDefaultImage = null;
	
	public FilterImageLoader(Context context, int type, int sex, int frame_width, int frame_height, int resource) {
		mContext = context;
		mDisplayType = type;
		mSex = sex;
		mResources = mContext.getResources();
		// Must run after mDisplayType and mResources are set, since it switches on the type and
		// may decode from resources.
		createFilterImage(frame_width, frame_height, resource);
	}
	
	public void setSex(int sex) {
		// Only affects placeholders drawn afterwards; each sex keeps its own cached bitmap, so
		// switching back reuses the earlier one.
		mSex = sex;
	}
	
	public void displayImage(String imageUri, ImageView imageView) {
		ImageHelper.displayImage(imageUri, imageView, this);
	}

	/**
	 * The sex is set before loading because onLoadingStarted draws the placeholder from mSex.
	 */
	public void displayImage(int sex, String imageUri, ImageView imageView) {
		mSex = sex;
		ImageHelper.displayImage(imageUri, imageView, this);
	}

	public void displayBitmap(Bitmap loadedImage, ImageView imageView) {
		// Example: type 8 with a null bitmap and sex 1 decodes the woman head, center-clips it
		// with inset 3 against the 84x84 info frame, caches it in mWomanImage and shows it. A type
		// with no case here leaves the view unchanged.
		switch (mDisplayType) {
		case DISPLAY_TYPE_DEFAULT_CUSTOM:
			loadDefaultImage(imageView, loadedImage);
			break;
		case DISPLAY_TYPE_HEAD_CUSTOM:
			loadHeadImage(imageView, loadedImage);
			break;
		case DISPLAY_TYPE_DEFAULT_LIST:
			loadDefaultImage(imageView, loadedImage);
			break;
		case DISPLAY_TYPE_DEFAULT_INFO:
			loadDefaultImage(imageView, loadedImage);
			break;
		case DISPLAY_TYPE_DEFAULT_MYAPP:
			loadDefaultImage(imageView, loadedImage);
			break;
		case DISPLAY_TYPE_HEAD_HOME:
			loadInnerHeadImage(imageView, loadedImage);
			break;
		case DISPLAY_TYPE_HEAD_LIST:
			loadHeadImage(imageView, loadedImage);
			break;
		case DISPLAY_TYPE_HEAD_INFO:
			loadInnerHeadImage(imageView, loadedImage, 3);
			break;
		case DISPLAY_TYPE_HEAD_PAGE:
			loadHeadImage(imageView, loadedImage);
			break;
		}
	}
	
	public void displayLocalImage(String file, ImageView imageView) {
		// A null path shows nothing, and the view keeps its previous image.
		String path = FileUtils.getFileLocalUrl(file);
		if(path == null) return;
		ContentResolver resolver = mContext.getContentResolver();
		InputStream input = null;
		try {
			Uri uri = Uri.parse(path);
			// An open failure is swallowed and leaves input null, so the placeholder path below is
			// taken.
			input = resolver.openInputStream(uri);
		} catch (Exception e) {
		}
		Bitmap bitmap = null;
		if (input != null) {
			try {
				bitmap = BitmapFactory.decodeStream(input);
			} finally {
				try {
					input.close();
				} catch (Exception e) {
				}
			}
		}
		Bitmap tempBitmap = null;
		// A missing or undecodable file always shows the sys_default placeholder, even for head
		// display types, and shares the mDefaultImage cache with loadDefaultImage.
		if (bitmap == null) {
			if (mDefaultImage == null) {
				bitmap = BitmapFactory.decodeResource(mResources, R.drawable.sys_default);
				mDefaultImage = BitmapHelper.clipBitmap(bitmap, mFilterImage);
			}
			tempBitmap = mDefaultImage;
		} else {
			tempBitmap = BitmapHelper.clipBitmap(bitmap, mFilterImage);
		}
		imageView.setImageBitmap(tempBitmap);
	}


	/**
	 * Android cannot draw a recycled bitmap, so views still showing a cached placeholder must be
	 * given another image first; nothing rebuilds mFilterImage, so later displays pass a null
	 * frame to BitmapHelper.
	 */
	public void freeImages() {
		if (mFilterImage != null) {
			mFilterImage.recycle();
			mFilterImage = null;
		}
		if (mManImage != null) {
			mManImage.recycle();
			mManImage = null;
		}
		if (mWomanImage != null) {
			mWomanImage.recycle();
			mWomanImage = null;
		}
		if (mHeadImage != null) {
			mHeadImage.recycle();
			mHeadImage = null;
		}
		if (mDefaultImage != null) {
			mDefaultImage.recycle();
			mDefaultImage = null;
		}
		System.gc();
	}
	
	/**
	 * Custom types use the caller's drawable and size, and the head home type decodes head_frame
	 * at its natural size instead of building a nine-patch bitmap; fixed sizes such as 44x44 are
	 * passed to createNineBitmap as given.
	 */
	private void createFilterImage(int frame_width, int frame_height, int resource) {
		switch (mDisplayType) {
		case DISPLAY_TYPE_DEFAULT_CUSTOM:
			mFilterImage = BitmapHelper.createNineBitmap(mContext, resource, frame_width, frame_height);
			break;
		case DISPLAY_TYPE_HEAD_CUSTOM:
			mFilterImage = BitmapHelper.createNineBitmap(mContext, resource, frame_width, frame_height);
			break;
		case DISPLAY_TYPE_DEFAULT_LIST:
			mFilterImage = BitmapHelper.createNineBitmap(mContext, R.drawable.list_item_frame, 44, 44);
			break;
		case DISPLAY_TYPE_DEFAULT_INFO:
			mFilterImage = BitmapHelper.createNineBitmap(mContext, R.drawable.list_item_frame, 84, 84);
			break;
		case DISPLAY_TYPE_DEFAULT_MYAPP:
			mFilterImage = BitmapHelper.createNineBitmap(mContext, R.drawable.myapp_frame, 58, 58);
			break;
		case DISPLAY_TYPE_HEAD_HOME:
			mFilterImage = BitmapFactory.decodeResource(mResources, R.drawable.head_frame);
			break;
		case DISPLAY_TYPE_HEAD_LIST:
			mFilterImage = BitmapHelper.createNineBitmap(mContext, R.drawable.list_item_frame, 44, 44);
			break;
		case DISPLAY_TYPE_HEAD_INFO:
			mFilterImage = BitmapHelper.createNineBitmap(mContext, R.drawable.myinfo_head_frame, 84, 84);
			break;
		case DISPLAY_TYPE_HEAD_PAGE:
			mFilterImage = BitmapHelper.createNineBitmap(mContext, R.drawable.list_item_frame, 64, 64);
			break;
		}
	}
	
	private Bitmap getDefaultHeadImage() {
		int resid = R.drawable.head_default;
		switch (mSex) {
		case 0:
			resid = R.drawable.head_man_default;
			break;
		case 1:
			resid = R.drawable.head_woman_default;
			break;
		default:
			resid = R.drawable.head_default;
			break;
		}
		// Decodes a fresh bitmap on each call; callers invoke it only when the matching cache is
		// empty.
		return BitmapFactory.decodeResource(mResources, resid);
	}
	
	/**
	 * The placeholder is clipped once per instance, while loaded images are clipped anew on every
	 * call and never cached.
	 */
	private void loadDefaultImage(ImageView imageView, Bitmap loadedImage) {
		Bitmap tempBitmap = null;
		if (loadedImage == null) {
			if (mDefaultImage == null) {
				Bitmap defaultBitmap = BitmapFactory.decodeResource(mResources, R.drawable.sys_default);
				mDefaultImage = BitmapHelper.clipBitmap(defaultBitmap, mFilterImage);
			}
			tempBitmap = mDefaultImage;
		} else {
			tempBitmap = BitmapHelper.clipBitmap(loadedImage, mFilterImage);
		}
		imageView.setImageBitmap(tempBitmap);
	}
	
	private void loadInnerDefaultImage(ImageView imageView, Bitmap loadedImage) {
		Bitmap tempBitmap = null;
		if (loadedImage == null) {
			if (mDefaultImage == null) {
				Bitmap defaultBitmap = BitmapFactory.decodeResource(mResources, R.drawable.sys_default);
				mDefaultImage = BitmapHelper.clipInnerBitmapSide(defaultBitmap, mFilterImage);
			}
			tempBitmap = mDefaultImage;
		} else {
			tempBitmap = BitmapHelper.clipInnerBitmapSide(loadedImage, mFilterImage);
		}
		imageView.setImageBitmap(tempBitmap);
	}
	
	private void loadInnerDefaultImage(ImageView imageView, Bitmap loadedImage, int inner) {
		Bitmap tempBitmap = null;
		if (loadedImage == null) {
			if (mDefaultImage == null) {
				Bitmap defaultBitmap = BitmapFactory.decodeResource(mResources, R.drawable.sys_default);
				mDefaultImage = BitmapHelper.clipInnerBitmapCenter(defaultBitmap, mFilterImage, inner);
			}
			tempBitmap = mDefaultImage;
		} else {
			tempBitmap = BitmapHelper.clipInnerBitmapCenter(loadedImage, mFilterImage, inner);
		}
		imageView.setImageBitmap(tempBitmap);
	}
	
	/**
	 * Uses three caches keyed by sex (0 man, 1 woman, anything else generic), matching the choice
	 * made in getDefaultHeadImage.
	 */
	private void loadHeadImage(ImageView imageView, Bitmap loadedImage) {
		Bitmap tempBitmap = null;
		if (loadedImage == null) {
			switch (mSex) {
			case 0:
				if (mManImage == null) {
					mManImage = BitmapHelper.clipBitmap(getDefaultHeadImage(), mFilterImage);
				}
				tempBitmap = mManImage;
				break;
			case 1:
				if (mWomanImage == null) {
					mWomanImage = BitmapHelper.clipBitmap(getDefaultHeadImage(), mFilterImage);
				}
				tempBitmap = mWomanImage;
				break;
			default:
				if (mHeadImage == null) {
					mHeadImage = BitmapHelper.clipBitmap(getDefaultHeadImage(), mFilterImage);
				}
				tempBitmap = mHeadImage;
				break;
			}
		} else {
			tempBitmap = BitmapHelper.clipBitmap(loadedImage, mFilterImage);
		}
		imageView.setImageBitmap(tempBitmap);
	}
	
	/**
	 * Clips with clipInnerBitmapSide but shares the caches used by loadHeadImage; this stays
	 * consistent because an instance's type, and so its clip method, never changes.
	 */
	private void loadInnerHeadImage(ImageView imageView, Bitmap loadedImage) {
		Bitmap tempBitmap = null;
		if (loadedImage == null) {
			switch (mSex) {
			case 0:
				if (mManImage == null) {
					mManImage = BitmapHelper.clipInnerBitmapSide(getDefaultHeadImage(), mFilterImage);
				}
				tempBitmap = mManImage;
				break;
			case 1:
				if (mWomanImage == null) {
					mWomanImage = BitmapHelper.clipInnerBitmapSide(getDefaultHeadImage(), mFilterImage);
				}
				tempBitmap = mWomanImage;
				break;
			default:
				if (mHeadImage == null) {
					mHeadImage = BitmapHelper.clipInnerBitmapSide(getDefaultHeadImage(), mFilterImage);
				}
				tempBitmap = mHeadImage;
				break;
			}
		} else {
			tempBitmap = BitmapHelper.clipInnerBitmapSide(loadedImage, mFilterImage);
		}
		imageView.setImageBitmap(tempBitmap);
	}
	
	/**
	 * Used for the info type with inner 3, which is passed to clipInnerBitmapCenter for both the
	 * placeholder and the loaded image.
	 */
	private void loadInnerHeadImage(ImageView imageView, Bitmap loadedImage, int inner) {
		Bitmap tempBitmap = null;
		if (loadedImage == null) {
			switch (mSex) {
			case 0:
				if (mManImage == null) {
					mManImage = BitmapHelper.clipInnerBitmapCenter(getDefaultHeadImage(), 
							mFilterImage, inner);
				}
				tempBitmap = mManImage;
				break;
			case 1:
				if (mWomanImage == null) {
					mWomanImage = BitmapHelper.clipInnerBitmapCenter(getDefaultHeadImage(), 
							mFilterImage, inner);
				}
				tempBitmap = mWomanImage;
				break;
			default:
				if (mHeadImage == null) {
					mHeadImage = BitmapHelper.clipInnerBitmapCenter(getDefaultHeadImage(), 
							mFilterImage, inner);
				}
				tempBitmap = mHeadImage;
				break;
			}
		} else {
			tempBitmap = BitmapHelper.clipInnerBitmapCenter(loadedImage, mFilterImage, inner);
		}
		imageView.setImageBitmap(tempBitmap);
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// Passing null draws the type's placeholder while the download runs.
		if (view instanceof ImageView) {
			displayBitmap(null, (ImageView)view);
		}
	}

	/**
	 * Since failure and cancel do nothing, the placeholder drawn in onLoadingStarted remains.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (view instanceof ImageView) {
			// A null loadedImage here also falls back to the placeholder through displayBitmap.
			displayBitmap(loadedImage, (ImageView)view);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
}
