package com.zenletor.kit.play.ui.fragment.resource.online;

import com.zenletor.kit.play.domain.entity.MediaItem;

/**
 * Paged online grid from AFragmentOnlineBase, fixed to the MediaItem.CATEGORY_ID_ORIGINAL
 * category.
 */
public class FragmentOnlineOri extends AFragmentOnlineBase {
    @Override
    protected int getCategoryId() {
        return MediaItem.CATEGORY_ID_ORIGINAL;
    }
}
