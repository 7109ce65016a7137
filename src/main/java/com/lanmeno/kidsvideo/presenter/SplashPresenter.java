/*
 * Sends the stored Authorization header to ApiClient.validateToken and reduces every outcome to
 * one boolean for the loading view. Only a successful answer whose JSON code field equals
 * jwt_auth_valid_token counts as valid. Unauthorized answers, transport errors and unreadable
 * bodies all give false. Loading is shown before the request and hidden before the result, and
 * nothing is sent to a detached view.
 */
package com.lanmeno.kidsvideo.presenter;

import okhttp3.ResponseBody;

import com.lanmeno.kidsvideo.core.data.ApiClient;
import com.lanmeno.kidsvideo.network.ResponseCallback;
import com.lanmeno.kidsvideo.base.BasePresenter;
import com.lanmeno.kidsvideo.contract.LoadingContract;

import org.json.JSONObject;

/**
 * Presenter that checks the stored session token with the server; the view's showTokenValid gets
 * true for a valid token and false for anything else.
 */
public class SplashPresenter extends BasePresenter<LoadingContract.LoadingView> {

    private ApiClient api;

    public SplashPresenter(ApiClient api) {
        this.api = api;
    }

    public void validateToken(String authHeader) {
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();
        api.validateToken(authHeader, new ResponseCallback<ResponseBody>() {
            @Override
            public void onUnauthorized() {
                if (!isViewAttached()) {
                    return;
                }
                view.hideLoading();
                view.showTokenValid(false);
            }

            @Override
            public void onSuccess(ResponseBody result) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideLoading();
                boolean valid;
                try {
                    JSONObject jsonObject = new JSONObject(result.string());
                    // optString does not throw when code is missing, so such an answer is simply
                    // judged invalid.
                    valid = "jwt_auth_valid_token".equals(jsonObject.optString("code"));
                } catch (Exception e) {
                    // A body that is not a JSON object counts as an invalid token, not as an
                    // error.
                    valid = false;
                }
                view.showTokenValid(valid);
            }

            @Override
            public void onError(Throwable error) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideLoading();
                view.showTokenValid(false);
            }
        });
    }
}
