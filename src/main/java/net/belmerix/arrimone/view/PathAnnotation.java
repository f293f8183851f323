/*
 * Holds the data for one annotated shape in public fields. Each getter or setter below just
 * returns or stores the reference as given, with no checks or copies. The nested TextArc builds
 * the drawing paths for one labelled edge. Its constructor makes a straight path from start to
 * end, and adjustArc later adds a 30-degree arc centred on start and sets adjusted. Nothing here
 * keeps points, vertices, labels and segments consistent with each other.
 */
package net.belmerix.arrimone.view;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.ar.GeometryUtil;

import java.util.List;

public class PathAnnotation {

    public String text;
    public PointF center;
    public float width;
    public List<Boolean> flags;
    public boolean selected = false;
    public List<String> labels;
    public TextArc[] segments;  // line segment + arc


    public String title;
    public float rotation;
    public List<PointF> points;
    public PointF[] vertices;
    public Path outline;
    public PointF origin;

    /**
     * linePath exists from construction, but arcPath stays null and adjusted stays false until
     * adjustArc runs, so drawing code must check before using the arc.
     */
    public static class TextArc {
        public String label;
        public boolean adjusted;
        public PointF start, end;
        public Path linePath, arcPath;

        /**
         * Keeps the given PointF references; linePath is built once here, so moving those points
         * later does not move the line.
         */
        public TextArc(PointF startp, PointF endp, String label) {

            this.start = startp;
            this.end = endp;
            this.label = label;

            linePath = new Path();
            linePath.moveTo(start.x, start.y);
            linePath.lineTo(end.x, end.y);
        }

        /**
         * Decides which side of the edge the polygon is on from a single test, then builds arcPath
         * on the circle of radius len around start. Calling it again replaces arcPath.
         */
        public void adjustArc(PointF[] polygon) {
            adjusted = true;

            // calc vector of two points
            PointF line1 =  GeometryUtil.subtract(end, start);
            // len is both the base of the 5% test offset and the arc radius; when it is zero, both
            // acos arguments below are 0/0 and the angles become NaN.
            float len = line1.length();

            // Both vectors are perpendicular to line1: (1, -x/y) and (-1, x/y) scaled by |y|, so a
            // horizontal line1 needs no division by zero. The one whose point 5% of len from start
            // lies inside the polygon is kept.
            float sign = line1.y < 0 ? -1 : 1;
            PointF line2 = new PointF(sign * line1.y, -sign * line1.x);
            PointF line3 = new PointF(-sign * line1.y, sign * line1.x);
            GeometryUtil.normalize(line2);
            GeometryUtil.scale(line2, len * 0.05f);
            GeometryUtil.normalize(line3);
            GeometryUtil.scale(line3, len * 0.05f);


            PointF line;
            PointF testPoint = new PointF(line2.x + start.x , line2.y + start.y);
            // Only line2 is tested; when its test point is outside, line3 is taken without a test
            // of its own, so a polygon containing neither point still yields line3.
            if(GeometryUtil.isPointInPolygon(testPoint, polygon)) {
                line = line2;
            } else {
                line = line3;
            }

            // angles of the line and of the offset vector against the x axis
            PointF axisPoint = new PointF(1, 0);

            // With the axis (1, 0), the dot product reduces to x, so each acos gives the unsigned
            // angle from the x axis in 0 to pi; (0, 5) gives pi/2.
            double ang1 = Math.acos( (line1.x * axisPoint.x + line1.y * axisPoint.y ) /
                    (Math.hypot( line1.x, line1.y) * Math.hypot( axisPoint.x, axisPoint.y)));
            double ang2 = Math.acos( (line.x * axisPoint.x + line.y * axisPoint.y ) /
                    (Math.hypot( line.x, line.y) * Math.hypot( axisPoint.x, axisPoint.y)));

            // The cross product with (1, 0) is -y, so a flag is true for negative y, and negating
            // gives a signed angle like atan2(y, x): (0, -5) becomes -pi/2.
            boolean origin_v1 = (line1.x * axisPoint.y - line1.y * axisPoint.x > 0);
            boolean origin_v2 = (line.x * axisPoint.y - line.y * axisPoint.x > 0);

            if(origin_v1) {
                ang1 = -ang1;
            }
            if(origin_v2) {
                ang2 = -ang2;
            }

            double startDegree = Math.toDegrees(ang1);
            double endDegree = Math.toDegrees(ang2);

            // Every branch starts 30 degrees off startDegree and sweeps back onto it, so the arc
            // always ends along line1's direction; only the side depends on the signs. Example:
            // line1 (100, 0) with line (0, 100) gives 0 and 90, the last branch, startAngle 30 and
            // sweep -30.
            double sweepAngle = 30, startAngle;
            if(startDegree < 0 && endDegree < 0) {
                startAngle = startDegree - 30;
            }
            else if(startDegree < 0 && endDegree > 0) {
                startAngle = startDegree + 30;
                sweepAngle = -sweepAngle;
            }
            else if( (startDegree >= 0 &&  endDegree < 0)) {
                startAngle = startDegree - 30;
            } else {
                startAngle = startDegree + 30;
                sweepAngle = -sweepAngle;
            }


            RectF arcOval = new RectF(start.x - len, start.y - len, start.x + len, start.y + len);

            arcPath = new Path();
            arcPath.moveTo(start.x, start.y);
            // With forceMoveTo false, arcTo joins start to the arc's first point with a straight
            // segment, so the path runs out from start to the circle and then along the arc.
            arcPath.arcTo(arcOval, (float) startAngle, (float) sweepAngle, false);

        }

    }

    public Path getOutline() {
        return this.outline;
    }

    public void setOutline(Path outline) {
        this.outline = outline;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotation() {
        return this.rotation;
    }

    public void setPoints(List<PointF> points) {
        this.points = points;
    }

    public List<PointF> getPoints() {
        return this.points;
    }

    public void setSegments(TextArc[] segments) {
        this.segments = segments;
    }

    public TextArc[] getSegments() {
        return this.segments;
    }

    public void setVertices(PointF[] vertices) {
        this.vertices = vertices;
    }

    public PointF[] getVertices() {
        return this.vertices;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public List<String> getLabels() {
        return this.labels;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return this.text;
    }

    public void setCenter(PointF center) {
        this.center = center;
    }

    public PointF getCenter() {
        return this.center;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getWidth() {
        return this.width;
    }

    public void setFlags(List<Boolean> flags) {
        this.flags = flags;
    }

    public List<Boolean> getFlags() {
        return this.flags;
    }

    public void setOrigin(PointF origin) {
        this.origin = origin;
    }

    public PointF getOrigin() {
        return this.origin;
    }

    public String getTitle() {
        return this.title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

}
