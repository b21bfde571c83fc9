/*
 * Shows a single help image whose resource id arrives in the "helpImgId" intent extra, which
 * initParam builds. init runs findView, getParam and initView in that order; initView reads
 * helpImgId, so getParam must run before it. The title bar is made transparent and uses a white
 * back icon.
 */
package ltd.hyct.role_student.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.widget.ResizableImageView;
import ltd.hyct.role_student.R;

public class SettingStudentHelpDetailActivity extends BaseActivity {

    /**
     * Holds -1 when the intent carries no "helpImgId" extra.
     */
    private int helpImgId;
    ResizableImageView riv_activity_student_setting_help_detail;

    @Override
    protected int getContentView() {
        return R.layout.activity_student_setting_help_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        findView();
        getParam();
        initView();
    }

    private void findView() {
        findViewById(R.id.ll_include_title).setBackgroundColor(Color.TRANSPARENT);
        ((ImageView) findViewById(R.id.iv_common_back)).setImageResource(R.drawable.svg_white_back);
        riv_activity_student_setting_help_detail = (ResizableImageView) findViewById(R.id.riv_activity_student_setting_help_detail);
    }

    private void initView() {
        // With -1 no image is set, so the view keeps whatever its layout gives it.
        if (helpImgId != -1) {
            riv_activity_student_setting_help_detail.setImageResource(helpImgId);
        }
    }

    /**
     * Builds the extras for opening this screen, using the same key that getParam reads.
     */
    public static Bundle initParam(int helpImgId) {
        Bundle bundle = new Bundle();
        bundle.putInt("helpImgId", helpImgId);
        return bundle;
    }

    private void getParam() {
        Intent intent = getIntent();
        helpImgId = intent.getIntExtra("helpImgId", -1);
    }
}
