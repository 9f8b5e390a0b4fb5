/*
 * Resolves an ImageRequest by trying its candidate URLs in order until one yields a bitmap. Each
 * candidate is sent by prefix to a file decode, a video-frame grab or an asset decode; http and
 * https candidates first check the disk cache and otherwise download through HttpExecutor, writing
 * the body to the cache file. The first bitmap found passes through the request's transformer, is
 * wrapped in a drawable and is stored in request.result, while the request's file fields record
 * where it came from. One instance is shared through getInstance.
 */
package com.melsabex.assistant.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.ixrotor.net.http.client.HttpExecutor;
import org.ixrotor.net.http.client.RequestBuilder;
import org.ixrotor.util.FeatureFlags;
import org.ixrotor.util.FileChecker;
import org.ixrotor.util.Logger;
import org.ixrotor.util.Md5Utils;

import okhttp3.Response;

public class NetworkImageLoader extends BaseImageLoader {
    /**
     * Created lazily by getInstance; the pool given on the first call is kept, and pools passed
     * later are ignored.
     */
    private static NetworkImageLoader instance;

    private NetworkImageLoader(BitmapPool bitmapPool) {
        super(bitmapPool);
    }

    public static NetworkImageLoader getInstance(BitmapPool bitmapPool) {
        if (instance == null) {
            synchronized (NetworkImageLoader.class) {
                if (instance == null) {
                    instance = new NetworkImageLoader(bitmapPool);
                }
            }
        }
        return instance;
    }

    @Override
    protected Bitmap downloadBitmap(ImageRequest request, File cacheFile) {
        Response response;
        Bitmap downBitmap = null;

        String url = request.url;
        // Same derivation as in BaseImageLoader.downloadBitmap: Referer is the URL up to its last
        // slash, and Host is the part between "//" and the next slash.
        int head = url.indexOf("//") + "//".length();
        int index = url.substring(head).lastIndexOf("/");
        if (index == -1) {
            index = url.length();
        } else {
            index += head;
        }
        int hindex = url.substring(head).indexOf("/");
        if (hindex == -1) {
            hindex = url.length();
        } else {
            hindex += head;
        }

        RequestBuilder httpRequest = RequestBuilder.create().url(url).header("Referer", request.header("Referer", url.substring(0, index))).header("Host", request.header("Host", url.substring(head, hindex))).build();
        response = HttpExecutor.getInstance().execute(httpRequest);
        // isSuccessful means a 2xx status; any other response is closed, and null is returned.
        if (response != null && response.isSuccessful()) {
            byte[] data = null;
            InputStream in = null;
            try {
                in = response.body().byteStream();
                data = readStreamToFile(request, in, cacheFile);
            } catch (IOException e) {
                Logger.printException(e);
            }
            // Closed once read, before decoding, which may throw.
            response.close();

            if (data != null) {
                downBitmap = BitmapDecoder.decodeByteArray(data, 0, data.length, request.reqWidth, request.reqHeight, request.maxBytes, request.density, bitmapPool, Bitmap.Config.RGB_565);
            }
        } else if (response != null) {
            response.close();
        }
        return downBitmap;
    }

