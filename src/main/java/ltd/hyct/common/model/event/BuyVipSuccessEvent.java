/*
 * Event type with no fields, so its class alone carries the signal.
 */
package ltd.hyct.common.model.event;

/**
 * 支付成功
 */

public class BuyVipSuccessEvent {

    public BuyVipSuccessEvent() {}
}
