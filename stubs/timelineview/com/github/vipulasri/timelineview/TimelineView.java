// Stand-in for TimelineView (com.github.vipulasri:timelineview, not served): a vertical line
// through a marker, with the line above and below in their own colours.
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {

    private final Paint startPaint = new Paint();
    private final Paint endPaint = new Paint();
    private Drawable marker;
    private int lineWidth = 2;
    private int lineStyle = 0;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startPaint.setStrokeWidth(lineWidth);
        endPaint.setStrokeWidth(lineWidth);
    }

    public Drawable getMarker() {
        return marker;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int width) {
        lineWidth = width;
        startPaint.setStrokeWidth(width);
        endPaint.setStrokeWidth(width);
        invalidate();
    }

    /** 0 is a solid line, the only style drawn here. */
    public int getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(int style) {
        lineStyle = style;
        invalidate();
    }

    /**
     * The viewType argument is ignored here, as it is in setEndLineColor, so both halves of the
     * line are always drawn; the real TimelineView uses the view type to hide the start line on
     * the first item and the end line on the last item.
     */
    public void setStartLineColor(int color, int viewType) {
        startPaint.setColor(color);
        invalidate();
    }

    public void setEndLineColor(int color, int viewType) {
        endPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        int size = Math.min(getWidth(), getHeight() / 2);
        int top = (getHeight() - size) / 2;
        canvas.drawLine(centerX, 0f, centerX, top, startPaint);
        canvas.drawLine(centerX, top + size, centerX, getHeight(), endPaint);
        if (marker != null) {
            marker.setBounds((getWidth() - size) / 2, top, (getWidth() + size) / 2, top + size);
            marker.draw(canvas);
        }
    }
}
