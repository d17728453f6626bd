package mall.jzwp.live.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * The vertical gap under the goods cells of the live preview grid. Rows that span the whole grid
 * (the header, the goods title, the load-more footer) get none; the cells' side margins come from
 * their rows (LEFT / RIGHT of each goods entity). The gap is given in pt, e.g.
 * {@code new LiveSortGridDecoration(context, 2)}.
 */
public class LiveSortGridDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public LiveSortGridDecoration(Context context, int spacePt) {
        mSpace = AutoSizeUtils.pt2px(context, spacePt);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        final RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (!(manager instanceof GridLayoutManager) || !(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        final int spanCount = ((GridLayoutManager) manager).getSpanCount();
        final GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.getSpanIndex() >= 0 && params.getSpanSize() < spanCount) {
            outRect.bottom = mSpace;
        }
    }
}
