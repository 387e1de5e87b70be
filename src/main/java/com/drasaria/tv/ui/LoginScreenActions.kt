/*
 * Runs one login-screen action on the AppViewModel, chosen by classId. Ids 0 and 1 redeem the
 * code. Id 2 clears the login error and shows the form. Id 3 empties the code and its error and
 * shows the code step. Id 4 opens the unknown-app-sources setting for this package. Ids 6 and 8
 * start the update download. Ids 5, 7 and any other id dismiss the update.
 */
package com.drasaria.tv.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings

import com.drasaria.tv.AppViewModel
import com.drasaria.tv.LoginStep

/**
 * Runs the immediate action stored in the login screen click lambda.
 */
class LoginScreenActions(
    private val model: AppViewModel,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> model.redeemCode()
            1 -> model.redeemCode()
            2 -> {
                model.loginError = null
                model.loginStep = LoginStep.FORM
            }
            3 -> {
                model.codeDigits = ""
                model.codeError = null
                model.loginStep = LoginStep.CODE
            }
            4 -> {
                val app = model.getApplication<android.app.Application>()
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // Application context rather than from an Activity.
                app.startActivity(
                    Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:${app.packageName}"),
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            }
            5 -> model.dismissUpdate()
            6 -> model.beginUpdateDownload()
            7 -> model.dismissUpdate()
            8 -> model.beginUpdateDownload()
            else -> model.dismissUpdate()
        }
    }
}
