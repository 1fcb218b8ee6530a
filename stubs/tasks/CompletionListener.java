// Stand-in: an outside SDK's completion listener under a renamed package.
package tasks;

public interface CompletionListener {
    void onComplete();
}
