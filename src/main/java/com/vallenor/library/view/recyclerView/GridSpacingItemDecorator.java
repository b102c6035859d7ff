/*
 * An item decoration that gives each grid cell offsets so that the outer edges and the gaps all
 * equal spacing, while every column loses the same width.
 */
package com.vallenor.library.view.recyclerView;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal spacing around and between the items of a grid with spanCount columns, edges included.
 */
public class GridSpacingItemDecorator extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;

    public GridSpacingItemDecorator(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        int column = position % spanCount;
        // With spanCount 3 and spacing 12, the left offsets are 12, 8 and 4 and the right offsets
        // are 4, 8 and 12. Each item loses 16 px, the gaps are 4+8 = 12, and both edges are 12.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        // Only the first row gets a top offset, but every row gets a bottom one, so the vertical
        // gaps and the top and bottom edges all equal spacing.
        if (position < spanCount) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
