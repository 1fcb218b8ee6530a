package com.android.launcher3;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.os.UserHandle;

import com.android.launcher3.compat.UserManagerCompat;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;

/**
 * Queue of apps whose icons are to be put (back) on the home screen. Entries live in prefs
 * "com.android.launcher3.prefs", key "apps_to_install"; the Launcher shows them when it loads.
 * As a receiver (the home registers it for INSTALL_SHORTCUT) it queues the shortcut's app.
 */
public class InstallShortcutReceiver extends BroadcastReceiver {
    public static final Object sLock = new Object();
    public static final String PREFS = "com.android.launcher3.prefs";
    public static final String APPS_TO_INSTALL = "apps_to_install";

    @Override
    public void onReceive(Context context, Intent data) {
        Intent target = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        if (target != null && target.getComponent() != null) {
            queueComponent(context, target.getComponent(), Process.myUserHandle());
        }
    }

    public static void queueComponent(Context context, ComponentName component, UserHandle user) {
        try {
            long serial = UserManagerCompat.getInstance(context).getSerialNumberForUser(
                    user == null ? Process.myUserHandle() : user);
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component);
            String encoded = new JSONStringer().object().key("intent").value(intent.toUri(0))
                    .key("userHandle").value(serial).endObject().toString();
            synchronized (sLock) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
                Set<String> queue = new HashSet<>(prefs.getStringSet(APPS_TO_INSTALL, new HashSet<String>()));
                queue.add(encoded);
                prefs.edit().putStringSet(APPS_TO_INSTALL, queue).apply();
            }
        } catch (JSONException ignored) {
        }
    }

    /** The queued components in ComponentName.toString() form. */
    public static HashSet<String> getComponentFromInstallQueue(Context context) {
        HashSet<String> result = new HashSet<>();
        synchronized (sLock) {
            Set<String> queue = context.getSharedPreferences(PREFS, 0).getStringSet(APPS_TO_INSTALL, null);
            if (queue == null) {
                return result;
            }
            for (String encoded : queue) {
                try {
                    Decoder decoder = new Decoder(encoded, context, null);
                    if (decoder.launcherIntent.getComponent() != null) {
                        result.add(decoder.launcherIntent.getComponent().toString());
                    }
                } catch (JSONException | URISyntaxException ignored) {
                }
            }
        }
        return result;
    }

    /** Takes every queued entry out of the queue; gives their components as getComponentFromInstallQueue does. */
    public static HashSet<String> takeQueue(Context context) {
        synchronized (sLock) {
            HashSet<String> result = getComponentFromInstallQueue(context);
            context.getSharedPreferences(PREFS, 0).edit().remove(APPS_TO_INSTALL).apply();
            return result;
        }
    }

    /** One queue entry: the app's launch intent (the entry's user is not read back). */
    public static class Decoder {
        public final Intent launcherIntent;

        public Decoder(String encoded, Context context, UserHandle fallbackUser) throws JSONException, URISyntaxException {
            launcherIntent = Intent.parseUri(new JSONObject(encoded).getString("intent"), 0);
        }
    }
}
