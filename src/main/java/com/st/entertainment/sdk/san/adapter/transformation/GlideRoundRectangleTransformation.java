/*
 * Center-crops a Glide-loaded bitmap to the requested size, then redraws it into a pooled
 * ARGB_8888 bitmap. The redraw clips the image to a rounded rectangle inset by a margin and
 * strokes a border along the same path. The constructor stores radius, margin, border width and
 * color, and packs an optional four-flag corner array into a bitmask that drawRoundRect reads to
 * choose which corners get the radius. getId strings all five settings together for hashCode and
 * the disk cache key, while equals compares the same fields through the getters.
 */
package com.st.entertainment.sdk.san.adapter.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.target.Target;

import java.security.MessageDigest;

public class GlideRoundRectangleTransformation implements Transformation<Bitmap> {


    private int mRadius;

    private int mMargin;

    private int mBorderWidth;

    private int mBorderColor;

    //corner bits {MSB}[0] top left/[1] top right/[2] bottom right/[3] bottom left{LSB}
    private int mCornerPos = 0b1111;


    public GlideRoundRectangleTransformation(int radius, int borderWidth, @ColorInt int borderColor) {
        this(radius, borderWidth, borderColor, 0, null);
    }

    public GlideRoundRectangleTransformation(int radius, int borderWidth, @ColorInt int borderColor, int margin, boolean[] corners) {
        this.mRadius = radius;
        this.mMargin = margin;
        this.mBorderWidth = borderWidth;
        this.mBorderColor = borderColor;
        convertCorners(corners);
    }

    /**
     * The fill paint must carry a BitmapShader of a bitmap the same size as the canvas, so each
     * source pixel lands at its own coordinates.
     */
    private void drawRoundRect(Canvas canvas, Paint paint, float width, float height, Paint borderPaint) {
        final float right = width - mMargin;
        final float bottom = height - mMargin;
        final float border = 0.5f * mBorderWidth;
        final Path path = new Path();

        float[] cornerRadiusArray = new float[8];
        // Walks the mask from its lowest bit up while i counts down. Bit 0 fills the bottom-left
        // x/y pair and bit 3 fills the top-left pair, matching addRoundRect's corner order. For
        // example, 0b1001 sets radii[6,7] at i=3 and radii[0,1] at i=0, so it rounds the top-left
        // and bottom-left corners.
        for (int i = 3, point = mCornerPos; i >= 0; i--, point >>= 1) {
            int idx = i * 2;
            cornerRadiusArray[idx + 1] = (point & 0b0001) > 0 ? mRadius : 0;
            cornerRadiusArray[idx] = (point & 0b0001) > 0 ? mRadius : 0;
        }

        // Insets by half the border width so the centered stroke stays inside the bitmap; width
        // 100, margin 4 and border 2 give left 5 and right 95.
        final RectF outerRect = new RectF(mMargin + border, mMargin + border, right - border, bottom - border);
        path.addRoundRect(outerRect, cornerRadiusArray, Path.Direction.CW);
        canvas.drawPath(path, paint); // need set BitmapShader

        // Draws the border second so the stroke sits on top of the image edge.
        canvas.drawPath(path, borderPaint);
    }

    /**
     * corners array to binary
     */
    public void convertCorners(boolean[] array) {

        // A null array or one of the wrong length keeps the current mask, which starts at 0b1111
        // for all four corners.
        if (array == null || array.length != 4) {
            return;
        }
        // Joins the four flags into a binary string in array order; {true,false,false,true} gives
        // "1001", which parses to 9.
        mCornerPos = Integer.parseInt(String.valueOf(array[0] ? '1' : '0')
                + (array[1] ? '1' : '0')
                + (array[2] ? '1' : '0')
                + (array[3] ? '1' : '0'), 2);
    }

    public String getId() {
        return "GlideRoundRectangleTransformation"
                + "(radius=" + mRadius + ", margin=" + mMargin + ", mBorderWidth" + mBorderWidth + ", mBorderColor" + mBorderColor + "mCornerPos" + mCornerPos + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideRoundRectangleTransformation)) {
            return false;
        }
        GlideRoundRectangleTransformation other = (GlideRoundRectangleTransformation) o;
        return mBorderWidth == other.getBorderWidth()
                && mBorderColor == other.getBorderColor()
                && mRadius == other.getRadius()
                && mCornerPos == other.getCornerPos()
                && mMargin == other.getMargin();
    }

    @Override
    public int hashCode() {
        // Hashing the id keeps hashCode consistent with equals, because the id holds every
        // compared field.
        return getId().hashCode();
    }

    public void updateDiskCacheKey(@NonNull MessageDigest digest) {
        digest.update(getId().getBytes(CHARSET));
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        Bitmap source = resource.get();

        // Target.SIZE_ORIGINAL is Glide's request for the original size, so the source dimensions
        // are used instead.
        if (outWidth == Target.SIZE_ORIGINAL) {
            outWidth = source.getWidth();
        }
        if (outHeight == Target.SIZE_ORIGINAL) {
            outHeight = source.getHeight();
        }

        // After this call the bitmap is exactly outWidth by outHeight, and the result bitmap
        // matches that size.
        source = TransformationUtils.centerCrop(bitmapPool, source, outWidth, outHeight); //for fix size

        final int width = source.getWidth();
        final int height = source.getHeight();

        Bitmap result = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Paint imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setShader(shader);

        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(mBorderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(mBorderWidth);

        drawRoundRect(canvas, imagePaint, width, height, borderPaint);

        // Wraps the result so the pool can take the bitmap back when Glide releases the resource.
        return BitmapResource.obtain(result, bitmapPool);
    }

    public int getRadius() {
        return mRadius;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public int getMargin() {
        return mMargin;
    }

    public int getCornerPos() {
        return mCornerPos;
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }
}
