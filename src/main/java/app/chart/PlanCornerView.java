/*
 * Draws a rectangular floor-plan outline scaled from meters to pixels, with solid corner brackets,
 * dashed edges between them, and text labels for the two sides and the area. It also sorts a world
 * position into corner, edge or inner regions of the same rectangle. Callers set actWidth,
 * actHeight and the label strings, and call initPaints before the first draw. They also call
 * applyLayoutSize so the view's bounds match the scaled size, and trigger a redraw themselves.
 */
package app.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import com.google.ar.sceneform.math.Vector3;

import net.belmerix.arrimone.R;

public class PlanCornerView extends View {
    /**
     * Reference side length in meters that maps to pixelScale pixels; both applyLayoutSize and
     * onDraw divide by it, so a side of actWidth meters becomes actWidth * 800 / 3.048 pixels,
     * e.g. 1.524 m gives 400 px.
     */
    public final  float defaultSize = 3.048f;//m
    public final  float pixelScale = 800;

    /**
     * Chooses the stroke color in onDraw: the theme base color when true, white otherwise.
     */
    public boolean selected = false;
    public float actWidth = defaultSize;
    public  float actHeight = defaultSize;

    /**
     * Label texts are drawn exactly as given; onDraw does no formatting of its own.
     */
    public String actWidthStr = "", actHeightStr = "", actAreaStr = "";

    public Paint strokePaint,dashedPaint,labelPaint;
    public Path solidPath, dashedPath;

    public PlanCornerView(Context context) {
        super(context);
    }

