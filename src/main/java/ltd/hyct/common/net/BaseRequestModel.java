/*
 * Base request body carrying a cinfo object, created per instance from a field-less inner class.
 */
package ltd.hyct.common.net;

public class BaseRequestModel {
    private BaseResultInfoModel cinfo = new BaseResultInfoModel();

    public BaseResultInfoModel getCinfo() {
        return cinfo;
    }

    public void setCinfo(BaseResultInfoModel cinfo) {
        this.cinfo = cinfo;
    }

    public class BaseResultInfoModel{
    }
}
