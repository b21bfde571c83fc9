/*
 * Request to remove collected questions, holding a list of QuestionCollectionModel entries.
 */
package ltd.hyct.common.model.request;

import java.util.ArrayList;

/**
 * 删除收藏
 */
    public class QuestionCollectionRemoveModel {
        /**
         * problemType : 1
         * problemId : 3a281dc77d954fe29e1d6bb299506828
         * stageId : 78978308b864488f8d195e64faad933f
         */

        private ArrayList<QuestionCollectionModel> questionIds = new ArrayList<>();

        /**
         * The field starts as an empty list, so this returns non-null unless setQuestionIds was
         * given null.
         */
        public ArrayList<QuestionCollectionModel> getQuestionIds() {
            return questionIds;
        }

        public void setQuestionIds(ArrayList<QuestionCollectionModel> questionIds) {
            this.questionIds = questionIds;
        }


}
