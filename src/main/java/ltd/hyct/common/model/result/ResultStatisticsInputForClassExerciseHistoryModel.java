/*
 * Paged result bean that pairs an overall total count with one page of
 * ResultStatisticsInputForClassExerciseRankModel items; the getter returns the same list that was
 * set, not a copy.
 */
package ltd.hyct.common.model.result;

import java.util.List;

/**
 * 随堂练习成绩历史（分页）
 */
public class ResultStatisticsInputForClassExerciseHistoryModel {
    private int total;
    private List<ResultStatisticsInputForClassExerciseRankModel> items;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ResultStatisticsInputForClassExerciseRankModel> getItems() {
        return items;
    }

    public void setItems(List<ResultStatisticsInputForClassExerciseRankModel> items) {
        this.items = items;
    }
}
