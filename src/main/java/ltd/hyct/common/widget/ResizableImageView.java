/*
 * An ImageView that takes the width it is offered and computes its height from the drawable's
 * aspect ratio.
 */
package ltd.hyct.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 类描述： 宽度铺满、高度按图片宽高比计算的 ImageView（帮助页的长图）
 */
public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // Only the size of the spec is read, not its mode, and the height spec is not used at
            // all.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // The result is rounded up: width 1080 with a 700×1000 image gives 1542.86, measured
            // as 1543.
            int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            // Without a drawable, or with a drawable that has no positive intrinsic size, normal
            // ImageView measuring applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
