/*
 * Loading-indicator and error-message callbacks that the contract view interfaces extend.
 */
package com.lanmeno.kidsvideo.base;

public interface BaseView {
    void showLoading();
    void hideLoading();
    void showError(String message);
}
