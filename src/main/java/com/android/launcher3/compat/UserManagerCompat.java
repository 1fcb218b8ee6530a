/*
 * Wraps the system UserManager in one shared instance, so callers can list the user profiles and
 * convert between a UserHandle and its long serial number. getInstance builds that instance on its
 * first call and returns the same object on every later call; the lock on the method keeps two
 * threads from both building one.
 */
package com.android.launcher3.compat;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.List;

/** The device's user profiles and their serial numbers (the favorites' profileId). */
public class UserManagerCompat {
    private static UserManagerCompat sInstance;
    private final UserManager mUserManager;

    private UserManagerCompat(Context context) {
        mUserManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    public static synchronized UserManagerCompat getInstance(Context context) {
        if (sInstance == null) {
            // The application context is used, so the instance that lives for the whole process is
            // not built from a short-lived activity context.
            sInstance = new UserManagerCompat(context.getApplicationContext());
        }
        return sInstance;
    }

    public List<UserHandle> getUserProfiles() {
        return mUserManager.getUserProfiles();
    }

    public long getSerialNumberForUser(UserHandle user) {
        return mUserManager.getSerialNumberForUser(user);
    }

    public UserHandle getUserForSerialNumber(long serialNumber) {
        return mUserManager.getUserForSerialNumber(serialNumber);
    }
}
