/*
 * Turns a raw string map of payment outcome values into an object with three fields, resultStatus,
 * result and memo, each read from the map entry under exactly that key; toString prints all three,
 * so an unset field shows as null.
 */
package ltd.hyct.common.model.result;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付返回结果参数
 */
public class PayResult {

    // 返回码
    private String resultStatus;
    // 返回结果描述
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }

        // Keys are compared with TextUtils.equals, so matching is exact and case-sensitive. Keys
        // other than these three are skipped, and a key absent from the map leaves its field null,
        // as the early return does for a null map.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        return "PayResult{" + "resultStatus='" + resultStatus + '\''
                + ", result='" + result + '\'' + ", memo='" + memo + '\'' + '}';
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
