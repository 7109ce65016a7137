/*
 * Shows the favourites list held on the application object in a channel-items view, or shows the
 * no-results state. start runs the check synchronously, so loading is shown and hidden within one
 * call.
 */
package com.lanmeno.kidsvideo.presenter;

import android.content.Context;

import com.lanmeno.kidsvideo.application.ApplicationMain;
import com.lanmeno.kidsvideo.base.BasePresenter;
import com.lanmeno.kidsvideo.contract.ChannelItemsContract;

public class SessionPresenter extends BasePresenter<ChannelItemsContract.ChannelItemsView> {

    private ApplicationMain app;

    public SessionPresenter(Context context) {
        // The cast requires the application context to be an ApplicationMain; otherwise
        // construction throws.
        app = (ApplicationMain) context.getApplicationContext();
    }

    private void checkSession() {
        if (!isViewAttached()) {
            return;
        }
        view.showLoading();
        // A list emptied by unfavoriting counts as no results, as null does.
        if (app.favorites != null && !app.favorites.isEmpty()) {
            view.hideLoading();
            view.showItems(app.favorites);
        } else {
            view.hideLoading();
            view.showNoResults();
        }
    }

    public void start() {
        checkSession();
    }
}
