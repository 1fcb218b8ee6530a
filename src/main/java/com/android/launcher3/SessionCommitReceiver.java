package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.os.UserHandle;

/** Asks for an app's icon to be added to the home screen. */
public class SessionCommitReceiver {

    public static void queueAppIconAddition(Context context, ComponentName component, UserHandle user) {
        InstallShortcutReceiver.queueComponent(context, component, user);
    }
}
