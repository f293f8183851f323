/*
 * Draws a polyline as a labelled chart. computeSegments rotates the points so that maxVector lies
 * along +x, then scales and centres them in the view, and builds segments and paints. onDraw
 * strokes each segment and writes its label along it, or, when the label doesn't fit, draws a
 * numbered dot and moves the label to a legend on the right. Three description lines go at the
 * bottom. setPoints, setMaxVector, setLengths and setSize come before computeSegments, and
 * computeSegments before any drawing, because onDraw uses the paints it creates.
 */
package app.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import app.R;
import app.ar.GeometryUtil;

import java.util.ArrayList;
import java.util.List;

public class VectorChartView extends View {

    public List<PointF> points;

    public float width;
    public float height;

    public PointF maxVector;

    public List<String> lengths;
    public List<String> labels = new ArrayList<>();
    public String desc;
    public String desc2;
    public String desc3;

    public Paint textPaint;
    public Paint strokePaint;
    public Paint circlePaint;

    public PointF scratchVector;
    public PointF baseVector;
    public RectF boundsRect;


    public Segment[] segments;



    public VectorChartView(Context context) {
        super(context);
    }

    public void computeSegments() {
        PointF pt1;
        PointF pt2;
        int num = points.size();
        if (num <= 0) {
            return;
        }

        // Rotate all points by the angle between maxVector and the +x axis.
        PointF xAxis = new PointF(1, 0);
        // acos of the normalised dot product gives the unsigned angle between maxVector and +x, in
        // [0, π].
        double radians = Math.acos(GeometryUtil.dot(xAxis, maxVector) / (xAxis.length() * maxVector.length()));
        // The sign of the cross product picks the direction. For maxVector (0,1) the cross is 1,
        // so radians becomes -π/2, and rotating (0,1) by -π/2 gives (1,0).
        if (xAxis.x * maxVector.y - xAxis.y * maxVector.x > 0) {
            radians = -radians;
        }

        List<PointF> transPoints = new ArrayList<>();
        float minx = Float.MAX_VALUE;
        float maxx = -Float.MAX_VALUE;
        float miny = Float.MAX_VALUE;
        float maxy = -Float.MAX_VALUE;
        for (PointF point : points) {
            float tx = point.x * (float)Math.cos(radians) - point.y * (float)Math.sin(radians);
            float ty = point.x * (float)Math.sin(radians) + point.y * (float)Math.cos(radians);
            transPoints.add(new PointF(tx, ty));
            minx = Math.min(minx, tx);
            maxx = Math.max(maxx, tx);
            miny = Math.min(miny, ty);
            maxy = Math.max(maxy, ty);
        }

        // Centre of the rotated bounding box, halved below; it is mapped onto displayVector.
        PointF transVector = new PointF(minx + maxx, miny + maxy);
        transVector.x /= 2;
        transVector.y /= 2;
        // One uniform scale keeps the aspect ratio while filling at most 70% of width and 60% of
        // height. With width 1000 and x-span 200 this gives 3.5; with height 800 and y-span 100 it
        // gives 4.8; min picks 3.5.
        float scalex = 0.7F * width / (maxx - minx);
        float scaley = 0.6F * height / (maxy - miny);
        float scale = Math.min(scalex, scaley);

        // The shape centre lands at the horizontal middle, 37.5% down, above the description lines
        // drawn near the bottom.
        PointF displayVector = new PointF(width * 0.5F, height * 0.375F);
        strokePaint = new Paint();
        strokePaint.setColor(getContext().getColor(R.color.color_theme));
        strokePaint.setStrokeWidth(4);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(40);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(getContext().getColor(R.color.color_theme));

        // Kept as fields so that onDraw reuses them for every segment instead of allocating new
        // ones.
        baseVector = new PointF(1, 0);
        scratchVector = new PointF(0, 0);
        boundsRect = new RectF();

        // One segment per consecutive pair, so n points give n-1 segments and read the first n-1
        // entries of lengths. A single point gives an empty array, which onDraw treats as nothing
        // to draw.
        segments = new Segment[num - 1];
        for (int i = 0; i <= num - 2; i++) {
            PointF pointa = transPoints.get(i);
            PointF pointb = transPoints.get(i + 1);
            pt1 = new PointF(displayVector.x + (pointa.x - transVector.x) * scale, displayVector.y + (pointa.y - transVector.y) * scale);
            pt2 = new PointF(displayVector.x + (pointb.x - transVector.x) * scale, displayVector.y + (pointb.y - transVector.y) * scale);
            // Ordering the endpoints left to right makes each path run rightward, so the text
            // drawn on it stays upright.
            if (!(pt1.x <= pt2.x)) {
                PointF tmp = pt1;
                pt1 = pt2;
                pt2 = tmp;
            }
            segments[i] = new Segment(pt1, pt2, lengths.get(i));
        }
    }

    /**
     * Layout uses these values rather than the View's measured size.
     */
    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint.FontMetrics fm;
        float textHalfHeight;
        float circleRadius;
        double tempAngle;
        Path path;
        PointF midPoint;

        float labelx, labely;
        float circley;
        // Nothing is drawn until computeSegments has produced at least one segment.
        if (segments == null || segments.length <= 0) {
            return;
        }
        canvas.drawColor(Color.WHITE);

