/*
 * Static helpers that size and decode bitmaps. File and byte-array decodes take two passes: a
 * bounds-only decode fills outWidth and outHeight, configureOptions turns those, plus the
 * requested width, height, byte limit and density, into a sample size and scaling settings, and
 * when FeatureFlags.hasKitKat() is true a pooled bitmap may be offered for reuse before the real
 * decode. Streams are read fully into a byte array and then decoded the same way. Resource
 * decoding returns an ImageResult, picking a nine-patch result when the bitmap carries a
 * nine-patch chunk.
 */
package com.melsabex.assistant.imageloader.core;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.ixrotor.util.DisplayMetricsConfig;
import org.ixrotor.util.FeatureFlags;
import org.ixrotor.util.Logger;

public class BitmapDecoder {
    /**
     * Returns a power of two by which to shrink a width x height image. With no limits at all it
     * returns 1, and a non-positive width or height limit leaves that side unconstrained. Once a
     * side exceeds its limit, the factor doubles while both halved sides still exceed their
     * limits, then doubles again until the pixel count divided by the factor is at most twice the
     * target area. A positive maxBytes then doubles the factor until width*height/factor is within
     * it.
     */
    public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight, int maxBytes) {
        int inSampleSize = 1;
        if (reqHeight <= 0 && reqWidth <= 0 && maxBytes <= 0) {
            return 1;
        }
        if (reqHeight <= 0) {
            reqHeight = height;
        }
        if (reqWidth <= 0) {
            reqWidth = width;
        }
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Example: 4000x3000 into 1000x1000 gives halves of 1500 and 2000, both over the
            // limits, so the factor becomes 2; then 750 stops the loop. 12,000,000/2 = 6,000,000
            // is over 2,000,000, so the factor goes to 4 (3,000,000) and then 8 (1,500,000),
            // giving 8.
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
            long numPixels = width * height / inSampleSize;
            long desiredMaxPixels = reqWidth * reqHeight * 2;
            while (numPixels > desiredMaxPixels) {
                inSampleSize *= 2;
                numPixels /= 2;
            }
        }
        if (maxBytes > 0) {
            // Example: 1000x1000 with maxBytes 300,000 and no size limits goes from 1,000,000 to
            // 500,000 at factor 2 and to 250,000 at factor 4, giving 4.
            for (long size = width * height / inSampleSize; size > maxBytes; size /= 2) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, int maxBytes) {
        return calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight, maxBytes);
    }

    /**
     * A read error is printed and gives null; the stream itself is not closed here.
     */
    public static Bitmap decodeStream(InputStream inputStream, int reqWidth, int reqHeight, int maxBytes, int density, BitmapPool bitmapPool, Bitmap.Config bitmapConfig) {
        try {
            byte[] source = readBytes(inputStream);
            return decodeByteArray(source, 0, source.length, reqWidth, reqHeight, maxBytes, density, bitmapPool, bitmapConfig);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e2) {
            throw e2;
        }
    }

    /**
     * The first decodeFile only fills outWidth and outHeight, and the second decodes with the
     * computed options. The result is null when BitmapFactory cannot decode the file.
     */
    public static Bitmap decodeFile(String filePagh, int reqWidth, int reqHeight, int maxBytes, int density, BitmapPool bitmapPool, Bitmap.Config bitmapConfig) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePagh, opts);
        configureOptions(opts, reqWidth, reqHeight, maxBytes, density, bitmapConfig);
        if (FeatureFlags.hasKitKat() && bitmapPool != null) {
            setReusableBitmap(opts, bitmapPool);
        }
        try {
            return BitmapFactory.decodeFile(filePagh, opts);
        } catch (OutOfMemoryError e) {
            throw e;
        }
    }

    /**
     * Same two-pass scheme as decodeFile, applied to a slice of the array. An
     * IllegalArgumentException from BitmapFactory, which it throws when an offered inBitmap cannot
     * be reused, is passed on.
     */
    public static Bitmap decodeByteArray(byte[] byteArray, int offset, int length, int reqWidth, int reqHeight, int maxBytes, int density, BitmapPool bitmapPool, Bitmap.Config bitmapConfig) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(byteArray, offset, length, opts);
        configureOptions(opts, reqWidth, reqHeight, maxBytes, density, bitmapConfig);
        if (FeatureFlags.hasKitKat() && bitmapPool != null) {
            setReusableBitmap(opts, bitmapPool);
        }
        try {
            Logger.printWithLabel("ImageLoader_disco", "opts.inSampleSize=" + opts.inSampleSize);
            return BitmapFactory.decodeByteArray(byteArray, offset, length, opts);
        } catch (OutOfMemoryError e) {
            throw e;
        } catch (IllegalArgumentException e2) {
            throw e2;
        }
    }

    @TargetApi(11)
    private static void setReusableBitmap(BitmapFactory.Options opts, BitmapPool bitmapPool) {
        if (Build.VERSION.SDK_INT != 23) {
            opts.inMutable = true;
            if (bitmapPool == null) {
                return;
            }
            Bitmap inBitmap = bitmapPool.get(opts);
            if (inBitmap != null) {
                opts.inBitmap = inBitmap;
            }
        }
    }

    /**
     * Copies the stream into memory in 8 KB chunks and logs the elapsed time.
     */
    private static byte[] readBytes(InputStream inputStream) throws IOException {
        long start = System.currentTimeMillis();
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 8];
        while (true) {
            int len;
            if ((len = inputStream.read(buffer, 0, buffer.length)) == -1) {
                byte[] bytes = result.toByteArray();
                result.close();
                Logger.printWithLabel("ImageLoader_disco", "InputStreamToByte time=" + (System.currentTimeMillis() - start));
                return bytes;
            }
            result.write(buffer, 0, len);
        }
    }

    /**
     * Called after the bounds pass, so outWidth and outHeight are set. With inScaled on, the
     * decoded bitmap is also scaled by the device density over the caller's density; a density of
     * 0 applies no such scaling. Clearing inJustDecodeBounds makes the next decode a real one.
     */
    private static void configureOptions(BitmapFactory.Options opts, int reqWidth, int reqHeight, int maxBytes, int density, Bitmap.Config bitmapConfig) {
        opts.inSampleSize = calculateSampleSize(opts, reqWidth, reqHeight, maxBytes);
        opts.inPreferredConfig = bitmapConfig;
        int screenWidth = DisplayMetricsConfig.getInstance(AppContext.getContext()).width;
        int screenHeight = DisplayMetricsConfig.getInstance(AppContext.getContext()).height;
        int targetDensity = AppContext.getResources().getDisplayMetrics().densityDpi;
        opts.inScaled = true;
        opts.inDensity = density;
        opts.inTargetDensity = targetDensity;
        opts.inJustDecodeBounds = false;
    }

    /**
     * Decodes at the screen density from DisplayMetricsConfig while collecting nine-patch padding;
     * it returns null when decoding fails.
     */
    public static ImageResult decodeResource(Resources res, TypedValue value, InputStream is, String source, BitmapFactory.Options options) {
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        options.inScreenDensity = DisplayMetricsConfig.getInstance(AppContext.getContext()).density;
        byte[] data = null;
        Rect padding = new Rect();
        Bitmap bitmap = BitmapFactory.decodeResourceStream(res, value, is, padding, options);
        if (bitmap != null) {
            byte[] chunk = bitmap.getNinePatchChunk();
            // A valid chunk keeps its data and padding; otherwise the padding is dropped and a
            // plain drawable is made.
            if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
                data = chunk;
            } else {
                padding = null;
            }
            return createResult(res, bitmap, data, padding, source);
        }
        return null;
    }

    /**
     * Nine-patch data gives a NinePatchResult that carries the source; otherwise the result is a
     * BitmapResultDrawable or a RecyclingDrawable, chosen by FeatureFlags.hasKitKat(), and neither
     * is given the source.
     */
    private static ImageResult createResult(Resources res, Bitmap bitmap, byte[] chunk, Rect padding, String sourceUrl) {
        if (chunk != null) {
            return new NinePatchResult(res, bitmap, chunk, padding, sourceUrl);
        }
        return FeatureFlags.hasKitKat() ?
                new BitmapResultDrawable(res, bitmap) :
                new RecyclingDrawable(res, bitmap);
    }
}
