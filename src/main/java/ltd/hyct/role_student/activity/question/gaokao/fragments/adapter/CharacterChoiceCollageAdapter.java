/*
 * Binds the answer options of a question, one row per option. Each row shows its text and a letter
 * label taken from its position. The selection icon depends on type: SINGLE_SELECT lights only the
 * row whose position equals the stored index, and MULTI_SELECT reads each option's own select
 * flag.
 */
package ltd.hyct.role_student.activity.question.gaokao.fragments.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.role_student.R;

public class CharacterChoiceCollageAdapter extends BaseQuickAdapter<ResultCollegeQuestionPageModel.Options, BaseViewHolder>
{
    /**
     * -1 matches no row, so under SINGLE_SELECT every row starts unselected until setIndex is
     * called.
     */
    private int index = -1;
    /**
     * Must be set before any row binds, because switching on a null String throws
     * NullPointerException.
     */
    private String type;

    public CharacterChoiceCollageAdapter()
    {
        super(R.layout.choice_character_item);
    }

    /**
     * Only stores the position. Rows already on screen keep their icon until they are bound again.
     */
    public void setIndex(int index)
    {
        this.index = index;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, ResultCollegeQuestionPageModel.Options item)
    {
        helper.setText(R.id.tv_content, item.getContent());

        // Labels come from layout position. Positions 0–3 get A–D, and every position from 4 up
        // gets E, so a sixth option at position 5 is also labelled E.
        if (helper.getLayoutPosition() == 0)
        {
            helper.setText(R.id.tv_select_state, "A、");
        }
        else if (helper.getLayoutPosition() == 1)
        {
            helper.setText(R.id.tv_select_state, "B、");
        }
        else if (helper.getLayoutPosition() == 2)
        {
            helper.setText(R.id.tv_select_state, "C、");
        }
        else if (helper.getLayoutPosition() == 3)
        {
            helper.setText(R.id.tv_select_state, "D、");
        }
        else
        {
            helper.setText(R.id.tv_select_state, "E、");
        }

        // Any other type value matches no case and leaves img_state unchanged.
        switch (type)
        {
            case "SINGLE_SELECT":
                // index is compared with the layout position, so callers must pass a position in
                // the same terms.
                if (helper.getLayoutPosition() == index)
                {
                    helper.setImageResource(R.id.img_state, R.mipmap.read_over_question_answer_selected);
                }
                else
                {
                    helper.setImageResource(R.id.img_state, R.mipmap.read_over_question_answer_unselected);
                }
                break;
            case "MULTI_SELECT":
                // Each option carries its own flag, so several rows can show as selected at once.
                if (item.isSelect())
                {
                    helper.setImageResource(R.id.img_state, R.mipmap.read_over_question_answer_selected);
                }
                else
                {
                    helper.setImageResource(R.id.img_state, R.mipmap.read_over_question_answer_unselected);
                }
                break;
        }
    }
}
