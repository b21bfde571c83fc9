/*
 * Request for one student ranking detail within a province, built from a class id, a date string
 * and a province id.
 */
package ltd.hyct.common.model.request;

/**
 * 省妥名学生排名详情
 */

public class RequestProvinceRankedStudentDetailModel {

    private String classId;
    private String dateStr;
    private String provinceId;

    /**
     * Takes class id, date string and province id in that order. All three are Strings, so a
     * swapped pair still compiles and fills the wrong fields.
     */
    public RequestProvinceRankedStudentDetailModel(String classId, String dateStr, String provinceId) {
        this.classId = classId;
        this.dateStr = dateStr;
        this.provinceId = provinceId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }
}
