/*
 * Lists five help topics as tappable rows, and each row opens the detail screen with the image
 * resource at the same index. helpStrs and helpImageIds are parallel arrays: the loop walks
 * helpStrs, while a tap indexes helpImageIds. Both must therefore keep the same length and order.
 * One-pixel divider views go between rows but not after the last one.
 */
package ltd.hyct.role_teacher.activity;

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
import ltd.hyct.role_teacher.R;

public class SettingTeacherHelpGuideActivity extends BaseActivity {

    LinearLayout ll_activity_teacher_setting_help_guide_content;

    /**
     * Topic titles in display order. Entry i opens helpImageIds[i].
     */
    String[] helpStrs = new String[]{"1、关于创建班级和删除班级",
            "2、关于添加/加入班级的方式",
            "3、关于随堂练习/课后作业",
            "4、关于学生的自由练习",
            "5、关于批阅"};

    int[] helpImageIds = new int[]{R.mipmap.teacher_help1,
            R.mipmap.teacher_help2,
            R.mipmap.teacher_help3,
            R.mipmap.teacher_help4,
            R.mipmap.teacher_help5};

    @Override
    protected int getContentView() {
        return R.layout.activity_teacher_setting_help_guide;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        findView();
        initView();
    }

    private void findView() {
        ll_activity_teacher_setting_help_guide_content = (LinearLayout) findViewById(R.id.ll_activity_teacher_setting_help_guide_content);
    }

    private void initView() {
        findViewById(R.id.ll_include_title).setBackgroundColor(Color.TRANSPARENT);
        ((ImageView) findViewById(R.id.iv_common_back)).setImageResource(R.drawable.svg_white_back);
        // Removes existing children first, so running this again rebuilds the list instead of
        // appending a second copy.
        ll_activity_teacher_setting_help_guide_content.removeAllViews();
        for (int i = 0; i < helpStrs.length; i++) {
            View mView = LayoutInflater.from(SettingTeacherHelpGuideActivity.this).inflate(R.layout.item_activity_teacher_setting_help_guide, null);
            TextView tv_item_activity_teacher_setting_help_guide = mView.findViewById(R.id.tv_item_activity_teacher_setting_help_guide);
            tv_item_activity_teacher_setting_help_guide.setText(helpStrs[i]);
            // The row index is stored as a tag keyed by the text view's own id, so the shared
            // listener body can tell which row was tapped. A tap on the third row reads 2 and
            // opens teacher_help3.
            tv_item_activity_teacher_setting_help_guide.setTag(R.id.tv_item_activity_teacher_setting_help_guide, i);
            tv_item_activity_teacher_setting_help_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (int) view.getTag(R.id.tv_item_activity_teacher_setting_help_guide);
                    startActivity(new Intent(SettingTeacherHelpGuideActivity.this, SettingTeacherHelpDetailActivity.class).putExtras(SettingTeacherHelpDetailActivity.initParam(helpImageIds[index])));
                }
            });
            ll_activity_teacher_setting_help_guide_content.addView(mView);
            // Adds a divider after every row except the last. With five topics, rows 0 to 3 each
            // get one, giving four dividers.
            if (i >= 0 && i < helpStrs.length - 1) {
                View mLine = new View(SettingTeacherHelpGuideActivity.this);
                mLine.setBackgroundColor(Color.parseColor("#E8EAF2"));
                // Each divider is one pixel tall and full width, with 20 dp margins on the left
                // and right. UIUtils.dip2px converts those margins to pixels.
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                mLayoutParams.setMargins(UIUtils.dip2px(SettingTeacherHelpGuideActivity.this, 20), 0, UIUtils.dip2px(SettingTeacherHelpGuideActivity.this, 20), 0);
                mLine.setLayoutParams(mLayoutParams);
                ll_activity_teacher_setting_help_guide_content.addView(mLine);
            }
        }
    }

}
