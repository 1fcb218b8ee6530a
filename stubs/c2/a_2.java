// Stand-in: an obfuscated name of androidx.viewpager.widget.PagerAdapter (served); bridges its methods to the obfuscated ones.
package c2;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class a_2 extends PagerAdapter {
    /** getCount */
    public abstract int c();

    /** isViewFromObject */
    public abstract boolean e(View view, Object object);

    /** instantiateItem */
    public abstract Object d(ViewGroup container, int position);

    /** destroyItem */
    public abstract void a(ViewGroup container, int position, Object object);

    @Override
    public final int getCount() {
        return c();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return e(view, object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        return d(container, position);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        a(container, position, object);
    }
}
