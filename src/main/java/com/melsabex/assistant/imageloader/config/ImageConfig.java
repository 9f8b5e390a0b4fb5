package com.melsabex.assistant.imageloader.config;

import android.os.Environment;
import android.text.TextUtils;

import org.ixrotor.util.Logger;

import java.io.File;

public class ImageConfig {

    // 默认的缓存文件目录，可以自定义
    public static String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "ImageLoader" + File.separator;

    // image url前缀:http http://
    public static class UrlPrefix {
        // 存储在百度pcs，需要访问token
        public static String PCS_PREFIX = "pcs://";
        /**
         * These prefixes are public and non-final, so code that reassigns one changes how every
         * later URL is matched.
         */
        public static String HTTP_PREFIX = "http://";
        public static String HTTPS_PREFIX = "https://";
        public static String FILE_PREFIX = "file://";
        public static String ASSETS_PREFIX = "assets://";
        public static String VIDEO_PREFIX = "video://";
    }

    public static class PcsToken {
        /**
         * Package-private, so it can only be assigned from this package; it starts empty.
         */
        static String token = "";

        public static String getToken() {
            if (TextUtils.isEmpty(token)) {
                // An unset token only logs an error; the empty value is still returned and built
                // into the URL.
                Logger.logErrorTagged("ImageLoader_disco", "Baidu PCS Token not set");
            }
            return token;
        }
    }

}
