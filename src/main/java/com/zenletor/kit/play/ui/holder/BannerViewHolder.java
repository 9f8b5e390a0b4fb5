/*
 * Hosts an image carousel for a SuggestionItem. onViewCreated sizes and configures the Banner
 * once, and bind feeds it the item's image names and subtitles and starts it. The inner
 * BannerImageLoader sends each image load through ImageLoaderHelper under this holder's tag. A tap
 * on a slide looks up the link at that slide's index in the currently bound item, and opens it in
 * WebActivity when it is non-empty.
 */
package com.zenletor.kit.play.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melsabex.assistant.dadapter.core.ItemViewHolder;
import com.zenletor.kit.play.R;
import com.zenletor.kit.play.domain.image.ImageLoaderHelper;
import com.zenletor.kit.play.domain.device.SuggestionItem;
import com.zenletor.kit.play.ui.activity.main.WebActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import org.ixrotor.util.DisplayMetricsConfig;

/**
 * banner广告布局
 */
public class BannerViewHolder extends ItemViewHolder<SuggestionItem> {
    Banner banner;

    /**
     * The banner height uses integer arithmetic on the screen width. A width of 1080 gives
     * 1080*2/3 = 720, and a width of 1081 gives 2162/3 = 720 after truncation.
     */
    @Override
    protected void onViewCreated(View itemView) {
        /**
         * 1.获取布局文件中的banner文件
         */
        banner = (Banner) itemView.findViewById(R.id.id_fragment_home_page_banner);
        /**
         * 2.重新定义当前的Banner高度为屏幕宽度的 2/3
         */
        banner.getLayoutParams().height = (DisplayMetricsConfig.getInstance(context).width * 2 / 3);
        /**
         * 3.设置图片加载器
         */
        banner.setImageLoader(new BannerImageLoader());
        /**
         * 4. 设置banner的显示效果
         */
        banner.setBannerStyle(1);
        /**
         * 5. viewpager滚动的动画样式
         */
        banner.setBannerAnimation(Transformer.DepthPage);
        /**
         * 6.设置是否是自动播放
         */
        banner.isAutoPlay(true);
        /**
         * 7. //设置轮播的时间
         */
        banner.setDelayTime(3000);
        /**
         * 8. //设置指示器的位置
         */
        banner.setIndicatorGravity(6);
        /**
         * 9.设置Banner点击监听,为跳转到另外的WebActivity
         */
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The listener reads the holder's item field at click time, so it follows the
                // latest bind. A click before any bind finds null and does nothing.
                if (null != item) {
                    String data = item.getLink(position);
                    if (!TextUtils.isEmpty(data)) {
                        WebActivity.start(false, data);
                    }
                }
            }
        });
    }

    @Override
    public void bind(SuggestionItem item, int position, int totalCount, Object... payloadArray) {
        // The images and titles are set before start(), so the banner starts with this item's
        // lists.
        super.bind(item, position, totalCount, payloadArray);
        //传入图片列表数据
        banner.setImages(item.getNames());
        //传入标题的列表数据
        banner.setBannerTitles(item.getSubtitles());
        //banner开始滚动
        banner.start();
    }

    /**
     * @return banner对应的布局文件
     */
    @Override
    protected int getLayoutId() {
        return R.layout.viewholder_homepage_banner;
    }

    /**
     * @return banner对应的布局view
     */
    @Override
    protected View createView() {
        return null;
    }
    //===========自定义Banner图片加载器===========

    /**
     * 自定义的Banner图片加载器
     */
    public class BannerImageLoader extends ImageLoader {
        /**
         * @param context   本地的上下文
         * @param path      图片的路径
         * @param imageView banner对应的ImageView
         */
        public void loadImage(Context context, Object path, ImageView imageView) {
            //加载图片
            ImageLoaderHelper.getInstance(context).loadWithTimeout(getTag(), (String) path, imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            return super.createImageView(context);
        }

        /**
         * This is the entry point the banner library calls. It goes through loadImage, which casts
         * the view to ImageView and the path to String, so a path that is not a String throws
         * ClassCastException.
         */
        @Override
        public void displayImage(Context context, Object path, View imageView) {
            loadImage(context, path, (ImageView) imageView);
        }
    }
}
