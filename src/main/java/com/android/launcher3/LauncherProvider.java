/*
 * Serves a single SQLite table of launcher items through the ContentProvider interface. The table
 * is created on first open and seeded from the package manager's launchable activities whenever it
 * is found empty. Every query, insert, update and delete goes through getDatabase, so the seeding
 * check runs before each access. URIs ending in a row id narrow the caller's selection to that row
 * via whereWithId and argsWithId. Every write notifies CONTENT_URI so that cursors returned by
 * query see the change. syncPackage works through the content resolver rather than the database,
 * keeping the rows of one package, or of all packages, in line with the installed activities.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Process;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.compat.UserManagerCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The favorites table behind {@link Favorites#CONTENT_URI}: one row per launchable app. The table is
 * filled from the package manager's MAIN/LAUNCHER activities when it is empty.
 */
public class LauncherProvider extends ContentProvider {
    /**
     * Set in onCreate; the database file itself is opened lazily by getWritableDatabase on first
     * use.
     */
    private SQLiteOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        // onCreate of the helper runs only when the database file is first created, so an existing
        // file keeps whatever schema it was built with.
        mOpenHelper = new SQLiteOpenHelper(getContext(), "launcher.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The container column defaults to -100, the same value as CONTAINER_DESKTOP, and
                // visible defaults to 0, which ShortcutInfo treats as shown.
                db.execSQL("CREATE TABLE " + Favorites.TABLE_NAME + " (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT,"
                        + " itemType INTEGER NOT NULL DEFAULT 0, container INTEGER NOT NULL DEFAULT -100,"
                        + " visible INTEGER NOT NULL DEFAULT 0, icon BLOB, profileId INTEGER NOT NULL DEFAULT 0,"
                        + " library INTEGER NOT NULL DEFAULT 0, score INTEGER NOT NULL DEFAULT 0, time INTEGER NOT NULL DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private SQLiteDatabase getDatabase() {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Rows are counted on every access, so a table emptied by deletes is refilled on the next
        // call, not only on first install.
        if (DatabaseUtils.queryNumEntries(db, Favorites.TABLE_NAME) == 0) {
            fillFromPackageManager(getContext(), db);
        }
        return db;
    }

    /** One row per launchable activity, by label; the default dialer, messages, browser and camera go to the hotseat. */
    static void fillFromPackageManager(Context context, SQLiteDatabase db) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> apps = new ArrayList<>(pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0));
        // Rows are inserted in display-label order, so on an empty table the row ids ascend
        // alphabetically by label.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        // Holds package names rather than activities, so two dock intents resolving to the same
        // app add it only once.
        HashSet<String> dock = new HashSet<>();
        Intent[] dockIntents = {new Intent(Intent.ACTION_DIAL), new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")),
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), new Intent("android.media.action.STILL_IMAGE_CAMERA")};
        for (Intent intent : dockIntents) {
            ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // A null result means no app handles that role, and that hotseat slot stays unfilled.
            if (info != null && info.activityInfo != null) {
                dock.add(info.activityInfo.packageName);
            }
        }
        // Rows are stamped with the serial of the running user, which is the value syncPackage
        // later filters on.
        long serial = UserManagerCompat.getInstance(context).getSerialNumberForUser(Process.myUserHandle());
        // One transaction makes seeding all-or-nothing: an exception before
        // setTransactionSuccessful rolls back every insert, leaving the table empty so the next
        // access tries again.
        db.beginTransaction();
        try {
            for (ResolveInfo info : apps) {
                // Using remove rather than contains sends only the first activity of a docked
                // package, in label order, to the hotseat; a package with two launcher activities
                // puts the earlier-labelled one in the hotseat and the other on the desktop.
                boolean docked = dock.remove(info.activityInfo.packageName);
                db.insert(Favorites.TABLE_NAME, null, appValues(pm, info, serial,
                        docked ? Favorites.CONTAINER_HOTSEAT : Favorites.CONTAINER_DESKTOP));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** A new row for a launchable activity. */
    private static ContentValues appValues(PackageManager pm, ResolveInfo info, long serial, int container) {
        String pkg = info.activityInfo.packageName;
        // The stored intent names the exact activity, so syncPackage can recover its ComponentName
        // by parsing the URI string back.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(pkg, info.activityInfo.name).setPackage(pkg)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        ContentValues values = new ContentValues();
        values.put(Favorites.TITLE, String.valueOf(info.loadLabel(pm)));
        values.put(Favorites.INTENT, launch.toUri(0));
        values.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_APPLICATION);
        values.put(Favorites.CONTAINER, container);
        values.put(Favorites.PROFILE_ID, serial);
        return values;
    }

    /**
     * After a package was added, removed or changed (or, with a null package, for every package as the
     * home loads): its rows follow its launchable activities now (a row per activity, at the end of
     * the desktop for a new one; labels read again; rows of activities that are gone deleted).
     */
    public static void syncPackage(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        // Keyed by component so that each table row can claim its own activity; entries still left
        // after the row scan are activities that have no row yet.
        HashMap<ComponentName, ResolveInfo> launchable = new HashMap<>();
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
            if (pkg == null || info.activityInfo.packageName.equals(pkg)) {
                launchable.put(new ComponentName(info.activityInfo.packageName, info.activityInfo.name), info);
            }
        }
        long serial = UserManagerCompat.getInstance(context).getSerialNumberForUser(Process.myUserHandle());
        ContentResolver resolver = context.getContentResolver();
        // Only rows of the current user are read; with a null pkg, every row of that user is
        // considered.
        try (Cursor c = resolver.query(Favorites.CONTENT_URI, new String[]{Favorites._ID, Favorites.INTENT, Favorites.TITLE},
                Favorites.PROFILE_ID + "=?", new String[]{String.valueOf(serial)}, null)) {
            while (c != null && c.moveToNext()) {
                ComponentName cn;
                try {
                    // Rows whose intent string cannot be parsed, or that carry no component, are
                    // left untouched.
                    cn = Intent.parseUri(c.getString(1), 0).getComponent();
                } catch (Exception e) {
                    continue;
                }
                if (cn == null || pkg != null && !cn.getPackageName().equals(pkg)) {
                    continue;
                }
                Uri row = Favorites.getContentUri(c.getLong(0));
                // Because of remove, each activity matches at most one row: a second row for the
                // same component finds nothing and is deleted, so duplicates collapse to the first
                // row the cursor returns.
                ResolveInfo info = launchable.remove(cn);
                if (info == null) {
                    resolver.delete(row, null, null);
                    continue;
                }
                String label = String.valueOf(info.loadLabel(pm));
                // A write happens only when the label has changed, which saves an update and its
                // notifyChange for each unchanged row.
                if (!label.equals(c.getString(2))) {
                    ContentValues values = new ContentValues();
                    values.put(Favorites.TITLE, label);
                    resolver.update(row, values, null, null);
                }
            }
        }
        // Whatever is still in the map had no matching row, so it is added at the desktop
        // container.
        for (ResolveInfo info : launchable.values()) {
            resolver.insert(Favorites.CONTENT_URI, appValues(pm, info, serial, Favorites.CONTAINER_DESKTOP));
        }
    }

    /**
     * For a row URI such as .../favorites/7, which has two path segments, the id test is
     * prepended: a selection of "title=?" becomes "_id=? AND (title=?)". The parentheses keep an
     * OR in the caller's selection from escaping the id test.
     */
    private static String whereWithId(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    private static String[] argsWithId(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 2) {
            return selectionArgs;
        }
        // The id becomes the first argument so that it matches the leading _id=?; for example,
        // args ["Maps"] on .../favorites/7 become ["7", "Maps"].
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, n);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = getDatabase().query(Favorites.TABLE_NAME, projection, whereWithId(uri, selection),
                argsWithId(uri, selectionArgs), null, null, sortOrder);
        // The cursor is registered on the table URI, so the notifyChange calls in insert, update
        // and delete reach it whichever URI it was queried with.
        cursor.setNotificationUri(getContext().getContentResolver(), Favorites.CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // A one-segment path such as favorites is the whole table; a two-segment path such as
        // favorites/7 is a single row.
        return "vnd.android.cursor." + (uri.getPathSegments().size() < 2 ? "dir" : "item") + "/" + Favorites.TABLE_NAME;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The URI is not consulted, so inserting through a row URI still adds a new row with its
        // own id. SQLiteDatabase.insert returns -1 on failure, which is reported as a null URI.
        long id = getDatabase().insert(Favorites.TABLE_NAME, null, values);
        getContext().getContentResolver().notifyChange(Favorites.CONTENT_URI, null);
        return id < 0 ? null : Favorites.getContentUri(id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = getDatabase().delete(Favorites.TABLE_NAME, whereWithId(uri, selection), argsWithId(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(Favorites.CONTENT_URI, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = getDatabase().update(Favorites.TABLE_NAME, values, whereWithId(uri, selection), argsWithId(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(Favorites.CONTENT_URI, null);
        return count;
    }
}
