/*
 * Shows whether the app's notification-listener access is active and steers the user to grant it
 * in system settings. Each resume asks LauncherNotificationListener.ensureCollectorRunning for the
 * current state and mirrors it in the switch. Any tap on the switch or on the turn-on row puts the
 * switch back to that state and opens a guide dialog instead of changing anything directly.
 * showAccessGuide builds that dialog: ImageSizeListener fits its image to the text width on first
 * draw, and the two button listeners either dismiss it or open the system listener settings.
 */
package com.evbedex.speakkorean.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.launcher3.notification.LauncherNotificationListener
import com.evbedex.speakkorean.R
import com.evbedex.speakkorean.view.SwitchIOS
import listeners.BackClickListener

class NotificationsSetting : AppCompatActivity(), View.OnClickListener {
    /**
     * Last state reported by ensureCollectorRunning; every tap forces the switch back to it.
     */
    private var notificationsEnabled = false
    private var switchView: SwitchIOS? = null
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notificatios_setting)
        switchView = findViewById<SwitchIOS>(R.id.switchCompat)
        if (switchView != null) {
            switchView!!.setOnClickListener(this)
        }
        findViewById<View>(R.id.action_back).setOnClickListener(BackClickListener(this))
        findViewById<TextView>(R.id.action_bar_label).setText(R.string.notifications_header)
        findViewById<View>(R.id.turn_on).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on each resume, so coming back from system settings shows the new state.
        notificationsEnabled = LauncherNotificationListener.ensureCollectorRunning(
            this
        )
        switchView!!.setChecked(notificationsEnabled)
    }

    override fun onClick(v: View) {
        if (switchView != null) {
            // A tap has already flipped the switch visually, so resetting it keeps it true to the
            // real access state.
            switchView!!.setChecked(notificationsEnabled)
        }
        showAccessGuide(this)
    }

    companion object {
        @JvmStatic
        fun showAccessGuide(context: Context) {
            val dialog = Dialog(context)
            dialog.setContentView(R.layout.notification_setting_guide_layout)
            val dialogWindow: Window = dialog.getWindow()!!
            dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The message is formatted with the app's label.
            val alert = context.getString(
                R.string.msg_missing_notification_access, context.getString(
                    R.string.lable_app
                )
            )
            val content = dialog.findViewById<View?>(R.id.content) as TextView
            content.setText(alert)
            val imageView = dialog.findViewById<View?>(R.id.image) as ImageView
            val contentVTO = imageView.getViewTreeObserver()
            // The image is resized once the text's width is known, just before the first draw.
            contentVTO.addOnPreDrawListener(ImageSizeListener(imageView, content))

            dialog.findViewById<View>(R.id.cancel).setOnClickListener(DismissListener(dialog))
            dialog.findViewById<View>(R.id.settings).setOnClickListener(SettingsOpenListener(context, dialog))
            // Only the two buttons close the dialog.
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }

    class ImageSizeListener(private val imageView: ImageView, private val content: TextView) : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Removed at once, so the resize runs a single time.
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this)
                    val mlp = (imageView.getLayoutParams() as ViewGroup.MarginLayoutParams)
                    // A width of 0 means the text is not laid out yet and the image is left alone.
                    // Otherwise height keeps a 700:260 ratio, so a width of 350 gives a height of
                    // 130.
                    if (content.getWidth() > 0) {
                        mlp.width = content.getWidth()
                        mlp.height = mlp.width * 260 / 700
                        imageView.setLayoutParams(mlp)
                    }
                    // Returning false skips drawing this frame, so the next pass uses the new
                    // size.
                    return false
                }
    }

    class DismissListener(private val dialog: Dialog) : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog.dismiss()
                }
    }

    class SettingsOpenListener(private val context: Context, private val dialog: Dialog) : View.OnClickListener {
                override fun onClick(v: View) {
                    // If the settings screen cannot be started, the exception is dropped, and the
                    // dialog is dismissed either way.
                    try {
                        val settingsIntent =
                            Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                        // NEW_TASK lets a non-activity context start the screen; the other flags
                        // keep it out of recents and history.
                        settingsIntent.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                    or Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        )
                        context.startActivity(settingsIntent)
                    } catch (e: Exception) {
                        // Ignore
                    }
                    dialog.dismiss()
                }
    }
}
