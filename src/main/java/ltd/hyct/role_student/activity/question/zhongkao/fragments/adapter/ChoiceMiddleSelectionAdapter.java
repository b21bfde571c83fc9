/*
 * Binds each option of an exam choice question to a row: a letter label, a selected or unselected
 * mark, the trimmed text and, when the option has a file address, an image loaded with Glide. The
 * caller sets type first. "MULTI_SELECT" reads each option's own selected flag; any other type,
 * null included, compares the row position with index. Changing the selection here does not redraw
 * the rows, so the caller refreshes them to show the new marks.
 */
package ltd.hyct.role_student.activity.question.zhongkao.fragments.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.common.model.result.ResultMiddleQuestionPageModel;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.role_student.R;

/**
 * 中考 选择题的选项：A、B、C… 与选中状态（单选记在 index，多选记在每个选项上），选项有图时显示图片
 */
public class ChoiceMiddleSelectionAdapter extends BaseQuickAdapter<ResultMiddleQuestionPageModel.Options, BaseViewHolder> {

    private String type;
    /** 单选时选中的位置，-1 为未选 */
    private int index = -1;

    public ChoiceMiddleSelectionAdapter() {
        super(R.layout.choice_sheet_item);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    protected void convert(BaseViewHolder helper, ResultMiddleQuestionPageModel.Options item) {
        // Position plus 65 gives the letter: row 0 is 'A' and row 2 is 'C'.
        helper.setText(R.id.tv_select_state, (char) (helper.getLayoutPosition() + 65) + "、");
        if ("MULTI_SELECT".equals(type)) {
            helper.setImageResource(R.id.img_state, item.isSelected() ? R.mipmap.read_over_question_answer_selected_multi : R.mipmap.read_over_question_answer_unselected_multi);
        } else {
            // With index at -1, no row matches, so every option shows as unselected.
            helper.setImageResource(R.id.img_state, helper.getLayoutPosition() == index ? R.mipmap.read_over_question_answer_selected : R.mipmap.read_over_question_answer_unselected);
        }
        // A null content shows as an empty line instead of failing on trim.
        helper.setText(R.id.tv_item_choice_sheet_item, item.getContent() == null ? "" : item.getContent().trim());
        LinearLayout llParent = helper.getView(R.id.ll_staff);
        // Rows are recycled, so the image added for an earlier option is removed before this one
        // is bound.
        llParent.removeAllViews();
        if (llParent.getChildCount() == 0 && !TextUtils.isEmpty(item.getFileUrl())) {
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            llParent.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Glide is given the application context, not the row's context.
            GlideApp.with(mContext.getApplicationContext()).load(item.getFileUrl()).into(iv);
        }
    }
}
