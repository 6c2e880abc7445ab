// Stand-in for a completed task: it holds its result and tells each listener at once.
package c.a.a.b.a.f;

public class e<T> {
    private final T result;

    public e(T result) {
        this.result = result;
    }

    /** Adds a completion listener. */
    public void a(a_2<T> listener) {
        listener.a(this);
    }

    /** Whether the task succeeded. */
    public boolean d() {
        return true;
    }

    /** The task's result. */
    public T b() {
        return result;
    }
}
