/*
 * Shows the app's about page. It displays the installed version name and an icon taken from the
 * application instance. Two tappable texts each open MyWebActivity on a fixed web page, with the
 * title and address bundled by MyWebActivity.initParam. A third text opens the phone dialer with a
 * fixed number filled in. getContentView names the layout, and init binds every view and listener.
 */
package ltd.hyct.role_student.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ltd.hyct.common.base.BaseActivity;
import ltd.hyct.readoveruilibrary.MyWebActivity;
import ltd.hyct.role_student.R;
import ltd.hyct.sheetliblibrary.sheet.application.MyApplication;

public class AboutUsActivity extends BaseActivity {

    private TextView mVersionNameTv;
    private TextView tv_setting_customer_phone; //客服电话
    private TextView tv_activity_about_us_agreement;
    private TextView tv_activity_about_us_privacy;


    @Override
    protected int getContentView() {
        return R.layout.activity_student_about_us;
    }



    @Override
    protected void init(Bundle savedInstanceState) {
        mVersionNameTv = (TextView) findViewById(R.id.tv_version_name);
        // If the package lookup fails, getVersionName yields an empty string, so the label then
        // ends with the bare V prefix.
        mVersionNameTv.setText("当前版本:V"+getVersionName());

        tv_activity_about_us_agreement = findViewById(R.id.tv_activity_about_us_agreement);
        tv_activity_about_us_privacy = findViewById(R.id.tv_activity_about_us_privacy);

        tv_activity_about_us_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new MyWebActivity, and the title and address travel in the
                // extras bundle that initParam builds.
                startActivity(new Intent(AboutUsActivity.this, MyWebActivity.class).putExtras(MyWebActivity.initParam("用户协议", "http://203.0.113.10/useragreement.html")));
            }
        });

        tv_activity_about_us_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AboutUsActivity.this, MyWebActivity.class).putExtras(MyWebActivity.initParam("隐私条款", "http://203.0.113.10/privacypolicy.html")));
            }
        });

        ImageView iv_about_us = (ImageView) findViewById(R.id.iv_about_us);
        // The image resource id is read from the shared application instance rather than fixed in
        // the layout.
        iv_about_us.setImageResource(MyApplication.getBaseInstance().getAboutIcon());
        tv_setting_customer_phone = (TextView) findViewById(R.id.tv_setting_customer_phone);

        tv_setting_customer_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // has to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "12345678901");
                intent.setData(data);
                startActivity(intent);
            }
        });
    }


    /**
     * 获取当前版本名称
     */
    public String getVersionName() {
        // 包管理操作管理类
        PackageManager packageManager = getPackageManager();
        // 获取包的信息,例如获取功能清单配置文件中的信息(000,规定标记位，为0即可)
        try {
            // Flag 0 asks for the basic package fields, which include versionName; versionName can
            // still be null if the manifest sets none.
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This line is reached only after NameNotFoundException, so callers get an empty string
        // rather than null.
        return "";
    }
}
