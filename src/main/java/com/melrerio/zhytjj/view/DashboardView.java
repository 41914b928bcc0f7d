/*
 * Draws the gauge in onDraw from the view's current size, so it scales to any layout. setRange and
 * setData store their values and call invalidate to request a redraw.
 */
package com.melrerio.zhytjj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.xw.bdb.R;

/**
 * Arc gauge: a 270-degree track with the value's share of the range over it and the value as text.
 */
public class DashboardView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Top of the range; the fill fraction divides the value by it.
     */
    private int max = 100;
    private String unit = "";
    /**
     * Drawn as text in full, even when the arc is capped.
     */
    private long value;

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRange(int max, String unit) {
        this.max = max;
        this.unit = unit;
        invalidate();
    }

    public void setData(long value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For a 300-pixel square view, cx and cy are 150, the stroke is 25 and the radius is 125,
        // so the half-stroke stays inside the bounds.
        float stroke = Math.min(cx, cy) / 6;
        float r = Math.min(cx, cy) - stroke;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(getContext().getColor(R.color.track));
        // Angles start at 3 o'clock and grow clockwise, so 135 is lower left; a sweep of 270 ends
        // at lower right and leaves a gap at the bottom.
        canvas.drawArc(oval, 135, 270, false, paint);
        // Values past the top of the range fill the whole arc.
        paint.setColor(getContext().getColor(R.color.primary));
        // A value of 50 with a max of 200 sweeps 67.5 degrees.
        canvas.drawArc(oval, 135, 270 * Math.min(1f, (float) value / max), false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(r / 3);
        paint.setColor(getContext().getColor(R.color.text));
        // The baseline sits 0.6 of the radius below the centre, inside the gap at the bottom of
        // the arc.
        canvas.drawText(value + unit, cx, cy + r * 0.6f, paint);
    }
}
