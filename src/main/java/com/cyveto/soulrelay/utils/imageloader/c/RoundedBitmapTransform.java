/*
 * Glide bitmap transformation with two modes chosen by width. With width 0, which the first two
 * constructors leave it at, it crops the source to a centred circle and strokes a border ring if a
 * border paint exists. With a positive width, it builds a square width by width image. There, a
 * disc in borderColor is overlaid with the source, clipped round and inset by the border width on
 * every side, so a ring of that width shows. getId folds every drawing parameter into the cache
 * key.
 */
package com.cyveto.soulrelay.utils.imageloader.c;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cyveto.soulrelay.utils.DensityUtil;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedBitmapTransform extends BitmapTransformation {

    /**
     * Null with the one-argument constructor, so circleCrop then draws no ring.
     */
    private Paint borderPaint;
    /**
     * Holds the value DensityUtil.dip2px gives for borderWidth and is used as a pixel length in
     * all drawing; it is 0 with the one-argument constructor.
     */
    private float mBorderWidth;
    /**
     * Appears only in getId; drawing depends on width alone.
     */
    private int height = 0;
    private int width = 0;
    private int borderColor = 0;

    public RoundedBitmapTransform(Context context) {
        super(context);
    }
    public RoundedBitmapTransform(Context context, float borderWidth,int color) {
        super(context);
        mBorderWidth = borderWidth * (Resources.getSystem().getDisplayMetrics().density);
        mBorderWidth = DensityUtil.dip2px(context, borderWidth);

        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(color);
        // A stroke is centred on its path, which circleCrop accounts for when choosing the ring
        // radius.
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(mBorderWidth);
        this.borderColor = color;
    }

    /**
     * Takes height before width; a positive width selects the rounded mode.
     */
    public RoundedBitmapTransform(Context context, float borderWidth,int color,int height,int width) {
        super(context);
        mBorderWidth = borderWidth * (Resources.getSystem().getDisplayMetrics().density);
        mBorderWidth = DensityUtil.dip2px(context, borderWidth);

        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(mBorderWidth);

        this.width = width;
        this.height = height;
        this.borderColor = color;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (width > 0) {
            return roundedCrop(pool, toTransform, outWidth, outHeight);
        } else {
            return circleCrop(pool, toTransform);
        }

    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // Example: a 200 by 300 source with a 4 px border gives size 198, x 1 and y 51.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (mBorderWidth / 2));
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // Reuses a pooled bitmap of the right size when one is available.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (borderPaint != null) {
            // Pulls the ring in by half the stroke so that all of it stays inside the bitmap; with
            // r 99 and border 4, the radius 97 paints from 95 to 99.
            float borderRadius = r - mBorderWidth / 2;
            canvas.drawCircle(r, r, borderRadius, borderPaint);
        }

        return result;
    }


    private Bitmap roundedCrop(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        if (source == null) return null;

        pool.get(width, width, Bitmap.Config.ARGB_8888);
        // Always width by width, whatever outWidth and outHeight are.
        Bitmap result = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColor(borderColor);
        paint.setAntiAlias(true);
        Rect bounds = new Rect(0, 0, width, width);
        RectF rectF = new RectF(bounds);
        canvas.drawRoundRect(rectF, width, width, paint);//实际上是背景

        // Clips the borderColor-filled square to the rounded mask, giving the outer disc that
        // shows as the ring.
        Bitmap smallCircle = roundBitmap(result, width, borderColor);//小圆边框

        // The inner diameter leaves a border on each side; width 100 with border 6 gives 88.
        Bitmap bitmap = roundBitmap(source, (int)(width - mBorderWidth*2), 0);
        Bitmap finalBit = overlayBorder(smallCircle, bitmap);
        return finalBit;
    }

    //生成一个圆角 没有背景
    public Bitmap roundBitmap(Bitmap bitmap, int pixels, int color) {
        Bitmap output = Bitmap.createBitmap(pixels,
                pixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Color 0 is fully transparent, and under SRC_IN it would erase everything, so opaque
        // white takes its place as the mask.
        int currentColor = color == 0 ? Color.WHITE : color;
        final Paint paint = new Paint();

        final Rect rect = new Rect(0, 0, pixels, pixels);
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(currentColor);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps the incoming bitmap's pixels only where the mask was painted, with the
        // mask's alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        final Rect src = new Rect(0, 0, pixels, pixels);
        bitmap = Bitmap.createScaledBitmap(bitmap, pixels,
                pixels, true);
        canvas.drawBitmap(bitmap, src, rect, paint);
        return output;
    }


    private Bitmap overlayBorder(Bitmap bottomImage, Bitmap topImage) {
        Bitmap overlayImage = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlayImage);

        bottomImage = Bitmap.createScaledBitmap(bottomImage, width, width, true);
        canvas.drawBitmap(bottomImage, new Rect(0, 0, width, width), new Rect(0, 0, width, width), null);

        topImage = Bitmap.createScaledBitmap(topImage, (int)(width - mBorderWidth*2), (int)(width - mBorderWidth*2), true);
        // Places the inner image from border to width minus border; with width 100 and border 6,
        // that is 6 to 94, or 88 px.
        canvas.drawBitmap(topImage, new Rect(0, 0, (int)(width - mBorderWidth*2), (int)(width - mBorderWidth*2)), new Rect((int)(mBorderWidth), (int)(mBorderWidth), (int)(width - mBorderWidth), (int)(width - mBorderWidth)), null);

        return overlayImage;
    }


    @Override
    public String getId() {
        // The cache key names the border and size, so instances that draw differently keep apart.
        return getClass().getName() + mBorderWidth + "," + borderColor + "," + width + "," + height;
    }
}
