/*
 * Signs a user in by phone number and password, then loads their profile and saved province and
 * opens a home screen chosen by role. The login POST runs on an OkHttp worker thread and reports
 * back only by posting message codes to MyHandler, which runs them on the thread that created the
 * activity. The next-step code there starts the profile request, and that request's callback
 * starts the province request. Shared preferences carry state between steps: the stored phone
 * fills in the form, the saved authorization and role decide what follows, and an agreement flag
 * decides whether the consent dialog appears at launch.
 */
package ltd.hyct.musicapp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.constant.Config;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.model.result.ResultProvinceSelectModel;
import ltd.hyct.common.model.result.ResultUserDetailModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.BasicAuthInterceptor;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.util.ActivityUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.RegularUtils;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.util.UIUtils;
import ltd.hyct.common.widget.ClearEditTextView;
import ltd.hyct.musicapp.AIAssistApplication;
import ltd.hyct.musicapp.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

@Route(path = "/app/login")
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes that MyHandler dispatches on; each must stay distinct, because dispatchMessage
     * compares `what` against them in one if-else chain.
     */
    private static final int MSG_WHAT_登录成功 = 1;
    private static final int MSG_WHAT_登录失败 = 2;
    private static final int MSG_WHAT_登录网络异常 = 3;
    private static final int MSG_WHAT_登录用户名或密码 = 4;
    /**
     * The network callbacks also send this value as the literal 97, so changing the constant
     * without changing those literals would break the custom-message toast.
     */
    private static final int MSG_WHAT_登录错误提示 = 97;
    private static final int MSG_WHAT_登录成功下一步 = 99;
    private static final int MSG_WHAT_呼起软键盘 = 98;
    private static final int MSG_WHAT_呼起软键盘_密码 = 100;
    private ClearEditTextView cet_phoneNumber;
    private ClearEditTextView cet_password;
    private TextView tv_register;
    private TextView tv_forgetPassword;
    private Button bt_login;
    /**
     * Filled by getDeviceId_2 when READ_PHONE_STATE is already granted, or once the user grants
     * it; it stays empty if the permission is refused.
     */
    String IMEI = "";
    private TextView tv_login_customer_phone;
    String IMSI = "";
    /**
     * Built in a field initializer, so its no-argument Handler constructor binds it to the looper
     * of the thread that constructs the activity. Messages sent from OkHttp threads are therefore
     * handled there, not on the network thread.
     */
    MyHandler myHandler = new MyHandler();
    String phoneNum;
    /**
     * Created on first use by showAgreementAndPrivacy and reused on later calls.
     */
    protected Dialog agreeDialog;

    @Override
    protected void init(Bundle savedInstanceState) {
        // initView must run before initBtnLogin, because the text watchers added there need the
        // views that initView looks up.
        initView();
        initBtnLogin();
        // The consent dialog appears until the user taps agree, which stores this flag as true.
        if (!SharePUtils.getInstence().getBooleanData(AIAssistApplication.getInstance(), SPEnum.FIRST_OPEN_AGREE.getKey(), false)) {
            showAgreementAndPrivacy();
        }
    }

    private void initView() {
        cet_phoneNumber = findViewById(R.id.cet_phoneNumber);
        cet_password = findViewById(R.id.cet_password);
        tv_register = findViewById(R.id.tv_register);
        tv_forgetPassword = findViewById(R.id.tv_forgetPassword);
        bt_login = findViewById(R.id.bt_login);
        tv_register.setOnClickListener(this);
        tv_forgetPassword.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        tv_login_customer_phone = findViewById(R.id.tv_login_customer_phone);
        tv_login_customer_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "10000000000");
                intent.setData(data);
                startActivity(intent);
            }
        });
        // A phone saved by an earlier successful login fills the field, and the password field
        // takes focus and gets the keyboard. With no saved phone, the phone field takes focus and
        // gets the keyboard.
        String phone = SharePUtils.getInstence().getStringData(SPEnum.USER_PHONE.getKey(), "");
        if (!TextUtils.isEmpty(phone)) {
            cet_phoneNumber.setText(phone);
            cet_phoneNumber.setClearIcon(false);
            cet_password.requestFocus();
            // The 500 ms delay gives the window time to take focus before the handler opens the
            // keyboard.
            myHandler.sendEmptyMessageDelayed(MSG_WHAT_呼起软键盘_密码, 500);
        } else {
            cet_phoneNumber.requestFocus();
            myHandler.sendEmptyMessageDelayed(MSG_WHAT_呼起软键盘, 500);
        }
        // The request code passed here is MSG_WHAT_登录成功下一步 (99), and onRequestPermissionsResult
        // matches on that same value.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, MSG_WHAT_登录成功下一步);
        } else {
            IMEI = getDeviceId_2();
        }

    }

    /**
     * 返回设备 ID，取不到时返回 ANDROID_ID
     */
    @SuppressLint("MissingPermission")
    public String getDeviceId_2() {
        // getDeviceId is called once for the null check and again for the return value. If it
        // yields null, the Settings.Secure ANDROID_ID string is returned instead.
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getDeviceId() != null) {
            return tm.getDeviceId();
        } else {
            return Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Both watchers apply one rule: the login button is enabled only while both trimmed fields are
     * non-empty. A password of only spaces therefore keeps the button disabled.
     */
    private void initBtnLogin() {
        cet_phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads both fields, not just the edited one, so the button state is right
                // whichever field changed last.
                if (cet_phoneNumber.getText().toString().trim().length() > 0 && cet_password.getText().toString().trim().length() > 0) {
                    bt_login.setEnabled(true);
                    bt_login.setBackground(getResources().getDrawable(R.drawable.btn_enable_background));
                } else {
                    bt_login.setEnabled(false);
                    bt_login.setBackground(getResources().getDrawable(R.drawable.parent_btn_background));
                }
            }
        });
        cet_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (cet_phoneNumber.getText().toString().trim().length() > 0 && cet_password.getText().toString().trim().length() > 0) {
                    bt_login.setEnabled(true);
                    bt_login.setBackground(getResources().getDrawable(R.drawable.btn_enable_background));
                } else {
                    bt_login.setEnabled(false);
                    bt_login.setBackground(getResources().getDrawable(R.drawable.parent_btn_background));
                }
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        // Unmatched view ids fall through with no action.
        switch (v.getId()) {
            case R.id.tv_register:
                goToRegisterActivity();
                break;
            case R.id.tv_forgetPassword:
                goToResetPasswordActivity();
                break;
            case R.id.bt_login:
                login();
                break;
        }
    }

    private void goToResetPasswordActivity() {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * The phone is trimmed before validation and stored in the field, so the callback can save the
     * same value later. The password is sent untrimmed by loginAction.
     */
    private void login() {
        phoneNum = cet_phoneNumber.getText().toString().trim();
        // A number that fails the format check shows a toast and sends no request.
        if (!RegularUtils.isPhoneNum(phoneNum)) {
            ToastUtils.showShort(this, "手机号格式不正确，请重新输入");
            return;
        }
        loginAction();
    }

    private void goToRegisterActivity() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops a pending keyboard request for the phone field so it does not fire after the
        // activity is stopped.
        if (myHandler.hasMessages(MSG_WHAT_呼起软键盘)) {
            myHandler.removeMessages(MSG_WHAT_呼起软键盘);
        }
    }

    /**
     * Builds a new client on each call and posts an OAuth-style password-grant form, with client
     * credentials added by BasicAuthInterceptor. The callbacks run on an OkHttp thread, so
     * everything that touches the UI after the toasts is sent through myHandler.
     */
    private void loginAction() {
        showLoadingDialog();
        // Sets 10-second connect and write timeouts and a 20-second read timeout; exceeding any of
        // them ends in onFailure.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .addInterceptor(new BasicAuthInterceptor("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"))
                .build();
        RequestBody body = new FormBody.Builder()
                .add("grant_type", "password")
                .add("username", phoneNum)
                .add("password", cet_password.getText().toString())
                .build();
        client.newCall(new Request.Builder()
                .url(Config.ROOT_URL + "oauth/login")
                .post(body)
                .build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Any transport failure, including timeouts, ends as the generic
                        // login-failed message.
                        dismissLoadingDialog();
                        myHandler.sendEmptyMessage(MSG_WHAT_登录失败);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        dismissLoadingDialog();
                        // Success needs both HTTP 200 and a body whose "code" field is 200. For
                        // example, HTTP 200 with code 401 falls into the error-message branch.
                        if (response.code() == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                if (jsonObject.optInt("code") == 200) {
                                    myHandler.sendEmptyMessage(MSG_WHAT_登录成功);
                                    // The phone saved here is what initView puts back into the
                                    // field on the next launch.
                                    SharePUtils.getInstence().putStringData(LoginActivity.this, SPEnum.USER_PHONE.getKey(), phoneNum);
                                    String data = jsonObject.optString("data");
                                    if (!TextUtils.isEmpty(data)) {
                                        SharePUtils.getInstence().putStringData(LoginActivity.this, SPEnum.AUTHORIZATION.getKey(), data);
                                    }
                                    // Sent only after the "data" value is saved as the
                                    // authorization, so the handler's follow-up requests start
                                    // after that write.
                                    myHandler.sendEmptyMessage(MSG_WHAT_登录成功下一步);
                                } else {
                                    // With HTTP 200 the error text is read from "msg". A text
                                    // containing 用户名或密码 maps to a fixed toast, and any other text
                                    // is shown as is.
                                    if (jsonObject.optString("msg").contains("用户名或密码")) {
                                        myHandler.sendEmptyMessage(MSG_WHAT_登录用户名或密码);
                                    } else {
                                        Message msg = new Message();
                                        // optString never returns null, so msg.obj is always a
                                        // String for the handler's toString call.
                                        msg.what = 97;
                                        msg.obj = jsonObject.optString("msg");
                                        myHandler.sendMessage(msg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // In the HTTP-200 branch, an unreadable or non-JSON body is
                                // reported as a login failure.
                                myHandler.sendEmptyMessage(MSG_WHAT_登录失败);
                            }
                        } else {
                            try {
                                // Non-200 responses read the error text from "message", not "msg".
                                // If the body is not JSON, the network-error message is shown
                                // instead.
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                if (jsonObject.optString("message").contains("用户名或密码")) {
                                    myHandler.sendEmptyMessage(MSG_WHAT_登录用户名或密码);
                                } else {
                                    Message msg = new Message();
                                    msg.what = 97;
                                    msg.obj = jsonObject.optString("message");
                                    myHandler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                myHandler.sendEmptyMessage(MSG_WHAT_登录网络异常);
                            }
                        }
                    }
                });
    }

    /**
     * Parses the profile into preferences, then branches on the stored role: with no role it
     * clears the activity stack and opens RoleSelectActivity, otherwise it chains into
     * getProvince, which dismisses the loading dialog.
     */
    private void getUserDetail() {
        HttpRequestUtil.mRequestInterface.getUserInfo().enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                if (!isError) {
                    // Each field is written to preferences before the role check, so the check
                    // below reads the role just stored.
                    ResultUserDetailModel userDetailModel = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultUserDetailModel.class);
                    SharePUtils.getInstence().putStringData(LoginActivity.this, SPEnum.USER_ID.getKey(), userDetailModel.getId());
                    SharePUtils.getInstence().putStringData(LoginActivity.this, SPEnum.USER_NAME.getKey(), userDetailModel.getUsername());
                    SharePUtils.getInstence().putIntData(LoginActivity.this, SPEnum.USER_SEX.getKey(), userDetailModel.getSex());
                    SharePUtils.getInstence().putStringData(LoginActivity.this, SPEnum.USER_ROLE.getKey(), userDetailModel.getCurrentRole());
                    SharePUtils.getInstence().putBooleanData(LoginActivity.this, SPEnum.USER_ART_VIP.getKey(), userDetailModel.isArtVip());
                    // An empty or missing role goes to role selection without loading the
                    // province.
                    if (TextUtils.isEmpty(SharePUtils.getInstence().getStringData(SPEnum.USER_ROLE.getKey(), ""))) {
                        dismissLoadingDialog();
                        ActivityUtil.getInstance().clearActivitys();
                        startActivity(new Intent(LoginActivity.this, RoleSelectActivity.class));
                    } else {
                        getProvince();
                    }
                } else {
                    dismissLoadingDialog();
                    // Error text that contains "exception" is replaced by a fixed message; other
                    // error text is shown directly.
                    if (responseModel.contains("exception")) {
                        ToastUtils.showShort(LoginActivity.this, "获取用户信息失败");
                    } else {
                        ToastUtils.showShort(LoginActivity.this, responseModel);
                    }
                }
            }
        });
    }

    /**
     * Routes by the user's saved province. A missing province opens the province picker with
     * isFirst=true and finishes this screen. Otherwise the name and id are stored and the stored
     * role picks the home route.
     */
    private void getProvince() {
        HttpRequestUtil.mRequestInterface.querySelectProvinceByUser().enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                // Dismissed first, so the loading dialog closes on every path, including errors.
                dismissLoadingDialog();
                if (!isError) {
                    try {
                        // An empty body and a province with an empty name are both treated as "no
                        // province chosen yet".
                        if (TextUtils.isEmpty(responseModel)) {
                            ARouter.getInstance().build("/app/province").withBoolean("isFirst", true).navigation();
                            finish();
                        } else {
                            ResultProvinceSelectModel selectProvinceModel = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultProvinceSelectModel.class);
                            if (TextUtils.isEmpty(selectProvinceModel.getName())) {
                                ARouter.getInstance().build("/app/province").withBoolean("isFirst", true).navigation();
                                finish();
                            } else {
                                SharePUtils.getInstence().putStringData(SPEnum.USER_PROVINCE.getKey(), selectProvinceModel.getName());
                                SharePUtils.getInstence().putStringData(SPEnum.USER_PROVINCE_ID.getKey(), selectProvinceModel.getId());
                                // Clears earlier activities before navigating, so the home screen
                                // starts on an emptied stack.
                                ActivityUtil.getInstance().clearActivitys();
                                switch (SharePUtils.getInstence().getStringData(SPEnum.USER_ROLE.getKey(), "")) {
                                    case "STUDENT":
                                        ARouter.getInstance().build("/home1/student").navigation();
                                        break;
                                    case "PARENT":
                                        ARouter.getInstance().build("/home3/parent").navigation();
                                        break;
                                    case "TEACHER":
                                        ARouter.getInstance().build("/home2/teacher").navigation();
                                        break;
                                    // A role other than STUDENT, PARENT or TEACHER, or an empty
                                    // one, sends the user to role selection.
                                    default:
                                        startActivity(new Intent(LoginActivity.this, RoleSelectActivity.class));
                                        break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse or navigation exceptions are only logged, so the user stays on
                        // this screen with the loading dialog already closed.
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast(responseModel);
                }
            }
        });
    }

    /**
     * Overrides dispatchMessage rather than handleMessage, so its branches run before the default
     * dispatch. Calling super at the end still lets a message's callback or handleMessage run.
     */
    private class MyHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == MSG_WHAT_登录成功) {
                ToastUtils.showShort(LoginActivity.this, "登录成功");
            } else if (msg.what == MSG_WHAT_登录失败) {
                ToastUtils.showShort(LoginActivity.this, "登录失败");
            } else if (msg.what == MSG_WHAT_登录网络异常) {
                ToastUtils.showShort(LoginActivity.this, "网络异常");
            } else if (msg.what == MSG_WHAT_登录用户名或密码) {
                ToastUtils.showShort(LoginActivity.this, "用户名或密码错误");
            } else if (msg.what == MSG_WHAT_登录错误提示) {
                // Relies on msg.obj being set; both senders of this code set it to a String.
                ToastUtils.showShort(LoginActivity.this, msg.obj.toString());
            } else if (msg.what == MSG_WHAT_登录成功下一步) {
                // Starts the profile chain and, at the same time, sends a login log request whose
                // result is ignored.
                getUserDetail();
                HttpRequestUtil.mRequestInterface.createLoginLog("senior").enqueue(new BaseCallback() {
                    @Override
                    public void responseInfo(boolean isError, String url, String responseModel) {

                    }
                });

            } else if (msg.what == MSG_WHAT_呼起软键盘) {
                showInput(cet_phoneNumber);
            } else if (msg.what == MSG_WHAT_呼起软键盘_密码) {
                showInput(cet_password);
            }
            // Passes the message on to the default Handler dispatch after the custom branches.
            super.dispatchMessage(msg);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Matches the request code used in initView. The device id is read only when exactly
            // one result comes back and it is a grant.
            case MSG_WHAT_登录成功下一步: {
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    IMEI = getDeviceId_2();
                }
                return;
            }
        }
    }

    /**
     * Shows a non-cancellable consent dialog with two linked spans. Agreeing stores the flag so
     * the dialog does not appear at the next launch, and declining exits the whole app.
     */
    private void showAgreementAndPrivacy() {
        // Skips the dialog when there is no host activity or it is finishing, so show is not
        // called for a closing window.
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        String textAgreement = "感谢您信任并使用乐友汇的产品与服务。依据相关法律要求，我们更新了用户协议与隐私条款，并建议您仔细阅读相关条款。\n" +
                "\n" +
                "\n" +
                "点击“同意”，即代表您已阅读、理解并接受《用户协议》与《隐私条款》的全部内容。";
        SpannableString ss = new SpannableString(textAgreement);
        // The span offsets are character indices into textAgreement, and the end index is
        // exclusive. Editing the text shifts what each link covers unless these numbers are
        // updated to match.
        ss.setSpan(new URLSpan("http://203.0.113.10/useragreement.html"), 78, 84, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new URLSpan("http://203.0.113.10/privacypolicy.html"), 85, 91, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The layout is inflated only once; a reused dialog gets its views looked up and its
        // listeners set again below.
        if (agreeDialog == null) {
            agreeDialog = new Dialog(getHostActivity(), R.style.animateDialog);
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getHostActivity()).inflate(R.layout.dialog_common_confirm, null);
            agreeDialog.setContentView(viewGroup);
        }
        RelativeLayout close = agreeDialog.findViewById(R.id.btn_layout_logout_close_dialog);
        LinearLayout changeTvLayout = agreeDialog.findViewById(R.id.ll_layout_logout_change_role_tv);
        TextView tvTitle = agreeDialog.findViewById(R.id.tv_title);
        LinearLayout picLayout = agreeDialog.findViewById(R.id.ll_layout_logout_change_role_pic);
        TextView tipText = agreeDialog.findViewById(R.id.tv_layout_logout_content);
        Button btnSure = agreeDialog.findViewById(R.id.btn_layout_logout_sure);
        Button btnCancel = agreeDialog.findViewById(R.id.btn_layout_logout_cancel);
        // The close button is hidden but keeps a dismiss listener, so the two buttons are the
        // visible ways out.
        close.setVisibility(View.INVISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeDialog.dismiss();
            }
        });
        btnSure.setText("我同意");
        btnCancel.setText("退出应用");
        tipText.setText(ss);
        // Without LinkMovementMethod, the URLSpans would render but taps on them would not open
        // the links.
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
        tvTitle.setText("用户协议和隐私条款");
        // Back presses and taps outside cannot close the dialog, so the user must choose one of
        // the two buttons.
        agreeDialog.setCancelable(false);
        agreeDialog.setCanceledOnTouchOutside(false);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreeDialog.dismiss();
                // Stored through the application context, the same one init reads from.
                SharePUtils.getInstence().putBooleanData(AIAssistApplication.getInstance(), SPEnum.FIRST_OPEN_AGREE.getKey(), true);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreeDialog.dismiss();
                // Declining the terms closes every activity through exitSystem instead of only
                // this screen.
                ActivityUtil.getInstance().exitSystem();
            }
        });

        Window dialogWindow = agreeDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // For example, with a 1080-pixel-wide display and a 40dp inset that converts to 120
        // pixels, the dialog is 960 pixels wide, and its height follows its content.
        p.width = d.getWidth() - UIUtils.dip2px(getHostActivity(), 40);  // 宽度为屏幕宽度减去 40dp
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
        agreeDialog.show();
    }

}
