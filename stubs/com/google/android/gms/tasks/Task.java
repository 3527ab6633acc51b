// Stand-in for com.google.android.gms.tasks.Task (Play services tasks library): the outcome of an
// asynchronous call. The stand-in services finish their calls at once, so a Task is created
// complete, with a result or an exception.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult mResult;
    private final Exception mException;

    Task(TResult result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    public TResult getResult() {
        if (mException != null) {
            // A failed task throws IllegalStateException here, unlike Play services, whose
            // getResult throws RuntimeExecutionException with the cause.
            throw new IllegalStateException(mException);
        }
        return mResult;
    }

    public Exception getException() {
        return mException;
    }

    /** The task is already complete, so the listener is called at once. */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
