/*
 * Shows one score-entry row per selected student, with name, portrait and an EditText. Entered
 * text is kept in a SparseArray keyed by layout position, so a recycled row shows the score for
 * the position it now holds. Each change that passes the checks is also sent to the
 * TransDataToActivity callback together with that position. Each row's EditText carries its
 * current TextWatcher as a tag so the next bind can detach it.
 */
package ltd.hyct.role_teacher.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ltd.hyct.common.model.result.StudentSelectedInfoBean;
import ltd.hyct.common.util.GlideApp;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_teacher.R;

public class ReportListAdapter extends BaseQuickAdapter<StudentSelectedInfoBean.DataBean, BaseViewHolder> {

    private TransDataToActivity tdta;
    /**
     * Maps layout position to entered text; a position never typed into returns null, which leaves
     * the field empty on bind.
     */
    private final SparseArray<String> scores = new SparseArray<>();

    public ReportListAdapter(TransDataToActivity tdta) {
        super(R.layout.report_enter_item);
        this.tdta = tdta;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final StudentSelectedInfoBean.DataBean dataBean) {
        StringBuilder userInfo = new StringBuilder(dataBean.getStudentName());
        ImageView imageView = helper.getView(R.id.img_user);
        helper.setText(R.id.tv_user_info, userInfo);
        GlideApp.with(mContext).load(dataBean.getStudentImgUrl())
                .error(R.mipmap.img_portrait_student_male)
                .into(imageView);
        EditText mEt = helper.getView(R.id.et_report);
        // The previous watcher is removed on every bind, so recycled EditTexts keep only one
        // watcher and show the score entered for this row.
        Object oldWatcher = mEt.getTag(R.id.et_report);
        if (oldWatcher instanceof TextWatcher) {
            mEt.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // The stored text is set after the old watcher is removed and before the new one is added,
        // so restoring a value does not report anything.
        mEt.setText(scores.get(helper.getLayoutPosition()));
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // Values above 100 are rejected: typing 150 shows a toast and clears the
                    // field, and the clear re-enters this watcher with empty text, which is stored
                    // and reported before the outer call goes on.
                    if (Integer.parseInt(s.toString()) > 100) {
                        ToastUtils.showShort(mContext, "请输入正确分数");
                        mEt.setText("");
                    }
                }
                // An exact 0 is replaced by 1 with the cursor after it, so 0 is not kept; the
                // nested call caused by setText records the 1.
                if (!s.toString().equals("0")) {
                } else {
                    mEt.setText("1");
                    mEt.setSelection(1);
                }
                // Reports the text currently in the field, after any reset above.
                scores.put(helper.getLayoutPosition(), mEt.getText().toString());
                tdta.exposeData(mEt.getText().toString(), helper.getLayoutPosition());
            }
        };
        mEt.addTextChangedListener(watcher);
        mEt.setTag(R.id.et_report, watcher);
    }

    public interface TransDataToActivity {
        void exposeData(String scoreStr, int position);
    }
}
