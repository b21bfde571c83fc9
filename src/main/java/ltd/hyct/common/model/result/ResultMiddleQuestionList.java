/*
 * Holds a single list of question page models behind a getter and a setter.
 */
package ltd.hyct.common.model.result;

import java.util.ArrayList;

/**
 * 测试中，试题列表
 */
public class ResultMiddleQuestionList extends ResultBaseModel {
    /**
     * Starts as an empty list, so getItems returns non-null until setItems replaces it, possibly
     * with null.
     */
    private ArrayList<ResultMiddleQuestionPageModel> items = new ArrayList<>();

    public ArrayList<ResultMiddleQuestionPageModel> getItems() {
        return items;
    }

    public void setItems(ArrayList<ResultMiddleQuestionPageModel> items) {
        this.items = items;
    }
}
