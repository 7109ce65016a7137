/*
 * Builds the VideoApi service: createApi makes an OkHttp client from the app's default shared
 * preferences, then binds it to Retrofit with a fixed base URL. The client is built again on each
 * call, and the server_url preference is read only at build time, so a later change takes effect
 * only for APIs created after it.
 */
package com.lanmeno.kidsvideo.network;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.preference.PreferenceManager;

import retrofit2.Retrofit;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ApiFactory {

    private static OkHttpClient buildHttpClient(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // Both timeouts are in seconds: 6000 s is 100 minutes to connect, and 10000 s is about 2.8
        // hours to read.
        builder.connectTimeout(6000, TimeUnit.SECONDS);
        builder.readTimeout(10000, TimeUnit.SECONDS);
        // A "server_url" setting sends every request, whatever host it names, to that server,
        // keeping path and query.
        String serverUrl = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getString("server_url", null);
        if (serverUrl != null && !serverUrl.isEmpty()) {
            final HttpUrl server = HttpUrl.parse(serverUrl);
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    HttpUrl url = request.url().newBuilder()
                            .scheme(server.scheme())
                            .host(server.host())
                            .port(server.port())
                            .build();
                    // The incoming request is left unchanged; a copy carrying the rewritten URL,
                    // with the same method, headers and body, goes down the chain.
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            });
        }
        return builder.build();
    }

    private static VideoApi buildService(OkHttpClient client) {
        // Relative endpoint paths in VideoApi resolve against this base, while @Url methods given
        // a full address ignore it; the interceptor can still redirect both.
        final String RESTURL = "https://content-server.example/";
        return new Retrofit.Builder().baseUrl(RESTURL).client(client)
                .build().create(VideoApi.class);
    }

    public static VideoApi createApi(Context context) {
        return buildService(buildHttpClient(context));
    }
}
