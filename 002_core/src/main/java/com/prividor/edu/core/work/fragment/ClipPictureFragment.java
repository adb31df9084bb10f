/*
 * Decodes the picture at mPath, downsampled until its longer side is at most MAX_DECODE_SIZE, and
 * shows it in an inner ClipView. A Matrix in that view maps bitmap pixels to screen pixels. Touch
 * input edits the matrix: one finger translates it and a pinch scales it around the fingers' focus
 * point. clip renders the framed area through the same matrix. saveToFile writes that render as
 * JPEG, and getClicpCompressImageUri saves it to the cache directory, compresses it with
 * SiliCompressor and posts the resulting path to the SendUri callback. Saving needs the view to
 * have been created and laid out.
 */
package com.prividor.edu.core.work.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.prividor.edu.core.common.image.SiliCompressor;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops a picture: the picture can be moved with one finger and zoomed with two under a square
 * frame, and the part inside the frame is what gets saved.
 */
public class ClipPictureFragment extends HwStatusFragment<HwStatusFragment.OnFragmentStatusListener> {

    /** 图片解码的最大边长 */
    private static final int MAX_DECODE_SIZE = 1280;

    private String mPath;
    /** 裁剪框边长占界面宽度的比例 */
    private float mClipScale = 1.0f;
    private ClipView mClipView;
    private SendUri mSendUri;
    private Handler mHandler = new Handler();

    public static ClipPictureFragment newInstance(String path) {
        return newInstance(path, 1.0f);
    }

    /**
     * @param clipScale 裁剪框边长占界面宽度的比例，例如0.5为宽度的一半
     */
    public static ClipPictureFragment newInstance(String path, float clipScale) {
        ClipPictureFragment fragment = new ClipPictureFragment();
        fragment.mPath = path;
        fragment.mClipScale = clipScale;
        // Path and scale are also stored in the arguments, which survive when the system
        // re-creates the fragment without these fields. onCreateView reads them back and falls
        // back to the fields.
        Bundle args = new Bundle();
        args.putString("clip_path", path);
        args.putFloat("clip_scale", clipScale);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            mPath = args.getString("clip_path", mPath);
            mClipScale = args.getFloat("clip_scale", mClipScale);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mPath, options);
        options.inSampleSize = 1;
        // Example: for a 4000x3000 file, 4000/1 and 4000/2 both exceed 1280, and 4000/4 = 1000
        // does not, so inSampleSize is 4 and the bitmap decodes to about 1000x750. Doubling keeps
        // the value a power of two, which the decoder applies exactly.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // If the file cannot be decoded, the bitmap is null. ClipView then draws only the mask and
        // the frame, and clip returns null.
        mClipView = new ClipView(getActivity(), BitmapFactory.decodeFile(mPath, options));
        return mClipView;
    }

    /**
     * 将裁剪框内的图片保存为JPEG文件
     *
     * @return 保存成功时返回true
     */
    public boolean saveToFile(String path) {
        Bitmap bitmap = mClipView.clip();
        if (bitmap == null) {
            return false;
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                // The JPEG quality is 90. The stream is closed in finally even if compress throws,
                // and any exception from opening, writing or closing is reported as false.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 裁剪并压缩图片，压缩后的文件路径随后交给setOnSendUri设置的回调（保存失败时不回调）
     */
    public void getClicpCompressImageUri() {
        // The timestamp gives each crop its own file in the cache directory.
        File file = new File(getActivity().getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
        if (!saveToFile(file.getAbsolutePath())) {
            showToastMessage("保存文件失败");
            return;
        }
        // The callback receives the path returned by the compressor, not the path of the cache
        // file written above.
        final String path = SiliCompressor.compressImage(file.getAbsolutePath());
        // 在主线程的下一轮回调，这样调用之后再设置的回调也能收到
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSendUri != null) {
                    mSendUri.setOnSendUri(path);
                }
            }
        });
    }

    public void setOnSendUri(SendUri sendUri) {
        mSendUri = sendUri;
    }

    public interface SendUri {
        void setOnSendUri(String uri);
    }

    /**
     * 显示图片与裁剪框的视图
     */
    private class ClipView extends View implements ScaleGestureDetector.OnScaleGestureListener {
        private final Bitmap mBitmap;
        private final Matrix mMatrix = new Matrix();
        private final RectF mFrame = new RectF();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final ScaleGestureDetector mScaleDetector;
        private float mLastX, mLastY;

        ClipView(Context context, Bitmap bitmap) {
            super(context);
            mBitmap = bitmap;
            mScaleDetector = new ScaleGestureDetector(context, this);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The frame is a centred square whose side is the width share, capped by the height.
            // Example: with w=1080, h=1920 and mClipScale 0.5, the side is 540 and the frame spans
            // x 270 to 810 and y 690 to 1230.
            float side = Math.min(w * mClipScale, h);
            mFrame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
            if (mBitmap != null) {
                // 图片缩放到刚好盖住裁剪框，并居中
                float scale = Math.max(side / mBitmap.getWidth(), side / mBitmap.getHeight());
                mMatrix.setScale(scale, scale);
                // Example: a 1000x750 bitmap with side 540 gives scale max(0.54, 0.72) = 0.72, so
                // the picture is 720x540. It is moved by ((1080-720)/2, (1920-540)/2) = (180,
                // 690), so its shorter side exactly fills the frame. Each size change resets the
                // matrix, which discards earlier moves and zooms.
                mMatrix.postTranslate((w - mBitmap.getWidth() * scale) / 2, (h - mBitmap.getHeight() * scale) / 2);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mBitmap != null) {
                canvas.drawBitmap(mBitmap, mMatrix, mPaint);
            }
            // 裁剪框外半透明遮罩，框线为白色
            Paint paint = new Paint();
            // 0x99000000 is black at about 60% opacity. The four bands (above, below, left and
            // right of the frame) do not overlap, so the shade stays even.
            paint.setColor(0x99000000);
            canvas.drawRect(0, 0, getWidth(), mFrame.top, paint);
            canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), paint);
            canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, paint);
            canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, paint);
            paint.setColor(0xffffffff);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            canvas.drawRect(mFrame, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every event goes to the scale detector first. Panning below only happens while
            // exactly one pointer is down, so a pinch does not also translate the picture.
            mScaleDetector.onTouchEvent(event);
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
                // When pointer 0 lifts while two are down, the finger that stays is index 1, so
                // the last position is taken from it. Otherwise index 0 is used. Without this
                // reset, the next one-finger move would jump by the distance between the two
                // fingers.
                int index = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(index);
                mLastY = event.getY(index);
            } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
                mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                mLastX = event.getX();
                mLastY = event.getY();
                invalidate();
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            // Each step's factor is composed onto the current matrix around the focus point, so
            // zooming accumulates over the gesture.
            mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        /** 裁剪框内的图片，未显示或没有图片时为null */
        Bitmap clip() {
            if (mBitmap == null || mFrame.width() <= 0) {
                return null;
            }
            // The output has the frame's size in screen pixels, not bitmap pixels. Its resolution
            // therefore follows the display and the zoom level.
            Bitmap bitmap = Bitmap.createBitmap((int) mFrame.width(), (int) mFrame.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // White fills any part of the frame the picture does not cover, since the picture can
            // be dragged away from the frame.
            canvas.drawColor(0xffffffff);
            // Moving the origin to the frame's top-left corner and drawing with the same matrix
            // reproduces exactly what is on screen inside the frame.
            canvas.translate(-mFrame.left, -mFrame.top);
            canvas.drawBitmap(mBitmap, mMatrix, mPaint);
            return bitmap;
        }
    }
}
