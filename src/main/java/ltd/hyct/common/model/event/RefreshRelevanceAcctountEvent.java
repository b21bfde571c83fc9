/*
 * Event with no fields or state; receivers can match on its type alone.
 */
package ltd.hyct.common.model.event;

/**
 * 更新绑定账户事件
 */

public class RefreshRelevanceAcctountEvent {

    public RefreshRelevanceAcctountEvent(){}
}
