/*
 * Shows the activity_correct layout through the base activity's content-view hook and does no
 * further setup in init.
 */
package ltd.hyct.role_parent.activity;

import android.os.Bundle;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.role_parent.R;

/*错题本*/
public class CorrectActivity extends BaseActivity
{
    @Override
    protected int getContentView()
    {
        return R.layout.activity_correct;
    }

    @Override
    protected void init(Bundle savedInstanceState)
    {

    }
}
