package ltd.hyct.role_student.activity.question.gaokao.fragments.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.role_student.R;
import ltd.hyct.role_student.activity.question.gaokao.fragments.model.ModelBean;

/**
 * Renders option beans as named rows with a selection icon. The single selected row is the one
 * whose layout position equals index, which defaults to -1 so that none is marked.
 */
public class ModelAdapter extends BaseQuickAdapter<ModelBean, BaseViewHolder> {
    public ModelAdapter() {
        super(R.layout.special_choice_item);
    }

    /**
     * -1 is the no-selection value, since layout positions start at 0.
     */
    private int index = -1;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    protected void convert(BaseViewHolder helper, ModelBean item) {
        helper.setText(R.id.tv_selection, item.getName());

        // The selected row is found by layout position, not by the bean, so the index must be
        // updated if items move.
        if (index == helper.getLayoutPosition()) {
            helper.setImageResource(R.id.img_selection, R.mipmap.read_over_question_answer_selected);
        } else {
            helper.setImageResource(R.id.img_selection, R.mipmap.read_over_question_answer_unselected);
        }
    }
}
