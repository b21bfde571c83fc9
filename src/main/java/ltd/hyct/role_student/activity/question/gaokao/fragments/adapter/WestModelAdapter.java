/*
 * Shows the option beans in the shared choice layout, each with its name and an icon. At most one
 * row, the one whose layout position equals the stored index, gets the selected icon.
 */
package ltd.hyct.role_student.activity.question.gaokao.fragments.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.question.gaokao.fragments.model.WestModelBean;

public class WestModelAdapter extends BaseQuickAdapter<WestModelBean, BaseViewHolder> {
    public WestModelAdapter() {
        super(R.layout.special_choice_item);
    }

    /**
     * The default of -1 matches no position, so every row starts unselected.
     */
    private int index = -1;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    protected void convert(BaseViewHolder helper, WestModelBean item) {
        helper.setText(R.id.tv_selection, item.getName());

        // setIndex only stores the value; icons change only when rows are rebound and this
        // comparison runs again.
        if (index == helper.getLayoutPosition()) {
            helper.setImageResource(R.id.img_selection, R.mipmap.read_over_question_answer_selected);
        } else {
            helper.setImageResource(R.id.img_selection, R.mipmap.read_over_question_answer_unselected);
        }
    }
}
