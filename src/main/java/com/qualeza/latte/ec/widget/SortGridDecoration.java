package com.qualeza.latte.ec.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the cells of a goods grid. In a GridLayoutManager a row that spans every column
 * (headers, banners, dividers, the load-more footer) gets no gap; a cell that shares its row gets
 * the gap at its outer edges and half of it towards its neighbours, so 2 cells of a 12-span row
 * are equally wide, and the gap below it. Other layout managers get the gap below each item.
 * The space is given in dp, e.g. {@code new SortGridDecoration(context, 8)}.
 */
public class SortGridDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public SortGridDecoration(Context context, int spaceDp) {
        mSpace = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceDp,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (!(manager instanceof GridLayoutManager)) {
            outRect.set(0, 0, 0, mSpace);
            return;
        }
        if (!(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        final int spanCount = ((GridLayoutManager) manager).getSpanCount();
        final GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        final int spanIndex = params.getSpanIndex();
        final int spanSize = params.getSpanSize();
        if (spanIndex < 0 || spanSize >= spanCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        final boolean first = spanIndex == 0;
        final boolean last = spanIndex + spanSize >= spanCount;
        outRect.left = first ? mSpace : mSpace / 2;
        outRect.right = last ? mSpace : mSpace - mSpace / 2;
        outRect.top = 0;
        outRect.bottom = mSpace;
    }
}
