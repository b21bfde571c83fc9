/*
 * Lists tonic options by name, each with a selection icon. Only the row at the stored index shows
 * the selected icon, and the index starts at -1 so no row is selected.
 */
package ltd.hyct.role_student.activity.question.gaokao.fragments.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.question.gaokao.fragments.model.TonicBean;

public class TonicAdapter extends BaseQuickAdapter<TonicBean, BaseViewHolder> {
    public TonicAdapter() {
        super(R.layout.special_choice_item);
    }

    /**
     * -1 means nothing is selected, because no row has that layout position.
     */
    private int index = -1;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    protected void convert(BaseViewHolder helper, TonicBean item) {
        helper.setText(R.id.tv_selection, item.getName());

        // The index is compared with the holder's current layout position, so rows must be rebound
        // after setIndex to update their icons.
        if (index == helper.getLayoutPosition()) {
            helper.setImageResource(R.id.img_selection, R.mipmap.read_over_question_answer_selected);
        } else {
            helper.setImageResource(R.id.img_selection, R.mipmap.read_over_question_answer_unselected);
        }

    }
}
