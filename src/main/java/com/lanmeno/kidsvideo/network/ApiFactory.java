package com.lanmeno.kidsvideo.network;

import a.OkHttpClient;

import android.content.Context;

import c.Retrofit;

import java.util.concurrent.TimeUnit;

public class ApiFactory {

    private static OkHttpClient buildHttpClient(Context context) {
        // Timeouts are given in seconds: 6000 s is 100 minutes and 10000 s is about 2.8 hours.
        OkHttpClient.Builder builder = new OkHttpClient().y();
        builder.a(6000, TimeUnit.SECONDS);
        builder.b(10000, TimeUnit.SECONDS);
        return builder.a();
    }

    private static VideoApi buildService(OkHttpClient client) {
        final String RESTURL = "https://content-server.example/";
        // Relative endpoint paths in VideoApi resolve against this base URL, which ends in a
        // slash.
        return new Retrofit.Builder().baseUrl(RESTURL).client(client)
                .a().create(VideoApi.class);
    }

    public static VideoApi createApi(Context context) {
        return buildService(buildHttpClient(context));
    }
}
