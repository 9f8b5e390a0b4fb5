/*
 * Draws a battery-shaped level indicator: a rounded body with a narrower tip on one end, outlined
 * and then partly filled from the far end in proportion to a 0–100 value. onDraw recomputes all
 * geometry from the current view size on every pass, then calls drawOutline and, for a positive
 * value, drawProgress. Both draw methods read the same shared dimension fields, so they can only
 * run after onDraw has set them. setDirection and setValue store state and call invalidate so the
 * next onDraw uses it. The tip spans the middle half of the height, from one quarter to three
 * quarters.
 */
package org.ixrotor.media.android.bbcore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class PowerIconView extends View {

    /**
     * Which side of the body carries the tip; the fill grows from the opposite side towards it.
     */
    public static enum Direction {
        LEFT,
        RIGHT,
    }

    /**
     * Set to RIGHT by initDefaults and otherwise changed only through setDirection; both draw
     * methods match only LEFT and RIGHT, so a null here leaves both paths empty.
     */
    private Direction direction;

    /**
     * Geometry in pixels, all overwritten at the start of every onDraw: viewWidth and viewHeight
     * copy the view size, and tipWidth is one seventh of the width.
     */
    private float viewWidth;
    private float tipWidth;
    private float viewHeight;

    /**
     * cornerRadius is one fifth of the height and rounds the body corners, while tip corners and
     * every corner of the fill use half of it; strokeWidth is the outline thickness and also the
     * inset of the fill from each edge.
     */
    private float cornerRadius;
    private float strokeWidth;

    /**
     * Outline stroke and interior background colours, as packed ARGB ints taken by Paint.setColor.
     */
    private int strokeColor =    0xFFC0C0C0;
    private int fillColor =      0xFFDEDEDE;

    /**
     * Fill colours: lowColor while progress is at most 50, highColor above that.
     */
    private int highColor =      0xFF12B657;
    private int lowColor =       0xFFE04D4D;

    /**
     * Fill level as a percentage of the inner width; 100 or more draws the full shape including
     * the tip, and 0 or less draws no fill.
     */
    private float progress = 0;

    public PowerIconView(Context context) {
        super(context);
        initDefaults();
    }

    public PowerIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    /**
     * Shared by both constructors, so a view built in code or inflated from layout XML starts with
     * the tip on the right and a 2-pixel outline.
     */
    private void initDefaults() {
        direction = Direction.RIGHT;
        strokeWidth = 2;
    }

    /**
     * Builds the body-plus-tip outline as one closed path and paints it twice with the same Paint:
     * first filled with fillColor, then stroked in strokeColor at strokeWidth, so the border lies
     * over the background. The stroke is centred on the path, so half of it falls beyond the edges
     * at x 0 and y 0 and is clipped by the view.
     */
    private void drawOutline(Canvas canvas) {
        final Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);

        final Path path = new Path();
        // Clockwise from the top-left corner: along the top to the body end at viewWidth -
        // tipWidth, down to the quarter-height line, out to the tip at viewWidth, down to three
        // quarters, back to the body, then along the bottom home. With a 70 by 50 view the body
        // ends at x 60 and the tip spans y 12.5 to 37.5.
        if (Direction.RIGHT == direction) {
            path.moveTo(                       0,              cornerRadius);
            path.quadTo(                       0,                          0, cornerRadius, 0);
            path.lineTo( viewWidth - tipWidth - cornerRadius,             0);
            path.quadTo( viewWidth - tipWidth,               0, viewWidth - tipWidth, cornerRadius);
            path.lineTo( viewWidth - tipWidth,               viewHeight / 4);
            path.lineTo( viewWidth - cornerRadius / 2,       viewHeight / 4);
            path.quadTo( viewWidth,                          viewHeight / 4, viewWidth, viewHeight / 4 + cornerRadius / 2);
            path.lineTo( viewWidth,                          viewHeight / 4 * 2 - cornerRadius / 2);
            path.quadTo( viewWidth,                          viewHeight / 4 * 3, viewWidth - cornerRadius / 2, viewHeight / 4 * 3);
            path.lineTo( viewWidth - tipWidth,               viewHeight / 4 * 3);
            path.lineTo( viewWidth - tipWidth,               viewHeight - cornerRadius);
            path.quadTo( viewWidth - tipWidth,               viewHeight, viewWidth - tipWidth - cornerRadius, viewHeight);
            path.lineTo( cornerRadius,                       viewHeight);
            path.quadTo( 0,                                  viewHeight, 0, viewHeight - cornerRadius);
            path.lineTo(0, cornerRadius);
        }
        else if (Direction.LEFT == direction) {
            path.moveTo(                        viewWidth,                          cornerRadius);
            path.quadTo(                        viewWidth,                          0, viewWidth - cornerRadius, 0);
            path.lineTo( cornerRadius + tipWidth,                 0);
            path.quadTo( tipWidth,                                0, tipWidth, cornerRadius);
            path.lineTo( tipWidth,                                viewHeight / 4);
            path.lineTo( cornerRadius / 2,                        viewHeight / 4);
            path.quadTo( 0,                                       viewHeight / 4, 0, viewHeight / 4 + cornerRadius / 2);
            path.lineTo( 0,                                       viewHeight / 4 * 2 - cornerRadius / 2);
            path.quadTo( 0,                                       viewHeight / 4 * 3, cornerRadius / 2, viewHeight / 4 * 3);
            path.lineTo( tipWidth,                                viewHeight / 4 * 3);
            path.lineTo( tipWidth,                                viewHeight - cornerRadius);
            path.quadTo( tipWidth,                                viewHeight, tipWidth + cornerRadius, viewHeight);
            path.lineTo(  viewWidth - cornerRadius,               viewHeight);
            path.quadTo( viewWidth,                               viewHeight, viewWidth, viewHeight - cornerRadius);
            path.lineTo( viewWidth,                               cornerRadius);
        }
        // close joins the last point to the start, so the stroke has no gap at the top-left
        // corner.
        path.close();
        canvas.drawPath(path, paint);

        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }

    /**
     * Paints the fill inset by strokeWidth inside the outline, anchored on the side away from the
     * tip and progressWidth wide. The shape depends on how far the fill reaches: body and tip
     * together at 100 or more, a rectangle with rounded outer corners while it stays inside the
     * body, and the whole body plus a partial tip slab once the fill reaches within half the
     * corner radius of the body end.
     */
    private void drawProgress(Canvas canvas) {
        final Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        // The colour switches at 50 exactly: 50 uses lowColor and 50.1 uses highColor.
        paint.setColor(progress <= 50 ? lowColor : highColor);
        paint.setStyle(Paint.Style.FILL);

        final Path path = new Path();
        if (Direction.RIGHT == direction) {
            // The fill's outer corners use half the corner radius, starting on the left inset just
            // below the top-left curve.
            path.moveTo(                       strokeWidth,              strokeWidth + cornerRadius / 2);
            path.quadTo(                       strokeWidth,                          strokeWidth, strokeWidth + cornerRadius / 2, strokeWidth);

            // Share of the inner width between the two stroke insets; for a 70-pixel view with
            // strokeWidth 2 and progress 50 this is 0.5 * 66 = 33, so the fill edge sits at x 35.
            final float progressWidth = progress / 100 * (viewWidth - strokeWidth * 2);
            // Traces the whole inner outline with every point pulled in by strokeWidth; the tip
            // block keeps square corners.
            if (progress >= 100) {
                path.lineTo( viewWidth - tipWidth - strokeWidth - cornerRadius / 2,             strokeWidth);
                path.quadTo( viewWidth - tipWidth - strokeWidth,               strokeWidth, viewWidth - tipWidth - strokeWidth, strokeWidth + cornerRadius / 2);
                path.lineTo( viewWidth - tipWidth - strokeWidth,               viewHeight / 4 + strokeWidth);
                path.lineTo( viewWidth - strokeWidth,                          viewHeight / 4 + strokeWidth);
                path.lineTo( viewWidth - strokeWidth,                          viewHeight / 4 * 3 - strokeWidth);
                path.lineTo( viewWidth - tipWidth - strokeWidth,               viewHeight / 4 * 3 - strokeWidth);
                path.lineTo( viewWidth - tipWidth - strokeWidth,               viewHeight - strokeWidth - cornerRadius / 2);
                path.quadTo( viewWidth - tipWidth - strokeWidth,               viewHeight - strokeWidth, viewWidth - tipWidth - strokeWidth - cornerRadius / 2, viewHeight - strokeWidth);
                path.lineTo( strokeWidth + cornerRadius / 2,              viewHeight - strokeWidth);
                path.quadTo( strokeWidth,                                 viewHeight - strokeWidth, strokeWidth, viewHeight - strokeWidth - cornerRadius / 2);
                path.lineTo( strokeWidth,                                 strokeWidth + cornerRadius / 2);
                path.close();
            }
            else {
                // Below half the corner radius no leading edge is added, leaving only the top-left
                // curve and the bottom-left return built after this chain.
                if (progressWidth < cornerRadius / 2)
                    ;        // cannot draw a round corner
                else if (strokeWidth + cornerRadius / 2 + progressWidth > viewWidth - tipWidth) {
                    // draw a break corner
                    path.lineTo( viewWidth - tipWidth - strokeWidth - cornerRadius / 2,             strokeWidth);
                    // Reached once the fill edge plus half the corner radius passes the body end.
                    // For a 70 by 50 view with strokeWidth 2, tipWidth 10 and cornerRadius 10 that
                    // means progressWidth above 53, roughly progress 80.3. The whole body is
                    // drawn, and the tip part is the slab between the quarter lines out to x
                    // strokeWidth + progressWidth.
                    path.quadTo( viewWidth - tipWidth - strokeWidth,               strokeWidth, viewWidth - tipWidth - strokeWidth, strokeWidth + cornerRadius / 2);
                    path.lineTo( viewWidth - tipWidth - strokeWidth,               viewHeight / 4 + strokeWidth);
                    path.lineTo( strokeWidth + progressWidth,                      viewHeight / 4 + strokeWidth);
                    path.lineTo( strokeWidth + progressWidth,                      viewHeight / 4 * 3 - strokeWidth);
                    path.lineTo( viewWidth - tipWidth - strokeWidth,               viewHeight / 4 * 3 - strokeWidth);
                    path.lineTo( viewWidth - tipWidth - strokeWidth,               viewHeight - strokeWidth - cornerRadius / 2);
                    path.quadTo( viewWidth - tipWidth - strokeWidth,               viewHeight - strokeWidth, viewWidth - tipWidth - strokeWidth - cornerRadius / 2, viewHeight - strokeWidth);
                }
                else {
                    // draw a straight edge
                    path.lineTo( strokeWidth + progressWidth,                 strokeWidth);
                    // The leading edge is a vertical line at x strokeWidth + progressWidth from
                    // the top inset to the bottom inset, leaving square corners on the advancing
                    // side.
                    path.lineTo( strokeWidth + progressWidth,                 viewHeight - strokeWidth);
                }
                // All three partial cases share this return along the bottom inset and up the left
                // side, rounding the bottom-left corner; the path is left open because a
                // fill-style drawPath fills each contour as if it were closed.
                path.lineTo( strokeWidth + cornerRadius / 2,              viewHeight - strokeWidth);
                path.quadTo( strokeWidth,                                 viewHeight - strokeWidth, strokeWidth, viewHeight - strokeWidth - cornerRadius / 2);
                path.lineTo( strokeWidth,                                 strokeWidth + cornerRadius / 2);
            }
        }
        else if (Direction.LEFT == direction) {
            // LEFT mirrors every RIGHT x coordinate as viewWidth minus it, so the fill starts at
            // the right inset and grows leftwards towards the tip at x 0.
            path.moveTo(                        viewWidth - strokeWidth,                              strokeWidth + cornerRadius / 2);
            path.quadTo(                        viewWidth - strokeWidth,                              strokeWidth, viewWidth - (strokeWidth + cornerRadius / 2), strokeWidth);

            // Same scaling as the RIGHT case: 33 pixels at progress 50 in a 70-pixel view.
            float progressWidth = progress / 100 * (viewWidth - strokeWidth * 2);
            if (progress >= 100) {
                path.lineTo( viewWidth - (viewWidth - tipWidth - strokeWidth - cornerRadius / 2),             strokeWidth);
                path.quadTo( viewWidth - (viewWidth - tipWidth - strokeWidth),               strokeWidth, viewWidth - (viewWidth - tipWidth - strokeWidth), strokeWidth + cornerRadius / 2);
                path.lineTo( viewWidth - (viewWidth - tipWidth - strokeWidth),               viewHeight / 4 + strokeWidth);
                path.lineTo( viewWidth - (viewWidth - strokeWidth),                          viewHeight / 4 + strokeWidth);
                path.lineTo( viewWidth - (viewWidth - strokeWidth),                          viewHeight / 4 * 3 - strokeWidth);
                path.lineTo( viewWidth - (viewWidth - tipWidth - strokeWidth),               viewHeight / 4 * 3 - strokeWidth);
                path.lineTo( viewWidth - (viewWidth - tipWidth - strokeWidth),               viewHeight - strokeWidth - cornerRadius / 2);
                path.quadTo( viewWidth - (viewWidth - tipWidth - strokeWidth),               viewHeight - strokeWidth, viewWidth - (viewWidth - tipWidth - strokeWidth - cornerRadius / 2), viewHeight - strokeWidth);
                path.lineTo( viewWidth - (strokeWidth + cornerRadius / 2),               viewHeight - strokeWidth);
                path.quadTo( viewWidth - strokeWidth,                          viewHeight - strokeWidth, viewWidth - strokeWidth, viewHeight - strokeWidth - cornerRadius / 2);
                path.lineTo( viewWidth - strokeWidth,                          strokeWidth + cornerRadius / 2);
                path.close();
            }
            else {
                // Here a fill narrower than half the corner radius still runs straight down at
                // viewWidth - strokeWidth - cornerRadius / 2. It then closes through the rounded
                // right corners, so the painted strip is that wide whatever the exact small value.
                if (progressWidth < cornerRadius / 2) {
                    path.lineTo( viewWidth - (strokeWidth + cornerRadius / 2),               viewHeight - strokeWidth);
                    path.quadTo( viewWidth - strokeWidth,                          viewHeight - strokeWidth, viewWidth - strokeWidth, viewHeight - strokeWidth - cornerRadius / 2);
                    path.lineTo( viewWidth - strokeWidth,                          strokeWidth + cornerRadius / 2);
                }
                else if (strokeWidth + cornerRadius / 2 + progressWidth > viewWidth - tipWidth) {
                    path.lineTo( viewWidth - (viewWidth - tipWidth - strokeWidth - cornerRadius / 2),             strokeWidth);
                    path.quadTo( viewWidth - (viewWidth - tipWidth - strokeWidth),               strokeWidth, viewWidth - (viewWidth - tipWidth - strokeWidth), strokeWidth + cornerRadius / 2);
                    path.lineTo( viewWidth - (viewWidth - tipWidth - strokeWidth),               viewHeight / 4 + strokeWidth);
                    path.lineTo( viewWidth - (strokeWidth + progressWidth),                      viewHeight / 4 + strokeWidth);
                    path.lineTo( viewWidth - (strokeWidth + progressWidth),                      viewHeight / 4 * 3 - strokeWidth);
                    path.lineTo( viewWidth - (viewWidth - tipWidth - strokeWidth),               viewHeight / 4 * 3 - strokeWidth);
                    path.lineTo( viewWidth - (viewWidth - tipWidth - strokeWidth),               viewHeight - strokeWidth - cornerRadius / 2);
                    path.quadTo( viewWidth - (viewWidth - tipWidth - strokeWidth),               viewHeight - strokeWidth, viewWidth - (viewWidth - tipWidth - strokeWidth - cornerRadius / 2), viewHeight - strokeWidth);
                    path.lineTo( viewWidth - (strokeWidth + cornerRadius / 2),               viewHeight - strokeWidth);
                    path.quadTo( viewWidth - strokeWidth,                          viewHeight - strokeWidth, viewWidth - strokeWidth, viewHeight - strokeWidth - cornerRadius / 2);
                    path.lineTo( viewWidth - strokeWidth,                          strokeWidth + cornerRadius / 2);
                }
                else {
                    // Straight leading edge at x viewWidth - (strokeWidth + progressWidth); the
                    // 33-pixel example puts it at x 35 in a 70-pixel view.
                    path.lineTo( viewWidth - (strokeWidth + progressWidth),                 strokeWidth);
                    path.lineTo( viewWidth - (strokeWidth + progressWidth),                 viewHeight - strokeWidth);
                    path.lineTo( viewWidth - (strokeWidth + cornerRadius / 2),              viewHeight - strokeWidth);
                    path.quadTo( viewWidth - strokeWidth,                          viewHeight - strokeWidth, viewWidth - strokeWidth, viewHeight - strokeWidth - cornerRadius / 2);
                    path.lineTo( viewWidth - strokeWidth,                          strokeWidth + cornerRadius / 2);
                }
            }
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Recomputes the geometry from getWidth and getHeight on each pass, so a resize needs no
     * separate hook; a 70 by 50 view yields tipWidth 10 and cornerRadius 10. The outline is
     * painted first so the fill lands on top of its background.
     */
    @Override
    public void onDraw(Canvas canvas) {
        viewWidth = getWidth();
        viewHeight = getHeight();
        tipWidth = viewWidth / 7;
        cornerRadius = viewHeight / 5;
        drawOutline(canvas);
        // Zero or negative values skip the fill entirely, so progress 0 shows the bare outline.
        if (progress > 0)
            drawProgress(canvas);
    }

    /**
     * invalidate only schedules a redraw and, as with any View, has to be called on the UI thread.
     */
    public void setDirection(Direction direction) {
        this.direction = direction;
        invalidate();
    }

    /**
     * Stored unclamped: values between 0 and 100 scale the fill, 100 or more draws it full, and 0
     * or less hides it.
     */
    public void setValue(float value) {
        this.progress = value;
        invalidate();
    }
}
