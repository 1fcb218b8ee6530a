/*
 * Shows the apps chosen for locking together with the passcode toggle. onCreate finds the views,
 * builds the adapter over the shared apps list and starts LoadAppsTask. That task reads launcher
 * favorites on a background thread and keeps application rows whose package/profile key is in the
 * set from IconMapLoader.loadLockedKeys. It sorts them with AppNameComparator, then swaps them
 * into apps on the UI thread. The "use_passcode" preference drives updatePasscodeState, which
 * shows or hides the list and add button and syncs the switch. The buttons start
 * ChangePassCodeActivity (request 11) or ListAppsActivity (request 1213), and onActivityResult
 * then either refreshes the passcode views or reloads the list.
 */
package com.evbedex.speakkorean.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.text.StringsKt;

import com.android.launcher3.IconCache;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.graphics.LauncherIcons;
import com.android.launcher3.util.ComponentKey;
import com.evbedex.speakkorean.R;
import com.evbedex.speakkorean.view.CustomLinearLayoutManager;
import com.evbedex.speakkorean.view.SwitchIOS;
import com.evbedex.speakkorean.view.passcode.PassCodeScreen;

import base.BaseActivity;

import util.AdLoader;
import util.IconMapLoader;
import util.IconUtils;
import util.PrefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.AppEntry;
import dialog.LoadingDialog;
import kotlin.jvm.internal.Intrinsics;
import listeners.BackClickListener;
import listeners.DismissListener;

public final class LockAppsActivity extends BaseActivity implements View.OnClickListener {
   /**
    * Rows shown by the adapter, which holds this same list object. It is changed only in
    * onPostExecute on the UI thread, followed by notifyDataSetChanged.
    */
   public final ArrayList<AppEntry> apps = new ArrayList();
   public ExecutorService executor;
   public AppsAdapter adapter;
   public RecyclerView appList;
   public View addButton;
   public View changePasscodeButton;
   public SwitchIOS passcodeSwitch;
   /**
    * Overlay that asks for the saved passcode before the lock is turned off; onBackPressed
    * dismisses it while it is visible.
    */
   public PassCodeScreen passCodeScreen;
   /**
    * Dialog stored by the most recent LoadAppsTask.onPreExecute; dismissed in onPostExecute or
    * onDestroy.
    */
   public LoadingDialog progressDialog;
   /**
    * Read by LoadAppsTask on its background thread for the icon cache, so onCreate sets it before
    * starting the first load.
    */
   public LauncherAppState launcherAppState;

   @Override
   public void onBackPressed() {
      // Back closes a visible passcode screen first instead of leaving
      // the activity.
      if (this.passCodeScreen != null) {
         PassCodeScreen screen = this.passCodeScreen;
         Intrinsics.checkNotNull(screen);
         if (screen.getVisibility() == View.VISIBLE) {
            screen = this.passCodeScreen;
            Intrinsics.checkNotNull(screen);
            screen.dismiss();
            return;
         }
      }

      super.onBackPressed();
   }

