package com.vallenor.library.view.recyclerView;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * For horizontal lists: the given space on both sides of every item, so neighbours are two
 * spaces apart.
 */
public class HorizontalSpacingtemDecorator extends RecyclerView.ItemDecoration {

    private final int space;

    public HorizontalSpacingtemDecorator(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
    }
}
