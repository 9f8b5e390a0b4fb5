/*
 * Fills a compact search result card for entries that are not movies: poster, title, description
 * and a corner label. It reads the same property keys as the movie holder and applies the same
 * score or subTitle rule, but shows no category, director or actor lines. An item without an
 * entity leaves every text empty and the poster URL null.
 */
package com.zenletor.kit.play.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.image.ImageLoaderHelper;
import com.zenletor.kit.play.domain.device.ImageItem;
import com.zenletor.kit.play.domain.device.PosterItem;
import com.zenletor.kit.play.domain.entity.MediaItem;
import com.zenletor.kit.play.domain.entity.iqiyi.IqiyiAlbum;

public class OnlineSearchOthersViewHolder extends ItemViewHolder<ImageItem> {
    ImageView posterView;
    TextView titleView;
    TextView descView;
    TextView coverLabelView;

    @Override
    protected void onViewCreated(final View view) {
        posterView = (ImageView) view.findViewById(R.id.id_viewholder_online_search_result_others_poster_iv);
        titleView = (TextView) view.findViewById(R.id.id_viewholder_online_search_result_others_title_tv);
        descView = (TextView) view.findViewById(R.id.id_viewholder_online_search_result_others_des_tv);
        coverLabelView = (TextView) view.findViewById(R.id.id_viewholder_online_search_result_others_cover_label_tv);
        view.setOnClickListener(this);
    }

    @Override
    public void bind(ImageItem item, int position, int totalCount, Object... payloads) {
        super.bind(item, position, totalCount, payloads);
        String posterUrl = null;
        String score = "";
        String albumName = "";
        String description = "";
        // The item must be non-null; only the entity returned from it is checked for null.
        final MediaItem mediaItem = item.getEntity();
        if (null != mediaItem) {
            posterUrl = mediaItem.getProperty("picUrl", "");
            // The poster URL gets a size suffix built from the ImageItem's width and height.
            posterUrl = PosterItem.addDimensionSuffix(posterUrl, item.getWidth(), item.getHeight());
            // The variety and entertainment categories show subTitle; every other categoryId,
            // including the default -1 when it is missing, shows score.
            score = mediaItem.getProperty(
                    (IqiyiAlbum.CATEGORY_ID_VARIETY != mediaItem.getProperty("categoryId", -1).intValue() && IqiyiAlbum.CATEGORY_ID_ENTERTAINMENT != mediaItem.getProperty("categoryId", -1).intValue())
                            ? "score" : "subTitle", "");
            albumName = mediaItem.getProperty("albumName", "");
            description = mediaItem.getProperty("desc", "");
        }

        ImageLoaderHelper.getInstance(context).loadRoundedFade(getTag(), posterUrl, posterView);
        coverLabelView.setText(score);
        titleView.setText(albumName);
        descView.setText(description);
    }

    @Override
    protected View createView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.viewholder_online_search_result_others;
    }

}
