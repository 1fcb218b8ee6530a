/*
 * Shows a help overlay built from a guide layout, with an OK button wired to BackClickListener and
 * a touch listener set on the whole view. Hiding it makes it GONE and saves a false "ShowTutorial"
 * flag in LauncherStatusChecker's shared preferences; hide just forwards to hideTutorial.
 */
package com.evbedex.speakkorean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.android.launcher3.InsettableFrameLayout;
import com.evbedex.speakkorean.MyApplication;
import com.evbedex.speakkorean.R;

import util.LauncherStatusChecker;

import listeners.ConsumeTouchListener;

import click.BackClickListener;

public final class HelpView extends InsettableFrameLayout {

  public HelpView(final Context context, final AttributeSet attributeSet) {
    super(context, attributeSet);
    LayoutInflater.from(getContext()).inflate(R.layout.layout_guidline, this, true);
    setOnTouchListener(ConsumeTouchListener.INSTANCE);
    final View btnOk = findViewById(R.id.btnGuideOk);
    btnOk.setOnClickListener(new BackClickListener(this));
  }

  public void hide() {
    hideTutorial();
  }

  public void hideTutorial() {
    setVisibility(View.GONE);
    final LauncherStatusChecker launcherStatusChecker;
    // Falls back to the application instance for the checker when the view has no context.
    if (getContext() == null) {
      launcherStatusChecker = new LauncherStatusChecker(MyApplication.instance);
    } else {
      launcherStatusChecker = new LauncherStatusChecker(getContext());
    }
    // apply() writes the flag in the background, so the UI thread does not wait on storage.
    launcherStatusChecker.prefs.edit().putBoolean("ShowTutorial", false).apply();
  }
}
