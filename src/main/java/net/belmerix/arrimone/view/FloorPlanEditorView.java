/*
 * Fits a list of PathAnnotation rooms onto the screen and paints them as a floor plan. layoutRooms
 * scales every room by one shared factor, maps its points to screen coordinates with the editor
 * pan and zoom, rotates them about the room's centroid, and stores the segments, corners and
 * outline back on each annotation. onDraw reads those stored results to paint the fill, the walls
 * or dashed arcs, the dimension labels, the room title and text, and, for selected rooms, a
 * rotated icon. Paints and scratch geometry are fields created once in initPaints and reused on
 * every call.
 */
package net.belmerix.arrimone.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.belmerix.arrimone.R;

import app.ar.GeometryUtil;
import net.belmerix.arrimone.view.PathAnnotation;

import java.util.ArrayList;
import java.util.List;

public class FloorPlanEditorView extends View {
    public Paint wallPaint;
    public Paint dashPaint;
    public Paint bubblePaint;
    public Paint textPaint;
    public Paint fillPaint;

    public float editorWidth;
    public float editorHeight;
    /**
     * Pan offset in screen pixels, added after the fitted room coordinates are multiplied by
     * editorScale in layoutRooms.
     */
    public PointF editorPosition = new PointF(0, 0);
    public float editorScale = 1;

    public boolean showDimension = true;

    /**
     * Fixed unit x-axis reference for measuring label angles in onDraw; deltaVec and labelRect are
     * per-segment scratch objects, overwritten for each label.
     */
    public PointF directionVec;
    public PointF deltaVec;
    public RectF labelRect;

    public List<PathAnnotation> roomViews;

    public int selectedColor;

    /**
     * Corners of the two-line name box tested against the room polygon; the title and text are
     * drawn only if all four lie inside.
     */
    public PointF nameLeftTop = new PointF(0,0);
    public PointF nameRightTop = new PointF(0,0);
    public PointF nameLeftBottom = new PointF(0,0);
    public PointF nameRightBottom = new PointF(0,0);

    public Bitmap iconBitmap;
    public Rect iconSrcRect;
    public RectF iconBounds;
    public Paint iconPaint;

    /**
     * Receives the rotated top-middle, bottom-middle, bottom-right and top-right points of the
     * icon for the last selected room drawn.
     */
    public PointF[] corners;

    /**
     * Reset to false at the start of every onDraw and set true once any selected room draws its
     * icon.
     */
    public boolean iconDrawn = false;

