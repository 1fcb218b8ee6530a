/*
 * Draws an analog clock face whose hour, minute and second hands are RotateDrawables driven by
 * level. The constructor starts an RxJava observable built from ClockOnSubscribe with this
 * instance, subscribed on the IO scheduler and observed on the main thread by ClockObserver. draw
 * and updateAngles do nothing while the needed layer fields are null. Each draw refreshes the hand
 * levels, paints the scaled face and schedules the next tick at the following whole second. run
 * either invalidates, which leads back to draw, or reschedules directly, and visibility changes
 * start or stop this loop.
 */
package com.android.launcher3.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.SystemClock;

import i3.ClockOnSubscribe;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import s0.ClockObserver;

import java.util.Calendar;

public class IOSClock extends Drawable implements Runnable {

    public final Calendar mCurrentTime;
    public LayerDrawable mDrawable;
    public RotateDrawable hourDrawable;
    public RotateDrawable minuteDrawable;
    public RotateDrawable secondDrawable;

    public boolean enableClock = true;
    public Rect mBounds = null;

    public IOSClock(Context context) {
        mCurrentTime = Calendar.getInstance();
        
        ObservableOnSubscribe mClockStyle1=new ClockOnSubscribe(this,context);

        Observable.create(mClockStyle1)
            //指定订阅事件在IO线程中进行操作
            .subscribeOn(Schedulers.io())
             .observeOn(AndroidSchedulers.mainThread())
             .subscribe(new ClockObserver(this));

    }

    @Override
    public void draw(Canvas canvas) {
        if (mDrawable == null || hourDrawable == null || minuteDrawable == null
                || secondDrawable == null) {
            return;
        }

        updateAngles();

        Rect bounds = getBounds();
        // Scaling about the bounds' centre keeps the enlarged face centred; the canvas is put back
        // for whatever is drawn after the clock.
        int saveCount = canvas.save();
        // The scale is uniform and pivots on the bounds' centre.
        canvas.scale(1.8947369f, 1.8947369f, bounds.centerX(), bounds.centerY());
        mDrawable.draw(canvas);
        canvas.restoreToCount(saveCount);

        // When disabled the face is still drawn once, but no further tick is scheduled.
        if (!enableClock) {
            return;
        }

        rescheduleUpdate();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The layer drawable follows every bounds change so that the hands are drawn inside the
        // drawable's current area.
        mBounds = bounds;
        if (mDrawable != null) {
            mDrawable.setBounds(bounds);
        }
    }
    
    /**
     * 在近似1000毫秒间隔后更新时钟.
     */
    public final void rescheduleUpdate() {
        // unschedule 已经安排的动画或者定时
        unscheduleSelf(this);
        long now = SystemClock.uptimeMillis();
        // Aligns the tick to the next whole second of uptime, e.g. now = 12345 gives 12345 - 345 +
        // 1000 = 13000.
        scheduleSelf(this, now - now % 1000 + 1000);
    }

    @Override
    public void run() {
        // A changed level triggers a redraw, and that draw schedules the next tick; if nothing
        // changed, the tick is rescheduled here so the loop keeps running.
        if (updateAngles()) {
            invalidateSelf();
        } else {
            rescheduleUpdate();
        }
    }
    
    public void setEnableClock(boolean enabled, boolean refresh) {
        this.enableClock = enabled;
        if (enabled) {
            if (refresh) {
                invalidateSelf();
            } else {
                rescheduleUpdate();
            }
        } else {
            // remove callback from clock
            unscheduleSelf(this);
        }
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // Only a real change matters: becoming visible invalidates so draw restarts ticking, and
        // hiding unschedules the pending tick.
        if (isVisible() != visible) {
            setEnableClock(visible, true);
        }

        return super.setVisible(visible, restart);
    }

    public boolean updateAngles() {
        if (hourDrawable == null || minuteDrawable == null || secondDrawable == null) {
            return false;
        }

        mCurrentTime.setTimeInMillis(System.currentTimeMillis());

        // Levels span 0 to 10000 for a full turn. At 3:15:30, second = 5000, minute = 2500 plus
        // 5000 / 60 = 83, and hour = 2500 plus (2500 + 83) / 12 = 215, giving 2715.
        final int animatedValueSecond = mCurrentTime.get(Calendar.SECOND) * 10000 / 60;
        final int animatedValueMinute = mCurrentTime.get(Calendar.MINUTE) * 10000 / 60;
        final int animatedValueMinuteExtra = animatedValueSecond / 60;
        final int animatedValueHour = (mCurrentTime.get(Calendar.HOUR_OF_DAY) % 12) * 10000 / 12;
        final int animatedValueHourExtra = (animatedValueMinute + animatedValueMinuteExtra) / 12;

        boolean invalidate = false;
        // setLevel is written before "|| invalidate" so all three hands are always updated; the
        // other order would stop updating hands once one of them had changed.
        invalidate = hourDrawable.setLevel(animatedValueHour + animatedValueHourExtra) || invalidate;
        invalidate = minuteDrawable.setLevel(animatedValueMinute + animatedValueMinuteExtra) || invalidate;
        invalidate = secondDrawable.setLevel(animatedValueSecond) || invalidate;

        return invalidate;
    }
}