        fm = textPaint.getFontMetrics();
        // circleRadius is one text line height plus 20, and it sets dot size, label box height and
        // line spacing. textHalfHeight is negative, so an offset of -textHalfHeight shifts text
        // down to centre it on the path.
        circleRadius = fm.bottom - fm.top + 20;
        textHalfHeight = (textPaint.descent() + textPaint.ascent()) / 2;
        labelx = width;
        labely = height / 2;
        // idx numbers the segments whose labels don't fit. labels collects those labels in the
        // same order, so legend entry i+1 matches dot i+1.
        int idx = 1;
        labels.clear();
        // The previous pass ended with the paint black and centred, so only the colour needs
        // resetting.
        textPaint.setColor(Color.WHITE);
        for (Segment segment : segments) {
            path = segment.path;
            canvas.drawPath(path, strokePaint);
            /////////划过来的弧，要先转到+x轴，再计算，要不角度不对。
            scratchVector.set(segment.end.x - segment.start.x, segment.end.y - segment.start.y);
            // Signed angle of the segment from +x, used to rotate the label box. For a direction
            // of (1,1) it gives π/4, and rotating by 45° on a y-down canvas turns the box
            // clockwise along the segment.
            tempAngle = Math.acos((baseVector.x * scratchVector.x + baseVector.y * scratchVector.y) /
                    (Math.hypot(baseVector.x, baseVector.y) * Math.hypot(scratchVector.x, scratchVector.y)));
            if (baseVector.x * scratchVector.y - scratchVector.x * baseVector.y < 0) {
                tempAngle = -tempAngle;
            }

            midPoint = new PointF((segment.start.x + segment.end.x) / 2, (segment.start.y + segment.end.y) / 2);
            float textLen = textPaint.measureText(segment.label) + 40;
            float pathlen = GeometryUtil.subtract(segment.start, segment.end).length();
            // Text fits only if its width plus 40 is at most the segment length minus 50. A 300 px
            // segment fits text up to 210 px wide.
            if (textLen > pathlen - 50) {
                /////////标签太长，用序号代替
                canvas.drawCircle(midPoint.x, midPoint.y, circleRadius / 2 - 10, circlePaint);
                canvas.drawTextOnPath(String.valueOf(idx), segment.path, 0, -textHalfHeight, textPaint);
                labels.add(segment.label);
                idx++;
            } else {
                ///////////在线段上画标签正文
                boundsRect.set(midPoint.x - textLen / 2, midPoint.y - circleRadius / 2,
                        midPoint.x + textLen / 2, midPoint.y + circleRadius / 2);
                // Only the rounded box is rotated; the text follows the path itself.
                canvas.save();
                canvas.rotate((float)Math.toDegrees(tempAngle), midPoint.x, midPoint.y);
                canvas.drawRoundRect(boundsRect, 5, 5, circlePaint);
                canvas.restore();
                canvas.drawTextOnPath(segment.label, segment.path, 0, -textHalfHeight, textPaint);
            }
        }

        /////////画右侧的标签。
        if (labels.size() > 0) {
            int num = labels.size();
            int i;
            for (i = 0; i < num; i++) {
                String label = labels.get(i);
                float textLen = textPaint.measureText(label) + 20;
                // Entries stack around the vertical middle. With 3 labels, the entries sit 1.5 and
                // 0.5 line heights above the centre and 0.5 below it.
                circley = labely - (num / 2f - i) * circleRadius;
                float dotRadius = circleRadius / 2 - 10;
                // Each entry is right-aligned to width. Text starts textLen from the edge, and the
                // dot sits a further 10 px plus its radius to the left.
                float circlex = labelx - textLen - 10 - dotRadius;

                // Raising the dot by textHalfHeight centres the number, which is drawn on baseline
                // circley, inside it.
                canvas.drawCircle(circlex, circley + textHalfHeight, dotRadius, circlePaint);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(String.valueOf(i + 1), circlex, circley, textPaint);

                textPaint.setColor(Color.BLACK);
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, labelx - textLen, circley, textPaint);
            }
        }

        ///////画下侧的文字。
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        canvas.drawText(desc, width / 2, height - circleRadius * 3, textPaint);
        canvas.drawText(desc2, width / 2, height - circleRadius * 2, textPaint);
        canvas.drawText(desc3, width / 2, height - circleRadius, textPaint);
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDesc2(String desc2) {
        this.desc2 = desc2;
    }

    public void setDesc3(String desc3) {
        this.desc3 = desc3;
    }

    public void setLengths(List<String> lengths) {
        this.lengths = lengths;
    }

    public void setMaxVector(PointF maxVector) {
        this.maxVector = maxVector;
    }

    public void setPoints(List<PointF> points) {
        this.points = points;
    }

    /**
     * Holds on-screen endpoints, with start never right of end, plus the label and a two-point
     * path that serves both as the stroke and as the text baseline.
     */
    public class Segment {
        public Segment(PointF start, PointF end, String label) {
            this.start = start;
            this.end = end;
            this.label = label;
            path = new Path();
            path.moveTo(start.x, start.y);
            path.lineTo(end.x, end.y);
        }

        public PointF start;
        public PointF end;
        public String label;
        public Path path;
    }
}
