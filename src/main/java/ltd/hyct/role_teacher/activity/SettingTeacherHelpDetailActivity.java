/*
 * Shows one help image whose drawable resource id comes in the launching Intent under "helpImgId".
 * Callers build that extra with initParam. init finds the views, then reads the extra, then
 * applies it. A missing extra leaves the image view as the layout defines it.
 */
package ltd.hyct.role_teacher.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.widget.ResizableImageView;
import ltd.hyct.role_teacher.R;

public class SettingTeacherHelpDetailActivity extends BaseActivity {

    private int helpImgId;
    ResizableImageView riv_activity_teacher_setting_help_detail;

    @Override
    protected int getContentView() {
        return R.layout.activity_teacher_setting_help_detail;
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
        riv_activity_teacher_setting_help_detail = (ResizableImageView) findViewById(R.id.riv_activity_teacher_setting_help_detail);
    }

    private void initView() {
        // -1 is the default getParam uses when the extra is missing, so it means "no image".
        if (helpImgId != -1) {
            riv_activity_teacher_setting_help_detail.setImageResource(helpImgId);
        }
    }

    /**
     * The bundle key must match the one getParam reads, or the detail screen falls back to -1.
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
