// Stand-in: an obfuscated name of androidx.interpolator.view.animation.FastOutSlowInInterpolator (served).
package e1;

import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public final class b_2 implements Interpolator {
    private final FastOutSlowInInterpolator interpolator = new FastOutSlowInInterpolator();

    @Override
    public float getInterpolation(float input) {
        return interpolator.getInterpolation(input);
    }
}
