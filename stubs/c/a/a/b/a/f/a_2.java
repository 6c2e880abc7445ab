// Stand-in for a task's completion listener.
package c.a.a.b.a.f;

public interface a_2<T> {
    void a(e<T> task);
}
