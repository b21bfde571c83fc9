/*
 * An item decoration that puts a fixed gap below every RecyclerView item.
 */
package ltd.hyct.common.widget;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 类描述： RecyclerView 列表项下方的间距（px）
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Only the bottom is set, for the last item too; the other sides are left as received.
        outRect.bottom = space;
    }
}
