/*
 * Shows a numeric pass code pad, checks the typed digits against a saved code, and fades itself
 * out when they match. Digits from the ten NumberImageView buttons are added to enteredPassCode,
 * and PassCodeView shows its length as filled dots. The delete/cancel label removes the last
 * digit, or dismisses the screen when nothing has been typed. setPassCodeSaved must run before
 * input, because it sets the expected length and clears all state. On a wrong code the lock icon
 * and the dots shake on a spring, the device vibrates and the input clears shortly afterwards; on
 * a match, dismiss() starts the fade and then completionRunnable runs.
 */
package com.evbedex.speakkorean.view.passcode

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.android.launcher3.InsettableFrameLayout
import com.evbedex.speakkorean.R

class PassCodeScreen(context: Context?, attrs: AttributeSet?) : InsettableFrameLayout(context, attrs),
    View.OnClickListener, View.OnTouchListener {
    var logTag = "PassCodeScreen"
    /**
     * Default expected length, kept only until setPassCodeSaved replaces it with the saved code's
     * length.
     */
    var passCodeLength = 6
    /**
     * In this class the main-looper handler only carries the delayed clear after a wrong code, so
     * removeCallbacksAndMessages(null) on it cancels just those clears, not the view's own
     * postDelayed.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Digits typed so far, kept as text; its length drives the dot fill count and never goes past
     * passCodeLength.
     */
    var enteredPassCode = ""
    var savedPassCode = ""
    var vibrator: Vibrator

    var button0: NumberImageView
    var button1: NumberImageView
    var button2: NumberImageView
    var button3: NumberImageView
    var button4: NumberImageView
    var button5: NumberImageView
    var button6: NumberImageView
    var button7: NumberImageView
    var button8: NumberImageView
    var button9: NumberImageView
    var lockIcon: AppCompatImageView
    var deleteCancel: TextViewCustomFont
    var passCodeView: PassCodeView

    private var completionRunnable: Runnable? = null
    var wrongPassListener: OnWrongPassListener? = null
    var dismissListener: OnClickListener? = null

    var dismissAnimation = AlphaAnimation(1.0f, 0.0f)

    var springForce = SpringForce()

    init {
        // Any failure during this cleanup is swallowed, so inflation below still runs.
        try {
            // Remove existing children and detach from any previous parent.
            removeAllViews()
            if (parent != null) {
                (parent as ViewGroup).removeView(this)
            }
        } catch (t: Throwable) {
            // Ignored.
        }
        //Set content view
        LayoutInflater.from(context).inflate(R.layout.pass_code_view, this, true)

        // Each digit button sends clicks to onClick, which reads its number; the shared onTouch
        // returns false, so those clicks still fire.
        button0 = findViewById<View>(R.id.button_0) as NumberImageView
        button0.setOnClickListener(this)
        button0.setOnTouchListener(this)

        button1 = findViewById<View>(R.id.button_1) as NumberImageView
        button1.setOnClickListener(this)
        button1.setOnTouchListener(this)

        button2 = findViewById<View>(R.id.button_2) as NumberImageView
        button2.setOnClickListener(this)
        button2.setOnTouchListener(this)

        button3 = findViewById<View>(R.id.button_3) as NumberImageView
        button3.setOnClickListener(this)
        button3.setOnTouchListener(this)

        button4 = findViewById<View>(R.id.button_4) as NumberImageView
        button4.setOnClickListener(this)
        button4.setOnTouchListener(this)

        button5 = findViewById<View>(R.id.button_5) as NumberImageView
        button5.setOnClickListener(this)
        button5.setOnTouchListener(this)

        button6 = findViewById<View>(R.id.button_6) as NumberImageView
        button6.setOnClickListener(this)
        button6.setOnTouchListener(this)

        button7 = findViewById<View>(R.id.button_7) as NumberImageView
        button7.setOnClickListener(this)
        button7.setOnTouchListener(this)

        button8 = findViewById<View>(R.id.button_8) as NumberImageView
        button8.setOnClickListener(this)
        button8.setOnTouchListener(this)

        button9 = findViewById<View>(R.id.button_9) as NumberImageView
        button9.setOnClickListener(this)
        button9.setOnTouchListener(this)

        lockIcon = findViewById<View>(R.id.icon_lock) as AppCompatImageView

        passCodeView = findViewById<View>(R.id.pass_code_view) as PassCodeView

        deleteCancel = findViewById<View>(R.id.delete_cancel) as TextViewCustomFont
        // Only a click listener here; its label reads cancel while nothing is typed and delete
        // once a digit is in.
        deleteCancel.setOnClickListener(this)

        // 286 ms fade from fully opaque to transparent; the listener finishes hiding the screen
        // when it ends.
        dismissAnimation.apply {
            duration = 286L
            interpolator = AccelerateInterpolator()
            setAnimationListener(DismissAnimationListener())
        }

        // The spring settles at translation 0, and a damping ratio of 0.23 is well under 1, so the
        // view swings past 0 several times, which gives the shake; stiffness 1000 keeps it short.
        springForce.setFinalPosition(0.0f)
        springForce.setDampingRatio(0.23f)
        springForce.setStiffness(1000.0f)

        // Consume touches so they do not reach the views behind the screen.
        setOnTouchListener { _, _ -> true }

        vibrator = getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    /**
     * Resets the delete button text, the pass code dots and the entered pass code.
     */
    inner class ClearInputRunnable : Runnable {
        /**
         * Posted after a match, so the dots stay filled while most of the 286 ms fade plays, then
         * clear at 268 ms.
         */
        override fun run() {
            deleteCancel.setText(R.string.nnf_list_cancel)
            passCodeView.reset()

            enteredPassCode = ""
        }
    }

    /**
     * The saved code's length becomes both the expected entry length and the dot count; for
     * example "1234" gives four dots and a check after the fourth digit, and an empty string gives
     * length 0, so the length check in onClick rejects every digit.
     */
    fun setPassCodeSaved(savedPassCode: String) {
        this.savedPassCode = savedPassCode
        passCodeLength = this.savedPassCode.length

        //Set pass code view size.
        passCodeView.setPassCodeSize(passCodeLength)

        deleteCancel.setText(R.string.nnf_list_cancel)

        passCodeView.reset()
        enteredPassCode = ""
    }

    /**
     * Handles two paths: digit buttons append and check input, and the delete/cancel label removes
     * a digit or dismisses.
     */
    override fun onClick(view: View) {
        // Handle number clicks
        if (view is NumberImageView) {
            if (passCodeView.fadeAnimator.isRunning) {
                // Ignore number input while the pass code dots are animating.
                return
            }

            //Number is clicked.
            if (enteredPassCode.length < passCodeLength) {
                deleteCancel.setText(R.string.delete)

                // The button's number is added as text; for example "12" plus 3 becomes "123".
                enteredPassCode += view.number

                //Set fill count pass code view.
                passCodeView.setFillCount(enteredPassCode.length)
                if (enteredPassCode.length == passCodeLength) {
                    Log.d("tester", "z :" + enteredPassCode.length + " A:" + savedPassCode.length)
                    if (enteredPassCode == savedPassCode) {
                        // dismiss starts the fade and calls dismissListener before
                        // completionRunnable runs below, on this same call.
                        dismiss()

                        // Clear the entered pass code shortly after dismissing.
                        postDelayed(
                            ClearInputRunnable(),
                            268L
                        )
                        if (completionRunnable != null) {
                            completionRunnable!!.run()
                        }
                    } else {
                        // Vibrate to signal the wrong pass code.
                        Thread { vibrator.vibrate(200L) }.start()
                        // Both views spring along TRANSLATION_X from where they are, pushed at 69
                        // px/s, and pulled back to 0 by the shared springForce.
                        val property = DynamicAnimation.TRANSLATION_X
                        //Start Animation lockIcon view.
                        val animation = SpringAnimation(lockIcon, property)
                        animation.setSpring(springForce)
                        animation.setStartVelocity(69.0f)
                        animation.start()

                        //Start Animation passcode view.
                        val passcodeAnimation = SpringAnimation(passCodeView, property)
                        passcodeAnimation.setSpring(springForce)
                        passcodeAnimation.setStartVelocity(69.0f)
                        passcodeAnimation.start()

                        // Drops any clear still pending from an earlier wrong attempt so only one
                        // runs; until it fires 168 ms later, the length equals passCodeLength and
                        // new digits fail the length check.
                        handler.removeCallbacksAndMessages(null)
                        handler.postDelayed(
                            {
                                deleteCancel.setText(R.string.nnf_list_cancel)
                                passCodeView.reset()
                                enteredPassCode = ""
                            },
                            168L
                        )
                    }
                }
            }
        } else if (view.getId() == R.id.delete_cancel) {
            if (enteredPassCode == null) {
                return
            }
            // With nothing typed the label reads cancel, so a press dismisses; otherwise one digit
            // goes, e.g. "123" becomes "12" with two dots filled, and the label goes back to
            // cancel after the last digit is removed.
            if (enteredPassCode.length <= 0) {
                dismiss()
            } else {
                //Remove last character of inputText.
                enteredPassCode =
                    enteredPassCode.substring(0, enteredPassCode.length - 1)
                passCodeView.setFillCount(enteredPassCode.length)
                if (enteredPassCode.length <= 0) {
                    deleteCancel.setText(R.string.nnf_list_cancel)
                }
            }
        }
    }

    /**
     * Calls hide() on every digit button as the fade starts; at the end it clears the animation
     * and sets alpha to 0 and GONE, so the screen stays hidden once the animation's transform is
     * removed. wrongPassListener is told at start and end.
     */
    inner class DismissAnimationListener : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            button0.hide()
            button1.hide()
            button2.hide()
            button3.hide()
            button4.hide()
            button5.hide()
            button6.hide()
            button7.hide()
            button8.hide()
            button9.hide()
            if (wrongPassListener != null) {
                wrongPassListener!!.onDismissStarted()
            }

        }

        override fun onAnimationEnd(animation: Animation) {
            if (wrongPassListener != null) {
                wrongPassListener!!.onDismissed()
            }

            clearAnimation()
            alpha = 0f

            visibility = GONE
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }

    /**
     * Returning false leaves the event unconsumed, so the button's own click handling still
     * delivers onClick.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {

        return false
    }

    /**
     * Becoming visible fades alpha to 1 and slides translationY to 0 over 500 ms; any other
     * visibility sets alpha to 0, so the next show starts transparent.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            animate()
                .alpha(1f)
                .translationY(0f)
                .setStartDelay(0L)
                .setDuration(500L)
                .setInterpolator(DecelerateInterpolator())
                .start()
        } else {
            alpha = 0f
        }
    }

    /**
     * The runnable runs right after a successful match, just after dismiss() has been called.
     */
    fun setRunnable(completionRunnable: Runnable?) {
        this.completionRunnable = completionRunnable
    }

    /**
     * Both callbacks come from DismissAnimationListener, at the start and the end of the fade,
     * whatever caused the dismiss.
     */
    interface OnWrongPassListener {
        fun onDismissStarted()
        fun onDismissed()
    }

    fun setOnWrongPassListener(wrongPassListener: OnWrongPassListener?) {
        this.wrongPassListener = wrongPassListener
    }

    /**
     * Repeat calls while the fade is running are ignored; once it has ended, a new call starts it
     * again. dismissListener receives onClick with a null view.
     */
    fun dismiss() {
        if (dismissAnimation.hasStarted() && !dismissAnimation.hasEnded()) {
            return
        }
        startAnimation(dismissAnimation)
        if (dismissListener != null) {
            dismissListener!!.onClick(null)
        }
    }
}
