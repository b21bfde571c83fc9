/*
 * About screen that shows the installed version name and an icon supplied by MyApplication. Two
 * text links open the user agreement and privacy pages in MyWebActivity, each with its own title.
 */
package ltd.hyct.role_teacher.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.readoveruilibrary.MyWebActivity;
import ltd.hyct.role_teacher.R;
import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;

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
        initView();
    }

    private void initView() {
        mVersionNameTv = findViewById(R.id.tv_version_name);
        // If the version lookup fails, getVersionName returns an empty result, so the label shows
        // only the prefix text.
        mVersionNameTv.setText("当前版本:V" + getVersionName());
        tv_activity_about_us_agreement = findViewById(R.id.tv_activity_about_us_agreement);
        tv_activity_about_us_privacy = findViewById(R.id.tv_activity_about_us_privacy);
        // Each link builds its extras through MyWebActivity.initParam from a title and a page
        // address, so MyWebActivity receives both values as a bundle.
        tv_activity_about_us_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AboutUsActivity.this, MyWebActivity.class).
                        putExtras(MyWebActivity.initParam("用户协议", "http://203.0.113.1/useragreement.html")));
            }
        });
        tv_activity_about_us_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AboutUsActivity.this, MyWebActivity.class).
                        putExtras(MyWebActivity.initParam("隐私条款", "http://203.0.113.1/privacypolicy.html")));

            }
        });
        ImageView iv = findViewById(R.id.iv_about_us);
        // The icon resource id comes from the application object, not from the layout.
        iv.setImageResource(MyApplication.getBaseInstance().getAboutIcon());
    }

    /**
     * @return 获取版本名称
     */
    public String getVersionName() {

        //应用程序管理器
        PackageManager pm = getPackageManager();
        // Reads versionName for this app's own package. NameNotFoundException is printed and an
        // empty string is returned instead.
        try {
            //获取指定包名在应用管理器中的信息
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
