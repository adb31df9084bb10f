/*
 * Static Bitmap helpers for Android: shaping an image by a template (figure) bitmap, stretching
 * images by repeating a centre column or row, drawing nine-patches at a size, taking view
 * snapshots, and scaling, cropping and rounding corners. The template methods treat a figure pixel
 * of value 0 as transparent. clipBitmap scales the source to the figure, clears the pixels outside
 * the figure's nonzero span in each row, then draws the figure on top. The clipInnerBitmap
 * variants first find the figure's inner frame with getClipInnerRect, fit the source into it and
 * combine both into a new bitmap. The resource-ID overloads only decode with BitmapFactory and
 * pass the results to the Bitmap versions; no state is kept between calls.
 */
package com.prividor.edu.core.common.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.prividor.edu.core.common.util.ScreenUtils;

/**
 * Description:Bitmap工具类
 * 
 */
public class BitmapHelper {

    /**
     * 获取View的背景位图，背景不是BitmapDrawable时返回null
     * 
     * @param view
     * 
     * @return
     */
    public static Bitmap getViewBackground(View view) {
        // A null background or any drawable that is not a BitmapDrawable fails the instanceof
        // test, so the method returns null.
        Drawable d = view.getBackground();
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        return null;
    }

    // ------------------------------------------------------------------------
    // * 函数 clipBitmap() 用于根据模板剪切图片，即将图片以模板的形状显示
    // ------------------------------------------------------------------------

