// Stand-in: an outside SDK's result callback under a renamed package.
package callback;

public interface Callback {
    void onSuccess(Object result);

    void onFailure(Exception error);
}
