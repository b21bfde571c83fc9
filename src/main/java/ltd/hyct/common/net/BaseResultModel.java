/*
 * Plain holder for the server's common response envelope, with no behaviour beyond field access.
 */
package ltd.hyct.common.net;

/**
 * 类描述： 服务端统一返回结构 {code, msg, data}
 * data 不指定类型，由 Gson 解析为 Map/List/String/Double，BaseCallback 再转回 JSON 交给调用方。
 */
public class BaseResultModel {
    /**
     * Primitive int, so a response with no code key leaves 0; nothing here interprets the value.
     */
    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
