/*
 * payV2 always answers resultStatus 4000 here and takes no payment, unlike the Alipay SDK, which
 * runs the payment.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for PayTask of Alipay's app payment SDK (not served by the registry; a billing service
 * is not rebuilt). It takes no payment: every order string comes back as not paid (resultStatus
 * 4000), so only the app's own check with its server (pay/ali/{outTradeNo}) can find an order paid,
 * and the stand-in server marks one paid only on a test's own call.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Runs on a worker thread, as the SDK asks; answers the keys PayResult reads. */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "订单支付失败");
        return result;
    }
}
