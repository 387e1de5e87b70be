/*
 * Refreshes account info and the channel lineup from the server, replacing the held lineup only
 * when the fresh one is non-empty and differs in categories or channels. lineupLoading brackets
 * the whole refresh, lineupError records the outcome, and announce only decides whether toasts
 * appear.
 */
package com.drasaria.tv

import com.drasaria.tv.data.XtreamClient
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AppViewModel.loadLineup(
    client: XtreamClient,
    announce: Boolean,
) {
    lineupLoading = true
    try {
        // Log in again to refresh the account info.
        accountInfo = client.login()
        val fresh = store.refresh(client)
        val existing = lineup
        // Runs on Dispatchers.Default because list equality walks every category and channel.
        val changed = withContext(Dispatchers.Default) {
            existing == null ||
                fresh.categories != existing.categories ||
                fresh.channels != existing.channels
        }
        when {
            fresh.channels.isEmpty() || !changed -> {
                // Empty refresh keeps the last good list; an unchanged
                // one keeps everything as-is.
                if (lineup == null) lineup = fresh
                else if (announce) toast = ToastMsg("Channels are up to date")
            }
            else -> {
                lineup = fresh
                // The favorites pseudo-category is kept, as is any selection still present in the
                // new lineup.
                if (selectedCategoryId != "__favorites__" &&
                    fresh.byCategory[selectedCategoryId] == null
                ) {
                    restoreCategory()
                }
                if (announce) toast = ToastMsg("Channels updated")
            }
        }
        lineupError = null
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops instead of reporting an error.
        if (e is CancellationException) throw e
        lineupError = friendly(e)
        if (announce) toast = ToastMsg(friendly(e))
    } finally {
        lineupLoading = false
    }
}