   @Override
   public void onClick(View v) {
      Intrinsics.checkNotNullParameter(v, "v");
      // The turn_on view and the switch share one path, and both toggle use_passcode.
      switch(v.getId()) {
      case R.id.turn_on:
      case R.id.switchPasscode:
         this.updatePasscodeState();
         // setIntent stores this intent as the activity's own, so the getIntent calls below return
         // it for the extra and for the launch.
         this.setIntent(new Intent(this, ChangePassCodeActivity.class));
         // turnOn is the requested state, the opposite of the stored flag. Turning it on opens
         // ChangePassCodeActivity under request 11, and onActivityResult refreshes the state when
         // it returns.
         final boolean turnOn = !PrefUtils.getBoolean(this, "use_passcode");
         if (turnOn) {
            this.getIntent().putExtra("change_passcode_option", false);
            this.startActivityForResult(this.getIntent(), 11);

            // The ad is shown after the passcode activity has been started; an exception from it
            // is only printed and the return is still reached.
            try {
               AdLoader.showFullScreenAds(this);
            } catch (Exception e) {
               e.printStackTrace();
            }

            return;
         }

         // Writes the requested state and refreshes the views. Example: with use_passcode true,
         // turnOn is false, so this stores false, which hides the list and add button and unchecks
         // the switch.
         final Runnable runnable = new Runnable() {
            @Override
            public final void run() {
               PrefUtils.putBoolean("use_passcode", LockAppsActivity.this, turnOn);
               LockAppsActivity.this.updatePasscodeState();
            }
         };
         Intrinsics.checkNotNullParameter(runnable, "runnable");
         PassCodeScreen screen = this.passCodeScreen;
         Intrinsics.checkNotNull(screen);
         // The passcode screen receives the runnable. When the screen is shown below, this method
         // does not run the runnable itself.
         screen.setRunnable(runnable);
         screen = this.passCodeScreen;
         Intrinsics.checkNotNull(screen);
         // Starting fully transparent lets the animation below fade the screen in.
         screen.setAlpha(0.0F);
         screen = this.passCodeScreen;
         Intrinsics.checkNotNull(screen);
         // Moves the overlay to the top of its parent's drawing order so it covers the list and
         // buttons.
         screen.bringToFront();
         // With no stored passcode the screen is not shown, and the runnable runs at once at the
         // end of this case.
         String savedPassCode = PrefUtils.getString("passcode_bar", this);
         screen = this.passCodeScreen;
         Intrinsics.checkNotNull(screen);
         screen.setDismissListener(new DismissListener(this));
         screen = this.passCodeScreen;
         // passCodeScreen was already checked non-null above, so this branch depends only on
         // savedPassCode.
         if (screen != null && savedPassCode != null) {
            screen = this.passCodeScreen;
            Intrinsics.checkNotNull(screen);
            ViewPropertyAnimator animator = null;
            // If the screen is already visible, no second prompt is set up and the flag is turned
            // off directly.
            if (screen.getVisibility() != View.VISIBLE) {
               screen = this.passCodeScreen;
               Intrinsics.checkNotNull(screen);
               screen.setVisibility(View.VISIBLE);
               screen = this.passCodeScreen;
               Intrinsics.checkNotNull(screen);
               screen.setPassCodeSaved(savedPassCode);
               screen = this.passCodeScreen;
               Intrinsics.checkNotNull(screen);
               // Both fades last 368 ms with an accelerating curve. The add button's alpha is set
               // back to 1 by updatePasscodeState when the flag is on.
               animator = screen.animate().alpha(1.0F).setDuration(368L).setInterpolator(new AccelerateInterpolator());
               View addButtonView = this.addButton;
               Intrinsics.checkNotNull(addButtonView);
               addButtonView.animate().alpha(0.0F).setDuration(368L).setInterpolator(new AccelerateInterpolator()).start();
            } else {
               runnable.run();
            }

            if (animator != null) {
               animator.start();
               return;
            }

            return;
         }

         runnable.run();
         return;
      case R.id.change_passcode:
         // Same launch as turning the passcode on, but the extra is true; the result also comes
         // back under request 11.
         this.setIntent(new Intent(this, ChangePassCodeActivity.class));
         this.getIntent().putExtra("change_passcode_option", true);
         this.startActivityForResult(this.getIntent(), 11);

         try {
            AdLoader.showFullScreenAds(this);
         } catch (Exception e) {
            e.printStackTrace();
         }

         return;
      case R.id.btn_add:
         // 1213 is not 11, so a RESULT_OK result from this activity reloads the list through
         // LoadAppsTask.
         this.startActivityForResult(new Intent(this, ListAppsActivity.class), 1213);

         try {
            AdLoader.showFullScreenAds(this);
            return;
         } catch (Exception e) {
            e.printStackTrace();
            return;
         }
      default:
      }
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(R.layout.activity_lock_apps);
      this.appList = this.findViewById(R.id.list_apps);
      RecyclerView list = this.appList;
      if (list != null) {
         // Vertical and not reversed. The null checks here do not carry over: updatePasscodeState
         // at the end of onCreate needs appList to be non-null.
         list.setLayoutManager(new CustomLinearLayoutManager(this, RecyclerView.VERTICAL, false));
      }

      // The adapter keeps a reference to apps, not a copy, so LoadAppsTask updates the rows by
      // changing apps in place.
      this.adapter = new AppsAdapter(this.apps);
      list = this.appList;
      if (list != null) {
         list.setAdapter(this.adapter);
      }

      this.executor = Executors.newSingleThreadExecutor();
      // Creates the shared AdLoader once, before any click can call showFullScreenAds.
      if (AdLoader.instance == null) {
         AdLoader.instance = new AdLoader(this);
      }

      AdLoader adLoader = AdLoader.instance;
      this.launcherAppState = LauncherAppState.getInstance(this);
      (new LoadAppsTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      this.findViewById(R.id.action_back).setOnClickListener(new BackClickListener(this));
      ((TextView)this.findViewById(R.id.action_bar_label)).setText(R.string.str_app_lock);
      Context appContext = this.getApplicationContext();
      // prefsName is non-empty, so fileName is "app" and the package-name fallback is not taken.
      // extraPrefs is empty, so that same "app" file is read.
      CharSequence prefsName = "app";
      String fileName;
      if (!TextUtils.isEmpty(prefsName)) {
         fileName = prefsName.toString();
      } else {
         fileName = appContext.getPackageName() + "_preferences";
      }

      SharedPreferences prefs = appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
      SharedPreferences[] extraPrefs = new SharedPreferences[0];
      prefs = extraPrefs.length > 0 ? extraPrefs[0] : prefs;
      // The first-start key defaults to true, so the toast also shows when the key was never
      // written.
      if (prefs.getBoolean(appContext.getString(R.string.pref_key__first_start), true)) {
         Toast.makeText(this, R.string.please_start_launcher, Toast.LENGTH_SHORT).show();
      }

      this.addButton = this.findViewById(R.id.btn_add);
      View button = this.addButton;
      if (button != null) {
         button.setOnClickListener(this);
      }

      this.changePasscodeButton = this.findViewById(R.id.change_passcode);
      this.passcodeSwitch = this.findViewById(R.id.switchPasscode);
      button = this.passcodeSwitch;
      if (button != null) {
         button.setOnClickListener(this);
      }

      this.passCodeScreen = this.findViewById(R.id.passCodeView);
      this.findViewById(R.id.passcode_content).setBackgroundColor(this.getResources().getColor(R.color.ios_white_background));
      // Must come after the lookups above. It dereferences appList, addButton, passcodeSwitch and
      // changePasscodeButton through Intrinsics.checkNotNull.
      this.updatePasscodeState();
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Request 11 refreshes the passcode views whatever the result code. Any other request
      // reloads the list only on RESULT_OK, as with 1213 from ListAppsActivity.
      if (requestCode == 11) {
         this.updatePasscodeState();
      } else if (resultCode == RESULT_OK) {
         (new LoadAppsTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      }

   }

   @Override
   public void onDestroy() {
      super.onDestroy();

      // A load still in progress when the activity ends may leave its dialog showing. An exception
      // while dismissing it is ignored.
      try {
         if (this.progressDialog != null) {
            LoadingDialog dialog = this.progressDialog;
            Intrinsics.checkNotNull(dialog);
            if (dialog.isShowing()) {
               dialog = this.progressDialog;
               Intrinsics.checkNotNull(dialog);
               dialog.dismiss();
            }
         }
      } catch (Exception e) {
      }

   }

   @Override
   public void onNewIntent(Intent intent) {
      Intrinsics.checkNotNullParameter(intent, "intent");
      super.onNewIntent(intent);
      (new LoadAppsTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
   }

   public final void setAddBtn(View view) {
      this.addButton = view;
   }

   public final void setChangePasscode(View view) {
      this.changePasscodeButton = view;
   }

   /**
    * Mirrors the use_passcode flag into the views. When it is on, the list and add button show and
    * the change-passcode row is enabled; when it is off, both are GONE and the row is disabled.
    * Every view it touches must already be found, so calling it before onCreate's lookups throws.
    */
   public final void updatePasscodeState() {
      boolean passcodeState = PrefUtils.getBoolean(this, "use_passcode");
      TextView textView = this.findViewById(R.id.change_passcode_text);
      Resources res = this.getResources();
      if (passcodeState) {
         textView.setTextColor(res.getColor(R.color.color_black_base));
         ViewGroup listGroup = this.appList;
         Intrinsics.checkNotNull(listGroup);
         listGroup.setVisibility(View.VISIBLE);
         View button = this.addButton;
         Intrinsics.checkNotNull(button);
         button.setVisibility(View.VISIBLE);
         button = this.addButton;
         Intrinsics.checkNotNull(button);
         // Resets the alpha that onClick fades to 0 when the passcode screen appears.
         button.setAlpha(1.0F);
      } else {
         textView.setTextColor(res.getColor(R.color.main_arrow_color));
         ViewGroup listGroup = this.appList;
         Intrinsics.checkNotNull(listGroup);
         // GONE rather than INVISIBLE, so the hidden list and button take no space.
         listGroup.setVisibility(View.GONE);
         View button = this.addButton;
         Intrinsics.checkNotNull(button);
         button.setVisibility(View.GONE);
      }

      SwitchIOS switchView = this.passcodeSwitch;
      Intrinsics.checkNotNull(switchView);
      // The switch always ends up showing the stored flag, so a tap that did not change the
      // preference snaps back.
      switchView.setChecked(passcodeState);
      View changeView = this.changePasscodeButton;
      Intrinsics.checkNotNull(changeView);
      changeView.setEnabled(passcodeState);
   }

   /**
    * Binds each AppEntry in the shared list to a row with its icon, title and a switch.
    */
   public final class AppsAdapter extends RecyclerView.Adapter {
      public ArrayList<AppEntry> items;

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         Intrinsics.checkNotNullParameter(parent, "parent");
         // Inflated against parent without attaching it, so the row gets the RecyclerView's layout
         // params.
         View view = LayoutInflater.from(LockAppsActivity.this).inflate(R.layout.lock_app_item_layout, parent, false);
         Intrinsics.checkNotNullExpressionValue(view, "from(\n                  \u2026item_layout, null, false)");
         return new AppViewHolder(view);
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         AppViewHolder appHolder = (AppViewHolder)holder;
         Intrinsics.checkNotNullParameter(appHolder, "holder");
         Object item = this.items.get(position);
         Intrinsics.checkNotNullExpressionValue(item, "mList[position]");
         AppEntry entry = (AppEntry)item;
         // entry.icon is a Bitmap. Wrapping it with the activity's resources gives the drawable
         // the display's density.
         appHolder.iconView.setImageDrawable(new BitmapDrawable(LockAppsActivity.this.getResources(), entry.icon));
         appHolder.titleView.setText(entry.title);
         View blank;
         int visibility;
         // Only the last row shows the trailing blank space.
         if (position == this.items.size() - 1) {
            blank = appHolder.blankView;
            visibility = View.VISIBLE;
         } else {
            blank = appHolder.blankView;
            visibility = View.GONE;
         }

         blank.setVisibility(visibility);
         // New click and switch listeners are created on every bind. The switch listener gets the
         // row's position at bind time and this adapter.
         appHolder.itemView.setOnClickListener(new AppItemClickListener());
         appHolder.switchView.setStatusResult(new SwitchStatusListener(LockAppsActivity.this, position, this));
         // Checked on every bind, so a recycled row always ends up with the switch on.
         appHolder.switchView.setChecked(true);
      }

      @Override
      public int getItemCount() {
         return this.items.size();
      }

      public AppsAdapter(ArrayList<AppEntry> items) {
         super();
         // Throws on a null list; the list is kept by reference.
         Intrinsics.checkNotNullParameter(items, "mList");
         this.items = items;
      }

      /**
       * Finds the row's four views once per holder; each lookup throws if the layout lacks that
       * id.
       */
      public final class AppViewHolder extends RecyclerView.ViewHolder {
         public TextView titleView;
         public ImageView iconView;
         public SwitchIOS switchView;
         public View blankView;

         public AppViewHolder(View view) {
            super(view);
            View found = view.findViewById(R.id.name);
            Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.name)");
            this.titleView = (TextView)found;
            found = view.findViewById(R.id.image);
            Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.image)");
            this.iconView = (ImageView)found;
            found = view.findViewById(R.id.switchCompat);
            Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.switchCompat)");
            this.switchView = (SwitchIOS)found;
            // The switch starts checked, and onBindViewHolder checks it again on each bind.
            this.switchView.setChecked(true);
            found = view.findViewById(R.id.blank_view);
            Intrinsics.checkNotNullExpressionValue(found, "view.findViewById(R.id.blank_view)");
            this.blankView = found;
         }
      }
   }

   /**
    * Reads launcher favorites on a background thread into its own loadedApps. The activity's list
    * is replaced only in onPostExecute. If the query fails, loadedApps stays empty and the shown
    * list is cleared.
    */
   public final class LoadAppsTask extends AsyncTask<Object, Object, Object> {
      public final ArrayList<AppEntry> loadedApps = new ArrayList();

      @Override
      public Object doInBackground(Object[] objects) {
         Intrinsics.checkNotNullParameter(objects, "objects");
         // The shared cache is cleared while loading and restored afterwards.
         HashMap<Integer, Integer> savedIconCache = IconUtils.cache;
         IconUtils.cache = (HashMap<Integer, Integer>)null;
         Cursor cursor = null;
         UserManagerCompat userManager = UserManagerCompat.getInstance(LockAppsActivity.this);
         // Maps each user profile's serial number to its handle, so a row's profileId can be
         // turned into the UserHandle that ComponentKey needs.
         LongSparseArray users = new LongSparseArray();
         Iterator profiles = userManager.getUserProfiles().iterator();

         while(profiles.hasNext()) {
            Object profile = profiles.next();
            Intrinsics.checkNotNullExpressionValue(profile, "mUserManager.userProfiles");
            UserHandle handle = (UserHandle)profile;
            long serial = userManager.getSerialNumberForUser(handle);
            users.put(serial, handle);
         }

         try {
            // Reads all columns and all rows of the launcher favorites table with no filter or
            // order; the sorting happens in memory below.
            cursor = LockAppsActivity.this.getContentResolver().query(LauncherSettings.Favorites.CONTENT_URI, (String[])null, (String)null, (String[])null, (String)null);
            PackageManager manager = LockAppsActivity.this.getPackageManager();
            // Set of package/profile keys that decides which favorites are listed.
            HashSet<String> keySet = IconMapLoader.loadLockedKeys(LockAppsActivity.this);
            if (cursor != null) {
               while(cursor.moveToNext()) {
                  try {
                     AppEntry app = new AppEntry();
                     // Rows of other item types are read but skipped.
                     if (cursor.getInt(cursor.getColumnIndexOrThrow("itemType")) == LauncherSettings.Favorites.ITEM_TYPE_APPLICATION) {
                        int visible = cursor.getInt(cursor.getColumnIndexOrThrow("visible"));
                        byte[] icon = cursor.getBlob(cursor.getColumnIndexOrThrow("icon"));
                        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                        // profileId is read as an int and widened, then matched against the
                        // profile serial numbers collected above.
                        long userId = (long)cursor.getInt(cursor.getColumnIndexOrThrow("profileId"));
                        // A null or empty title becomes "", and any other title is trimmed. The
                        // icon cache title may replace it below.
                        app.title = TextUtils.isEmpty(title) ? "" : Utilities.trim(title);
                        app.userId = userId;
                        String intentUri = cursor.getString(cursor.getColumnIndexOrThrow("intent"));
                        if (intentUri != null) {
                           // parseUri throws on a malformed URI; only this row is then left out.
                           app.intent = Intent.parseUri(intentUri, 0);
                        }

                        Intent appIntent;
                        if (app.intent != null) {
                           appIntent = app.intent;
                           if (appIntent.getComponent() != null) {
                              appIntent = app.intent;
                              Intrinsics.checkNotNull(appIntent);
                              ComponentName component = appIntent.getComponent();
                              Intrinsics.checkNotNull(component);
                              // Only favorites that have a component and whose package/profile key
                              // is in the loaded set go on.
                              if (component.getPackageName() != null && app.getPackageName() != null && keySet.contains(IconMapLoader.makeKey(app.getPackageName(), userId))) {
                                 Intent componentIntent = app.intent;
                                 Intrinsics.checkNotNull(componentIntent);
                                 ComponentName componentName = componentIntent.getComponent();
                                 Object user = users.get(userId);
                                 // users.get returns null when the row's profileId matched none of
                                 // the collected profiles.
                                 ComponentKey key = new ComponentKey(componentName, (UserHandle)user);
                                 IconCache.CacheEntry entry = new IconCache.CacheEntry();
                                 LauncherAppState appState = LockAppsActivity.this.launcherAppState;
                                 Intrinsics.checkNotNull(appState);
                                 // A hit in the launcher's icon cache database supplies the icon
                                 // and, when it is non-empty, the title.
                                 if (appState.mIconCache.getEntryFromDB(key, entry, false)) {
                                    if (entry.icon != null) {
                                       app.icon = entry.icon;
                                    }

                                    if (!TextUtils.isEmpty(entry.title)) {
                                       app.title = entry.title;
                                    }
                                 }

                                 // Icon fallbacks, in order: the row's stored icon blob, then an
                                 // icon found from the intent through IconUtils, then the package
                                 // manager's application icon. When a blob exists, only the blob
                                 // is tried.
                                 if (app.icon == null) {
                                    if (icon != null) {
                                       try {
                                          // If decoding or conversion throws, app.icon stays null
                                          // and the icon check below drops the row.
                                          Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                                          app.icon = LauncherIcons.createIconBitmap(bitmap, LockAppsActivity.this);
                                       } catch (Exception e) {
                                       }
                                    } else if (app.intent != null) {
                                       Intent intent = app.intent;
                                       boolean systemApp = Utilities.isSystemApp(LockAppsActivity.this.getBaseContext(), intent);
                                       Drawable componentIcon;
                                       // Only an intent that names a package gets the IconUtils
                                       // lookup; otherwise componentIcon starts null and the
                                       // package manager is asked.
                                       if (intent.getPackage() != null) {
                                          if (systemApp) {
                                             ComponentName intentComponent = intent.getComponent();
                                             String intentPackage = intent.getPackage();
                                             Intrinsics.checkNotNull(intentPackage);
                                             String packageName;
                                             // For a system app whose package starts with
                                             // com.android.contacts and has a component, the full
                                             // component string is passed instead of the package
                                             // name.
                                             if (StringsKt.startsWith(intentPackage, "com.android.contacts", false) && intentComponent != null) {
                                                packageName = intentComponent.toString();
                                             } else {
                                                packageName = intent.getPackage();
                                             }

                                             Intrinsics.checkNotNull(packageName);
                                             Intrinsics.checkNotNullExpressionValue(packageName, "if (intent?.getPackage()\u2026se intent?.getPackage()!!");
                                             Context context = LockAppsActivity.this.getBaseContext();
                                             Intrinsics.checkNotNullExpressionValue(context, "baseContext");
                                             componentIcon = IconUtils.getAppIconForComponent(packageName, context, intentComponent);
                                          } else {
                                             String packageName = intent.getPackage();
                                             Intrinsics.checkNotNull(packageName);
                                             componentIcon = IconUtils.getAppIcon(packageName, LockAppsActivity.this.getBaseContext());
                                          }
                                       } else {
                                          componentIcon = null;
                                       }

                                       if (componentIcon == null) {
                                          // The component's package when the intent names none.
                                          String packageName = intent.getPackage() != null ? intent.getPackage() : component.getPackageName();
                                          Intrinsics.checkNotNull(packageName);
                                          // Throws NameNotFoundException for an uninstalled package,
                                          // which leaves only this row out.
                                          componentIcon = manager.getApplicationIcon(packageName);
                                       }

                                       if (componentIcon != null) {
                                          // Turns the drawable into a launcher icon bitmap at
                                          // scale 1.0.
                                          app.icon = LauncherIcons.createIconBitmap(componentIcon, LockAppsActivity.this.getBaseContext(), 1.0F);
                                       }
                                    }
                                 }

                                 // Only rows with an icon, a component and visible equal to 0 are
                                 // collected; the rest are dropped silently.
                                 if (app.icon != null && app.intent != null) {
                                    Intent addedIntent = app.intent;
                                    Intrinsics.checkNotNull(addedIntent);
                                    if (addedIntent.getComponent() != null && visible == 0) {
                                       this.loadedApps.add(app);
                                    }
                                 }
                              }
                           }
                        }
                     }
                  } catch (Exception rowError) {
                     // A row that cannot be read is left out; the load goes on with the next one.
                  }
               }
            }

            // Skipped only if the query itself failed; a row that threw is left out above.
            Collections.sort(this.loadedApps, new AppNameComparator());
         } catch (Exception e) {
         } finally {
            if (cursor != null) {
               cursor.close();
            }

            // A load that overlapped another one saved null: it leaves the cache that the
            // other one puts back.
            if (savedIconCache != null) {
               IconUtils.cache = savedIconCache;
            }
         }

         // The result is handed over through loadedApps, not through the return value.
         return null;
      }

      @Override
      public void onPostExecute(Object o) {
         super.onPostExecute(o);
         // Runs on the UI thread: the shared list is replaced in place, then every row is rebound.
         LockAppsActivity.this.apps.clear();
         LockAppsActivity.this.apps.addAll(this.loadedApps);
         RecyclerView.Adapter listAdapter = LockAppsActivity.this.adapter;
         Intrinsics.checkNotNull(listAdapter);
         listAdapter.notifyDataSetChanged();

         try {
            // Dismisses whichever dialog is stored now; exceptions while dismissing are ignored.
            if (LockAppsActivity.this.progressDialog != null) {
               LoadingDialog dialog = LockAppsActivity.this.progressDialog;
               Intrinsics.checkNotNull(dialog);
               if (dialog.isShowing()) {
                  dialog = LockAppsActivity.this.progressDialog;
                  Intrinsics.checkNotNull(dialog);
                  dialog.dismiss();
               }
            }
         } catch (Exception e) {
         }

      }

      @Override
      public void onPreExecute() {
         super.onPreExecute();
         // No dialog is shown while the activity is finishing, so progressDialog then keeps
         // whatever it held before.
         if (!LockAppsActivity.this.isFinishing()) {
            LoadingDialog dialog = new LoadingDialog(LockAppsActivity.this);
            dialog.setStyle(1);
            dialog.animationSpeed = 2;
            dialog.setDimAmount(0.35F);
            dialog.show();
            LockAppsActivity.this.progressDialog = dialog;
         }

      }
   }
}
