/*
 * Builds the student help topic list at runtime. Each tapped row opens
 * SettingStudentHelpDetailActivity with the image that matches its topic. helpStrs and
 * helpImageIds are paired by index, and a thin divider is added between rows.
 */
package ltd.hyct.role_student.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.common.util.UIUtils;
import ltd.hyct.role_student.R;

public class SettingStudentHelpGuideActivity extends BaseActivity {

    LinearLayout ll_activity_student_setting_help_guide_content;

    /**
     * Topic titles. Entry i is shown with image helpImageIds[i], so both arrays must keep the same
     * length and order.
     */
    String[] helpStrs = {"1、如何加入班级和退出班级？",
            "2、关于学生在班级内的签到上课",
            "3、关于随堂练习/课后作业",
            "4、关于自由练习"};

    int[] helpImageIds = {R.mipmap.student_help_1,
            R.mipmap.student_help_2,
            R.mipmap.student_help_3,
            R.mipmap.student_help_4};

    @Override
    protected int getContentView() {
        return R.layout.activity_student_setting_help_guide;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        findView();
        initView();
    }

    private void findView() {
        ll_activity_student_setting_help_guide_content = (LinearLayout) findViewById(R.id.ll_activity_student_setting_help_guide_content);
    }

    private void initView() {
        findViewById(R.id.ll_include_title).setBackgroundColor(Color.TRANSPARENT);
        ((ImageView) findViewById(R.id.iv_common_back)).setImageResource(R.drawable.svg_white_back);
        // Removing all children first means the list is rebuilt from scratch and rows are never
        // duplicated.
        ll_activity_student_setting_help_guide_content.removeAllViews();
        for (int i = 0; i < helpStrs.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_activity_student_setting_help_guide, null);
            TextView tv_item_activity_student_setting_help_guide = (TextView) view.findViewById(R.id.tv_item_activity_student_setting_help_guide);
            tv_item_activity_student_setting_help_guide.setText(helpStrs[i]);
            // The row's position is stored as a tag keyed by the text view's own id, so the shared
            // click handler can tell which row was tapped.
            tv_item_activity_student_setting_help_guide.setTag(R.id.tv_item_activity_student_setting_help_guide, i);
            tv_item_activity_student_setting_help_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is read back as a position. For example, tapping the third row reads
                    // 2 and opens student_help_3.
                    int index = ((int) v.getTag(R.id.tv_item_activity_student_setting_help_guide));
                    startActivity(new Intent(SettingStudentHelpGuideActivity.this, SettingStudentHelpDetailActivity.class).putExtras(SettingStudentHelpDetailActivity.initParam(helpImageIds[index])));
                }
            });
            ll_activity_student_setting_help_guide_content.addView(view);

            // A divider follows every row except the last, so the four topics get three dividers.
            if (i >= 0 && i < helpStrs.length - 1) {
                View lineView = new View(SettingStudentHelpGuideActivity.this);
                lineView.setBackgroundColor(Color.parseColor("#E8EAF2"));
                // The divider is 1 pixel tall and full width, with 20dp converted to pixels for
                // each horizontal margin.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                layoutParams.setMargins(UIUtils.dip2px(SettingStudentHelpGuideActivity.this, 20), 0, UIUtils.dip2px(SettingStudentHelpGuideActivity.this, 20), 0);
                lineView.setLayoutParams(layoutParams);
                ll_activity_student_setting_help_guide_content.addView(lineView);
            }
        }
    }
}
