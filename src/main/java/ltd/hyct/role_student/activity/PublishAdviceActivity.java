/*
 * Collects a free-text piece of advice and a contact email and submits them to the server. Text
 * watchers on both fields keep the commit button enabled only while both hold non-blank text, and
 * a tap then checks the email format before sending. A successful submission closes the screen.
 */
package ltd.hyct.role_student.activity;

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
import ltd.hyct.role_student.R;

public class PublishAdviceActivity extends BaseActivity implements View.OnClickListener{
    private EditText et_advice;
    private EditText et_email;
    private Button btn_commit;
    @Override
    protected int getContentView() {
        return R.layout.activity_publish_advice;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        et_advice = findViewById(R.id.et_advice);
        et_email = findViewById(R.id.et_email);
        btn_commit = findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        // Only the watchers change the button state; until the user types, it keeps whatever state
        // the layout gives it.
        initCommitLogin();
    }

    /**
     * 增加输入框文本改变的监听事件
     */
    private void initCommitLogin() {
        et_advice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Reads both fields rather than just s, since either one may be the blank one;
            // whitespace-only input counts as empty after trim.
            @Override
            public void afterTextChanged(Editable s) {
                //当输入框有文字时按钮才为可用状态
                if (et_advice.getText().toString().trim().length() > 0 && et_email.getText().toString().trim().length() > 0) {
                    btn_commit.setEnabled(true);
                    btn_commit.setBackground(getResources().getDrawable(R.drawable.btn_gradient_corners30));
                } else {
                    btn_commit.setEnabled(false);
                    btn_commit.setBackground(getResources().getDrawable(R.drawable.btn_background));
                }
            }
        });




        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Same rule as the advice watcher, so editing either field re-evaluates the button.
            @Override
            public void afterTextChanged(Editable s) {

                //当输入框有文字时按钮才为可用状态
                if (et_advice.getText().toString().trim().length() > 0 && et_email.getText().toString().trim().length() > 0) {
                    btn_commit.setEnabled(true);
                    btn_commit.setBackground(getResources().getDrawable(R.drawable.btn_gradient_corners30));
                } else {
                    btn_commit.setEnabled(false);
                    btn_commit.setBackground(getResources().getDrawable(R.drawable.btn_background));
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_commit){
            // Format is checked only on tap; the watchers test for non-blank text alone.
            if(RegularUtils.isEmail(et_email.getText().toString().trim())){
                sendAdvice();
            } else {
                ToastUtils.showShort(PublishAdviceActivity.this,"邮箱格式不正确");
            }
        }
    }

    /**
     * Sends the trimmed email and advice in one request. The try block covers exceptions thrown
     * while building or queueing the call; errors reported through the callback take the else
     * branch instead.
     */
    private void sendAdvice(){
        try{
            HttpRequestUtil.mRequestInterface.sendAdvice(new PublishAdviceModel(et_email.getText().toString().trim(),
                    et_advice.getText().toString().trim())).enqueue(new BaseCallback() {
                @Override
                public void responseInfo(boolean isError, String url, String responseModel) {
                    if (!isError) {
                        ToastUtils.showShort(PublishAdviceActivity.this,"意见提交成功");
                        // Closing only on success means a failed attempt keeps both texts on
                        // screen for a retry.
                        finish();
                    } else {
                        ToastUtils.showShort(PublishAdviceActivity.this,"意见提交失败,请稍后再试");
                    }
                }
            });

        }catch (Exception e){
            ToastUtils.showShort(PublishAdviceActivity.this,"意见提交失败,请稍后再试");
        }
    }
}
