/*
 * Paged result bean that pairs an overall total count with one page of
 * ResultCollegeQuestionPageModel items; the list is held as given and is null when unset.
 */
package ltd.hyct.common.model.result;

import java.util.List;

/**
 * 高考题库分页结果
 */
public class ResultCollageQuestionList {
    private int total;
    private List<ResultCollegeQuestionPageModel> items;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ResultCollegeQuestionPageModel> getItems() {
        return items;
    }

    public void setItems(List<ResultCollegeQuestionPageModel> items) {
        this.items = items;
    }
}
