package com.drasaria.tv

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.lifecycle.viewModelScope
import com.drasaria.tv.data.EpgEntry
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

internal suspend fun AppViewModel.runEpgRequest(sid: Int) {
    try {
        val c = client ?: return
        epgLimiter.acquire()
        // Released in finally so a failing fetch still frees its permit.
        val items = try {
            c.shortEpg(sid, 8)
        } finally {
            epgLimiter.release()
        }
        // neverEqualPolicy notifies readers on every assignment, even of an equal list.
        val slot = epgStates.getOrPut(sid) { mutableStateOf<List<EpgEntry>?>(null, neverEqualPolicy()) }
        slot.value = items
        epgFetchedAt[sid] = System.currentTimeMillis()
        // Persist the landed programme lists 8s after the first unsaved one
        // arrives; later arrivals are picked up by that same pending write.
        if (epgSaveJob?.isActive != true) {
            epgSaveJob = viewModelScope.launch {
                delay(8_000)
                saveEpgNow()
            }
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        // Record a backdated fetch time so a failed channel isn't retried right away.
        epgFetchedAt[sid] = System.currentTimeMillis() - 3_540_000
    } finally {
        // Runs on every exit, including the no-client return, so the channel can be requested
        // again.
        epgInFlight.remove(sid)
    }
}
