/*
 * Shared machinery for the image loaders: a subclass implements load and calls the helpers here to
 * turn a file path, asset name, video path or HTTP URL into a Bitmap. Each path ends in
 * BitmapDecoder, which samples the image down to the request's width, height and byte limit and
 * may reuse a bitmap from the pool given to the constructor. The HTTP path follows redirects
 * itself, reads the body once into memory while copying the same bytes to a cache file, and then
 * decodes the bytes. The cache-directory helpers clear the disk cache by deleting files
 * recursively.
 */
package com.melsabex.assistant.imageloader.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

import com.melsabex.assistant.imageloader.config.ImageConfig;
import com.melsabex.assistant.imageloader.cache.MemoryCache;
import org.ixrotor.util.FileChecker;
import org.ixrotor.util.Logger;
import org.ixrotor.util.StorageConfig;

public abstract class BaseImageLoader {
    /**
     * URL prefixes copied from ImageConfig.UrlPrefix; loaders match request URLs against them with
     * startsWith to choose where an image comes from.
     */
    public static String ASSETS_PREFIX = ImageConfig.UrlPrefix.ASSETS_PREFIX;
    public static String FILE_PREFIX = ImageConfig.UrlPrefix.FILE_PREFIX;
    public static String HTTP_PREFIX = ImageConfig.UrlPrefix.HTTP_PREFIX;
    public static String HTTPS_PREFIX = ImageConfig.UrlPrefix.HTTPS_PREFIX;
    public static String VIDEO_PREFIX = ImageConfig.UrlPrefix.VIDEO_PREFIX;
    protected MemoryCache memoryCache = MemoryCache.getInstance();
    /**
     * Handed to every BitmapDecoder call so a decode can reuse a pooled bitmap; when it is null,
     * no reuse is attempted.
     */
    protected BitmapPool bitmapPool;

    BaseImageLoader(BitmapPool pool) {
        bitmapPool = pool;
    }

    /**
     * Default disk cache directory, an ldcache folder under StorageConfig's storage directory,
     * ending in a slash so that names can be appended.
     */
    public static String getCachePath() {
        return StorageConfig.getInstance(AppContext.getContext()).getStorageDir() + "/ldcache/";
    }

    /**
     * Implementations store what they load in the request rather than returning it, as
     * NetworkImageLoader does with request.result.
     */
    public abstract void load(ImageRequest request);

    protected void clearCacheDir(String path) {
        deleteRecursively(path);
    }

