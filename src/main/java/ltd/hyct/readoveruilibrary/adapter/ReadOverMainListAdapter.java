/*
 * Fills a ListView of numbered task labels, one per entry in taskList, and styles each label by
 * the Boolean at the same index in taskSelectList. The adapter keeps the caller's two lists as
 * given rather than copying them. Both lists are read by position, so taskSelectList must be at
 * least as long as taskList.
 */
package ltd.hyct.readoveruilibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ltd.hyct.common.model.result.ResultCheckProblemTaskListModel;
import ltd.hyct.readoveruilibrary.R;

public class ReadOverMainListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ResultCheckProblemTaskListModel> taskList;
    /**
     * Parallel to taskList: entry i chooses the selected or unselected style for row i; a shorter
     * list throws IndexOutOfBoundsException in getView.
     */
    private ArrayList<Boolean> taskSelectList;

    public ReadOverMainListAdapter(Context context, ArrayList<ResultCheckProblemTaskListModel> taskList, ArrayList<Boolean> taskSelectList) {
        this.context = context;
        this.taskList = taskList;
        this.taskSelectList = taskSelectList;
    }

    @Override
    public int getCount() {
        return taskList.size();
    }

    @Override
    public Object getItem(int i) {
        return taskList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Standard view recycling: a new row is inflated and its TextView cached in a tag; a
        // reused row gets the cached holder back.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_activity_read_over_main_question_list, null);
            holder = new ViewHolder();
            holder.tv_item_activity_read_over_question_list = (TextView) view.findViewById(R.id.tv_item_activity_read_over_question_list);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Labels are 1-based, so row 0 reads "题目1".
        holder.tv_item_activity_read_over_question_list.setText("题目"+(i+1));
        // Each row sets both background and text colour, so a recycled view never keeps the other
        // state's style.
        if(taskSelectList.get(i)){
            holder.tv_item_activity_read_over_question_list.setBackgroundResource(R.drawable.bg_item_read_over_main_tak_list_selected);
            holder.tv_item_activity_read_over_question_list.setTextColor(Color.parseColor("#ffffff"));

        }else{
            holder.tv_item_activity_read_over_question_list.setBackgroundResource(R.drawable.bg_item_read_over_main_tak_list_unselect);
            holder.tv_item_activity_read_over_question_list.setTextColor(Color.parseColor("#330228"));
        }

        return view;
    }
    static class ViewHolder {
        TextView tv_item_activity_read_over_question_list;
    }
}
