/*
 * Turns every Retrofit outcome for a BaseResultModel call into one responseInfo call carrying an
 * error flag, the request URL and a text. Code 200 passes the data re-serialized as JSON. Code 401
 * reports an error, then clears the stored token, closes activities and opens the login route.
 * Other codes pass the server message, and a null body or a transport failure passes a fixed
 * network-error text.
 */
package ltd.hyct.common.net;

import android.support.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;

import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.util.ActivityUtil;
import ltd.hyct.common.util.SharePUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallback implements Callback<BaseResultModel> {
    private boolean isLog = true;
    public static final int RESPONSE_CODE_成功 = 200;
    public static final int RESPONSE_CODE_token失效 = 401;
    @Override
    public void onResponse(@NonNull Call<BaseResultModel> call, @NonNull Response<BaseResultModel> response) {
        BaseResultModel body = response.body();
        if(body != null){
            if(RESPONSE_CODE_成功 == body.getCode()){
                if(body.getData()!=null) {
                    // The data object is turned back into JSON text, so subclasses receive a
                    // string they must parse themselves.
                    responseInfo(false,call.request().url()+"",new Gson().toJson(body.getData()));
                }else{
                    responseInfo(false,call.request().url()+"","");
                }
            }else if(RESPONSE_CODE_token失效 == body.getCode()){
                responseInfo(true,call.request().url()+"","登录超时");
                // An empty token makes the HttpRequestUtil interceptor stop sending the
                // Authorization header on later requests.
                SharePUtils.getInstence().putStringData(SPEnum.AUTHORIZATION.getKey(),"");
                ActivityUtil.getInstance().clearActivitys();
                ARouter.getInstance()
                        .build("/app/login")
                        .navigation();
            } else{
                if(body.getMsg() != null){
                    // Messages containing either fragment are replaced by a generic retry text
                    // rather than shown as they are.
                    if( body.getMsg().contains("Exception") ||
                            body.getMsg().contains("Validation failed for object") ){
                        responseInfo(true,call.request().url()+"","网络异常，请重试");
                    }else{
                        responseInfo(true,call.request().url()+"",body.getMsg());
                    }
                }else{
                    responseInfo(true,call.request().url()+"","网络异常");
                }
            }
        }else{
            responseInfo(true,call.request().url()+"","网络异常，请稍后重试");
        }
    }

    @Override
    public void onFailure(@NonNull Call<BaseResultModel> call, @NonNull Throwable t) {
        responseInfo(true,call.request().url()+"","网络异常，请稍后重试");
    }

    public abstract void responseInfo(boolean isError, String url, String responseModel);
    public BaseCallback noLog(){
        isLog = false;
        return this;
    }

}
