package com.zenletor.kit.play.domain.device;

import com.melsabex.assistant.dadapter.core.ListItem;

public class ThumbnailSpec extends ListItem {
    public String label;

    public int radiusX, radiusY;
    public int width, height;

    /**
     * Any radius or size not set on the builder reaches the spec as -1.
     */
    public static class Builder {
        private int radiusX = -1;
        private int radiusY = -1;
        private int width = -1;
        private int height = -1;
        private String label = "";

        /**
         * Replaces the empty default label, so a null argument gives a null label.
         */
        public Builder(String label) {
            this.label = label;
        }

        public Builder setRadiusY(int radiusY) {
            this.radiusY = radiusY;
            return this;
        }

        public ThumbnailSpec build() {
            return new ThumbnailSpec().applyBuilder(this);
        }

        public Builder setRadiusX(int radiusX) {
            this.radiusX = radiusX;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }
    }

    /**
     * Overwrites all five fields from the builder and returns this, so a spec can be reused for a
     * new builder.
     */
    public ThumbnailSpec applyBuilder(Builder builder) {
        label = builder.label;

        height = builder.height;
        radiusY = builder.radiusY;

        radiusX = builder.radiusX;
        width = builder.width;

        return this;
    }
}
