/*
 * Paging request for the collection list, holding a page number and a page size, both ints.
 */
package ltd.hyct.common.model.request;

/**
 * 收藏列表分页查询
 */
public class QuestionCollectionRequestListModel {
    private int pageNum;
    private int pageSize;

    public QuestionCollectionRequestListModel() {
    }

    /**
     * Sets both values in one call; the empty constructor leaves both at 0.
     */
    public QuestionCollectionRequestListModel(int pageNum, int pageSize) {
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
