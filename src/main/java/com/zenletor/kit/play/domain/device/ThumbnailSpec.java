/*
 * List item describing a labelled tile with icon, background and text colour resources. Its nested
 * builder collects these values, and applyBuilder copies them onto the spec's public fields.
 */
package com.zenletor.kit.play.domain.device;

import com.melsabex.assistant.dadapter.core.ListItem;

public class ThumbnailSpec extends ListItem {
    public String label;

    public int leftIconRes, rightIconRes;
    public int backgroundRes, textColorRes;

    /**
     * Any icon, background or text colour not set on the builder reaches the spec as -1.
     */
    public static class Builder {
        private int leftIconRes = -1;
        private int rightIconRes = -1;
        private int backgroundRes = -1;
        private int textColorRes = -1;
        private String label = "";

        /**
         * The label given here replaces the builder's empty default, so a null label reaches the
         * spec as null.
         */
        public Builder(String label) {
            this.label = label;
        }

        public Builder setRightIconRes(int rightIconRes) {
            this.rightIconRes = rightIconRes;
            return this;
        }

        public ThumbnailSpec build() {
            return new ThumbnailSpec().applyBuilder(this);
        }

        public Builder setLeftIconRes(int leftIconRes) {
            this.leftIconRes = leftIconRes;
            return this;
        }

        public Builder setBackgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
            return this;
        }

        public Builder setTextColorRes(int textColorRes) {
            this.textColorRes = textColorRes;
            return this;
        }
    }

    /**
     * Overwrites all five fields from the builder, including any left at -1. It returns this spec,
     * so build can hand the new spec straight back.
     */
    public ThumbnailSpec applyBuilder(Builder builder) {
        label = builder.label;

        textColorRes = builder.textColorRes;
        rightIconRes = builder.rightIconRes;

        leftIconRes = builder.leftIconRes;
        backgroundRes = builder.backgroundRes;

        return this;
    }
}
