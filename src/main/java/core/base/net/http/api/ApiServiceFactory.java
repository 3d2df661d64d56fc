/*
 * Singleton factory that builds a new OkHttp client and Retrofit instance on every create call.
 * The resulting services use Gson bodies and RxJava 2 return types. With withSession,
 * SessionInterceptor reads UserToken at each request rather than at build time, so a session
 * stored after the service was built is still sent.
 */
package core.base.net.http.api;

import java.io.IOException;

import info.emm.commonlib.http.bean.UserToken;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services (OkHttp, Gson, RxJava 2) for a base url. With withSession the requests
 * also carry the signed-in user's session from UserToken as query parameters.
 */
public class ApiServiceFactory {
    /**
     * Eager and stateless. Because each create builds its own OkHttpClient, services share no
     * connection pool.
     */
    private static final ApiServiceFactory instance = new ApiServiceFactory();

    public static ApiServiceFactory getInstance() {
        return instance;
    }

    /**
     * Throws IllegalArgumentException for a base url that is not http(s) or does not end in "/".
     */
    public <T> T create(Class<T> service, String baseUrl, boolean withSession) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (withSession) {
            client.addInterceptor(new SessionInterceptor());
        }
        // Retrofit.Builder.baseUrl is what throws for a bad url, at build time rather than at the
        // first request.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    static class SessionInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // Runs for every request of a service built with withSession.
            Request request = chain.request();
            UserToken token = UserToken.getInstance();
            HttpUrl.Builder url = request.url().newBuilder();
            // Parameters are appended, so a url that already carries userid, sid or deviceType
            // gets a second one of that name. Null values are skipped, so before sign-in a request
            // goes out unchanged.
            add(url, "userid", token.getUserID());
            add(url, "sid", token.getSid());
            add(url, "deviceType", token.getDeviceType());
            return chain.proceed(request.newBuilder().url(url.build()).build());
        }

        private static void add(HttpUrl.Builder url, String name, String value) {
            if (value != null) {
                url.addQueryParameter(name, value);
            }
        }
    }
}
