/*
 * Feeds ResponseCallback hand-built Retrofit responses and a failure, and records which of its
 * three hooks fires, and with what, as strings in outcomes. The first test's table fixes how each
 * status and body map to success, error or unauthorized.
 */
package com.lanmeno.kidsvideo;

import static org.junit.Assert.assertEquals;

import com.lanmeno.kidsvideo.network.ResponseCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.Response;

public class ResponseCallbackTest extends AppTestBase {

    /**
     * JUnit builds a new instance for every test method, so each test starts with an empty list.
     */
    private final List<String> outcomes = new ArrayList<>();

    private final ResponseCallback<String> callback = new ResponseCallback<String>() {
        @Override
        public void onSuccess(String response) {
            outcomes.add("success " + response);
        }

        @Override
        public void onError(Throwable throwable) {
            outcomes.add("error " + throwable.getMessage());
        }

        @Override
        public void onUnauthorized() {
            outcomes.add("unauthorized");
        }
    };

    private static ResponseBody errorBody() {
        return ResponseBody.create(MediaType.parse("application/json"), "{}");
    }

    @Test
    public void statusCodesMapToTheirOutcomes() {
        // Codes 200 to 203, each with a body, give success with that body.
        for (int code : new int[]{200, 201, 202, 203})
            callback.onResponse(null, Response.success(code, "body" + code));
        // A 200 with a null body adds no outcome at all, while a 204 with a null body becomes an
        // error naming the code and the status message.
        callback.onResponse(null, Response.<String>success(200, null));
        callback.onResponse(null, Response.<String>success(204, null));
        // The 301 is built from a full okhttp response because Retrofit's error(code, body)
        // shortcut rejects codes below 400.
        callback.onResponse(null, Response.<String>error(errorBody(), new okhttp3.Response.Builder()
                .code(301).message("Moved Permanently").protocol(Protocol.HTTP_1_1)
                .request(new Request.Builder().url("http://127.0.0.1/").build()).build()));
        callback.onResponse(null, Response.<String>error(401, errorBody()));
        callback.onResponse(null, Response.<String>error(403, errorBody()));
        callback.onResponse(null, Response.<String>error(500, errorBody()));

        // Error messages take the form "Default <code> <message>", where the message comes from
        // the raw response; Retrofit's shortcuts fill in "Response.success()" or
        // "Response.error()".
        assertEquals(Arrays.asList("success body200", "success body201", "success body202", "success body203",
                "error Default 204 Response.success()", "error Default 301 Moved Permanently", "unauthorized",
                "error Default 403 Response.error()", "error Default 500 Response.error()"), outcomes);
    }

    @Test
    public void failureBecomesError() {
        // A null call is enough here, since only the throwable's message shows up in the outcome.
        callback.onFailure(null, new IOException("connection refused"));

        assertEquals(Arrays.asList("error connection refused"), outcomes);
    }
}
