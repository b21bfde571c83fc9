/*
 * Collects feedback text and an email address and submits them through sendAdvice. Two text
 * watchers keep the commit button enabled only while both fields hold non-blank text. A click then
 * checks the email format before sending, and a successful send closes the screen.
 */
package ltd.hyct.role_teacher.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.model.request.PublishAdviceModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.RegularUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_teacher.R;

/**
 * 教师发布意见
 */
public class PublishAdviceActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_commit;
    private EditText et_advice,et_email;

    @Override
    protected int getContentView() {
        return R.layout.activity_teacher_publish_advice;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        et_advice = findViewById(R.id.et_advice);
        et_email = findViewById(R.id.et_email);
        btn_commit = findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        initCommitLogin();
    }

    /**
     * 判断完成按钮状态
     */
    private void initCommitLogin() {
        et_advice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {

                // Reads both fields, not just the one that changed, so typing in either box
                // re-evaluates the pair. For example, an email box holding only spaces trims to
                // length 0 and keeps the button disabled.
                if (et_advice.getText().toString().trim().length() > 0 &&  et_email.getText().toString().trim().length() > 0){
                    //触发监听说明输入框有数据了，完成按钮状态应该变为可用
                    btn_commit.setEnabled(true);
                    btn_commit.setBackground(getResources().getDrawable(R.drawable.teacher_btn_gradient_corners30));
                }else{
                    //输入框没有数据不可用
                    btn_commit.setEnabled(false);
                    btn_commit.setBackground(getResources().getDrawable(R.drawable.btn_background));
                }
            }
        });
        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {

                // The same check as the advice watcher, needed because either field can be the
                // last one edited.
                if (et_advice.getText().toString().trim().length() > 0 &&  et_email.getText().toString().trim().length() > 0){
                    //触发监听说明输入框有数据了，完成按钮状态应该变为可用
                    btn_commit.setEnabled(true);
                    btn_commit.setBackground(getResources().getDrawable(R.drawable.teacher_btn_gradient_corners30));
                }else{
                    //输入框没有数据不可用
                    btn_commit.setEnabled(false);
                    btn_commit.setBackground(getResources().getDrawable(R.drawable.btn_background));
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_commit) {
            //判断邮箱格式
            if (RegularUtils.isEmail(et_email.getText().toString().trim())){
                // Reached only when the trimmed email passes RegularUtils.isEmail. The advice is
                // not checked again here; the button is disabled while it is blank. sendAdvice
                // builds PublishAdviceModel with the email first and the advice second.
                sendAdvice();
            }else {
                // With an invalid email nothing is sent, and both fields keep their text so it can
                // be corrected.
                ToastUtils.showShort(PublishAdviceActivity.this,"邮箱格式不正确");
            }
        }
    }
    /**
     * 意见提交
     */
    private void sendAdvice() {
        // The catch only covers failures thrown while the call is built or queued. Request
        // failures come back through isError.
        try {
            /**调用接口发送意见*/
            HttpRequestUtil.mRequestInterface.sendAdvice(new PublishAdviceModel(et_email.getText().toString().trim(),
                    et_advice.getText().toString().trim())).enqueue(new BaseCallback() {
                @Override
                public void responseInfo(boolean isError, String url, String responseModel) {
                    // A successful send closes the activity. On failure the screen stays open with
                    // both fields intact so the user can submit again.
                    if (!isError) {
                        ToastUtils.showShort(PublishAdviceActivity.this,"意见提交成功");
                        finish();
                    } else {
                        ToastUtils.showShort(PublishAdviceActivity.this,"意见提交失败,请稍后再试");
                    }
                }
            });
        } catch (Exception e) {
            ToastUtils.showShort(PublishAdviceActivity.this, "意见提交失败,请稍后再试");
        }
    }
}
