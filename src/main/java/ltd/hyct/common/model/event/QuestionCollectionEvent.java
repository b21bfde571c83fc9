/*
 * Event type with no fields; only its class carries meaning.
 */
package ltd.hyct.common.model.event;

/**
 * 试题收藏事件
 */

public class QuestionCollectionEvent {

    public QuestionCollectionEvent(){

    }
}
