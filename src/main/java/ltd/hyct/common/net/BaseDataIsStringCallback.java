/*
 * Handles Retrofit outcomes like BaseCallback, but hands successful data over via toString()
 * rather than Gson. On code 401 it makes no responseInfo call at all; it only clears activities
 * and the token and opens the login route. Other codes and failures map to the same texts as
 * BaseCallback.
 */
package ltd.hyct.common.net;

import android.support.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;

import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.util.ActivityUtil;
import ltd.hyct.common.util.SharePUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseDataIsStringCallback implements Callback<BaseResultModel> {
    private boolean isLog = true;
    public static final int RESPONSE_CODE_成功 = 200;
    public static final int RESPONSE_CODE_token失效 = 401;
    @Override
    public void onResponse(@NonNull Call<BaseResultModel> call, @NonNull Response<BaseResultModel> response) {
        BaseResultModel body = response.body();
        if(body != null){
            if(RESPONSE_CODE_成功 == body.getCode()){
                if(body.getData()!=null) {
                    // For a String payload this passes the text itself; for any other object it
                    // passes that object's toString output, which need not be JSON.
                    responseInfo(false,call.request().url()+"",body.getData().toString());
                }else{
                    responseInfo(false,call.request().url()+"","");
                }
            }else if(RESPONSE_CODE_token失效 == body.getCode()){
                // Here activities are cleared before the token is emptied, and since responseInfo
                // is skipped the subclass is not told of the 401.
                ActivityUtil.getInstance().clearActivitys();
                SharePUtils.getInstence().putStringData(SPEnum.AUTHORIZATION.getKey(),"");
                ARouter.getInstance()
                        .build("/app/login")
                        .navigation();
            } else{
                if(body.getMsg() != null){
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
        // Uses the same text as the null-body case, so a subclass cannot tell the two apart.
        responseInfo(true,call.request().url()+"","网络异常，请稍后重试");
    }

    public abstract void responseInfo(boolean isError, String url, String responseModel);
    public BaseDataIsStringCallback noLog(){
        isLog = false;
        return this;
    }

}
