/*
 * Draws the theme's android:listDivider after each visible child and reserves that much room below
 * it (vertical) or to its right (any other orientation). In vertical lists the divider runs from
 * the left padding plus margin to the right padding; otherwise it runs from the top padding plus
 * margin to the bottom padding. With no divider in the theme, nothing is drawn or reserved.
 */
package com.cynevio.cia5s.decorator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The theme's list divider between rows, indented by a margin given in dp.
 */
public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = {android.R.attr.listDivider};

    private final Drawable divider;
    private final int orientation;
    private final int margin;

    public MyDividerItemDecoration(Context context, int orientation, int margin) {
        // Reads the listDivider attribute from the context's theme; the TypedArray is recycled
        // right away because only the drawable is kept.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
        // Turns the margin from dp into pixels: 16 dp at density 2.0 gives 32 px, and 15 dp at 1.5
        // gives 22.5, which rounds to 23.
        this.margin = Math.round(margin * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Any orientation value other than VERTICAL is drawn as horizontal.
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Starting below the child's bottom margin puts the divider in the gap that
                // getItemOffsets reserves.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(parent.getPaddingLeft() + margin, top,
                        parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop() + margin,
                        left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) return;
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Only the bottom (or, below, the right) edge is offset, so every item, the last one
            // included, gets room for one divider.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