    @Override
    public void load(ImageRequest request) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(request.url)) {
            request.addUrl(0, request.url);
        }
        if (request.urls != null) {
            if (request.urls.size() <= 0) {
                return;
            }
            String temp = request.url;
            for (String u : request.urls) {
                if (TextUtils.isEmpty(u)) {
                    continue;
                }
                request.url = u;
                String filePath = null;
                bitmap = null;
                // Prefixes are checked in this order, and a URL that matches none of them is
                // treated as a plain file path.
                if (u.startsWith(FILE_PREFIX)) {
                    Logger.printWithLabel("ImageLoader_disco", ">>load image from file=" + request.url);
                    filePath = u.substring(u.indexOf(FILE_PREFIX) + FILE_PREFIX.length());
                    request.filePath = filePath;
                    bitmap = decodeFileBitmap(filePath, request.reqWidth, request.reqHeight, request.maxBytes, request.density);
                } else if (u.startsWith(VIDEO_PREFIX)) {
                    Logger.printWithLabel("ImageLoader_disco", ">>load image from local file video=" + request.url);
                    filePath = u.substring(u.indexOf(VIDEO_PREFIX) + VIDEO_PREFIX.length());
                    request.filePath = filePath;
                    bitmap = decodeVideoFrame(filePath, request.reqWidth, request.reqHeight);
                } else if (u.startsWith(ASSETS_PREFIX)) {
                    Logger.printWithLabel("ImageLoader_disco", ">>load image from assets=" + request.url);
                    filePath = u.substring(u.indexOf(ASSETS_PREFIX) + ASSETS_PREFIX.length());
                    request.filePath = filePath;
                    bitmap = loadAssetBitmap(filePath, request.reqWidth, request.reqHeight, request.maxBytes, request.density);
                } else if (u.startsWith(HTTP_PREFIX) || u.startsWith(HTTPS_PREFIX)) {
                    String dir = TextUtils.isEmpty(request.cacheDir) ? getCachePath() : request.cacheDir;
                    // The default name is Md5Utils.md5String of the URL passed through
                    // FileChecker.toSafeName, so a repeated URL finds its earlier download.
                    String name = TextUtils.isEmpty(request.fileName) ? FileChecker.toSafeName(Md5Utils.md5String(u)) : request.fileName;
                    File cacheFile = new File(dir, name);
                    boolean loadingNew = true;
                    if (cacheFile.exists()) {
                        Logger.printWithLabel("ImageLoader_disco", ">>load image from file=" + cacheFile.getAbsolutePath());
                        request.fileName = name;
                        request.cacheDir = dir;
                        request.filePath = cacheFile.getAbsolutePath();
                        bitmap = decodeFileBitmap(cacheFile.getPath(), request.reqWidth, request.reqHeight, request.maxBytes, request.density);
                        // A cached file that no longer decodes is deleted and the image is fetched
                        // again.
                        if (bitmap == null) {
                            cacheFile.delete();
                        } else {
                            loadingNew = false;
                        }
                    }
                    if (loadingNew) {
                        Logger.printWithLabel("ImageLoader_disco", ">>load image from net=" + request.url);
                        File cacheDir = new File(dir);
                        // The directory must exist before the download opens its cache file inside
                        // it.
                        cacheDir.mkdirs();
                        // Past its size limit the whole directory is cleared, including other
                        // images cached there.
                        if (!isWithinSizeLimit(dir)) {
                            clearCacheDir(dir);
                        }
                        // On failure the request's file fields keep whatever was set earlier, and
                        // the loop moves on to the next URL.
                        bitmap = downloadBitmap(request, cacheFile);
                        if (bitmap != null) {
                            request.fileName = name;
                            request.cacheDir = dir;
                            request.filePath = cacheFile.getAbsolutePath();
                        }

                    }
                } else {
                    Logger.printWithLabel("ImageLoader_disco", ">>load image from file=" + request.url);
                    request.filePath = u;
                    bitmap = decodeFileBitmap(u, request.reqWidth, request.reqHeight, request.maxBytes, request.density);
                }

                if (bitmap == null) {
                    continue;
                }
                // The transformer runs after decoding and before wrapping, so request.result holds
                // the transformed bitmap.
                if (request.transformer != null) {
                    bitmap = request.transformer.transform(bitmap);
                }
                // Both drawable types are given request.filePath, which records where the bitmap
                // was read from.
                if (FeatureFlags.hasKitKat()) {
                    request.result = new BitmapResultDrawable(AppContext.getResources(), bitmap, request.filePath);
                } else {
                    request.result = new RecyclingDrawable(AppContext.getResources(), bitmap, request.filePath);
                }
                break;
            }
            // Restores the primary URL, which the loop replaced with each candidate.
            request.url = temp;
        }
    }


    /**
     * Returns its result directly, unlike load, and bypasses the URL list and the disk cache.
     */
    public ImageResult loadResource(Context context, int res, Bitmap.Config format) {
        return loadRawResourceDrawable(context, res, format);
    }
}
