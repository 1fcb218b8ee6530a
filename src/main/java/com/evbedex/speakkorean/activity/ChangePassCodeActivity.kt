/*
 * Runs the screen that sets or changes the app passcode as a small state machine over step. Step 0
 * checks the stored code, step 1 takes a new code and step 2 confirms it; only a matching
 * confirmation writes the code to preferences. onCreate decides from the intent extra whether a
 * stored code is loaded, onStart skips to step 1 when none is, and onResume picks the 4- or
 * 6-digit length. Every keypad tap goes through onClick, which builds enteredPasscode and drives
 * the dots in PassCodeView. A full entry either advances with a slide animation or shakes and
 * counts a failure, and each outcome posts a DelayedStepRunnable with code 0, 1 or 2.
 */
package com.evbedex.speakkorean.activity

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.evbedex.speakkorean.R
import com.evbedex.speakkorean.view.passcode.NumberImageView
import com.evbedex.speakkorean.view.passcode.PassCodeView
import com.evbedex.speakkorean.view.passcode.TextViewCustomFont
import util.PrefUtils
import listeners.BackClickListener
import listeners.DelayedStepRunnable
import android.app.Dialog

class ChangePassCodeActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Digits typed so far; digit taps are ignored once its length reaches passcodeLength.
     */
    var enteredPasscode: String? = ""
    /**
     * Code the entry is compared with: the stored code while verifying, then the new code copied
     * in at step 1, so step 2 must repeat it exactly.
     */
    private var savedPasscode: String? = null
    /**
     * Either 4 or 6: the options link swaps between them, and onResume derives it from the stored
     * code.
     */
    private var passcodeLength = 6
    private var optionsView: TextViewCustomFont? = null
    /**
     * Mismatches shown in the warning text; it is reset to zero whenever a step is passed.
     */
    private var failedAttempts = 0
    /**
     * 0 verifies the current code, 1 takes the new code, 2 confirms it.
     */
    private var step = 0
    private var keyboardLayout: ConstraintLayout? = null
    var passCodeView: PassCodeView? = null
    private var passcodeText: TextViewCustomFont? = null
    private var warningText: TextViewCustomFont? = null
    private var dlgProgress: Dialog? = null
    /**
     * The toolbar home arrow behaves like the system back action.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(view: View) {
        if (view is NumberImageView) {
            // A full entry takes no more digits until it is shortened with delete or cleared.
            if (enteredPasscode!!.length < passcodeLength) {
                enteredPasscode += view.getNumber()
                passCodeView!!.setFillCount(enteredPasscode!!.length)
                if (enteredPasscode!!.length == passcodeLength) {
                    // At step 1 any full entry becomes the new code, so the comparison below
                    // always succeeds at that step.
                    if (step == 1) savedPasscode = enteredPasscode
                    if (enteredPasscode == savedPasscode) {
                        // Only the confirmation persists: for example, 123456 entered at step 1
                        // and again at step 2 is stored under passcode_bar and use_passcode is set
                        // to true.
                        if (step >= 2) {
                            getApplicationContext().getSharedPreferences(
                                "PREF_SCREEN_RECORDER",
                                Context.MODE_MULTI_PROCESS
                            ).edit().also { edit ->
                                edit.putString(
                                    "passcode_bar", savedPasscode
                                )

                                edit.apply();
                            }
                            PrefUtils.putBoolean("use_passcode", this, true)
                            passCodeView!!.postDelayed(
                                DelayedStepRunnable(
                                    this,
                                    0
                                ), 168
                            )
                        } else {
                            // Moves from 0 to 1 or from 1 to 2, while the prompt and dots slide
                            // out to the left by one parent width.
                            step++
                            val mAnimation = TranslateAnimation(
                                Animation.RELATIVE_TO_PARENT,
                                0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f
                            )
                            mAnimation.setInterpolator(DecelerateInterpolator())
                            mAnimation.setDuration(268)
                            mAnimation.setAnimationListener(object : Animation.AnimationListener {
                                override fun onAnimationStart(animation: Animation) {}
                                override fun onAnimationRepeat(animation: Animation) {}
                                override fun onAnimationEnd(animation: Animation) {
                                    // The length option shows only at step 1, so the length cannot
                                    // change while verifying or confirming.
                                    optionsView!!.setVisibility(if (step > INITIAL_STATE && step != 2) View.VISIBLE else View.GONE)
                                    val mAnimation: TranslateAnimation
                                    if (step == 1) {
                                        passcodeText!!.setText(R.string.str_change_insert_new_passcode)
                                        mAnimation = TranslateAnimation(
                                            Animation.RELATIVE_TO_PARENT,
                                            1f,
                                            Animation.RELATIVE_TO_PARENT,
                                            0f,
                                            Animation.RELATIVE_TO_PARENT,
                                            0f,
                                            Animation.RELATIVE_TO_PARENT,
                                            0f
                                        )
                                        mAnimation.setInterpolator(
                                            DecelerateInterpolator()
                                        )
                                    } else {
                                        if (step == 2) passcodeText!!.setText(R.string.str_verify_passcode)
                                        // The new prompt slides back in from the right edge to its
                                        // resting place.
                                        mAnimation = TranslateAnimation(
                                            Animation.RELATIVE_TO_PARENT,
                                            1f,
                                            Animation.RELATIVE_TO_PARENT,
                                            0f,
                                            Animation.RELATIVE_TO_PARENT,
                                            0f,
                                            Animation.RELATIVE_TO_PARENT,
                                            0f
                                        )
                                        mAnimation.setInterpolator(
                                            DecelerateInterpolator()
                                        )
                                    }
                                    mAnimation.setDuration(268)
                                    passcodeText!!.startAnimation(mAnimation)
                                    passCodeView!!.startAnimation(mAnimation)
                                }
                            })
                            passcodeText!!.startAnimation(mAnimation)
                            passCodeView!!.startAnimation(mAnimation)
                            // A visible failure warning slides out with the rest and stays hidden
                            // for the next step.
                            if (warningText!!.visibility == View.VISIBLE) {
                                warningText!!.startAnimation(mAnimation)
                                warningText!!.visibility = View.GONE
                            }
                            failedAttempts = INITIAL_STATE
                            // The delay matches the 268 ms slide-out, so the follow-up runs once
                            // the old prompt has left.
                            passCodeView!!.postDelayed(
                                DelayedStepRunnable(
                                    this,
                                    1
                                ), 268
                            )
                        }
                    } else {
                        // A mismatch means a wrong current code at step 0 or a confirmation that
                        // differs at step 2; step is not changed, so the same stage is retried.
                        failedAttempts++
                        warningText!!.visibility = View.VISIBLE
                        warningText!!.text = getString(R.string.str_passcode_faied, failedAttempts)
                        // The shake is a spring on horizontal translation that starts at 0 with
                        // velocity 69. Its low damping of 0.23 makes it swing several times before
                        // settling back at 0.
                        val anim = SpringAnimation(
                            passCodeView,
                            DynamicAnimation.TRANSLATION_X
                        )
                        val springForce = SpringForce()
                        springForce.setFinalPosition(0f)
                        springForce.setDampingRatio(0.23f)
                        springForce.setStiffness(1000f)
                        anim.setSpring(springForce)
                        anim.setStartVelocity(69f)
                        anim.start()
                        passCodeView!!.postDelayed(
                            DelayedStepRunnable(
                                this,
                                2
                            ), 168
                        )
                    }
                }
            }
        } else {
            when (view.getId()) {
                // Delete drops the last digit and does nothing when the entry is empty.
                R.id.delete -> if (enteredPasscode != null && enteredPasscode!!.length > INITIAL_STATE) {
                    enteredPasscode = enteredPasscode!!.substring(0, enteredPasscode!!.length - 1)
                    passCodeView!!.setFillCount(enteredPasscode!!.length)
                }

                // Swaps the length between 6 and 4 and discards any partial entry, because digits
                // typed for one length do not carry over.
                R.id.passcode_options -> {
                    enteredPasscode = ""
                    passCodeView!!.reset()
                    if (passcodeLength == 4) {
                        passcodeLength = 6
                        passCodeView!!.setPassCodeSize(6)
                    } else {
                        passcodeLength = 4
                        passCodeView!!.setPassCodeSize(4)
                    }
                    optionsView!!.setText(buildOptionLabel())
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_passcode)
        // Resets all entry state each time the activity is created, before the intent is read.
        enteredPasscode = ""
        savedPasscode = ""
        passcodeLength = 6
        failedAttempts = INITIAL_STATE
        step = INITIAL_STATE
        keyboardLayout = findViewById<View>(R.id.keyboard_layout) as ConstraintLayout
        passCodeView = findViewById<View>(R.id.pass_code_view) as PassCodeView
        passcodeText = findViewById<View>(R.id.passcode_text) as TextViewCustomFont
        warningText = findViewById<View>(R.id.passcode_warning) as TextViewCustomFont
        val progressLayout = findViewById<View>(R.id.progress_layout) as LinearLayout
        optionsView = findViewById<View>(R.id.passcode_options) as TextViewCustomFont
        val pb = findViewById<View>(R.id.progress) as AppCompatImageView
        // A progress dialog with a transparent background and no title is only prepared here.
        dlgProgress = Dialog(this)
        dlgProgress!!.getWindow()!!.setBackgroundDrawableResource(R.color.transparent)
        dlgProgress!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dlgProgress!!.setContentView(R.layout.process_ios_dialog_layout)
        findViewById<View>(R.id.action_back).setOnClickListener(BackClickListener(this))
        val titleTextView = findViewById<TextView>(R.id.action_bar_label)
        // A true extra means an existing code is being changed, so it is loaded for step 0 to
        // check. Otherwise savedPasscode stays empty, and onStart turns that into step 1.
        if (getIntent().getBooleanExtra("change_passcode_option", false)) {
            savedPasscode = PrefUtils.getString("passcode_bar", this)
            titleTextView.setText(R.string.change_passcode)
        } else {
            savedPasscode = ""
            titleTextView.setText(R.string.set_passcode)
        }
        (findViewById<View>(R.id.action_back) as TextView).setText(R.string.str_app_lock)
    }

    override fun onResume() {
        super.onResume()
        // The confirmation (step 2) keeps the length chosen for the new code and its hidden option.
        if (step == 2) return
        // A missing stored code, or one shorter than 6, gives 4 digits: "1234" gives 4 and
        // "123456" gives 6.
        val code = PrefUtils.getString("passcode_bar", this)
        passcodeLength =
            if ((code == null || code.length < 6)) 4 else 6
        passCodeView!!.setPassCodeSize(passcodeLength)
        optionsView!!.setText(buildOptionLabel())
        // At step 0 the option is hidden, so the current code is always entered at the length
        // derived above.
        optionsView!!.setVisibility(if (step > INITIAL_STATE) View.VISIBLE else View.GONE)
    }

    override fun onStart() {
        super.onStart()
        // With no code to verify, step 0 is skipped and the new-code prompt is shown.
        if ((savedPasscode.isNullOrEmpty())) {
            step = 1
            passcodeText!!.setText(R.string.str_insert_new_passcode)
        }
        // The real display being larger than the usable area means a navigation bar is shown
        val hasNavBar = try {
            val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val realSize = Point()
            val screenSize = Point()
            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getRealMetrics(metrics)
            realSize.x = metrics.widthPixels
            realSize.y = metrics.heightPixels
            windowManager.defaultDisplay.getSize(screenSize)
            // For example, a real height of 2400 against a usable height of 2280 counts as a
            // navigation bar.
            if (realSize.y > screenSize.y || realSize.x > screenSize.x) {
                true
            } else {
                getResources().getIdentifier(
                    "config_showNavigationBar", "bool", "android"
                )
                false
            }
        } catch (throwable: Throwable) {
            true
        }
        // Pads the sides and top of the keyboard with keyboard_padding and the bottom with
        // navigation_bar_height.
        if (hasNavBar) {
            keyboardLayout!!.setPadding(
                getResources()
                    .getDimensionPixelSize(R.dimen.keyboard_padding),
                getResources().getDimensionPixelSize(R.dimen.keyboard_padding),
                getResources()
                    .getDimensionPixelSize(R.dimen.keyboard_padding),
                getResources().getDimensionPixelSize(R.dimen.navigation_bar_height)
            )
        }
    }

    /**
     * Names the length the user would switch to, not the current one: at 4 it offers 6, and at 6
     * it offers 4.
     */
    fun buildOptionLabel(): String {
        return if (passcodeLength == 4) getString(
            R.string.str_option_passcode,
            6
        ) else getString(R.string.str_option_passcode, 4)
    }

    companion object {
        /**
         * Shared zero used both as the first step and as the reset value for the failure count.
         */
        const val INITIAL_STATE = 0
    }
}
