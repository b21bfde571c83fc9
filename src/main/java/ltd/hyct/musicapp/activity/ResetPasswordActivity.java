/*
 * Lets a user reset a forgotten password on one screen: request an SMS code for a phone number,
 * then submit that code together with a new password. Three text watchers share phoneTextFlag,
 * verCodeFlag and newPasswordFlag. Each watcher recomputes the confirm button from all three
 * flags, so the button is live only while every field holds text. Confirming first verifies the
 * code against phoneNum, which only a send request sets, and only after that succeeds does it
 * submit a ResetPwdModel. On success it calls ActivityUtil's clearActivitys and opens
 * LoginActivity, and the resend countdown held in time is cancelled in onDestroy.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.model.request.ResetPwdModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.net.HttpRequestUtilWithoutToken;
import ltd.hyct.common.util.ActivityUtil;
import ltd.hyct.common.util.RegularUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.widget.ClearEditTextView;
import ltd.hyct.musicapp.R;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TextView tv_setPasswordLabel;
    private ClearEditTextView cet_phoneNumber;
    private ClearEditTextView cet_verificationCode;
    private ClearEditTextView cet_reSetPassword;
    private Button bt_getVerificationCode;
    private Button bt_confirm;
    /**
     * Current resend countdown, null until a code has been sent; onDestroy cancels it.
     */
    private TimeCount time;
    /**
     * Each of the three flags records whether its field is non-empty; every watcher writes its own
     * flag and reads the other two, so the confirm state is right whichever field changes last.
     */
    private boolean phoneTextFlag = false;
    private boolean verCodeFlag = false;
    private boolean newPasswordFlag = false;
    /**
     * Trimmed number captured by the last send request; verification and the reset use it instead
     * of the phone field's current text, and it stays null if no code was requested.
     */
    String phoneNum;

    @Override
    protected void init(Bundle savedInstanceState) {

        initView();
        initBtnVerCodeAndConfirm();
    }

    private void initView() {

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_setPasswordLabel = (TextView) findViewById(R.id.tv_setPasswordLabel);
        cet_phoneNumber = (ClearEditTextView) findViewById(R.id.cet_phoneNumber);
        cet_verificationCode = (ClearEditTextView) findViewById(R.id.cet_verificationCode);
        cet_reSetPassword = (ClearEditTextView) findViewById(R.id.cet_reSetPassword);
        bt_getVerificationCode = (Button) findViewById(R.id.bt_getVerificationCode);
        // The layout id is spelled bt_comfirm, and onClick matches on that same id.
        bt_confirm = (Button) findViewById(R.id.bt_comfirm);

        bt_getVerificationCode.setOnClickListener(this);
        bt_confirm.setOnClickListener(this);
        ll_back.setOnClickListener(this);

        tv_setPasswordLabel.setText("重置密码");
        cet_phoneNumber.requestFocus();
    }

    private void initBtnVerCodeAndConfirm() {
        cet_phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A non-empty phone field also re-checks the confirm button, so filling in the
                // phone number last still enables it.
                if (charSequence.length() > 0) { // 文本框不为空时，将验证码样式变为可点击样式
                    phoneTextFlag = true;
                    bt_getVerificationCode.setEnabled(true);
                    bt_getVerificationCode.setTextColor(Color.WHITE);
                    bt_getVerificationCode.setBackground(getResources().getDrawable(
                            R.drawable.bt_ver_code_background));
                    if (newPasswordFlag && verCodeFlag) {
                        bt_confirm.setEnabled(true);
                        bt_confirm.setBackground(getResources().getDrawable(
                                R.drawable.btn_enable_background));
                    } else {
                        bt_confirm.setEnabled(false);
                        bt_confirm.setBackground(getResources().getDrawable(
                                R.drawable.parent_btn_background));
                    }
                } else { // 文本框内容为空是 验证码显示为不可点击样式
                    // Emptying the phone field disables both buttons, whatever the other two
                    // fields hold.
                    phoneTextFlag = false;
                    bt_getVerificationCode.setEnabled(false);
                    bt_getVerificationCode.setTextColor(Color.parseColor("#330228"));
                    bt_getVerificationCode.setBackground(getResources().getDrawable(
                            R.drawable.edittext_background));
                    bt_confirm.setEnabled(false);
                    bt_confirm.setBackground(getResources().getDrawable(
                            R.drawable.parent_btn_background));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        cet_verificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // E.g. with phone and password filled and the code empty, typing one digit sets
                // verCodeFlag and, with both other flags true, enables confirm.
                if (charSequence.length() > 0) {
                    verCodeFlag = true;
                    if (phoneTextFlag && newPasswordFlag) { // 当手机号、验证码和新密码输入框都不为空时、确认按钮为可点击样式
                        bt_confirm.setEnabled(true);
                        bt_confirm.setBackground(getResources().getDrawable(
                                R.drawable.btn_enable_background));
                    } else {
                        bt_confirm.setEnabled(false);
                        bt_confirm.setBackground(getResources().getDrawable(
                                R.drawable.parent_btn_background));
                    }
                } else {
                    // Clearing the code disables confirm at once, without consulting the other
                    // flags.
                    verCodeFlag = false;
                    bt_confirm.setEnabled(false);
                    bt_confirm.setBackground(getResources().getDrawable(
                            R.drawable.parent_btn_background));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        cet_reSetPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    newPasswordFlag = true;
                    if (phoneTextFlag && verCodeFlag) { // 当手机号、验证码和新密码输入框都不为空时、确认按钮为可点击样式
                        bt_confirm.setEnabled(true);
                        bt_confirm.setBackground(getResources().getDrawable(
                                R.drawable.btn_enable_background));
                    } else {
                        bt_confirm.setEnabled(false);
                        bt_confirm.setBackground(getResources().getDrawable(
                                R.drawable.parent_btn_background));
                    }
                } else {
                    // Same rule for the password field: an empty password always leaves confirm
                    // disabled.
                    newPasswordFlag = false;
                    bt_confirm.setEnabled(false);
                    bt_confirm.setBackground(getResources().getDrawable(
                            R.drawable.parent_btn_background));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /*
     * 对控件的点击事件监听方法
     * */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_getVerificationCode: {
                toGetVerificationCode();
                break;
            }
            case R.id.bt_comfirm : {
                confirmResetPassword();
                break;
            }
            case R.id.ll_back : {
                // Back just closes this screen without sending any request.
                finish();
                break;
            }
        }
    }

    /**
     * 重置密码
     * */
    private void confirmResetPassword() {
        // Whitespace-only input passes the watchers' length check, so the trimmed length is
        // checked again here before any request.
        if (cet_verificationCode.getText().toString().trim().length() <= 0) {
            ToastUtils.showShort(this, "请输入验证码");
            return;
        }

        if (cet_reSetPassword.getText().toString().trim().length() <= 0) {
            ToastUtils.showShort(this, "请输入新密码");
            return;
        }

        // The dialog covers only the verification call; it is dismissed as soon as that response
        // arrives, before the reset request goes out.
        showLoadingDialog();
        // Verification runs first, and the reset request is sent only from inside its success
        // branch, so the two calls never overlap.
        HttpRequestUtilWithoutToken.mRequestInterface
                .verifySms(phoneNum, cet_verificationCode.getText().toString().trim())
                .enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {
                        dismissLoadingDialog();
                        if (!isError) {
                            // The reset goes through HttpRequestUtil rather than the tokenless
                            // client used for the SMS calls, and carries the code, the new
                            // password and phoneNum in a ResetPwdModel.
                            HttpRequestUtil.mRequestInterface
                                    .resetPwd(new ResetPwdModel(cet_verificationCode.getText().toString(),
                                            cet_reSetPassword.getText().toString(), phoneNum))
                                    .enqueue(new BaseCallback() {
                                        @Override
                                        public void responseInfo(boolean isError, String url, String responseModel) {
                                            if (!isError) {
                                                ToastUtils.showShort(ResetPasswordActivity.this, "密码设置成功，请重新登录");
                                                // ActivityUtil's clearActivitys is called before
                                                // LoginActivity is started, so the user is sent to
                                                // the login screen after the reset.
                                                ActivityUtil.getInstance().clearActivitys();
                                                startActivity(new Intent(ResetPasswordActivity.this, LoginActivity.class));
                                            } else {
                                                // The server's message is shown as it is when the
                                                // reset itself fails.
                                                ToastUtils.showShort(ResetPasswordActivity.this, responseModel);
                                            }
                                        }
                                    });
                        } else {
                            // A fixed message is shown here, and the server's message is not
                            // displayed.
                            ToastUtils.showShort(ResetPasswordActivity.this, "验证失败");
                        }
                    }
                });
    }

    /**
     * 获取验证码
     */
    private void toGetVerificationCode() {
        // Captured before validation, so later steps reuse the exact number the code was sent to.
        phoneNum = cet_phoneNumber.getText().toString().trim();

        if (!RegularUtils.isPhoneNum(phoneNum)) {
            ToastUtils.showShort(this, "手机号格式不正确，请重新输入");
            return;
        }

        // Asynchronous; the send button stays enabled until a success starts the countdown.
        HttpRequestUtilWithoutToken.mRequestInterface.sendSms(phoneNum).enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError) {
                    ToastUtils.showShort(ResetPasswordActivity.this, "验证码已发送");
                    // Only the button's text and enabled state are driven from here on; its
                    // colours are left as the phone watcher set them.
                    countdown();
                    cet_verificationCode.requestFocus();
                } else {
                    // A fixed failure text is shown, and the server's message is not displayed.
                    ToastUtils.showShort(ResetPasswordActivity.this, "验证码发送失败");
                }
            }
        });
    }

    /**
     * 获取验证码按钮完成点击后60s内不可再点击
     */
    private void countdown() {
        // 60000 ms in total, ticking every 1000 ms.
        time = new TimeCount(60000, 1000);
        time.start();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Only the text and enabled state are restored; the background and text colour are
            // left as they were.
            bt_getVerificationCode.setText("重新获取");
            bt_getVerificationCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disabling on each tick overrides any re-enable by the phone watcher if the number is
            // edited during the countdown.
            bt_getVerificationCode.setEnabled(false);
            // Division truncates, e.g. 42800 ms left shows 42秒后重发.
            bt_getVerificationCode.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks from updating the button after the screen is destroyed; skipped when
        // no code was ever sent.
        if (time != null) {
            time.cancel();
        }
    }

    @Override
    protected int getContentView() {
        // Layout id for this screen, supplied to BaseActivity through this override.
        return R.layout.activity_reset_password;
    }
}
