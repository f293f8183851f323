/*
 * Draws a bitmap with pin and label overlays and runs a two-way zoom. Markers and labels are
 * stored in image-pixel coordinates and mapped through the ImageView's image matrix on each
 * onDraw. animateIn and animateOut only set animationState and dirty. The next onDraw then builds
 * a ZoomState with updateZoom, jumps currentFrame to the start or end frame, draws, and starts a
 * ValueAnimator. Its updates rewrite zoom and backgroundAlpha and invalidate again. setZoomFrame
 * must come before animateIn or animateOut, since updateZoom reads the frame fields.
 */
package net.belmerix.arrimone.view;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import net.belmerix.arrimone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Image view that draws pin markers and labelled measuring lines over the image in image-pixel
 * coordinates. It can also animate a zoom between the rectangle given to setZoomFrame and a centered
 * fit of the whole bitmap.
 */
public class PreviewImageView extends AppCompatImageView {

    /**
     * Both lists are drawn in order on each frame; changing them directly, not through addMarker,
     * addLabel or clearOverlays, needs a manual invalidate().
     */
    public List<Marker> markers = new ArrayList<>();
    public List<TextLine> labels = new ArrayList<>();
    public Paint bitmapPaint, strokePaint, labelPaint, textPaint;
    public Bitmap pinBitmap, selectedPinBitmap;
    public Rect bitmapBounds;
    public RectF destRect;
    public RectF labelRect;
    public Point axisPoint, vectorPoint;

