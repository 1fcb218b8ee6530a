// Stand-in: an obfuscated name of androidx.lifecycle.LifecycleObserver (a marker).
package androidx.lifecycle;

public interface m_2 extends LifecycleObserver {
}
