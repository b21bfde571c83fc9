/*
 * Callback for MVP requests, taking either success data or an error message.
 */
package ltd.hyct.common.base;

/*
 * MVP接口统一回调接口
 */
public interface MvpListener {

    public void onSuccess(String data);

    public void onError(String msg);
}
