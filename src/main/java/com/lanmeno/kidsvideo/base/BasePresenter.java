/*
 * Holds the view a presenter reports to: attachView sets it, detachView clears it to null, and
 * isViewAttached checks for null.
 */
package com.lanmeno.kidsvideo.base;

public abstract class BasePresenter<V> {
    protected V view;

    public final void detachView() {
        this.view = null;
    }

    public final void attachView(V view) {
        this.view = view;
    }

    protected final boolean isViewAttached() {
        return view != null;
    }
}
