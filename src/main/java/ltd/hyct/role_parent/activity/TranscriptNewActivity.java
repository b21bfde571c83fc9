/*
 * Provides the activity_transcript_new layout through getContentView and does no extra setup when
 * init runs.
 */
package ltd.hyct.role_parent.activity;

import android.os.Bundle;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.role_parent.R;

/*家长端出成绩*/
public class TranscriptNewActivity extends BaseActivity
{
    @Override
    protected int getContentView()
    {
        return R.layout.activity_transcript_new;
    }

    @Override
    protected void init(Bundle savedInstanceState)
    {

    }
}
