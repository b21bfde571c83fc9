/*
 * Adds an HTTP Basic Authorization header, built from a client id and secret, to every request
 * passing through this OkHttp interceptor.
 */
package ltd.hyct.common.net;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 类描述： 为 OAuth 登录请求加上客户端凭证 Authorization: Basic base64(clientId:clientSecret)
 */
public class BasicAuthInterceptor implements Interceptor {
    private final String credentials;

    public BasicAuthInterceptor(String clientId, String clientSecret) {
        // Encoded once at construction, so every request reuses the same header value.
        this.credentials = Credentials.basic(clientId, clientSecret);
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("Authorization", credentials)
                .build();
        return chain.proceed(request);
    }
}
