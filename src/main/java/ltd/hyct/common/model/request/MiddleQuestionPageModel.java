/*
 * Query conditions for paging through the middle-school question bank, with optional question ids
 * to narrow the results.
 */
package ltd.hyct.common.model.request;

/**
 * 中考题库分页查询条件
 */
public class MiddleQuestionPageModel {
    private int pageNum;
    private int pageSize;
    /**
     * Null unless set; the array is held by reference, not copied.
     */
    private String[] questionIds;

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

    public String[] getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(String[] questionIds) {
        this.questionIds = questionIds;
    }
}
