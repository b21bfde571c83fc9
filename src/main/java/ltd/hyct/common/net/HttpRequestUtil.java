/*
 * Builds the app's single Retrofit client once, when the class is loaded, and publishes its
 * HttpRequestInterface proxy in a static field. StringConverterFactory is registered before Gson,
 * and Retrofit asks the factories in that order. The OkHttp client does not retry failed
 * connections, allows 60 seconds each for connect, write and read, and attaches a bearer token to
 * every request.
 */
package ltd.hyct.common.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import ltd.hyct.common.constant.Config;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.common.interfaces.HttpRequestInterface;
import ltd.hyct.common.util.SharePUtils;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 类描述： 网络请求工具类
 */
public class HttpRequestUtil {
    //声明网络请求对象
    public static HttpRequestInterface mRequestInterface;

    static {
        //Retrofit 初始化
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.ROOT_URL)   //设置网络请求BaseUrl地址
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create()) //设置数据解析器
                .client(new OkHttpClient.Builder()
                        .retryOnConnectionFailure(false)
                        .addInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(@NonNull Chain chain) throws IOException {
                                Request.Builder request = chain.request().newBuilder();
                                // The token is read on each request, so clearing or replacing it
                                // in SharePUtils takes effect on the next call without rebuilding
                                // the client.
                                String authorization = SharePUtils.getInstence().getStringData(SPEnum.AUTHORIZATION.getKey(),"");
                                if(!TextUtils.isEmpty(authorization)){
                                    // A stored token abc yields the header Authorization: Bearer
                                    // abc; an empty token adds no header.
                                    request.addHeader("Authorization","Bearer "+authorization);
                                }
                                return chain.proceed(request.build());
                            }
                        })
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60,TimeUnit.SECONDS)
                        .readTimeout(60,TimeUnit.SECONDS)
                        .build())
                .build();
        mRequestInterface = retrofit.create(HttpRequestInterface.class);
    }
}
