// Stand-in for Sceneform's ViewRenderable: an Android View shown as a flat panel in the node's
// local x/y plane, facing +z. The builder inflates the view and completes its future at once.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ar.sceneform.math.Vector3;

import java.util.concurrent.CompletableFuture;

public class ViewRenderable extends Renderable {
    /** Where the node's origin sits on the panel, left to right. */
    public enum HorizontalAlignment { CENTER, RIGHT }

    /** Where the node's origin sits on the panel, bottom to top. */
    public enum VerticalAlignment { BOTTOM, CENTER }

    /** Without a sizer the panel is 250 dp per local unit. */
    static final float DP_PER_UNIT = 250.0f;

    private final View view;
    private ViewSizer sizer;
    private HorizontalAlignment horizontalAlignment = HorizontalAlignment.CENTER;
    private VerticalAlignment verticalAlignment = VerticalAlignment.BOTTOM;

    ViewRenderable(View view, ViewSizer sizer) {
        this.view = view;
        this.sizer = sizer != null ? sizer : ViewRenderable::sizeFromPixels;
    }

    public View getView() {
        return view;
    }

    public ViewSizer getSizer() {
        return sizer;
    }

    public void setSizer(ViewSizer sizer) {
        this.sizer = sizer;
    }

    public HorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public VerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    static Vector3 sizeFromPixels(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width == 0 || height == 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            view.measure(measureSpec(params == null ? -1 : params.width),
                    measureSpec(params == null ? -1 : params.height));
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
        }
        float pixelsPerUnit = view.getResources().getDisplayMetrics().density * DP_PER_UNIT;
        return new Vector3(width / pixelsPerUnit, height / pixelsPerUnit, 0.0f);
    }

    private static int measureSpec(int size) {
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Context context;
        private View view;
        private int layoutResource;
        private ViewSizer sizer;

        public Builder setView(Context context, View view) {
            this.context = context;
            this.view = view;
            return this;
        }

        public Builder setView(Context context, int layoutResource) {
            this.context = context;
            this.layoutResource = layoutResource;
            return this;
        }

        public Builder setSizer(ViewSizer sizer) {
            this.sizer = sizer;
            return this;
        }

        public CompletableFuture<ViewRenderable> build() {
            CompletableFuture<ViewRenderable> future = new CompletableFuture<>();
            try {
                // a hosted view keeps its layout's params: a parent as the root, not attached
                View v = view != null ? view
                        : LayoutInflater.from(context).inflate(layoutResource, new FrameLayout(context), false);
                future.complete(new ViewRenderable(v, sizer));
            } catch (RuntimeException e) {
                future.completeExceptionally(e);
            }
            return future;
        }
    }
}