    /**
     * Resizes the view to the actual width and height at the drawing scale.
     */
    public void applyLayoutSize() {
        // Same pixel formula as onDraw, truncated to int; e.g. actWidth 2.0 m gives (int)(2.0 *
        // 800 / 3.048) = 524 px.
        int w = (int)(actWidth  * pixelScale / defaultSize);
        int h = (int)(actHeight  * pixelScale / defaultSize);
        // Reuses the existing params when there are any, else creates plain ViewGroup params;
        // setLayoutParams then requests a new layout with the new size.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(w, h);
        } else {
            params.width  = w;
            params.height = h;
        }
        setLayoutParams(params);
    }

    /**
     * Compares the position's x and y (not z) with a rectangle centred at the origin and shrunk by
     * a fixed margin on every side, so points within that margin of a side count as that side.
     * Corner wins when both axes are outside; left and right are checked before top and bottom. A
     * point exactly on a shrunk boundary passes no strict comparison and gives unknown: actWidth
     * 3.048 gives halfWidth 1.0668, and x = 1.0668 with y = 0 returns unknown. Inner needs each
     * side longer than twice the margin.
     */
    public PlanRegion regionOf(Vector3 worldPosition) {
        float halfWidth  = actWidth * 0.5f - 0.45720002f;
        float halfHeight = actHeight * 0.5f - 0.45720002f;
        float x = worldPosition.x;
        float y = worldPosition.y;
        if ((x < -halfWidth && y > halfHeight)
                || (x > halfWidth && y > halfHeight)
                || (x < -halfWidth && y < -halfHeight)
                || (x > halfWidth && y < -halfHeight)) {
            return PlanRegion.corner;
        }
        if (x < -halfWidth) return PlanRegion.left;
        if (x > halfWidth)  return PlanRegion.right;
        if (y > halfHeight) return PlanRegion.top;
        if (y < -halfHeight) return PlanRegion.bottom;
        if (x > -halfWidth && x < halfWidth && y > -halfHeight && y < halfHeight) {
            return PlanRegion.inner;
        }
        return PlanRegion.unknown;
    }

    public enum PlanRegion { corner, inner, left, right, top, bottom, unknown }

    /**
     * Must run before the first onDraw, since until then strokePaint is null and onDraw draws
     * nothing. Both stroke paints are 40 px wide and centred on the outline, and dashedPaint uses
     * 4 px dashes with 4 px gaps.
     */
    public void initPaints () {
        // 実線Paintの拡張
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(40);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        // 点線クラスのPaint
        dashedPaint = new Paint();
        dashedPaint.setStrokeWidth(40);
        dashedPaint.setAntiAlias(true);
        dashedPaint.setStyle(Paint.Style.STROKE);
        // PathEffectでPaintを制御し、点線の幅と間隔を設定
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{4, 4},0));

        // 文字用Paintの拡張
        labelPaint = new Paint();
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(40);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setStyle(Paint.Style.FILL);

        // Pathの拡張
        solidPath = new Path();
        dashedPath = new Path();

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 透過
        canvas.drawColor(Color.TRANSPARENT);
        // Guards draws that happen before initPaints has created the paints and paths.
        if (strokePaint == null) {
            return;
        }
        // Paths are reused across draws, so they are cleared before the outline for the current
        // size is rebuilt.
        solidPath.reset();
        dashedPath.reset();

        float width  = actWidth  * pixelScale / defaultSize;
        float height = actHeight * pixelScale / defaultSize;

        // Each corner is an L-shaped bracket through the corner point, with arms pixelScale * 0.15
        // = 120 px long.
        solidPath.moveTo(0, pixelScale* 0.15f);
        solidPath.lineTo(0, 0);
        solidPath.lineTo(pixelScale* 0.15f, 0);

        solidPath.moveTo(width- pixelScale* 0.15f, 0);
        solidPath.lineTo(width, 0);
        solidPath.lineTo(width, pixelScale* 0.15f);

        solidPath.moveTo(width, height- pixelScale* 0.15f);
        solidPath.lineTo(width, height);
        solidPath.lineTo(width- pixelScale* 0.15f, height);

        solidPath.moveTo(pixelScale* 0.15f, height);
        solidPath.lineTo(0, height);
        solidPath.lineTo(0, height- pixelScale* 0.15f);

        strokePaint.setColor(selected?getContext().getColor(R.color.theme_base_color):Color.WHITE);
        // 実線をCanvasに描く
        canvas.drawPath(solidPath,strokePaint);

        // Dashed segments fill only the gap between brackets, from 120 px in from one corner to
        // 120 px in from the next.
        dashedPath.moveTo(pixelScale* 0.15f, 0);
        dashedPath.lineTo(width - pixelScale* 0.15f, 0);

        dashedPath.moveTo(width, pixelScale* 0.15f);
        dashedPath.lineTo(width, height - pixelScale* 0.15f);

        dashedPath.moveTo(width - pixelScale* 0.15f, height);
        dashedPath.lineTo(pixelScale* 0.15f, height);

        dashedPath.moveTo(0, height - pixelScale* 0.15f);
        dashedPath.lineTo(0, pixelScale* 0.15f);

        dashedPaint.setColor(selected?getContext().getColor(R.color.theme_base_color):Color.WHITE);
        // 点線をCanvasに描く
        canvas.drawPath(dashedPath,dashedPaint);

        // Height labels sit 120 px inside the left and right edges at mid-height, and width labels
        // 120 px inside the top and bottom edges. They are centred horizontally by labelPaint's
        // CENTER alignment, and the y value is the text baseline.
        canvas.drawText(actHeightStr, pixelScale* 0.15f, height * 0.5f,labelPaint);
        canvas.drawText(actHeightStr, width - pixelScale* 0.15f, height * 0.5f,labelPaint);
        canvas.drawText(actWidthStr, width * 0.5f, pixelScale* 0.15f,labelPaint);
        canvas.drawText(actWidthStr, width * 0.5f, height - pixelScale* 0.15f,labelPaint);

        // The area label goes at the centre of the rectangle.
        canvas.drawText(actAreaStr, width * 0.5f, height * 0.5f,labelPaint);
    }

    /**
     * Setters only store values; calling applyLayoutSize and redrawing are left to the caller.
     */
    public void setActWidth(float actWidth) {
        this.actWidth = actWidth;
    }

    public void setActHeight(float actHeight) {
        this.actHeight = actHeight;
    }

    public boolean getIsSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    public void setActWidthStr(String actWidthStr) {
        this.actWidthStr = actWidthStr;
    }

    public void setActHeightStr(String actHeightStr) {
        this.actHeightStr = actHeightStr;
    }

    public void setActAreaStr(String actAreaStr) {
        this.actAreaStr = actAreaStr;
    }
}
