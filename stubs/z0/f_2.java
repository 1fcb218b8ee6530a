// Stand-in: an obfuscated name of androidx.dynamicanimation.animation.SpringForce (served, final, so wrapped): i = final
// position, a(...) = damping ratio, b(...) = stiffness.
package z0;

import androidx.dynamicanimation.animation.SpringForce;

public class f_2 {
    public final SpringForce force = new SpringForce();

    public float getI() {
        return force.getFinalPosition();
    }

    public void setI(float finalPosition) {
        force.setFinalPosition(finalPosition);
    }

    public f_2 a(float dampingRatio) {
        force.setDampingRatio(dampingRatio);
        return this;
    }

    public f_2 b(float stiffness) {
        force.setStiffness(stiffness);
        return this;
    }
}
