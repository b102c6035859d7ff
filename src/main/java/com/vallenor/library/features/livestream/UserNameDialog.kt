/*
 * Builds and shows a themed dialog for editing the live-stream username stored per church, and
 * reports the outcome through a callback. The edit field is prefilled from LiveStreamVideoArea.
 * Saving passes the field's text, while the negative button passes null.
 */
package com.vallenor.library.features.livestream

import android.app.Dialog
import android.widget.EditText
import android.widget.TextView
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.R
import com.vallenor.library.area.LiveStreamVideoArea
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object UserNameDialog {
    private const val DEBUG = false
    private val TAG = UserNameDialog::class.java.simpleName

    /**
     * Receives the edited text on save, or null when chat is disabled; cancelling with back or an
     * outside tap never calls it, since no cancel listener is set.
     */
    interface UserProfileResult {
        fun dialogClosed(username: String?)
    }

    fun showDialog(activity: LibAbstractActivity<*>, churchId: String?, result: UserProfileResult): Dialog {
        val dialogBuilder = MaterialAlertDialogBuilder(activity)
                .setCancelable(true)

        val layoutInflater = activity.layoutInflater
        // Passing rootLayout with attachToRoot false supplies layout params without adding the
        // view to the activity.
        val dialogView = layoutInflater.inflate(R.layout.dialog_user_profile, activity.rootLayout, false)

        val titleView = dialogView.findViewById<TextView>(R.id.title)
        activity.themeHelper.setDialogTitlesTextColor(titleView)

        val iconView = dialogView.findViewById<TextView>(R.id.usernameIcon)
        activity.themeHelper.setChurchThemeColor(iconView)

        // A null churchId throws NullPointerException here despite the nullable parameter type.
        val currentUsername = LiveStreamVideoArea.getUsername(churchId!!)

        val textView = dialogView.findViewById<EditText>(R.id.username)!!
        textView.setText(currentUsername)
        dialogBuilder.setView(dialogView)
                .setPositiveButton(R.string.save) { _, _ -> result.dialogClosed(textView.text.toString()) }
                .setNegativeButton(R.string.dialog_user_profile_disable_chat) { _, _ -> result.dialogClosed(null) }

        return activity.showDialog(dialogBuilder)
    }
}
