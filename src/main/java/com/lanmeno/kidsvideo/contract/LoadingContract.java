package com.lanmeno.kidsvideo.contract;

import com.lanmeno.kidsvideo.base.BaseView;

public interface LoadingContract {
    interface LoadingView extends BaseView {
        /**
         * Toggle loading state with one flag instead of the separate show and hide calls.
         */
        void setLoading(boolean loading);
    }
}
