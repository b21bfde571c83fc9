/*
 * Answer to one question item, holding the answer content string, a file address, the question
 * item id and an answer duration. It is either built empty and filled by setters, or built in one
 * call with all four values.
 */
package ltd.hyct.common.model.request;

/**
 * 回答一个项：单选题A或B
 */
public class QuestionAnswer {

    //回答内容：
    //单选题内容的ID
    //多选题是一个ID集合 , 逗号隔开eg:(1,2,3)。
    //严重正题回传：偶数1-A，3-B。
    private String  content ;
    //回答的文件地址
    private String fileUrl ;
    //题目项id
    private String questionId;
    //答题时长
    private int tempo = 60 ;

    /**
     * Leaves content, fileUrl and questionId null and keeps tempo at its default of 60.
     */
    public QuestionAnswer(){
    }

    /**
     * Here tempo takes the passed value, replacing the default 60, so passing 0 stores 0.
     */
    public QuestionAnswer(String content, String fileUrl, String questionId, int tempo) {
        this.content = content;
        this.fileUrl = fileUrl;
        this.questionId = questionId;
        this.tempo = tempo;
    }



    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getTempo() {
        return tempo;
    }

    public void setTempo(int tempo) {
        this.tempo = tempo;
    }
}