    public FloorPlanEditorView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public FloorPlanEditorView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    /**
     * Being final, subclasses cannot override this method, which runs during construction.
     */
    public final void initPaints() {

        selectedColor = getContext().getColor(R.color.teal_700);

        wallPaint = new Paint();
        wallPaint.setStrokeWidth(14);
        wallPaint.setAntiAlias(true);
        wallPaint.setStyle(Paint.Style.STROKE);
        wallPaint.setStrokeCap(Paint.Cap.ROUND);

        dashPaint = new Paint();
        dashPaint.setStrokeWidth(7);
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{12, 4}, 0));

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(40);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);

        bubblePaint = new Paint();
        bubblePaint.setAntiAlias(true);
        directionVec = new PointF(1, 0);
        deltaVec = new PointF(0, 0);
        labelRect = new RectF();

        iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_tools_screw_driver, null);
        // The decoded drawable is rescaled to 380x380 pixels, and iconSrcRect covers that whole
        // scaled bitmap.
        iconBitmap = Bitmap.createScaledBitmap(iconBitmap, 380, 380, true);
        iconSrcRect = new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
        iconBounds = new RectF();
        iconPaint = new Paint();

        corners = new PointF[4];
        corners[0] = new PointF(0, 0);
        corners[1] = new PointF(0, 0);
        corners[2] = new PointF(0, 0);
        corners[3] = new PointF(0, 0);

        fillPaint = new Paint();
        fillPaint.setColor(getContext().getColor(R.color.teal_200));
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public PointF getEditorPosition() {
        return editorPosition;
    }

    public float getEditorScale() {
        return editorScale;
    }

    /**
     * Rotates point in place about cp by angle radians using the standard rotation matrix.
     * Example: (2, 0) about (0, 0) by π/2 gives (0, 2); with screen y pointing down, that is a
     * clockwise turn.
     */
    public final void rotatePoint(PointF point, PointF cp, float angle)
    {
        float cosv = (float) Math.cos(angle);
        float sinv = (float) Math.sin(angle);

        float dx = point.x - cp.x;
        float dy = point.y - cp.y;

        point.x = (dx * cosv) - (dy * sinv) + cp.x;
        point.y = (dx * sinv) + (dy * cosv) + cp.y;
    }

    /**
     * Must run after the editor size, position, scale and rooms are set. None of the setters call
     * it, so a change shows only after calling this and redrawing.
     */
    public void layoutRooms() {

        if(roomViews == null || roomViews.size() <= 0)
            return;

        float sumWidth = 0;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;

        for(PathAnnotation roomView : roomViews) {
            float width = roomView.getWidth();

            sumWidth += width;

            for(PointF p : roomView.getPoints()) {
                minY = Math.min(minY, p.y);
                maxY = Math.max(maxY, p.y);
            }
        }

        // A 1080 px wide editor gives 1080/5 − 160 = 56 px of width, of which 85% (47.6) is shared
        // by all rooms. A sumWidth of 3 then gives xScale ≈ 15.9.
        float maxWidth = editorWidth / 5.0f - 80 - 80;
        float actualWidth = maxWidth * .85f;
        float xScale = actualWidth / sumWidth;

        float maxHeight = editorHeight / 5.0f - 70 - 20;
        float actualHeight = maxHeight * .85f;
        // If every point shares one y, the divisor is zero and yScale becomes infinite (for a
        // positive actualHeight), so xScale alone decides the scale.
        float yScale = actualHeight / (maxY - minY);

        float scale = Math.min(xScale, yScale);

        // The ±80 terms cancel, so centerX is half the width; centerY is (editorHeight + 50) / 2,
        // which lies 25 px below the middle.
        float centerX = (editorWidth + 80 - 80) * 0.5f;
        float centerY = (editorHeight + 70 - 20) * 0.5f;

        PointF displayCenter = new PointF(
                centerX,
                centerY
        );

        for(PathAnnotation roomView : roomViews) {
            List<PointF> vertices = roomView.getPoints();
            List<Boolean> amended = roomView.getFlags();
            List<String> labels = roomView.getLabels();

            int vcount = vertices.size();
            if(vcount <= 0)
                continue;

            // A list of n points gives n − 1 segments and corners. The last point only ends the
            // final segment and is never a corner.
            int scount = vcount - 1;
            PathAnnotation.TextArc[] segments = new PathAnnotation.TextArc[scount];
            PointF[] rectVertices = new PointF[scount];

            float angle = (float) Math.toRadians(roomView.getRotation());

            List<PointF> grid = new ArrayList<>();

            for(int i = 0; i <= scount; i ++) {
                PointF vertex = vertices.get(i);

                // Screen point = displayCenter + ((vertex − room center) · scale + room origin) ·
                // editorScale + editorPosition. Example: vertex 2 units right of its center, scale
                // 10, origin 0, editorScale 2 and no pan puts it 40 px right of displayCenter.
                PointF ve = new PointF(
                        displayCenter.x + ((vertex.x - roomView.getCenter().x)*scale + roomView.getOrigin().x) * editorScale + editorPosition.x,
                        displayCenter.y + ((vertex.y - roomView.getCenter().y)*scale + roomView.getOrigin().y) * editorScale + editorPosition.y);

                grid.add(ve);

                if(i <= vcount - 2)
                    rectVertices[i] = ve;
            }

            // The centroid of the unrotated screen corners is the pivot for every rotation of this
            // room.
            PointF center = GeometryUtil.polygonCentroid(rectVertices);

            Path outlinePath = new Path();

            for(int i = 0; i <= vcount - 2; i ++) {
                PointF p1 = grid.get(i);
                PointF p2 = grid.get(i + 1);

                PointF ar1 = new PointF(p1.x, p1.y);
                PointF ar2 = new PointF(p2.x, p2.y);

                rotatePoint(ar1, center, angle);
                rotatePoint(ar2, center, angle);

                PointF left = ar1;
                PointF right = ar2;

                // Ordering the endpoints by x makes each label run left to right.
                if(ar1.x > ar2.x) {
                    left = ar2;
                    right = ar1;
                }

                // labels and getFlags need at least vcount-1 entries.
                segments[i] = new PathAnnotation.TextArc(left, right, labels.get(i));

                // Entries are replaced by rotated points as the loop advances, so adjustArc runs
                // in the loop below, once every corner is rotated.
                rectVertices[i] = ar1;

                if(i == 0)
                    outlinePath.moveTo(ar1.x, ar1.y);

                outlinePath.lineTo(ar2.x, ar2.y);
            }

            // Only segments whose flag is true are reshaped into arcs. onDraw then draws their
            // arcPath dashed instead of the wall line.
            for(int i = 0; i <= vcount - 2; i ++) {
                if(amended.get(i))
                    segments[i].adjustArc(rectVertices);
            }

            roomView.setSegments(segments);
            roomView.setVertices(rectVertices);
            roomView.setOutline(outlinePath);
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        iconDrawn = false;

        if(roomViews == null)
            return;

        if(roomViews.size() <= 0)
            return;

        canvas.drawColor(Color.TRANSPARENT);

        for(PathAnnotation roomView : roomViews) {

            // Reset per room because the name drawing below changes textPaint's colour to black or
            // the selected colour.
            textPaint.setColor(Color.WHITE);

            if(roomView.isSelected()) {
                wallPaint.setColor(selectedColor);
                dashPaint.setColor(selectedColor);
                bubblePaint.setColor(selectedColor);
            } else {
                wallPaint.setColor(Color.BLACK);
                dashPaint.setColor(Color.BLACK);
                bubblePaint.setColor(Color.BLACK);
            }

            canvas.drawPath(roomView.getOutline(), fillPaint);

            PointF roomCenter = GeometryUtil.polygonCentroid(roomView.getVertices());

            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // fntSize is the full line height plus 20 px of padding. fntOffset is the midpoint of
            // ascent and descent, normally negative, so passing −fntOffset to drawTextOnPath
            // centres the glyphs vertically on the segment line.
            float fntSize = (metrics.bottom - metrics.top) + 20;
            float fntOffset = (textPaint.descent() + textPaint.ascent()) / 2.0f;

            for(PathAnnotation.TextArc segment : roomView.getSegments()) {

                if(segment.adjusted)
                    canvas.drawPath(segment.arcPath, dashPaint);

                else
                    canvas.drawPath(segment.linePath, wallPaint);

                if(showDimension) {
                    float textMidX = (segment.start.x + segment.end.x) / 2;
                    float textMidY = (segment.start.y + segment.end.y) / 2;

                    float width = textPaint.measureText(segment.label) + 40;

                    // A label is drawn only when its bubble, text width plus 40 px, is shorter
                    // than the segment minus 50 px. Example: text 100 px wide needs a segment
                    // longer than 190 px. A zero-length segment never passes this test, so the
                    // angle code below never divides by a zero length.
                    if(width < GeometryUtil.subtract(segment.start, segment.end).length() - 50) {
                        labelRect.set(textMidX - width / 2, textMidY - fntSize / 2,
                                textMidX + width / 2, textMidY + fntSize / 2);

                        deltaVec.set(segment.end.x - segment.start.x, segment.end.y - segment.start.y);

                        // signed angle between the x axis and the segment
                        float dot = directionVec.x * deltaVec.x + directionVec.y * deltaVec.y;
                        double directionMagnitude = Math.hypot(directionVec.x, directionVec.y);
                        double deltaMagnitude = Math.hypot(deltaVec.x, deltaVec.y);
                        // directionVec has length 1, so this ratio is the cosine of the segment's
                        // angle. acos returns 0..π, and the cross product's sign restores the
                        // direction. Example: a segment pointing down (0, 1) gives acos(0) = π/2
                        // and a positive cross, so the bubble turns 90° clockwise. Because start.x
                        // ≤ end.x, the result stays within ±90°.
                        double metricRatio = dot / (directionMagnitude * deltaMagnitude);
                        double rotationRad = Math.acos(metricRatio);

                        float crossValue = directionVec.x * deltaVec.y - deltaVec.x * directionVec.y;
                        if(crossValue < 0) {
                            rotationRad = -rotationRad;
                        }

                        // Only the bubble needs the canvas rotation. The text follows linePath,
                        // which already carries the segment's direction.
                        canvas.save();
                        canvas.rotate((float) Math.toDegrees(rotationRad), textMidX, textMidY);
                        canvas.drawRoundRect(labelRect, 5,
                                5, bubblePaint);
                        canvas.restore();

                        canvas.drawTextOnPath(segment.label, segment.linePath, 0, -fntOffset, textPaint);
                    }

                }
            }

            textPaint.setColor(roomView.isSelected() ? selectedColor : Color.BLACK);
            // Half widths of the title and text lines, each with a 20 px margin. They set the
            // horizontal extent of the name box.
            float tw1 = textPaint.measureText(roomView.getTitle()) / 2 + 20;
            float tw2 = textPaint.measureText(roomView.getText()) / 2 + 20;

            // The box's top edge sits on the title baseline at the centroid, and its bottom edge
            // sits one fntSize lower, on the second line's baseline.
            nameLeftTop.set(roomCenter.x - tw1, roomCenter.y);
            nameRightTop.set(roomCenter.x + tw1, roomCenter.y);
            nameLeftBottom.set(roomCenter.x - tw2, roomCenter.y + fntSize);
            nameRightBottom.set(roomCenter.x + tw2, roomCenter.y + fntSize);

            if(GeometryUtil.isPointInPolygon(nameLeftTop, roomView.getVertices())
                && GeometryUtil.isPointInPolygon(nameRightTop, roomView.getVertices())
                && GeometryUtil.isPointInPolygon(nameLeftBottom, roomView.getVertices())
                && GeometryUtil.isPointInPolygon(nameRightBottom, roomView.getVertices())) {

                canvas.drawText(roomView.getTitle(), roomCenter.x, roomCenter.y, textPaint);
                canvas.drawText(roomView.getText(), roomCenter.x, roomCenter.y + fntSize, textPaint);
            }

            if(roomView.isSelected()){

                canvas.save();
                // getRotation is in degrees here, matching the degrees-to-radians conversion used
                // in layoutRooms.
                canvas.rotate(roomView.getRotation(), roomCenter.x, roomCenter.y);

                iconDrawn = true;

                // The bitmap is centred on the room centroid. The canvas rotation above turns it
                // together with the room.
                iconBounds.set(roomCenter.x - iconBitmap.getWidth() / 2.0f, roomCenter.y - iconBitmap.getHeight() / 2.0f,
                        roomCenter.x + iconBitmap.getWidth() / 2.0f, roomCenter.y + iconBitmap.getHeight() / 2.0f);

                float angle = (float) Math.toRadians(roomView.getRotation());

                // These points are computed unrotated and then turned by the same angle as the
                // canvas, so they match where the rotated icon's edges appear on screen.
                corners[0].x = roomCenter.x;
                corners[0].y = roomCenter.y - iconBitmap.getHeight() / 2.0f;
                rotatePoint(corners[0], roomCenter, angle);

                corners[1].x = roomCenter.x;
                corners[1].y = roomCenter.y + iconBitmap.getHeight() / 2.0f;
                rotatePoint(corners[1], roomCenter, angle);

                corners[2].x = roomCenter.x + iconBitmap.getWidth() / 2.0f;
                corners[2].y = roomCenter.y + iconBitmap.getHeight() / 2.0f;
                rotatePoint(corners[2], roomCenter, angle);

                corners[3].x = roomCenter.x + iconBitmap.getWidth() / 2.0f;
                corners[3].y = roomCenter.y - iconBitmap.getHeight() / 2.0f;
                rotatePoint(corners[3], roomCenter, angle);

                canvas.drawBitmap(iconBitmap, iconSrcRect, iconBounds, iconPaint);

                canvas.restore();
            }
        }
    }

    public void setEditorHeight(float editorHeight) {
        this.editorHeight = editorHeight;
    }

    /**
     * The PointF is stored by reference, so later changes to the caller's object take effect at
     * the next layoutRooms.
     */
    public void setEditorPosition(PointF editorPosition) {
        this.editorPosition = editorPosition;
    }

    public void setEditorScale(float editorScale) {
        this.editorScale = editorScale;
    }

    public void setEditorWidth(float editorWidth) {
        this.editorWidth = editorWidth;
    }

    /**
     * The list is stored by reference, and each annotation in it receives the layout results
     * through its setters.
     */
    public void setRoomViews(List<PathAnnotation> roomViews) {
        this.roomViews = roomViews;
    }

    public void setShowDimension(boolean showDimension) {
        this.showDimension = showDimension;
    }
}
