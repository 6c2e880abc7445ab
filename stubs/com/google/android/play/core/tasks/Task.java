// Stand-in for a completed task: it holds its result and tells each listener at once.
package com.google.android.play.core.tasks;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public void addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }
}
