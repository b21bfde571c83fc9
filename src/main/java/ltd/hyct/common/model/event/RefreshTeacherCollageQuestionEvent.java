/*
 * Event carrying one college question page model, passed in through the constructor and read or
 * replaced through the getter and setter; the field is package-private, so code in this package
 * can also reach it directly.
 */
package ltd.hyct.common.model.event;

import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;

/**
 * 教师刷新大学试题筛选类
 */

public class RefreshTeacherCollageQuestionEvent {

    //教师大学题库过滤类
    ResultCollegeQuestionPageModel model;


    public RefreshTeacherCollageQuestionEvent(ResultCollegeQuestionPageModel model){
        this.model = model;
    }

    public ResultCollegeQuestionPageModel getModel() {
        return model;
    }

    public void setModel(ResultCollegeQuestionPageModel model) {
        this.model = model;
    }
}
