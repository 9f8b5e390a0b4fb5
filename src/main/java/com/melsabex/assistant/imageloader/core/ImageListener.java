package com.melsabex.assistant.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Gets a load's result code: 11 loaded, 12 failed, 13 out of memory, 15 nothing to load.
 */
public interface ImageListener {

    void onLoadResult(int what, ImageRequest request);

    /**
     * Changes a decoded bitmap before it is shown and cached.
     */
    interface Transformer {
        Bitmap transform(Bitmap bitmap);
    }

    /**
     * Rounds the image's corners with these radii in px; it takes no interest in the result.
     */
    class RoundedCorners implements ImageListener, Transformer {
        private final int radiusX;
        private final int radiusY;

        public RoundedCorners(int radiusX, int radiusY) {
            this.radiusX = radiusX;
            this.radiusY = radiusY;
        }

        @Override
        public void onLoadResult(int what, ImageRequest request) {
        }

        @Override
        public Bitmap transform(Bitmap bitmap) {
            Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(rounded).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radiusX, radiusY, paint);
            return rounded;
        }
    }
}
