/*
 * Feeds an adapter-backed list with one row per child, showing the child's avatar and name from
 * the ChildBean item list. getView follows the BaseAdapter recycling pattern. A new row is
 * inflated and its views are stored in a ViewHolder set as the view's tag, while a recycled row
 * reuses that tag. Both paths then fill the same holder fields.
 */
package ltd.hyct.role_parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ltd.hyct.common.constant.Config;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.role_parent.R;
import ltd.hyct.role_parent.bean.ChildBean;

public class ParentMyChildAdapter extends BaseAdapter {
    private Context context;
    private ChildBean bean;

    public ParentMyChildAdapter(Context context, ChildBean bean) {
        this.context = context;
        this.bean = bean;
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
        // The position doubles as the id, so ids are not stable if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_my_child, parent, false);

            holder.icon = view.findViewById(R.id.iv_head_icon);
            holder.name = view.findViewById(R.id.tv_child_name);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // The avatar URL is Config.ROOT_PIC_URL followed by the item's image path. If loading
        // fails, the default student portrait is shown instead.
        GlideApp.with(context)
                .load(Config.ROOT_PIC_URL + bean.getItems().get(position).getUserImg())
                .error(R.mipmap.img_portrait_student_male)
                .into(holder.icon);
        holder.name.setText(bean.getItems().get(position).getUserName());

        return view;
    }

    class ViewHolder {
        public ImageView icon;
        public TextView name;
    }
}
