/*
 * Abstract application class that each app extends to supply its region name and id, app type
 * strings and about icon.
 */
package ltd.hyct.common.base;

import android.support.multidex.MultiDexApplication;

public abstract class BaseApplication extends MultiDexApplication {

    /**
     * 区域名称
     */
    public abstract String getProvince();

    public abstract String getProvinceId();

    public abstract String getMainAppType();

    public abstract String getSubjectTeacherAppType();

    public abstract int getAboutIcon();
}
