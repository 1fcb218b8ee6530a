/*
 * Initializes the Google Mobile Ads SDK once when the process starts, then installs a request
 * configuration and creates the app-open manager. onCreate first claims initialization under one
 * lock of the object returned by x2_2.b(). Under a second lock it then runs the setup calls and
 * chooses whether the remaining work runs on the calling thread or is posted to an executor. The
 * request configuration is swapped in under that same second lock, and the static instance is
 * published last.
 */
package com.evbedex.speakkorean;

import android.app.Application;
import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.internal.ads.zzbdc;
import com.google.android.gms.internal.ads.zzbet;
import com.google.android.gms.internal.ads.zzbpo;
import com.google.android.gms.internal.ads.zzcbc;
import com.google.android.gms.internal.ads.zzcbn;
import com.evbedex.speakkorean.util.AppOpenManager;

import util.AdLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import r5.v2_2;
import r5.w2_2;
import r5.w_2;
import r5.x2_2;

public final class MyApplication extends Application {
    public static MyApplication instance;
    public AppOpenManager appOpenManager;
    @Override
    public void onCreate() {
        super.onCreate();
        Context applicationContext = getApplicationContext();
        x2_2 settingManager = x2_2.b();
        // Mobile ads are initialized only once.
        boolean started;
        // The read of both booleans and the set happen in one synchronized block, so of two
        // concurrent callers just one sees started as false and enters the setup below.
        synchronized (settingManager.a) {
            started = settingManager.c || settingManager.d;
            if (!started) {
                settingManager.c = true;
            }
        }
        if (!started) {
            if (applicationContext == null) {
                throw new IllegalArgumentException("Context cannot be null.");
            }
            synchronized (settingManager.e) {
                try {
                    settingManager.a(applicationContext);
                    settingManager.f.zzs(new w2_2(settingManager));
                    settingManager.f.zzo(new zzbpo());
                    Objects.requireNonNull(settingManager.g);
                    Objects.requireNonNull(settingManager.g);
                } catch (RemoteException e) {
                    zzcbn.zzk("MobileAdsSettingManager initialization failed", e);
                }
                zzbdc.zza(applicationContext);
                // Each check needs both a zzbet switch and the zzks setting read through w_2 to be
                // true. The first passing check posts to zzcbc.zza, the second to zzcbc.zzb, and
                // if neither passes settingManager.d runs synchronously.
                if ((!((Boolean) zzbet.zza.zze()).booleanValue()) || !((Boolean) w_2.d.c.zza(zzbdc.zzks)).booleanValue()) {
                    if ((!((Boolean) zzbet.zzb.zze()).booleanValue()) || !((Boolean) w_2.d.c.zza(zzbdc.zzks)).booleanValue()) {
                        zzcbn.zze("Initializing on calling thread");
                        settingManager.d(applicationContext);
                    } else {
                        zzcbc.zzb.execute(new v2_2(settingManager, applicationContext, 1));
                    }
                } else {
                    zzcbn.zze("Initializing on bg thread");
                    zzcbc.zza.execute(new v2_2(settingManager, applicationContext, 0));
                }
            }
        }
        ArrayList<String> arrayList = new ArrayList<>();
        RequestConfiguration.PublisherPrivacyPersonalizationState personalizationState = RequestConfiguration.PublisherPrivacyPersonalizationState.DEFAULT;
        List<String> testDevices = AdLoader.testDeviceIds;
        arrayList.clear();
        // A null test-device list leaves the configuration with an empty list rather than null.
        if (testDevices != null) {
            arrayList.addAll(testDevices);
        }
        int unspecified = -1;
        RequestConfiguration configuration = new RequestConfiguration(unspecified, unspecified, null, arrayList, personalizationState);
        x2_2 manager = x2_2.b();
        Objects.requireNonNull(manager);
        // Swapping under the same lock as the setup block above keeps the two from interleaving
        // when they run on different threads.
        synchronized (manager.e) {
            RequestConfiguration previous = manager.g;
            manager.g = configuration;
            if (manager.f != null) {
                Objects.requireNonNull(previous);
            }
        }
        appOpenManager = new AppOpenManager(this);
        instance = this;
    }
}
