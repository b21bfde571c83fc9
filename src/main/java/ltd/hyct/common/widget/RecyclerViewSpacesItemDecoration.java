/*
 * An item decoration that gives every RecyclerView item the same four offsets, read by key from a
 * map passed in at construction.
 */
package ltd.hyct.common.widget;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

/**
 * 类描述： RecyclerView 列表项四周的间距（px），按 key 设置：
 * TOP_DECORATION、BOTTOM_DECORATION、LEFT_DECORATION、RIGHT_DECORATION，未设置的为 0
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {
    public static final String TOP_DECORATION = "top_decoration";
    public static final String BOTTOM_DECORATION = "bottom_decoration";
    public static final String LEFT_DECORATION = "left_decoration";
    public static final String RIGHT_DECORATION = "right_decoration";

    /**
     * The caller's map object itself is stored, so entries changed later take effect at the next
     * layout.
     */
    private final HashMap<String, Integer> spaces;

    public RecyclerViewSpacesItemDecoration(HashMap<String, Integer> spaces) {
        // A null map becomes an empty one, giving zero on every side.
        this.spaces = spaces == null ? new HashMap<String, Integer>() : spaces;
    }

    private int space(String key) {
        Integer value = spaces.get(key);
        // A missing key gives 0, so a map holding only LEFT_DECORATION to 20 yields left 20 and 0
        // elsewhere.
        return value == null ? 0 : value;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Every item, first and last included, gets the same offsets, so the bottom of one item
        // and the top of the next add up.
        outRect.top = space(TOP_DECORATION);
        outRect.bottom = space(BOTTOM_DECORATION);
        outRect.left = space(LEFT_DECORATION);
        outRect.right = space(RIGHT_DECORATION);
    }
}
