/*
 * Mutable bean that pairs a class id with a page number and a page size for a paged request for
 * ranking history.
 */
package ltd.hyct.common.model.request;

/**
 * 班级全省排名历史分页查询
 */
public class RequestProvinceRankedListlModel {
    private String classId;
    private int pageNum;
    private int pageSize;

    public RequestProvinceRankedListlModel() {
    }

    /**
     * Sets all three fields at once; the no-argument constructor instead leaves classId null and
     * both paging values at 0.
     */
    public RequestProvinceRankedListlModel(String classId, int pageNum, int pageSize) {
        this.classId = classId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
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
