/*
 * Drives code redemption: it fetches a token and config within an 8-second limit, stores the
 * session, applies the server theme and enters with the primary account. Timeouts and IOExceptions
 * set codeUnreachable plus a connectivity message, and other failures go through friendly(e). The
 * redeeming flag is cleared on every exit path.
 */
package com.drasaria.tv

import com.drasaria.tv.data.Account
import com.drasaria.tv.data.ManagedConfig
import com.drasaria.tv.data.XtreamException
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun AppViewModel.redeemCodeBody(code: String) {
    try {
        // withTimeoutOrNull cancels fetchRedeemedConfig after 8,000 ms and yields null instead of
        // throwing.
        val redeemed: Pair<String, ManagedConfig>? = withTimeoutOrNull(8_000) { fetchRedeemedConfig(code) }
        if (redeemed == null) {
            // The whole redeem + config fetch is capped at 8s; null means it ran out.
            codeUnreachable = true
            codeError = "Can't reach the DrasaRia server right now. Check your internet and try again."
        } else {
            val (token, config) = redeemed
            // Thrown before any state is written, so a config without a primary leaves deviceToken
            // and the saved session untouched and lands in the catch below.
            val primary = config.primary ?: throw XtreamException("This account has no playlist set up yet")
            deviceToken = token
            lastKnownConfigVersion = config.configVersion
            managedPrimaryLabel = primary.label
            managedSecondaryLabel = config.secondary?.label
            val secondaryAcc = config.secondary?.let {
                Account(it.portalUrl, it.username, it.password)
            }
            prefs.saveManagedSession(token, config.configVersion, primary.label, secondaryAcc, managedSecondaryLabel)
            applyServerDefaultTheme(config.defaultTheme)
            // The primary portal URL is used as supplied.
            enterWithAccount(
                Account(primary.portalUrl, primary.username, primary.password),
                primary.label
            )
        }
    } catch (e: Exception) {
        // Rethrown so coroutine cancellation propagates instead of being shown as an error.
        if (e is CancellationException) throw e
        if (e is IOException) {
            // Call out connectivity rather than blaming the activation code.
            codeUnreachable = true
            codeError = "Can't reach the DrasaRia server right now. Check your internet and try again."
        } else {
            codeError = friendly(e)
        }
    } finally {
        redeeming = false
    }
}
