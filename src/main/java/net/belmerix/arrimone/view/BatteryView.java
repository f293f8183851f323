/*
 * Draws a fixed-size battery icon made of a white filled tip on the right, a white rounded outline
 * for the body, and an inner level bar. The bar's width is power times the body's inner width, and
 * it is red below 0.2 and white otherwise. setPower stores the level and invalidates the view, so
 * onDraw repaints with the new level.
 */
package net.belmerix.arrimone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View {
    public RectF bodyRect, headRect;
    public Rect levelRect;
    public Paint borderPaint, fillPaint;

    /**
     * Sizes are in pixels; onMeasure always reports width by height, ignoring the parent's
     * constraints.
     */
    public int padding = 4, width = 90, height = 47;
    /**
     * Fraction of the bar to fill; 1 fills the whole inner body width.
     */
    public float power = 0f;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public final void initialize() {
        // With the defaults, the tip spans x 82 to 90 and y 17.5 to 29.5, centred on the 47 px
        // height, and the body runs from (4,4) to (82,43).
        headRect = new RectF(width - 8f, (height - 12f) / 2f, width, (height + 12f) / 2f);
        bodyRect = new RectF(padding, padding, width - 8f, height - padding);
        borderPaint = new Paint();
        fillPaint = new Paint();
        levelRect = new Rect();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(Color.WHITE);
        canvas.drawRect(headRect, borderPaint);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(padding);
        borderPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(bodyRect, 5f, 5f, borderPaint);

        if (power < .2) fillPaint.setColor(Color.RED);
        else            fillPaint.setColor(Color.WHITE);

        // The bar is inset 5 px inside the body. Example: power 0.5 gives w = 0.5 * (78 - 10) =
        // 34, so the bar covers x 9 to 43 and y 9 to 38.
        int w  = (int) (power * (bodyRect.width() - 10f));
        int lx = (int) (bodyRect.left + 5f);
        int ty = (int) (bodyRect.top + 5f);
        int by = (int) (bodyRect.bottom - 5f);

        levelRect.set(lx, ty, lx + w, by);
        canvas.drawRect(levelRect, fillPaint);
    }

    public void setPower(float p) {
        power = p;
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }
}