    /**
     * 根据模板剪切原始图像的形状，超出左右区域则隐藏，之后可再调用
     * {@link #mergeBitmap(Bitmap, Bitmap) mergeBitmap()} 将模板作为前景绘制上去<br>
     * 采用左右检测的方式，采用 {@link #clipInnerBitmap(Context, int, int) 
     * clipInnerBitmap()} 可实现内部及左右检测方式
     * @param bm 原始图像位图
     * @param figure 模板位图
     * @return 剪切后的位图
     */
    public static Bitmap getClipBitmap(Bitmap bm, Bitmap figure) {
        // The output always takes the figure's size, so the source is stretched to match it
        // whatever its aspect ratio.
        int fw = figure.getWidth();
        int fh = figure.getHeight();
        Bitmap clip = Bitmap.createScaledBitmap(bm, fw, fh, true);
        // createScaledBitmap can hand back the same instance when the size already matches;
        // copying then leaves the caller's bitmap untouched and gives a mutable ARGB_8888 bitmap
        // that setPixel can write.
        if (clip == bm) {
            clip = bm.copy(Bitmap.Config.ARGB_8888, true);
        }
        clip.setHasAlpha(true); // 要剪切bitmap，必须先设置为true
        // Any exception from pixel access is printed, and the partly cleared bitmap is still
        // returned.
        try {
            for (int y = 0; y < fh; y++) {
                // For each row, clip pixels left of the figure's first nonzero pixel and right of
                // its last one are set to 0, while transparent holes inside the figure stay.
                // Example with fw 8 and row 0,0,5,5,5,0,0,0: the left scan stops at x 2 and clears
                // columns 0-1, and the right scan stops at x 4 and clears 5-7. An all-zero row is
                // cleared entirely.
                int x = 0;
                while (x < fw && figure.getPixel(x, y) == 0) x++;
                while (x > 0) clip.setPixel(--x, y, 0);
                x = fw -1;
                while (x > 0 && figure.getPixel(x, y) == 0) x--;
                while (x < fw -1) clip.setPixel(++x, y, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clip;
    }
    
    /**
     * 将前景图放入背景图之上，即把前景图作为背景图的层覆盖显示，需先对图像进行处理，即形状处理，先
     * {@link #getClipBitmap(Bitmap, Bitmap) 
     * getClipBitmap()},再调用函数 mergeBitmap()将模板作为前景绘制上去<br>
     * @param bottomBm 被覆盖的图像
     * @param topBm 覆盖的图像
     * @return 覆盖后的图像
     */
    public static Bitmap mergeBitmap(Bitmap bottomBm, Bitmap topBm) {
        // Draws onto bottomBm itself, so bottomBm must be mutable; it is changed in place and the
        // same instance is returned.
        Canvas canvas =new Canvas(bottomBm);
        Paint p = new Paint();
        p.setDither(true);
        p.setFilterBitmap(true);
        // Source and destination are the same rectangle, so topBm is drawn unscaled at the origin,
        // and any part beyond bottomBm's bounds is cut off.
        Rect dst = new Rect(0, 0, topBm.getWidth(), topBm.getHeight());
        canvas.drawBitmap(topBm, dst, dst, p);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        return bottomBm;
    }

    /**
     * 根据模板剪切图像的形状，即图片与模板重叠，最终显示模板图片，模板外的部分则隐藏，
     * 即剪切bitmap图像
     *
     * @param bm 原始图像
     * @param figure 模板
     * @return 剪切隐藏后的图像
     */
    public static Bitmap clipBitmap(Bitmap bm, Bitmap figure) {
        // The figure is drawn over the clipped image, so the template's own opaque pixels appear
        // in front of it.
        Bitmap clip = getClipBitmap(bm, figure);
        if (clip != null) mergeBitmap(clip, figure);
        return clip;
    }

    /**
     * 根据模板剪切图像的形状，即图片与模板重叠，最终显示模板图片，模板外的部分则隐藏，
     * 即剪切bitmap图像
     *
     * @param context 上下文环境
     * @param srcId 原始图像ID
     * @param figureId 模板ID
     * @return 剪切隐藏后的图像
     * @category {@link #clipBitmap(Bitmap, Bitmap)}
     */
    public static Bitmap clipBitmap(Context context, int srcId, int figureId) {
        Resources res = context.getResources();
        // Both resources are decoded again on every call; nothing is cached.
        Bitmap bm = BitmapFactory.decodeResource(res, srcId);
        Bitmap figure = BitmapFactory.decodeResource(res, figureId);
        return clipBitmap(bm, figure);
    }

    /**
     * 根据模板裁剪原始图像的形状，再将原始图像作为图片作为Drawable返回
     *
     * @param context 上下文环境
     * @param bm 原始图像
     * @param figure 模板
     * @return 裁剪后的图像
     * @category {@link #clipBitmap(Bitmap, Bitmap)}
     */
    public static BitmapDrawable clipDrawable(Context context, Bitmap bm, Bitmap figure) {
        Resources res = context.getResources();
        // The source reference is replaced by the clipped copy, and passing res lets the drawable
        // take the density of the context's resources.
        bm = clipBitmap(bm, figure);
        return new BitmapDrawable(res, bm);
    }

    /**
     * 根据模板裁剪原始图像的形状，再将原始图像作为图片作为Drawable返回
     *
     * @param context 上下文环境
     * @param bmId 原始图像ID
     * @param figureId 模板ID
     * @return 裁剪后的图像
     * @category {@link #clipBitmap(Bitmap, Bitmap)}
     */
    public static BitmapDrawable clipDrawable(Context context, int bmId, int figureId) {
        Resources res = context.getResources();
        Bitmap bm = BitmapFactory.decodeResource(res, bmId);
        Bitmap figure = BitmapFactory.decodeResource(res, figureId);
        bm = clipBitmap(bm, figure);
        return new BitmapDrawable(res, bm);
    }

    // ------------------------------------------------------------------------
    // * 函数 clipInnerBitmap() 用于根据模板剪切居中图片
    // ------------------------------------------------------------------------

    /**
     * 获取背景有效内容的范围，即有效区域
     * @param figure
     * @return 有效区域Rect
     */
    public static Rect getClipInnerRect(Bitmap figure) {
        // Whenever a scan fails to find a clean frame edge, the full figure rectangle is returned,
        // so callers always get a rect inside the figure.
        int fw = figure.getWidth();
        int fh = figure.getHeight();
        Rect ret = new Rect(0, 0, fw, fh);
        // bgColor becomes the first nonzero pixel on the middle row and is taken as the frame
        // colour; if that row is all 0 the full rect is returned.
        int bgColor = 0, fgColor, y = fh/2, x = 0;
        for (; x < fw; x++) {
            bgColor = figure.getPixel(x, y);
            if (bgColor != 0) break;
        }
        if (bgColor == 0) return ret;
        int xl = 0;
        boolean bBg = false, bFg = false;
        // Left scan: skip pixels until one equals bgColor, run through that colour, and stop at
        // the first differing pixel, which is the first inner column. Example row
        // 0,0,B,B,I,I,I,B,B,0 gives xl 4.
        while (xl < fw) {
            if (bFg) {
                fgColor = figure.getPixel(xl, y);
                if (fgColor != bgColor) break;
            } else {
                bBg = (figure.getPixel(xl, y) == bgColor);
                if (bBg) bFg = true;
            }
            xl++;
        }
        if (xl >= fw || !bFg) return ret;
        // The right scan mirrors this from the last column, giving xr 6 for the same row; xr has
        // to stay right of xl or the full rect is returned.
        int xr = fw-1;
        bFg = false;
        while (xr > 0 && xr > xl) {
            if (bFg) {
                fgColor = figure.getPixel(xr, y);
                if (fgColor != bgColor) break;
            } else {
                bBg = (figure.getPixel(xr, y) == bgColor);
                if (bBg) bFg = true;
            }
            xr--;
        }
        if (xr <= 0 || xr <= xl || !bFg) return ret;
        
        // Top and bottom are found the same way down the middle column, still matched against the
        // colour sampled from the middle row.
        int yt = 0;
        x = fw/2;
        bFg = false;
        while (yt < fh) {
            if (bFg) {
                fgColor = figure.getPixel(x, yt);
                if (fgColor != bgColor) break;
            } else {
                bBg = (figure.getPixel(x, yt) == bgColor);
                if (bBg) bFg = true;
            }
            yt++;
        }
        if (yt >= fh || !bFg) return ret;
        int yb = fh-1;
        bFg = false;
        while (yb > 0 && yb > yt) {
            if (bFg) {
                fgColor = figure.getPixel(x, yb);
                if (fgColor != bgColor) break;
            } else {
                bBg = (figure.getPixel(x, yb) == bgColor);
                if (bBg) bFg = true;
            }
            yb--;
        }
        if (yb <= 0 || yb <= yt || !bFg) return ret;
        // Right and bottom are exclusive, hence the +1; for the example row the rect covers
        // columns 4 to 6, a width of 3.
        ret.set(xl, yt, xr+1, yb+1);
        return ret;
    }
    
    /**
     * 根据模板裁剪原始图片的上下左右区域，图片居中显示
     * @param bm 原始图像
     * @param figure 模板
     * @param innerDegree 裁剪内侧距离
     * @return 裁剪后的图片
     */
    public static Bitmap clipInnerBitmapCenter(Bitmap bm, Bitmap figure, int innerDegree) {
        int fw = figure.getWidth();
        int fh = figure.getHeight();
        // 获取模板有效内容范围
        Rect figureRect = getClipInnerRect(figure);
        // The source is scaled to the inner rect's size, not the whole figure, so it fills only
        // the frame's opening.
        int sw = figureRect.width(), sh = figureRect.height();
        int fxm, xsm;
        // 左右裁剪
        Bitmap clip = Bitmap.createScaledBitmap(bm, sw, sh, true);
        if (clip == bm) {
            clip = bm.copy(Bitmap.Config.ARGB_8888, true);
        }
        clip.setHasAlpha(true); // 要剪切bitmap，必须先设置为true
        try {
            // fxm is the inner rect's middle column in figure coordinates and xsm the matching
            // clip column. Both walks move the two indices together, so the clip column always
            // equals the figure column minus figureRect.left.
            fxm = (figureRect.right + figureRect.left) / 2;
            xsm = sw/2;
            int xs, xf, ys = 0, cnt = 0;
            // ys counts clip rows in step with the figure rows of the inner rect.
            for (int yf = figureRect.top; yf < figureRect.bottom; yf++) {
                // 向左检测
                xf = fxm;
                // Walking outward from the centre, cnt counts the nonzero figure pixels met, and
                // once it passes innerDegree every further clip pixel on that side is cleared.
                // With innerDegree 2, the first two nonzero pixels leave the image, and the third
                // and everything past it are cleared.
                xs = xsm;
                cnt = 0;
                while (xf >= figureRect.left && xs >= 0) {
                    if (cnt > innerDegree) {
                        clip.setPixel(xs, ys, 0);
                    } else if (figure.getPixel(xf, yf) != 0) {
                        // A nonzero pixel right at the starting column pushes cnt past the limit
                        // at once, so the whole half-row from the centre outward is cleared.
                        cnt = (xf == fxm)? innerDegree + 1 : cnt + 1;
                        if (cnt > innerDegree) clip.setPixel(xs, ys, 0);
                    }
                    xf--; xs--;
                }
                // 向右检测
                xf = fxm + 1;
                // The right walk starts one column right of centre, so the centre column is
                // handled only by the left walk.
                xs = xsm + 1;
                cnt = 0;
                while (xf <= figureRect.right && xs < sw) {
                    if (cnt > innerDegree) {
                        clip.setPixel(xs, ys, 0);
                    } else if (figure.getPixel(xf, yf) != 0) {
                        cnt = (xf == fxm + 1)? innerDegree + 1 : cnt + 1;
                        if (cnt > innerDegree) clip.setPixel(xs, ys, 0);
                    }
                    xf++; xs++;
                }
                ys++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //合并
        Bitmap merge = Bitmap.createBitmap(fw, fh, Bitmap.Config.ARGB_8888);
        Canvas canvas =new Canvas(merge);
        Paint p = new Paint();
        p.setDither(true);
        p.setFilterBitmap(true);
        Rect src = new Rect(0, 0, sw, sh);
        canvas.drawBitmap(clip, src, figureRect, p);
        // figureRect is reused as the full bounds, which is only allowed after the first draw has
        // used it as the destination.
        figureRect.set(0, 0, fw, fh);
        canvas.drawBitmap(figure, figureRect, figureRect, p);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        return merge;
    }

    /**
     * 根据模板裁剪原始图片的左右区域，图片居中显示
     * @param bm 原始图像
     * @param figure 模板
     * @return 裁剪后的图像
     */
    public static Bitmap clipInnerBitmapSide(Bitmap bm, Bitmap figure) {
        int fw = figure.getWidth();
        int fh = figure.getHeight();
        Rect figureRect = getClipInnerRect(figure);
        int sw = figureRect.width(), sh = figureRect.height();
        // 左右裁剪
        Bitmap clip = Bitmap.createScaledBitmap(bm, sw, sh, true);
        if (clip == bm) {
            clip = bm.copy(Bitmap.Config.ARGB_8888, true);
        }
        clip.setHasAlpha(true); // 要剪切bitmap，必须先设置为true
        try {
            int xfl, xfr, xs, ys = 0;
            // On each inner row, figure pixels of value 0 from the left edge inward clear clip
            // pixels only once they reach figureRect.left, so the clip column is the figure column
            // minus left. Example with left 2 and zeros at columns 0-3: columns 0-1 are skipped,
            // and 2-3 clear clip columns 0-1.
            for (int yf = figureRect.top; yf < figureRect.bottom; yf++) {
                xfl = 0; xs = 0;
                while (xfl < figureRect.right && figure.getPixel(xfl, yf) == 0) {
                    // 只比较裁剪的内侧区域
                    if (xfl >= figureRect.left) clip.setPixel(xs++, ys, 0);
                    xfl++;
                }
                // From the right, zero pixels clear clip columns from sw-1 inward, counting only
                // figure columns left of figureRect.right; the scan stops at a nonzero pixel or at
                // xfl, so the two sides never cross.
                xfr = fw -1; xs = sw -1;
                while (xfr > xfl && figure.getPixel(xfr, yf) == 0) {
                    if (xfr < figureRect.right) clip.setPixel(xs--, ys, 0);
                    xfr--;
                }
                ys++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //合并
        Bitmap merge = Bitmap.createBitmap(fw, fh, Bitmap.Config.ARGB_8888);
        Canvas canvas =new Canvas(merge);
        Paint p = new Paint();
        p.setDither(true);
        p.setFilterBitmap(true);
        Rect src = new Rect(0, 0, sw, sh);
        canvas.drawBitmap(clip, src, figureRect, p);
        figureRect.set(0, 0, fw, fh);
        canvas.drawBitmap(figure, figureRect, figureRect, p);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        return merge;
    }

    
    /**
     * 根据模板裁剪原始图片的图像，主要裁剪左右区域，如果需要裁剪内侧区域，则需加上第四个参数
     * @param bmId 原始图像ID
     * @param figureId 模板ID
     * @return 裁剪后的图像
     */
    public static Bitmap clipInnerBitmap(Context context, int bmId, int figureId) {
        // This overload gives the side clipping only; the overload with innerDegree gives the
        // centre-out clipping.
        Resources res = context.getResources();
        Bitmap bm = BitmapFactory.decodeResource(res, bmId);
        Bitmap figure = BitmapFactory.decodeResource(res, figureId);
        return clipInnerBitmapSide(bm, figure);
    }

    /**
     * 根据模板裁剪原始图片的图像，整体左右和内侧同时裁剪
     * @param bmId 原始图像ID
     * @param figureId 模板ID
     * @param innerDegree 裁剪内侧距离
     * @return 裁剪后的图像
     */
    public static Bitmap clipInnerBitmap(Context context, int bmId, int figureId, int innerDegree) {
        Resources res = context.getResources();
        Bitmap bm = BitmapFactory.decodeResource(res, bmId);
        Bitmap figure = BitmapFactory.decodeResource(res, figureId);
        return clipInnerBitmapCenter(bm, figure, innerDegree);
    }

    // ------------------------------------------------------------------------
    // * 将视图（通常为VIEW类）转换成bitmap图像，再通过 {@link #clipBitmap(Context, int, int) 
    // * clipBitmap()} 剪切方法处理之后，再放入到View背景中
    // ------------------------------------------------------------------------

    /**
     * 从视图获取bitmap图像<br>
     * 获取之后通过 {@link #clipBitmap(Context, int, int) 
     * clipBitmap()} 剪切方法处理之后，再放入到View背景中
     *
     * @param view
     * @return Bitmap
     * @category {@link #clipBitmap(Context, int, int)}
     */
    public static Bitmap getViewBitmap(View view) {
        // The view is measured with UNSPECIFIED specs so it takes the size it wants, then laid out
        // at the origin, so even a view that was never laid out has a size before the cache is
        // built.
        view.setDrawingCacheEnabled(true);
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());  
        view.buildDrawingCache(true);
        // The cache bitmap is copied before the cache is disabled, because disabling it can
        // release that bitmap; the caller gets an independent copy.
        Bitmap bm = Bitmap.createBitmap(view.getDrawingCache());  
        view.setDrawingCacheEnabled(false);  
        return bm;
    }

    // ------------------------------------------------------------------------
    // * 函数 createNineBitmap() 用于将点九图按指定宽高（dp）拉伸生成图像
    // ------------------------------------------------------------------------

    /**
     * 根据点九图创建指定宽高的位图
     * @param context
     * @param bm 点九图
     * @param outWidth 输出图像宽(dp)
     * @param outHeight 输出图像高(dp)
     * @return 生成的图像
     */
    public static Bitmap createNineBitmap(Context context, Bitmap bm, int outWidth, int outHeight) {
        // outWidth and outHeight are in dp and are turned into pixels through ScreenUtils with the
        // context's density.
        float density = ScreenUtils.getDensity(context);
        int dw = ScreenUtils.dpToPx(density, outWidth);
        int dh = ScreenUtils.dpToPx(density, outHeight);
        Bitmap output = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888); // 生成图像

        // The NinePatch is built from the bitmap's own chunk data, so bm must carry nine-patch
        // chunk info; drawing into the output rect stretches its stretchable areas to the pixel
        // size.
        NinePatch np = new NinePatch(bm, bm.getNinePatchChunk(), null);
        Canvas canvas = new Canvas(output);
        np.draw(canvas, new Rect(0, 0, dw, dh));   // 在画布上绘制输出图像
        canvas.save();
        return output;
    }

    /**
     * 根据点九图资源创建指定宽高的位图
     * @param context
     * @param resId 图片资源ID
     * @param outWidth 输出图像宽(dp)
     * @param outHeight 输出图像高(dp)
     * @return 生成的图像
     */
    public static Bitmap createNineBitmap(Context context, int resId, int outWidth, int outHeight) {
        // Same steps as the Bitmap overload, run after decoding the resource.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resId);
        float density = ScreenUtils.getDensity(context);
        int dw = ScreenUtils.dpToPx(density, outWidth);
        int dh = ScreenUtils.dpToPx(density, outHeight);
        Bitmap output = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888); //生成图像
        NinePatch np = new NinePatch(bm, bm.getNinePatchChunk(), null);
        Canvas canvas = new Canvas(output);
        np.draw(canvas, new Rect(0, 0, dw, dh));
        canvas.save();
        return output;
    }

    // ------------------------------------------------------------------------
    // * 函数 repeatBitmap() 用于重复水平扩展图像
    // ------------------------------------------------------------------------

    /**
     * 取指定行区间，在中心线处横向重复输出图像<br>
     * 区间无效时使用整幅图像
     * @param bm 原始图像
     * @param mx 中心线
     * @param outWidth 输出宽度
     * @param repeatTop 区间起始行
     * @param repeatBottom 区间结束行
     * @return 横向重复后的图像
     * @category {@link #repeatBitmap(Bitmap, int, int, int, int)}
     */
    public static Bitmap repeatXBitmap(Bitmap bm, int mx, int outWidth, int repeatTop, int repeatBottom) {
        int osw = bm.getWidth();
        int osh = bm.getHeight();
        // A valid range needs repeatBottom greater than repeatTop and includes both rows;
        // otherwise all osh rows are used, which is how callers passing 0, 0 get the whole image.
        int oh = (repeatBottom > repeatTop)? (repeatBottom - repeatTop + 1) : osh;
        // 获取原始图像像素数组
        int[] orgColors = new int[osw * oh];
        // Only the chosen rows are read, packed with stride osw, so row oy of orgColors starts at
        // oy*osw.
        bm.getPixels(orgColors, 0, osw, 0, (repeatBottom > repeatTop)? repeatTop : 0, osw, oh);

        int sxm = 0, ow = outWidth;
        int oxm = 0, ox = 0, oy = 0;
        int x, end;
        int[] colors = new int[ow * oh];
        for (; oy < oh; oy++) {
            oxm = oy * osw;
            sxm = oy * ow;
            // Each output row is its source row with column mx stretched. Example: osw 10, mx 5,
            // outWidth 20 gives end 16, so output 0-4 copies source 0-4, 5-15 repeats source
            // column 5, and 16-19 copies source 6-9.
            int k = orgColors[oxm + mx];
            for (x = 0; x < mx; x++) colors[sxm + x] = orgColors[oxm + x]; // 输出左侧颜色
            end = ow-(osw-mx-1);
            for (x = mx; x < end; x++) colors[sxm + x] = k; // 输出中间重复颜色
            for (x = end, ox = mx + 1; x < ow; x++, ox++) colors[sxm + x] = orgColors[oxm + ox]; // 输出右侧颜色
        }
        // The result's height is the row count of the chosen range, not the full source height.
        return Bitmap.createBitmap(colors, outWidth, oh, Bitmap.Config.ARGB_8888);
    }

    /**
     * 取指定行区间横向重复输出图像，
     * 区间通过repeatTop开始，通过repeatBottom结束，<br>
     * 重复位置为原始宽度一半
     * @param bm 原始图像
     * @param outWidth 输出宽度
     * @param repeatTop 区间起始行
     * @param repeatBottom 区间结束行
     * @return 横向重复后的图像
     * @category {@link #repeatBitmap(Bitmap, int, int, int, int)}
     */
    public static Bitmap repeatXBitmap(Bitmap bm, int outWidth, int repeatTop, int repeatBottom) {
        return repeatXBitmap(bm, bm.getWidth()/2, outWidth, repeatTop, repeatBottom);
    }

    /**
     * 取底部clipHeight行横向重复输出图像，
     * 区间从（height-clipHeight）开始到最后一行结束，<br>
     * 重复位置为原始宽度一半
     * @param bm 原始图像
     * @param outWidth 输出宽度
     * @param clipHeight 底部区间的行数
     * @return 横向重复后的图像
     * @category {@link #repeatBitmap(Bitmap, int, int, int, int)}
     */
    public static Bitmap repeatXBitmapFromBottom(Bitmap bm, int outWidth, int clipHeight) {
        int repeatBottom = bm.getHeight()- 1;
        // Takes the last clipHeight rows; a 20-row image with clipHeight 3 uses rows 17 to 19.
        int repeatTop = repeatBottom - clipHeight + 1;
        return repeatXBitmap(bm, bm.getWidth()/2, outWidth, repeatTop, repeatBottom);
    }

    /**
     * 对整幅图像横向重复输出，重复位置为原始宽度一半
     * @param bm 原始图像
     * @param outWidth 输出宽度
     * @return 横向重复后的图像
     * @category {@link #repeatBitmap(Bitmap, int, int, int, int)}
     */
    public static Bitmap repeatXBitmap(Bitmap bm, int outWidth) {
        return repeatXBitmap(bm, bm.getWidth()/2, outWidth, 0, 0);
    }

    /**
     * 对整幅图片资源横向重复输出，重复位置为原始宽度一半
     * @param context 上下文环境
     * @param resId 图片资源ID
     * @param outWidth 输出宽度
     * @return 横向重复后的图像
     * @category {@link #repeatBitmap(Bitmap, int, int, int, int)}
     */
    public static Bitmap repeatXBitmap(Context context, int resId, int outWidth) {
        Resources res = context.getResources();
        Bitmap bm = BitmapFactory.decodeResource(res, resId);
        return repeatXBitmap(bm, bm.getWidth()/2, outWidth, 0, 0);
    }


    /**
     * 在横向中心线处重复颜色，在纵向中心线以下重复该行，拉伸输出图像，
     * 输出宽高不小于原始图像宽高
     * @param bm 原始图像
     * @param mx 横向中心线
     * @param outWidth 输出宽度
     * @param my 纵向中心线
     * @param outHeight 输出高度
     * @return 拉伸后的图像
     * @category {@link #repeatXBitmap(Bitmap, int, int, int, int)}
     */
    public static Bitmap repeatBitmap(Bitmap bm, int mx, int outWidth, int my, int outHeight) {
        int osw = bm.getWidth();
        int osh = bm.getHeight();
        // 获取原始图像像素数组
        int[] orgColors = new int[osw * osh];
        bm.getPixels(orgColors, 0, osw, 0, 0, osw, osh);

        // The output size never drops below the source size in either direction.
        int sxm = 0, sym = 0, oh = (outHeight < osh)? osh : outHeight;
        int ow = (osw > outWidth)? osw : outWidth;
        // h is the last output row that repeats row my. Example: osh 10, my 5, outHeight 16 gives
        // h 11, so rows 0-5 come from source 0-5, rows 6-11 copy output row 5, and rows 12-15 take
        // source 6-9.
        int h = oh - osh + my;
        int ox = 0, oy = 0;
        int x, end, iCnt = 0;
        int[] colors = new int[ow * oh];
        for (; oy < oh; oy++) {
            sxm = oy * ow;
            // Row my is already built because rows are filled top down, so this copy depends on
            // that order.
            if (oy > my && oy <= h) {
                // 在中间区间内重复拉伸输出
                System.arraycopy(colors, my*ow, colors, sxm, ow);
            } else {
                // iCnt walks the source rows in order and moves forward only on rows that are not
                // repeated, so the rows after the stretch resume at source row my+1.
                sym = iCnt * osw;
                iCnt++;
                int k = orgColors[sym + mx];
                for (x = 0; x < mx; x++) colors[sxm + x] = orgColors[sym + x]; // 输出左侧颜色
                end = ow-(osw-mx-1);
                for (x = mx; x < end; x++) colors[sxm + x] = k; // 输出中间重复颜色
                for (x = end, ox = mx + 1; x < ow; x++, ox++) colors[sxm + x] = orgColors[sym + ox]; // 输出右侧颜色
            }
        }
        return Bitmap.createBitmap(colors, ow, oh, Bitmap.Config.ARGB_8888);
    }

    /**
     * 在中心位置重复拉伸输出图像，中心位置取原始宽高的一半
     * @param bm 原始图像
     * @param outWidth 输出区域宽
     * @param outHeight 输出区域高
     * @return 拉伸填充后的图像
     * @category {@link #repeatBitmap(Bitmap, int, int, int, int)}
     */
    public static Bitmap repeatBitmap(Bitmap bm, int outWidth, int outHeight) {
        return repeatBitmap(bm, bm.getWidth()/2, outWidth, bm.getHeight()/2, outHeight);
    }


    public static int getBitmapSize(Bitmap bitmap) {
        // Byte size of the pixel buffer: row stride times height. A 100-wide ARGB_8888 bitmap has
        // 400 row bytes, so 50 rows give 20000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public static Bitmap getScaled(Bitmap bm, int sidePx, boolean inscribe) {
        float width = bm.getWidth();
        float height = bm.getHeight();
        float scaleWidth = ((float) sidePx) / width;
        float scaleHeight = ((float) sidePx) / height;
        // inscribe picks the smaller factor, so the result fits inside a sidePx square; otherwise
        // the larger factor makes it cover that square. Example: 200x100 with sidePx 100 gives
        // 100x50 when inscribed and 200x100 otherwise.
        float scale = inscribe ? Math.min(scaleWidth, scaleHeight) : Math
                .max(scaleWidth, scaleHeight);
        width *= scale;
        height *= scale;
        // The int casts truncate, so a side can come out just below the exact scaled value.
        return Bitmap.createScaledBitmap(bm, (int) width, (int) height, true);
    }

    public static Bitmap getSquare(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Crops the top-left square whose side is the shorter dimension; a 300x200 image keeps
        // columns 0-199 and all rows.
        int side = width > height ? height : width;
        return Bitmap.createBitmap(bm, 0, 0, side, side);
    }

    /**
     * 图片圆角裁剪，对图片按指定圆角半径裁剪<br/>
     * @param bitmap
     * @param pixels 圆角半径，0表示不裁剪
     * @return
     */
    public static Bitmap clipRoundBitmap(Bitmap bitmap, int pixels) {
        //创建输出图片
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The result is a new bitmap the size of the input; the input is not changed.
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        final Rect rect = new Rect(0, 0, w, h);
        final RectF rectF = new RectF(rect);

        //画出一个与显示图像同大小的圆角矩形，这是模板
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        //设置使用显示图片（不是canvas中画的那个模板）
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // With SRC_IN the bitmap shows only where the rounded rectangle was painted, so the
        // corners stay transparent; with pixels 0 the shape is the full rectangle and nothing is
        // cut.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
}
