package com.melsabex.assistant.imageloader;

import android.text.TextUtils;
import android.widget.ImageView;

import com.melsabex.assistant.imageloader.config.ImageConfig.PcsToken;
import com.melsabex.assistant.imageloader.config.ImageConfig.UrlPrefix;
import com.melsabex.assistant.imageloader.core.DisplayOptions;
import com.melsabex.assistant.imageloader.core.ImageRequest;

import org.ixrotor.util.Md5Utils;
import org.ixrotor.common.util.NumberUtils;

public class ImageUrls {

    /**
     * Returns null for an empty or non-pcs URL. Otherwise the thumbnail URL is used only when both
     * width and height are in 1..1600; for example [300,200] gives a 300x200 thumbnail, while
     * [2000,200] or a missing suffix ({-1,-1}) falls back to the full download.
     */
    public static ImageRequest createRequest(ImageView imageView, String url, int width, int height, int targetWidth,
                                             int targetHeight, int targetOption, DisplayOptions options) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.startsWith(UrlPrefix.PCS_PREFIX)) {
            return null;
        }
        String path = stripPrefix(url);
        ImageRequest request = new ImageRequest();
        request.url = (width > 0 && width <= 1600 && height > 0 && height <= 1600)
                ? buildThumbnailUrl(path, width, height) : buildDownloadUrl(url);
        request.originalUrl = url;
        request.targetWidth = targetWidth;
        request.targetHeight = targetHeight;
        request.targetOption = targetOption;
        request.urlMd5 = Md5Utils.md5String(url);
        request.imageView = imageView;
        request.setOptions(options);
        return request;
    }

    private static String buildThumbnailUrl(String path, int width, int height) {
        return "https://pcs.baidu.com/rest/2.0/pcs/thumbnail?"
                + "&method=generate"
                + "&access_token=" + PcsToken.getToken()
                + "&path=" + path
                + "&quality=100"
                + "&width=" + width
                + "&height=" + height;
    }

    public static int[] parseSize(String originalUrl) {
        // Defaults to {-1, -1}; both values change only when the URL has a '[' before a ']' and
        // exactly two comma-separated parts. A part that does not parse becomes -1, so "[300,x]"
        // gives {300, -1}.
        int[] size = new int[]{-1, -1};
        if (!TextUtils.isEmpty(originalUrl) && originalUrl.startsWith(UrlPrefix.PCS_PREFIX)) {
            int start = originalUrl.indexOf("[");
            int stop = originalUrl.indexOf("]");
            if (-1 < start && start < stop) {
                String[] strings = originalUrl.substring(start + 1, stop).split(",");
                if (strings != null && strings.length == 2) {
                    size[0] = NumberUtils.parseInt(strings[0], -1);
                    size[1] = NumberUtils.parseInt(strings[1], -1);
                }
            }
        }
        return size;
    }

    public static String buildDownloadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith(UrlPrefix.PCS_PREFIX)) {
            // replace removes every occurrence of the prefix, not just the leading one, before the
            // path is appended; non-pcs URLs are returned unchanged.
            url = url.replace(UrlPrefix.PCS_PREFIX, "").trim();
            url = "https://pcs.baidu.com/rest/2.0/pcs/file?"
                    + "&method=download"
                    + "&access_token=" + PcsToken.getToken()
                    + "&path=" + url;
        }
        return url;
    }

    private static String stripPrefix(String bdPcsUrl) {
        int prefixLength = UrlPrefix.PCS_PREFIX.length();
        int end = bdPcsUrl.indexOf("[");
        if (end < 0) {
            end = bdPcsUrl.length();
        }
        if (prefixLength < end) {
            bdPcsUrl = bdPcsUrl.substring(prefixLength, end);
        }
        return bdPcsUrl;
    }

}
