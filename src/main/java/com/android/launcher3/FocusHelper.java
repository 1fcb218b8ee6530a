/*
 * Plays the system navigation sound that matches a key moving focus: left and right, and down or
 * up for the D-pad, page and home/end keys.
 */
package com.android.launcher3;

import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;

/** Sounds of keyboard focus moves. */
public class FocusHelper {

    public static void playSoundEffect(int keyCode, View v) {
        // Any other key code matches no case and plays nothing; the sound is played through the
        // view passed in.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                v.playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                v.playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_MOVE_END:
                v.playSoundEffect(SoundEffectConstants.NAVIGATION_DOWN);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_MOVE_HOME:
                v.playSoundEffect(SoundEffectConstants.NAVIGATION_UP);
                break;
        }
    }
}
