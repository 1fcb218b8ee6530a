// Stand-in: an obfuscated name of androidx.dynamicanimation.animation.DynamicAnimation (served): l is TRANSLATION_X.
package z0;

import androidx.dynamicanimation.animation.DynamicAnimation;

public final class b_2 {
    public static final DynamicAnimation.ViewProperty l = DynamicAnimation.TRANSLATION_X;
}
