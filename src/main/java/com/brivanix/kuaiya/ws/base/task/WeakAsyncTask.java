package com.brivanix.kuaiya.ws.base.task;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * An AsyncTask that holds what it reports to weakly. The result is dropped when that is gone.
 */
public abstract class WeakAsyncTask<Params, Progress, Result, Ref> extends AsyncTask<Params, Progress, Result> {
    private final WeakReference<Ref> reference;

    public WeakAsyncTask(Ref ref) {
        reference = new WeakReference<Ref>(ref);
    }

    /**
     * Null once the referent has been collected.
     */
    public Ref getReference() {
        return reference.get();
    }

    @Override
    protected void onPostExecute(Result result) {
        if (getReference() != null) {
            onResult(result);
        }
    }

    protected abstract void onResult(Result result);
}
