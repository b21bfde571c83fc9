/*
 * Mutable bean holding only a page number and a page size; it can be built empty and filled by
 * setters, or built in one step with both values.
 */
package ltd.hyct.common.model.request;

/**
 * 优惠券发放记录分页查询
 */
public class RequestObserverTSendCouponListModel {
    private int pageNum;
    private int pageSize;

    public RequestObserverTSendCouponListModel() {
    }

    public RequestObserverTSendCouponListModel(int pageNum, int pageSize) {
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
