package com.drasaria.tv

import com.drasaria.tv.data.ManagementApi
import java.util.concurrent.CancellationException

// Best-effort server-side sign-out; any failure other than cancellation is ignored.
internal suspend fun signOutRemote(token: String) {
    try {
        ManagementApi.signOut(token)
    } catch (e: Exception) {
        // Rethrown so a cancelled caller stops instead of continuing as if sign-out finished.
        if (e is CancellationException) throw e
    }
}
