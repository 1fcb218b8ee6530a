// Stand-in: an obfuscated name of Glide's com.bumptech.glide.request.transition.Transition (served); wraps one.
package f4;

import com.bumptech.glide.request.transition.Transition;

public final class b_2 implements Transition<Object> {
    private final Transition transition;

    public b_2(Transition transition) {
        this.transition = transition;
    }

    @Override
    public boolean transition(Object current, ViewAdapter adapter) {
        return transition.transition(current, adapter);
    }
}