    /**
     * Returns every byte of the stream and, when a cache file is given and StorageConfig has
     * caching enabled, writes each chunk to that file in the same pass, so the file holds exactly
     * the returned bytes. The input stream is left open for the caller to close.
     */
    protected byte[] readStreamToFile(ImageRequest request, InputStream in, File cacheFile) throws IOException {
        long start = System.currentTimeMillis();
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 8];
        BufferedOutputStream cacheOut = null;
        // FileOutputStream truncates the file, so older content under the same name is replaced.
        if (cacheFile != null && StorageConfig.getInstance(AppContext.getContext()).cacheEnabled) {
            cacheOut = new BufferedOutputStream(new FileOutputStream(cacheFile));
        }
        int len;
        while ((len = in.read(buffer, 0, buffer.length)) != -1) {
            swapStream.write(buffer, 0, len);
            if (cacheOut != null) {
                cacheOut.write(buffer, 0, len);
            }
        }
        byte[] result = swapStream.toByteArray();
        if (cacheOut != null) {
            cacheOut.flush();
            cacheOut.close();
        }
        swapStream.close();
        Logger.printWithLabel("ImageLoader_disco", "InputStreamToByte time=" + (System.currentTimeMillis() - start));
        return result;
    }

    /**
     * Returns null for an empty path; otherwise it decodes as RGB_565, sampled down to the
     * requested size and byte limit. An OutOfMemoryError is passed on to the caller.
     */
    protected Bitmap decodeFileBitmap(String filePath, int reqWidth, int reqHeight, int maxBytes, int density) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                return null;
            }
            return BitmapDecoder.decodeFile(filePath, reqWidth, reqHeight, maxBytes, density, bitmapPool, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            throw e;
        }
    }

    /**
     * Opens the named file from the application's assets and decodes it the same way as a file; a
     * missing asset or a read error is logged and gives null.
     */
    protected Bitmap loadAssetBitmap(String filename, int reqWidth, int reqHeight, int maxBytes, int density) {
        try {
            if (TextUtils.isEmpty(filename)) {
                return null;
            }
            return BitmapDecoder.decodeStream(AppContext.getContext().getApplicationContext().getResources().getAssets().open(filename), reqWidth, reqHeight, maxBytes, density, bitmapPool, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            throw e;
        } catch (IOException e2) {
            Logger.printException(e2);
            return null;
        }
    }

    /**
     * Takes the frame returned by MediaMetadataRetriever.getFrameAtTime() and scales it to fit the
     * requested box. With neither dimension positive, the frame comes back at full size; a single
     * non-positive dimension is replaced by the frame's own size before fitting.
     */
    protected Bitmap decodeVideoFrame(String videoPath, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap newBitmap;
        try {
            media.setDataSource(videoPath);
            Bitmap bitmap = media.getFrameAtTime();
            if (bitmap == null || reqWidth <= 0 && reqHeight <= 0) {
                return bitmap;
            }
            if (reqWidth <= 0) {
                reqWidth = bitmap.getWidth();
            }
            if (reqHeight <= 0) {
                reqHeight = bitmap.getHeight();
            }
            // Fit the frame into the requested box, keeping its aspect ratio
            float ratio = (1.0f * ((float) bitmap.getWidth())) / ((float) bitmap.getHeight());
            // Example: a 1600x800 frame has ratio 2.0; in a 400x400 box, 400*2 = 800 > 400, so the
            // height becomes 400/2 = 200, giving 400x200. An 800x1600 frame (ratio 0.5) gives
            // 400*0.5 = 200, which is not over 400, so the width becomes 200, giving 200x400.
            if (reqHeight * ratio > ((float) reqWidth)) {
                reqHeight = (int) (((float) reqWidth) / ratio);
            } else {
                reqWidth = (int) (((float) reqHeight) * ratio);
            }
            newBitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, false);
            // A frame already of that size comes back as it is, and stays in use.
            if (newBitmap != bitmap) {
                bitmap.recycle();
            }
        } catch (OutOfMemoryError e) {
            throw e;
        } finally {
            try {
                media.release();
            } catch (IOException e) {
                Logger.printException(e);
            }
        }
        return newBitmap;
    }

    /**
     * HTTP client that uses plain sockets for http on port 80 and SSLSocketFactory's default
     * factory for https on 443, with a connection manager that holds a single connection.
     */
    public class TrustAllHttpClient extends DefaultHttpClient {
        TrustAllHttpClient(HttpParams params) {
            super(params);
        }

        private SSLSocketFactory createTrustAllSslSocketFactory() {
            return SSLSocketFactory.getSocketFactory();
        }

        /**
         * DefaultHttpClient calls this when it first needs a connection manager, so the registry
         * built here fixes the schemes and ports that the client accepts.
         */
        @Override
        protected ClientConnectionManager createClientConnectionManager() {
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", createTrustAllSslSocketFactory(), 443));
            return new SingleClientConnManager(getParams(), registry);
        }
    }

    /**
     * True when FileChecker reports less than 2 MiB (2,097,152) for the path; NetworkImageLoader
     * passes the cache directory here.
     */
    protected boolean isWithinSizeLimit(String path) {
        return FileChecker.getFileSize(path) < 2 * 1024 * 1024;
    }

    /**
     * Deletes everything under the path and then the path itself. Any exception is printed and
     * swallowed, so the tree can be left partly deleted.
     */
    protected void deleteRecursively(String path) {
        try {
            deleteChildren(path);
            new File(path.toString()).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the files directly under a directory and recurses into its subdirectories; a missing
     * path or a plain file is left alone. A child's path uses the platform separator unless the
     * parent path already ends with one.
     */
    protected void deleteChildren(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        String[] tempList = file.list();
        for (int i = 0; i < tempList.length; i++) {
            File temp;
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                deleteChildren(path + "/" + tempList[i]);
                deleteRecursively(path + "/" + tempList[i]);
            }
        }
    }

    /**
     * Fetches request.url with the Apache client and follows up to five redirects itself. On 200
     * or 206 it decodes the body, gunzipped when the response declares gzip, while copying it to
     * the cache file. It returns null on any other status, after five redirect responses, or when
     * an exception other than OutOfMemoryError is logged.
     */
    protected Bitmap downloadBitmap(ImageRequest request, File cacheFile) {
        Bitmap downloadBitmap = null;
        try {
            // A JVM-wide system property, so it affects the whole process, not only this client.
            System.setProperty("http.keepAlive", "false");
            HttpParams params = new BasicHttpParams();
            // 20 s to connect, and at most 30 s of waiting on each socket read.
            HttpConnectionParams.setConnectionTimeout(params, 20000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            DefaultHttpClient httpClient = new TrustAllHttpClient(params);
            // Redirects are followed manually in the loop below
            httpClient.setRedirectHandler(new RedirectHandler() {
                public URI getLocationURI(HttpResponse arg0, HttpContext arg1) {
                    return null;
                }

                // Returning false hands 301 and 302 responses back to the loop unchanged.
                public boolean isRedirectRequested(HttpResponse arg0, HttpContext arg1) {
                    return false;
                }
            });
            String url = request.url;
            HttpGet httpGet = new HttpGet(url);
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
            httpGet.setHeader("Referer", request.header("Referer", url.substring(0, index)));
            httpGet.setHeader("Host", request.header("Host", url.substring(head, hindex)));
            httpGet.setHeader("User-Agent", request.header("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.87 Safari/537.36"));
            httpGet.setHeader("Accept", request.header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8"));
            httpGet.setHeader("Accept-Charset", request.header("Accept-Charset", "big5,gb2312,gbk,utf-8,ISO-8859-1;q=0.7,*;q=0.7"));
            httpGet.setHeader("Accept-Encoding", request.header("Accept-Encoding", "gzip, deflate, sdch"));
            int retryCount = 0;
            // Only redirect responses advance the counter; a 200 or 206 response, or any other
            // status, leaves the loop at once.
            while (retryCount < 5) {
                HttpResponse response = httpClient.execute(httpGet);
                int statusCode = response.getStatusLine().getStatusCode();
                Logger.printWithLabel("ImageLoader_disco", ">>code=" + statusCode);
                // Only the first Location header is used, with spaces encoded as %20 and resolved
                // against the url asked for. Without a
                // Location header the same URL is requested again, and that still counts toward
                // the five tries.
                if (statusCode == 302 || statusCode == 301) {
                    Header[] headers = response.getHeaders("Location");
                    if (headers != null && headers.length > 0) {
                        url = httpGet.getURI().resolve(headers[0].getValue().replace(" ", "%20")).toString();
                        Logger.printWithLabel("ImageLoader_disco", ">>重定向的URL:" + url);
                        Header[] sent = httpGet.getAllHeaders();
                        httpGet = new HttpGet(url);
                        // The same headers go along, but for Host, which the client takes from the url.
                        httpGet.setHeaders(sent);
                        httpGet.removeHeaders("Host");
                    }
                    retryCount++;
                    // The redirect body is consumed so that the connection manager's single
                    // connection is free for the next execute.
                    response.getEntity().consumeContent();
                } else if (statusCode == 200 || statusCode == 206) {
                    HttpEntity entity = response.getEntity();
                    Header header = response.getEntity().getContentEncoding();
                    InputStream inputStream = null;
                    // Only a gzip element in Content-Encoding gets a GZIPInputStream; with any
                    // other encoding, or none, the body is read as it arrives.
                    if (header != null) {
                        HeaderElement[] codecs = header.getElements();
                        int length = codecs.length;
                        int i = 0;
                        while (i < length) {
                            if (codecs[i].getName().equalsIgnoreCase("gzip")) {
                                inputStream = new GZIPInputStream(entity.getContent());
                                break;
                            }
                            i++;
                        }
                    }
                    if (inputStream == null) {
                        inputStream = entity.getContent();
                    }
                    Logger.printWithLabel("ImageLoader_disco", ">>contentEncoding=" + header);
                    // Decoding works on the in-memory copy, so the cache file is already complete
                    // when the bitmap is built.
                    byte[] data = readStreamToFile(request, inputStream, cacheFile);
                    if (data != null) {
                        downloadBitmap = BitmapDecoder.decodeByteArray(data, 0, data.length, request.reqWidth, request.reqHeight, request.maxBytes, request.density, bitmapPool, Bitmap.Config.RGB_565);
                    }
                    inputStream.close();
                    break;
                } else {
                    Logger.printWithLabel("ImageLoader_disco", ">>URL:" + url + "无法加载[code=" + statusCode + "]");
                    response.getEntity().consumeContent();
                    break;
                }
            }
            // Five or more is reached only when every pass was a redirect, so the bitmap is still
            // null here.
            if (retryCount >= 5) {
                Logger.printWithLabel("ImageLoader_disco", ">>URL:" + url + "无法加载[retryCount >= 5]");
                return downloadBitmap;
            }
        } catch (IOException e) {
            Logger.printException(e);
        } catch (OutOfMemoryError e2) {
            throw e2;
        } catch (Exception e3) {
            Logger.printException(e3);
        }
        return downloadBitmap;
    }

    /**
     * Decodes a raw resource with the given bitmap config. getValue resolves the TypedValue so the
     * decoder sees the resource's density, and its string, the resource's file name, is passed on
     * as the source.
     */
    protected ImageResult loadRawResourceDrawable(Context context, int res, Bitmap.Config format) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = format;
        InputStream is = context.getResources().openRawResource(res);
        Resources resources = context.getResources();
        TypedValue value = new TypedValue();
        resources.getValue(res, value, true);
        return BitmapDecoder.decodeResource(resources, value, is, value.string.toString(), opts);
    }
}
