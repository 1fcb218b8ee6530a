/*
 * Fills an icon choice list each time its dialog is prepared with the apps answering the intent
 * actions in CustomIconUtils.ICON_INTENTS, stored by package name and shown by label, after a
 * first system-default entry.
 */
package com.android.launcher3.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.evbedex.speakkorean.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomIconPreference extends ListPreference {

  public CustomIconPreference(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public CustomIconPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public CustomIconPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomIconPreference(Context context) {
    super(context);
  }

  @Override
  public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    final Context context = getContext();
    final PackageManager pm = context.getPackageManager();
    Map<String, CharSequence> labelMap = new HashMap<>();
    // Packages are map keys, so an app matching several intents appears once, with the label from
    // its last match.
    for (String intentString : CustomIconUtils.ICON_INTENTS) {
      final Intent intent = new Intent(intentString);
      List<ResolveInfo> activitiesList = pm.queryIntentActivities(intent,
          PackageManager.GET_META_DATA);
      for (ResolveInfo activity : activitiesList) {
        labelMap.put(activity.activityInfo.packageName, activity.loadLabel(pm));
      }
    }
    // One extra slot holds the system-default entry at index 0; the rest follow HashMap order, not
    // sorted by label.
    int numShapes = labelMap.size() + 1;
    String[] entries = new String[numShapes];
    String[] values = new String[numShapes];
    int i = 1;
    entries[0] = context.getResources().getString(R.string.icon_shape_system_default);
    values[0] = "";
    for (Map.Entry<String, CharSequence> entry : labelMap.entrySet()) {
      entries[i] = String.valueOf(entry.getValue());
      values[i] = entry.getKey();
      i++;
    }
    setEntries(entries);
    setEntryValues(values);

    // Entries are set first so the parent builds the dialog list from them.
    super.onPrepareDialogBuilder(builder);
  }
}
