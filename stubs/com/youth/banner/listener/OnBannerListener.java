package com.youth.banner.listener;

/**
 * Replacement for the youth banner library (com.youth.banner), which no registry serves: the listener of a tap on
 * a page, by its position.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
