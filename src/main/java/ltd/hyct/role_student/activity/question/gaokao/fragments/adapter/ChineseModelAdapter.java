/*
 * Shows each option bean as one row of the shared choice layout: its name plus a selected or
 * unselected icon. At most one row looks selected, the row whose layout position equals the stored
 * index.
 */
package ltd.hyct.role_student.activity.question.gaokao.fragments.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.question.gaokao.fragments.model.ChineseModelBean;

public class ChineseModelAdapter extends BaseQuickAdapter<ChineseModelBean, BaseViewHolder> {
    public ChineseModelAdapter() {
        super(R.layout.special_choice_item);
    }

    /**
     * Starts at -1, which matches no layout position, so no row is marked until setIndex is
     * called.
     */
    private int index = -1;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChineseModelBean item) {
        helper.setText(R.id.tv_selection, item.getName());
        // Layout position is compared, so the caller must store the row position and then rebind
        // rows to move the mark.
        if (index == helper.getLayoutPosition()) {
            helper.setImageResource(R.id.img_selection, R.mipmap.read_over_question_answer_selected);
        } else {
            helper.setImageResource(R.id.img_selection, R.mipmap.read_over_question_answer_unselected);
        }
    }
}
