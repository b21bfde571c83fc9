/*
 * Lists the teacher's classes behind a fixed header at position 0 that holds a create-class
 * button. The item count is the data size plus one, and every position p from 1 up binds data[p-1]
 * as a class card. Cards cycle through blue, orange, yellow and green backgrounds, each paired
 * with a matching bottom shadow, chosen by that data index modulo 4.
 */
package ltd.hyct.role_teacher.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.role_teacher.R;
import ltd.hyct.role_teacher.bean.ClassBean;

public class ClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ClassBean> data = new ArrayList<>();
    /**
     * View type for the header row; TYPE_1 marks every class card.
     */
    private static final int TYPE_0 = 0;
    private static final int TYPE_1 = 1;

    public ClassAdapter(Context context, List<ClassBean> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Tested against the literal 0, which is the value of TYPE_0 returned for position 0.
        if (viewType == 0) {
            // Inflated with a null root, so the header's own root layout attributes are not
            // applied and RecyclerView supplies default layout params.
            View view = LayoutInflater.from(context).inflate(R.layout.item_fragment_class_new_class, null);
            return new ViewHolderA(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_class, parent, false);
            return new ViewHolderB(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      // position 0 is the "create class" header, so class items are shifted by one
      if (!(holder instanceof ViewHolderA)) {
          int pos = position-1;
          // Adapter position 6 gives data index 5, and 5 % 4 = 1 selects orange; index 4 wraps
          // back to blue.
          switch (pos%4) {
              case 0:
                  ((ViewHolderB)holder).ll_item_class.setBackground(context.getResources().getDrawable(R.mipmap.bg_class_blue));
                  ((ViewHolderB)holder).item_shadow.setBackground(context.getResources().getDrawable(R.mipmap.bg_class_blue_bottom));
                  break;

              case 1:
                  ((ViewHolderB)holder).ll_item_class.setBackground(context.getResources().getDrawable(R.mipmap.bg_class_orange));
                  ((ViewHolderB)holder).item_shadow.setBackground(context.getResources().getDrawable(R.mipmap.bg_class_orange_bottom));
                  break;

              case 2:
                  ((ViewHolderB)holder).ll_item_class.setBackground(context.getResources().getDrawable(R.mipmap.bg_class_yellow));
                  ((ViewHolderB)holder).item_shadow.setBackground(context.getResources().getDrawable(R.mipmap.bg_class_yellow_bottom));
                  break;

              case 3:
                  ((ViewHolderB)holder).ll_item_class.setBackground(context.getResources().getDrawable(R.mipmap.bg_class_green));
                  ((ViewHolderB)holder).item_shadow.setBackground(context.getResources().getDrawable(R.mipmap.bg_class_green_bottom));
                  break;
          }
          ((ViewHolderB)holder).tv_className.setText(data.get(pos).getClassName() + "(" + data.get(pos).getPeopleNum() + ")");
      }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the header, so an empty class list still shows one row.
        return data.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_0;
        } else {
            return TYPE_1;
        }
    }

    public class ViewHolderA extends RecyclerView.ViewHolder {
        private TextView btn_createClass;

        public ViewHolderA(@NonNull View itemView) {
            super(itemView);
            btn_createClass = (TextView) itemView.findViewById(R.id.btn_createClass);
        }
    }

    /**
     * Holds the card background, the shadow layout below it and the name text, all set again on
     * each bind.
     */
    public class ViewHolderB extends RecyclerView.ViewHolder {
        private RelativeLayout ll_item_class;
        private TextView tv_className;
        private RelativeLayout item_shadow;

        public ViewHolderB(@NonNull View itemView) {
            super(itemView);
            ll_item_class = (RelativeLayout) itemView.findViewById(R.id.ll_item_class);
            tv_className = (TextView) itemView.findViewById(R.id.tv_className);
            item_shadow = (RelativeLayout) itemView.findViewById(R.id.rl_class_item_shadow);
        }
    }
}
