// Stand-in: an outside SDK's task continuation under a renamed package.
package tasks;

public interface ResultContinuation {
    Object then(AsyncResult result);
}
