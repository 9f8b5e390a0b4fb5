/*
 * Reserves room after each row in getItemOffsets, then paints a rectangle into that room in
 * onDraw: below each row in a vertical list, right of it in a horizontal one. The two methods must
 * agree on orientation and thickness, which are both fixed at construction.
 */
package com.melsabex.assistant.dadapter.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given thickness (px) and colour after each row, inset at the row's start.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    /**
     * Offset in px from the row's start edge (left when vertical, top when horizontal); the line
     * runs from there to the row's far edge.
     */
    private final int inset;
    private final int thickness;
    private final Paint paint = new Paint();

    public ListDividerDecoration(Context context, int orientation, int inset, int thickness, int color) {
        this.orientation = orientation;
        this.inset = inset;
        this.thickness = thickness;
        // The context is not kept; only the colour is set, and the paint's default fill style
        // fills the rectangle.
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than VERTICAL is treated as horizontal. For example, thickness 2
        // in a vertical list gives each row a 2 px bottom offset.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, thickness);
        } else {
            outRect.set(0, 0, thickness, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Uses the child's laid-out bounds, so the rectangle sits in the offset reserved
                // above; a row with bottom 100 and thickness 2 fills y 100 to 102.
                c.drawRect(child.getLeft() + inset, child.getBottom(), child.getRight(), child.getBottom() + thickness, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop() + inset, child.getRight() + thickness, child.getBottom(), paint);
            }
        }
    }
}
