/*
 * Holds the display colour for one beat and a cached list of five GradientDrawables that share it.
 * setBeat_num builds the drawables once, only while the list is empty, choosing an oval for even
 * beat numbers and a rectangle for odd ones. Entry 0 has a fixed gradient and alpha 160. Entries 1
 * to 4 use a white-to-beat-colour gradient with alpha i*63, which gives 63, 126, 189 and 252.
 * setColor repaints the existing drawables in place instead of creating new ones.
 */
package ltd.hyct.role_student.drum_data;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import java.util.ArrayList;

public class Beat_Color {
    private int color= Color.parseColor("#0099FF");
    private int beat_num;
    private boolean ischecked;
    //遍历修改颜色，避免重复对象开销
    private ArrayList<GradientDrawable> drawable_list =new ArrayList<>();

    public ArrayList<GradientDrawable> getDrawable_list() {
        return drawable_list;
    }

    public void setDrawable_list(ArrayList<GradientDrawable> drawable_list) {
        this.drawable_list = drawable_list;
    }

    public int getColor() {
        return color;
    }

    /**
     * If this is called before setBeat_num, the list is still empty and nothing is repainted. The
     * stored colour is then applied when setBeat_num builds the drawables.
     */
    public void setColor(int color) {
        this.color = color;
        updatadrawable();
    }

    public boolean isIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    public int getBeat_num() {
        return beat_num;
    }

    /**
     * The shape depends on beat_num only on the first call, since later calls find the list
     * non-empty and skip the rebuild. For example, beat_num = 3 on first use gives rectangles.
     */
    public void setBeat_num(int beat_num) {
        this.beat_num = beat_num;

        if(drawable_list.size()==0)
        {
            initdrawables();
            updatadrawable();
        }
    }
    private void  updatadrawable()
    {
        // Only the colours are reset; shape, stroke, radius and alpha set in initdrawables are
        // left unchanged.
        for (int i=0;i<drawable_list.size();i++)
        {
            GradientDrawable drawable=drawable_list.get(i);
            if(i==0)
            {

                drawable.setColors(new int[] { Color.parseColor("#ffffff"), Color.parseColor("#bb718694") });
            }
            else
            {
                drawable.setColors(new int[] { Color.parseColor("#ffffff"), color });

            }
        }
    }
    private void  initdrawables()
    {
        drawable_list.clear();
        for(int i=0;i<5;i++)
        {

            GradientDrawable drawable = new GradientDrawable();
            if(i==0)
            {
                drawable.setCornerRadius (10);
                drawable.setStroke(2,Color.parseColor("#000000"));
                //偶数拍为圆形，奇数拍为矩形
                if(beat_num%2==0)
                    drawable.setShape(GradientDrawable.OVAL);
                else
                    drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);

                //放射式渐变需要指定半径
                drawable.setGradientRadius(35);
                drawable.setAlpha(160);
            }
            else
            {
                drawable.setCornerRadius (10);
                drawable.setStroke(2, Color.parseColor("#000000") );
                if(beat_num%2==0)
                    drawable.setShape(GradientDrawable.OVAL);
                else
                    drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);

                //放射式渐变需要指定半径
                drawable.setGradientRadius(35);
                // Alpha grows with the list position: i = 1 gives 63 and i = 4 gives 252, both
                // within the 0 to 255 range.
                drawable.setAlpha(i*63);

            }
            drawable_list.add(drawable);
        }
    }


}
