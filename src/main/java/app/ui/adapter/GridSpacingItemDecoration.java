/*
 * Adds spacing around grid items that each fill one span, working out each item's column from its
 * adapter position.
 */
package app.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spanCount;
    public int spacing;
    public boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Column is position modulo spanCount, which holds only when every item takes exactly one
        // span.
        int column = position % spanCount;

        if (includeEdge) {
            // With spanCount 3 and spacing 30, columns get left/right of 30/10, 20/20 and 10/30,
            // so each gap between neighbours sums to 30 and both outer edges get 30.
            outRect.left = spacing - (column * spacing) / spanCount;
            outRect.right = ((column + 1) * spacing) / spanCount;

            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // The same example gives 0/20, 10/10 and 20/0: inner gaps still sum to 30, outer edges
            // get none, and only rows after the first get top space.
            outRect.left          = (column * spacing) / spanCount;
            outRect.right         = spacing - ((column + 1) * spacing) / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
