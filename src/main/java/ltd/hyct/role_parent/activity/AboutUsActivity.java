/*
 * Shows an about screen with the app's version name, an icon supplied by MyApplication, and two
 * links that open MyWebActivity with a title and page address for the user agreement and privacy
 * policy.
 */
package ltd.hyct.role_parent.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.readoveruilibrary.MyWebActivity;
import ltd.hyct.role_parent.R;
import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;

/**
 * <p>关于我们页面</p>
 */
public class AboutUsActivity extends BaseActivity {
    private TextView mVersionNameTv;
    private TextView tv_activity_about_us_agreement;
    private TextView tv_activity_about_us_privacy;

    @Override
    protected int getContentView() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        mVersionNameTv = (TextView) findViewById(R.id.tv_version_name);
        // E.g. versionName "1.2.0" displays after a "V" prefix; if the lookup fails, only the
        // prefix text shows.
        mVersionNameTv.setText("当前版本:V" + getVersionName());
        tv_activity_about_us_agreement = (TextView) findViewById(R.id.tv_activity_about_us_agreement);
        tv_activity_about_us_privacy = (TextView) findViewById(R.id.tv_activity_about_us_privacy);
        tv_activity_about_us_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutUsActivity.this, MyWebActivity.class);
                // The bundle from initParam becomes the intent extras; both links build the same
                // kind of intent with a different title and page.
                intent.putExtras(MyWebActivity.initParam("用户协议", "http://203.0.113.10/useragreement.html"));
                startActivity(intent);

            }
        });
        tv_activity_about_us_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutUsActivity.this, MyWebActivity.class);
                intent.putExtras(MyWebActivity.initParam("隐私条款", "http://203.0.113.10/privacypolicy.html"));
                startActivity(intent);
            }
        });
        ((ImageView) findViewById(R.id.iv_about_us)).setImageResource(MyApplication.getBaseInstance().getAboutIcon());
    }



    /**
     * 获取当前应用的版本名称
     *
     * @return 版本名称
     */
    public String getVersionName() {
        // Stays empty when the package lookup throws NameNotFoundException, so callers always
        // receive a string from this path.
        String versionName = "";
        PackageManager pm = getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
