package com.lanmeno.kidsvideo.contract;

import com.lanmeno.kidsvideo.base.BaseView;

public interface LoadingContract {
    interface LoadingView extends BaseView {
        /**
         * Answers the token check: true when the server accepts the stored token.
         */
        void showTokenValid(boolean valid);
    }
}
