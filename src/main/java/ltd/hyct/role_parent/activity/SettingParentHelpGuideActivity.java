/*
 * Help guide page that builds one clickable row per title in helpStrs, separated by thin divider
 * lines. Each title's index is stored on its view, and a tap opens the detail page with the image
 * at the same index of helpImageIds. The two arrays are paired by position.
 */
package ltd.hyct.role_parent.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.util.UIUtils;
import ltd.hyct.role_parent.R;

/**
 * description: 帮助中心引导页
 */
public class SettingParentHelpGuideActivity extends BaseActivity {

    LinearLayout ll_activity_parent_setting_help_guide_content;
    /**
     * 帮助中心Title数组
     */
    String[] helpStrs = {"1、关于关联自己孩子的账号", "2、关于查看自己孩子的练习情况"};

    /**
     * 帮助中心内容图片数组
     */
    int[] helpImageIds = new int[]{R.mipmap.parent_help_1, R.mipmap.parent_help_2};

    @Override
    protected int getContentView() {
        return R.layout.activity_parent_setting_help_guide;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        findView();
        initView();
    }

    private void findView() {
        ll_activity_parent_setting_help_guide_content = findViewById(R.id.ll_activity_parent_setting_help_guide_content);
    }

    private void initView() {
        findViewById(R.id.ll_include_title).setBackgroundColor(Color.TRANSPARENT);
        ((ImageView) findViewById(R.id.iv_common_back)).setImageResource(R.drawable.svg_white_back);

        // Clearing first keeps rows from being duplicated if initView runs more than once.
        ll_activity_parent_setting_help_guide_content.removeAllViews();

        // helpImageIds must be at least as long as helpStrs, or tapping a later title throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < helpStrs.length; i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.item_activity_parent_setting_help_guide, null);
            TextView tv = item.findViewById(R.id.tv_item_activity_parent_setting_help_guide);
            tv.setText(helpStrs[i]);
            // The row index is stored under the text view's own id as the key, so the shared click
            // code can recover which title was tapped.
            tv.setTag(R.id.tv_item_activity_parent_setting_help_guide, i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag(R.id.tv_item_activity_parent_setting_help_guide);
                    startActivity(new Intent(SettingParentHelpGuideActivity.this, SettingParentHelpDetailActivity.class).putExtras(SettingParentHelpDetailActivity.initParam(helpImageIds[position])));
                }
            });
            ll_activity_parent_setting_help_guide_content.addView(item);
            // A divider is added after every row except the last; with two titles, only i=0 gets
            // one. The i >= 0 part always holds.
            if (i >= 0 && i < helpStrs.length - 1) {
                View splitLine = new View(this);
                splitLine.setBackgroundColor(Color.parseColor("#E8EAF2"));
                // The divider is 1 pixel high, full width, with 20dp side margins converted to
                // pixels by UIUtils.dip2px.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lp.setMargins(UIUtils.dip2px(this, 20), 0, UIUtils.dip2px(this, 20), 0);
                splitLine.setLayoutParams(lp);
                ll_activity_parent_setting_help_guide_content.addView(splitLine);
            }
        }
    }
}
