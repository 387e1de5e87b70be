/*
 * Enters with the given account, turns any failure into a login error message, and always clears
 * the loggingIn flag.
 */
package com.drasaria.tv

import com.drasaria.tv.data.Account
import java.util.concurrent.CancellationException

internal suspend fun AppViewModel.signInWithAccount(acc: Account) {
    try {
        enterWithAccount(acc, null)
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine still stops instead of showing an error.
        if (e is CancellationException) throw e
        loginError = friendly(e)
    } finally {
        loggingIn = false
    }
}
