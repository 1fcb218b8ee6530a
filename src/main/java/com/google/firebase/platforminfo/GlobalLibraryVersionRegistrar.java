/*
 * One class whose instances each serve a single role. The constructor chosen records a kind code
 * in kind and stores that role's collaborator or container in infos. Each interface method casts
 * infos to the type its role expects, so a method may only be called on an instance built for that
 * role; otherwise the cast throws ClassCastException. Roles include a Glide stream encoder, a
 * Glide bitmap-to-drawable transcoder, task continuations and a latch-backed task listener, a
 * content-provider key/value reader, a PropertyValuesHolder builder and a read-only view of a
 * library-version set; the rest forward calls to timing, logging and overlay objects. Only then
 * reads kind; every other method depends solely on the runtime type of infos.
 */
package com.google.firebase.platforminfo;

import adevents.AdEventListener;

import analytics.EventListener;
import analytics.EventLogger;
import analytics.Guards;
import analytics.LogBridge;
import analytics.LogChannel;
import analytics.Logger;

import android.animation.PropertyValuesHolder;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import appset.AppSetClient;
import appset.AppSetSource;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.internal.ads.zzane;
import com.google.android.gms.internal.ads.zzanj;
import com.google.android.gms.internal.ads.zzbcu;
import com.google.android.gms.internal.ads.zzbdc;
import com.google.android.gms.internal.ads.zzccf;
import com.google.android.gms.internal.ads.zzcgv;
import com.google.android.gms.internal.ads.zzcig;
import com.google.android.gms.internal.ads.zzfow;
import com.google.android.gms.internal.ads.zzfsf;
import com.google.android.gms.internal.ads.zzfsg;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import flags.FlagRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import overlay.OverlayHost;
import overlay.OverlayReporter;

import provider.ProviderQuery;
import provider.ValueSupplier;

import registry.RegistryEntry;

import timing.TimingHolder;

import work.WorkHandle;

public class GlobalLibraryVersionRegistrar implements Encoder, ResourceTranscoder<Bitmap, BitmapDrawable>, AdEventListener, zzcig, zzfsg, zzane, zzfow, OnSuccessListener, OnFailureListener, OnCanceledListener, ValueSupplier, EventListener, Continuation {
    /**
     * Volatile, so a write from one thread is seen by reads on other threads without locking.
     */
    public static volatile GlobalLibraryVersionRegistrar instance = null;

    /**
     * The one role-specific object: either the argument of a single-argument constructor or a
     * container built by the int constructor; its runtime type must match every cast made by the
     * methods used on this instance.
     */
    public Object infos;
    // Selects which role this instance serves; fixed by the constructor.
    public final int kind;

    /**
     * Each single-argument constructor fixes kind and stores its argument; the argument type picks
     * the role, e.g. an ArrayPool gives kind 8 for encode, and a Resources gives kind 9 for
     * transcode.
     */
    public GlobalLibraryVersionRegistrar(Field field) {
        this.kind = 24;
        this.infos = field;
    }

    public GlobalLibraryVersionRegistrar(Collection collection) {
        this.kind = 22;
        this.infos = collection;
    }

    public GlobalLibraryVersionRegistrar(AppSetClient client) {
        this.kind = 17;
        this.infos = client;
    }

    public GlobalLibraryVersionRegistrar(AppSetSource source) {
        this.kind = 16;
        this.infos = source;
    }

    public GlobalLibraryVersionRegistrar(Resources resources) {
        this.kind = 9;
        this.infos = resources;
    }

    public GlobalLibraryVersionRegistrar(TimingHolder listener) {
        this.kind = 14;
        this.infos = listener;
    }

