/*
 * Turns Retrofit's two callbacks into three outcomes. onSuccess gets the body for status 200 to
 * 203, onUnauthorized runs on 401, and onError gets a Throwable for any other status or for a
 * transport failure. onResponse and onFailure are final, so subclasses only supply the three
 * handlers.
 */
package com.lanmeno.kidsvideo.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.HttpURLConnection;

public abstract class ResponseCallback<T> implements Callback<T> {

    public abstract void onSuccess(T response);

    public abstract void onError(Throwable throwable);

    public abstract void onUnauthorized();

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        switch (response.code()) {
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_CREATED:
            case HttpURLConnection.HTTP_ACCEPTED:
            case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                // If one of these statuses comes with a null body, none of the three handlers
                // runs, and the caller is not notified at all.
                if (response.body() != null) {
                    onSuccess(response.body());
                }
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                onUnauthorized();
                break;
            default:
                // Any other status, for example 204 or 404, becomes a Throwable whose message
                // holds the status code and its reason text, such as "Default 404 Not Found".
                onError(new Throwable("Default " + response.code() + " " + response.message()));
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable throwable) {
        onError(throwable);
    }

}
