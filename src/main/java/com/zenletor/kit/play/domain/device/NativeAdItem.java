/*
 * List item that carries a native express ad view with its width and height.
 */
package com.zenletor.kit.play.domain.device;

import com.melsabex.assistant.dadapter.core.ListItem;
import com.qq.e.ads.nativ.NativeExpressADView;

public class NativeAdItem extends ListItem {
    public NativeExpressADView adView;

    public int width, height;
}