    /**
     * The unchecked generic cast lets any Throwable, checked or not, leave a method that does not
     * declare it; the method never returns, and its return type only lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    public GlobalLibraryVersionRegistrar(LogBridge bridge) {
        this.kind = 20;
        this.infos = bridge;
    }

    public GlobalLibraryVersionRegistrar(RegistryEntry entry) {
        this.kind = 15;
        this.infos = entry;
    }

    public GlobalLibraryVersionRegistrar(zzccf adListener) {
        this.kind = 13;
        this.infos = adListener;
    }

    public GlobalLibraryVersionRegistrar(EventLogger eventLogger) {
        this.kind = 21;
        this.infos = eventLogger;
    }

    public GlobalLibraryVersionRegistrar(OverlayReporter reporter) {
        this.kind = 12;
        this.infos = reporter;
    }

    public GlobalLibraryVersionRegistrar(ProviderQuery providerQuery) {
        this.kind = 19;
        this.infos = providerQuery;
    }

    public GlobalLibraryVersionRegistrar(OverlayHost host) {
        this.kind = 11;
        this.infos = host;
    }

    public GlobalLibraryVersionRegistrar(ArrayPool pool) {
        this.kind = 8;
        this.infos = pool;
    }

    public GlobalLibraryVersionRegistrar(WorkHandle work) {
        this.kind = 18;
        this.infos = work;
    }

    /**
     * Any n is stored as kind. 1 gives an ArrayDeque, 2 and 3 a HashMap, 6 a main-thread Handler,
     * 7 the ArrayList used by scale, translationX, translationY and build, and 23 a latch; every
     * other n gives the HashSet read by getSnapshot.
     */
    public GlobalLibraryVersionRegistrar(int n) throws IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        this.kind = n;
        switch (n) {
            default: {
                this.infos = new HashSet();
                return;
            }
            case 3: {
                this.infos = new HashMap();
                return;
            }
            case 2: {
                this.infos = new HashMap();
                return;
            }
            case 1: {
                this.infos = new ArrayDeque();
                return;
            }
            case 23: {
                // A count of 1 means the first onCanceled, onFailure or onSuccess releases all
                // waiters. Later calls change nothing.
                this.infos = new CountDownLatch(1);
                return;
            }
            case 7: {
                this.infos = new ArrayList();
                return;
            }
            case 6: {
                Handler handler;
                Looper looper = Looper.getMainLooper();
                // From API 28 Handler.createAsync is public; messages from an async handler are
                // not held back by synchronization barriers in the looper.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    handler = Handler.createAsync(looper);
                } else {
                    try {
                        Class<Handler> clazz = Handler.class;
                        Class[] classArray = new Class[]{Looper.class, Handler.Callback.class, Boolean.TYPE};
                        // Before API 28 the same async behaviour is reached through the hidden
                        // Handler(Looper, Callback, boolean) constructor, called by reflection
                        // with a null callback and async set to true.
                        Constructor<Handler> constructor = clazz.getDeclaredConstructor((Class<?>[])classArray);
                        handler = constructor.newInstance(new Object[]{looper, null, true});
                    }
                    catch (IllegalAccessException | InstantiationException | NoSuchMethodException exception) {
                        // If that constructor cannot be found or invoked, a plain synchronous
                        // Handler on the main looper is used, so construction still succeeds.
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", exception);
                        handler = new Handler(looper);
                    }
                    catch (InvocationTargetException invocationTargetException) {
                        // A failure inside the constructor itself is unwrapped: RuntimeException
                        // and Error causes are rethrown as themselves, and any other cause is
                        // wrapped in a RuntimeException.
                        Throwable throwable = invocationTargetException.getCause();
                        if (throwable instanceof RuntimeException) {
                            throw (RuntimeException)throwable;
                        }
                        if (throwable instanceof Error) {
                            throw (Error)throwable;
                        }
                        throw new RuntimeException(throwable);
                    }
                }
                this.infos = handler;
                return;
            }
        }
    }

    /**
     * Chooses a LogChannel from the Logger returned by the bridge host's zzaA, using n - 1 as the
     * case: n = 1 gives firstLevel, 2 gives a second-level channel, 4 fourthLevel, 5 a fifth-level
     * channel, and any other n gives defaultLevel. It then prints the message with list items as
     * arguments.
     */
    public void logMessage(int n, String string, List list, boolean flagged, boolean checked) {
        LogChannel channel;
        switch (n - 1) {
            default: {
                channel = ((LogBridge)this.infos).host.zzaA().defaultLevel;
                break;
            }
            case 3: {
                channel = ((LogBridge)this.infos).host.zzaA().fourthLevel;
                break;
            }
            case 0: {
                channel = ((LogBridge)this.infos).host.zzaA().firstLevel;
                break;
            }
            case 1: {
                Logger logger = ((LogBridge)this.infos).host.zzaA();
                // Flagged takes precedence over checked: e.g. flagged false and checked true gives
                // secondLevel, and both false gives secondLevelUnchecked.
                channel = flagged ? logger.secondLevelFlagged : (checked ? logger.secondLevel : logger.secondLevelUnchecked);
                break;
            }
            case 4: {
                Logger logger = ((LogBridge)this.infos).host.zzaA();
                channel = flagged ? logger.fifthLevelFlagged : (checked ? logger.fifthLevel : logger.fifthLevelUnchecked);
            }
        }
        // The list size picks the print overload; an empty list or one with more than three items
        // prints only the message, and list must not be null.
        switch (list.size()) {
            default: {
                channel.print(string);
                return;
            }
            case 3: {
                channel.printWithThreeArgs(string, list.get(0), list.get(1), list.get(2));
                return;
            }
            case 2: {
                channel.printWithTwoArgs(string, list.get(0), list.get(1));
                return;
            }
            case 1: {
                channel.printWithArg(string, list.get(0));
            }
        }
    }

    @Override
    public Object zza() {
        // Reads column 0 as key and column 1 as value from every row of the provider URI; a null
        // cursor and a zero-row cursor both return an immutable empty map.
        ProviderQuery providerQuery = (ProviderQuery) this.infos;
        Cursor cursor = providerQuery.resolver.query(providerQuery.uri, ProviderQuery.COLUMNS, null, null, null);
        if (cursor == null) {
            return Collections.emptyMap();
        }
        try {
            int count = cursor.getCount();
            if (count == 0) {
                Map map = Collections.emptyMap();
                return map;
            }
            // Up to 256 rows use a compact ArrayMap. Larger results use a HashMap sized to count
            // with load factor 1.0, so all rows fit without rehashing, e.g. 300 rows never trigger
            // a resize.
            Map<String, String> hashMap = count <= 256 ? new ArrayMap<String, String>(count) : new HashMap<String, String>(count, 1.0f);
            while (cursor.moveToNext()) {
                // A repeated key keeps the value from the last row read.
                hashMap.put(cursor.getString(0), cursor.getString(1));
            }
            return hashMap;
        }
        finally {
            // Runs on every path after the null check, including the zero-row return, so the
            // cursor is always closed.
            cursor.close();
        }
    }

    @Override
    public boolean encode(Object object, File file, Options options) {
        InputStream inputStream = (InputStream)object;
        // The buffer is borrowed and must be returned with put on every exit path; both the normal
        // path and the Throwable path do so.
        byte[] buffer = ((ArrayPool)this.infos).get(65536, byte[].class);
        boolean bl = false;
        OutputStream outputStream = null;
        try {
            try {
                outputStream = new FileOutputStream(file);
                int n;
                while ((n = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, n);
                }
                outputStream.close();
                bl = true;
            }
            catch (IOException iOException) {
                // An IOException is logged only when debug level (3) is enabled for the
                // StreamEncoder tag; the result then stays false.
                if (Log.isLoggable("StreamEncoder", 3)) {
                    Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", iOException);
                }
            }
            // Closes once more on success and on failure; errors from this close are ignored and
            // do not change the result.
            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (IOException iOException) {}
            }
        }
        catch (Throwable throwable) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (IOException iOException) {}
            }
            ((ArrayPool)this.infos).put(buffer);
            // Any other throwable propagates unchanged once the stream is closed and the buffer is
            // back in the pool.
            throw GlobalLibraryVersionRegistrar.rethrow(throwable);
        }
        ((ArrayPool)this.infos).put(buffer);
        return bl;
    }

    @Override
    public Object then(Task result) {
        // kind 17 post-processes an app set ID task held by an AppSetClient. Every other kind
        // treats infos as a collection of tasks, as from the Collection constructor.
        switch (this.kind) {
            default: {
                // A snapshot copy of the collection goes to Tasks.whenAll, whose task completes
                // once every listed task finishes and fails if any of them fails.
                ArrayList arrayList = new ArrayList();
                arrayList.addAll((Collection)this.infos);
                return Tasks.whenAll(arrayList);
            }
            case 17: {
                AppSetClient client = (AppSetClient)this.infos;
                // Only non-cancelled failures carrying an ApiException are remapped. Successes,
                // cancellations and other errors return unchanged.
                if (!result.isSuccessful() && !result.isCanceled()) {
                    Exception exception = result.getException();
                    if (exception instanceof ApiException) {
                        // Codes 17 and 43001 to 43003 fall back to the client's backup request.
                        // Codes 43000 and 15 become failed tasks with a retry message, and any
                        // other code returns the original failed task.
                        int n = ((ApiException)exception).getStatusCode();
                        switch (n) {
                            case 43001:
                            case 43002:
                            case 43003:
                            case 17: {
                                return client.backup.request();
                            }
                            case 43000: {
                                return Tasks.forException(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
                            }
                            case 15: {
                                return Tasks.forException(new Exception("The operation to get app set ID timed out. Please try again later."));
                            }
                            default: {
                                return result;
                            }
                        }
                    }
                }
                return result;
            }
        }
    }

    @Override
    public void zza(zzanj zzanj) {
        ((zzccf)this.infos).zzd(zzanj);
    }

    /**
     * Returns the holders added so far, in call order, as a new array sized to the list.
     */
    public PropertyValuesHolder[] build() {
        return (PropertyValuesHolder[])((ArrayList) this.infos).toArray(new PropertyValuesHolder[((ArrayList)this.infos).size()]);
    }

    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> resource, Options options) {
        // Wraps the bitmap with the stored Resources; the BitmapDrawable itself is created lazily
        // when the resource is read, not here.
        return LazyBitmapDrawableResource.obtain((Resources)this.infos, resource);
    }

    @Override
    public void zza(boolean bl, int n, String string, String string2) {
        // All four arguments are ignored; only the host's current view, when present, is notified
        // through zzX.
        zzcgv view = ((OverlayHost)this.infos).view;
        if (view != null) {
            view.zzX();
        }
    }

    @Override
    public void logError(String string, String string2, Bundle bundle) {
        // A null or empty first argument logs an "_err" event with origin "auto" and the given
        // bundle, then returns.
        if (TextUtils.isEmpty(string)) {
            ((EventLogger)this.infos).logEvent("auto", "_err", bundle);
            return;
        }
        Objects.requireNonNull((EventLogger)this.infos);
        Guards.verify();
        throw null;
    }

    /**
     * Passes elapsed milliseconds as now minus startTime, e.g. startTime 1000 at time 1250 reports
     * 250.
     */
    @Override
    public void zzb(int n, long startTime, String string) {
        ((TimingHolder)this.infos).tracker.zze(n, System.currentTimeMillis() - startTime, string);
    }

    /**
     * infos is a HashMap from object to an inner map from name to a float array, and n indexes
     * that array. A missing key at either level, a null array or an index past the end gives NaN,
     * e.g. {1f, 2f} with n = 1 gives 2f and with n = 2 gives NaN.
     */
    public float getFloat(Object object, String string, int n) {
        if (!((HashMap)this.infos).containsKey(object)) {
            return Float.NaN;
        }
        HashMap map = (HashMap)((HashMap)this.infos).get(object);
        if (map != null && map.containsKey(string)) {
            float[] values = (float[])map.get(string);
            if (values == null) {
                return Float.NaN;
            }
            if (values.length > n) {
                return values[n];
            }
        }
        return Float.NaN;
    }

    public Set<LibraryVersion> getSnapshot() {
        // The read-only view is created under the set's own lock. It is a live view, not a copy,
        // so later additions to the set show through it.
        synchronized (((Set)this.infos)) {
            return Collections.unmodifiableSet((Set)this.infos);
        }
    }

    /**
     * Same elapsed-time calculation as zzb, without the string argument.
     */
    @Override
    public void zza(int n, long startTime) {
        ((TimingHolder)this.infos).tracker.zzd(n, System.currentTimeMillis() - startTime);
    }

    @Override
    public void zza(zzfsf overlayEvent) {
        String name;
        // When the event's string is non-empty and the zzkD flag is off, that string replaces
        // reporter.id before the event code is handled.
        OverlayReporter reporter = (OverlayReporter)this.infos;
        Objects.requireNonNull(reporter);
        if (!TextUtils.isEmpty(overlayEvent.zzb())) {
            zzbcu flag = zzbdc.zzkD;
            if (!((Boolean)FlagRegistry.shared.store.zza(flag)).booleanValue()) {
                reporter.id = overlayEvent.zzb();
            }
        }
        // Codes 8160 to 8162 send a failure event with the code as the "error" value; 8157 clears
        // id, info and shown without sending anything; 8152, 8153 and 8155 send the named event;
        // any other code returns without sending.
        switch (overlayEvent.zza()) {
            default: {
                return;
            }
            case 8160:
            case 8161:
            case 8162: {
                HashMap map = new HashMap();
                map.put("error", String.valueOf(overlayEvent.zza()));
                reporter.sendWithParams("onLMDOverlayFailedToOpen", map);
                return;
            }
            case 8157: {
                reporter.id = null;
                reporter.info = null;
                reporter.shown = false;
                return;
            }
            case 8155: {
                name = "onLMDOverlayClose";
                break;
            }
            case 8153: {
                name = "onLMDOverlayClicked";
                break;
            }
            case 8152: {
                name = "onLMDOverlayOpened";
                break;
            }
        }
        reporter.send(name);
    }

    /**
     * Cancellation, failure and success each count the latch down, so a waiter is released however
     * the task ends.
     */
    @Override
    public void onCanceled() {
        ((CountDownLatch)this.infos).countDown();
    }

    @Override
    public void onFailure(Exception exception) {
        ((CountDownLatch)this.infos).countDown();
    }

    @Override
    public void onSuccess(Object object) {
        ((CountDownLatch)this.infos).countDown();
    }

    /**
     * Adds both the X and the Y scale holder with the same value, and returns this so that calls
     * can be chained before build.
     */
    public GlobalLibraryVersionRegistrar scale(float value) {
        ((ArrayList)this.infos).add(PropertyValuesHolder.ofFloat(View.SCALE_X, value));
        ((ArrayList)this.infos).add(PropertyValuesHolder.ofFloat(View.SCALE_Y, value));
        return this;
    }

    /**
     * Like scale, each translation call appends one holder to the list and returns this.
     */
    public GlobalLibraryVersionRegistrar translationX(float value) {
        ((ArrayList)this.infos).add(PropertyValuesHolder.ofFloat(View.TRANSLATION_X, value));
        return this;
    }

    public GlobalLibraryVersionRegistrar translationY(float value) {
        ((ArrayList)this.infos).add(PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, value));
        return this;
    }
}
