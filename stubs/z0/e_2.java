// Stand-in: an obfuscated name of androidx.dynamicanimation.animation.SpringAnimation (served, final, so wrapped): u = spring,
// f(...) = start velocity, g() = start.
package z0;

import android.view.View;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

public class e_2 {
    public final SpringAnimation animation;
    private f_2 spring;

    public e_2(View view, DynamicAnimation.ViewProperty property) {
        animation = new SpringAnimation(view, property);
    }

    public f_2 getU() {
        return spring;
    }

    public void setU(f_2 spring) {
        this.spring = spring;
        animation.setSpring(spring.force);
    }

    public e_2 f(float startVelocity) {
        animation.setStartVelocity(startVelocity);
        return this;
    }

    public void g() {
        animation.start();
    }
}
