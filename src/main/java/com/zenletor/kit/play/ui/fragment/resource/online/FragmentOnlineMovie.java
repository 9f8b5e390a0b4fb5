package com.zenletor.kit.play.ui.fragment.resource.online;

import com.zenletor.kit.play.domain.entity.MediaItem;

/**
 * Paged online grid for MediaItem.CATEGORY_ID_MOVIE, one of two categories shown as BannerItem
 * cells.
 */
public class FragmentOnlineMovie extends AFragmentOnlineBase {

    @Override
    protected int getCategoryId() {
        return MediaItem.CATEGORY_ID_MOVIE;
    }
}
