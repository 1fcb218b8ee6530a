// Stand-in: an image library's resource holder under a renamed package.
package resource;

public interface Resource<T> {
    T get();
}
