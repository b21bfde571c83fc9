/*
 * Describes an available app version as a numeric index, a description and a download URL, with
 * plain accessors.
 */
package ltd.hyct.common.model.result;

/**
 * 应用版本信息（app/version）
 */
public class VersionInfoModel {
    /** 版本号（versionCode） */
    private int index;
    private String desc;
    private String url;

    /**
     * index is a primitive int, so a missing value reads as 0.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
