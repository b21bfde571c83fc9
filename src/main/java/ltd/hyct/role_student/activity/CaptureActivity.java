/*
 * Hosts the zxing CaptureFragment to scan a code and hands the decoded text back to the activity
 * that started it. The caller passes the result code it wants through initParam, and getParam
 * reads it back before the fragment is built. The analyze callback then returns the text under the
 * CodeUtils keys and finishes the activity. Tapping the layout toggles the flashlight, and the
 * on/off state is kept in a static flag.
 */
package ltd.hyct.role_student.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.role_student.R;

/**
 * 自定义扫码
 */

public class CaptureActivity extends BaseActivity{
    private CaptureFragment cfm;
    /**
     * The field is static, so the flashlight state outlives this activity instance; a successful
     * scan sets it back to false.
     */
    public  static  boolean isOpen = false;
    /**
     * setResult uses this code on success; it stays -1 when the starting Intent carries no
     * resultCode extra.
     */
    private int resultCode = -1;

    @Override
    protected int getContentView() {
        return R.layout.activity_capture;
    }

    @Override
    protected void init( Bundle savedInstanceState) {
        // This must run before the callback is built, so that onAnalyzeSuccess reports the
        // caller's code.
        getParam();
        cfm = new CaptureFragment();
        // Tells the fragment to inflate the my_capture layout instead of the library's default
        // scan view.
        CodeUtils.setFragmentArgs(cfm, R.layout.my_capture);
        CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
                bundle.putString(CodeUtils.RESULT_STRING, result);
                intent.putExtras(bundle);
                setResult(resultCode, intent);
                finish();
                CaptureActivity.isOpen = false;
            }

            @Override
            public void onAnalyzeFailed() {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
                bundle.putString(CodeUtils.RESULT_STRING, "");
                intent.putExtras(bundle);
                // A failed decode still returns RESULT_OK, with RESULT_FAILED as the type and an
                // empty string, so the caller has to check RESULT_TYPE.
                setResult(RESULT_OK, intent);
                finish();
            }
        };
        cfm.setAnalyzeCallback(analyzeCallback);
        // The fragment fills fl_my_container; commit is asynchronous, so the scanner starts after
        // init returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, cfm).commit();

        initView();

    }

    /**
     * Builds the extras a caller attaches to its Intent. For example, initParam(3) makes
     * onAnalyzeSuccess call setResult(3, intent).
     */
    public static Bundle initParam(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", code);
        return bundle;
    }


    private void getParam() {
        this.resultCode = getIntent().getIntExtra("resultCode", -1);
    }

    private void initView() {
        ConstraintLayout constraintlayout = (ConstraintLayout) findViewById(R.id.constraintlayout);
        constraintlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换闪光灯
                if (!isOpen){
                    CodeUtils.isLightEnable(true);
                    isOpen = true;
                }else {
                    CodeUtils.isLightEnable(false);
                    isOpen = false;
                }
            }
        });
    }

    /**
     * Public, with a single View parameter, which is the shape an XML onClick handler needs. It
     * finishes without setting a result, so the caller receives RESULT_CANCELED.
     */
    public void BackAction(View view){
       finish();
    }
}
