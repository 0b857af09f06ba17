package com.belrovio.http;

import com.solrebex.video.pojo.Token;
import com.solrebex.video.session.TokenStore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app. The server's address is the system property
 * solrebex.base.url (this machine's stand-in server by default), read again on each getInstance so
 * that a changed setting takes effect; the stored login token goes with every request.
 */
public class RetrofitClient {

    public static final String BASE_URL_PROPERTY = "solrebex.base.url";

    private static RetrofitClient instance;
    private final Retrofit retrofit;

    public static synchronized RetrofitClient getInstance() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080/");
        if (instance == null || !instance.retrofit.baseUrl().toString().equals(baseUrl)) {
            instance = new RetrofitClient(baseUrl);
        }
        return instance;
    }

    private RetrofitClient(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder request = chain.request().newBuilder();
                Token token = TokenStore.getToken();
                if (token != null && token.getToken() != null) {
                    request.header("token", token.getToken());
                }
                return chain.proceed(request.build());
            }
        }).build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public <T> T getApi(Class<T> service) {
        return retrofit.create(service);
    }
}
