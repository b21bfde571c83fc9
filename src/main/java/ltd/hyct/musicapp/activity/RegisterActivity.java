/*
 * Drives a two-step sign-up screen: the user types a phone number, asks the server to text a code,
 * types that code and, once the server confirms it, moves on to SetPasswordActivity with the
 * number and code. Text watchers on the two input fields switch the buttons between enabled and
 * disabled looks. The shared phoneTextFlag carries the phone field's state over to the code
 * field's watcher. A send request must come before verification, because it is the only place
 * phoneNum is set. A successful send starts a 60-second TimeCount that locks the send button, and
 * onDestroy cancels it.
 */
package ltd.hyct.musicapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtilWithoutToken;
import ltd.hyct.common.util.RegularUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.widget.ClearEditTextView;
import ltd.hyct.musicapp.R;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditTextView cet_phoneNumber;
    private ClearEditTextView cet_verificationCode;
    private Button bt_getVerificationCode;
    private Button bt_next;
    private TextView tv_login;
    /**
     * Set only by the phone field's watcher; the code field's watcher reads it to decide whether
     * the next button may be enabled.
     */
    private boolean phoneTextFlag = false;
    private boolean verCodeFlag = false;
    /**
     * Holds the running resend countdown so onDestroy can cancel it; null until the first
     * successful send.
     */
    private TimeCount time;
    /**
     * The trimmed number captured by the last send request, not the live field text; verification
     * and the next screen both use this value, so it stays null if no code was ever requested.
     */
    String phoneNum;

    @Override
    protected void init(Bundle savedInstanceState) {

        // Views must be bound first, because both watcher setups below use the fields that
        // initView assigns.
        initView();
        initBtnGetVerificationCode();
        initBtnNext();
    }

    private void initView() {
        cet_phoneNumber = (ClearEditTextView) findViewById(R.id.cet_phoneNumber);
        cet_verificationCode = (ClearEditTextView) findViewById(R.id.cet_verificationCode);
        bt_getVerificationCode = (Button) findViewById(R.id.bt_getVerificationCode);
        bt_next = (Button) findViewById(R.id.bt_next);
        tv_login = (TextView) findViewById(R.id.tv_login);

        bt_getVerificationCode.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        tv_login.setOnClickListener(this);

        cet_phoneNumber.requestFocus();
    }

    /**
     * 获取验证码按钮的状态监听方法，当手机号框中有内容填写时，验证码按钮为可以点击状态，否则是不可点击状态
     * */
    private void initBtnGetVerificationCode() {
        // 给手机号填写框添加文本内容改变的监听方法，监听输入框的内容是否为空
        cet_phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Runs on every edit, so clearing the field by hand or through the clear control
                // greys the send button out again at once.
                if (s.length() > 0) { // 文本框不为空时，将验证码样式变为可点击样式
                    bt_getVerificationCode
                            .setBackground(getResources().getDrawable(
                                    R.drawable.bt_ver_code_background));
                    bt_getVerificationCode.setTextColor(Color.WHITE);
                    bt_getVerificationCode.setEnabled(true);
                    phoneTextFlag = true;
                } else { // 文本框内容为空是 验证码显示为不可点击样式
                    bt_getVerificationCode
                            .setBackground(getResources().getDrawable(
                                    R.drawable.edittext_background));
                    bt_getVerificationCode.setTextColor(Color.parseColor("#330228"));
                    bt_getVerificationCode.setEnabled(false);
                    phoneTextFlag = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 下一步按钮的状态监听方法，当验证码框和手机号框中都有内容填写时，下一步按钮为可以点击状态，否则是不可点击状态
     * */
    private void initBtnNext() {

        cet_verificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The next button depends on both fields, but only this watcher updates it; typing
                // in the phone field alone does not re-evaluate it, so its state reflects
                // phoneTextFlag as of the last edit in the code field.
                if (s.length() > 0) {
                    verCodeFlag = true;
                    if (phoneTextFlag) { // 当手机号输入框和验证码输入框都不为空时、下一步按钮为可点击样式
                        bt_next.setBackground(getResources().getDrawable(
                                R.drawable.btn_enable_background));
                        bt_next.setEnabled(true);
                    } else {
                        bt_next.setBackground(getResources().getDrawable(
                                R.drawable.parent_btn_background));
                        bt_next.setEnabled(false);
                    }
                } else {
                    verCodeFlag = false;
                    bt_next.setBackground(getResources().getDrawable(
                            R.drawable.parent_btn_background));
                    bt_next.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /*
     * 对控件的点击事件监听方法
     * */
    @Override
    public void onClick(View view) {
        // Dispatches by view id; only the three listeners registered in initView reach here, and
        // any other id does nothing.
        switch (view.getId()) {
            case R.id.bt_next: { // 验证验证码并进入设置密码界面
                gtToSetPasswordActivity();
                break;
            }
            case R.id.tv_login: { // 进入登录界面
                goToLoginActtivity();
                break;
            }
            case R.id.bt_getVerificationCode: { // 获取验证码
                toGetVerificationCode();
                break;
            }
        }
    }

    /*
     * 获取验证码
     * */
    private void toGetVerificationCode() {
        // Stored in the field before validation, so later steps reuse exactly the number the code
        // was sent to.
        phoneNum = cet_phoneNumber.getText().toString().trim();

        // 正则验证输入格式是否正确
        if (!RegularUtils.isPhoneNum(phoneNum)) {
            ToastUtils.showShort(this, "手机号格式不正确，请重新输入");
            return;
        }

        // The request is asynchronous; the button stays enabled until the callback reports
        // success, so taps before then each send a request.
        HttpRequestUtilWithoutToken.mRequestInterface
                .sendSms(phoneNum)
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError,
                                             String url, String responseModel) {
                        if (!isError) {
                            ToastUtils.showShort(RegisterActivity.this, "验证码已发送");
                            // On success the button gets the same disabled look as an empty phone
                            // field, and the countdown then drives its text; the countdown's
                            // onFinish restores the enabled look.
                            bt_getVerificationCode
                                    .setBackground(getResources().getDrawable(
                                            R.drawable.edittext_background));
                            bt_getVerificationCode.setTextColor(Color.parseColor("#330228"));
                            bt_getVerificationCode.setEnabled(false);
                            countdown();
                            // Moves the cursor to the code field so the received code can be typed
                            // straight away.
                            cet_verificationCode.requestFocus();
                        } else {
                            // On failure the server's message text is shown as it is.
                            ToastUtils.showShort(RegisterActivity.this, responseModel);
                        }
                    }
                });
    }

    /**
     * 进入设置密码的界面，首先进行手机号和验证码 发送验证码请求，成功之后进入下面的界面
     */
    private void gtToSetPasswordActivity() {
        // The watcher enables the button for any non-empty text, such as a single space, so the
        // trimmed length is checked again here before any request.
        if (cet_verificationCode.getText().toString().trim().length() <= 0) {
            ToastUtils.showShort(this, "请输入验证码");
            return;
        }

        // Verifies phoneNum from the last send together with the current trimmed code; the flow
        // continues only on success.
        HttpRequestUtilWithoutToken.mRequestInterface
                .verifySms(phoneNum, cet_verificationCode.getText().toString().trim())
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        if (!isError) {
                            // Passes the number and code into the intent extras through
                            // SetPasswordActivity.initParam; this activity is not finished here.
                            startActivity(new Intent(RegisterActivity.this,
                                    SetPasswordActivity.class).putExtras(SetPasswordActivity
                                    .initParam(phoneNum, cet_verificationCode.getText().toString().trim())));
                        } else {
                            ToastUtils.showShort(RegisterActivity.this, responseModel);
                        }
                    }
                });
    }

    private void goToLoginActtivity() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * 获取验证码按钮完成点击后60s内不可再点击
     */
    private void countdown() {
        // 60000 ms in total with a tick every 1000 ms, giving about sixty button updates.
        time = new TimeCount(60000, 1000);
        time.start();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label and the enabled look so the user can request a new code.
            bt_getVerificationCode.setText("重新获取");
            bt_getVerificationCode.setBackground(getResources().getDrawable(
                    R.drawable.bt_ver_code_background));
            bt_getVerificationCode.setTextColor(Color.WHITE);
            bt_getVerificationCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disabling on every tick keeps the button locked even if the phone watcher re-enabled
            // it after an edit during the countdown.
            bt_getVerificationCode.setEnabled(false);
            // Integer division truncates, e.g. 59400 ms remaining shows 59.
            bt_getVerificationCode.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching the button after the activity is gone; time is null
        // if no code was ever sent.
        if (time != null) {
            time.cancel();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_register;
    }
}
