/*
 * Mutable bean that carries a class id, a week type and paging values for a paged absence-record
 * request; it has only the default constructor, so each field is filled through its setter.
 */
package ltd.hyct.common.model.request;

/**
 * 缺勤记录分页查询
 */
public class RequestAbsenceRecordModel {
    private String classId;
    /**
     * The int fields default to 0 when no setter is called, so a caller that skips setPageNum or
     * setPageSize sends zeros.
     */
    private int weekType;
    private int pageNum;
    private int pageSize;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getWeekType() {
        return weekType;
    }

    public void setWeekType(int weekType) {
        this.weekType = weekType;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
