/*
 * Fills a movie search result card from the MediaItem inside an ImageItem: poster, title,
 * description, category text, director, actor and a corner label. Each text starts as an empty
 * string and stays empty when the item has no entity, so the views are cleared rather than keeping
 * old content. In that case the poster URL stays null. The poster is requested through
 * ImageLoaderHelper with rounded corners and a fade, tagged with the holder's tag.
 */
package com.zenletor.kit.play.ui.holder;

import android.text.TextUtils;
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

public class OnlineSearchMovieViewHolder extends ItemViewHolder<ImageItem> {
    ImageView posterView;
    TextView titleView;
    TextView descView;
    TextView typeView;
    TextView directorView;
    TextView actorView;
    TextView coverLabelView;

    @Override
    protected void onViewCreated(final View view) {
        posterView = (ImageView) view.findViewById(R.id.id_viewholder_online_search_result_move_poster_iv);
        titleView = (TextView) view.findViewById(R.id.id_viewholder_online_search_result_move_title_tv);
        descView = (TextView) view.findViewById(R.id.id_viewholder_online_search_result_move_des_tv);
        typeView = (TextView) view.findViewById(R.id.id_viewholder_online_search_result_move_type_tv);
        directorView = (TextView) view.findViewById(R.id.id_viewholder_online_search_result_move_director_tv);
        actorView = (TextView) view.findViewById(R.id.id_viewholder_online_search_result_move_actor_tv);
        coverLabelView = (TextView) view.findViewById(R.id.id_viewholder_online_search_result_move_cover_label_tv);
        view.setOnClickListener(this);
    }

    @Override
    public void bind(ImageItem item, int position, int totalCount, Object... payloads) {
        super.bind(item, position, totalCount, payloads);
        String posterUrl = null;
        String score = "";
        String albumName = "";
        String description = "";
        String leafctgs = "";
        String director = "";
        String actor = "";
        // The item itself must be non-null, because getEntity is called on it without a check;
        // only the entity is checked.
        final MediaItem mediaItem = item.getEntity();
        if (null != mediaItem) {
            posterUrl = mediaItem.getProperty("picUrl", "");
            // The ImageItem's width and height are passed along, so the requested poster URL
            // carries a size suffix that matches this cell.
            posterUrl = PosterItem.addDimensionSuffix(posterUrl, item.getWidth(), item.getHeight());
            // For the variety and entertainment categories the corner label shows subTitle instead
            // of score. Any other categoryId, including the default -1 when the property is
            // absent, picks score. For example, a categoryId equal to
            // IqiyiAlbum.CATEGORY_ID_VARIETY makes the first comparison false, so the whole
            // condition is false and the key is "subTitle".
            score = mediaItem.getProperty(
                    (IqiyiAlbum.CATEGORY_ID_VARIETY != mediaItem.getProperty("categoryId", -1).intValue() && IqiyiAlbum.CATEGORY_ID_ENTERTAINMENT != mediaItem.getProperty("categoryId", -1).intValue())
                            ? "score" : "subTitle", "");
            albumName = mediaItem.getProperty("albumName", "");
            description = mediaItem.getProperty("desc", "");
            leafctgs = mediaItem.getProperty("leafctgs", "");
            director = mediaItem.getProperty("director", "");
            actor = mediaItem.getProperty("actor", "");
        }

        typeView.setText(leafctgs);
        // An empty director or actor empties that view instead of showing a bare prefix.
        directorView.setText(TextUtils.isEmpty(director) ? "" : "导演：" + director);
        actorView.setText(TextUtils.isEmpty(actor) ? "" : "演员：" + actor);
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
        return R.layout.viewholder_online_search_result_move;
    }

}
