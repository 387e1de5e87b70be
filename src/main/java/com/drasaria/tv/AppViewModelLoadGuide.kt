package com.drasaria.tv

import android.util.Log
import com.drasaria.tv.data.XtreamClient
import java.util.concurrent.CancellationException

internal suspend fun AppViewModel.loadGuide(client: XtreamClient) {
    val ids = (lineup ?: return)
        .channels.mapNotNullTo(HashSet()) { it.epgId }
    if (ids.isEmpty()) return
    // The guide is stamped with the time its download started.
    val startedAt = System.currentTimeMillis()
    guideLoading = true
    try {
        Log.i("DrasaRia", "guide: download started")
        // Keeps only lineup channels, and only programmes that overlap the half hour before the
        // download start up to 8 hours after it.
        val guide = client.readXmltv(parseGuide(ids, startedAt))
        Log.i(
            "DrasaRia",
            "guide: done in ${System.currentTimeMillis() - startedAt} ms, ${guide.size} channels",
        )
        // An empty result leaves the previous guide, its version and the saved copy untouched.
        if (guide.isEmpty()) return
        fullGuide = guide
        fullGuideAt = startedAt
        guideVersion++
        // Persist the guide for this account.
        val creds = client.account
        store.saveGuide(creds, startedAt, guide)
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops; finally still clears the flag.
        if (e is CancellationException) throw e
        // A failed guide download is only logged.
        Log.w(
            "DrasaRia",
            "guide: failed after ${System.currentTimeMillis() - startedAt} ms",
            e,
        )
    } finally {
        // Cleared on success, failure and cancellation alike.
        guideLoading = false
    }
}
