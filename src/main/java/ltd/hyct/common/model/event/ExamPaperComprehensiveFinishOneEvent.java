/*
 * Event holding two paper id strings, set once by the constructor and left open afterwards as
 * public mutable fields.
 */
package ltd.hyct.common.model.event;

public class ExamPaperComprehensiveFinishOneEvent {
    public String parentPaperId, paperId;

    public ExamPaperComprehensiveFinishOneEvent(String parentPaperId, String paperId) {
        this.parentPaperId = parentPaperId;
        this.paperId = paperId;
    }
}
