/*
 * Collects a password for a phone number and verification code taken from the launching Intent,
 * registers the account, logs in, loads the user profile, then opens role selection. init wires
 * the views, reads the extras through getParam and asks for READ_PHONE_STATE so IMEI can be sent
 * with the login form. The register button calls regist, and on success goToRoleSelectActivity
 * posts a password-grant form with OkHttp. Its background callback turns each outcome into a
 * message for MyHandler, which shows a toast or continues to getUserDetail. getUserDetail saves
 * profile fields to shared preferences, calls clearActivitys and starts RoleSelectActivity.
 */
package ltd.hyct.musicapp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.constant.Config;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.model.RegisterModel;
import ltd.hyct.common.model.result.ResultUserDetailModel;
import ltd.hyct.common.net.BaseCallback;
import ltd.hyct.common.net.BasicAuthInterceptor;
import ltd.hyct.common.net.HttpRequestUtil;
import ltd.hyct.common.net.HttpRequestUtilWithoutToken;
import ltd.hyct.common.util.ActivityUtil;
import ltd.hyct.common.util.GsonUtil;
import ltd.hyct.common.util.SharePUtils;
import ltd.hyct.common.util.ToastUtils;
import ltd.hyct.common.widget.ClearEditTextView;
import ltd.hyct.musicapp.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class SetPasswordActivity extends BaseActivity {

    private LinearLayout ll_back;
    private ClearEditTextView cet_setPassword;
    private Button bt_register;

    /**
     * Sent as the deviceId form field at login. It keeps its initial value until the permission is
     * already held in init or is granted in onRequestPermissionsResult, so a login sent before
     * either sends it unchanged.
     */
    String IMEI = "";

    /**
     * Both come from the Intent extras in getParam; phoneNum is also the login username and the
     * phone number saved after a successful login.
     */
    private String phoneNum;
    private String verifyCode;
    /**
     * MyHandler tells messages apart only by these what values, so they must stay distinct; 99
     * also serves as the permission request code in init and onRequestPermissionsResult.
     */
    private static final int MSG_WHAT_登录成功下一步 = 99;
    private static final int MSG_WHAT_登录错误提示 = 97;
    /**
     * Built with the no-argument Handler constructor while the activity is created, so it is bound
     * to the main looper; OkHttp callbacks post here so toasts and the next request start on the
     * UI thread.
     */
    MyHandler myHandler = new MyHandler();
    private static final int MSG_WHAT_登录成功 = 1;
    private static final int MSG_WHAT_登录失败 = 2;
    private static final int MSG_WHAT_登录网络异常 = 3;

    @Override
    protected int getContentView() {
        return R.layout.activity_set_password;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // initView must run first because initBtnRegister and performClick attach listeners to the
        // views it finds, and getParam must run before any request reads phoneNum or verifyCode.
        initView();
        getParam();
        initBtnRegister();
        performClick();
        // When permission is missing the request is asynchronous and IMEI is filled later in
        // onRequestPermissionsResult; if it is denied IMEI is never set.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, MSG_WHAT_登录成功下一步);
        } else {
            //已获得权限，直接读取设备标识
            IMEI = getDeviceId_2();
        }
    }

    //获取 IMEI 需要权限，取不到时使用 ANDROID_ID
    @SuppressLint("MissingPermission")
    public String getDeviceId_2() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (tm.getDeviceId() != null) {
            return tm.getDeviceId();
        } else {
            return Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        cet_setPassword = (ClearEditTextView) findViewById(R.id.cet_setPassword);
        bt_register = (Button) findViewById(R.id.bt_register);
        // Focuses the password field so typing can start at once.
        cet_setPassword.requestFocus();
    }

    private void initBtnRegister() {
        //实现注册按钮的背景跟随输入内容变化(当密码不为空时,显示enable背景,和enable属性)
        cet_setPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character, spaces included, enables the button; for example "   " enables
                // it, and comfirmSetPassword then rejects it after trimming.
                if (s.length() > 0) {
                    bt_register.setEnabled(true);
                    bt_register.setBackground(getResources().getDrawable(R.drawable.btn_enable_background));
                } else {
                    bt_register.setEnabled(false);
                    bt_register.setBackground(getResources().getDrawable(R.drawable.parent_btn_background));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void performClick() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetPasswordActivity.this.finish();
            }
        });
        //注册,完善资料
        bt_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comfirmSetPassword();
            }
        });
    }

    private void comfirmSetPassword() {
        // The emptiness check trims, but the untrimmed text is sent here and again as the login
        // password, so " abc " is registered and logged in with its spaces, and the two requests
        // agree.
        if (cet_setPassword.getText().toString().trim().length() > 0) {
            RegisterModel registerModel = new RegisterModel(verifyCode, cet_setPassword.getText().toString(), phoneNum);
            HttpRequestUtilWithoutToken.mRequestInterface.regist(registerModel).enqueue(new BaseCallback() {
                @Override
                public void responseInfo(boolean isError, String url, String responseModel) {
                    // The flow continues to login only when isError is false; an error shows the
                    // message as a toast and stops.
                    if (!isError) {
                        // Login starts only after registration succeeds, reusing phoneNum and the
                        // same password text.
                        goToRoleSelectActivity();
                    } else {
                        ToastUtils.showShort(SetPasswordActivity.this, responseModel);
                    }
                }
            });
        } else {
            ToastUtils.showShort(this, "请输入密码");
        }
    }

    private void goToRoleSelectActivity() {
        // The loading dialog opened here is dismissed in whichever OkHttp callback fires and again
        // when getUserDetail answers.
        showLoadingDialog();
        // A separate client with Basic auth credentials is built for this call, with 10 s connect
        // and write timeouts and a 20 s read timeout, instead of the shared request interfaces
        // used elsewhere in this class.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                //生成Basic Auth认证信息
                .addInterceptor(new BasicAuthInterceptor("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"))
                .build();
        // TextUtils.isEmpty treats null as empty, so a null IMEI or Build.MODEL becomes "" rather
        // than a null form value.
        RequestBody requestBody = new FormBody.Builder()
                .add("grant_type", "password")
                .add("deviceId", TextUtils.isEmpty(IMEI) ? "" : IMEI)
                .add("deviceName", TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL)
                .add("username", phoneNum)
                .add("password", cet_setPassword.getText().toString())
                .build();
        okHttpClient.newCall(new Request.Builder().url(Config.ROOT_URL + "oauth/login")
                .post(requestBody).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dismissLoadingDialog();
                myHandler.sendEmptyMessage(MSG_WHAT_登录失败);
            }

            @Override
            public void onResponse(Call call, Response response) {
                dismissLoadingDialog();
                // Success needs two checks: HTTP status 200 and a JSON "code" field of 200; a 200
                // response whose code is anything else sends MSG_WHAT_登录失败.
                if (response.code() == 200) {
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        int code = object.optInt("code");
                        //验证成功
                        if (code == 200) {
                            //登录成功，保存手机号
                            SharePUtils.getInstence().putStringData(SetPasswordActivity.this, SPEnum.USER_PHONE.getKey(), phoneNum);
                            //授权token
                            String data = object.optString("data");
                            // The phone number and token are written before MSG_WHAT_登录成功下一步 is
                            // sent, so they are already in preferences when MyHandler calls
                            // getUserDetail; an empty data field leaves the stored AUTHORIZATION
                            // as it was.
                            if (!TextUtils.isEmpty(data)) {
                                SharePUtils.getInstence().putStringData(SetPasswordActivity.this, SPEnum.AUTHORIZATION.getKey(), data);
                            }
                            myHandler.sendEmptyMessage(MSG_WHAT_登录成功下一步);
                        } else {
                            myHandler.sendEmptyMessage(MSG_WHAT_登录失败);
                        }
                    } catch (Exception e) {
                        // A body that is not JSON, or any other exception while reading it, is
                        // reported as MSG_WHAT_登录失败.
                        e.printStackTrace();
                        myHandler.sendEmptyMessage(MSG_WHAT_登录失败);
                    }
                } else {
                    try {
                        // For a non-200 status the server's "message" field is shown as a toast;
                        // if the body cannot be parsed, MSG_WHAT_登录网络异常 is sent instead.
                        JSONObject object = new JSONObject(response.body().string());
                        Message message = new Message();
                        message.what = MSG_WHAT_登录错误提示;
                        message.obj = object.optString("message");
                        myHandler.sendMessage(message);
                    } catch (Exception e) {
                        myHandler.sendEmptyMessage(MSG_WHAT_登录网络异常);
                    }
                }
            }
        });

    }

    /**
     * Builds the extras for starting this screen; the keys must match the ones getParam reads.
     */
    public static Bundle initParam(String phoneNum, String verifyCode) {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNum", phoneNum);
        bundle.putString("verifyCode", verifyCode);
        return bundle;
    }

    private void getParam() {
        phoneNum = getIntent().getStringExtra("phoneNum");
        verifyCode = getIntent().getStringExtra("verifyCode");
    }

    private class MyHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == MSG_WHAT_登录成功) {
                ToastUtils.showShort(SetPasswordActivity.this, "登录成功");
            } else if (msg.what == MSG_WHAT_登录失败) {
                ToastUtils.showShort(SetPasswordActivity.this, "登录失败");
            } else if (msg.what == MSG_WHAT_登录网络异常) {
                ToastUtils.showShort(SetPasswordActivity.this, "网络异常");
            } else if (msg.what == MSG_WHAT_登录成功下一步) {
                getUserDetail();
            } else if (msg.what == MSG_WHAT_登录错误提示) {
                ToastUtils.showShort(SetPasswordActivity.this, msg.obj.toString());
            }
            super.dispatchMessage(msg);
        }
    }

    private void getUserDetail() {
        HttpRequestUtil.mRequestInterface.getUserInfo().enqueue(new BaseCallback() {
            @Override
            public void responseInfo(boolean isError, String url, String responseModel) {
                dismissLoadingDialog();
                // As with registration, a false isError is the path that parses the body and
                // stores the user; responseModel holds the user JSON here, not a human-readable text.
                if (!isError) {
                    // The body is parsed with Gson straight into ResultUserDetailModel, then id,
                    // username, sex, current role and the isArtVip flag are stored under their
                    // SPEnum keys.
                    ResultUserDetailModel userModel = GsonUtil.getInstance().getGson().fromJson(responseModel, ResultUserDetailModel.class);
                    //用户基本信息
                    SharePUtils.getInstence().putStringData(SetPasswordActivity.this, SPEnum.USER_ID.getKey(), userModel.getId());
                    SharePUtils.getInstence().putStringData(SetPasswordActivity.this, SPEnum.USER_NAME.getKey(), userModel.getUsername());
                    SharePUtils.getInstence().putIntData(SetPasswordActivity.this, SPEnum.USER_SEX.getKey(), userModel.getSex());
                    SharePUtils.getInstence().putStringData(SetPasswordActivity.this, SPEnum.USER_ROLE.getKey(), userModel.getCurrentRole());
                    //用户待定信息
                    SharePUtils.getInstence().putBooleanData(SetPasswordActivity.this, SPEnum.USER_ART_VIP.getKey(), userModel.isArtVip());
                    // clearActivitys is called before RoleSelectActivity starts, so the new screen
                    // is started after the earlier screens have been cleared.
                    ActivityUtil.getInstance().clearActivitys();
                    startActivity(new Intent(SetPasswordActivity.this, RoleSelectActivity.class));
                } else {
                    // Error text containing "exception" is replaced by a fixed toast; any other
                    // error text is shown as sent.
                    if (responseModel.contains("exception")) {
                        ToastUtils.showShort(SetPasswordActivity.this, "获取用户信息失败");
                    } else {
                        ToastUtils.showShort(SetPasswordActivity.this, responseModel);
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MSG_WHAT_登录成功下一步) {
            // Only a single granted result fills IMEI; a denial or an empty result array leaves it
            // unchanged.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                IMEI = getDeviceId_2();
            }
        }
    }
}
