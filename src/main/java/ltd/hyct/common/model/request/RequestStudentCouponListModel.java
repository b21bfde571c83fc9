/*
 * Mutable bean holding a page number and a page size; it can be built empty for use with setters,
 * or with both values through the two-argument constructor.
 */
package ltd.hyct.common.model.request;

/**
 * 学生优惠券分页查询
 */
public class RequestStudentCouponListModel {
    private int pageNum;
    private int pageSize;

    public RequestStudentCouponListModel() {
    }

    public RequestStudentCouponListModel(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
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
