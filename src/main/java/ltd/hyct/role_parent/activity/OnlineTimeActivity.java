/*
 * Screen that provides the activity_online_time layout to the base activity. Its init step calls
 * initView, which binds three text views from that layout to fields.
 */
package ltd.hyct.role_parent.activity;

import android.os.Bundle;
import android.widget.TextView;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.role_parent.R;

/*上网时间页面*/
public class OnlineTimeActivity extends BaseActivity
{
    private TextView tv_commuting_time, tv_in_school_date, tv_online_date;

    @Override
    protected int getContentView()
    {
        return R.layout.activity_online_time;
    }

    @Override
    protected void init(Bundle savedInstanceState)
    {
        initView();
    }

    /**
     * Looks up each view by id in the layout that getContentView supplies. An id that is not in
     * that layout leaves its field null.
     */
    private void initView()
    {
        tv_commuting_time = findViewById(R.id.tv_commuting_time);
        tv_in_school_date = findViewById(R.id.tv_in_school_date);
        tv_online_date = findViewById(R.id.tv_online_date);
    }
}
