/*
 * Request body for answering many question items at once, made of an exercise flag, one problem
 * id, and a list of QuestionAnswer entries that each name one question item.
 */
package ltd.hyct.common.model.request;

import java.util.ArrayList;

/**
 * 回答试题批量
 */
public class AnswerBatchModel {

    //是否是练习
    private boolean  ifExercise;
    //习题id
    private String  problemId ;
    //题目项
    private ArrayList<QuestionAnswer>  answerList ;

    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public boolean isIfExercise() {
        return ifExercise;
    }

    public void setIfExercise(boolean ifExercise) {
        this.ifExercise = ifExercise;
    }

    /**
     * Returns the list itself, and it stays null until setAnswerList runs because the field has no
     * initializer.
     */
    public ArrayList<QuestionAnswer> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(ArrayList<QuestionAnswer> answerList) {
        this.answerList = answerList;
    }
}
