/*
 * Shows a fixed layout whose only wired action, a tap on tv_link_class, finishes the activity and
 * returns to the previous screen.
 */
package ltd.hyct.role_teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.role_teacher.R;

public class PublishSuccessActivity extends BaseActivity{
    private TextView tv_link_class;

    @Override
    protected int getContentView() {
        return R.layout.activity_publish_success;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_link_class = findViewById(R.id.tv_link_class);
        tv_link_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
