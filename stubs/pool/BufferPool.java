// Stand-in: an image library's byte-array pool under a renamed package: released arrays are reused.
package pool;

import java.util.ArrayDeque;

public class BufferPool {
    private final ArrayDeque<byte[]> free = new ArrayDeque<>();

    public synchronized <T> T acquire(int size, Class<T> type) {
        for (byte[] array : free) {
            if (array.length >= size) {
                free.remove(array);
                return type.cast(array);
            }
        }
        return type.cast(new byte[size]);
    }

    public synchronized void release(byte[] array) {
        free.push(array);
    }
}
