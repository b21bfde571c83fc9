/*
 * Lets a parent send an account-association request by entering an 11-character number. A text
 * watcher enables the submit view only at exactly 11 characters, and a click on it sends the
 * approval request. onDestroy posts a RefreshRelevanceAcctountEvent when the screen goes away.
 */
package ltd.hyct.role_parent.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.model.event.RefreshRelevanceAcctountEvent;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.role_parent.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 关联账号页面
 */
public class RelevanceAccountActivity extends BaseActivity {

    private EditText et_num;
    private TextView relevance_submit;

    @Override
    protected int getContentView() {
        return R.layout.activity_relevance_account;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        intView();
    }

    private void intView() {
        et_num=(EditText)findViewById(R.id.et_relevance_num);
        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The watcher uses relevance_submit, which is assigned just below; it runs only on a
            // text change, and that comes after intView has returned.
            @Override
            public void afterTextChanged(Editable s) {
                    // Only the length is checked, not the characters. At exactly 11 the submit
                    // view gets the active background and is enabled; at any other length it is
                    // disabled and greyed.
                    if(s.toString().length()==11){
                        relevance_submit.setBackgroundResource(R.drawable.corners_ff6121_corners30);
                        relevance_submit.setEnabled(true);
                    }else {
                        relevance_submit.setEnabled(false);
                        relevance_submit.setBackgroundResource(R.drawable.corners_9e9e9e);
                    }
            }
        });
        relevance_submit=(TextView)findViewById(R.id.relevance_submit);
        relevance_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent untrimmed, exactly as entered.
                HttpRequestUtil.mRequestInterface.approval(et_num.getText().toString(), "").enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        if (!isError) {
                            ToastUtils.showShort(RelevanceAccountActivity.this, "申请关联已成功发送");
                            finish();
                        } else {
                            // On failure the response body becomes the toast text when it is not
                            // empty; otherwise nothing is shown, and in both cases the screen
                            // stays open.
                            if (!TextUtils.isEmpty(responseModel)) {
                                ToastUtils.showShort(RelevanceAccountActivity.this, responseModel);
                            }
                        }
                    }

                });
            }
        });


    }

    @Override
    protected void onDestroy() {
        // The event is posted on every destroy, whether or not a request was sent or succeeded.
        super.onDestroy();
        //通知刷新关联账号
        EventBus.getDefault().post(new RefreshRelevanceAcctountEvent());
    }
}
