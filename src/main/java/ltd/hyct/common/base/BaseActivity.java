/*
 * Base screen for the app's activities. onCreate sets a dark status-bar font, pans the window when
 * the keyboard opens and locks portrait orientation. It then inflates the subclass layout and
 * wires the shared back and right-hand header views if the layout contains them. Next it registers
 * a network-change receiver and adds the activity to ActivityUtil, and only then calls the
 * subclass init. Subclasses must therefore supply getContentView and init, and init can rely on
 * views and registration already being in place. A loading dialog and a confirm dialog are each
 * created lazily once and reused for the activity's lifetime.
 */
package ltd.hyct.common.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;

import ltd.hyct.common.R;
import ltd.hyct.common.dialog.LoadDialog;
import ltd.hyct.common.receiver.NetworkChangeReceiver;
import ltd.hyct.common.util.ActivityUtil;
import ltd.hyct.common.util.UIUtils;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Built on the first showCommonConfirDialog call and kept afterwards, so later calls overwrite
     * its texts, listeners and cancel flags rather than building a new dialog.
     */
    protected Dialog confirmDialog;
    private LoadDialog LoadingDialog;
    public NetworkChangeReceiver networkChangeReceiver;
    private IntentFilter intentFilter;
    /**
     * Set right after registerReceiver so that onDestroy unregisters only a receiver that was
     * actually registered.
     */
    private boolean isRegistered = false;
    private TextView tvOther;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        //键盘弹出不顶起布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //固定竖屏样式
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A return of 0 skips setContentView, for subclasses that set their content some other
        // way; the findViewById lookups below then return null and those handlers are skipped.
        int contentId = getContentView();
        if (contentId != 0) {
            setContentView(contentId);
        }
        // The back view is optional: only layouts that include common_back get a click handler
        // that finishes this activity.
        LinearLayout backView = (LinearLayout) findViewById(R.id.common_back);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Taps on the optional right-hand header text are routed to setRightAction, which does
        // nothing unless a subclass overrides it.
        tvOther = (TextView) findViewById(R.id.tvOther);
        if (tvOther != null){
            tvOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRightAction(v);
                }
            });
        }

        // Listens for Wi-Fi state, network state and connectivity broadcasts for as long as the
        // activity exists; onDestroy unregisters it.
        networkChangeReceiver = new NetworkChangeReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, intentFilter);
        isRegistered = true;

        // Runs before init, so subclass setup code already sees this activity in the ActivityUtil
        // list; onDestroy removes it again.
        ActivityUtil.getInstance().addActivity(this);
        init(savedInstanceState);
    }

    /**
     * Does nothing for a null field; flag 0 asks the input method to show with no extra options.
     */
    protected void showInput(EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(editText, 0);
        }
    }
    /**
     * Hides the keyboard only when some view has focus, because its window token is needed;
     * HIDE_NOT_ALWAYS leaves a keyboard open that the user forced open.
     */
    public void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            if (getCurrentFocus() == null) {
                return;
            }
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Silently ignored when the layout has no tvOther view.
     */
    protected void setRightText(String rightText){
        if (null != tvOther){
            tvOther.setText(rightText);
        }
    }

    protected void setRightAction(View view) {
        return;
    }


    /**
     * Layout resource id for this screen, or 0 to skip the automatic setContentView.
     */
    protected abstract int getContentView();

    protected BaseActivity getHostActivity(){
        return this;
    }

    protected abstract void init(Bundle savedInstanceState);

    /**
     * A null or empty title leaves the text already in tvTitle unchanged.
     */
    protected void setTitle(String title) {
        TextView tv = (TextView) findViewById(R.id.tvTitle);
        if (tv != null && !TextUtils.isEmpty(title)) {
            tv.setText(title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(isRegistered){
            unregisterReceiver(networkChangeReceiver);
        }
        ActivityUtil.getInstance().removeActivity(this);
    }

    /**
     * Reuses a single dialog, ignores calls while it is already showing, and does not show it once
     * the activity is finishing, since its window is being torn down.
     */
    public void showLoadingDialog() {
        if (LoadingDialog == null) {
            LoadingDialog = new LoadDialog(BaseActivity.this);
        }
        if(LoadingDialog.isShowing()){
            return;
        }
        // 是否已经finish
        if (! isFinishing()) {
            LoadingDialog.show();
        }
    }

    /**
     * Any exception from dismiss is caught and printed, so callers can call this at any point
     * without a crash.
     */
    public void dismissLoadingDialog() {
        try {
            if (LoadingDialog != null && LoadingDialog.isShowing()) {
                LoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭确认弹出的Dialog
     */
    protected void dismissConfirDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    /**
     * Null click listeners make the buttons just dismiss the dialog. A non-null listener replaces
     * that dismiss, so it must close the dialog itself if needed. Empty texts keep whatever the
     * layout or the previous call left. canOutCancel controls both the back key and taps outside
     * the dialog.
     */
    protected void showCommonConfirDialog(final View.OnClickListener onClickListener,
                                          final View.OnClickListener cancleOnClickListener,
                                          final DialogInterface.OnDismissListener onDismissListener,
                                          String title,
                                          String content, String sure,
                                          String cancel, boolean canOutCancel) {

        // getHostActivity returns this activity unless a subclass overrides it; a finishing host
        // gets no dialog.
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }

        if (confirmDialog == null) {
            confirmDialog = new Dialog(getHostActivity(), R.style.animateDialog);
            ViewGroup view = (ViewGroup) LayoutInflater.from(getHostActivity()).inflate(R.layout.dialog_common_confirm, null);
            confirmDialog.setContentView(view);
        }
        RelativeLayout btnRl = (RelativeLayout) confirmDialog.findViewById(R.id.btn_layout_logout_close_dialog);
        LinearLayout changeRoot = (LinearLayout) confirmDialog.findViewById(R.id.ll_layout_logout_change_role_tv);
        TextView titleTv = (TextView) confirmDialog.findViewById(R.id.tv_title);
        LinearLayout changeRootPic = (LinearLayout) confirmDialog.findViewById(R.id.ll_layout_logout_change_role_pic);
        TextView contentTv = (TextView) confirmDialog.findViewById(R.id.tv_layout_logout_content);
        Button ok = (Button) confirmDialog.findViewById(R.id.btn_layout_logout_sure);
        Button cancelBtn = (Button) confirmDialog.findViewById(R.id.btn_layout_logout_cancel);


        // Tapping the close area always dismisses, whatever listeners were passed.
        btnRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        if (!TextUtils.isEmpty(sure)) {
            ok.setText(sure);
        }

        if (!TextUtils.isEmpty(cancel)) {
            cancelBtn.setText(cancel);
        }

        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        }

        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }

        confirmDialog.setCancelable(canOutCancel);
        confirmDialog.setCanceledOnTouchOutside(canOutCancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onClickListener == null) {
                    confirmDialog.dismiss();
                } else {
                    onClickListener.onClick(v);
                }

            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cancleOnClickListener == null) {
                    confirmDialog.dismiss();
                } else {
                    cancleOnClickListener.onClick(v);
                }

            }
        });

        // Replaced on every call, so only the dismiss listener from the latest call fires.
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialog);
                }
            }
        });

        Window dialogWindow = confirmDialog.getWindow();
        WindowManager.LayoutParams lp;
        dialogWindow.setGravity(Gravity.CENTER);
        Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // For example, on a 1080 px wide display where 40 dp is 120 px, the dialog is 960 px wide,
        // leaving a 20 dp margin on each side.
        lp.width = d.getWidth() - UIUtils.dip2px(getHostActivity(), 40); // 宽度为屏幕宽度减去40dp
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        confirmDialog.show();
    }
}
