/*
 * Shows the theme picker as a settings screen. It hides the title, collapses the next button and
 * shows the done action. It checks the dark or light radio button from IconUtils.isNightTheme and
 * passes that same flag to ThemeDoneListener for the done action.
 */
package com.evbedex.speakkorean.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.LauncherAppState;
import com.evbedex.speakkorean.R;

import base.BaseActivity;

import util.IconUtils;

import listeners.BackClickListener;
import listeners.ThemeDoneListener;

public final class ThemeSetting extends BaseActivity {
   public LauncherAppState launcherAppState;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_theme_setting);
      this.findViewById(R.id.select_theme_title).setAlpha(0.0F);
      this.findViewById(R.id.action_done).setVisibility(View.VISIBLE);
      View nextButton = this.findViewById(R.id.next_theme_btn);
      nextButton.setAlpha(0.0F);
      ViewGroup.LayoutParams params = nextButton.getLayoutParams();
      // Height 0 as well as alpha 0, so the hidden next button also takes no space in the layout.
      params.height = 0;
      nextButton.setLayoutParams(params);
      boolean nightTheme = IconUtils.isNightTheme(this);
      ((android.widget.RadioButton) this.findViewById(nightTheme ? R.id.theme_dark : R.id.theme_light)).setChecked(true);
      this.launcherAppState = LauncherAppState.getInstance(this);
      // The listener gets the night flag in effect when the screen opened, not the radio button's
      // later choice.
      this.findViewById(R.id.action_done).setOnClickListener(new ThemeDoneListener(this, nightTheme));
      this.findViewById(R.id.action_back).setOnClickListener(new BackClickListener(this));
   }
}
