/*
 * Collects a feedback text and an email address and submits them to the server. The text watchers
 * keep the submit button enabled only while both fields hold non-blank text. The click handler
 * then checks the email format, and sendAdvice posts the pair and closes the screen on success.
 */
package ltd.hyct.role_parent.activity;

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
import ltd.hyct.role_parent.R;

/**
 * @Description: 意见提交界面
 */
public class PublishAdviceActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_advice;
    private EditText et_email;
    private Button btn_commit;

    @Override
    protected int getContentView() {
        return R.layout.activity_publish_advice;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        et_advice = (EditText) findViewById(R.id.et_advice);
        et_email = (EditText) findViewById(R.id.et_email);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        initCommitLogin();
    }
    /**
     * Adds one watcher to each field; both run the same check over both fields, so editing either
     * one re-evaluates the button.
     */
    private void initCommitLogin() {
        et_advice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Text is trimmed before the length test, so whitespace-only input counts as
                // empty; the button is enabled, with the gradient background, only when both
                // fields have content.
                if (et_advice.getText().toString().trim()
                        .length() > 0
                        && et_email.getText().toString().trim()
                        .length() > 0) {
                    btn_commit.setEnabled(true);
                    btn_commit.setBackground(getResources().getDrawable(R.drawable.parent_btn_gradient_corners30));
                } else {
                    btn_commit.setEnabled(false);
                    btn_commit.setBackground(getResources().getDrawable(R.drawable.parent_btn_background));
                }
            }
        });

        et_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Identical to the check on the advice field; the two must be changed together, or
                // the button state will depend on which field was edited last.
                if (et_advice.getText().toString().trim()
                        .length() > 0
                        && et_email.getText().toString().trim()
                        .length() > 0) {
                    btn_commit.setEnabled(true);
                    btn_commit.setBackground(getResources().getDrawable(R.drawable.parent_btn_gradient_corners30));
                } else {
                    btn_commit.setEnabled(false);
                    btn_commit.setBackground(getResources().getDrawable(R.drawable.parent_btn_background));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_commit) {
            //提交意见
            boolean isEmail = RegularUtils.isEmail(et_email.getText().toString().trim());
            if (isEmail) {
                sendAdvice();
            } else {
                ToastUtils.showShort(PublishAdviceActivity.this,"邮箱格式不正确");
            }

        }
    }

    private void sendAdvice() {

        try {
            // The request model takes the trimmed email first and the trimmed advice second.
            HttpRequestUtil.mRequestInterface.sendAdvice(new PublishAdviceModel(et_email.getText().toString().trim(),et_advice.getText().toString().trim())).enqueue(new BaseCallback() {
                @Override
                public void responseInfo(boolean isError, String url, String responseModel) {
                    // On success the activity closes; on failure it stays open with the input
                    // kept, so the user can submit again.
                    if (!isError) {
                        ToastUtils.showShort(PublishAdviceActivity.this,"意见提交成功");
                        PublishAdviceActivity.this.finish();
                    } else {
                        ToastUtils.showShort(PublishAdviceActivity.this,"意见提交失败,请稍后再试");
                    }
                }
            });
        } catch (Exception e) {
            // The catch covers only exceptions thrown while building and enqueueing the call;
            // failures reported later arrive through responseInfo with isError set.
            ToastUtils.showShort(PublishAdviceActivity.this,"意见提交失败,请稍后再试");
        }

    }
}
