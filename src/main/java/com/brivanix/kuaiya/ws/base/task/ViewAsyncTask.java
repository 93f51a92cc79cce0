package com.brivanix.kuaiya.ws.base.task;

import android.view.View;

/**
 * A WeakAsyncTask bound to a view: it checks in the background and shows the state on the view.
 */
public abstract class ViewAsyncTask<Params, Progress, Result, V extends View>
        extends WeakAsyncTask<Params, Progress, Result, V> {

    protected ViewAsyncTask(V view) {
        super(view);
    }

    public V getAttachedView() {
        return getReference();
    }

    @Override
    protected Result doInBackground(Params... params) {
        return checkUpdateAvailable(params);
    }

    @Override
    protected void onResult(Result result) {
        showUpdateState(result);
    }

    protected abstract Result checkUpdateAvailable(Params... params);

    protected abstract void showUpdateState(Result result);
}
