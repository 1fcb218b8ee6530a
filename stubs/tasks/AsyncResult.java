// Stand-in: an outside SDK's task result under a renamed package.
package tasks;

public interface AsyncResult {
    boolean succeeded();

    boolean cancelled();

    Exception error();
}
