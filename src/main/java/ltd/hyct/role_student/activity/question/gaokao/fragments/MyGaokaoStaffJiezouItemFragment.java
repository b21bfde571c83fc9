/*
 * Shows one page of up to eight bitmaps in a four-column grid and reports taps back to a parent
 * question fragment. The static initParam copies the full image list into tempImgs, which all
 * instances share, and puts only the page number in the arguments. init then reads that page
 * number in getParam and copies its slice of tempImgs into imgs for the adapter. A tap turns the
 * row back into an index into the full list and passes it to the parent's updateSheet, so
 * setParent has to be called before the user taps.
 */
package ltd.hyct.role_student.activity.question.gaokao.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import ltd.hyct.common.base.BaseFragment;
import ltd.hyct.role_student.R;

public class MyGaokaoStaffJiezouItemFragment extends BaseFragment {

    private RecyclerView rv_fragment_item_my_gaokao_staff_yin_cheng;
    ArrayList<Bitmap> imgs = new ArrayList<>();
    /**
     * Shared by every instance, so a later initParam call replaces the images that any page not
     * yet initialised will read.
     */
    static ArrayList<Bitmap> tempImgs = new ArrayList<>();
    /**
     * Zero-based page number; page p covers indices p*8 through p*8+7 of tempImgs.
     */
    private int position;

    GaokaoBaseFragment parent;

    public void setParent(GaokaoBaseFragment parent) {
        this.parent = parent;
    }

    public MyGaokaoStaffJiezouItemFragment() {
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_item_my_gaokao_staff_yin_cheng;
    }

    @Override
    public void init(Bundle savedInstanceState, View mRoot) {
        rv_fragment_item_my_gaokao_staff_yin_cheng = mRoot.findViewById(R.id.rv_fragment_item_my_gaokao_staff_yin_cheng);
        getParam();
        rv_fragment_item_my_gaokao_staff_yin_cheng.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rv_fragment_item_my_gaokao_staff_yin_cheng.setAdapter(new MyYCAdapter());
    }

    /**
     * Puts the bitmap references in the static list rather than in the bundle, so this must run
     * before the fragment's init; the bundle carries only the page number.
     */
    public static Bundle initParam(ArrayList<Bitmap> imgs,int position){
        Bundle bundle = new Bundle();
        tempImgs.clear();
        for (int i = 0; i < imgs.size(); i++) {
            tempImgs.add(imgs.get(i));
        }
        bundle.putInt("position",position);
        return bundle;
    }

    private void getParam() {
        position = getArguments().getInt("position");
        imgs.clear();
        // Both branches take indices from page*8 up to the smaller of (page+1)*8 and the list
        // size. With 19 images, page 2 gets indices 16 to 18, which is three cells, and a page
        // past the end gets none.
        if (position == 0) {
            for (int i = 0; i < (8 > tempImgs.size() ? tempImgs.size() : 8); i++) {
                imgs.add(tempImgs.get(i));
            }
        }else {
            for (int i = position * 8; i < ((position + 1) * 8 > tempImgs.size() ? tempImgs.size() :(position+1) * 8); i++) {
                imgs.add(tempImgs.get(i));
            }
        }

    }

    private class MyYCAdapter extends RecyclerView.Adapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_staff_yincheng, null);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            // Skips binding while the fragment is not attached to an activity.
            if (getActivity() == null)
                return;
            final VH vh = (VH) holder;
            vh.iv_item_staff_yincheng.setImageBitmap(imgs.get(position));
            // The click handler reads the row index back from this tag.
            vh.ll_item_staff_yincheng.setTag(R.id.ll_item_staff_yincheng, position);
            vh.ll_item_staff_yincheng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adds page*8 to turn the row into an index into the full image list, so row 3
                    // on page 1 becomes 11. With no parent set, or a parent of neither type, the
                    // tap does nothing.
                    int position = (int)view.getTag(R.id.ll_item_staff_yincheng);
                    if (parent instanceof GaokaoStaffJieZouFragment){
                        ((GaokaoStaffJieZouFragment)parent).updateSheet(MyGaokaoStaffJiezouItemFragment.this.position*8 + position);
                    }
                    if (parent instanceof GaokaoStaffAllFragment){
                        ((GaokaoStaffAllFragment)parent).updateSheet(MyGaokaoStaffJiezouItemFragment.this.position*8 + position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return imgs.size();
        }

        class VH extends RecyclerView.ViewHolder {
            LinearLayout ll_item_staff_yincheng;
            ImageView iv_item_staff_yincheng;

            public VH(@NonNull View itemView) {
                super(itemView);
                ll_item_staff_yincheng = itemView.findViewById(R.id.ll_item_staff_yincheng);
                iv_item_staff_yincheng = itemView.findViewById(R.id.iv_item_staff_yincheng);
            }
        }
    }

    @Override
    protected void lazyLoad() {

    }
}
