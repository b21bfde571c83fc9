/*
 * Event carrying one middle question page model, set by the constructor and read or replaced
 * through the accessors; the field has no modifier, so same-package code can read it directly too.
 */
package ltd.hyct.common.model.event;

import ltd.hyct.common.model.result.ResultMiddleQuestionPageModel;

/**
 * 教师刷新初中题库筛选类
 */

public class RefreshTeacherMidQuestionEvent {

    //教师中学题库过滤类
    ResultMiddleQuestionPageModel model;

    public RefreshTeacherMidQuestionEvent(ResultMiddleQuestionPageModel model){
        this.model = model;
    }

    public ResultMiddleQuestionPageModel getModel() {
        return model;
    }

    public void setModel(ResultMiddleQuestionPageModel model) {
        this.model = model;
    }
}
