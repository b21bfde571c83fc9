/*
 * Help detail page that shows one image, whose resource id arrives in the launching Intent under
 * "helpImgId". Callers build that extra with initParam, and init reads it in getParam before
 * initView applies it.
 */
package ltd.hyct.role_parent.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.widget.ResizableImageView;
import ltd.hyct.role_parent.R;

/**
 * description: 帮助中心详情页
 */
public class SettingParentHelpDetailActivity extends BaseActivity {

    ResizableImageView riv_activity_parent_setting_help_detail;
    /**
     * 图片id
     */
    private int helpImgId;

    @Override
    protected int getContentView() {
        return R.layout.activity_parent_setting_help_detail;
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
        riv_activity_parent_setting_help_detail = findViewById(R.id.riv_activity_parent_setting_help_detail);
    }

    private void initView() {
        // -1 is the default when the extra is absent; the image view is then left unchanged.
        if (helpImgId != -1) {
            riv_activity_parent_setting_help_detail.setImageResource(helpImgId);
        }
    }

    /**
     * Builds the extras this activity expects. The guide page passes it an id from its image
     * array.
     */
    public static Bundle initParam(int helpImgId) {
        Bundle bundle = new Bundle();
        bundle.putInt("helpImgId", helpImgId);
        return bundle;
    }

    private void getParam() {
        helpImgId = getIntent().getIntExtra("helpImgId", -1);
    }
}
