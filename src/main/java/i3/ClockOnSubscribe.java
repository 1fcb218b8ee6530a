package i3;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.android.launcher3.clock.IOSClock;
import com.evbedex.speakkorean.R;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/** Loads the clock face (a layer list of the dial and the hour, minute and second hands) for an IOSClock. */
public class ClockOnSubscribe implements ObservableOnSubscribe<Drawable> {
    private final Context context;

    public ClockOnSubscribe(IOSClock clock, Context context) {
        this.context = context;
    }

    @Override
    public void subscribe(ObservableEmitter<Drawable> emitter) {
        Drawable face = context.getResources().getDrawable(R.drawable.ios_clock, context.getTheme()).mutate();
        emitter.onNext(face);
        emitter.onComplete();
    }
}
