/*
 * Draws the source bitmap through a clamped shader into a rounded rectangle on a bitmap from
 * Glide's pool or a new one, then paints squares over the corners that should stay sharp. The
 * result keeps the source's size whatever outWidth and outHeight ask for, and getId names the
 * radius and corner type so Glide keeps results of different settings apart.
 */
package com.jalvora.histor.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Glide transformation that rounds the bitmap's corners: all four, or the one corner a tile of a
 * four-picture grid has on the outside.
 */
public class RoundCornersTransformation implements Transformation<Bitmap> {
    public enum CornerType {
        ALL, LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM
    }

    private BitmapPool mBitmapPool;
    private int mRadius;
    private CornerType mCornerType;

    public RoundCornersTransformation(Context context, int radius, CornerType cornerType) {
        mBitmapPool = Glide.get(context).getBitmapPool();
        mRadius = radius;
        mCornerType = cornerType;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth(), height = source.getHeight();
        Bitmap bitmap = mBitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // All four corners are rounded first; the shader maps source pixels one to one because
        // both bitmaps have the same size.
        canvas.drawRoundRect(new RectF(0, 0, width, height), mRadius, mRadius, paint);
        // Square off the corners that stay sharp.
        float r = mRadius;
        // Each square is r by r over one corner and drawn with the same shader, so it refills that
        // corner with source pixels; e.g. RIGHT_BOTTOM squares the other three and keeps only the
        // bottom right round.
        if (mCornerType != CornerType.ALL) {
            if (mCornerType != CornerType.LEFT_TOP) {
                canvas.drawRect(0, 0, r, r, paint);
            }
            if (mCornerType != CornerType.RIGHT_TOP) {
                canvas.drawRect(width - r, 0, width, r, paint);
            }
            if (mCornerType != CornerType.LEFT_BOTTOM) {
                canvas.drawRect(0, height - r, r, height, paint);
            }
            if (mCornerType != CornerType.RIGHT_BOTTOM) {
                canvas.drawRect(width - r, height - r, width, height, paint);
            }
        }
        // The pool is passed so Glide can put the bitmap back into it when the resource is
        // released.
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    @Override
    public String getId() {
        return "RoundCornersTransformation(radius=" + mRadius + ", cornerType=" + mCornerType + ")";
    }
}
