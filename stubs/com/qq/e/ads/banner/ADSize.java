package com.qq.e.ads.banner;

/**
 * Stand-in for the GDT ads SDK (com.qq.e), which can't be had here: a banner's size.
 */
public enum ADSize {
    BANNER
}
