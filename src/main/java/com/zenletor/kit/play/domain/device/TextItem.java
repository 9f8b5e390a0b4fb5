/*
 * Label item of view type 1 that holds a text and a detail string. The text serves as its label,
 * and its span is 0.
 */
package com.zenletor.kit.play.domain.device;

public class TextItem extends LabelItem {
    private String text, detail;

    public TextItem() {
        setViewType(1);
    }

    public TextItem(String text, String detail) {
        this.text = text;
        this.detail = detail;
        setViewType(1);
    }

    @Override
    public String getLabel() {
        return text;
    }

    @Override
    public int getSpan() {
        return 0;
    }

    public String getText() {
        return text;
    }

    public String getDetail() {
        return detail;
    }
}
