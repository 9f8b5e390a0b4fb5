/*
 * Reads android:text and android:textColor from the layout in the constructor, keeps the text as a
 * String, and in onDraw draws it centered after the image.
 */
package com.zenletor.kit.play.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button that can show a text instead of (or over) its image; the text comes from
 * setText or the layout's android:text.
 */
public class ClickImageView extends ImageView {
    /**
     * Namespace used to read the standard android: attributes by name.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;

    public ClickImageView(Context context) {
        this(context, null);
    }

    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 14 sp converted to pixels, for example 42 px at a scaled density of 3.
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(0xFF333333);
        if (attrs != null) {
            // A reference such as @string/x yields its id; literal text yields 0 and is read as a
            // raw value, which may be null.
            int textId = attrs.getAttributeResourceValue(ANDROID, "text", 0);
            setText(textId != 0 ? context.getString(textId) : attrs.getAttributeValue(ANDROID, "text"));
            int color = attrs.getAttributeResourceValue(ANDROID, "textColor", 0);
            if (color != 0) {
                paint.setColor(getResources().getColor(color));
            } else if (attrs.getAttributeValue(ANDROID, "textColor") != null) {
                paint.setColor(attrs.getAttributeIntValue(ANDROID, "textColor", paint.getColor()));
            }
        }
    }

    public void setText(CharSequence text) {
        // A null clears the text; any spans in the CharSequence are lost here.
        this.text = text == null ? null : text.toString();
        invalidate();
    }

    public void setText(int resId) {
        setText(getContext().getString(resId));
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(text)) {
            // Places the baseline so the text's vertical middle sits at the view's center; with
            // ascent -13 and descent 4 on a view 100 px tall, y = 50 + 4.5 = 54.5.
            float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text, getWidth() / 2f, y, paint);
        }
    }
}
