/*
 * Shows children in an adapter-backed list with one of them highlighted as selected, each with
 * avatar and name. selectItem holds the chosen position and starts at -1, so at first no row is
 * highlighted. getView compares each position with it to set the row's selected state and the
 * underline's visibility. Row views are recycled through a ViewHolder stored as the view's tag.
 */
package ltd.hyct.role_parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ltd.hyct.common.constant.Config;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.role_parent.R;
import ltd.hyct.role_parent.bean.ChildBean;

public class ParentPracticeChildAdapter extends BaseAdapter {
    private Context context;
    private ChildBean bean;


    public ParentPracticeChildAdapter(Context context, ChildBean bean) {
        this.context = context;
        this.bean = bean;
    }

    /**
     * Only getView reads this, so a new value appears after the list redraws its rows, for example
     * after notifyDataSetChanged.
     */
    private int selectItem = -1;

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public int getCount() {
        return bean.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return bean.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_child_practice, parent, false);

            holder.icon = view.findViewById(R.id.iv_head_icon);
            holder.name = view.findViewById(R.id.tv_child_name);
            holder.view_item_child_practice_line = view.findViewById(R.id.view_item_child_practice_line);
            holder.ll_parent_item = view.findViewById(R.id.ll_parent_item);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Both branches set the state explicitly because a recycled row may still carry the
        // highlight of its previous position.
        if(selectItem == position) {
            holder.ll_parent_item.setSelected(true);
            holder.view_item_child_practice_line.setVisibility(View.VISIBLE);
        } else {
            holder.ll_parent_item.setSelected(false);
            // INVISIBLE keeps the underline's space, so selected and unselected rows have the same
            // height.
            holder.view_item_child_practice_line.setVisibility(View.INVISIBLE);
        }

        // With a null context the avatar load is skipped, but the name below is still set.
        if (context != null){
            GlideApp.with(context)
                    .load(Config.ROOT_PIC_URL + bean.getItems().get(position).getUserImg())
                    .error(R.mipmap.img_portrait_student_male)
                    .into(holder.icon);
        }
        holder.name.setText(bean.getItems().get(position).getUserName());

        return view;
    }

    class ViewHolder {
        private ImageView icon;
        private TextView name;
        private View view_item_child_practice_line;
        private LinearLayout ll_parent_item;
    }
}