    public PreviewImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaints();
    }

    /**
     * Also creates scaleMatrix and backgroundPaint, which onDraw uses unguarded, so it must run
     * before the first draw. inSampleSize 8 decodes each pin at one eighth of its width and
     * height.
     */
    public final void initPaints() {
        strokePaint = new Paint();
        int orangeColor = Color.rgb(255, 103, 1);
        strokePaint.setColor(orangeColor);
        strokePaint.setStrokeWidth(6);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(50);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);

        bitmapPaint = new Paint();

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(orangeColor);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 8;

        pinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pin, opts);
        selectedPinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pin_yellow, opts);
        bitmapBounds = new Rect(0, 0, pinBitmap.getWidth(), pinBitmap.getHeight());
        destRect = new RectF();
        // axisPoint is the fixed x axis for label angles; vectorPoint is scratch space reused for
        // every label.
        axisPoint = new Point(1, 0);
        vectorPoint = new Point(0, 0);

        labelRect = new RectF();
        scaleMatrix = new Matrix();

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The returned Marker keeps the caller's Point; changing it or its selected flag later shows
     * only after another invalidate().
     */
    public Marker addMarker(Point p, boolean selected) {
        Marker marker = new Marker(p, selected);
        markers.add(marker);
        invalidate();

        return marker;
    }

    public TextLine addLabel(Point p1, Point p2, String text) {
        TextLine line = new TextLine(p1, p2, text );
        labels.add(line);
        invalidate();

        return line;
    }

    public void clearOverlays() {
        labels.clear();
        markers.clear();
        invalidate();
    }

    /**
     * Scratch array reused on every frame for reading the image matrix.
     */
    public float[] matrixValues = new float[9];

    @Override
    public void onDraw(Canvas canvas) {

        // Without a drawable, nothing is drawn at all: no background, image or overlays.
        if(getDrawable() == null) {
            return;
        }

        if ((this.animationState == ZOOM_IN) || (this.animationState == ZOOM_OUT)) {
            if (this.dirty) {
                updateZoom();
            }
            // No ZoomState could be built (no bitmap, zero size or a ColorDrawable), so fall back
            // to plain drawing. A drawable that is no bitmap never gives one: that zoom ends at
            // once, its listener is told, and later frames draw plainly with the overlays.
            if (this.zoom == null) {
                // For a BitmapDrawable that got no ZoomState, for example while the view has zero
                // size, the state and dirty stay set, so each later frame retries updateZoom.
                if (!(getDrawable() instanceof BitmapDrawable)) {
                    int state = this.animationState;
                    this.animationState = NONE;
                    this.dirty = false;
                    if (transformListener != null) {
                        transformListener.onTransformFinished(state);
                    }
                }
                super.onDraw(canvas);
                return;
            }
            // Only the first frame after animateIn or animateOut resets currentFrame; later frames
            // draw whatever the animator last wrote.
            if (this.dirty) {
                if (this.animationState == ZOOM_IN) {
                    this.zoom.applyStartState();
                } else {
                    this.zoom.applyEndState();
                }
            }
            this.backgroundPaint.setAlpha(this.backgroundAlpha);
            canvas.drawPaint(this.backgroundPaint);
            int saveCount = canvas.getSaveCount();
            canvas.save();
            // Moves to the frame's corner, clips to its size, then applies scaleMatrix, so the
            // bitmap is centred in and cropped to currentFrame; restoreToCount undoes all three
            // before the overlays.
            getBmpMatrix();
            canvas.translate(this.zoom.currentFrame.left, this.zoom.currentFrame.top);
            canvas.clipRect(0.0F, 0.0F, this.zoom.currentFrame.width, this.zoom.currentFrame.height);
            canvas.concat(this.scaleMatrix);
            getDrawable().draw(canvas);
            canvas.restoreToCount(saveCount);

            // dirty is cleared before starting, so later frames do not start a second animator.
            if (this.dirty) {
                this.dirty = false;
                animateZoom(this.animationState);
            }
        } else {
            this.backgroundPaint.setAlpha(255);
            canvas.drawPaint(this.backgroundPaint);
            super.onDraw(canvas);
        }

        // Overlays use the ImageView's own image matrix even during a zoom, not scaleMatrix. Only
        // the scale and translation entries are read.
        getImageMatrix().getValues(matrixValues);

        float scaleX =  matrixValues[Matrix.MSCALE_X];
        float scaleY = matrixValues[Matrix.MSCALE_Y];
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        // calc marker position with transform matrix
        if(markers.size() > 0) {
            for(Marker marker: markers) {
                Bitmap bmp = pinBitmap;

                if(marker.selected) {
                    bmp = selectedPinBitmap;
                }

                // Centres the pin on the marker, scaled like the image: marker (100, 200), scale
                // 0.5, translation (10, 20) and a 40x60 pin give centre (60, 120) and rect 50..70
                // by 105..135.
                destRect.set(marker.position.x * scaleX + transX - bmp.getWidth() * scaleX / 2,
                        marker.position.y * scaleY + transY - bmp.getHeight() * scaleY / 2,
                        marker.position.x * scaleX + transX + bmp.getWidth() * scaleX / 2,
                        marker.position.y * scaleY + transY + bmp.getHeight() * scaleY / 2);

                canvas.drawBitmap(bmp, bitmapBounds, destRect, bitmapPaint);

            }
        }

        if(labels.size() > 0) {
            for(TextLine line : labels) {

                canvas.drawColor(Color.TRANSPARENT);
                // A fresh Path each frame keeps moveTo and lineTo from adding to the previous
                // frame's segment.
                line.resetPath();

                // calc label texts rotation direction using vector products.
                Point p1 = line.start;
                Point p2 = line.end;
                // After the swap, p1.x >= p2.x, so the vector's x is never negative and the label
                // angle stays within -90 to 90 degrees.
                if(p1.x <= p2.x) {
                    Point tmp = p1;
                    p1 = p2;
                    p2 = tmp;
                }

                vectorPoint.set(p1.x - p2.x, p1.y - p2.y);

                int dotProduct = axisPoint.x * vectorPoint.x + axisPoint.y * vectorPoint.y;
                double absoluteProduct = Math.hypot(axisPoint.x, axisPoint.y) * Math.hypot(vectorPoint.x, vectorPoint.y);
                // Like atan2: the vector (3, -4) gives dot 3, length 5, acos 0.6, about 53.13
                // degrees, negated below to -53.13 because the cross product is -4. Equal
                // endpoints make it 0/0, so NaN.
                double angle = Math.acos(dotProduct / absoluteProduct);

                boolean origin = (axisPoint.x * vectorPoint.y - vectorPoint.x * axisPoint.y < 0);
                if(origin){
                    angle = -angle;
                }

                // Reset for every label, because the shrinking below leaves a smaller size behind.
                textPaint.setTextSize(50 * scaleX);
                strokePaint.setStrokeWidth(6 * scaleX);

                // calculate center of line
                float cx, cy;
                cx = (p2.x * scaleX + transX + p1.x * scaleX + transX) / 2;
                cy = (p2.y * scaleY + transY + p1.y * scaleY + transY) / 2;
                // w is the label box width: text plus 40 scaled padding. len is the line length less
                // a 50 margin, in image pixels scaled to the view like w.
                float len, w = textPaint.measureText(line.text)  + 40 * scaleX;
                // Example: (0, 0) to (300, 400) is 500 long, so with scaleX 0.5, len = (500 - 50)
                // * 0.5 = 225.
                len = ((float) Math.sqrt(Math.pow( p1.x - p2.x, 2) + Math.pow( p1.y - p2.y, 2)) - 50) * scaleX;

                // decrease text size if len is in small
                if(w > len) {
                    textPaint.setTextSize(35 * scaleY);
                    w = (textPaint.measureText(line.text) + 30 * scaleX);
                    if(w > len) {
                        textPaint.setTextSize(25 * scaleY);
                        w = (textPaint.measureText(line.text) + 20 * scaleX);
                        if(w > len) {
                            textPaint.setTextSize(20 * scaleY);
                            w = (textPaint.measureText(line.text) + 15 * scaleX);
                        }
                    }
                }

                Paint.FontMetrics metrics = textPaint.getFontMetrics();
                // The box is the font's top-to-bottom height plus 10 scaled pixels above and
                // below, centred on the line's midpoint.
                labelRect.set(cx - w / 2 , cy - (metrics.bottom - metrics.top)/2 - 10 * scaleY,
                        cx + w / 2 , cy + (metrics.bottom - metrics.top)/2 + 10 * scaleY);

                // Only the box is drawn rotated; save and restore keep the rotation off the line
                // and text, which follow the path. The box comes first, so stroke and text sit on
                // top.
                canvas.save();
                canvas.rotate((float) Math.toDegrees(angle), cx, cy);
                canvas.drawRoundRect(labelRect, 5 * scaleX, 5 * scaleX,  labelPaint);
                canvas.restore();


                line.path.moveTo(p2.x * scaleX + transX, p2.y * scaleY + transY);
                line.path.lineTo(p1.x * scaleX + transX, p1.y * scaleY + transY);

                canvas.drawPath(line.path, strokePaint);
                // ascent is negative, so this offset shifts the baseline down by half the glyph
                // height, centring the text on the line; the path runs from p2 to p1, left to
                // right when the x values differ.
                canvas.drawTextOnPath(line.text, line.path, 0, - (textPaint.descent() + textPaint.ascent())/2, textPaint);

            }
        }
    }


    /**
     * Taken from the BitmapDrawable when a zoom starts, and fetched again if it is null or recycled.
     */
    public Bitmap bitmap;
    public Matrix scaleMatrix;
    /**
     * Stays null until updateZoom first succeeds and is never reset, so a later failed updateZoom
     * leaves the earlier ZoomState in place.
     */
    public ZoomState zoom;
    public int animationState = NONE;
    public Paint backgroundPaint;
    public int backgroundAlpha = 0;
    /**
     * Set by animateIn and animateOut, and cleared by onDraw once it starts the animator or ends a
     * zoom that cannot run.
     */
    public boolean dirty = false;

    public final static int NONE = 0;
    public final static int ZOOM_IN = 1;
    public final static int ZOOM_OUT = 2;

    /**
     * The rectangle in view coordinates where a zoom-in starts and a zoom-out ends. Set it with
     * setZoomFrame before animating.
     */
    public int frameWidth;
    public int frameHeight;
    public int frameLeft;
    public int frameTop;

    public class Frame implements Cloneable {
        public float left;
        public float top;
        public float width;
        public float height;

        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public String toString() {
            return "[left:" + left + " top:" +top + " width:" + width + " height:" + height + "]";
        }
    }


    public class ZoomState {
        public float minScale;
        public float maxScale;
        public float scale;
        public Frame startFrame;
        public Frame endFrame;
        public Frame currentFrame;

        /**
         * Clones so that the animator, which writes into currentFrame, never changes startFrame or
         * endFrame, which the next animation reads again; Frame implements Cloneable, so
         * Object.clone does not throw here.
         */
        public void applyStartState() {
            scale = minScale;
            try {
                currentFrame = (Frame) startFrame.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        public void applyEndState() {
            scale = maxScale;
            try {
                currentFrame = (Frame) endFrame.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Scales by zoom.scale, then shifts the scaled bitmap's centre onto currentFrame's centre.
     * Example: a 1000x500 bitmap at 0.6 is 600x300, so in a 400x300 frame it shifts x by -(300 -
     * 200) = -100 and y by 0, and 100 pixels are clipped off each side.
     */
    private void getBmpMatrix() {
        if (getDrawable() == null) {
            return;
        }
        if (this.zoom == null) {
            return;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        }

        scaleMatrix.setScale(this.zoom.scale, this.zoom.scale);
        scaleMatrix.postTranslate(-(this.zoom.scale * bitmap.getWidth() / 2 - this.zoom.currentFrame.width / 2),
                -(this.zoom.scale * bitmap.getHeight() / 2 - this.zoom.currentFrame.height / 2));
    }

    public final void updateZoom() {
        if(getDrawable() == null) {
            return;
        }

        if(getDrawable() instanceof ColorDrawable) {
            return;
        }

        if (!(getDrawable() instanceof BitmapDrawable)) {
            return;
        }
        bitmap = ((BitmapDrawable)getDrawable()).getBitmap();

        if( getWidth() == 0 || getHeight() == 0) {
            return;
        }

        this.zoom = new ZoomState();
        float scaleWidth = (float) frameWidth / (float) bitmap.getWidth();
        float scaleHeight = (float) frameHeight / (float) bitmap.getHeight();

        // The larger ratio makes the bitmap cover the start frame: 1000x500 in 400x300 gives 0.4
        // and 0.6, so 0.6. A frame never set, 0x0, gives 0.
        this.zoom.minScale = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
        float scaleWidth2 = (float) getWidth() / (float) bitmap.getWidth();
        float scaleHeight2 = (float) getHeight() / (float) bitmap.getHeight();
        // The smaller ratio fits the whole bitmap in the view: 1000x500 in 1080x1920 gives 1.08,
        // so the end frame is 1080x540 with top (1920 - 540) / 2 = 690.
        this.zoom.maxScale = scaleWidth2 < scaleHeight2 ? scaleWidth2 : scaleHeight2;

        this.zoom.startFrame = new Frame();
        this.zoom.startFrame.left = frameLeft;
        this.zoom.startFrame.top = frameTop;
        this.zoom.startFrame.width = frameWidth;
        this.zoom.startFrame.height = frameHeight;

        this.zoom.endFrame = new Frame();
        float w = this.zoom.maxScale * bitmap.getWidth();
        float h = this.zoom.maxScale * bitmap.getHeight();
        this.zoom.endFrame.left = ((float) getWidth() - w) / 2.0F;
        this.zoom.endFrame.top = ((float) getHeight() - h) / 2.0F;
        this.zoom.endFrame.width = w;
        this.zoom.endFrame.height = h;

        // All zero until applyStartState or applyEndState replaces it with a clone.
        this.zoom.currentFrame = new Frame();
    }

    /**
     * Only stored; the values take effect when the next animateIn or animateOut makes onDraw call
     * updateZoom.
     */
    public void setZoomFrame(int frameWidth, int frameHeight, int frameLeft, int frameTop) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frameLeft = frameLeft;
        this.frameTop = frameTop;
    }

    public final void animateZoom(final int animationState) {
        if (this.zoom == null) {
            return;
        }
        ValueAnimator anim = new ValueAnimator();
        anim.setDuration(300L);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        // Lasts 300 ms with ease-in-out. Zoom-in goes from minScale, the start frame and alpha 0
        // to maxScale, the end frame and alpha 255; zoom-out runs the same values backwards.
        if (animationState == ZOOM_IN) {
            PropertyValuesHolder scale = PropertyValuesHolder.ofFloat("scale", new float[]{this.zoom.minScale, this.zoom.maxScale});
            PropertyValuesHolder x = PropertyValuesHolder.ofFloat("left", new float[]{this.zoom.startFrame.left, this.zoom.endFrame.left});
            PropertyValuesHolder y = PropertyValuesHolder.ofFloat("top", new float[]{this.zoom.startFrame.top, this.zoom.endFrame.top});
            PropertyValuesHolder width = PropertyValuesHolder.ofFloat("width", new float[]{this.zoom.startFrame.width, this.zoom.endFrame.width});
            PropertyValuesHolder height = PropertyValuesHolder.ofFloat("height", new float[]{this.zoom.startFrame.height, this.zoom.endFrame.height});
            PropertyValuesHolder backgroundAlpha = PropertyValuesHolder.ofInt("alpha", new int[]{0, 255});
            anim.setValues(new PropertyValuesHolder[]{scale, x, y, width, height, backgroundAlpha});
        } else {
            PropertyValuesHolder scale = PropertyValuesHolder.ofFloat("scale", new float[]{this.zoom.maxScale, this.zoom.minScale});
            PropertyValuesHolder x = PropertyValuesHolder.ofFloat("left", new float[]{this.zoom.endFrame.left, this.zoom.startFrame.left});
            PropertyValuesHolder y = PropertyValuesHolder.ofFloat("top", new float[]{this.zoom.endFrame.top, this.zoom.startFrame.top});
            PropertyValuesHolder width = PropertyValuesHolder.ofFloat("width", new float[]{this.zoom.endFrame.width, this.zoom.startFrame.width});
            PropertyValuesHolder height = PropertyValuesHolder.ofFloat("height", new float[]{this.zoom.endFrame.height, this.zoom.startFrame.height});
            PropertyValuesHolder backgroundAlpha = PropertyValuesHolder.ofInt("alpha", new int[]{255, 0});
            anim.setValues(new PropertyValuesHolder[]{scale, x, y, width, height, backgroundAlpha});
        }
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public synchronized void onAnimationUpdate(ValueAnimator anim) {
                // The property names only key getAnimatedValue, since no target object is set.
                // getContext() must be an Activity, or the cast throws ClassCastException.
                zoom.scale = ((Float)anim.getAnimatedValue("scale")).floatValue();
                zoom.currentFrame.left = ((Float)anim.getAnimatedValue("left")).floatValue();
                zoom.currentFrame.top = ((Float)anim.getAnimatedValue("top")).floatValue();
                zoom.currentFrame.width = ((Float)anim.getAnimatedValue("width")).floatValue();
                zoom.currentFrame.height = ((Float)anim.getAnimatedValue("height")).floatValue();
                PreviewImageView.this.backgroundAlpha = ((Integer)anim.getAnimatedValue("alpha")).intValue();
                invalidate();
                ((Activity) getContext()).getWindow().getDecorView().invalidate();
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            public void onAnimationEnd(Animator animator) {
                // This animationState is the parameter, not the field. After a zoom-out the field
                // stays ZOOM_OUT, so later frames keep drawing the bitmap in the start frame over
                // a background at alpha 0.
                if (animationState == ZOOM_IN) {
                    PreviewImageView.this.animationState = NONE;
                }
                if (transformListener != null) {
                    transformListener.onTransformFinished(animationState);
                }
            }
            public void onAnimationCancel(Animator animator) {}
            public void onAnimationRepeat(Animator animator) {}
            public void onAnimationStart(Animator animator) {}
        });
        anim.start();
    }

    /**
     * Only marks the state; updateZoom and the animator run in the next onDraw, where the view's
     * size is known.
     */
    public void animateIn() {
        this.animationState = ZOOM_IN;
        this.dirty = true;
        invalidate();
    }

    public void animateOut() {
        this.animationState = ZOOM_OUT;
        this.dirty = true;
        invalidate();
    }

    /**
     * May be null; it is told the finished state, ZOOM_IN or ZOOM_OUT.
     */
    public TransformListener transformListener;

    public static abstract interface TransformListener {
        public abstract void onTransformFinished(int state);
    }

    public void setOnTransformListener(TransformListener listener){
        this.transformListener = listener;
    }


    /**
     * position is in image pixels; selected picks the yellow pin when drawn.
     */
    public class Marker {

        public Point position;
        public boolean selected;

        public List<Marker> children = new ArrayList<>();
        public List<TextLine> attachedLines = new ArrayList<>();

        public Marker(Point p, boolean selected) {
            this.position = p;
            this.selected = selected;
        }
    }

    /**
     * path is null until the first onDraw calls resetPath; setLine does not invalidate, so the
     * change shows at the next redraw.
     */
    public class TextLine {
        public Point start, end;
        public String text;
        public Path path;

        public TextLine(Point start, Point end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }

        public void setLine(Point start, Point end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }

        public void resetPath() {
            this.path = new Path();
        }
    }

}
